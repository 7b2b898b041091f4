package com.elveza.emlive.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.elveza.emlive.live.view.fragment.ChargePayDialogFragment;

public class ChargeLoadingBtn extends FrameLayout {
    private String text;
    private int type;

    public ChargeLoadingBtn(Context context) {
        super(context);
    }

    public ChargeLoadingBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showButtonText() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showLoading() {
    }
}
