/*
 * Switches the position page between the A-share, Shanghai B and Shenzhen B holdings, each shown
 * as a child fragment in R.id.content. Tapping a tab marks and colors it as selected, shows or
 * creates its child with this fragment's arguments, hands the child the shared
 * TradePositionScrollView, and refreshes it. The scroll view is linked to the pull-to-refresh
 * layout both at view setup and on any later setmPtrLayout call. On refresh, RMB-only display
 * hides the tab row and keeps the A tab; otherwise only the selected tab's child is refreshed.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.TradePositionScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

/**
 * A股、沪B、深B持仓切换
 */
public class TradePositionFragment extends TradeBaseFragment implements
        android.view.View.OnClickListener {

    private TextView aMarketTab;// A股
    private TextView shBMarketTab;// 沪B
    private TextView szBMarketTab;// 深B
    /**
     * Tab text colors, read from the skin once in initViewLastChance: normalColor for unselected
     * tabs and selectedColor for the active one.
     */
    private int normalColor;
    private int selectedColor;
    private View marketSelectedLayout;
    /**
     * Shared container handed to every child position fragment and linked to the pull-to-refresh
     * layout.
     */
    private TradePositionScrollView scrollView;
    /**
     * Each one is set on the first tap of its tab and kept afterwards; refreshBlocked refreshes
     * the one that belongs to the selected tab.
     */
    private TradeBaseFragment aPositionFragment; // A股持仓
    private TradeBaseFragment shBPositionFragment; // 沪B持仓
    private TradeBaseFragment szBPositionFragment; // 深B持仓

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position;
    }

    @Override
    protected void initViewLastChance() {
        normalColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
        selectedColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_3);
        scrollView = (TradePositionScrollView) mRootView.findViewById(R.id.scroll_container);
        scrollView.setDisableEnableRequestFocusInDescendants();
        // The pull layout may already be set when the views are created, so it is attached here as
        // well as in setmPtrLayout.
        scrollView.setmPtrLayout(mPtrLayout);
        aMarketTab = (TextView) mRootView.findViewById(R.id.market_a_tv);
        shBMarketTab = (TextView) mRootView.findViewById(R.id.market_sh_b_tv);
        szBMarketTab = (TextView) mRootView.findViewById(R.id.market_sz_b_tv);
        aMarketTab.setOnClickListener(this);
        shBMarketTab.setOnClickListener(this);
        szBMarketTab.setOnClickListener(this);
        marketSelectedLayout = mRootView.findViewById(R.id.market_selected_layout);
        // No tab is selected yet, so this simulated tap runs the A branch of onClick and shows the
        // A-share holdings by default.
        aMarketTab.performClick();
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // scrollView stays null until initViewLastChance runs; in that case initViewLastChance
        // links the layout itself.
        if (scrollView != null) {
            scrollView.setmPtrLayout(this.mPtrLayout);
        }
    }

    @Override
    protected void refreshBlocked() {
        //只有人民币显示
        if (TradeRule.isOnlyRmbDisplay()) {
            // With RMB-only display, the tab row is hidden and the page is forced to A shares.
            // Selecting A by a simulated tap already refreshes it, so the explicit refresh runs
            // only when A was already selected.
            marketSelectedLayout.setVisibility(View.GONE);
            if (!aMarketTab.isSelected()) {
                aMarketTab.performClick();
            } else if (aPositionFragment != null) {
                aPositionFragment.refresh();
            }
        } else {//显示币种
            // With currencies shown, only the child of the selected tab is refreshed; if no tab is
            // selected, nothing happens.
            marketSelectedLayout.setVisibility(View.VISIBLE);
            if (aMarketTab.isSelected() && aPositionFragment != null) {
                aPositionFragment.refresh();
            } else if (shBMarketTab.isSelected()) {
                shBPositionFragment.refresh();
            } else if (szBMarketTab.isSelected()) {
                szBPositionFragment.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        Bundle bundle = null;
        if (viewId == R.id.market_a_tv) {
            // Each branch acts only when its tab is not already selected, so tapping the active
            // tab again neither recreates nor refreshes the child. The other two tabs are cleared,
            // so exactly one stays selected.
            if (!aMarketTab.isSelected()) {
                aMarketTab.setSelected(true);
                shBMarketTab.setSelected(false);
                szBMarketTab.setSelected(false);
                aMarketTab.setTextColor(selectedColor);
                shBMarketTab.setTextColor(normalColor);
                szBMarketTab.setTextColor(normalColor);
                // Reuses this fragment's arguments for the child, or an empty Bundle when there
                // are none.
                bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The child is shown or created under its own tag, and it gets the scroll view
                // before the refresh and the stock list setup that follow.
                aPositionFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradePositionAFragmentV2.class, "TradePositionAFragmentV2", -1, -1, true, bundle);
                aPositionFragment.setScrollView(scrollView);
                aPositionFragment.refresh();
                ((TradePositionAFragmentV2) aPositionFragment).refreshStockList();
            }
        } else if (viewId == R.id.market_sh_b_tv) {
            if (!shBMarketTab.isSelected()) {
                shBMarketTab.setSelected(true);
                aMarketTab.setSelected(false);
                szBMarketTab.setSelected(false);
                shBMarketTab.setTextColor(selectedColor);
                aMarketTab.setTextColor(normalColor);
                szBMarketTab.setTextColor(normalColor);
                bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Shanghai B follows the A flow, but ends with initScrollLayout on the child
                // instead of refreshStockList.
                shBPositionFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradePositionShBFragment.class, "TradePositionShBFragment", -1, -1, true, bundle);
                shBPositionFragment.setScrollView(scrollView);
                shBPositionFragment.refresh();
                ((TradePositionShBFragment) shBPositionFragment).initScrollLayout();
            }

        } else if (viewId == R.id.market_sz_b_tv) {
            if (!szBMarketTab.isSelected()) {
                szBMarketTab.setSelected(true);
                aMarketTab.setSelected(false);
                shBMarketTab.setSelected(false);
                szBMarketTab.setTextColor(selectedColor);
                aMarketTab.setTextColor(normalColor);
                shBMarketTab.setTextColor(normalColor);
                bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Shenzhen B uses the same steps with its own tag and child class.
                szBPositionFragment = (TradeBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.content, TradePositionSzBFragment.class, "TradePositionSzBFragment", -1, -1, true, bundle);
                szBPositionFragment.setScrollView(scrollView);
                szBPositionFragment.refresh();
                ((TradePositionSzBFragment) szBPositionFragment).initScrollLayout();
            }
        }
    }

    /**
     * 得到TradePositionFragment在左右滑动的fragment中的位置，否则是−1
     */
    public int getSwitchIndex() {
        // Returns the parent switch fragment's tab index, which TradePositionAFragmentV2 compares
        // with 4 to decide whether to refresh.
        if (getParentFragment() instanceof TradePositionSwitchFragment) {
            return ((TradePositionSwitchFragment) getParentFragment()).getParentTabIndex();
        }
        return -1;
    }
}
