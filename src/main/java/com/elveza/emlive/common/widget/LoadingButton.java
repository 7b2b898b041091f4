package com.elveza.emlive.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button that shows either its text (android:text, or the text the code sets) or a small spinner
 * while its request runs.
 */
public class LoadingButton extends FrameLayout {

    private final TextView textView;
    private final ProgressBar progressBar;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Hides the text and spins until showButtonText is called.
     */
    public void showLoading() {
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showButtonText() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Shows the text again, first changing it when textResId is not 0.
     */
    public void showButtonText(int textResId) {
        if (textResId != 0) {
            textView.setText(textResId);
        }
        showButtonText();
    }

    /** Shows the text again, as the new text. */
    public void setButtonText(int resId) {
        textView.setText(resId);
        showButtonText();
    }

    public void setButtonText(CharSequence text) {
        textView.setText(text);
        showButtonText();
    }

    /**
     * @param colorResId a colour resource, not a colour value
     */
    public void setButtonTextColor(int colorResId) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * @param colorResId a colour resource, not a colour value
     */
    public void setProgressBarColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
