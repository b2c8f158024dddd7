/*
 * Holds one named end moment as separate year, month (1 to 12), day, hour, minute and second
 * fields, filled from raw numbers or from a Calendar. getCalendar rebuilds a Calendar from those
 * fields whenever one is needed for ordering or display, so the fields are the only state.
 * Anything below one second is dropped. Setters do no range checks, and a default lenient Calendar
 * rolls out-of-range values over, so month 13 becomes January of the next year.
 */
package jp.eldeza.apli.theendclock;

import java.util.Calendar;

/**
 * 終末の項目（終末名と日時）
 */
public class Koumoku
{
    private String name = null;

    private int year = 0;

    private int month = 0;// 1〜12

    private int day = 0;

    private int hour = 0;

    private int minute = 0;

    private int second = 0;

    public Koumoku(String name, int year, int month, int day, int hour,
                   int minute, int second)
    {
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Milliseconds in cal are not kept, so two calendars within the same second give identical
     * items.
     */
    public Koumoku(String name, Calendar cal)
    {
        // Calendar の月は0始まりなので+1
        this(name, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    /**
     * 終末日時をカレンダーで返す（ミリ秒は0）
     */
    public Calendar getCalendar()
    {
        // Uses the default time zone and locale of the JVM.
        Calendar cal = Calendar.getInstance();
        // clear() removes the current time's milliseconds and other leftover fields, so equal
        // fields always give equal calendars.
        cal.clear();
        // Converts back to the 0-based Calendar month, e.g. stored 3 becomes Calendar.MARCH (2).
        cal.set(year, month - 1, day, hour, minute, second);

        return cal;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public int getHour()
    {
        return hour;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int second)
    {
        this.second = second;
    }
}
