/*
 * Turns the text dialog into a one-button message dialog by hiding the left button and the divider
 * and giving the right button the single-button background. Chainable setters cover the message,
 * the right button's label and its click handler.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.view.View;

import com.elveza.android.tradefp.R;

public class SingleButtonDialog extends TextDialog {

    public SingleButtonDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void setupContent() {
        // Called first so the message view is added to the container before the button layout
        // changes.
        super.setupContent();

        leftButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_one_button));
    }

    public SingleButtonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public SingleButtonDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    public SingleButtonDialog setRightClickListener(View.OnClickListener listener) {
        // The handler replaces the button's listener directly, and this class adds no dismiss
        // call.
        rightButton.setOnClickListener(listener);
        return this;
    }


}
