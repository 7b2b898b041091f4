package com.elveza.live.ui.tabIndicator.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Tab texts that blend from the unselected colour and size to the selected ones.
 */
public class ColorTransitionBuilder implements OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    private float selectSize = -1;
    private float unSelectSize = -1;

    public ColorTransitionBuilder setColors(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public ColorTransitionBuilder setSizes(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, float selectPercent) {
        if (!(tabView instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tabView;
        text.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        if (selectSize > 0 && unSelectSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float percent) {
        int a = blendChannel(from >>> 24, to >>> 24, percent);
        int r = blendChannel((from >> 16) & 0xff, (to >> 16) & 0xff, percent);
        int g = blendChannel((from >> 8) & 0xff, (to >> 8) & 0xff, percent);
        int b = blendChannel(from & 0xff, to & 0xff, percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
