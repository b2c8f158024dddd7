/*
 * Runs a full-screen countdown to one chosen target date and time, picked from a list the user
 * keeps in SharedPreferences under a count key, a selected-index key and per-index name, year,
 * month, day, hour and minute keys. onCreate loads and sorts that list and builds the clock screen
 * once. onResume and onPause start and stop a worker thread that posts showTreadTime to a
 * main-thread Handler every second, and that in turn calls dspEndTime to split the remaining
 * milliseconds into six number views according to the display mode dspswt. The same activity swaps
 * its content view between the clock, a ListView of entries from dspScrnList and an entry form
 * from dspNaiyouHensyu. Adding and deleting rewrite the stored keys and keep koumokuNum on the
 * same entry after re-sorting. koumokus, koumokuNum and dspswt are shared by the click handlers
 * and the posted Runnable, all of which run on the main thread.
 */
package jp.eldeza.apli.theendclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 終末までのカウントダウン時計
 */
public class MainActivity extends Activity
{

    /**
     * Pixel widths passed to TextView.setWidth for each number column; dspEndTime sets a column to
     * 0 to hide it and back to its constant to show it again.
     */
    private final int WIDTH_YEAR = 100;
    private final int WIDTH_MONTH = 100;
    private final int WIDTH_DAY = 100;
    private final int WIDTH_HOUR = 100;
    private final int WIDTH_MINUTE = 100;
    private final int WIDTH_SECOND = 100;
    /**
     * Text size in scaled pixels for the numbers; STR_SIZE2 below is the smaller size for the unit
     * labels.
     */
    private final int STR_SIZE = 30;
    /**
     * Width for the one-character unit labels; WIDTH_JIKAN is the width for the two-character 時間
     * label.
     */
    private final int WIDTH_NEN = 60;
    private final int WIDTH_JIKAN = 100;
    private final int STR_SIZE2 = 14;
    /**
     * Height given to the year, month and day row in mode 0; mode 3 sets the heights of that row
     * to 0 so only the time row shows.
     */
    private final int HEIGHT_YMD = 120;

    /**
     * Set in onResume and used by onPause to clear the keep-screen-on flag again.
     */
    private Window window = null;

    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;

    /**
     * Root of the clock screen, built once in dspScrnMain and reattached by later calls instead of
     * being rebuilt.
     */
    private TableLayout mainLayout = null;

    /**
     * Top line, in red: the selected entry's name followed by まで, or empty.
     */
    private TextView tvDeme2 = null;

    /**
     * Second line: あと while counting down, 未設定 with no selection, 設定中・・・ while the screen is being
     * re-shown.
     */
    private TextView tvDeme3 = null;

    private TableRow timeRow = null;

    private TableRow timeRow2 = null;

    private TextView tvSec = null;// 秒　数字
    private TextView tvMin = null;// 分　数字
    private TextView tvHor = null;// 時　数字
    private TextView tvDay = null;// 日　数字
    private TextView tvMon = null;// 月　数字
    private TextView tvYer = null;// 年　数字

    private TextView tvSec2 = null;// 秒	テキスト
    private TextView tvMin2 = null;// 分	テキスト
    private TextView tvHor2 = null;// 時間	テキスト
    private TextView tvDay2 = null;// 日	テキスト
    private TextView tvMon2 = null;// 月	テキスト
    private TextView tvYer2 = null;// 年	テキスト

    /**
     * Same object as this, kept so inner classes can pass it as the Context of toasts.
     */
    private Activity acty = null;

    /**
     * Display width in pixels read at creation; each of the two bottom buttons takes half of it.
     */
    private int SCREEN_WIDTH = 0;

    /**
     * Private preferences file behind every read and write of the entry list and the selection.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * One Editor serves every write; each change set ends with commit so that the next read of
     * sharedPreferences sees it.
     */
    private Editor editor = null;

    private Handler handler = null;

    /**
     * Number of stored entries, kept at indices 0 to koumokuMax-1; it is also the index under
     * which the next added entry is written.
     */
    private int koumokuMax = 0;

    /**
     * Rows of the list screen: index 0 is a blank header, and row p describes koumokus entry p-1.
     */
    private List<String> lItem = new ArrayList<String>();

    /**
     * Position handed to dspDialogDelData; the dialog's OK listener copies it into its own final
     * field when it is built.
     */
    private int delPos = 0;

    private EditText etName = null;

    private EditText yearEd = null;

    /**
     * Time of the last remaining-time calculation, taken again at each dspEndTime call.
     */
    private Calendar calNow = null;

    private Thread thread = null;

    /**
     * Loop condition of the worker thread; volatile so that the write made by stopThread on the
     * main thread is seen by the worker.
     */
    private volatile boolean loopFlg = false;

    /**
     * Entries in the order KoumokuComparator gives. koumokuNum and list rows index into this
     * order, not into the order of the stored keys.
     */
    private ArrayList<Koumoku> koumokus = null;

    /**
     * Display mode from 0 to 5, stepped by the 表示切替 button and read by the switch in dspEndTime;
     * it is not persisted.
     */
    private int dspswt = 0;

    /**
     * Index into koumokus of the entry being counted down, or -1 when none is chosen; it is
     * persisted under koumokuNum.
     */
    private int koumokuNum = 0;

    /**
     * Entry filled in by the form in dspNaiyouHensyu; the delete handler also uses it as a loop
     * variable while rewriting the keys.
     */
    private Koumoku inKoumoku = null;

    /**
     * Calendar at epoch 0 in tz1; dspEndTime subtracts its year, day and hour fields from those of
     * the remaining-time calendar.
     */
    private Calendar oc = null;

    private TimeZone tz1 = null;

    /**
     * Same object as acty, used as the Context of the delete dialog and of toasts from inner
     * classes.
     */
    private Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // フルスクリーンモード設定
        // ステータスバーを非表示に
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // FLAG_FORCE_NOT_FULLSCREEN is cleared first so that it does not override the fullscreen
        // flag added here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Holo テーマを使用
        setTheme(android.R.style.Theme_Holo);

        // The display is read only to size the bottom buttons.
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        // 画面サイズの取得
        SCREEN_WIDTH = disp.getWidth();

