/*
 * Shows the user's options holdings under a four-column header. Arguments pick the header
 * background and whether rows are selectable. When "is_tab_item_bottom_click_show" is true, row
 * actions are wired: detail and trade taps post a TradeEvent on the default EventBus, a trade tap
 * also moves the grandparent tab host to position 0, and a quote tap opens stock detail. loadData
 * sends an OptionProtocol with fixed arguments. Its callback passes the decoded items to
 * onListResponse. getHoldings lets other code read the rows currently in the adapter.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionHoldAdapter;
import com.elveza.android.trade.socket.protocol.ag.OptionProtocol;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinManager;

/**
 * 期权-Tab-持仓页面
 */
public class OptionsTabHoldFragment extends OptionsListRequestFragment<OptionHoldItem> {

    /**
     * Header row, found in initViewLastChance.
     */
    private ListHeadView listHeadView;
    /**
     * True switches the header background from em_skin_color_6 to em_skin_color_5.
     */
    private boolean hasTitleDividerLine = false;
    /**
     * Passed to the adapter's setSelectable.
     */
    private boolean needShowItemExtraBtn = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_tab_my_holding;
    }

    @Override
    protected void initAdapter() {
        List<OptionHoldItem> list = new ArrayList<OptionHoldItem>();
        // The adapter starts empty and is selectable according to needShowItemExtraBtn as it
        // stands when this runs.
        adapter = new OptionHoldAdapter(mActivity,list);

        ((OptionHoldAdapter)adapter).setSelectable(needShowItemExtraBtn);

    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // With no arguments, both flags stay false and no row actions are wired.
        Bundle bundle = getArguments();
        if(bundle != null){
            hasTitleDividerLine = bundle.getBoolean("hasTitleDividerLine",false);
            needShowItemExtraBtn = bundle.getBoolean("key_need_show_item_extra_btn",false);
        }

        listHeadView = (ListHeadView)rootView.findViewById(R.id.head);
        listHeadView.showStringList(new String[]{"期权名称", "持仓/可用", "现价/成本", "浮盈/平仓"});
        if(hasTitleDividerLine){
            listHeadView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
        }else{
            listHeadView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        }
        listHeadView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
        // Only the left padding changes, to 25dp converted to pixels by DensityUtil2; the other
        // three sides keep their current values.
        listHeadView.setPadding(DensityUtil2.dpToPx(25.0f), listHeadView.getPaddingTop(), listHeadView.getPaddingRight(),
                listHeadView.getPaddingBottom());





        if(bundle != null){
            // Actions are wired only when the flag is true and the adapter is an
            // OptionHoldAdapter. setSelectable is applied again here with the flag value read from
            // the arguments above.
            boolean isTabItemBottomClickShow = bundle.getBoolean("is_tab_item_bottom_click_show",false);
            if(isTabItemBottomClickShow && adapter instanceof OptionHoldAdapter){
                ((OptionHoldAdapter)adapter).setActionMode(isTabItemBottomClickShow);
                ((OptionHoldAdapter)adapter).setSelectable(needShowItemExtraBtn);

                ((OptionHoldAdapter)adapter).setItemListener(new OptionHoldAdapter.OnOptionHoldActionListener() {
                    @Override
                    public void onDetailClick(OptionHoldItem item) {
                        // A row tap posts the event type "type_item".
                        postHoldSelectEvent("type_item", item);
                    }

                    @Override
                    public void onTradeClick(OptionHoldItem item) {

                        // The event is posted before the tab switch, and it is posted even when no
                        // tab host is found.
                        postHoldSelectEvent("type_trade_btn", item);

                        // Walks up two levels; only a grandparent that is a
                        // TradeSwitchTabBaseFragment has its tab set to 0.
                        Fragment parentFragment=getParentFragment();
                        if(parentFragment!=null){
                            parentFragment=parentFragment.getParentFragment();
                            if(parentFragment instanceof TradeSwitchTabBaseFragment){
                                ((TradeSwitchTabBaseFragment)parentFragment).setTabPosition(0);
                            }

                        }
                    }

                    @Override
                    public void onQuoteClick(OptionHoldItem item) {
                        if(item != null) {
                            String code =item.contractNumber;
                            String name =item.contractName;
                            // The market from getLocalMarket is put in front of the contract
                            // number to form the code for openStockDetail; a null market only
                            // writes a debug log.
                            String marketRegion = OptionsTradeUtil.getLocalMarket(code);
                            if (null != marketRegion) {
                                TradeJumpUtils.openStockDetail(mActivity, marketRegion + code, name);
                            } else {
                                TradeLog.logDebug(TAG, "localMarket is null!");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Static helper; a null item posts nothing. The event's market comes from tradeBoard.
     */
    private static void postHoldSelectEvent(String eventType, OptionHoldItem item){
        if (null != item) {
            TradeEvent tradeEvent = new TradeEvent();
            tradeEvent.stockCode = item.contractNumber;
            tradeEvent.stockName = item.contractName;
            tradeEvent.eventType = eventType;
            tradeEvent.market = item.tradeBoard;
            EventBus.getDefault().post(tradeEvent);
        }

    }

    @Override
    protected void loadData() {
        requestHoldings();
    }

    @Override
    protected String buildQueryKey(List<OptionHoldItem> list) {
        // A null or empty list gives a null key; otherwise the key is the differenceValue of the
        // last row.
        if (list == null || list.size() <= 0) {
            return null;
        } else {
            return list.get(list.size() - 1).differenceValue;
        }
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
    }

    @Override
    protected void reloadData() {
        super.reloadData();

        if(adapter != null) {
            adapter.size();
        }
    }

    @Override
    protected void showCount() {
        super.showCount();

        if(adapter != null) {
            adapter.size();
        }
    }

    @Override
    protected String getBottomText() {
        // The bottom text is formatted with adapter.getCount(), so it shows the number of rows
        // held.
        return mActivity.getResources().getString(R.string.option_query_list_trade_holding, adapter.getCount());
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_query_list_trade_holding_empty);
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
    }


    /**
     * Fixed arguments: orderNo "0", empty price, count 0 and status 0. A null result returns
     * without calling onListResponse, so the list keeps its rows. A null dataList becomes an empty
     * list.
     */
    private void requestHoldings() {
        TypedDataMap params = new TypedDataMap();
        params.put2(OptionProtocol.accountCodeKey, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionProtocol.orderNoKey, "0");
        params.put2(OptionProtocol.priceKey,"");
        params.put2(OptionProtocol.countKey,0);
        params.put2(OptionProtocol.statusKey,0);
        requestWithCallback(new OptionProtocol(), getRequestTag(), params, new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResult();
                if (data == null) {
                    return;
                }
                // The codec entry in the result holds the items; a null items list becomes an
                // empty one.
                List<OptionHoldItem> list = data.get(OptionProtocol.responseCodec).items;
                if (null == list) {
                    list = new ArrayList<>();
                }

                onListResponse(list);
            }
        });
    }

    /**
     * Returns the adapter's rows, or null if initAdapter has not run yet.
     */
    public List<OptionHoldItem> getHoldings(){
        if(adapter!=null){
            return adapter.getItems();
        }
        return null;
    }

    @Override
    protected int getFunctionId() {
        // Fixed function id for the holdings list.
        return 30095;
    }
}
