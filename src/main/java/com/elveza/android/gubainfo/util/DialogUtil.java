/*
 * Shows and closes one tracked dialog: each show method builds a dialog for the given activity,
 * shows it through DialogUtils and stores a weak reference in a static field, replacing the
 * previous one. closeToastDialog dismisses only the most recently stored dialog and clears the
 * reference.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.util.DialogUtils;

import java.lang.ref.WeakReference;

public final class DialogUtil {

    /**
     * Weak, so a dialog dropped with its activity can be collected; null when nothing is tracked.
     */
    private static WeakReference<Dialog> mDialogRef = null;

    /**
     * 弹出Toast对话框
     */
    public static void showToastDialog(Activity act, String msg) {
        // Does nothing for a missing or finishing activity.
        if (act == null || act.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(act);
        View content = inflater.inflate(R.layout.ui_gubainfo_load_dialog, null);
        TextView textView = (TextView) content.findViewById(R.id.textView);
        // An empty message hides the text view, leaving only the rest of the layout.
        if (!TextUtils.isEmpty(msg)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);
        } else {
            textView.setVisibility(View.GONE);
        }
        Dialog dialog = new Dialog(act, R.style.Theme_CustomDialog2);
        dialog.setContentView(content);
        DialogUtils.showDialogSafely(act, dialog);
        mDialogRef = new WeakReference<Dialog>(dialog);
    }

    public static void loadingDialog(Activity ownerActivity, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(ownerActivity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        DialogUtils.showDialogSafely(ownerActivity, progressDialog);
        mDialogRef = new WeakReference<>(progressDialog);
    }

    public static void loadingDialogSpinnerStyle(Activity ownerActivity, String message) {
        ProgressAlertDialog progressDialog = new ProgressAlertDialog(ownerActivity);
        progressDialog.setMessage(message);
        // Neither a touch outside nor the back key dismisses it; only closeToastDialog or the
        // caller can.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
        DialogUtils.showDialogSafely(ownerActivity, progressDialog);
        mDialogRef = new WeakReference<>(progressDialog);
    }

    public static void loadingDialog(Activity ownerActivity, String title, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(ownerActivity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        DialogUtils.showDialogSafely(ownerActivity, progressDialog);
        mDialogRef = new WeakReference<Dialog>(progressDialog);
    }

    /**
     * 关闭toast对话框
     */
    public static void closeToastDialog(Activity act) {
        Dialog dialog = null;
        // Dismisses only when the dialog still exists, is showing and its activity is alive; the
        // reference is cleared in every case.
        if (mDialogRef != null && (dialog = mDialogRef.get()) != null && dialog.isShowing()) {
            if (act != null && !act.isFinishing()) {
                DialogUtils.dismissDialogSafely(act, (DialogInterface) dialog);
            }
        }
        mDialogRef = null;
    }
}
