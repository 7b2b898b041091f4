/*
 * A title bar with two tabs, quote and stock pick, plus share and search icons, all inflated from
 * one layout. Taps on a tab and calls to selectTab go through the same select methods. These store
 * currentTab and tell the listener about the newly selected tab first, then the one left. The
 * share icon is held off for 500 ms after each tap before the share listener runs; search taps go
 * to a listener set directly on the icon. Tab text sizes are not changed on selection; callers set
 * them through setTextSize.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;

public class QuoteTitleBar extends LinearLayout implements View.OnClickListener {
    /*
     * 常量
     */
    public static final int INDEX_QUOTE = 0;
    public static final int INDEX_STOCK_PICK = 1;
    public static final int TAB_COUNT = 2;
    /**
     * Pixel sizes for callers to pass to setTextSize for a normal and a selected tab.
     */
    public static final int NORMAL_TEXT_SIZE = ScreenUtils.dpToPx
            (16f);
    public static final int SELECTED_TEXT_SIZE = ScreenUtils.dpToPx
            (23f);
    /*
     * 接口
     */
    public interface OnTabChangeListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    /*
     * 字段
     */
    private int currentTab = -1;
    private OnTabChangeListener tabListener;
    private OnShareClickListener shareListener;
    private final ImageView shareIcon;
    private final ImageView searchIcon;
    private final TitleTextView quoteTab;
    private final TitleTextView stockPickTab;

    /*
     * 方法
     */
    public QuoteTitleBar(Context context) {
        this(context, null);
    }

    public QuoteTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_quote_title_bar, this);

        /*
         * 初始化视图
         */
        shareIcon = findViewById(R.id.iv_title_share);
        searchIcon = findViewById(R.id.iv_title_query);
        quoteTab = findViewById(R.id.tv_title_quote);
        stockPickTab = findViewById(R.id.tv_title_stock_pick);

        /*
         * 注册事件回调
         */
        shareIcon.setOnClickListener(this);
        quoteTab.setOnClickListener(this);
        stockPickTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == quoteTab) {
            selectQuoteTab();
        } else if (v == stockPickTab) {
            selectStockPickTab();
        } else if (v == shareIcon) {
            // Blocks further taps on the icon for 500 ms so a quick double tap cannot start two
            // shares.
            ViewClickUtil.disableClickTemporarily(v, 500);
            if (null != shareListener) {
                shareListener.onShareClick();
            }
        }
    }

    /**
     * Selecting the current tab returns without a callback. Without a listener, the tab still
     * changes but nobody is told, and a listener set later is not told either.
     */
    private void selectQuoteTab() {
        int previousTab = currentTab;
        if (previousTab == INDEX_QUOTE) {
            return;
        }
        currentTab = INDEX_QUOTE;
        if (null != tabListener) {
            tabListener.onTabSelected(INDEX_QUOTE);
            // The previous tab is reported only if there was one, so -1 never reaches
            // onTabUnselected.
            if (previousTab >= 0) {
                tabListener.onTabUnselected(previousTab);
            }
        }
    }

    private void selectStockPickTab() {
        int previousTab = currentTab;
        if (previousTab == INDEX_STOCK_PICK) {
            return;
        }
        currentTab = INDEX_STOCK_PICK;
        if (null != tabListener) {
            tabListener.onTabSelected(INDEX_STOCK_PICK);
            if (previousTab >= 0) {
                tabListener.onTabUnselected(previousTab);
            }
        }
    }

    public int getTabIndex() {
        return currentTab;
    }

    /**
     * 设置文本大小
     */
    @UiThread
    public void setTextSize(int quoteTabTextSize, int stockPickTabTextSize) {
        quoteTab.setTextSize(quoteTabTextSize);
        stockPickTab.setTextSize(stockPickTabTextSize);
    }

    /**
     * 选中标签
     */
    @UiThread
    public void selectTab(@IntRange(from = INDEX_QUOTE, to = INDEX_STOCK_PICK)
                                  int position) {
        // Out-of-range positions are ignored, not clamped.
        if (position < 0 || position >= TAB_COUNT) {
            return;
        }
        if (position == INDEX_QUOTE) {
            // performClick sends the call through onClick, so code-driven and user selection share
            // one path and its duplicate check.
            quoteTab.performClick();
        } else {
            stockPickTab.performClick();
        }
    }

    /**
     * 设置 分享 图标 显示与隐藏
     */
    @UiThread
    public void setShareIvVisible(int visible) {
        // Sets visibility only when it would change; the value is one of View's visibility
        // constants.
        if (shareIcon.getVisibility() != visible) {
            shareIcon.setVisibility(visible);
        }
    }

    public void setOnTabClickListener(OnTabChangeListener onTabChangeListener) {
        this.tabListener = onTabChangeListener;
    }

    /**
     * Goes straight onto the icon rather than through onClick, so search taps are not held off.
     */
    public void setOnSearchClickListener(OnClickListener listener) {
        searchIcon.setOnClickListener(listener);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }
}
