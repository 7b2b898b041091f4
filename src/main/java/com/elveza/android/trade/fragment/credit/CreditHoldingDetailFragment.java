/*
 * Concrete holding detail screen that lays out the selected holding as a two-column grid of
 * labelled values and reloads that one holding from the server. The refresh button and a
 * successful cost change both call requestHoldingDetail. The reply, handled in completed, replaces
 * the entry in the shared productList and redraws through switchProduct(false, false), which calls
 * refreshDetail. The cost-price cell opens the inherited cost editor.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.MultiRowsTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditHoldingRequest;
import com.elveza.service.trade.response2.CreditProductParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 信用持仓详情
 *
 */
public class CreditHoldingDetailFragment extends CreditHoldingBaseDetailFragment {

    /**
     * Grid that renders the tabs and row settings built in refreshDetail.
     */
    private MultiRowsTabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_holding_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar is looked up again here so the title, masked user name and refresh/back
        // actions can be set on it.
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.layout_titlebar);
        titleBar.setTitleText(mActivity.getResources().getString(R.string.trade_holding_detail_entry_title)).setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName())).
                showRightCtv().setRightDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_stock_refresh)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //5秒防抖
                ViewClickUtil.disableClickTemporarily(titleBar.getRightCtv(), 5000);
                requestHoldingDetail();
            }
        }).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        tabLayout = (MultiRowsTabLayout) mRootView.findViewById(R.id.content_holding_detail);
        // Draws the holding at the index from the arguments without moving it.
        switchProduct(false, false);
    }

    @Override
    protected void refreshDetail() {
        if (currentProduct != null) {
            // titles and subTitles are paired by index, so both arrays must keep the same order
            // and length of 12. Index 0 pairs the security name with its code, and index 9 is null
            // in both.
            String[] titles = new String[] {currentProduct.zqmc,
                mActivity.getString(R.string.credit_holding_detail_title_market_value),
                mActivity.getString(R.string.credit_holding_detail_title_total_profit_and_lost),
                mActivity.getString(R.string.credit_holding_detail_title_total_profit_and_lost_percentage),
                mActivity.getString(R.string.credit_holding_detail_title_latest_price),
                mActivity.getString(R.string.credit_holding_detail_title_cost_price),
                mActivity.getString(R.string.credit_holding_detail_title_holding_amount),
                mActivity.getString(R.string.credit_holding_detail_title_available_amount),
                mActivity.getString(R.string.credit_holding_detail_title_type),
                null,
                mActivity.getString(R.string.credit_holding_detail_title_stockholder_code),
                mActivity.getString(R.string.credit_holding_detail_title_market_type),
            };

        String[] subTitles = new String[] {currentProduct.zqdm,
            DecimalMath.roundScale(currentProduct.sz, 2),
            DecimalMath.roundScale(currentProduct.yk, 2),
            DecimalMath.formatPercent3(currentProduct.ykbl),
            DecimalMath.roundScale(currentProduct.zxjg, 3),
            DecimalMath.roundScale(currentProduct.cbjg, 3),
            currentProduct.zqsl,
            currentProduct.gfky,
            currentProduct.zqlxsm,
            null,
            currentProduct.gddm,
            TradeRule.getMarketCategoryWithMarketCode(currentProduct.market),
            };

            // Tabs 0 and 1 get horizontal=false, fixed 60dp cells and left and right gravity;
            // every later tab gets horizontal=true and 50dp cells.
            final List<MultiRowsTabLayout.TabInfo> tabs = MultiRowsTabLayout.TabFactory.createTabs(titles, subTitles);
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    MultiRowsTabLayout.TabInfo tabInfo = tabs.get(i);
                    if (i == 0 || i == 1) {
                        tabInfo.horizontal = false;
                        if (i == 0) {
                            tabInfo.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                        } else if (i == 1) {
                            tabInfo.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                        }
                        tabInfo.topMargin = DensityUtil.dip2px(mActivity, 9f);
                        tabInfo.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tabInfo.cellHeight = DensityUtil.dip2px(mActivity, 60f);
                    } else {
                        tabInfo.horizontal = true;
                        tabInfo.rowPaddingLeft = DensityUtil.dip2px(mActivity, 15f);
                        tabInfo.rowPaddingRight = DensityUtil.dip2px(mActivity, 10f);
                        tabInfo.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tabInfo.cellHeight = DensityUtil.dip2px(mActivity, 50f);
                    }

                    // Tab 0 swaps the colour pair so its subtitle uses colour 17 and its title
                    // 15_1, with larger title text; every other tab uses the reverse.
                    if (i == 0) {
                        tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
                        tabInfo.titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
                        tabInfo.titleTextSize =  DensityUtil.dip2px(mActivity, 17f);
                        tabInfo.subtitleTextSize = DensityUtil.dip2px(mActivity, 13f);
                    } else {
                        tabInfo.titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
                        tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
                        tabInfo.titleTextSize =  DensityUtil.dip2px(mActivity, 14f);
                        tabInfo.subtitleTextSize = DensityUtil.dip2px(mActivity, 14f);
                    }
                }

            // Tabs 2 and 3 hold profit and profit ratio, and their subtitle colour follows the
            // sign of the raw value.
            applyProfitColor(tabs.get(2), currentProduct.yk);
            applyProfitColor(tabs.get(3), currentProduct.ykbl);

            // Tab 5 is the cost-price cell. It gets an edit icon, and tapping its subtitle opens
            // the editor with the formatted cost as the starting value.
            tabs.get(5).subtitleDrawableId = SkinManager.getInstance().getId(R.drawable.ic_modify_cost_price);
            tabs.get(5).drawablePadding = DensityUtil.dip2px(mActivity, 7f);
            tabs.get(5).subtitleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCostEditor(tabs.get(5).subtitle);
                }
            };
        }

        List<MultiRowsTabLayout.RowParams> rowParamsList = new ArrayList<>();
        // Eight row settings, indexed 0 to 7, are handed to the grid. Row 0 gets 15dp side
        // padding, rows 1 and 6 get a 1px top divider 10dp down, and every row gets a 1px bottom
        // divider.
        List<Integer> pList = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7);
        for (Integer p : pList) {
            MultiRowsTabLayout.RowParams rowParams = new MultiRowsTabLayout.RowParams();
            rowParams.showDivider = true;
            rowParams.backgroundColor = SkinManager.getInstance().getColor(R.color.em_skin_color_5);
            if (p == 0) {
                rowParams.paddingLeft = DensityUtil.dip2px(mActivity, 15f);
                rowParams.paddingRight = DensityUtil.dip2px(mActivity, 15f);
            }
            if (p == 1 || p == 6) {
                rowParams.dividerHeight = 1;
                rowParams.dividerMarginTop = DensityUtil.dip2px(mActivity, 10f);
                rowParams.dividerColor = SkinManager.getInstance().getColor(R.color.em_skin_color_10);
            }
            rowParams.bottomDividerHeight = 1;
            rowParams.bottomDividerColor = SkinManager.getInstance().getColor(R.color.em_skin_color_10);
            rowParamsList.add(rowParams);
        }

        // The grid is built with two columns from the tabs and row settings above.
        tabLayout.setmColumnCount(2).setmListTab(tabs).setmListRowParams(rowParamsList).show();
        }

    }

    /**
     * Positive values get colour 20 and negative values colour 19_1. Zero, such as "0.00", keeps
     * the colour set in refreshDetail, and empty or non-numeric text is left unchanged. For
     * example, "-3.2" gets 19_1.
     */
    private void applyProfitColor(@Nullable MultiRowsTabLayout.TabInfo tabInfo, String value) {
        if (tabInfo != null && !TextUtils.isEmpty(value)) {
            try {
                if (Double.valueOf(value) > 0) {
                    tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_kb_skin_color_20);
                } else if (Double.valueOf(value) < 0) {
                    tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_kb_skin_color_19_1);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onModifyCostSuccess() {
        // Reloads the holding so the new cost price and the figures derived from it show.
        requestHoldingDetail();
    }

    private void requestHoldingDetail() {
        if (currentProduct != null) {
            showProgressDialog(R.string.dlg_progress_loading);
            // Asks for just this holding, identified by shareholder code, market and security
            // code.
            TradeRequest r = new CreditHoldingRequest(currentProduct.gddm, currentProduct.market, currentProduct.zqdm ).build();
            sendRequest(new TradeRequestTask(r, 0, null));
        }
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser r = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, "{trade Response]" + r.getHeader().getmPkgSize() + ">>>>>>>" + (int) r.getHeader().getmMsgId());
            // Only message id 1205 is handled here, and cost-change replies are handled by the
            // super call above.
            if (r.getHeader().getmMsgId() == 1205) {
                final CreditProductParser p = new CreditProductParser(r);
                final ArrayList<CreditProduct> products = p.getList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (p.isSuccess()) {
                            // The entry is replaced only when exactly one holding comes back.
                            // Because productList is shared, the refreshed values stay when the
                            // user switches away and back. A failed or different-sized reply just
                            // hides the dialog.
                            if (products != null && products.size() == 1) {
                                CreditProduct product = products.get(0);
                                productList.set(currentIndex, product);
                                switchProduct(false, false);
                            }
                        }
                    }
                });
            }
        }
    }
}
