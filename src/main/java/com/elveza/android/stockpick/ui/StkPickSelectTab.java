package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * Row of text tabs for the stock-pick pages (e.g. 当日/三日/五日). Once bound to a ViewPager, a tap
 * on tab i shows page i, and a page change marks its tab as selected.
 */
public class StkPickSelectTab extends LinearLayout {
    private ViewPager viewPager;
    private int selected = 0;

    public StkPickSelectTab(Context context) {
        this(context, null);
    }

    public StkPickSelectTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * One tab per label, in the given order; the first is selected.
     */
    public void initiate(String[] labels) {
        removeAllViews();
        int padding = ScreenUtils.dpToPx(10.0F);
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        select(0);
    }

    public void bindViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public int getSelected() {
        return selected;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == index;
            tab.setSelected(on);
            tab.setTextColor(SkinColors.getSkinColor(on ? R.color.em_skin_color_21_1 : R.color.em_skin_color_16_1));
        }
    }
}
