package com.elveza.android.news.ui;

import android.content.Context;
import android.widget.ImageView;

import com.elveza.android.ui.view.sliding.v2.AbTabItemViewV2;

/**
 * One tab of {@link AbSlidingTabView}: the column's name and a red dot for unread news.
 */
public class AbTabItemView extends AbTabItemViewV2 {

    public AbTabItemView(Context context) {
        super(context);
    }

    public void setRedDotImgVisibility(int visibility) {
        ImageView redDot = getImgUnRead();
        if (redDot != null) {
            redDot.setVisibility(visibility);
        }
    }
}
