/*
 * A toast whose view is an inflated layout with one text field, centred vertically with no offset.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trade.R;

public class CenterToast extends Toast {

    private TextView contentText;

    public CenterToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        contentText = (TextView) view.findViewById(R.id.content_tv);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setView(view);
    }

    /**
     * Both overloads only replace the text; the toast appears once the inherited show() is called.
     */
    public void showMessage(@StringRes int messageId) {
        contentText.setText(messageId);
    }

    public void showMessage(String message) {
        contentText.setText(message);
    }
}
