/*
 * Horizontal segmented control that builds one equal-width text tab per title, with a one-pixel
 * divider between neighbours, and keeps at most one tab selected. create lays out the children so
 * that tabs sit at even child indices and dividers at odd ones. setSelectedItem and setTextSize
 * rely on that layout, and getSelectedIndex relies on each tab's Integer tag holding its position.
 * A click selects the tab, clears the previous one and notifies the listener only when the
 * selected tab changes.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

/**
 * 选择tab
 */
public class PfSelectTabView extends LinearLayout {
    /**
     * The tab last selected; null until the first click or setSelectedItem call, and again after create.
     */
    private View selectedView;
    /**
     * Optional; when null, a click still changes the selection but no callback runs.
     */
    private OnTabSelectedListener onTabSelectedListener;

    public PfSelectTabView(Context context) {
        super(context);
        initStyle();
    }

    public PfSelectTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public PfSelectTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.pf_bg_transparent_border_1px_color3_corner_3dp));
        setPadding(1, 1, 1, 1);
    }

    public void create(String[] titles) {
        // Clearing first makes a repeated call replace the tabs instead of appending to them, and
        // the old selection goes with them.
        removeAllViews();
        selectedView = null;
        if(titles != null) {
            try {
                int len = titles.length;
                // Fewer than two titles throws here, and the catch below only prints it, so the
                // view is left empty; a null array also leaves it empty.
                if (len < 2) {
                    throw new RuntimeException("PfSelectTabView:size must be more than 2!");
                }
                View tabView;
                for (int i = 0; i < len; i++) {
                    // A divider goes before every tab except the first, so n titles give 2n-1
                    // children, e.g. 3 titles give tab, divider, tab, divider, tab.
                    if (i != 0) {
                        // 添加分割线
                        addView(createDivider());
                    }
                    tabView = createTabView(i, titles[i], len);
                    // Copied into a final local so each click listener reports its own index.
                    final int position = i;
                    tabView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the tab that is already selected does nothing, so the
                            // listener never fires twice in a row for the same tab.
                            if (selectedView != v) {
                                v.setSelected(true);
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                if (onTabSelectedListener != null) {
                                    onTabSelectedListener.onTabSelected(v, position);
                                }
                                // Updated only after the listener runs, so inside the callback
                                // selectedView still points at the previously selected tab.
                                selectedView = v;
                            }
                        }
                    });
                    addView(tabView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSelectedItem(int position) {
        // n tabs give 2n-1 children, so (count+1)/2 recovers n; e.g. 5 children give 3 tabs.
        int size = (getChildCount() + 1)/2;
        if(position < 0 || position >= size) {
            return;
        }
        // Tab n sits at child index 2n, e.g. position 2 maps to child 4; performClick runs the
        // same listener as a tap, callback included.
        getChildAt(position<<1).performClick();
    }

    public int getSelectedIndex() {
        // Reads back the position stored as the tag in createTabView; -1 means nothing has been
        // selected yet.
        if(selectedView != null && selectedView.getTag() instanceof Integer) {
            return (Integer) selectedView.getTag();
        }
        return -1;
    }

    public void setTextSize(int sizeSp) {
        if(sizeSp <= 0) {
            return;
        }
        int size = (getChildCount() + 1)/2;
        // Only even children are tabs, so dividers are skipped; with 3 tabs this touches children
        // 0, 2 and 4.
        for(int i=0; i<size; i++) {
            ((TextView)getChildAt(i<<1)).setTextSize(sizeSp);
        }
    }

    private View createTabView(final int position, String title, final int len) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(SkinManager.getSkinTheme().getColorStateList(R.color.vpf_selector_trade_bottom_tab_text));
        // The position tag is what getSelectedIndex returns for the selected tab.
        textView.setTag(position);
        // The background depends on where the tab sits (first, last or middle); with exactly two
        // titles no tab gets the middle background.
        if(position == 0) {
            // 第一个
            textView.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.vpf_selector_trade_tab_left_bg));
        } else if(position == len-1) {
            // 最后一个
            textView.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.vpf_selector_trade_tab_right_bg));
        } else {
            // 中间
            textView.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.vpf_selector_trade_tab_mid_bg));
        }
        // Width 0 with weight 1 shares the remaining row width equally among the tabs once the
        // fixed-width dividers are laid out.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private View createDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_3));
        // Fixed one-pixel width and full height with no weight, so dividers never take the tabs'
        // share.
        LayoutParams layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View v, int position);
    }
}
