/*
 * Orders items earliest first by their rebuilt calendars; items in the same second compare equal.
 */
package jp.eldeza.apli.theendclock;

import java.util.Comparator;

/**
 * 終末を時系列（早い順）に並べる
 */
public class KoumokuComparator implements Comparator<Koumoku>
{
    @Override
    public int compare(Koumoku k1, Koumoku k2)
    {
        return k1.getCalendar().compareTo(k2.getCalendar());
    }
}
