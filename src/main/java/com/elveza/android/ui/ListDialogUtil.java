package com.elveza.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.util.log.Logger3;

import java.lang.ref.WeakReference;

/**
 * The share/action list dialog: one row per channel id; a pick tells the listener the id (not the
 * row) and closes the dialog. Ids are the share channels the callers switch on: 0 more, 1 WeChat,
 * 2 moments, 3 Weibo, 5 QQ, 6 Qzone, 7 SMS, 8 mail, 9 forum, 12 save picture, 13 screen recording,
 * 28 log file.
 */
public class ListDialogUtil {
    /**
     * The dialog last shown, for {@link #dismiss()}.
     */
    private static WeakReference<Dialog> current;

    public static void show(Context context, int[] ids, DialogItemClickListener listener) {
        showShareDialog(0, context, ids, null, null, listener, null);
    }

    public static void show(Context context, int[] ids, int[] labelIds, DialogItemClickListener listener,
                            DialogInterface.OnDismissListener dismissListener) {
        showShareDialog(0, context, ids, labelIds, null, listener, dismissListener);
    }

    public static void showItems(Context context, int[] ids, DialogItemClickListener listener) {
        show(context, ids, listener);
    }

    public static void showListDialog(Context context, int[] ids, DialogItemClickListener listener) {
        show(context, ids, listener);
    }

    public static void showShareDialog(Context context, int[] ids, DialogItemClickListener listener) {
        show(context, ids, listener);
    }

    public static void showShareChannelDialog(Context context, int[] ids, DialogItemClickListener listener) {
        show(context, ids, listener);
    }

    public static void showShareChannelDialog(Context context, int[] ids, DialogItemClickListener listener,
                                              DialogInterface.OnDismissListener dismissListener) {
        show(context, ids, null, listener, dismissListener);
    }

    /**
     * @param backgroundRes colour resource of the header's background, 0 for none
     * @param labelIds      string resources of the rows, null for the channel names
     * @param header        a view shown above the rows (a preview), or null
     */
    public static AlertDialog showShareDialog(int backgroundRes, Context context, final int[] ids, int[] labelIds, View header,
                                              final DialogItemClickListener listener,
                                              DialogInterface.OnDismissListener dismissListener) {
        if (context == null || ids == null) {
            return null;
        }
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = labelIds != null && i < labelIds.length && labelIds[i] != 0
                    ? context.getString(labelIds[i]) : getChannelName(ids[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(ids[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (header != null) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (backgroundRes != 0) {
                header.setBackgroundResource(backgroundRes);
            }
            builder.setCustomTitle(header);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        showDialog(dialog);
        return dialog;
    }

    /**
     * A message with OK and cancel; either listener may be null (the button then only closes).
     */
    public static void showConfirmDialog(Context context, String message, String title, String ok, String cancel,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener)
                .create();
        showDialog(dialog);
    }

    /**
     * Closes the dialog last shown, if it is still open.
     */
    public static void dismiss() {
        Dialog dialog = current != null ? current.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        current = null;
    }

    /**
     * A context that is no activity cannot host a dialog; that is logged.
     */
    private static void showDialog(Dialog dialog) {
        dismiss();
        try {
            dialog.show();
            current = new WeakReference<Dialog>(dialog);
        } catch (RuntimeException e) {
            Logger3.error(e);
        }
    }

    static String getChannelName(int id) {
        switch (id) {
            case 0:
                return "更多";
            case 1:
                return "微信好友";
            case 2:
                return "朋友圈";
            case 3:
                return "新浪微博";
            case 5:
                return "QQ好友";
            case 6:
                return "QQ空间";
            case 7:
                return "短信";
            case 8:
                return "邮件";
            case 9:
                return "股吧";
            case 12:
                return "保存图片";
            case 13:
                return "录屏";
            case 28:
                return "日志";
            default:
                return String.valueOf(id);
        }
    }
}
