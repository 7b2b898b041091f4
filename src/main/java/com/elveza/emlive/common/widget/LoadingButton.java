package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.elveza.emlive.live.view.fragment.ChargePayDialogFragment;
import com.elveza.emlive.user.view.fragment.HostHomeFragment;

public class LoadingButton extends FrameLayout {
    private String buttonText;
    private int buttonTextColor;
    private int progressBarColor;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
    }

    public void showButtonText() {
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonText(int buttonText) {
        this.buttonText = buttonText;
    }

    public void showButtonText(int arg0) {
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
    }
}
