/*
 * A title bar inflated from a layout, with two text tabs and back and search image buttons. Each
 * tab is tagged with its index, and the bar handles tab clicks itself: it moves the selected
 * state, notifies the listener and records the choice in selectedIndex. The back and search
 * buttons forward clicks to listeners the caller supplies.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ViewUtil;

import skin.lib.SkinManager;

public class InvestTitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Always two tabs; initTab and setSelectedTab assume the indices 0 and 1.
     */
    private TextView[] tabItems;
    private ImageView backButton;
    private ImageView searchButton;
    private OnTabItemSelectedListener tabSelectedListener;
    /**
     * -1 means no tab has been clicked yet, so the first click has nothing to deselect.
     */
    private int selectedIndex = -1;

    /**
     * 点击切换tab页面事件处理接口
     */
    public interface OnTabItemSelectedListener {
        void onTabSelected(int selectedIndex);
    }

    public InvestTitleBar(Context context) {
        this(context, null);
    }

    public InvestTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabItems = new TextView[2];
        inflate(context, R.layout.invest_layout_title_bar, this);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
        tabItems[0] = (TextView) findViewById(R.id.tab_item1);
        tabItems[1] = (TextView) findViewById(R.id.tab_item2);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);

        for (int i = 0, length = tabItems.length; i < length; i++) {
            tabItems[i].setOnClickListener(this);
            tabItems[i].setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        int tag;
        try {
            // Each tab's tag is its Integer index; a view with a null or non-Integer tag throws on
            // this cast, is caught, and the click is ignored.
            tag = (int) v.getTag();
            // Clicking the tab that is already selected does nothing and calls no listener.
            if (selectedIndex == tag) {
                return;
            }
            if (selectedIndex != -1) {
                tabItems[selectedIndex].setSelected(false);
            }
            tabItems[tag].setSelected(true);
        } catch (Exception e) {
            return;
        }
        try {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(tag);
            }
        } catch (Exception e) {
            // A failing listener is still caught, but the highlighted tab becomes selectedIndex.
        } finally {
            selectedIndex = tag;
        }
    }

    public void initTab(String item1, String item2) {
        tabItems[0].setText(item1);
        tabItems[1].setText(item2);
    }

    /**
     * Indices outside 0 and 1 are ignored. This only highlights the tab; it does not update
     * selectedIndex or call the listener.
     */
    public void setSelectedTab(int index) {
        if (index < 0 || index > 1) {
            return;
        }
        ViewUtil.highlight(tabItems[index]);
    }

    public void setOnTabItemSelectedListener(final OnTabItemSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnSearchButtonClickListener(OnClickListener listener) {
        this.searchButton.setOnClickListener(listener);
    }

    /**
     * The left button is the back image view.
     */
    public void initLeftButton(OnClickListener leftButtonListener) {
        backButton.setOnClickListener(leftButtonListener);
    }


}
