/*
 * Shows the user's positions and queries them through either function 2016 (when reqStockDetailNew
 * is set) or 303. getFunctionId, requestPositions and setPageCallback all branch on that same
 * choice. Arguments read in initViewLastChance set the currency filter, source type and header
 * style, and decide whether the fourth header column can toggle between accumulated and daily
 * profit. When a response arrives, its positions are sorted by money type if no currency is set,
 * then saved to TradeLocalManager. A 2016 response also reports its Assets to the registered
 * OnAssetsLoadedListener and builds a NearStockManager from up to 50 codes. Tapping a row opens a
 * holding detail page.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter.SourceType;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.response.query.Msg303Response;
import com.elveza.service.trade.response.query.Msg2016Response;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.query.PositionQueryRequest;
import com.elveza.service.trade.req.query.PositionRequestBuilder;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 我的持仓
 * 
 */
public class TradeTabMyHoldingFragment extends TradeListBaseFragment<Position> {

    // 币种。
    private String currencyType = "";

    private String accountCode = "";

    /**
     * Set through the setPageCallback(OnAssetsLoadedListener) overload and notified only for 2016
     * responses.
     */
    private OnAssetsLoadedListener listener;

    private ListHeadView headView;

    private boolean hasTitleDivider = false;

    private boolean reqStockDetailNew = false;

