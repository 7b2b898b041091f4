/*
 * Adds chainable setters for the message text, both button labels, the left label colour and both
 * click handlers to the text dialog. Every setter writes straight to the existing views, so it
 * works before show().
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.View;

public class MessageDialog extends TextDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public MessageDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public MessageDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public MessageDialog setLeftTextColor(@ColorInt int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public MessageDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    public MessageDialog setLeftClickListener(View.OnClickListener listener) {
        // Replaces the button's click listener outright, and this class adds no dismiss call
        // around it.
        leftButton.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

}
