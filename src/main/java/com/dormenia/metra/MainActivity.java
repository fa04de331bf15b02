/*
 * Shows a station-to-station train timetable, one row per train, and counts down to the next
 * departure that has not yet left. onCreate reads preferences through GetDefaults, sets up the two
 * station spinners, and then builds the schedule again on a worker thread before posting
 * updateFromPref, update and showHint back to the UI thread. update() is the hub: it asks the
 * shared MetraBase schedule for the selected pair and mode, adds rows through addTimes, which
 * collects the future departures into departList, and sets earliestTrain to the smallest of them.
 * initClock counts down to earliestTrain, and its finish handler calls update again so the
 * countdown moves on to the following train. The chosen station pair is saved separately for
 * morning and evening in onStop and restored by GetDefaults.
 */
package com.dormenia.metra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    String fromStation;
    String toStation;
    /**
     * Positions into train_stops and into both spinners; update treats equal values as having no
     * route.
     */
    int fromIndex;
    int toIndex;
    Button refreshButton;
    Spinner spinner1;
    Spinner spinner2;
    /**
     * Target of the countdown; set to null when no shown departure is still in the future.
     */
    Date earliestTrain;
    Handler updateBarHandler;
    /**
     * Left padding in pixels applied to every table cell and to the landscape header.
     */
    private final int leftMargin = 20;
    /**
     * Replaced in onCreate by 150 dp converted to pixels; the departure and arrival columns use
     * this width and the train-number column uses half of it.
     */
    private int width = 225;
    String[] train_stops;
    /**
     * Resource id of the station-name array, assigned in GetDefaults before anything reads it.
     */
    int Stops;
    String trainOption;

    TableLayout tl;
    TextView tvHowText;
    TextView clock;
    RelativeLayout theLayout;
    /**
     * The running countdown, or null when stopped; stopClock nulls it and initClock cancels and
     * replaces it.
     */
    MyCountDownTimer ct = null;
    LinearLayout buttonLayout;
    ScrollView sv;

    Calendar cal;
    /**
     * Saved spinner positions for morning and evening; a pair that is zero for both entries counts
     * as unset in GetDefaults.
     */
    int morningFrom = 0;
    int eveningFrom = 0;
    int morningTo;
    int eveningTo;
    /**
     * Departure dates not yet passed in the current table, filled by addTimes and cleared at the
     * start of each update.
     */
    ArrayList<Date> departList = new ArrayList<Date>();
    ArrayList<DepartArrive> departArriveList;
    /**
     * Trains currently between the two stations as reported by the schedule; the train menu reads
     * it.
     */
    ArrayList<DepartArrive> inMotionList;

    // request codes for startActivityForResult
    private static final int PREF_ACTIVITY = 0;
    private static final int TEN_RIDE_ACTIVITY = 1;
    private static final int DETAIL_ACTIVITY = 2;

    // Show onetime message popups
    public static final String PREFS_NAME = "show_hint";
    SharedPreferences prefs;
    public CheckBox dontShowAgain;

    Typeface font;
    String howText[] ;
    /**
     * 0 selects live next-train mode with the clock; a value n above 0 comes from entry n-1 of the
     * full-day list chosen in showFullSchedule.
     */
    int howIndex;
    int textSize = 16;
    int clockTextSize = 28;
    String styleOption;
    /**
     * Value of the "theme" preference; true pairs AppTheme with black heading text, false pairs
     * AppTheme2 with white.
     */
    boolean bTheme = false;
    int MetraLine = 1;
    /**
     * True in live mode. When false, the refresh button reads OK and pressing it returns to live
     * mode.
     */
    boolean isRefresh;
    long mSecInFuture = 0;
    /**
     * Number of rows drawn gray (already departed) by the last update, used to scroll past them.
     */
    int grayCount;

    MetraBase schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before the next line because it assigns Stops; it also sets the starting
        // indices by time of day and builds the schedule.
        GetDefaults();

        train_stops = getResources().getStringArray(Stops);
        font = Typeface.createFromAsset(getAssets(), "erbos_draco_1st_open_nbp.ttf");

        sv = findViewById(R.id.scrollView);
        updateBarHandler = new Handler();
        tl = findViewById(R.id.tableLayout);
        tvHowText = findViewById(R.id.textView1);
        howText = getResources().getStringArray(R.array.how);
        howIndex = 0;
        clock = findViewById(R.id.clock);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        refreshButton= findViewById(R.id.buttonRefresh);
        buttonLayout = findViewById(R.id.buttonLayout);
        theLayout = findViewById(R.id.TheLayout);

        styleOption = prefs.getString("display_style", "Classic");
        trainOption = prefs.getString("train_type", "All Trains");

        // isRefresh is still false here, so showRefreshButton also sets the hidden button's label
        // to OK.
        showRefreshButton(false);

        // Converts 150 dp to pixels; for example, on a screen with density 2.0 this gives 300 px.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, this.getResources().getDisplayMetrics());

        // Define spinner contents
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                Stops, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                Stops, R.layout.spinner_item);
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner1.setAdapter(adapter);
        spinner2.setAdapter(adapter2);

        // Choosing a departure station stops the countdown and rebuilds the table. It restarts the
        // clock only in live mode, because other modes hide it.
        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,long id) {
                fromIndex = position;
                fromStation = train_stops[fromIndex];
                stopClock();
                update();
                if (howIndex == 0)
                    initClock();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        LinearLayout stationsView = findViewById(R.id.stationsView);
        ViewGroup.LayoutParams params = stationsView.getLayoutParams();
        // Landscape has a third, half-width train-number column, so the header spans 2.5 column
        // widths and gets its own train-number label. Portrait spans two columns.
        if (MainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int)(width * 2.5);
            TextView tv = new TextView(this);
            tv.setText(R.string.train_num);
            tv.setWidth((int)(width * 0.5));
            tv.setGravity(Gravity.CENTER);
            if (styleOption.equals("Display Board"))
             tv.setTextColor(getResources().getColor(R.color.White));
            else
                tv.setTextColor(getResources().getColor(R.color.Blue));

            tv.setPadding(leftMargin, 8, 8, 8);
            stationsView.addView(tv);
        }
        else {
            params.width = (width * 2);
            stationsView.setLayoutParams(params);
        }

        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,long id) {
                toIndex = position;
                toStation = train_stops[toIndex];
                stopClock();
                update();
                if (howIndex == 0)
                    initClock();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        refreshButton.setOnClickListener(refreshListener);

        // The schedule is read on a worker thread while this dialog is shown; view work is posted
        // to the UI thread through runOnUiThread.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        new Thread(new Runnable() {
            public void run() {
                CreateSchedule();

                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Reapplies preferences and spinner selections after loading, then update
                        // draws the table from the freshly built schedule.
                        updateFromPref();
                        update();
                        showHint();
                    }
                });

                dialog.dismiss();
            }
        }).start();
    }

    /**
     * Opens weekday, Saturday and Sunday CSV assets for each direction and hands all six readers
     * to Bnsf. If an open fails, the error is logged and the readers not yet opened stay null when
     * they are passed on. Each call replaces the schedule field with a new object.
     */
    private void CreateSchedule() {
        BufferedReader inbound = null;
        BufferedReader inboundSat = null;
        BufferedReader inboundSun = null;
        BufferedReader outbound = null;
        BufferedReader outboundSat = null;
        BufferedReader outboundSun = null;

        try {
            inbound = new BufferedReader(new InputStreamReader(getAssets().open("f_inbound.csv"), "UTF-8"));
            inboundSat = new BufferedReader(new InputStreamReader(getAssets().open("f_inboundSat.csv"), "UTF-8"));
            inboundSun = new BufferedReader(new InputStreamReader(getAssets().open("f_inboundSun.csv"), "UTF-8"));

            outbound = new BufferedReader(new InputStreamReader(getAssets().open("f_outbound.csv"), "UTF-8"));
            outboundSat = new BufferedReader(new InputStreamReader(getAssets().open("f_outboundSat.csv"), "UTF-8"));
            outboundSun = new BufferedReader(new InputStreamReader(getAssets().open("f_outboundSun.csv"), "UTF-8"));
        } catch (IOException e) {
            Log.d("university", e.getMessage());
        }

        schedule = new Bnsf(inbound, inboundSat, inboundSun, outbound, outboundSat, outboundSun);
    }

    /**
     * Builds a themed dialog with a "don't show again" checkbox. It is shown only when the stored
     * "show_hint" value is exactly "Show", and a missing key reads as "Do Not Show".
     */
    private void showHint() {
        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.AppDialogTheme );
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = LayoutInflater.from(ctw);
        View checkboxLayout = inflater.inflate(R.layout.checkbox, null);
        dontShowAgain = checkboxLayout.findViewById(R.id.skip);

        builder.setIcon(R.drawable.ic_launcher);
        builder.setView(checkboxLayout);
        builder.setTitle(R.string.app_title);
        String message = "Touch a station sign to change destinations.<br/><br/>" +
                         "Change your train line in Settings.<br/><br/>" +
                         "Touch a time to show train number and stops.";
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A checked box stores "Do Not Show"; an unchecked box stores "Show", so
                        // the dialog appears again on the next call.
                        String checkBoxResult = dontShowAgain.isChecked() ?
                                "Do Not Show" : "Show" ;

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("show_hint", checkBoxResult);
                        editor.commit();
                    }
                });
        if (prefs.getString("show_hint","Do Not Show").equals("Show"))
            builder.show();
    }
    /**
     * Starts a countdown from now to earliestTrain. If earliestTrain is null, calling getTime on
     * it throws, and the catch shows the last-train message instead of a countdown.
     */
    void initClock() {
        if (ct != null) {
            ct.cancel();
        }

        cal = Calendar.getInstance();

        try {
            mSecInFuture = mSecondsBetweenTimes(cal.getTime(), earliestTrain);
        }
        catch (Exception e)  {
            lastTrainGone();
            return;
        }

        // Ticks once per 1000 ms. The clock text is white by default, or black in Classic style
        // with bTheme set. It turns gray between 5 and 15 minutes (both exclusive) and red at 5
        // minutes or less; for example, 299 s left is red.
        ct = new MyCountDownTimer(mSecInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                long lTime =  millisUntilFinished / 1000 ;
                if (styleOption.equals("Classic")) {
                    clock.setTextColor(Color.BLACK);
                    if (!bTheme)
                        clock.setTextColor(Color.WHITE);
                } else
                    clock.setTextColor(Color.WHITE);

                if ((lTime < 60 * 15) && (lTime > 60 * 5))
                    clock.setTextColor(Color.GRAY);
                if (lTime <= 60 * 5) {
                    clock.setTextColor(Color.RED);
                }
                // Splits whole seconds into h:m:s; for example, 3725 s gives 3725/3600=1,
                // (3725%3600)/60=2 and 3725%60=5, shown as 01:02:05.
                clock.setText(String.format("%02d:%02d:%02d", lTime/3600, (lTime%3600)/60, lTime%60));
            }
            // When the timer reaches zero, the table is rebuilt so that earliestTrain moves to the
            // next departure. A -1 result (no route or no trains) leaves the clock stopped. update
            // also resets cal to now, so the new interval is measured from the rebuild.
            public void onFinish() {
                if (update() == -1)
                    return;
                try {
                    mSecInFuture = mSecondsBetweenTimes(cal.getTime(), earliestTrain);
                }
                catch (Exception e)  {
                    lastTrainGone();
                    return;
                }

                // Reuses the same timer with the new interval, unless stopClock has cleared ct in
                // the meantime.
                if (ct != null) {
                    ct.setMillisInFuture(mSecInFuture);
                    ct.start();
                }
            }
        }.start();
    }
    /**
     * Resets the display to dashes and nulls ct, so that onFinish will not restart a timer that
     * was stopped.
     */
    private void stopClock() {
        if (ct != null) {
            clock.setText("--:--:--");
            ct.cancel();
            ct = null;
        }
    }
    @Override
    protected void onDestroy() {
        stopClock();
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        // The countdown stops while the activity is hidden, and the current station pair is saved
        // for the current half of the day.
        stopClock();
        saveStations();
        super.onStop();
    }
    @Override
    protected void onRestart() {
        // Restarts the countdown stopped in onStop, but only in live mode, after redrawing against
        // the current time.
        if (howIndex == 0) {
            update();
            initClock();
        }
        super.onRestart();
    }

    /**
     * Rebuilds the table and heading for the selected pair and mode. Returns -1 when views, the
     * schedule or the heading texts are not ready, when both stations are the same, or when no
     * train matches; otherwise returns 0.
     */
    int update() {
        if (tl == null) {
            return -1;
        }

        if (clock == null) {
            return -1;
        }

        if (schedule == null) {
            return -1;
        }

        if (howText == null) {
            return -1;
        }

        tl.removeAllViewsInLayout();
        clock.setVisibility(View.VISIBLE);
        if (howIndex != 0)
            clock.setVisibility(View.GONE);

        // Same station at both ends: the lists are emptied so that the train menu finds nothing,
        // and the clock is hidden.
        if (fromIndex == toIndex) {
            if (departArriveList != null)
                departArriveList.clear();
            if (inMotionList != null)
                inMotionList.clear();
            clock.setVisibility(View.GONE);
            return -1;
        }

        // get all the leaving times
        cal = Calendar.getInstance();
        schedule.populateLeaveTimes(cal);
        // Cleared so that only departures from this rebuild can become earliestTrain.
        departList.clear();
        if (howIndex == 0) {
            tvHowText.setText(howText[howIndex]);
            isRefresh = true;
        }
        else {
            tvHowText.setText(howText[howIndex]);
            isRefresh = false;
            showRefreshButton(true);
        }

        if (styleOption.equals("Display Board")) {
            tvHowText.setTextColor(Color.WHITE);
            clock.setTypeface(font);
            clock.setTextSize(clockTextSize - 4);
        }
        else {
            if (bTheme)
                tvHowText.setTextColor(Color.BLACK);
            else
                tvHowText.setTextColor(Color.WHITE);
            clock.setTypeface(null);
            clock.setTextSize(clockTextSize);
        }

        // howIndex selects live mode or a full-day list. When the list is non-empty, earliestTrain
        // first comes from the schedule and is then replaced below by the minimum of the rows
        // actually drawn, which respects the Express Only filter.
        departArriveList =  schedule.nextTrain(cal, fromIndex, toIndex, howIndex);
        if (departArriveList.size() > 0) {
            earliestTrain = schedule.getEarliestTrainTime();
            if (earliestTrain != null) {
                showRefreshButton(false);
            }

            inMotionList = schedule.getInMotionList();

            grayCount = 0;

            int index = 0;
            // position of the last departed (gray) row in the list
            int grayIndex = 0;
            // index counts every entry, including skipped ones, so grayIndex is the 1-based list
            // position of the last departed row.
            for (DepartArrive dt : departArriveList) {
                index++;
                if (trainOption.equals("Express Only") && !dt.express)
                    continue;
                if (addTimes(dt.express, dt.depart, dt.arrive, dt.getIndex(), dt.TrainNumber)) {
                    grayCount++;
                    grayIndex = index;
                }
            }
            // No future row was drawn, so earliestTrain stays null and initClock shows the
            // last-train message.
            if (departList.size() == 0)
               earliestTrain = null;
            else  {
                try {
                    earliestTrain = Collections.min(departList);
                }
                catch (Exception e) {
                    String text = departList.toString();
                    Log.wtf("bad data", text);
                }
                if (earliestTrain != null) {
                    showRefreshButton(false);
                }
            }

            // Scrolls past departed rows; for example, 6 gray rows give 16*(6-2)=64 px down, and
            // fewer than 2 gray rows give a negative offset that scrolls up.
            int offset = textSize * (grayCount - 2);
            sv.smoothScrollBy(0, offset);

            if (howIndex == 0) {
                // Runs only when entries remain after the last departed row. It formats
                // earliestTrain as "h:mm a" (for example, "7:05 AM") and looks for the entry whose
                // depart text is exactly that string, to decide whether the heading should say
                // express.
                if (departArriveList.size() > grayIndex+1) {
                    SimpleDateFormat format1 = new SimpleDateFormat("h:mm a");
                    DepartArrive stops = null;
                    if (earliestTrain == null) {
                        // With Express Only set, a null earliestTrain can mean that only local
                        // trains remain, so the user is told why nothing is counted down.
                        if (trainOption.equals("Express Only"))
                            showToast("The app is set to only show Express Trains");
                        return 0;
                    }
                    String formattedDate = format1.format(earliestTrain);
                    for (DepartArrive dt : departArriveList) {
                        if (dt.depart.equals(formattedDate))
                        {
                            stops = dt;
                            break;
                        }
                    }
                    if (stops != null && stops.express) {
                        tvHowText.setText("Next Express Train");
                    }
                    else
                        tvHowText.setText(howText[howIndex]);
                }
                else
                    tvHowText.setText(howText[howIndex]);
                isRefresh = true;
            }
            else {
                tvHowText.setText(howText[howIndex]);
                isRefresh = false;
                showRefreshButton(true);
            }

            if (bTheme)
                setTheme(R.style.AppTheme);
            else
                setTheme(R.style.AppTheme2);
            return 0;
        }
        else { // No match found

            // A placeholder row with index -1, which rowClickListener ignores. "No Train" starts
            // with "N" and "Today" with "T", so addTimes adds no leading zero.
            addTimes(false, "No Train", "Today", -1, "");
            clock.setVisibility(View.GONE);
            return -1;
        }
    }

    /**
     * Preferences hold numbers as strings; a missing key reads as 0, and non-numeric text throws
     * NumberFormatException.
     */
    int getPrefByKey(String key) {
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    /**
     * Reads the line preference, rebuilds the schedule, and fixes Stops to the BNSF station array.
     * It then picks the morning or evening station pair by the current AM/PM and applies the theme
     * preference.
     */
    void GetDefaults() {
        // read user preferences
        MetraLine = Integer.parseInt(prefs.getString("train_line", "1"));
        CreateSchedule();
        Stops = R.array.stops_bnsf;

        morningFrom = getPrefByKey("morning_from");
        morningTo = getPrefByKey("morning_to");
        eveningFrom = getPrefByKey("evening_from");
        eveningTo = getPrefByKey("evening_to");
        // Index of the last station; for example, 27 names give 26.
        int stopCount = getResources().getStringArray(Stops).length - 1;

        train_stops = getResources().getStringArray(Stops);
        Calendar c = Calendar.getInstance();
        int am_pm = c.get(Calendar.AM_PM);
        String index = Integer.toString(stopCount);
        // With nothing saved, mornings default to first station to last station (0 to 26 in the
        // example) and evenings to last station to first (26 to 0).
        if (morningFrom == 0 && morningTo == 0){
            morningTo = stopCount;
        }
        if (eveningFrom == 0 && eveningTo == 0){
            eveningFrom = stopCount;
        }
        if (am_pm == Calendar.AM) {
            fromIndex = morningFrom;
            toIndex = morningTo;
        } else {
            fromIndex = eveningFrom;
            toIndex = eveningTo;
        }
        bTheme = prefs.getBoolean("theme",false);
        if (bTheme)
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppTheme2);
    }

    /**
     * Rebuilds the schedule and defaults, applies the display style to the background and heading
     * colour, and resets both spinner adapters. Their selections are then restored from fromIndex
     * and toIndex.
     */
    void updateFromPref() {
        GetDefaults();

        styleOption = prefs.getString("display_style", "Classic");

        if (styleOption.equals("Display Board")) {
            theLayout.setBackgroundResource(R.drawable.black_cell);
            tvHowText.setTextColor(Color.BLACK);
        } else {
            if (bTheme) {
                theLayout.setBackgroundResource(R.drawable.white_cell);
                tvHowText.setTextColor(Color.BLACK);
            } else {
                theLayout.setBackgroundResource(R.drawable.black_cell);
                tvHowText.setTextColor(Color.WHITE);
            }
        }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                Stops, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                Stops, R.layout.spinner_item);
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner1.setAdapter(adapter);
        spinner2.setAdapter(adapter2);

        spinner1.setSelection(fromIndex);
        spinner2.setSelection(toIndex);

        trainOption = prefs.getString("train_type", "All Trains");
    }

    /**
     * Appends one row of departure, arrival and (in landscape only) train number. Returns true
     * when the departure is before cal, meaning the row is drawn gray. A future departure is added
     * to departList, and a departure that createDate cannot parse is neither grayed nor added.
     */
    boolean addTimes(boolean Express, String depart, String arrive, int index, String trainNum) {
        // create table row
        TableRow tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        boolean isGray = false;

        /* Create a TextView */
        TextView label = new TextView(this);
        label.setBackgroundResource(R.drawable.cell_shape);

        Date departureDate = schedule.createDate(depart);
        if (departureDate != null && departureDate.before(cal.getTime())) {
            label.setBackgroundResource(R.drawable.gray_cell);
            label.setTextColor(Color.DKGRAY);
            isGray = true;
        } else {
            if (departureDate != null)
                departList.add(departureDate);
            if (styleOption.equals("Display Board")) {
                label.setBackgroundResource(R.drawable.dark_cell);
                label.setTextColor(Color.YELLOW);
            } else
                label.setTextColor(Color.BLACK);
        }
        label.setPadding(leftMargin, 8, 8, 8);

        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Pads single-digit hours so that columns line up: "7:05" becomes "07:05", while "10:",
        // "11:" and "12:" times and the "No Train" placeholder are kept as they are.
        label.setText(depart.startsWith("10:") || depart.startsWith("11:") || depart.startsWith("12:") || depart.startsWith("N") ? depart : "0" + depart);
        if (styleOption.equals("Display Board"))
            label.setTypeface(font);

        // Express red replaces the earlier text colour, including the gray colour on departed
        // rows.
        if (Express) {
            label.setTextColor(Color.RED);
        }
        tr.addView(label);
        label.setWidth(width);

        // Create a TextView
        label = new TextView(this);
        label.setBackgroundResource(R.drawable.cell_shape);

        if (isGray) {
            label.setBackgroundResource(R.drawable.gray_cell);
            label.setTextColor(Color.DKGRAY);
        }
        else {
            if (styleOption.equals("Display Board")) {
                label.setBackgroundResource(R.drawable.dark_cell);
                label.setTextColor(Color.YELLOW);
            } else
                label.setTextColor(Color.BLACK);
        }

        // The same padding rule as the departure cell; the "T" test keeps the "Today" placeholder
        // unpadded.
        label.setText(arrive.startsWith("10:") || arrive.startsWith("11:") || arrive.startsWith("12:") || arrive.startsWith("T")? arrive : "0" + arrive);
        if (styleOption.equals("Display Board"))
            label.setTypeface(font);
        label.setPadding(leftMargin, 8, 8, 8);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (Express) {
            label.setTextColor(Color.RED);
        }
        tr.addView(label);

        label.setWidth(width);

        label = new TextView(this);
        label.setBackgroundResource(R.drawable.cell_shape);
        if (isGray) {
            label.setBackgroundResource(R.drawable.gray_cell);
            label.setTextColor(Color.DKGRAY);
        }
        else {
            if (styleOption.equals("Display Board")) {
                label.setBackgroundResource(R.drawable.dark_cell);
                label.setTextColor(Color.YELLOW);
            } else
                label.setTextColor(Color.BLACK);
        }
        label.setPadding(leftMargin, 8, 8, 8);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (Express) {
            label.setTextColor(Color.RED);
        }
        label.setText(trainNum);
        label.setWidth(width/2);
        label.setPadding(leftMargin, 8, 8, 8);
        // The number cell is added only in landscape, matching the extra header label set up in
        // onCreate.
        if (MainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (styleOption.equals("Display Board"))
                label.setTypeface(font);
            tr.addView(label);
        }
        // The row id carries the entry's index, which rowClickListener hands to FigureOutStops;
        // the placeholder row uses -1.
        tr.setId(index);
        tr.setOnClickListener(rowClickListener);

        // add the TableRow to the TableLayout
        tl.addView(tr, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return isGray;
    }
    // message
    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Truncates each time to whole minutes before subtracting; for example, 10:00:59 to 10:02:00
     * gives 2, not 1.
     */
    int minutesBetweenTimes(Date d1, Date d2) {
        return (int) (d2.getTime()/(60*1000) -  d1.getTime()/(60*1000));
    }
    /**
     * Negative when d2 is before d1, so a countdown target that has already passed gives a
     * negative interval.
     */
    long mSecondsBetweenTimes(Date d1, Date d2) {
        return (d2.getTime() -  d1.getTime());
    }

    /**
     * Lists the full-day choices with nothing preselected. Choice n is stored as howIndex n+1 so
     * that 0 stays reserved for live mode.
     */
    void showFullSchedule() {
        final int mSelectedIndex = -1;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.full_schedule);

        // Specify the list array, the items to be selected by default (null for none),
        // and the listener through which to receive callbacks when items are selected
        builder.setSingleChoiceItems(R.array.full_day, mSelectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        howIndex = which+1;
                        update();
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Outside live mode, the button reads OK and returns to live mode. In either case it redraws
     * and restarts the countdown, and the midnight hint appears only when live mode ends with no
     * next train.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isRefresh)
                howIndex = 0;
            update();
            initClock();
            if (isRefresh && earliestTrain == null)
                showToast("Please hit refresh after midnight.");
        }
    };
    /**
     * Asks the schedule to work out stops and times for the tapped row's index. The results are
     * read from the schedule's fields into the detail screen's extras, and the lists are cleared
     * on return in onActivityResult.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == -1) // no train
                return;
            Intent myIntent = new Intent(MainActivity.this, DetailsActivity.class);

            schedule.FigureOutStops(fromIndex, toIndex, id, howIndex, getResources().getStringArray(R.array.stops_bnsf));
            myIntent.putExtra("TrainNumber", schedule.trainNumber);
            myIntent.putExtra("Stations", schedule.stopsList);
            myIntent.putExtra("Times", schedule.timesList);

            MainActivity.this.startActivityForResult(myIntent, DETAIL_ACTIVITY);
        }
    };

    private void saveStations() {
        // The "a" pattern in Locale.US yields "AM" or "PM", so the comparison below does not
        // depend on the device language.
        SimpleDateFormat format1 = new SimpleDateFormat("a", Locale.US);
        String formattedDate = format1.format(new Date());

        SharedPreferences.Editor editor = prefs.edit();

        int from = spinner1.getSelectedItemPosition();
        int to = spinner2.getSelectedItemPosition();
        String fromStr = Integer.toString(from);
        String toStr = Integer.toString(to);
        // Saves the current pair for this half of the day and its reverse for the other half; for
        // example, a morning trip from 3 to 0 also stores an evening trip from 0 to 3.
        if (formattedDate.equals("AM")) {
            editor.putString("morning_from", fromStr);
            editor.putString("morning_to", toStr);
            editor.putString("evening_from", toStr);
            editor.putString("evening_to", fromStr);
            morningFrom = from;
            morningTo = to;
        }
        else {
            editor.putString("evening_from", fromStr);
            editor.putString("evening_to", toStr);
            morningFrom = to;
            morningTo = from;
            editor.putString("morning_from", toStr);
            editor.putString("morning_to", fromStr);
        }
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            // After Settings closes, preferences, spinners, table and hint are reapplied, and the
            // clock is restarted only in live mode.
            case PREF_ACTIVITY:
                updateFromPref();
                update();
                showHint();
                if (howIndex == 0)
                    initClock();
                break;
            case TEN_RIDE_ACTIVITY:
                break;
            case DETAIL_ACTIVITY:
                schedule.ClearLists();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a minute-based progress bar for an in-motion train: the maximum is the travel time and
     * the starting value is the minutes since departure. For example, departing 7:00, arriving
     * 7:45 and opened at 7:10 gives a maximum of 45 and progress 10.
     */
    void inMotionDialog(int id){
        Date currentDate = Calendar.getInstance().getTime();
        DepartArrive stops = inMotionList.get(id);
        Date departDate = schedule.createDate(stops.depart);
        Date arriveDate = schedule.createDate(stops.arrive);
        int elapsedTime = minutesBetweenTimes(departDate, currentDate);
        int travelTime = minutesBetweenTimes(departDate, arriveDate);
        final ProgressDialog barProgressDialog = new ProgressDialog(this);

        barProgressDialog.setTitle(stops.depart + " Train");
        barProgressDialog.setMessage(fromStation + " to " + toStation + " (" + travelTime + " minutes)");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        barProgressDialog.setIndeterminate(false);
        barProgressDialog.setMax(travelTime);
        barProgressDialog.show();
        barProgressDialog.setIcon(R.drawable.ic_launcher);

       // Loops while the dialog is showing. Each pass posts a one-step increment to the Handler
       // created in onCreate and then sleeps one minute, dismissing the dialog once progress
       // equals the maximum. Any exception ends the loop silently.
       new Thread(new Runnable() {
          public void run() {
             try {
                barProgressDialog.setProgress(elapsedTime);
                while (barProgressDialog.isShowing()) {
                   updateBarHandler.post(new Runnable() {
                        public void run() {
                           barProgressDialog.incrementProgressBy(1);
                        }
                    });
                   if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
                       barProgressDialog.dismiss();
                   }
                   Thread.sleep(60 * 1000);
                }
              } catch (Exception e) { }
           }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void lastTrainGone() {
        clock.setText(R.string.last_train_gone);
        showRefreshButton(true);
    }

    /**
     * Shows or hides the whole button area. The label is set to refresh when shown and is then
     * overridden with OK whenever isRefresh is false.
     */
    private void showRefreshButton(boolean show) {
        if (show) {
            refreshButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            refreshButton.setText(R.string.refresh);
        }
        else {
            refreshButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        if (!isRefresh)
            refreshButton.setText(R.string.OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.train:
                // Redraws first so that inMotionList reflects the current time. No moving trains
                // brings up an explanatory alert, one train opens its progress directly, and
                // several trains offer a picker whose position indexes inMotionList.
                update();
                int numItems = 0;
                if (inMotionList != null)
                    numItems = inMotionList.size();
                if (numItems == 0) {
                    StringBuffer sb = new StringBuffer();

                    String earliestString = "No trains until next day.";
                    if (schedule.getEarliestTrainTime() != null) {
                        SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a");
                        String formattedDate = format1.format(schedule.getEarliestTrainTime());
                        earliestString = "The next train arrives at " + formattedDate;
                    }

                    sb.append("There are no trains in motion ");
                    sb.append("from " + fromStation + " to "+ toStation);
                    if (departArriveList != null && departArriveList.size() > 0) {
                        sb.append(" at this time.  ");
                        sb.append(earliestString);
                        sb.append(".");
                    }
                    else
                        sb.append(".");

                    if (schedule.getEarliestTrainTime() == null)
                        showToast("No trains until next day.");

                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("No Train");
                    alertDialog.setMessage(sb.toString());
                    alertDialog.show();

                    break;
                } else if (numItems == 1) {
                    inMotionDialog(0);
                    break;
                }
                else if (numItems > 1) {
                    final String name[] = new String[inMotionList.size()];
                    for (int scan = 0; scan < inMotionList.size(); scan++)
                        name[scan] = inMotionList.get(scan).toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Which train did you board?");
                    builder.setSingleChoiceItems(name, -1,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    inMotionDialog(item);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                }
                break;
            case R.id.menu_settings:
                Intent mIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(mIntent, PREF_ACTIVITY);
                break;
            case R.id.menu_tenride:
                Intent tenRideIntent = new Intent(this, TenRideOrMonthlyActivity.class);
                // Passes the schedule's distance between the selected stations to the ticket
                // screen.
                tenRideIntent.putExtra("dist", schedule.getDistance(fromIndex, toIndex));
                startActivityForResult(tenRideIntent, TEN_RIDE_ACTIVITY);
                break;
            case R.id.menu_about:
                String releaseDate = "Apr 28, 2024";

                // Passes the credit and release strings, both spinner positions and the line
                // preference to AboutDialog.
                AboutDialog.create(this,  "Jordan Pike", releaseDate, spinner1.getSelectedItemPosition(), spinner2.getSelectedItemPosition(), MetraLine).show();
                break;
            case R.id.menu_reverse:
                // Swaps the direction, redraws, and then moves both spinners to match the swapped
                // indices.
                int intTemp = toIndex;
                toIndex = fromIndex;
                fromIndex = intTemp;
                stopClock();
                update();
                spinner1.setSelection(fromIndex);
                spinner2.setSelection(toIndex);
                if (howIndex == 0)
                    initClock();
                break;
            case R.id.menu_fullday:
                showFullSchedule();
                break;
        }

        return true;
    }
}
