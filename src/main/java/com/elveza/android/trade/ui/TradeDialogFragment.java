/*
 * A DialogFragment that builds a plain Dialog from a fixed warning layout, fills its title and
 * message from the "title" and "message" arguments, and sizes the window to the screen width minus
 * horizontalMarginDp on each side. A "close" argument of "0" makes the dialog non-cancelable; the
 * OK button dismisses it in every case. The context used to build the dialog is captured in
 * onAttach, which the fragment lifecycle runs before onCreateDialog.
 */
package com.elveza.android.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.trade.R;

public class TradeDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and used for the dialog theme and the display metrics.
     */
    private Context attachedContext;

    /**
     * 尺寸相关
     */
    public int horizontalMarginDp = 10;

    /**
     * 为 false 时按返回键直接关闭对话框
     */
    private boolean dismissOnBackKey = true;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.attachedContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(attachedContext, R.style.PopDialogStyle);
        dialog.setContentView(R.layout.ui_warning_dialog_with_title_view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only when dismissOnBackKey is false does back dismiss the dialog and consume the
                // key. Otherwise false lets the dialog's normal back handling run, which is
                // suppressed once the dialog is non-cancelable.
                if (!TradeDialogFragment.this.dismissOnBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        final Bundle args = getArguments();
        // With no arguments every string is empty. A missing key yields null, which setText shows
        // as empty text.
        String title = args == null ? "" : args.getString("title");
        String close = args == null ? "" : args.getString("close");
        String message = args == null ? "" : args.getString("message");

        ((TextView) dialog.findViewById(R.id.CustomDlgTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.CustomDlgContentText)).setText(message);

        // The movement method lets a long message scroll inside its TextView; if setting it
        // throws, the message simply stays unscrollable.
        try {
            ((TextView) dialog.findViewById(R.id.CustomDlgContentText)).setMovementMethod(ScrollingMovementMethod.getInstance());
        } catch (Exception e) {
            // ignore
        }

        ((TextView) dialog.findViewById(R.id.CustomDlgContentText)).setGravity(Gravity.LEFT);
        dialog.findViewById(R.id.CustomDlgButtonOK).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.CustomDlgButtonOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the exact string "0" turns off cancelling. null or any other value keeps the
        // defaults, so back and outside touches can close the dialog.
        if ("0".equals(close)) {
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.CustomDlgButtonOK).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.CustomDlgButtonOK)).setText("我知道了");
        } else {
            ((Button) dialog.findViewById(R.id.CustomDlgButtonOK)).setText("我知道了");
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = attachedContext.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 3 with a 10dp margin gives 1080 - 2*3*10 =
        // 1020 px.
        lp.width = (int) (attachedContext.getResources().getDisplayMetrics().widthPixels - 2 * dm.density * horizontalMarginDp); // 设置宽度
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
