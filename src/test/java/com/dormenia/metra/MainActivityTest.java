/*
 * Robolectric tests of MainActivity's live timetable screen. Each test writes any preferences
 * first, then pins the wall clock with Launch.fixClock, then starts the launcher activity, so
 * onCreate reads both. The tests then drive the station pickers, menu items and dialogs. They
 * check table rows, text colours, the countdown text, dialogs and stored preferences. Launch.tick
 * follows every picker change, because the table and countdown only follow once the listeners run
 * on the main looper. One test runs MyCountDownTimer on its own, with no activity.
 */
package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One table row per train listed for the chosen pair.
     */
    private static int rows(MainActivity main) {
        return ((TableLayout) main.findViewById(R.id.tableLayout)).getChildCount();
    }

    /** Job 1: a weekday morning lists the weekday trains from the first stop to the last. */
    @Test
    public void launchListsTodaysTrainsWithCountdown() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        assertEquals("Aurora", main.spinner1.getSelectedItem());
        assertEquals("Chicago Union Station", main.spinner2.getSelectedItem());
        assertEquals(24, rows(main));
        assertEquals("04:30 AM", Launch.cell(main, R.id.tableLayout, 0, 0));
        assertEquals("05:45 AM", Launch.cell(main, R.id.tableLayout, 0, 1));
        // At 10:00 the rows before row 10 have left; row 10 is the 10:30 AM train the countdown
        // targets. These colours are pinned by row position, so a timetable change moves them.
        assertEquals(Color.DKGRAY, Launch.cellView(main, R.id.tableLayout, 9, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, Launch.cellView(main, R.id.tableLayout, 10, 0).getCurrentTextColor());
        assertEquals(Color.RED, Launch.cellView(main, R.id.tableLayout, 7, 0).getCurrentTextColor());
        Launch.tick();
        // Next train at 10:30 less 10:00 and one looper second leaves 29 whole minutes; the
        // seconds vary with real time elapsed, so only they are left free.
        assertTrue(main.clock.getText().toString(), main.clock.getText().toString().matches("00:29:\\d\\d"));
    }

    /** The countdown stops for good when its own tick cancels it. */
    @Test
    public void countdownCancelledFromItsTickStops() {
        // A two-slot array lets the anonymous timer count onTick in slot 0 and onFinish in slot 1
        // from inside its methods.
        final int[] calls = new int[2];
        new MyCountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                calls[0]++;
                cancel();
            }
            public void onFinish() {
                calls[1]++;
            }
        }.start();
        // Ten seconds is twice the 5000 ms run, so onFinish would have fired had the cancel from
        // the first tick not held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }

    /** Job 2: the list and the clock follow the pickers; the same station twice shows nothing. */
    @Test
    public void choosingStationsFollowsThePair() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        main.spinner1.setSelection(3);
        main.spinner2.setSelection(12);
        Launch.tick();
        // express trains pass Western Springs, so only the 20 locals stop at both
        assertEquals(20, rows(main));
        // Only trains with a time at both stations are listed, so the first row is the first
        // local, not the first train from the origin.
        assertEquals("04:39 AM", Launch.cell(main, R.id.tableLayout, 0, 0));
        assertEquals("05:06 AM", Launch.cell(main, R.id.tableLayout, 0, 1));
        assertTrue(main.clock.getText().toString().startsWith("00:38:"));
        // Both pickers now hold index 3: the list empties and the countdown is hidden instead of
        // counting to nothing.
        main.spinner2.setSelection(3);
        Launch.tick();
        assertEquals(0, rows(main));
        assertEquals(View.GONE, main.clock.getVisibility());
    }

    /** Job 3: reverse swaps the pickers and lists the outbound trains. */
    @Test
    public void reverseSwapsTheTrip() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(R.id.menu_reverse);
        Launch.tick();
        assertEquals("Chicago Union Station", main.spinner1.getSelectedItem());
        assertEquals("Aurora", main.spinner2.getSelectedItem());
        // The outbound table for this pair lists 25 trains against the 24 inbound ones.
        assertEquals(25, rows(main));
        assertEquals("05:40 AM", Launch.cell(main, R.id.tableLayout, 0, 0));
        assertEquals("06:55 AM", Launch.cell(main, R.id.tableLayout, 0, 1));
    }

    /** Job 4: a full-day schedule hides the clock; its OK button brings back the live view. */
    @Test
    public void fullDayScheduleAndBack() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(R.id.menu_fullday);
        // Item 1 of the day-kind dialog is Saturday. It gives the 9 trains that ScheduleTest also
        // finds in the Saturday table.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Saturday Schedule", main.tvHowText.getText().toString());
        assertEquals(9, rows(main));
        assertEquals("06:30 AM", Launch.cell(main, R.id.tableLayout, 0, 0));
        assertEquals(View.GONE, main.clock.getVisibility());
        assertEquals(View.VISIBLE, main.refreshButton.getVisibility());
        assertEquals("OK", main.refreshButton.getText().toString());
        // OK rebuilds the live list for today and swaps the button back for the countdown.
        main.refreshButton.performClick();
        assertEquals("Next Train", main.tvHowText.getText().toString());
        assertEquals(24, rows(main));
        assertEquals(View.VISIBLE, main.clock.getVisibility());
        assertEquals(View.GONE, main.refreshButton.getVisibility());
    }

    /** Job 5: with no train left today the clock says so and Refresh asks to wait for midnight. */
    @Test
    public void afterTheLastTrainRefreshSaysWaitForMidnight() {
        Launch.fixClock(Calendar.SUNDAY, 23, 50);
        MainActivity main = Launch.main();
        // At night the saved pair comes back reversed, so the trip leaves from the city.
        assertEquals("Chicago Union Station", main.spinner1.getSelectedItem());
        assertEquals(6, rows(main));
        assertEquals("Last train has left", main.clock.getText().toString());
        assertEquals(View.VISIBLE, main.refreshButton.getVisibility());
        assertEquals("Refresh", main.refreshButton.getText().toString());
        // With no train left today, Refresh only shows a toast and leaves the clock text as it
        // was.
        main.refreshButton.performClick();
        assertEquals("Please hit refresh after midnight.", ShadowToast.getTextOfLatestToast());
        assertEquals("Last train has left", main.clock.getText().toString());
    }

    /** Job 7: several trains in motion offer a choice and then the trip's progress; none names the next one. */
    @Test
    public void trainsInMotion() throws InterruptedException {
        Launch.fixClock(Calendar.WEDNESDAY, 7, 50);
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(R.id.train);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Which train did you board?", shadowOf(choice).getTitle().toString());
        // Each choice is labelled departure - arrival, with (E) marking an express.
        assertEquals("7:45 AM - 8:35 AM (E)", shadowOf(choice).getItems()[1].toString());
        shadowOf(choice).clickOnItem(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aurora to Chicago Union Station (75 minutes)", shadowOf(progress).getMessage().toString());
        assertEquals(75, progress.getMax());
        // The bar is polled for up to 300 × 10 ms without idling the looper. The exact check then
        // requires it to stop at 35, not pass it.
        for (int i = 0; i < 300 && progress.getProgress() < 35; i++)
            Thread.sleep(10);
        assertEquals(35, progress.getProgress());

        // With Route 59 as destination no train is under way at 7:50. The message names the next
        // arrival instead.
        main.spinner2.setSelection(1);
        Launch.tick();
        shadowOf(main).clickMenuItem(R.id.train);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Train", shadowOf(none).getTitle().toString());
        assertEquals("There are no trains in motion from Aurora to Route 59 at this time.  "
                + "The next train arrives at 08:15 AM.", shadowOf(none).getMessage().toString());
    }

    /** A pair saved as the same station twice gives no list; the train menu still answers. */
    @Test
    public void trainMenuWithTheSameStationSaved() {
        // The saved pair is read at start because it is written before launch; at 10:00 the
        // morning keys apply. Index 3 twice gives an empty list, and the reply then leaves out any
        // next-train sentence.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("morning_from", "3").putString("morning_to", "3").commit();
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(R.id.train);
        assertEquals("There are no trains in motion from Lisle to Lisle.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Job 10: the About box shows the manifest's version, the author and the timetable date. */
    @Test
    public void aboutShowsVersion() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About BNSF Line Timetable", shadowOf(about).getTitle().toString());
        String text = ((TextView) shadowOf(about).getView()).getText().toString();
        // Only the opening lines are pinned exactly. The timetable line may sit anywhere after
        // them.
        assertTrue(text, text.startsWith("Version: 2.2.21\nWritten by Jordan Pike\nApr 28, 2024"));
        assertTrue(text, text.contains("Based on Timetable Effective 4/29/2024"));
    }

    /** Job 11: the hint shows at start when set to "Show"; its box stores "Do Not Show". */
    @Test
    public void hintDontShowAgain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("show_hint", "Show").commit();
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("BNSF Line Timetable", shadowOf(hint).getTitle().toString());
        // Ticking the box alone stores nothing; the positive button does.
        hint.findViewById(R.id.skip).performClick();
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the button's queued work finish before the stored value is read.
        Launch.idle();
        assertEquals("Do Not Show", main.prefs.getString("show_hint", null));
    }

    /** Job 12: the pair chosen in the morning comes back reversed in the evening, whatever the device's language. */
    @Test
    public void remembersStationsByTimeOfDay() {
        // A Spanish locale changes the shown station names. The saved pair must still map back to
        // the same stations.
        RuntimeEnvironment.setQualifiers("es-rES");
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        main.spinner1.setSelection(2);
        // The morning pair is Naperville (index 2) to Berwyn (index 20).
        main.spinner2.setSelection(20);
        Launch.tick();
        // Taking the first activity down to destroy comes before the relaunch, so whatever it
        // saves on the way down is stored first.
        Launch.controller.pause().stop().destroy();
        // At 18:00 the evening pair is read: the morning trip reversed, Berwyn to Naperville.
        Launch.fixClock(Calendar.WEDNESDAY, 18, 0);
        main = Launch.main();
        assertEquals("Berwyn", main.spinner1.getSelectedItem());
        assertEquals("Naperville", main.spinner2.getSelectedItem());
    }

    /** Job 15: in landscape a train-number column stands beside the times, under its header. */
    @Test
    public void landscapeShowsTrainNumbers() {
        RuntimeEnvironment.setQualifiers("+land");
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        LinearLayout stations = main.findViewById(R.id.stationsView);
        // Landscape adds a third header beside the two station headers.
        assertEquals(3, stations.getChildCount());
        assertEquals("Train", ((TextView) stations.getChildAt(2)).getText().toString());
        // Row 10 is the 10:30 AM train from the portrait test; its number fills the added column.
        assertEquals("1220", Launch.cell(main, R.id.tableLayout, 10, 2));
    }
}
