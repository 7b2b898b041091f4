/*
 * Shows toasts and dialogs for portfolio screens, and blank toast text falls back to a fixed retry
 * message. The loading dialog is kept through one static weak reference, so showLoadingDialog and
 * dismissLoadingDialog work as a pair. A second loading dialog replaces the reference to the
 * first, which this class can then no longer dismiss.
 */
package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.elveza.android.dialog.DialogStyler;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 组合对话框/Toast 相关
 */
public class PortfolioDialogs {

	/**
	 * Weak, so that a dialog and the context it holds can still be garbage collected if it is
	 * never dismissed.
	 */
	private static WeakReference<Dialog> currentDialog;

	public static void showToast(Context context, String msg) {
		if (StringUtil.isBlank(msg)) {
			msg = "加载失败，请重试";
		}
		EMToast.show(msg);
	}

	public static void showCenteredToast(Context context, String msg) {
		if (StringUtil.isBlank(msg)) {
			msg = "加载失败，请重试";
		}
		EMToast.show(msg, Gravity.CENTER, 0, 0);
	}

	public static void showTwoButtonDialog(Context context, String title, String msg, String bt1, String bt2, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// Without a context there is no window to show the dialog in.
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(bt1, ok)
				.setNegativeButton(bt2, cancel)
				.create().show();
	}

	/**
	 * Unlike the two-button version there is no negative button; a null context shows nothing.
	 */
	public static void showOneButtonDialog(Context context, String title, String msg, String bt1, DialogInterface.OnClickListener ok) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(bt1, ok)
				.create().show();
	}

	public static void showLoadingDialog(Context context, String msg, boolean cancelable) {
		ProgressAlertDialog dialog = new ProgressAlertDialog(context);
		dialog.setMessage(msg);
		// Touching outside never closes it; only the back key can, and only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.setIndeterminate(true);
		dialog.setStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		currentDialog = new WeakReference<Dialog>(dialog);
	}

	public static void dismissLoadingDialog() {
		if (null != currentDialog) {
			Dialog dialog = currentDialog.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Cleared even when the dialog was already gone, so a second call does nothing.
		currentDialog = null;
	}

	public static void showSingleChoiceDialog(Context activity, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		Dialog dialog =
				new AlertDialog.Builder(activity, R.style.EMDialogListTheme)
						.setSingleChoiceItems(items, checkedItem, listener)
						.create();
		// DialogStyler is applied only when the context is an Activity; other contexts get the
		// plain themed dialog.
		if (activity instanceof Activity) {
			DialogStyler.applyStyle((Activity) activity, dialog);
		}
		dialog.show();
	}
}
