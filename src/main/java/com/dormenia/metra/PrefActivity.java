/*
 * Shows the options screen and keeps the summaries of three list settings matching their chosen
 * labels. onCreate loads the screen and finds the preferences by key, onResume fills each summary
 * and registers this activity for changes, and onPause unregisters it until the next onResume.
 */
package com.dormenia.metra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PrefActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    SharedPreferences preferences;
    private ListPreference displayPref;
    private ListPreference hintPref;
    private ListPreference trainPref;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.options);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        hintPref = (ListPreference) getPreferenceScreen().findPreference("show_hint");
        displayPref = (ListPreference) getPreferenceScreen().findPreference("display_style");
        trainPref = (ListPreference) getPreferenceScreen().findPreference("train_type");
    }
    /**
     * A key that is not a list preference, or is not on this screen, fails the instanceof test and
     * keeps its summary.
     */
    public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String str) {

        Preference pref = findPreference(str);

        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // getEntry is null when nothing is stored or the stored value matches no entry, so a fixed
        // label is shown instead.
        if (displayPref.getEntry() == null) {
            displayPref.setSummary("Classic");
        }
        else {
            displayPref.setSummary(displayPref.getEntry());
        }
        if (hintPref.getEntry() == null) {
            hintPref.setSummary("Show");
        }
        else {
            hintPref.setSummary(hintPref.getEntry());
        }
        if (trainPref.getEntry() == null) {
            trainPref.setSummary("All Trains");
        }
        else {
            trainPref.setSummary(trainPref.getEntry());
        }
        // Registered again because onPause removes the listener.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
}
