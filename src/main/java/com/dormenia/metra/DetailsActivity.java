/*
 * Shows one train's stops and times in a dialog-themed screen. The train number and two parallel
 * lists, station names and times, come from the starting Intent. Each pair becomes a table row,
 * and the first and last times give a trip total in minutes. The theme follows the saved "theme"
 * preference, and the close button returns RESULT_OK.
 */
package com.dormenia.metra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class DetailsActivity extends Activity {
    SharedPreferences preferences;
    TableLayout tl;
    TextView totalTime;
    TextView theTitle;
    ImageButton meaganCloseButton;
    ArrayList<String> stationsList;
    ArrayList<String> timesList;
    /**
     * Left padding of each cell, in pixels.
     */
    private int leftMargin = 20;
    int textSize = 16;
    /**
     * Fixed pixel width of the time column.
     */
    private int width = 280;
    boolean bTheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window is built with it; the same
        // flag later picks the total's text color.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        bTheme = preferences.getBoolean("theme", false);
        if (bTheme) {
            setTheme(R.style.AppDialogTheme);
        } else {
            setTheme(R.style.AppDialogTheme2);
        }
        super.onCreate(savedInstanceState);
        // No Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail);
        tl = findViewById(R.id.detailTableLayout);
        totalTime = findViewById(R.id.totalTime);
        Intent toDetailIntent = getIntent();
        String TrainNumber = toDetailIntent.getStringExtra("TrainNumber");
        String trainTitle = "Train Number " + TrainNumber;
        // Stations and Times are parallel: the i-th time belongs to the i-th station.
        stationsList = toDetailIntent.getStringArrayListExtra("Stations");
        timesList = toDetailIntent.getStringArrayListExtra("Times");
        theTitle = findViewById(R.id.theTitle);
        theTitle.setText(trainTitle);
        meaganCloseButton = findViewById(R.id.meaganCancel);
        meaganCloseButton.setOnClickListener(doneDetail);
        addTimes();
        // Any failure here, such as an empty list or a time not in "hh:mm a" form, leaves the
        // total blank instead of ending the screen.
        try {
            String ft = timesList.get(0);
            String lt = timesList.get(timesList.size() - 1);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            Date d1 = format.parse(ft);
            Date d2 = format.parse(lt);
            totalTime.setText("Total: " + minutesBetweenTimes(d1, d2) + " minutes");
            if (bTheme)
                totalTime.setTextColor(Color.BLACK);
            else
                totalTime.setTextColor(Color.WHITE);
        } catch (Exception e) {
            totalTime.setText("");
        }

    }

    int minutesBetweenTimes(Date d1, Date d2) {
        // Arrival past midnight: move it to the next day
        if (d2.compareTo(d1) < 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(d2);
            c.add(Calendar.DATE, 1);
            d2 = c.getTime();
        }
        // Each time is cut to whole minutes before subtracting. Example: 11:50 PM to 12:20 AM
        // moves the arrival to the next day and gives 30.
        return (int) ((d2.getTime() / 60000) - (d1.getTime() / 60000));
    }


    private View.OnClickListener doneDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands RESULT_OK with no data back to the calling activity.
            setResult(RESULT_OK, null);
            finish();
        }
    };

    private void addTimes() {
        // Builds one row per station and reads times by the same position, so timesList needs at
        // least as many entries as stationsList.
        Iterator<String> sl = stationsList.iterator();
        int iTime = 0;
        while (sl.hasNext()) {
            TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView txtLabel = new TextView(this);
            txtLabel.setBackgroundResource(R.drawable.cell_shape);
            txtLabel.setPadding(leftMargin, 8, 8, 8);
            // Padding is in pixels, while text size is in scale-independent pixels.
            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtLabel.setText(sl.next());
            txtLabel.setTextColor(Color.BLACK);

            TextView txtLabel2 = new TextView(this);
            txtLabel2.setBackgroundResource(R.drawable.cell_shape);
            txtLabel2.setPadding(leftMargin, 8, 8, 8);
            txtLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtLabel2.setText(timesList.get(iTime++));
            txtLabel2.setTextColor(Color.BLACK);
            txtLabel2.setWidth(width);

            row.addView(txtLabel);
            row.addView(txtLabel2);
            tl.addView(row, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
