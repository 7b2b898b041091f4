package com.elveza.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes a dialog belong to the activity that shows it and follow its full-screen state, so the
 * status bar does not come back while the dialog shows. Call before show().
 */
public class DialogStyler {

    public static void style(Activity activity, Dialog dialog) {
        if (activity == null || dialog == null) {
            return;
        }
        dialog.setOwnerActivity(activity);
        Window activityWindow = activity.getWindow();
        Window dialogWindow = dialog.getWindow();
        if (activityWindow != null && dialogWindow != null
                && (activityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void apply(Activity activity, Dialog dialog) {
        style(activity, dialog);
    }

    public static void applyStyle(Activity activity, Dialog dialog) {
        style(activity, dialog);
    }
}
