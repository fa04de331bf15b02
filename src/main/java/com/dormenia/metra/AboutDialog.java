/*
 * Builds a cancelable About dialog whose padded TextView shows the installed version name, the
 * given author and release text, and a fixed timetable note. The OK button has no listener, so it
 * only closes the dialog.
 */
package com.dormenia.metra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

public class AboutDialog {
    public static AlertDialog create(Context context, String author, String releaseDate, int fromIndex, int toIndex, int line) {
        String version = "0.0";
        try {
            // If the package lookup fails, the version shown stays "0.0".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String title = String.format("About %s", context.getString(R.string.app_name));
        String versionLine = String.format("Version: %s", version);
        String credits = "Written by " + author + "\n" + releaseDate;
        TextView tv = new TextView(context);
        tv.setPadding(5, 5, 5, 5);
        tv.setText(versionLine + "\n" + credits + "\n\nBased on Timetable Effective 4/29/2024\n\n");
        return new AlertDialog.Builder(context).setTitle(title).setCancelable(true).setInverseBackgroundForced(true).setPositiveButton(context.getString(android.R.string.ok), null).setView(tv).create();
    }
}
