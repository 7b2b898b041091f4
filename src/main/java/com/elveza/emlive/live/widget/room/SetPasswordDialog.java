package com.elveza.emlive.live.widget.room;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.SafeDialogFragment;

/**
 * Asks for the password of a locked room or record; sure hands the password on, cancel gives up.
 */
public class SetPasswordDialog extends SafeDialogFragment {

    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";
    private static final String ARG_TITLE = "title";

    public interface OnDialogMenuClickListener {
        void onCancelMenuClick();

        void onSureMenuClick(String password);
    }

    private OnDialogMenuClickListener listener;
    private EditText passwordEdit;

    /** @param title the line above the input; null for the default one */
    public static SetPasswordDialog newInstance(boolean cancelableOutside, String title) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelableOutside);
        args.putString(ARG_TITLE, title);
        SetPasswordDialog dialog = new SetPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogMenuClickListener(OnDialogMenuClickListener listener) {
        this.listener = listener;
    }

    /** Empties the input after a wrong password. */
    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(args != null && args.getBoolean(ARG_CANCELABLE_OUTSIDE));
        }
        String title = args == null ? null : args.getString(ARG_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(TextUtils.isEmpty(title) ? "请输入房间密码" : title);
        root.addView(titleView);
        passwordEdit = new EditText(getContext());
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelMenuClick();
                } else {
                    dismiss();
                }
            }
        });
        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(password) && listener != null) {
                    listener.onSureMenuClick(password);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }
}
