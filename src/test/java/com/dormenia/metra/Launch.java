package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Test helpers: a fixed wall clock, and MainActivity started as the launcher starts it. */
final class Launch {
    private Launch() {
    }

    /**
     * Makes Calendar.getInstance() read the given weekday (the one nearest today) at hour:minute, by
     * a default time zone whose offset moves "now" there.
     */
    static void fixClock(int dayOfWeek, int hour, int minute) {
        Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wall.add(Calendar.DATE, dayOfWeek - wall.get(Calendar.DAY_OF_WEEK));
        wall.set(Calendar.HOUR_OF_DAY, hour);
        wall.set(Calendar.MINUTE, minute);
        wall.set(Calendar.SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - System.currentTimeMillis()), "Fixed"));
    }

    static ActivityController<MainActivity> controller;

    /** Starts the manifest's launcher activity and waits until its loading thread is done. */
    static MainActivity main() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dormenia.metra");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so that layout runs the pickers' listeners and the clock ticks. */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The cell in column col of the table's row. */
    static TextView cellView(Activity activity, int tableId, int row, int col) {
        TableRow tableRow = (TableRow) ((android.view.ViewGroup) activity.findViewById(tableId)).getChildAt(row);
        return (TextView) tableRow.getChildAt(col);
    }

    /** The text of column col of the table's row. */
    static String cell(Activity activity, int tableId, int row, int col) {
        return cellView(activity, tableId, row, col).getText().toString();
    }
}
