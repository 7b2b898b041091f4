/*
 * Builds the news title bar's tab labels from a list of column configs and reports taps to a
 * listener. initTabRadioGroup stores the list and rebuilds the labels: an even count fills one
 * row, while an odd count puts one label in a fixed centre view and splits the rest into left and
 * right groups. tabViews keeps the labels in column order, so a position in it matches the column
 * index stored as each label's tag. scaleTextSize blends label sizes while paging, and the bar
 * registers with a BaseSkinActivity while attached so that reSkin can recolour it.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.ui.TitleTextView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.NewsColumnsConfig;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 顶部Title的View
 */
public class TabTitleBar extends LinearLayout implements View.OnClickListener, Skinnable {
    private List<NewsColumnsConfig> columns;// 资讯频道（数据源）
    /**
     * Labels in column order; in odd layouts this includes the centre view.
     */
    private List<TitleTextView> tabViews;
    /**
     * Only one of the two arrangements is visible: the tab row for even counts, or the left,
     * centre and right trio for odd counts.
     */
    private LinearLayout tabButtonLayout;// 偶数
    private LinearLayout centerLeftLayout;// 奇数
    private TitleTextView centerTitleView;// 奇数
    private LinearLayout centerRightLayout;// 奇数
    private ImageView queryButton; //查询按钮
    private ImageView leftButton;// "设置"按钮
    private Context context;

    private OnTabItemSelectedListener tabSelectedListener;

    /**
     * Pixel sizes from dpToPx; scaleTextSize compares label sizes against these exact values.
     */
    private static final int SMALL_TEXT_SIZE = ScreenUtils.dpToPx(16f);
    private static final int LARGE_TEXT_SIZE = ScreenUtils.dpToPx(23f);

    private final int textColor = R.color.em_skin_color_12_1;
    private int textPaddingLR = ScreenUtils.dpToPx(11.5f);
    /**
     * -1 means nothing is selected yet, so the first tap on any label, including index 0, reaches
     * the listener.
     */
    private int currentIndex = -1;

    public interface OnTabItemSelectedListener {
        void onTabSelected(int position);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public TabTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View parentView = LayoutInflater.from(context).inflate(R.layout.layout_news_title_bar, this);
        centerLeftLayout = (LinearLayout) parentView.findViewById(R.id.layout_center_left);
        centerTitleView = (TitleTextView) parentView.findViewById(R.id.tv_center_title);
        centerRightLayout = (LinearLayout) parentView.findViewById(R.id.layout_center_right);
        tabButtonLayout = (LinearLayout) parentView.findViewById(R.id.layout_tab_btn);

        queryButton = (ImageView) findViewById(R.id.iv_title_query);
        leftButton = (ImageView) findViewById(R.id.iv_title_setting);
    }

    /**
     * 设置tab列表
     */
    private void setupTabs() {
        // On an empty list or missing views, the previous labels stay as they are.
        if (NewsUtils.isListEmpty(columns) || context == null || tabButtonLayout == null
                || centerLeftLayout == null || centerTitleView == null || centerRightLayout == null) {
            return;
        }
        // More than 3 columns narrow the side padding. The field is never set back, so later
        // rebuilds on this bar keep the narrower value.
        if (columns.size() > 3) {
            textPaddingLR = ScreenUtils.dpToPx(10.5f);
        }
        // Drops the labels of an earlier build. The centre view belongs to the inflated layout and
        // is kept for reuse.
        if (tabViews != null) {
            for (TitleTextView old : tabViews) {
                if (old != centerTitleView && old.getParent() instanceof ViewGroup) {
                    ((ViewGroup) old.getParent()).removeView(old);
                }
            }
        }
        tabViews = new ArrayList<>();
        if (columns.size() % 2 == 0) {
            buildEvenTabs();
        } else {
            buildOddTabs();
        }

    }

    private void buildEvenTabs() {
        tabButtonLayout.setVisibility(View.VISIBLE);
        centerLeftLayout.setVisibility(View.GONE);
        centerTitleView.setVisibility(View.GONE);
        centerRightLayout.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the first label starts at the large size.
        for (int i = 0; i < columns.size(); i++) {
            TitleTextView textView = new TitleTextView(context);
            textView.setTextPaddingLR(textPaddingLR, textPaddingLR);
            textView.setTextSize(i == 0 ? LARGE_TEXT_SIZE : SMALL_TEXT_SIZE);
            textView.setTextColor(textColor);
            textView.setText(columns.get(i).getTitle());
            textView.setOnClickListener(this);
            textView.setTag(i);
            tabButtonLayout.addView(textView, lp);
            tabViews.add(textView);
        }
    }