        sharedPreferences = getSharedPreferences("theendclock",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A default of -1 means no entry is selected on first run.
        koumokuNum = sharedPreferences.getInt("koumokuNum", -1);

        // A default of 0 gives an empty list on first run, so the loop below does not run.
        koumokuMax = sharedPreferences.getInt("koumokuMax", 0);

        koumokus = new ArrayList<Koumoku>();

        // 登録済終末名、時間を読み込み
        for (int i = 0; i < koumokuMax; i++)
        {
            // Missing keys fall back to an empty name or 0; only koumokuMax decides how many
            // entries are read.
            String name = sharedPreferences.getString("koumokuName" + i, "");
            int year = sharedPreferences.getInt("koumokuYear" + i, 0);
            int month = sharedPreferences.getInt("koumokuMonth" + i, 0);
            int day = sharedPreferences.getInt("koumokuDay" + i, 0);
            int hour = sharedPreferences.getInt("koumokuHour" + i, 0);
            int minute = sharedPreferences.getInt("koumokuMinute" + i, 0);

            // Seconds are not stored, so every loaded entry gets 0.
            koumokus.add(new Koumoku(name, year, month, day, hour, minute, 0));
        }
        // 時系列に並び替え
        Collections.sort(koumokus, new KoumokuComparator());

        // Created on the main thread, so Runnables that the worker posts through it run on the
        // main thread and may touch views.
        handler = new Handler();

        acty = this;
        // oc and the remaining-time calendar must share this zone for the field differences to
        // cancel; a zone with one fixed offset keeps them right for every span.
        tz1 = TimeZone.getTimeZone("UTC");

        oc = Calendar.getInstance(tz1);
        oc.setTimeInMillis(0);

        // Builds and shows the clock; from then on the thread started in onResume refreshes it
        // once a second.
        dspScrnMain();

    } // onCreate

