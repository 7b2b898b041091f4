package com.elveza.emlive.common.widget;

import com.elveza.emlive.common.widget.BadgedTabCustomView;
import android.content.Context;
import android.util.AttributeSet;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class BadgeTabLayout extends TabLayout {

    public BadgeTabLayout(Context context) {
        super(context);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgedTabCustomView getTabCustomViewAt(int arg0) {
        return null;
    }
}
