/*
 * Robolectric tests that pin the wall clock, start MainActivity, touch a row of its timetable and
 * open DetailsActivity from the intent that touch starts for a result. They then check the train
 * title, the table of stops and the total trip time. touchRow is the shared step: the clock must
 * be fixed before Launch.main, because the listed rows depend on the current time.
 */
package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * Fails with a null intent if the click starts no activity for a result. DetailsActivity is
     * built through setup() from that same intent, so it gets the extras MainActivity put there.
     */
    private static DetailsActivity touchRow(MainActivity main, int row) {
        ((TableLayout) main.findViewById(R.id.tableLayout)).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /** Job 6: touching a row shows that train's stops between the stations and the trip's length. */
    @Test
    public void rowShowsTrainDetails() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        main.spinner1.setSelection(10);
        main.spinner2.setSelection(2);
        // Changing the pickers only rebuilds the table once their listeners run, so row 11 is
        // touched after this pass.
        Launch.tick();
        // outbound, Hinsdale to Naperville: the 4:25 PM express stops at Hinsdale, Lisle and Naperville
        DetailsActivity details = touchRow(main, 11);
        assertEquals("Train Number 1223", details.theTitle.getText().toString());
        // One child per stop, here the three stops of the express.
        assertEquals(3, details.tl.getChildCount());
        assertEquals("Hinsdale", Launch.cell(details, R.id.detailTableLayout, 0, 0));
        assertEquals("4:50 PM", Launch.cell(details, R.id.detailTableLayout, 0, 1));
        assertEquals("Lisle", Launch.cell(details, R.id.detailTableLayout, 1, 0));
        // 4:50 PM to 5:07 PM, the times ScheduleTest gives this train, is 17 minutes.
        assertEquals("Total: 17 minutes", details.totalTime.getText().toString());
        details.findViewById(R.id.meaganCancel).performClick();
        assertTrue(details.isFinishing());
    }

    /** A trip that arrives after midnight still counts forward. */
    @Test
    public void totalAcrossMidnight() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        // The pickers are left at their launch pair, so row 23 is the last of the 24 weekday rows
        // listed at 10:00.
        DetailsActivity details = touchRow(Launch.main(), 23);
        assertEquals("Train Number 1246", details.theTitle.getText().toString());
        assertEquals(26, details.tl.getChildCount());
        assertEquals("1:05 AM", Launch.cell(details, R.id.detailTableLayout, 25, 1));
        // The last stop at 1:05 AM less 75 minutes means a departure at 11:50 PM. The arrival is
        // treated as the next day, not as 22 hours earlier.
        assertEquals("Total: 75 minutes", details.totalTime.getText().toString());
    }
}
