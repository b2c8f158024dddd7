/*
 * Drives MainActivity under Robolectric by finding views through their visible text, while seeding
 * and reading the "theendclock" SharedPreferences directly. Tests call store and select before
 * start because the activity reads those preferences when it is created. The screen is checked as
 * one string of non-empty TextViews joined by "|" in depth-first order. redraw waits for the
 * once-a-second redraw thread and then idles the paused main looper so its posted updates show.
 */
package jp.eldeza.apli.theendclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * ../shared/JOBS.md の各ジョブを MainActivity の画面から動かす
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    private void start()
    {
        // setup runs create, start and resume; the idle after it runs posted work so the views are
        // filled.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void restart()
    {
        // Tears the activity down fully so only the preferences carry over into the new one.
        controller.pause().stop().destroy();
        start();
    }

    @After
    public void tearDown()
    {
        // 再描画スレッドを止める
        controller.pause();
    }

    private void idle()
    {
        // Robolectric's paused main looper only runs queued tasks when idled, so each step that
        // posts UI work needs this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 再描画スレッドの次の描画を待つ
    private void redraw() throws InterruptedException
    {
        // A little over one second, so at least one per-second redraw has been posted before idle
        // runs it.
        Thread.sleep(1100);
        idle();
    }

    private SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "theendclock", Context.MODE_PRIVATE);
    }

    // 以前の起動で登録された終末
    private void store(String name, Calendar cal)
    {
        // Writes at index koumokuMax and then raises it, so successive calls use indices 0, 1, 2.
        // No seconds key is written.
        int i = prefs().getInt("koumokuMax", 0);
        prefs().edit().putString("koumokuName" + i, name)
                .putInt("koumokuYear" + i, cal.get(Calendar.YEAR))
                .putInt("koumokuMonth" + i, cal.get(Calendar.MONTH) + 1)
                .putInt("koumokuDay" + i, cal.get(Calendar.DAY_OF_MONTH))
                .putInt("koumokuHour" + i, cal.get(Calendar.HOUR_OF_DAY))
                .putInt("koumokuMinute" + i, cal.get(Calendar.MINUTE))
                .putInt("koumokuMax", i + 1).commit();
    }

    private void select(int koumokuNum)
    {
        // koumokuNum is an index into the stored items; the tests treat -1 as nothing selected.
        prefs().edit().putInt("koumokuNum", koumokuNum).commit();
    }

    private static Calendar at(int year, int month, int day, int hour, int minute)
    {
        // month is 1 to 12 here, and seconds are zero.
        return new GregorianCalendar(year, month - 1, day, hour, minute);
    }

    // 今の分の頭から minutes 分後
    private static Calendar ahead(int minutes)
    {
        // Seconds are zeroed but milliseconds are kept, so ahead(2) at 10:15:42 gives 10:17:00
        // plus the current millisecond.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.MINUTE, minutes);
        return cal;
    }

    private <T extends View> List<T> all(Class<T> type)
    {
        // Each node's children are inserted right after it, so the list ends up in pre-order,
        // which is the on-screen order of the layout.
        List<View> views = new ArrayList<View>();
        views.add(activity.findViewById(android.R.id.content));
        List<T> found = new ArrayList<T>();
        for (int i = 0; i < views.size(); i++)
        {
            View v = views.get(i);
            if (type.isInstance(v))
            {
                found.add(type.cast(v));
            }
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup)v).getChildCount(); j++)
            {
                views.add(i + 1 + j, ((ViewGroup)v).getChildAt(j));
            }
        }
        return found;
    }

    // 画面の文字列を表示順に | でつなぐ（空の欄は除く）
    private String screen()
    {
        // The leading "|" puts a delimiter on both sides of every entry, so regexes can match
        // whole fields as \|text\|.
        StringBuilder sb = new StringBuilder("|");
        for (TextView tv : all(TextView.class))
        {
            if (tv.getText().length() > 0)
            {
                sb.append(tv.getText()).append('|');
            }
        }
        return sb.toString();
    }

    private void click(String text, int nth)
    {
        for (TextView tv : all(TextView.class))
        {
            // Because of &&, nth only counts down on matching texts, so nth 1 clicks the second
            // view whose text starts with text.
            if (tv.getText().toString().startsWith(text) && nth-- == 0)
            {
                tv.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + screen());
    }

    private void click(String text)
    {
        click(text, 0);
    }

    private void assertScreen(String regex)
    {
        String s = screen();
        // (?s) lets . cross the newline in the list header.
        assertTrue(s, s.matches("(?s).*" + regex + ".*"));
    }

    // 終末一覧から追加画面で登録する
    private void add(String name, String year, int month)
    {
        click("終末一覧");
        click("追加");
        all(EditText.class).get(0).setText(name);
        all(EditText.class).get(1).setText(year);
        // Spinner 0 is the month, and position month - 1 selects it. The idle below lets selection
        // callbacks run before saving.
        all(Spinner.class).get(0).setSelection(month - 1);
        idle();
        click("保　存");
        click("《終末一覧》");
    }

    private void assertStoredNames(String... names)
    {
        // koumokuMax must equal the count, and names must sit at indices 0 upward in that order.
        assertEquals(names.length, prefs().getInt("koumokuMax", 0));
        for (int i = 0; i < names.length; i++)
        {
            assertEquals(names[i], prefs().getString("koumokuName" + i, null));
        }
    }

    // ジョブ1
    @Test
    public void startShowsBlackMainScreenWithNothingSet() throws Exception
    {
        start();
        redraw();

        assertEquals("|未設定|終末一覧|表示切替|", screen());
        View main = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable)main.getBackground()).getColor());
    }

    // ジョブ2
    @Test
    public void countdownShowsNameAndTimeLeftEverySecond() throws Exception
    {
        // Because "now" is past the minute start, 3 days 5 h 2 min ahead leaves 3 d 5 h 1 min and
        // some seconds. The hours field therefore stays at 5 through the wait.
        store("大晦日", ahead(3 * 1440 + 5 * 60 + 2));
        select(0);
        start();
        redraw();

        // Minutes and seconds depend on when the test runs, hence \d+.
        assertScreen("\\|大晦日まで\\|あと\\|0\\|年\\|0\\|ヶ月\\|3\\|日\\|5\\|時間\\|\\d+\\|分\\|\\d+\\|秒\\|");
        String before = screen();
        redraw();
        assertFalse(before.equals(screen()));
    }

    // ジョブ3：6種類の表示を順に切り替え、6番目の次は最初に戻る
    @Test
    public void displaySwitchCyclesSixLayouts() throws Exception
    {
        // 400 days + 5 h gives 9605 h. Remaining minutes are 576302 less up to about 61 s, giving
        // 576301 or 576300. Seconds are 34578120 less up to about 61, so 34578059 to 34578119.
        store("終末", ahead(400 * 1440 + 5 * 60 + 2));
        select(0);
        start();
        redraw();

        String[] layouts = {
                "\\|あと\\|1\\|年\\|1\\|ヶ月\\|4\\|日\\|5\\|時間\\|\\d+\\|分\\|\\d+\\|秒\\|",
                "\\|あと\\|13\\|ヶ月\\|4\\|日\\|5\\|時間\\|\\d+\\|分\\|\\d+\\|秒\\|",
                "\\|あと\\|400\\|日\\|5\\|時間\\|\\d+\\|分\\|\\d+\\|秒\\|",
                "\\|あと\\|9605\\|時間\\|\\d+\\|分\\|\\d+\\|秒\\|",
                "\\|あと\\|57630[01]\\|分\\|\\d+\\|秒\\|",
                "\\|あと\\|34578[01]\\d\\d\\|秒\\|"};
        // Going to layouts.length checks that the seventh view is the first layout again.
        for (int i = 0; i <= layouts.length; i++)
        {
            assertScreen(layouts[i % layouts.length]);
            click("表示切替");
        }
    }

    // ジョブ4
    @Test
    public void listShowsEndsEarliestFirstAndHeaderReturns()
    {
        // Stored later-first, so the list must reorder them by date.
        store("後", at(2031, 12, 31, 23, 59));
        store("先", at(2030, 1, 2, 3, 4));
        start();

        click("終末一覧");
        assertEquals("|追加|《終末一覧》\n※ここをタッチすると戻ります"
                + "|削除|  No.1 先    2030年 1月 2日 3時 4分 0秒"
                + "|削除|  No.2 後    2031年 12月 31日 23時 59分 0秒|", screen());

        click("《終末一覧》");
        assertScreen("\\|終末一覧\\|表示切替\\|");
    }

    // ジョブ5
    @Test
    public void addScreenStoresEnd()
    {
        start();
        click("終末一覧");
        click("追加");
        EditText name = all(EditText.class).get(0);
        // The year field starts at the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "",
                all(EditText.class).get(1).getText().toString());
        name.setText("消す名前");
        click("消去");
        assertEquals("", name.getText().toString());

        name.setText("締切");
        all(EditText.class).get(1).setText("2035");
        // These are positions for month, day, hour and minute: March (2), day 10 (9), 8 o'clock
        // and 30 minutes.
        int[] positions = {2, 9, 8, 30};
        for (int i = 0; i < positions.length; i++)
        {
            all(Spinner.class).get(i).setSelection(positions[i]);
        }
        idle();
        click("保　存");

        assertEquals("保存しました", ShadowToast.getTextOfLatestToast());
        assertScreen("\\|  No.1 締切    2035年 3月 10日 8時 30分 0秒\\|");
        assertStoredNames("締切");
        assertEquals(3, prefs().getInt("koumokuMonth0", 0));
        assertEquals(30, prefs().getInt("koumokuMinute0", 0));
    }

    // 名前または年が空なら保存せず、戻るでも保存しない
    @Test
    public void addRefusesEmptyNameOrYearAndBackStoresNothing()
    {
        start();
        click("終末一覧");
        click("追加");
        click("保　存");
        assertEquals("終末名が入力されていません", ShadowToast.getTextOfLatestToast());

        all(EditText.class).get(0).setText("締切");
        all(EditText.class).get(1).setText("");
        click("保　存");
        assertEquals("年が入力されていません", ShadowToast.getTextOfLatestToast());

        click("戻　る");
        assertEquals("|追加|《終末一覧》\n※ここをタッチすると戻ります|", screen());
        // No names means koumokuMax must still be 0.
        assertStoredNames();
    }

    // ジョブ6
    @Test
    public void tappingRowSelectsEnd() throws Exception
    {
        store("一", at(2030, 1, 1, 0, 0));
        store("二", at(2031, 1, 1, 0, 0));
        start();

        click("終末一覧");
        // Tapping row No.2 stores its 0-based index 1.
        click("  No.2");
        assertEquals(1, prefs().getInt("koumokuNum", -1));
        redraw();
        assertScreen("\\|二まで\\|あと\\|");
    }

    // ジョブ7
    @Test
    public void deleteAsksAndRemovesOnlyOnOk()
    {
        store("一", at(2030, 1, 1, 0, 0));
        store("二", at(2031, 1, 1, 0, 0));
        start();
        click("終末一覧");

        click("削除");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("削除確認", shadowOf(dialog).getTitle().toString());
        // Cancel must leave both items stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertStoredNames("一", "二");

        click("削除");
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // $ requires this row to be the last entry, so only one row remains.
        assertScreen("\\|削除\\|  No.1 二 .*年.*\\|$");
        assertStoredNames("二");
    }

    private void deleteRow(int nth)
    {
        click("終末一覧");
        // nth picks which row's delete button is pressed, counting from the top.
        click("削除", nth);
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // 選択中の終末を削除すると未選択になる
    @Test
    public void deletingSelectedEndClearsSelection() throws Exception
    {
        store("一", at(2030, 1, 1, 0, 0));
        store("二", at(2031, 1, 1, 0, 0));
        select(0);
        start();

        deleteRow(0);
        // The default is 0, so -1 must have been written explicitly.
        assertEquals(-1, prefs().getInt("koumokuNum", 0));
        click("《終末一覧》");
        redraw();
        assertScreen("\\|未設定\\|");
    }

    // 前の終末を削除すると選択が一つ下がり、再起動後も同じ終末を指す
    @Test
    public void deletingEarlierEndMovesSelectionAcrossRestart() throws Exception
    {
        store("一", at(2030, 1, 1, 0, 0));
        store("二", at(2031, 1, 1, 0, 0));
        store("三", at(2032, 1, 1, 0, 0));
        select(2);
        start();

        deleteRow(0);
        assertStoredNames("二", "三");
        // Removing index 0 shifts the selected item from index 2 to 1, and the new activity must
        // still show 三.
        assertEquals(1, prefs().getInt("koumokuNum", -1));
        restart();
        redraw();
        assertScreen("\\|三まで\\|あと\\|");
    }

    // ジョブ8
    @Test
    public void menuOpensPrivacyPolicyAndHomePage()
    {
        start();
        Menu menu = new RoboMenu(activity);
        // The menu is built on a RoboMenu, and items are selected directly; the first loads a
        // WebView with JavaScript off, the second with it on.
        activity.onCreateOptionsMenu(menu);

        assertEquals("プライバシーポリシー", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://apps.studio.example/android_appli/ex/privacy_policy.html",
                shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        assertEquals("Example Studio Home Page", menu.getItem(1).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(1));
        web = activity.findViewById(R.id.webview);
        assertEquals("https://apps.studio.example/home/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    // ジョブ9：登録順によらず時系列に並び、再起動後も終末と選択が残る
    // （選択後に前へ並ぶ終末を追加しても選択は同じ終末のまま）
    @Test
    public void restartKeepsEndsInOrderAndSelection() throws Exception
    {
        start();
        // After the first add, 後 is the only row, so No.1 selects it. 先 then sorts before it, and
        // the selection must move to index 1.
        add("後", "2040", 5);
        click("終末一覧");
        click("  No.1");
        add("先", "2039", 7);

        restart();
        redraw();
        assertScreen("\\|後まで\\|あと\\|");
        click("終末一覧");
        assertScreen("\\|  No.1 先    2039年 7月.*\\|  No.2 後    2040年 5月");
    }

    // ジョブ10
    @Test
    public void dateHelpers()
    {
        start();
        // Month here is 0-based (0 is January), while getMonth returns it 1-based; 2024-01-01 is a
        // Monday.
        Calendar cal = activity.setCalendar(2024, 0, 1, 13, 14, 15);

        assertEquals("月", activity.getYoubi(cal));
        assertEquals("土", activity.getYoubiString(Calendar.SATURDAY));
        assertEquals(2024, activity.getYear(cal));
        assertEquals(1, activity.getMonth(cal));
        assertEquals(1, activity.getDay(cal));
        assertEquals(13, activity.getHour(cal));
        assertEquals(14, activity.getMinute(cal));
        assertEquals(15, activity.getSecond(cal));
        // 90061000 ms is 90061 s: 1 day + 1 h + 1 min + 1 s, which is 25 whole hours or 1501 whole
        // minutes.
        assertEquals(90061000L, activity.diffCalendar(
                activity.setCalendar(cal.getTimeInMillis() + 90061000L), cal));
        assertEquals(1, activity.dsp_dhms(90061));
        assertEquals(25, activity.dsp_hms(90061));
        assertEquals(1501, activity.dsp_ms(90061));
    }

    // 過ぎた終末は全て0
    @Test
    public void pastEndShowsZeros() throws Exception
    {
        // The date is long past, so every field must show 0.
        store("過去", at(2000, 1, 1, 0, 0));
        select(0);
        start();
        redraw();

        assertScreen("\\|あと\\|0\\|年\\|0\\|ヶ月\\|0\\|日\\|0\\|時間\\|0\\|分\\|0\\|秒\\|");
    }

    // 730日先（エポックから1972年の冬）でも時間が負にならない
    @Test
    public void endTwoYearsAheadShowsWholeYears() throws Exception
    {
        // The 2 extra minutes keep the remainder just under 730 days and 2 minutes, so days and
        // hours show 0.
        store("二年後", ahead(730 * 1440 + 2));
        select(0);
        start();
        redraw();

        assertScreen("\\|あと\\|2\\|年\\|0\\|ヶ月\\|0\\|日\\|0\\|時間\\|");
    }

    // 未選択では表示切替はトーストのみ
    @Test
    public void switchWithoutSelectionOnlyToasts() throws Exception
    {
        // Stored but never selected, so the main screen stays unset.
        store("一", at(2030, 1, 1, 0, 0));
        start();
        redraw();

        click("表示切替");
        assertEquals("先に終末一覧への登録、選択を行ってください",
                ShadowToast.getTextOfLatestToast());
        assertEquals("|未設定|終末一覧|表示切替|", screen());
    }
}
