/*
 * Hosts the settings fragment as the whole screen content, choosing one of two themes from the
 * stored "theme" flag.
 */
package com.dormenia.metra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is set before the fragment is added so its views use it; a missing flag counts
        // as false and gives AppTheme2.
        boolean is = preferences.getBoolean("theme", false);
        if (is)
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppTheme2);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MainSettingsFragment()).commit();
    }


}
