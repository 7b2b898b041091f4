/*
 * Shows a toast whose view is inflated from a custom layout and centred vertically; setMessage
 * writes into that layout's message text, and the caller still calls show() afterwards.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.kaihu.R;

public class CustomToast extends Toast {
    private TextView messageView;

    public CustomToast(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_my_toast, null);
        // Kept so setMessage can change the text at any time after construction.
        messageView = (TextView) view.findViewById(R.id.message);
        this.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        this.setView(view);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
