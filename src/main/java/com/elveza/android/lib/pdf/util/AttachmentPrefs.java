/*
 * Keeps, in private shared preferences, whether the mobile-data download dialog should appear. The
 * flag reads true until disableDownloadDialog writes false, and no method here sets it back to
 * true.
 */
package com.elveza.android.lib.pdf.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AttachmentPrefs {
    public static final String PREF_NAME = "eastmoney_attachment";
    public static final String KEY_NEED_SHOW_DOWNLOAD_DIALOG = "key_need_show_download_dialog";

    public static boolean shouldShowDownloadDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install always shows the dialog.
        return prefs.getBoolean(KEY_NEED_SHOW_DOWNLOAD_DIALOG, true);
    }

    public static void disableDownloadDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_NEED_SHOW_DOWNLOAD_DIALOG, false);
        // apply() saves asynchronously, but later reads in the same process already see false.
        editor.apply();
    }
}
