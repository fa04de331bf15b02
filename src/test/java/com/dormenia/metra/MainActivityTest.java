package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1: a weekday morning lists the weekday trains from the first stop to the last. */
    @Test
    public void launchListsTodaysTrainsWithCountdown() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        assertEquals("Aurora", main.spinner1.getSelectedItem());
        assertEquals("Chicago Union Station", main.spinner2.getSelectedItem());
        TableLayout table = main.findViewById(R.id.tableLayout);
        assertEquals(24, table.getChildCount());
        assertEquals("04:30 AM", Launch.cell(main, R.id.tableLayout, 0, 0));
        assertEquals("05:45 AM", Launch.cell(main, R.id.tableLayout, 0, 1));
        TextView departed = (TextView) ((TableRow) table.getChildAt(9)).getChildAt(0);
        TextView next = (TextView) ((TableRow) table.getChildAt(10)).getChildAt(0);
        TextView express = (TextView) ((TableRow) table.getChildAt(7)).getChildAt(0);
        assertEquals(Color.DKGRAY, departed.getCurrentTextColor());
        assertEquals(Color.BLACK, next.getCurrentTextColor());
        assertEquals(Color.RED, express.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.clock.getText().toString(), main.clock.getText().toString().matches("00:29:5\\d"));
    }
}
