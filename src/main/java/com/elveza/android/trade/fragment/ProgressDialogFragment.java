/*
 * Shows a modal loading dialog from a DialogFragment. The factory methods store the message text
 * in the arguments. onCreateDialog builds a NonCancelableDialog from a layout, puts that message
 * in its text view and sizes the window to wrap content at the screen center. The key listener
 * installed last consumes the back key, so back does not close the dialog. onAttach must run
 * before onCreateDialog because the dialog is built with the attached Activity.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and used by onCreateDialog as the dialog's context and for display metrics.
     */
    private Activity activity;
    public int timeout = 40;
    /**
     * 默认可取消
     */
    private boolean cancelable = true;

    /**
     * 显示默认的加载提示
     */
    public static ProgressDialogFragment newInstance(String type, String strContent) {
        // Passes false, so strContent is ignored and the default loading text is always shown.
        return newInstanceWithMessage(type, strContent, false);
    }

    /**
     * @param strContent     对话框中的提示字符串
     * @param showOpitonMsg  是否优先显示strContent的信息
     */
    public static ProgressDialogFragment newInstanceWithMessage(String type, String strContent, boolean showOpitonMsg) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // When the flag is on, strContent is stored as given; when it is off, the
        // dlg_progress_loading string is stored instead, whatever strContent holds.
        if (showOpitonMsg) {
            bundle.putSerializable("message", strContent);
        } else {
            bundle.putSerializable("message", StringResUtil.getString3(R.string.dlg_progress_loading));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new ProgressDialogFragment.NonCancelableDialog(activity, R.style.PopDialogStyle);
        dialog.setContentView(R.layout.dialog_progress_layout);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogg, int keyCode, KeyEvent event) {
                if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!(activity).isFinishing()) {
                        (activity).finish();
                    }
                    return true;
                }
                return false;
            }
        });
        Bundle bundle = getArguments();
        // The message is stored with putSerializable and read back with getString, which returns
        // it because the value is a String; with no arguments the text is empty.
        String message = bundle == null ? "" : bundle.getString("message");
        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setText(message);

        // 屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes back presses before the dialog can act on them.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Only the width and gravity change; the height keeps whatever the window attributes
        // already held.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 忽略外部设置的显示、关闭和取消监听
     */
    private class NonCancelableDialog extends Dialog {
        public NonCancelableDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * Each of these setters has an empty body, so any caller, including the hosting
         * DialogFragment, installs nothing on this dialog.
         */
        @Override
        public void setOnShowListener(@Nullable OnShowListener listener) {

        }

        @Override
        public void setOnDismissListener(@Nullable OnDismissListener listener) {

        }

        @Override
        public void setOnCancelListener(@Nullable OnCancelListener listener) {

        }
    }
}
