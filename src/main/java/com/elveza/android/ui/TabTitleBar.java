/*
 * Builds a title bar whose middle is a RadioGroup of segmented tabs, with a left and a right text
 * button taken from the inflated layout. Tab titles come from the text_arr styleable attribute, or
 * later from setTabs. In both cases the group is filled with buttons from createTabButton, each
 * given a left, middle or right background by its position. A checked-change listener reports the
 * selected child index to the TabSelectedListener. setSelectedTabIndex selects a tab from code,
 * and that selection goes through the same listener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil;

/**
 * 带tabs的标题栏，左右两侧各有一个按钮。
 */
public class TabTitleBar extends LinearLayout {
    private final int barHeight = 72;
    /**
     * Fallback tab text size in pixels, converted from 15dp; used when the text_size attribute is
     * absent.
     */
    private final int defaultTextSize = DensityUtil.dpToPx(15.0f);

    /**
     * Titles read from the attributes; setTabs does not update this field.
     */
    private CharSequence[] tabTitles;
    private int textSize = defaultTextSize;

    private RadioGroup tabGroup;
    /**
     * Holds the buttons in group order. It stays null until tabs are built, which happens only for
     * two or more titles.
     */
    private RadioButton[] tabButtons;

    private TextView leftButton;
    private TextView rightButton;

    private TabSelectedListener tabListener;

    public interface TabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Only this two-argument constructor exists, so all setup runs in readAttributes.
     */
    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read before any button is created because createTabButton uses textSize.
        // The TypedArray is recycled right after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabTitleBar);
        tabTitles = ta.getTextArray(R.styleable.TabTitleBar_text_arr);
        textSize = ta.getDimensionPixelSize(R.styleable.TabTitleBar_text_size, defaultTextSize);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_tabtitlebar, this);
        setBackgroundResource(R.color.board_view_color);

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // A single title, or none, builds no tabs; tabButtons stays null and getTabCount returns
        // -1.
        if (tabTitles != null && tabTitles.length > 1) {
            tabButtons = new RadioButton[tabTitles.length];
            RadioButton tmpBtn;
            for (int i = 0; i < tabTitles.length; i++) {
                tmpBtn = createTabButton(tabTitles[i].toString());
                tabButtons[i] = tmpBtn;
                tabGroup.addView(tmpBtn, i);
                // 第一个是左侧按钮.
                if (i == 0) {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_left_item_selector);
                } else if (i == tabTitles.length - 1) {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_right_item_selector);
                } else {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
                }
            }
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, as setSelectedTabIndex does before
                // checking a button. The isChecked test skips calls for a button that is no longer
                // checked.
                if (checkedId != -1) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    if (radioButton.isChecked() && tabListener != null) {
                        // Buttons are inserted at positions 0 to n-1, so the child index equals
                        // the tabButtons index; for example, the third title reports 2.
                        int index = tabGroup.indexOfChild(radioButton);
                        tabListener.onTabSelected(index);
                    }
                }
            }
        });
        leftButton = (TextView) findViewById(R.id.leftbtn);
        rightButton = (TextView) findViewById(R.id.rightbtn);
    }

    /**
     * Returns -1 rather than 0 when no tabs were built.
     */
    public int getTabCount() {
        return tabButtons != null ? tabButtons.length : -1;
    }

    /**
     * Clearing first fires the listener with -1, which it ignores; checking the target then
     * reports the position once. When tabs exist, position must be between 0 and getTabCount() -
     * 1; with no tabs only the clear happens.
     */
    public void setSelectedTabIndex(int position) {
        tabGroup.clearCheck();
        if (tabButtons != null && tabButtons[position] != null) {
            tabButtons[position].setChecked(true);
        }
    }

    public void setLeftBtnOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtn(OnClickListener listener, String title) {
        rightButton.setOnClickListener(listener);
        rightButton.setText(title);
    }

    /**
     * For two or more titles, replaces the existing tab buttons with new ones. Null or fewer
     * titles leave the current tabs in place. The checked-change listener is set again in every
     * case.
     */
    public void setTabs(String[] tabTitles) {
        if (tabTitles != null && tabGroup != null && tabTitles.length > 1) {
            if (tabButtons != null) {
                // Removes only the old tab buttons, so any other children that the layout put in
                // the group stay.
                for (RadioButton oldBtn : tabButtons) {
                    tabGroup.removeView(oldBtn);
                }
            }
            tabButtons = new RadioButton[tabTitles.length];
            RadioButton tmpBtn;
            for (int i = 0; i < tabTitles.length; i++) {
                tmpBtn = createTabButton(tabTitles[i]);
                tabButtons[i] = tmpBtn;
                tabGroup.addView(tmpBtn, i);
                // 第一个是左侧按钮.
                if (i == 0) {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_left_item_selector);
                } else if (i == tabTitles.length - 1) {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_right_item_selector);
                } else {
                    tmpBtn.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
                }
            }
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    if (radioButton.isChecked() && tabListener != null) {
                        int index = tabGroup.indexOfChild(radioButton);
                        tabListener.onTabSelected(index);
                    }
                }
            }
        });
    }

    public void setOnTabItemSelectedListener(TabSelectedListener listener) {
        this.tabListener = listener;
    }

    /**
     * Creates a radio button with no check mark, centred text at the pixel textSize and the
     * tabtitlebar_text_color state list, as wide as its text and as tall as the group. The caller
     * adds it to the group and sets its background.
     */
    private RadioButton createTabButton(String title) {
        RadioButton tabBtn = new RadioButton(getContext());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT);
        tabBtn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        tabBtn.setGravity(Gravity.CENTER);
        tabBtn.setText(title);
        tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ColorStateList colorStateList = getResources().getColorStateList(R.color.tabtitlebar_text_color);
        tabBtn.setTextColor(colorStateList);
        tabBtn.setLayoutParams(layoutParams);

        return tabBtn;
    }

}
