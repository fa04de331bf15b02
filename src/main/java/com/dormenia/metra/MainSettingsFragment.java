/*
 * Builds the settings screen from the optionsx preference XML resource.
 */
package com.dormenia.metra;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class MainSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.optionsx, rootKey);
    }
}
