/*
 * Shows a borderless phone-verification overlay that switches between a spinner with "正在验证" and a
 * success icon with "验证成功". One Dialog is created lazily on the first showVerifying call and
 * reused, so repeated calls only swap which views are visible and the text; dismiss hides it.
 */
package com.elveza.android.kaihu.data;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.util.DialogUtils;

public class VerifyPhoneDialog {
    private Dialog loadingDialog;
    private ProgressBar progressBar;
    private ImageView successIcon;
    private TextView messageView;

    /**
     * The dialog is built once with the activity from the first call, and later calls reuse it
     * even when given another activity; an outside touch does not close it.
     */
    public void showVerifying(Activity activity, boolean isSuccess) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, R.style.Dialog_FS);
            loadingDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(activity).inflate(R.layout.toast_verify_phone, null);
            
            progressBar = view.findViewById(R.id.progress);
            successIcon = view.findViewById(R.id.iv_success);
            messageView = view.findViewById(R.id.message);
            
            loadingDialog.setContentView(view);
        }
        
        // 根据状态更新显示
        if (isSuccess) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (successIcon != null) successIcon.setVisibility(View.VISIBLE);
            if (messageView != null) messageView.setText("验证成功");
        } else {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            if (successIcon != null) successIcon.setVisibility(View.GONE);
            if (messageView != null) messageView.setText("正在验证");
        }
        
        // Window setup runs only when the dialog was not already showing, right after it is shown;
        // a transparent background, wrap-content size and zero dim leave just the layout's content
        // over the screen.
        if (!loadingDialog.isShowing()) {
            DialogUtils.showDialogSafely(activity, loadingDialog);
            
            // 设置 Window 属性以获得无背景效果
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                params.dimAmount = 0.0f;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Dismisses through DialogUtils but keeps the dialog object, so a later showVerifying shows
     * the same one again.
     */
    public void dismiss() {
        DialogUtils.dismissDialog(loadingDialog);
    }
}