    /**
     * メッセージをトースト表示
     *
     * @param message 表示する文字列
     */
    public void displayMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    } // displayMessage

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts the one-second refresh. onPause stops it, so no redraws are posted while the
        // activity is not in front.
        startThread();

        window = getWindow();

        // 表示中は画面を消さない（暗くしない）
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Blocks until the worker leaves its loop, which can take up to the rest of its one-second
        // sleep.
        stopThread();

        // 設定を元に戻す
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * ①
     * メイン画面
     */
    public void dspScrnMain()
    {
        // Holds the two rows of numbers; it is only used on the first build, and later calls
        // create one that is never attached.
        TableLayout tableLayout = new TableLayout(this);

        // Views are built once and kept in fields; later calls, such as the return from the list
        // screen, only reset texts and reattach mainLayout.
        if (mainLayout == null)
        {
            mainLayout = new TableLayout(this);
            mainLayout.setBackgroundColor(Color.BLACK);
            mainLayout.setGravity(Gravity.CENTER);

            // Shared layout params that make a cell span both columns of mainLayout; they are used
            // for the title rows, the number table and the button row.
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(FP, WC);
            lp1.span = 2;

            TableRow tr0 = new TableRow(this);
            tr0.setGravity(Gravity.CENTER);
            tvDeme2 = new TextView(this);
            tvDeme2.setText("");
            tvDeme2.setGravity(Gravity.LEFT);
            tvDeme2.setSingleLine();
            tvDeme2.setBackgroundColor(Color.BLACK);
            tvDeme2.setTextColor(Color.RED);
            tvDeme2.setTextSize(26);

            tr0.addView(tvDeme2, lp1);
            mainLayout.addView(tr0);

            TableRow tr1 = new TableRow(this);
            tr1.setGravity(Gravity.CENTER);
            tvDeme3 = new TextView(this);
            tvDeme3.setText("");
            tvDeme3.setGravity(Gravity.LEFT);
            tvDeme3.setSingleLine();
            tvDeme3.setBackgroundColor(Color.BLACK);
            tvDeme3.setTextColor(Color.WHITE);
            tvDeme3.setTextSize(24);

            tr1.addView(tvDeme3, lp1);
            mainLayout.addView(tr1);

            // First number row: years, months and days, each as a right-aligned number followed by
            // its unit label.
            timeRow = new TableRow(this);
            timeRow.setGravity(Gravity.CENTER);

            tvYer = new TextView(this);
            tvYer.setText("");
            tvYer.setGravity(Gravity.RIGHT);
            tvYer.setSingleLine();
            tvYer.setBackgroundColor(Color.BLACK);
            tvYer.setTextColor(Color.YELLOW);
            tvYer.setTextSize(STR_SIZE);
            tvYer.setWidth(WIDTH_YEAR);
            tvYer.setHeight(20);
            timeRow.addView(tvYer);

            tvYer2 = new TextView(this);
            tvYer2.setText("年");
            tvYer2.setGravity(Gravity.CENTER);
            tvYer2.setSingleLine();
            tvYer2.setBackgroundColor(Color.BLACK);
            tvYer2.setTextColor(Color.YELLOW);
            tvYer2.setTextSize(STR_SIZE2);
            tvYer2.setWidth(WIDTH_NEN);
            tvYer2.setHeight(0);
            timeRow.addView(tvYer2);

            tvMon = new TextView(this);
            tvMon.setText("");
            tvMon.setGravity(Gravity.RIGHT);
            tvMon.setSingleLine();
            tvMon.setBackgroundColor(Color.BLACK);
            tvMon.setTextColor(Color.YELLOW);
            tvMon.setTextSize(STR_SIZE);
            tvMon.setWidth(WIDTH_MONTH);
            tvMon.setHeight(0);
            timeRow.addView(tvMon);

            tvMon2 = new TextView(this);
            tvMon2.setText("ヶ月");
            tvMon2.setGravity(Gravity.CENTER);
            tvMon2.setSingleLine();
            tvMon2.setBackgroundColor(Color.BLACK);
            tvMon2.setTextColor(Color.YELLOW);
            tvMon2.setTextSize(STR_SIZE2);
            tvMon2.setWidth(WIDTH_MONTH);
            tvMon2.setHeight(0);
            timeRow.addView(tvMon2);

            tvDay = new TextView(this);
            tvDay.setText("");
            tvDay.setGravity(Gravity.RIGHT);
            tvDay.setSingleLine();
            tvDay.setBackgroundColor(Color.BLACK);
            tvDay.setTextColor(Color.YELLOW);
            tvDay.setTextSize(STR_SIZE);
            tvDay.setWidth(WIDTH_DAY);
            tvDay.setHeight(0);
            timeRow.addView(tvDay);

            tvDay2 = new TextView(this);
            tvDay2.setText("日");
            tvDay2.setGravity(Gravity.CENTER);
            tvDay2.setSingleLine();
            tvDay2.setBackgroundColor(Color.BLACK);
            tvDay2.setTextColor(Color.YELLOW);
            tvDay2.setTextSize(STR_SIZE2);
            tvDay2.setWidth(WIDTH_NEN);
            tvDay2.setHeight(0);
            timeRow.addView(tvDay2);

            tableLayout.addView(timeRow);

            // Second number row: hours, minutes and seconds, laid out the same way.
            timeRow2 = new TableRow(this);
            timeRow2.setGravity(Gravity.CENTER);

            tvHor = new TextView(this);
            tvHor.setText("");
            tvHor.setGravity(Gravity.RIGHT);
            tvHor.setSingleLine();
            tvHor.setBackgroundColor(Color.BLACK);
            tvHor.setTextColor(Color.YELLOW);
            tvHor.setTextSize(STR_SIZE);
            tvHor.setWidth(WIDTH_HOUR);
            timeRow2.addView(tvHor);

            tvHor2 = new TextView(this);
            tvHor2.setText("時間");
            tvHor2.setGravity(Gravity.CENTER);
            tvHor2.setSingleLine();
            tvHor2.setBackgroundColor(Color.BLACK);
            tvHor2.setTextColor(Color.YELLOW);
            tvHor2.setTextSize(STR_SIZE2);
            tvHor2.setWidth(WIDTH_JIKAN);
            timeRow2.addView(tvHor2);

            tvMin = new TextView(this);
            tvMin.setText("");
            tvMin.setGravity(Gravity.RIGHT);
            tvMin.setSingleLine();
            tvMin.setBackgroundColor(Color.BLACK);
            tvMin.setTextColor(Color.YELLOW);
            tvMin.setTextSize(STR_SIZE);
            tvMin.setWidth(WIDTH_MINUTE);
            timeRow2.addView(tvMin);

            tvMin2 = new TextView(this);
            tvMin2.setText("分");
            tvMin2.setGravity(Gravity.CENTER);
            tvMin2.setSingleLine();
            tvMin2.setBackgroundColor(Color.BLACK);
            tvMin2.setTextColor(Color.YELLOW);
            tvMin2.setTextSize(STR_SIZE2);
            tvMin2.setWidth(WIDTH_NEN);
            timeRow2.addView(tvMin2);

            tvSec = new TextView(this);
            tvSec.setText("");
            tvSec.setGravity(Gravity.RIGHT);
            tvSec.setSingleLine();
            tvSec.setBackgroundColor(Color.BLACK);
            tvSec.setTextColor(Color.YELLOW);
            tvSec.setTextSize(STR_SIZE);
            tvSec.setWidth(WIDTH_SECOND);
            timeRow2.addView(tvSec);

            tvSec2 = new TextView(this);
            tvSec2.setText("秒");
            tvSec2.setGravity(Gravity.CENTER);
            tvSec2.setSingleLine();
            tvSec2.setBackgroundColor(Color.BLACK);
            tvSec2.setTextColor(Color.YELLOW);
            tvSec2.setTextSize(STR_SIZE2);
            tvSec2.setWidth(WIDTH_NEN);
            timeRow2.addView(tvSec2);

            tableLayout.addView(timeRow2);

            // The two number rows go into mainLayout as one cell spanning both columns.
            TableRow tr = new TableRow(this);
            tr.addView(tableLayout, lp1);
            mainLayout.addView(tr);

            // 残り時間を表示
            dspEndTime();

            // Three empty rows give vertical space before the buttons.
            br(mainLayout);
            br(mainLayout);
            br(mainLayout);

            String[] strArray = new String[2];

            strArray[0] = "終末一覧";
            strArray[1] = "表示切替";

            TableRow tr6 = new TableRow(this);
            tr6.setLayoutParams(new TableRow.LayoutParams(FP, WC));
            tr6.setGravity(Gravity.CENTER);

            mainLayout.addView(tr6, lp1);

            Button viewButton = new Button(this);
            viewButton.setTextColor(Color.WHITE);
            // Each button takes half the screen width, so together they fill one row.
            viewButton.setWidth(SCREEN_WIDTH / 2);
            viewButton.setText(strArray[0]);
            viewButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // ③終末一覧画面へ
                    dspScrnList();

                }
            });

            tr6.addView(viewButton);

            Button timeswtBtn = new Button(this);
            timeswtBtn.setTextColor(Color.WHITE);
            timeswtBtn.setWidth(SCREEN_WIDTH / 2);
            timeswtBtn.setText(strArray[1]);

            timeswtBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // ②表示切替ボタンが押されたとき
                    if (koumokus.size() != 0 && koumokuNum != -1)
                    {
                        // 終末表示切り替え
                        if (dspswt == 5)
                        {
                            // The mode wraps from 5 back to 0, so repeated presses cycle through
                            // 0, 1, 2, 3, 4 and 5.
                            dspswt = 0;
                        } else
                        {
                            dspswt++;
                        }

                        // Redraws at once instead of waiting for the next tick of the worker.
                        dspEndTime();
                    } else
                    {
                        // 先に終末一覧画面で登録または選択してください
                        Toast.makeText(
                                activity,
                                "先に終末一覧への登録、選択を行ってください",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

            tr6.addView(timeswtBtn);
        } else
        {
            // 作成済みの画面は表示をクリアして再表示
            if (tvDeme2 != null)
            {
                tvDeme2.setText("");
            }
            if (tvDeme3 != null)
            {
                tvDeme3.setText("設定中・・・");
                tvDeme3.setGravity(Gravity.CENTER);
            }

            // Texts blanked here come back on the next tick: showTreadTime either shows 未設定 or
            // calls dspEndTime, which rewrites every number and unit text for the current mode.
            tvYer.setText("");
            tvMon.setText("");
            tvDay.setText("");
            tvHor.setText("");
            tvMin.setText("");
            tvSec.setText("");

            tvYer2.setText("");
            tvMon2.setText("");
            tvDay2.setText("");
            tvHor2.setText("");
            tvMin2.setText("");
            tvSec2.setText("");
        }

        // Reattaches the clock in place of whichever screen was shown before.
        setContentView(mainLayout);

    } // dspScrnMain

    public void dspScrnList()
    {

        // Row 0 is a blank placeholder that the adapter turns into the header with the 追加 button,
        // so koumokus entry i appears at row i+1, labelled No.i+1.
        lItem = new ArrayList<String>();
        lItem.add("");
        int num = 1;

        for (Koumoku wkdata : koumokus)
        {
            lItem.add("No." + num + " " + wkdata.getName() + "    "
                    + wkdata.getYear() + "年 " + wkdata.getMonth() + "月 "
                    + wkdata.getDay() + "日 " + wkdata.getHour() + "時 "
                    + wkdata.getMinute() + "分 " + wkdata.getSecond() + "秒");
            num++;
        }

        // R.layout.listview must contain the btnDel button and the TextView01 text view that
        // getView looks up.
        KoumokuHensyuArrayAdapter mAdapter = new KoumokuHensyuArrayAdapter(
                this, R.layout.listview);

        for (int i = 0; i < lItem.size(); i++)
        {
            mAdapter.add(lItem.get(i));
        }

        ListView listview = new ListView(this);
        listview.setAdapter(mAdapter);
        // ③終末一覧画面を表示
        setContentView(listview);

    }

    /* 項目名リストアダプター */
    private class KoumokuHensyuArrayAdapter extends ArrayAdapter<String>
    {
        /**
         * Inflates R.layout.listview rows for the entry list and wires each row's button and text
         * to add, delete, select or go back.
         */
        private LayoutInflater inflater;

        private int layout;

        /**
         * Position of the row being bound. Each listener copies it into its own final pos when
         * created, so later getView calls for other rows do not change it.
         */
        private int selKoumokuNum = 0;

        public KoumokuHensyuArrayAdapter(Context context, int textViewResourceId)
        {
            super(context, textViewResourceId);
            inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = textViewResourceId;

        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent)
        {
            View view;

            // Recycled rows are reused as they are; both branches below reset the button text,
            // visibility and listener and the text, gravity, size and listener, so nothing from an
            // earlier position remains.
            if (convertView != null)
            {
                view = convertView;
            } else
            {
                view = inflater.inflate(layout, null);
            }
            // Row 0 is the header: its button opens the entry form, and tapping its text returns
            // to the clock.
            if (position == 0)
            {
                ((Button)view.findViewById(R.id.btnDel)).setEnabled(true);
                ((Button)view.findViewById(R.id.btnDel))
                        .setVisibility(View.VISIBLE);
                ((Button)view.findViewById(R.id.btnDel)).setText("追加");
                ((Button)view.findViewById(R.id.btnDel))
                        .setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v1)
                            {

                                // 終末登録画面へ
                                dspNaiyouHensyu();

                            }
                        });

                ((TextView)view.findViewById(R.id.TextView01))
                        .setText("《終末一覧》\n※ここをタッチすると戻ります");
                ((TextView)view.findViewById(R.id.TextView01))
                        .setGravity(Gravity.CENTER);
                ((TextView)view.findViewById(R.id.TextView01)).setTextSize(16);

                ((TextView)view.findViewById(R.id.TextView01))
                        .setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View arg0)
                            {

                                dspScrnMain();

                            }
                        });

            } else
            {
                // The row text is read from lItem by position rather than through getItem;
                // dspScrnList fills both from the same list, so they match.
                selKoumokuNum = position;

                ((Button)view.findViewById(R.id.btnDel)).setEnabled(true);
                ((Button)view.findViewById(R.id.btnDel))
                        .setVisibility(View.VISIBLE);
                ((Button)view.findViewById(R.id.btnDel)).setText("削除");
                ((Button)view.findViewById(R.id.btnDel))
                        .setOnClickListener(new OnClickListener()
                        {
                            final int pos = selKoumokuNum;

                            @Override
                            public void onClick(View v1)
                            {

                                // 削除確認ダイアログを表示
                                dspDialogDelData(pos);

                            }
                        });

                ((TextView)view.findViewById(R.id.TextView01))
                        .setGravity(Gravity.LEFT);
                ((TextView)view.findViewById(R.id.TextView01)).setText("  "
                        + lItem.get(position));
                ((TextView)view.findViewById(R.id.TextView01)).setTextSize(20);

                ((TextView)view.findViewById(R.id.TextView01))
                        .setOnClickListener(new OnClickListener()
                        {
                            final int pos = selKoumokuNum;

                            @Override
                            public void onClick(View arg0)
                            {

                                // Row p shows koumokus entry p-1, so tapping row 1 selects index
                                // 0; the choice is committed before the clock is shown again.
                                koumokuNum = pos - 1;
                                editor.putInt("koumokuNum", koumokuNum);

                                editor.commit();
                                dspScrnMain();

                            }
                        });
            }

            return view;
        } // getView

        @Override
        public void add(String path)
        {
            super.add(path);

        }
    } // KoumokuHensyuArrayAdapter

    /**
     * Asks for confirmation, then removes the entry at list row position, which is koumokus index
     * position-1, rewrites every stored entry in the current list order and shows the list again.
     */
    private void dspDialogDelData(final int position)
    {

        delPos = position;
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle("削除確認");
        ab.setMessage("削除します。\nよろしいですか？");
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {

            // Captures delPos at the moment the dialog is built.
            final int pos = delPos;

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // 終末一覧から選択された項目を削除

                // 選択中の終末番号を調整
                if (koumokuNum == (pos - 1))
                {
                    // The selected entry itself is being deleted, so nothing stays selected; for
                    // example, koumokuNum 3 with row 4 (index 3) removed.
                    koumokuNum = -1;
                } else if (koumokuNum > (pos - 1))
                {
                    // The selection lies after the removed index and moves down with it; for
                    // example, koumokuNum 3 with row 2 (index 1) removed becomes 2.
                    koumokuNum--;
                }

                // The comparisons above use indices from before this removal, so they have to run
                // first.
                koumokus.remove(pos - 1);

                // 時系列に並び替え
                Collections.sort(koumokus, new KoumokuComparator());

                // 削除後に終末リストを再登録
                koumokuMax = koumokus.size();
                // 終末数を登録
                editor.putInt("koumokuMax", koumokuMax);

                // Rewrites keys 0 to koumokuMax-1 in list order. The keys of the old last index
                // stay in the preferences but are never read, because each load loop stops at
                // koumokuMax.
                for (int i = 0; i < koumokuMax; i++)
                {

                    inKoumoku = koumokus.get(i);
                    // 名前登録
                    editor.putString("koumokuName" + i, inKoumoku.getName());

                    // 終末日時登録
                    // 年
                    editor.putInt("koumokuYear" + i, inKoumoku.getYear());
                    // 月
                    editor.putInt("koumokuMonth" + i, inKoumoku.getMonth());
                    // 日
                    editor.putInt("koumokuDay" + i, inKoumoku.getDay());
                    // 時
                    editor.putInt("koumokuHour" + i, inKoumoku.getHour());
                    // 分
                    editor.putInt("koumokuMinute" + i, inKoumoku.getMinute());

                }
                // 選択中の終末番号を登録
                editor.putInt("koumokuNum", koumokuNum);

                // Commits the count, all entries and the adjusted selection in one step.
                editor.commit();

                // ③終末一覧画面へ

                dspScrnList();

            }

        });
        // The cancel listener does nothing, so the dialog just closes and the list stays as it
        // was.
        ab.setNegativeButton("キャンセル", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        ab.show();

    }

    /**
     * Adds an empty single-line TextView to vg as a blank line of spacing.
     */
    public void br(ViewGroup vg)
    {
        TextView tv = new TextView(this);
        tv.setText("");
        tv.setSingleLine();
        vg.addView(tv);
    } // br

    /**
     * Builds the entry form: back and save buttons, a name field with a clear button, a year field
     * and spinners for month, day, hour and minute.
     */
    private void dspNaiyouHensyu()
    {

        // The new entry is built from the current Calendar, then its second is set to 0 to match
        // entries loaded from preferences.
        inKoumoku = new Koumoku(null, Calendar.getInstance());

        inKoumoku.setSecond(00);

        LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);

        Button btnClose = new Button(this);
        btnClose.setText("戻　る");
        btnClose.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Back leaves the form without writing anything.
                dspScrnList();

            }
        });

        Button btnToroku = new Button(this);
        btnToroku.setText("保　存");
        btnToroku.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Name and year are required. An empty field shows a toast and returns with
                // nothing written, leaving the form open.
                SpannableStringBuilder ee = (SpannableStringBuilder)etName.getText();
                if ("".equals(ee.toString()))
                {
                    Toast.makeText(acty, "終末名が入力されていません",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                inKoumoku.setName(ee.toString());

                ee = (SpannableStringBuilder)yearEd.getText();

                if ("".equals(ee.toString()))
                {
                    Toast.makeText(acty, "年が入力されていません",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // yearEd takes at most four characters of number input, and the parsed value is
                // stored as it is.
                inKoumoku.setYear(Integer.parseInt(ee.toString()));

                // 名前登録
                editor.putString("koumokuName" + (koumokuMax), etName.getText()
                        .toString());
                // 終末日時登録
                // 年
                editor.putInt("koumokuYear" + (koumokuMax),
                        inKoumoku.getYear());
                // 月
                editor.putInt("koumokuMonth" + (koumokuMax),
                        inKoumoku.getMonth());
                // 日
                editor.putInt("koumokuDay" + (koumokuMax), inKoumoku.getDay());
                // 時
                editor.putInt("koumokuHour" + (koumokuMax), inKoumoku.getHour());
                // 分
                editor.putInt("koumokuMinute" + (koumokuMax),
                        inKoumoku.getMinute());
                // 終末数増加
                koumokuMax++;
                // The new entry was written under the old count, so raising the count makes it the
                // last stored index; the stored keys therefore follow insertion order, not sorted
                // order.
                editor.putInt("koumokuMax", koumokuMax);

                editor.commit();

                // Rebuilds the whole list from the preferences just committed instead of inserting
                // into the old list.
                koumokus = new ArrayList<Koumoku>();

                // 登録済終末名、時間を読み込み
                for (int i = 0; i < koumokuMax; i++)
                {
                    String kName = sharedPreferences
                            .getString("koumokuName" + i, "");
                    int year = sharedPreferences.getInt("koumokuYear" + i, 0);
                    int month = sharedPreferences.getInt("koumokuMonth" + i, 0);
                    int day = sharedPreferences.getInt("koumokuDay" + i, 0);
                    int hour = sharedPreferences.getInt("koumokuHour" + i, 0);
                    int minute = sharedPreferences
                            .getInt("koumokuMinute" + i, 0);

                    koumokus.add(new Koumoku(kName, year, month, day, hour,
                            minute, 0));

                }
                // 追加した終末は読み込み順の最後
                Koumoku tsuikaKoumoku = koumokus.get(koumokuMax - 1);

                // 時系列に並び替え
                Collections.sort(koumokus, new KoumokuComparator());

                // 選択中の終末番号を調整
                if (koumokuNum >= koumokus.indexOf(tsuikaKoumoku))
                {
                    // Adding at or before the selected index pushes the selected entry one place
                    // later; for example, koumokuNum 2 with the new entry sorting to index 1 gives
                    // 3. With no selection, -1 is below any index and stays -1.
                    koumokuNum++;
                    editor.putInt("koumokuNum", koumokuNum);
                    editor.commit();
                }

                // ③終末一覧画面へ
                dspScrnList();
                // The toast appears over the list screen that dspScrnList has just set.
                displayMessage("保存しました");

            }
        });

        // The top row of the form holds the back and save buttons.
        TableLayout t = new TableLayout(this);
        t.setGravity(Gravity.CENTER);

        TableRow tr0;
        tr0 = new TableRow(this);

        tr0.addView(btnClose);
        tr0.addView(btnToroku);
        t.addView(tr0);
        layout.addView(t);

        layout.addView(new TextView(this));

        TextView textView1 = new TextView(this);
        textView1.setText("【終末日時】");

        TextView textView2 = new TextView(this);
        textView2.setText("");

        // 名前を入力

        TextView textView3 = new TextView(this);
        textView3.setText("【終末名】");

        // The single-line name field, 600 pixels wide; save reads the name from here.
        etName = new EditText(this);
        etName.setMaxLines(1); // 1行
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        etName.setText("");
        etName.setWidth(600);

        Button btnCle = new Button(this);
        btnCle.setText("消去");
        btnCle.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Clears both inKoumoku's name and the field; save sets the name from the field
                // again in any case.
                inKoumoku.setName("");
                etName.setText(inKoumoku.getName());

            }
        });

        layout.addView(new TextView(this));

        layout.addView(new TextView(this));

        t = new TableLayout(this);
        t.setGravity(Gravity.CENTER);
        tr0 = new TableRow(this);
        tr0.addView(textView3);
        tr0.addView(btnCle);
        t.addView(tr0);
        tr0 = new TableRow(this);
        tr0.addView(etName);
        t.addView(tr0);
        layout.addView(t);

        layout.addView(new TextView(this));

        // Date section: a header and an empty row, followed by the year, month and day row and the
        // hour and minute row added below.
        t = new TableLayout(this);
        t.setGravity(Gravity.CENTER);
        tr0 = new TableRow(this);
        tr0.addView(textView1);
        t.addView(tr0);
        tr0 = new TableRow(this);
        tr0.addView(textView2);
        t.addView(tr0);
        layout.addView(t);

        // 日時を入力

        // 終末日時
        TableRow tr = new TableRow(this);
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
                FP, WC);

        yearEd = new EditText(this);

        yearEd.setMaxLines(1); // 1行

        // Limits the year text to four characters.
        InputFilter[] filters =
                {new InputFilter.LengthFilter(4)};
        yearEd.setFilters(filters);

        // 数字のみに入力規制
        yearEd.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The year starts at the current one; the spinners start at their first item.
        yearEd.setText(getCalendar().get(Calendar.YEAR) + "");
        tr.addView(yearEd);
        TextView tv = new TextView(this);
        tv.setText("年");
        tv.setSingleLine();
        tr.addView(tv);

        Spinner spinnerMonth = new Spinner(this);

        ArrayAdapter<String> mAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

        // Item i-1 shows month i, so position+1 in the listener gives the 1-based month: position
        // 0 is month 1.
        for (int i = 1; i <= 12; i++)
        {
            mAdapter1.add(i + "月");

        }

        spinnerMonth.setAdapter(mAdapter1);

        spinnerMonth.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                // Spinnerのposition（Index）を月として内部変数に登録
                inKoumoku.setMonth((position + 1));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        tr.addView(spinnerMonth, lp1);

        Spinner spinnerDay = new Spinner(this);

        ArrayAdapter<String> mDayAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

        // Item i-1 shows day i, so position+1 in the listener gives the day.
        for (int i = 1; i <= 31; i++)
        {
            mDayAdapter1.add(i + "日");
        }

        spinnerDay.setAdapter(mDayAdapter1);

        spinnerDay.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                // Spinnerのposition（Index）を日として内部変数に登録
                inKoumoku.setDay(position + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        tr.addView(spinnerDay);

        t.addView(tr);
        // 時

        TableRow tr2 = new TableRow(this);

        // Two filler cells in columns 0 and 1 of table t, so the hour and minute spinners line up
        // under the month and day spinners of the row above.
        TextView tvHur = new TextView(this);
        tvHur.setText("    ");
        tvHur.setSingleLine();
        tr2.addView(tvHur);

        TextView tvHur2 = new TextView(this);
        tvHur2.setText("");
        tvHur2.setSingleLine();
        tr2.addView(tvHur2);

        // 時

        Spinner spinnerHour = new Spinner(this);

        ArrayAdapter<String> mHourAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

        // Items run from 0時 to 23時, so the position is the hour itself.
        for (int i = 0; i <= 23; i++)
        {
            mHourAdapter1.add(i + "時");
        }

        spinnerHour.setAdapter(mHourAdapter1);

        spinnerHour.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                // Spinnerのposition（Index）を時として内部変数に登録
                inKoumoku.setHour(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        tr2.addView(spinnerHour);

        // 分

        Spinner spinnerMinute = new Spinner(this);

        ArrayAdapter<String> mMiniuteAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);

        // Items run from 0分 to 59分, so the position is the minute itself.
        for (int i = 0; i <= 59; i++)
        {
            mMiniuteAdapter1.add(i + "分");
        }

        spinnerMinute.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                // Spinnerのposition（Index）を分として内部変数に登録
                inKoumoku.setMinute(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        spinnerMinute.setAdapter(mMiniuteAdapter1);

        tr2.addView(spinnerMinute);

        t.addView(tr2);

        // Replaces the list screen with the form.
        setContentView(layout);

    }

    public Calendar getCalendar()
    {
        // Current time in the device's default time zone.
        return Calendar.getInstance();
    }

    public Calendar setCalendar(int yr, int mo, int da, int hr, int mi, int sc)
    {
        // The milliseconds field keeps the value from the current time, because set only changes
        // the six fields given.
        Calendar calWk = Calendar.getInstance();

        // mo is passed straight to Calendar.set, so it is 0-based: 0 is January.
        calWk.set(yr, mo, da, hr, mi, sc);

        return calWk;
    }

    public int getYear(Calendar cal)
    {
        return cal.get(Calendar.YEAR);

    }

    // ++++++ 月
    public int getMonth(Calendar cal)
    {
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        return cal.get(Calendar.MONTH) + 1;

    }

    // ++++++ 日
    public int getDay(Calendar cal)
    {
        return cal.get(Calendar.DAY_OF_MONTH);

    }

    // ++++++ 曜日
    public String getYoubi(Calendar cal)
    {
        // DAY_OF_WEEK gives a value from Calendar.SUNDAY to Calendar.SATURDAY, which
        // getYoubiString maps to one kanji.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        return getYoubiString(day);

    }

    // ++++++ 時
    public int getHour(Calendar cal)
    {
        return cal.get(Calendar.HOUR_OF_DAY);

    }

    // ++++++ 分
    public int getMinute(Calendar cal)
    {
        return cal.get(Calendar.MINUTE);

    }

    // ++++++ 秒
    public int getSecond(Calendar cal)
    {
        return cal.get(Calendar.SECOND);

    }

    // millisecond での差を返す
    public long diffCalendar(Calendar cal1, Calendar cal2)
    {
        // Positive when cal1 is later; for example, a target one minute after now gives 60000.
        return (cal1.getTimeInMillis() - cal2.getTimeInMillis());
    }

    /**
     * millisec 形式の時刻から カレンダを設定
     *
     * @param millisSec 設定するミリ秒
     * @return 設定したカレンダ
     */
    public Calendar setCalendar(long millisSec)
    {
        // Default-zone calendar set to the given epoch milliseconds.
        Calendar calWk = Calendar.getInstance();

        calWk.setTimeInMillis(millisSec);

        return calWk;
    }

    /**
     * 秒を日数に換算
     *
     * @param sec 秒
     * @return 日数
     */
    public long dsp_dhms(long sec)
    {
        // 86400 seconds per day, with truncating division; for example, 90061 gives 1.
        return sec / 86400;
    }

    /**
     * 秒を時間数に換算
     *
     * @param sec 秒
     * @return 時間数
     */
    public long dsp_hms(long sec)
    {
        // Counts the days' hours too; for example, 90061 seconds gives 25.
        return sec / 3600;

    }

    // 秒を分数に換算
    public long dsp_ms(long sec)
    {
        // For example, 90061 seconds gives 1501.
        return sec / 60;

    }

    // /////////////// スレッド制御
    public void startThread()
    {
        // The flag is set before the state check, so a thread that has not ended yet keeps looping
        // instead of being replaced.
        loopFlg = true;
        calNow = getCalendar();

        // A Thread object can only be started once, so a new one is made when none exists or the
        // last one has ended.
        if (thread == null || thread.getState() == Thread.State.TERMINATED)
        {
            // スレッド処理
            thread = new Thread()
            {

                @Override
                public void run()
                {
                    // 1秒ごとに残り時間を再描画
                    while (loopFlg)
                    {
                        try
                        {
                            // Posts the redraw to the main thread; the worker itself never touches
                            // views.
                            showTreadTime();

                            // If interrupted, sleep throws; the catch prints the exception and the
                            // loop checks loopFlg again.
                            sleep(1000);

                        } catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                }

            };

            thread.start();
        } // end if
    } // public void startThread()

    public void stopThread()
    {

        try
        {
            // ループを終了
            loopFlg = false;
            // Waits for run to return, so the worker posts no more redraws after this.
            thread.join();
            // Cleared so that startThread creates a fresh thread on the next resume.
            thread = null;

        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

    } // public void stopThread()

    /**
     * 終末時刻までの残り時間を表示（数値の再編集）
     */
    public void dspEndTime()
    {
        // With no entries there is nothing to count down to, and the views keep their current
        // texts.
        if (koumokus.size() == 0)
            return;

        long sl_wk = 0;
        // 残り時間（ミリ秒）計算
        calNow = getCalendar();
        // 終末が選択されていない場合は残り時間0とする
        if (koumokuNum != -1)
        {
            // Milliseconds until the selected entry's calendar; the value turns negative once that
            // time has passed.
            sl_wk = diffCalendar(koumokus.get(koumokuNum).getCalendar(), calNow);
        }
        // 残り時間を基準時刻 oc と同じタイムゾーンのカレンダーに設定し、年月日時分秒に分解する
        Calendar cal = Calendar.getInstance(tz1);
        // A past target shows as zero, and every figure below comes from this clamped value.
        cal.setTimeInMillis(sl_wk >= 0 ? sl_wk : 0);

        // The span is read as a UTC date counted from the epoch, so years are the year minus 1970.
        // For example, 90061000 ms falls on day 2 of January at 01:01:01, which gives 0 years, 0
        // months, 1 day, 1 hour, 1 minute and 1 second.
        long rnnn = cal.get(Calendar.YEAR) - oc.get(Calendar.YEAR);
        // The 0-based month is the count of whole months. For example, 40 days lands on day 10 of
        // February, which gives 1 month and 9 days, so month lengths follow the calendar from 1970
        // on.
        long rnng = cal.get(Calendar.MONTH);
        long rnnd = cal.get(Calendar.DAY_OF_MONTH) - oc.get(Calendar.DAY_OF_MONTH); // day
        long rnth = cal.get(Calendar.HOUR_OF_DAY) - oc.get(Calendar.HOUR_OF_DAY); // hour
        long rntm = cal.get(Calendar.MINUTE); // minute
        long rnts = cal.get(Calendar.SECOND); // second

        // 残り時間（秒）
        long kigenSec = cal.getTimeInMillis() / 1000;

        // Each mode writes every number and unit text, giving hidden columns empty text and width
        // 0. Modes 1 to 5 set only the widths and heights they change and keep the rest from the
        // mode shown before, which the button always makes the previous one; mode 0 resets every
        // width and the heights of the first row.
        switch (dspswt)
        {
            case 0:

                // 年月日時分秒で表示
                tvYer.setText(rnnn + "");
                tvYer.setWidth(WIDTH_YEAR);

                tvMon.setText(rnng + "");
                tvMon.setWidth(WIDTH_MONTH);

                tvDay.setText(rnnd + "");
                tvDay.setWidth(WIDTH_DAY);

                tvHor.setText(rnth + "");
                tvHor.setWidth(WIDTH_HOUR);

                tvMin.setText(rntm + "");
                tvMin.setWidth(WIDTH_MINUTE);

                tvSec.setText(rnts + "");
                tvSec.setWidth(WIDTH_SECOND);

                // 単位を表示
                tvYer2.setText("年");
                tvYer2.setWidth(WIDTH_NEN);

                tvMon2.setText("ヶ月");
                tvMon2.setWidth(WIDTH_MONTH);

                tvDay2.setText("日");
                tvDay2.setWidth(WIDTH_NEN);

                tvHor2.setText("時間");
                tvHor2.setWidth(WIDTH_JIKAN);

                tvMin2.setText("分");
                tvMin2.setWidth(WIDTH_NEN);

                tvSec2.setText("秒");
                tvSec2.setWidth(WIDTH_NEN);

                // 一列目の高さを設定
                tvYer.setHeight(HEIGHT_YMD);
                tvMon.setHeight(HEIGHT_YMD);
                tvDay.setHeight(HEIGHT_YMD);

                tvYer2.setHeight(HEIGHT_YMD);
                tvMon2.setHeight(HEIGHT_YMD);
                tvDay2.setHeight(HEIGHT_YMD);
                break;

            case 1:

                // 年を月に含めて表示
                tvYer.setText("");
                tvYer.setWidth(0);

                // Folds years into months; for example, 1 year and 2 months shows 14.
                tvMon.setText((rnnn * 12 + rnng) + "");
                tvMon.setWidth(WIDTH_MONTH);

                tvDay.setText(rnnd + "");
                tvHor.setText(rnth + "");
                tvMin.setText(rntm + "");
                tvSec.setText(rnts + "");

                // 年の単位はクリア
                tvYer2.setText("");
                tvYer2.setWidth(0);

                tvMon2.setText("ヶ月");
                tvDay2.setText("日");
                tvHor2.setText("時間");
                tvMin2.setText("分");
                tvSec2.setText("秒");

                break;

            case 2:

                // 日数で表示
                long rndhms = dsp_dhms(kigenSec);

                tvYer.setText("");
                tvYer.setWidth(0);

                tvMon.setText("");
                tvMon.setWidth(0);

                // Whole days of the span, while rnth still holds the hours within the last day;
                // for example, 90061 seconds shows 1 day and 1 hour.
                tvDay.setText(rndhms + "");
                tvDay.setWidth(WIDTH_DAY + 40);

                tvHor.setText(rnth + "");
                tvMin.setText(rntm + "");
                tvSec.setText(rnts + "");

                // 年、月の単位はクリア
                tvYer2.setText("");
                tvMon2.setText("");

                tvYer2.setWidth(0);
                tvMon2.setWidth(0);

                tvDay2.setText("日");
                tvHor2.setText("時間");
                tvMin2.setText("分");
                tvSec2.setText("秒");
                break;

            case 3:

                // 時間数で表示
                long rnhms = dsp_hms(kigenSec);

                tvYer.setText("");
                tvYer.setWidth(0);

                tvMon.setText("");
                tvMon.setWidth(0);

                tvDay.setText("");
                tvDay.setWidth(0);

                // Total hours; for example, 90061 seconds shows 25 hours, 1 minute and 1 second.
                tvHor.setText(rnhms + "");
                tvHor.setWidth(WIDTH_HOUR + 40);

                tvMin.setText(rntm + "");
                tvSec.setText(rnts + "");

                // 年、月、日の単位はクリア
                tvYer2.setText("");
                tvMon2.setText("");
                tvDay2.setText("");

                tvYer2.setWidth(0);
                tvMon2.setWidth(0);
                tvDay2.setWidth(0);

                // 一列目は高さ0
                tvYer.setHeight(0);
                tvMon.setHeight(0);
                tvDay.setHeight(0);

                tvYer2.setHeight(0);
                tvMon2.setHeight(0);
                tvDay2.setHeight(0);

                tvHor2.setText("時間");
                tvMin2.setText("分");
                tvSec2.setText("秒");
                break;

            case 4:

                // 分数で表示
                long rnms = dsp_ms(kigenSec);

                tvYer.setText("");
                tvYer.setWidth(0);

                tvMon.setText("");
                tvMon.setWidth(0);

                tvDay.setText("");
                tvDay.setWidth(0);

                tvHor.setText("");
                tvHor.setWidth(0);

                // Total minutes; for example, 90061 seconds shows 1501 minutes and 1 second.
                tvMin.setText(rnms + "");
                tvMin.setWidth(200);

                tvSec.setText(rnts + "");

                tvYer2.setText("");
                tvMon2.setText("");
                tvDay2.setText("");
                tvHor2.setText("");

                tvYer2.setWidth(0);
                tvMon2.setWidth(0);
                tvDay2.setWidth(0);
                tvHor2.setWidth(0);

                tvYer.setHeight(0);

                tvMin2.setText("分");
                tvSec2.setText("秒");

                break;

            case 5:
                // 秒表示

                tvYer.setText("");
                tvYer.setWidth(0);

                tvMon.setText("");
                tvMon.setWidth(0);

                tvDay.setText("");
                tvDay.setWidth(0);

                tvHor.setText("");
                tvHor.setWidth(0);

                tvMin.setText("");
                tvMin.setWidth(0);

                // Total seconds of the clamped span.
                tvSec.setText(kigenSec + "");
                tvSec.setWidth(240);

                tvYer2.setText("");
                tvMon2.setText("");
                tvDay2.setText("");
                tvHor2.setText("");
                tvMin2.setText("");

                tvYer2.setWidth(0);
                tvMon2.setWidth(0);
                tvDay2.setWidth(0);
                tvHor2.setWidth(0);
                tvMin2.setWidth(0);

                tvYer.setHeight(0);

                // 秒の単位を表示
                tvSec2.setText("秒");
                break;

            // Only the button changes dspswt, and it keeps the value between 0 and 5, so this
            // branch is not reached.
            default:
                break;
        } // switch
    } // public void dspEndTime

    private void showTreadTime()
    {
        // Runs on the main thread through handler, the same thread as the click handlers that
        // change koumokus and koumokuNum.
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // Either no entries exist or none is selected.
                if (koumokus.size() == 0 || koumokuNum == -1)
                {
                    // 終末未設定
                    tvDeme2.setText("");
                    tvDeme3.setText("未設定");
                    tvDeme3.setGravity(Gravity.CENTER);

                    // 項目をクリア
                    tvYer.setText("");
                    tvMon.setText("");
                    tvDay.setText("");
                    tvHor.setText("");
                    tvMin.setText("");
                    tvSec.setText("");

                    tvYer2.setText("");
                    tvMon2.setText("");
                    tvDay2.setText("");
                    tvHor2.setText("");
                    tvMin2.setText("");
                    tvSec2.setText("");

                    // A selection left over when the list is empty is reset to -1 and saved, so
                    // the stored selection matches the empty list.
                    if (koumokuNum != -1)
                    {
                        koumokuNum = -1;
                        editor.putInt("koumokuNum", koumokuNum);
                        editor.commit();

                    }

                } else
                {
                    // Shows the selected entry's name and redraws the numbers for the current
                    // mode.
                    tvDeme2.setText(koumokus.get(koumokuNum).getName() + "まで");
                    tvDeme3.setText("あと");
                    tvDeme3.setGravity(Gravity.LEFT);
                    dspEndTime();
                }

            }

        });

    }

    // オプションメニューの項目を登録
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
        menu.add(0, 1, 0, "プライバシーポリシー");
        menu.add(0, 2, 0, "Example Studio Home Page");

        return true;
    }

    /**
     * メニュー項目が選択された場合にシステムによってコールされる
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {

            case 1:
                // 選択されたページを WebView で表示する

                setContentView(R.layout.main);

                String url2 = "https://apps.studio.example/android_appli/ex"
                        + "/privacy_policy.html";

                // R.layout.main must provide the webview view; setting that layout replaces
                // whichever screen was shown.
                WebView webView = findViewById(R.id.webview);
                webView.loadUrl(url2);

                break;

            case 2:
                // ホームページ
                setContentView(R.layout.main);

                String url3 = "https://apps.studio.example/home/";

                WebView webView2 = findViewById(R.id.webview);
                // JavaScript is enabled only for the home page, not for the policy page.
                webView2.getSettings().setJavaScriptEnabled(true);
                webView2.loadUrl(url3);
                break;

            default:
                break;

        }
        // Returns true for every id, unknown ones included.
        return true;
    }

    public String getYoubiString(int yb)
    {
        // Maps each of Calendar.SUNDAY to Calendar.SATURDAY to one kanji; any other value falls
        // through and returns null.
        switch (yb)
        {
            case Calendar.SUNDAY:
                return "日";

            case Calendar.MONDAY:
                return "月";

            case Calendar.TUESDAY:
                return "火";

            case Calendar.WEDNESDAY:
                return "水";

            case Calendar.THURSDAY:
                return "木";

            case Calendar.FRIDAY:
                return "金";

            case Calendar.SATURDAY:
                return "土";

        }

        return null;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning true lets the menu open every time it is requested.
        return true;
    }
}
