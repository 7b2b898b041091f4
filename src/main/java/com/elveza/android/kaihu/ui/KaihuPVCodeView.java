package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;

/**
 * The picture verification code of the opening flow: the code image, and on its right a refresh
 * mark that shows only while a code is asked for. A click on the view (set by the screen) loads a
 * new code into getPvImageView().
 */
public class KaihuPVCodeView extends LinearLayout {

    private ImageView pvImageView;
    private ImageView rightImageView;

    public KaihuPVCodeView(Context context) {
        this(context, null);
    }

    public KaihuPVCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        pvImageView = new ImageView(context);
        pvImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pvImageView.setImageResource(R.drawable.bg_kaihu_default_image_code);
        addView(pvImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImageView = new ImageView(context);
        rightImageView.setImageResource(R.drawable.h5_refresh_icon);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
        addView(rightImageView, lp);
    }

    public ImageView getPvImageView() {
        return pvImageView;
    }

    public void enableRightImage() {
        rightImageView.setVisibility(VISIBLE);
        setEnabled(true);
    }

    public void disableRightImage() {
        rightImageView.setVisibility(GONE);
        setEnabled(false);
    }
}
