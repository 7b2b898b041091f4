/*
 * Builds alert dialogs with the support AlertDialog. showAlertDialog assembles a title, a styled
 * message view and up to three buttons, then shows the dialog at once or through a Handler. The
 * createDialog overloads only build a dialog with the plain message view and leave showing it to
 * the caller. dpToPx converts dp sizes to pixels for the message padding.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class DialogUtil2 {

    /**
     * Returns null and shows nothing when activity is null. Otherwise it returns the builder after
     * its dialog has been created and shown or posted; calling create on that builder again makes
     * a second, separate dialog.
     */
    public static AlertDialog.Builder showAlertDialog(final Activity activity,
                                                      Handler handler,
                                                      String title,
                                                      String message,
                                                      String positiveText, DialogInterface.OnClickListener positiveListener,
                                                      String neutralText, DialogInterface.OnClickListener netrualListener,
                                                      String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(activity.getResources().getColor(com.elveza.android.lib_dialog.R.color.dialog_title_dark2));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            view.setText(message);
            // Left, right and bottom padding are 20dp. The top gets 20dp only when the title is
            // null or empty, and 0 otherwise.
            int padding = dpToPx(activity, 20);//默认左右padding
            int paddingTop = TextUtils.isEmpty(title) ? dpToPx(activity, 20) : 0;
            view.setPadding(padding, paddingTop, padding, padding);
            view.setLineSpacing(0,1.2f);
            builder.setView(view);
        }

        // A positive button is always added. With no listener it only dismisses the dialog, and
        // with null text it reads "confirm".
        if (positiveListener != null && positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        } else {
            if (positiveText == null) {
                positiveText = "confirm";
            }
            builder.setPositiveButton(positiveText, null);
        }
        // The neutral button needs both text and a listener. The negative button needs only text,
        // and its listener may be null.
        if (netrualListener != null && neutralText != null) {
            builder.setNeutralButton(neutralText, netrualListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        // With a handler, the dialog is created and shown later on that handler's thread, after
        // this method has returned. Without one, it is shown at once on the calling thread.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.showDialogSafely(activity, builder.create());
                }
            });
        } else {
            DialogUtils.showDialogSafely(activity, builder.create());
        }
        return builder;
    }

    /**
     * An alert with a title, a message and one button, built but not shown: the caller sets its
     * listeners and shows it. An empty title leaves the title out.
     */
    public static AlertDialog createDialog(Context context, String title, CharSequence message,
                                           String positiveText, DialogInterface.OnClickListener positiveListener) {
        return createDialog(context, title, message, positiveText, positiveListener, null, null);
    }

    /**
     * Resolves messageRes through the context, then behaves like the CharSequence overload.
     */
    public static AlertDialog createDialog(Context context, String title, int messageRes,
                                           String positiveText, DialogInterface.OnClickListener positiveListener) {
        return createDialog(context, title, context.getString(messageRes), positiveText, positiveListener);
    }

    /**
     * As above with a second (negative) button on the left.
     */
    public static AlertDialog createDialog(Context context, String title, CharSequence message,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The positive button is set even when positiveText is null; the negative one only when
        // negativeText is non-null.
        builder.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 15dp at density
        // 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
