package com.elveza.android.stockpick.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.account.activity.BindPhoneActivity;
import com.elveza.android.stock.R;

/**
 * Tells the user that following a theme needs a bound mobile number and offers to open the
 * binding page.
 */
public final class BindAlertDialog {

    private BindAlertDialog() {
    }

    /**
     * The bind prompt, not yet shown.
     */
    public static Dialog create(final Context context) {
        return create(context, context.getString(R.string.stkpick_bind_alert_message));
    }

    /**
     * Shows the prompt after a follow (follow true) or unfollow request that the server refused
     * with a non-zero result code.
     */
    public static void show(Context context, int resultCode, boolean follow) {
        if (context == null) {
            return;
        }
        String message = context.getString(follow ? R.string.stkpick_follow_failed : R.string.stkpick_unfollow_failed,
                resultCode) + "\n" + context.getString(R.string.stkpick_bind_alert_message);
        create(context, message).show();
    }

    private static Dialog create(final Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.stkpick_bind_alert_cancel, null)
                .setPositiveButton(R.string.stkpick_bind_alert_bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        if (!(context instanceof android.app.Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .create();
    }
}