    private void buildOddTabs() {
        tabButtonLayout.setVisibility(View.GONE);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A single column only sets the centre view's text and size; no click listener or tag is
        // attached here.
        if (columns.size() == 1) {
            centerLeftLayout.setVisibility(View.GONE);
            centerTitleView.setVisibility(View.VISIBLE);
            centerRightLayout.setVisibility(View.GONE);
            centerTitleView.setTextColor(textColor);
            centerTitleView.setTextSize(LARGE_TEXT_SIZE);
            centerTitleView.setText(columns.get(0).getTitle());
            tabViews.add(centerTitleView);
            return;
        } else {
            centerLeftLayout.setVisibility(View.VISIBLE);
            centerTitleView.setVisibility(View.VISIBLE);
            centerRightLayout.setVisibility(View.VISIBLE);

            for (int i = 0, n = columns.size(); i < n; i++) {
                // centerId splits the columns, e.g. n = 5 gives 2: indices 0 and 1 go left, 2 goes
                // in the centre, and 3 and 4 go right, so tabViews stays in column order.
                int centerId = (n - 1) / 2;
                if (i < centerId) {
                    TitleTextView textView = new TitleTextView(context);
                    textView.setTextPaddingLR(textPaddingLR, textPaddingLR);
                    textView.setTextSize(i == 0 ? LARGE_TEXT_SIZE : SMALL_TEXT_SIZE);
                    textView.setTextColor(textColor);
                    textView.setText(columns.get(i).getTitle());
                    textView.setOnClickListener(this);
                    textView.setTag(i);
                    centerLeftLayout.addView(textView, lp);
                    tabViews.add(textView);
                } else if (i == centerId) {
                    centerTitleView.setTextColor(textColor);
                    centerTitleView.setText(columns.get(i).getTitle());
                    centerTitleView.setOnClickListener(this);
                    centerTitleView.setTag(i);
                    tabViews.add(centerTitleView);
                } else {
                    TitleTextView textView = new TitleTextView(context);
                    textView.setTextPaddingLR(textPaddingLR, textPaddingLR);
                    textView.setTextSize(SMALL_TEXT_SIZE);
                    textView.setTextColor(textColor);
                    textView.setText(columns.get(i).getTitle());
                    textView.setOnClickListener(this);
                    textView.setTag(i);
                    centerRightLayout.addView(textView, lp);
                    tabViews.add(textView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A label without an Integer tag throws here, and the catch only logs the error.
            int index = (Integer) v.getTag();
            // Re-tapping the current label does nothing.
            if (currentIndex == index) {
                return;
            }

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(index);
            }

            // Updated after the callback, so the listener still reads the previous index from
            // getCurrentIndex.
            currentIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置tab状态
     */
    public void initTabRadioGroup(List<NewsColumnsConfig> list) {
        this.columns = list;
        setupTabs();
    }

    public void setSelectedTabIndex(int nIndex) {
        if (NewsUtils.isListEmpty(tabViews) || nIndex >= tabViews.size()) {
            return;
        }

        // Only marks the label selected; currentIndex and the listener are left unchanged.
        ViewUtil.selectView(tabViews.get(nIndex));
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener tabItemSelectedListener) {
        this.tabSelectedListener = tabItemSelectedListener;
    }

    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener l) {
        if (leftButton != null) {
            leftButton.setOnClickListener(l);
        }
    }

    public void setQueryButtonVisibility(int visibility) {
        if (queryButton != null) {
            queryButton.setVisibility(visibility);
        }
    }

    public void initQueryButton(OnClickListener l) {
        if (queryButton != null) {
            queryButton.setOnClickListener(l);
        }
    }

    public void setQueryButtonSize(int w, int h) {
        if (queryButton != null) {
            ViewGroup.LayoutParams lp = queryButton.getLayoutParams();
            lp.width = w;
            lp.height = h;
            queryButton.setLayoutParams(lp);
        }
    }

    public void setQueryBtnPadding(int left, int top, int right, int bottom) {
        if (queryButton != null) {
            queryButton.setPadding(left, top, right, bottom);
        }
    }

    public void setQueryButtonImage(int resId) {
        if (queryButton != null) {
            queryButton.setImageResource(resId);
        }
    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        // Re-applies textColor to every label when the theme changes.
        if (NewsUtils.isListEmpty(tabViews)) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            TitleTextView textView = tabViews.get(i);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Registering while attached lets the activity call reSkin; onDetachedFromWindow undoes
        // the registration.
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity) context).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        if (context instanceof BaseSkinActivity) {
            ((BaseSkinActivity) context).removeCustomView(this);
        }
    }

    public List<NewsColumnsConfig> getConfigColumnList() {
        return columns;
    }

    /**
     * Blends sizes while moving toward the label at index: that label may only grow from small
     * toward large, and every other label may only shrink. For example, with sizes of 32 and 46 px
     * and percent 0.5, incr is 7, so the target grows to at most 39 and the rest shrink to no less
     * than 39. A percent above 1 is ignored.
     */
    public void scaleTextSize(int index, float percent) {
        if (NewsUtils.isListEmpty(tabViews) || index >= tabViews.size()) {
            return;
        }
        if (percent > 1) return;
        float incr = (LARGE_TEXT_SIZE - SMALL_TEXT_SIZE) * percent;      //偏移量
        for (int i = 0, s = tabViews.size(); i < s; i++) {
            TitleTextView textView = tabViews.get(i);
            if (i == index) {
                float maxSize = SMALL_TEXT_SIZE + incr;
                // A label that is already exactly large is left alone, as is one already at or
                // above the target size.
                if (textView.getTextSize() != LARGE_TEXT_SIZE && textView.getTextSize() < maxSize) {
                    textView.setTextSize(maxSize);
                }
            } else {
                float minSize = LARGE_TEXT_SIZE - incr;
                if (textView.getTextSize() != SMALL_TEXT_SIZE && textView.getTextSize() > minSize) {
                    textView.setTextSize(minSize);
                }
            }
        }

    }
}