    private SourceType sourceType = SourceType.positionFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my_holdings;
    }

    @Override
    protected void initAdapter() {
        ArrayList<Position> positions = new ArrayList<Position>();
        adapter = new TabMyHoldingsAdapter(mActivity, positions);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        if (getArguments() != null) {
            currencyType = getArguments().getString("BUNDLE_KEY_TYPE_CURRENCY", "");
            reqStockDetailNew = getArguments().getBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", false);
            // If arguments exist but lack source_to_position, getSerializable returns null and
            // none of the branches below match, so the adapter keeps its own source type;
            // updateHeader then shows the fixed 盈亏 header.
            sourceType = (SourceType) getArguments().getSerializable("source_to_position");
            hasTitleDivider = getArguments().getBoolean("hasTitleDividerLine");
        }
        ((TabMyHoldingsAdapter) adapter).setHighlighted(hasTitleDivider);
        adapter.setItemListener(listClickListener);
        if (sourceType == SourceType.positionFragment) {
            ((TabMyHoldingsAdapter) adapter).setSourceType(SourceType.positionFragment);
        } else if (sourceType == SourceType.sellFragment) {
            ((TabMyHoldingsAdapter) adapter).setSourceType(SourceType.sellFragment);
        } else if (sourceType == SourceType.buyFragment) {
            ((TabMyHoldingsAdapter) adapter).setSourceType(SourceType.buyFragment);
        }
        headView = (ListHeadView) rootView.findViewById(R.id.head);
        if (hasTitleDivider) {
            headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
        } else {
            headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        }
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        updateHeader();
    }

    // 标记是否显示累计盈亏
    private boolean showAccumulatedProfit = true;

    /**
     * Rebuilds the whole header on each call; the fourth column becomes a toggle only when the
     * adapter's static showProfitToggle is set and the source is the position screen.
     */
    private void updateHeader() {
        List<ListHeadView.HeadItem> headItems;
        if (TabMyHoldingsAdapter.showProfitToggle && sourceType == SourceType.positionFragment) {
            headItems = ListHeadView.ItemFactory.fromStrings(new String[] {"股票/市值", "持仓/可用", "现价/成本",
                    showAccumulatedProfit ? "累计盈亏" : "当日盈亏" });
            headItems.get(3).drawableRight = SkinManager.getSkinResources().getId(R.drawable.ic_dryk_switch);
            // Tapping the fourth column flips showAccumulatedProfit and rebuilds the header, so
            // its label alternates between 累计盈亏 and 当日盈亏; only the header is changed here.
            headItems.get(3).clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccumulatedProfit = !showAccumulatedProfit;
                    updateHeader();
                }
            };
        } else {
            headItems = ListHeadView.ItemFactory.fromStrings(new String[] {"股票/市值", "持仓/可用", "现价/成本", "盈亏" });
        }
        headView.show(headItems);
    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // Currency grouping is on only for an empty currencyType with TradeRule.isOnlyRmbDisplay()
        // false; any non-empty currency turns it off.
        if (("".equals(currencyType)) && !TradeRule.isOnlyRmbDisplay()) {
            ((TabMyHoldingsAdapter) adapter).setShowCurrencyGroup(true);
        } else {
            ((TabMyHoldingsAdapter) adapter).setShowCurrencyGroup(false);
        }
    }

    @Override
    protected void loadData() {
        // The previous selection is cleared before the new request is sent.
        if (adapter != null && adapter instanceof TabMyHoldingsAdapter) {
            ((TabMyHoldingsAdapter) adapter).clearSelection();
        }
        requestPositions();
    }

    @Override
    protected int getFunctionId() {
        // Must agree with requestPositions and setPageCallback, which branch on the same
        // reqStockDetailNew flag and the same packet types.
        if (reqStockDetailNew) {
            return 2016;
        } else {
            return 303;
        }
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        // Unlike the history tabs, the header stays hidden after a reset until showItems displays
        // rows.
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void showItems(List<Position> items) {
        super.showItems(items);
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
        // The base handling runs first. A 2016 response then reports its assets if a listener is
        // registered, sorts, builds nearStockManager and saves; a 303 response only sorts and
        // saves.
        if (response.getPacketType() == 2016) {
            if (listener != null) {
                listener.onAssetsLoaded(((Msg2016Response) response).getAssets());
            }
            Msg2016Response msg = (Msg2016Response) response;
            filterRmbPositionsV2(msg);
            nearStockManager = fetchNearStocks(msg);
            savePositions(msg.getPositions());

        } else if (response.getPacketType() == 303) {
            Msg303Response msg = (Msg303Response) response;
            filterRmbPositions(msg);
            savePositions(msg.getPositions());
        }
    }

    public void setCurrency(String currency) {
        // Only changes the filter used by later requests, sorting and refreshBlocked; this method
        // does not reload.
        this.currencyType = currency;
    }

    private void requestPositions() {
        if (reqStockDetailNew) {
            TradeRequest request = new PositionQueryRequest("", "", currencyType).build();
            TradeRequestTask task = new TradeRequestTask(request, 0, null);
            sendRequest(task);
        } else {
            // The 303 request carries the empty accountCode, a 0 argument and the currency filter;
            // the 2016 request above takes only the currency.
            TradeRequest request = new PositionRequestBuilder((short) 303, "", accountCode, "", 0, currencyType).build();
            TradeRequestTask task = new TradeRequestTask(request, 0, null);
            sendRequest(task);
        }
    }

    public void setPageCallback(OnAssetsLoadedListener listener) {
        this.listener = listener;
    }

    private ArrayList<Position> filterRmbPositions(Msg303Response msg) {
        ArrayList<Position> positions = msg.getPositions();
        // Sorting happens only when no currency filter is set. Collections.sort reorders the
        // returned list in place and is stable, so positions of the same money type keep their
        // received order.
        if ("".equals(currencyType)) {
            // 持仓排序，按币种顺序排序。
            long start = System.currentTimeMillis();
            TradeLog.logDebug(TAG, "filterRMBHoldings start ");
            Collections.sort(positions, new PositionMoneyTypeComparator());
            TradeLog.logDebug(TAG, "filterRMBHoldings end,cost=" + (System.currentTimeMillis() - start));
        }
        return positions;
    }

    private ArrayList<Position> filterRmbPositionsV2(Msg2016Response msg) {
        ArrayList<Position> positions = msg.getPositions();
        if ("".equals(currencyType)) {
            long start = System.currentTimeMillis();
            TradeLog.logDebug(TAG, "new filterRMBHoldings start ");
            Collections.sort(positions, new PositionMoneyTypeComparator());
            TradeLog.logDebug(TAG, "new filterRMBHoldings end,cost=" + (System.currentTimeMillis() - start));
        }
        return positions;
    }

    /**
     * 保存持仓信息至 <code>TradeLocalManager</code>
     */
    private void savePositions(ArrayList<Position> positions) {
        if (positions != null) {
            TradeLocalManager.saveTradePositions(mActivity, positions);
        }
    }

    /**
     * 获取持仓股票成本价
     * 
     * @param stockCode 股票代码
     * 
     * @return 成本价
     */
    public String getCostPrice(String stockCode) {
        // Scans the adapter's current rows and returns the first match's cost price; a null code,
        // no rows or no match gives an empty string.
        if (stockCode != null) {
            List<Position> positions = this.adapter.getItems();
            if (positions != null) {
                for (Position p : positions) {
                    if (p != null && p.mZqdm.equals(stockCode)) {
                        return p.getCbjg();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 按持仓中前 50 只股票代码查询股票，构建 NearStockManager；失败时返回 null
     */
    private NearStockManager fetchNearStocks(Msg2016Response msg) {
        try {
            ArrayList<Position> positions = msg.getPositions();
            if (positions != null) {
                // Builds a quoted, comma-separated code list with single quotes doubled, e.g.
                // codes 123 and A'B give '123','A''B'.
                StringBuilder codes = new StringBuilder();
                int size = positions.size();
                for (int i = 0; i < size && i < 50; i++) {
                    codes.append("'");
                    codes.append(String.valueOf(positions.get(i).mZqdm).replace("'", "''"));
                    codes.append("'");
                    // The comma is skipped after the last code and after the 50th, so none trails:
                    // with 80 positions commas follow indexes 0 to 48 and none follows 49.
                    if (i < size - 1 && i < 49) {
                        codes.append(",");
                    }
                }

                NearStockManager manager = NearStockManager.newInstance();
                for (StockDataBaseHelper.StockRecord sr : StockDataBaseHelper.getInstance()
                        .fuzzyQueryStockListByCode(codes.toString())) {
                    // Each key is the string from getStockNumericCode joined with the record's
                    // code, mapped to the record's name.
                    manager.add(StockDataBaseHelper.getStockNumericCode(sr) + sr.code, sr.name);
                }
                return manager;
            }
        } catch (Exception e) {
            // Any failure in the lookup is printed and the method returns null, as it also does
            // for a null position list.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void openDetail(ArrayList<Position> list, int position) {
        Tracking.newEvent("zjcc.jy.xiangqing", (View) null).send();

        Bundle extras = new Bundle();
        if (TradeUtils.isSpecialPosition(list, position)) {
            extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragmentV2.class.getName());
        } else {
            extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragment.class.getName());
        }
        // 持仓数量过多时只传当前条
        if (list != null && list.size() > 100) {
            // Above 100 positions only the tapped one goes into the bundle with index 0, e.g.
            // tapping row 120 of 150 sends a one-item list; up to 100, the full list and the real
            // index are sent.
            ArrayList<Position> currentItemArray = new ArrayList<>();
            Position currentPosition = list.get(position);
            currentItemArray.add(currentPosition);
            extras.putSerializable("BUNDLE_KEY_POSITION_LIST", currentItemArray);
            extras.putInt("BUNDLE_KEY_POSITION", 0);
        } else {
            extras.putSerializable("BUNDLE_KEY_POSITION_LIST", list);
            extras.putInt("BUNDLE_KEY_POSITION", position);
        }

        extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        TradeFrameEntry entry = new TradeFrameEntry();
        entry.launch(mActivity, true, null, extras);
    }

    /**
     * Orders by money type: types other than RMB, USD and HKD first, then RMB, then USD, with HKD
     * last, and equal ranks return 0. For example, HKD against RMB returns 1 and moves after it.
     * Both positions need a non-null money type, since equals is called on it.
     */
    private static class PositionMoneyTypeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareMoneyType((Position) o1, (Position) o2);
        }

        public int compareMoneyType(Position p1, Position p2) {
            if (p1.getMoneyType().equals(TradeRule.BZ.RMB.name())) {
                if (p2.getMoneyType().equals(TradeRule.BZ.USD.name())
                        || p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return -1;
                }
                if (p2.getMoneyType().equals(TradeRule.BZ.RMB.name())) {
                    return 0;
                }
                return 1;
            } else if (p1.getMoneyType().equals(TradeRule.BZ.USD.name())) {
                if (p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return -1;
                }
                if (p2.getMoneyType().equals(TradeRule.BZ.USD.name())) {
                    return 0;
                }
                return 1;
            } else if (p1.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                if (p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return 0;
                }
                return 1;
            }
            if (p2.getMoneyType().equals(TradeRule.BZ.RMB.name())
                    || p2.getMoneyType().equals(TradeRule.BZ.USD.name())
                    || p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                return -1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }

    }

    /**
     * Receives the Assets carried by a 2016 response; 303 responses never call it.
     */
    public interface OnAssetsLoadedListener {

        void onAssetsLoaded(Assets assets);
    }
}
