/*
 * Robolectric tests of the two settings screens. The settings menu in MainActivity starts
 * SettingsActivity for a result. The test builds it from that intent, changes preferences through
 * its fragment, then hands MainActivity RESULT_OK with that intent, so it re-reads the settings. A
 * separate test builds the older PrefActivity alone and checks that its list summaries follow the
 * values.
 */
package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Picks an entry of a list preference through the dialog that touching it opens. */
    private static void choose(PreferenceFragmentCompat fragment, String key, int entry) {
        // Touching a list preference opens its choice dialog, which only appears once the looper
        // runs.
        fragment.findPreference(key).performClick();
        Launch.idle();
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the row's view, so it is built from the list's own adapter.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        // Lets the choice reach the preference before its summary is read.
        Launch.idle();
    }

    /**
     * The started intent is handed back through the one-slot array. receiveResult later needs that
     * same intent to match the request.
     */
    private static PreferenceFragmentCompat openSettings(MainActivity main, Intent[] started) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        started[0] = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started[0]).setup().get();
        // The preference fragment sits in android.R.id.content of SettingsActivity.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Job 8: the settings screen's choices show as summaries and the live view applies them. */
    @Test
    public void settingsApplyOnReturn() {
        // At 6:30 the express-only list keeps earlier morning express trains, some already gone.
        Launch.fixClock(Calendar.WEDNESDAY, 6, 30);
        MainActivity main = Launch.main();
        Intent[] started = new Intent[1];
        PreferenceFragmentCompat fragment = openSettings(main, started);
        Preference trainType = fragment.findPreference("train_type");
        assertEquals("All Trains", trainType.getSummary().toString());
        ((SwitchPreferenceCompat) fragment.findPreference("theme")).performClick();
        choose(fragment, "train_type", 1);
        assertEquals("Express Only", trainType.getSummary().toString());
        // Settings are only applied when the result comes back; until then the main screen keeps
        // its old list.
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        Launch.idle();
        TableLayout table = main.findViewById(R.id.tableLayout);
        // the four morning express trains alone, two of them gone
        assertEquals(4, table.getChildCount());
        // The fourth express is the 7:45 AM train also offered in the trains-in-motion choice.
        assertEquals("07:45 AM", Launch.cell(main, R.id.tableLayout, 3, 0));
        assertEquals(Color.BLACK, main.tvHowText.getCurrentTextColor());
        assertEquals("Next Express Train", main.tvHowText.getText().toString());
        // the settings screen stored the hint's default, "Show", so the hint comes back
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertEquals("BNSF Line Timetable", shadowOf(hint).getTitle().toString());

        fragment = openSettings(main, started);
        // Entry 1 of display_style is Display Board. Its font is then applied to the table cells
        // and the countdown.
        choose(fragment, "display_style", 1);
        assertEquals("Display Board", fragment.findPreference("display_style").getSummary().toString());
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        Launch.idle();
        TextView next = Launch.cellView(main, R.id.tableLayout, 2, 1);
        assertEquals(main.font, next.getTypeface());
        assertEquals(main.font, main.clock.getTypeface());
    }

    /** Job 9: the older settings screen keeps its list summaries in step with the values. */
    @Test
    public void olderSettingsScreenKeepsSummaries() {
        PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class).setup().get();
        android.preference.ListPreference display =
                (android.preference.ListPreference) prefs.findPreference("display_style");
        assertEquals("Classic", display.getSummary().toString());
        // Setting the value through the preference updates both the summary and the stored string.
        display.setValue("Display Board");
        assertEquals("Display Board", display.getSummary().toString());
        assertEquals("Display Board", prefs.preferences.getString("display_style", null));
    }
}
