/*
 * Title bar that inflates its layout into itself and holds a title, a two-tab radio group, a right
 * image button and a refresh control. The refresh control switches between an image and a progress
 * bar. Checking a radio button maps its id to index 0 or 1 and passes that index to the registered
 * TabItemSelectedListener. The other methods only change visibility, text, backgrounds or
 * listeners on children cached in initView, which both constructors call first.
 */
package com.elveza.android.info.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.news.R;

public class TabTitleBar extends LinearLayout {
    private TextView titleText;
    private RadioGroup tabGroup;
    private ImageView rightButton;
    private RelativeLayout refreshLayout;
    private ImageView refreshImage;
    private ProgressBar refreshProgressBar;
    /**
     * Package-private and null until set; the check-change handler skips the callback while it is
     * null.
     */
    TabItemSelectedListener tabItemSelectedListener;

    public TabTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_news_title_bar, this);
        setBackgroundResource(R.color.board_view_color);
        titleText = (TextView) findViewById(R.id.title_text);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        rightButton = (ImageView) findViewById(R.id.right_btn);
        refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout);
        refreshImage = (ImageView) findViewById(R.id.refresh_img);
        refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_progress_bar);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() reports -1
                if (checkedId == -1) {
                    return;
                }
                // Only a button that is now checked is reported. Any other id leaves index at its
                // default of 0.
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    int index = 0;
                    // Example: checking tab_item2 gives index 1 and calls onTabItemSelected(1).
                    if (checkedId == R.id.tab_item1) {
                        index = 0;
                    } else if (checkedId == R.id.tab_item2) {
                        index = 1;
                    }
                    if (tabItemSelectedListener != null) {
                        tabItemSelectedListener.onTabItemSelected(index);
                    }
                }
            }
        });
    }

    public void setTabTexts(String item1, String item2) {
        // Assumes the group's first two children are RadioButtons, and makes the group visible
        // since tabs are only shown once they have texts.
        tabGroup.setVisibility(View.VISIBLE);
        ((RadioButton) tabGroup.getChildAt(0)).setText(item1);
        ((RadioButton) tabGroup.getChildAt(1)).setText(item2);
    }

    public void hideTitleText() {
        titleText.setVisibility(View.GONE);
    }

    public void setOnTabItemSelectedListener(TabItemSelectedListener tabItemSelectedListener) {
        this.tabItemSelectedListener = tabItemSelectedListener;
    }

    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setRightButton(int drawableId, OnClickListener listener) {
        // The drawable becomes the view's background, not its image source.
        rightButton.setBackgroundResource(drawableId);
        rightButton.setOnClickListener(listener);
    }

    public void setRefreshButtonClickListener(OnClickListener listener) {
        refreshImage.setOnClickListener(listener);
    }

    public void setSelectedTabIndex(int index) {
        // clearCheck reports -1, which the handler ignores. setChecked then reports the new id, so
        // the listener fires even if that tab was already selected.
        tabGroup.clearCheck();
        // An index outside the group's children gives null here, and the setChecked call then
        // throws a NullPointerException.
        RadioButton rb = (RadioButton) tabGroup.getChildAt(index);
        rb.setChecked(true);
    }

    public void setRefreshButtonVisible(boolean visible) {
        if (visible) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding the whole layout hides both the refresh image and the progress bar, whichever
            // was showing.
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示刷新控件进度条
     */
    public void showRefreshProgress() {
        // The image and progress bar are swapped so that one is visible at a time. The checks skip
        // setVisibility when the state already matches.
        if (refreshImage.getVisibility() != View.GONE) {
            refreshImage.setVisibility(View.GONE);
        }
        if (refreshProgressBar.getVisibility() != View.VISIBLE) {
            refreshProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示刷新控件图片
     */
    public void showRefreshImage() {
        if (refreshImage.getVisibility() != View.VISIBLE) {
            refreshImage.setVisibility(View.VISIBLE);
        }
        if (refreshProgressBar.getVisibility() != View.GONE) {
            refreshProgressBar.setVisibility(View.GONE);
        }
    }
}
