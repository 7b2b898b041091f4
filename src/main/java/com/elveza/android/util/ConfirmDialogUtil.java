package com.elveza.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示与确认框 under another name: DialogUtils' toasts, message and two-button dialogs, pop-ups
 * and dialog screens, with a Callback that gets the created view.
 */
public class ConfirmDialogUtil extends DialogUtils {

    /** Gets the view of a pop-up or dialog screen once it is created, with its window or screen. */
    public abstract static class Callback<T> extends ViewCallback<T> {
        public abstract void onViewCreated(View v, T other);

        @Override
        public void bindView(View v, T other) {
            onViewCreated(v, other);
        }
    }

    public static void showMessage(String message) { showToast(message); }
    public static void show(String message) { showToast(message); }
    public static void show(String message, int gravity, int duration) { showToastDuration(message, gravity, duration); }

    public static void showDialog(Activity activity, String title, String message) { showMessageDialog(activity, title, message); }
    public static void showAlert(Activity activity, String title, String message) { showMessageDialog(activity, title, message); }

    public static void showConfirmDialog(Activity activity, String title, String message, String posText, String cancelText,
                                         DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener cancelListener) {
        showTwoButtonDialog(activity, title, message, posText, cancelText, posListener, cancelListener);
    }

    /** The same dialog shown over whatever screen is on top (in a dialog screen of its own). */
    public static void showConfirmDialog(String title, String message, String posText, String cancelText,
                                         DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener cancelListener) {
        showAlertInActivity(title, message, posText, cancelText, posListener, cancelListener);
    }

    public static void showPopup(Activity activity, int layoutId, Callback<android.widget.PopupWindow> callback) {
        showPopupWindowById(activity, layoutId, callback);
    }

    public static void showPopup(Activity activity, View contentView, Callback<android.widget.PopupWindow> callback) {
        showPopupWindow(activity, contentView, callback);
    }

    public static boolean showActivityDialog(int layoutId, Callback<Activity> callback) {
        return openDialogActivity(layoutId, callback);
    }
}
