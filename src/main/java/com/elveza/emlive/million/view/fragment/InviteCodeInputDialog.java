package com.elveza.emlive.million.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.SafeDialogFragment;

/**
 * Asks for an invite code; the code typed goes to the listener, which hands it in.
 */
public class InviteCodeInputDialog extends SafeDialogFragment {

    public interface InputListener {
        void showInviteMessage(String text);
    }

    private InputListener listener;

    public static InviteCodeInputDialog newInstance(InputListener listener) {
        InviteCodeInputDialog dialog = new InviteCodeInputDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText("输入邀请码");
        root.addView(title);
        final EditText input = new EditText(getContext());
        input.setSingleLine(true);
        root.addView(input);
        Button send = new Button(getContext());
        send.setText("确定");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText().toString().trim();
                if (!TextUtils.isEmpty(code) && listener != null) {
                    listener.showInviteMessage(code);
                }
            }
        });
        root.addView(send);
        return root;
    }
}
