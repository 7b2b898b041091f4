/*
 * Builds a message AlertDialog through DialogUtils.createMessageDialog from the "title", "close"
 * and "message" strings that newInstance stores as arguments. When "close" is "1", the dialog
 * cannot be cancelled and its confirm button dismisses it and then calls the LogoutCallback. Any
 * other value shows a dismiss-only dialog that always uses the default title. The window is
 * centered and sized to the screen width minus horizontalMarginDp on each side, and subclasses can
 * adjust the finished dialog in onDialogCreated.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;

public class TradeLogoutDialogFragment extends DialogFragment {
    /**
     * The callback is not stored in the arguments, so a fragment the framework re-creates has none
     * until setLogoutCallback is called again. The click handler checks for null.
     */
    protected LogoutCallback logoutCallback;

    private Activity hostActivity;

    /**
     * 尺寸相关
     */
    public int horizontalMarginDp = 10;

    private boolean cancelable = true;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public TradeLogoutDialogFragment() {
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public static TradeLogoutDialogFragment newInstance(final String close,
                                                        final String tltle, String message,
                                                        LogoutCallback logoutCallback) {
        TradeLogoutDialogFragment fragment = new TradeLogoutDialogFragment();
        fragment.setLogoutCallback(logoutCallback);

        Bundle args = new Bundle();
        // The values are strings, which is why onCreateDialog can read them back with getString
        // under the same keys.
        args.putSerializable("title", tltle);
        args.putSerializable("close", close);
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be an Activity, or this cast throws.
        this.hostActivity = (Activity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        String title = args == null ? "" : args.getString("title");

        //设置标题为default
        if (TextUtils.isEmpty(title)) {
            title = StringResUtil.getString3(R.string.trade_dailog_title);
        }

        String close = args == null ? "" : args.getString("close");
        String message = args == null ? "" : args.getString("message");

        AlertDialog dialog;
        // Only the exact string "1" selects the forced-confirm dialog. In the other branch the
        // title argument is ignored and the default title is used.
        if ("1".equals(close)) {
            dialog = DialogUtils.createMessageDialog(hostActivity,
                title,
                message,
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The dialog is dismissed before onLogout runs.
                        dialog.dismiss();
                        if (logoutCallback != null) {
                            logoutCallback.onLogout();
                        }
                    }
                });
            // Fragment-level setCancelable blocks the back key, and setCanceledOnTouchOutside
            // blocks outside taps, so the confirm button is the only way out.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog = DialogUtils.createMessageDialog(hostActivity,
                StringResUtil.getString3(R.string.trade_dailog_title),
                message, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = hostActivity.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3 with a 10dp margin gives a 1020 px wide window.
        lp.width = (int) (hostActivity.getResources().getDisplayMetrics().widthPixels - 2 * dm.density * horizontalMarginDp); // 设置宽度
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The hook gets the fully configured dialog before it is returned to the fragment to be
        // shown.
        onDialogCreated(dialog);
        return dialog;
    }

    protected void onDialogCreated(Dialog dialog) {
    }

    public interface LogoutCallback {
        void onLogout();
    }

}
