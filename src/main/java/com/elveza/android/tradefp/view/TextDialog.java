/*
 * Shows a centred text message in the base dialog frame. The constructor builds the message view,
 * so setters on subclasses can fill it before show(), and setupContent adds it to the content
 * container when the dialog is created.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.tradefp.R;

public class TextDialog extends BaseDialog {

    protected TextView messageView;

    public TextDialog(Activity activity) {
        super(activity);
        // The view has to exist before any setMessage call, and those can come before onCreate
        // runs.
        initMessageView();
    }

    private void initMessageView() {
        TextView messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        this.messageView = messageView;

        // Example at density 1.5: 30dp gives 45 px and 25dp gives 38 px.
        int paddingHorizontal = dpToPx(30);
        int paddingVertical = dpToPx(25);


        // The single-argument setTextSize uses sp units.
        messageView.setTextSize(17);
        messageView.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        // Adds 10 px between lines and keeps the spacing multiplier at 1.
        messageView.setLineSpacing(10,1);
        messageView.setTextColor(getContext().getResources().getColor(R.color.important_black));
    }

    @Override
    protected void setupContent() {
        contentLayout.addView(messageView);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25 × 1.5 = 37.5 becomes 38.
        return (int) (dp * getDensity() + 0.5f);
    }

    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

}
