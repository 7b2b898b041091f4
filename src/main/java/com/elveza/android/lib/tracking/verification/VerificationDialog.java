/*
 * Dialog that asks the user for a verification code. A non-blank entry goes to the registered
 * CodeInputListener, after which the field is cleared and the dialog closes. Its window uses a
 * system overlay type: application overlay from Android O, system alert before that. It is sized
 * to 80% of the screen width and 180 dp high, and touching outside does not close it.
 */
package com.elveza.android.lib.tracking.verification;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.utils.ToastUtils;

/**
 * 验证码弹窗
 */
public class VerificationDialog extends Dialog {

    public VerificationDialog(Context context) {
        super(context, R.style.emTrackDialogTheme);
        // Views are built in the constructor, so a listener set afterwards is still seen, because
        // it is read only when the button is clicked.
        initViews(context);
    }

    public void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.emtrack_layout_verification, null);
        setContentView(view);

        final EditText input = view.findViewById(R.id.et_inputNum);
        input.requestFocus();
        Button btnSure = view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a click does nothing, even for blank input.
                if (codeListener != null) {
                    if (!CommonUtils.isBlank(input.getText().toString())) {
                        codeListener.onCodeInput(input.getText().toString());
                        // Cleared before dismissing so a reopened dialog starts empty.
                        input.setText("");
                        dismiss();
                    } else {
                        // Blank input shows a toast and keeps the dialog open.
                        ToastUtils.showToastNow("验证码不能为空");
                    }
                }
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Example: on a display 1080 pixels wide the dialog is 864 pixels wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = DeviceInfoUtils.dpToPx(180.0F);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public CodeInputListener codeListener;

    /**
     * Returns this so it can be chained straight after the constructor.
     */
    public VerificationDialog setOnCodeListener(CodeInputListener listener) {
        this.codeListener = listener;
        return this;
    }

    public interface CodeInputListener {
        void onCodeInput(String code);
    }
}
