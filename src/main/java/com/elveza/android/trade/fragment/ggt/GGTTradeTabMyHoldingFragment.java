/*
 * Lists the account's positions, requested with function 5035 in RMB or HKD units as the
 * AssetsCallback reports, and RMB when no callback is set. Each 5035 response passes its assets to
 * that callback and builds a code-to-name lookup from the local stock database for up to 20
 * positions. Arguments pick the adapter's source type (position, sell or buy) and whether the
 * highlighted header and the unsettled tips footer are used. Tapping an item opens a detail frame
 * that carries the full position list and the tapped index.
 */
package com.elveza.android.trade.fragment.ggt;

import java.util.List;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.ggt.GGTTabMyHoldingAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import com.elveza.service.trade.req.query.PositionRequest;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.resp.body.Msg5035Response;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class GGTTradeTabMyHoldingFragment extends TradeListBaseFragment<GGTPosition> {
    private ListHeadView headView;
    /**
     * Optional. When null, currency defaults to RMB, and responses yield neither assets callbacks
     * nor a name lookup.
     */
    private GGTTradeTabMyHoldingFragment.AssetsCallback listener;
    private GGTTabMyHoldingAdapter.SourceType sourceType = GGTTabMyHoldingAdapter.SourceType.positionFragment;
    /**
     * Comes from the hasTitleDividerLine argument; it drives the header color, adapter
     * highlighting and whether the unsettled tips footer is added.
     */
    private boolean hasTitleDivider = false;
    private View unsettledTipsView;
    private TextView unsettledTipsTv;

    public void setPageCallback(GGTTradeTabMyHoldingFragment.AssetsCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my_holdings;
    }

    @Override
    protected void initAdapter() {
        ArrayList<GGTPosition> positions = new ArrayList<GGTPosition>();
        adapter = new GGTTabMyHoldingAdapter(mActivity, positions);
    }

    /**
     * Last currency answer read from the listener, refreshed on each request and each detail
     * opening.
     */
    private boolean isRmbCurrency = true;

    /**
     * Reads the source type and divider flag before configuring the adapter. If arguments exist
     * without source_to_position, sourceType becomes null and no branch sets the adapter's source
     * type.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        if (getArguments() != null) {
            sourceType = (GGTTabMyHoldingAdapter.SourceType) getArguments().getSerializable("source_to_position");
            hasTitleDivider = getArguments().getBoolean("hasTitleDividerLine");
        }
        adapter.setItemListener(listClickListener);
        if (sourceType == GGTTabMyHoldingAdapter.SourceType.positionFragment) {
            ((GGTTabMyHoldingAdapter) adapter).setSourceType(GGTTabMyHoldingAdapter.SourceType.positionFragment);

        } else if (sourceType == GGTTabMyHoldingAdapter.SourceType.sellFragment) {
            ((GGTTabMyHoldingAdapter) adapter).setSourceType(GGTTabMyHoldingAdapter.SourceType.sellFragment);

        } else if (sourceType == GGTTabMyHoldingAdapter.SourceType.buyFragment) {
            ((GGTTabMyHoldingAdapter) adapter).setSourceType(GGTTabMyHoldingAdapter.SourceType.buyFragment);
        }
        ((GGTTabMyHoldingAdapter) adapter).setHighlighted(hasTitleDivider);
        headView = (ListHeadView) rootView.findViewById(R.id.head);
        headView.showStringList(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});

        if (hasTitleDivider) {
            headView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        } else {
            headView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        }

        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));

        listView.setmBottomPaddingTB(DensityUtil.dpToPx(mActivity, 15.0F));
        listView.setmBottomTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
    }

    @Override
    protected void loadData() {
        // Clears the adapter's selection before every request, so each reload starts with no row
        // selected.
        if (null != adapter && adapter instanceof GGTTabMyHoldingAdapter) {
            ((GGTTabMyHoldingAdapter) adapter).resetSelection();
        }
        requestPositions();
    }

    @Override
    protected void resetQuery() {
        // Hides the column header while a query resets; showItems makes it visible again.
        super.resetQuery();
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void resetList() {
        // The tips footer is detached before the base list reset runs.
        removeUnsettledFooter();
        super.resetList();
    }

    /**
     * Removal runs only when exactly two footers are attached, the state addUnsettledFooter leaves
     * after adding to fewer than two.
     */
    private void removeUnsettledFooter(){
        if(null != listView) {
            if (listView.getFooterViewsCount() == 2) {
                if (null != unsettledTipsView) {
                    listView.removeFooter(unsettledTipsView);
                }
            }
        }
    }

    @Override
    protected void showItems(List<GGTPosition> items) {
        super.showItems(items);
        headView.setVisibility(View.VISIBLE);
        if(hasTitleDivider){
            addUnsettledFooter();
        }
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        if(hasTitleDivider){
            addUnsettledFooter();
        }
    }

    /**
     * Adds at most one tips footer: with two or more footers already attached nothing is inflated,
     * so repeated showItems or showEmpty calls do not stack footers. Its text is set before it is
     * attached.
     */
    private void addUnsettledFooter(){
        if (null != listView){
            if (listView.getFooterViewsCount() < 2) {
                unsettledTipsView = View.inflate(mActivity,R.layout.ggt_layout_unsettled_deatils_tips_v88, null);
                unsettledTipsTv = (TextView) unsettledTipsView.findViewById(R.id.tv_content);
                setUnsettledTipsText(unsettledTipsTv);
                listView.superAddFooterView(unsettledTipsView);
            }
        }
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
    protected int getFunctionId() {
        return 5035;
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
        int type = response.getPacketType();
        if (5035 == type) {
            if (listener != null) {
                Msg5035Response msgResponse = (Msg5035Response) response;
                listener.onAssetsLoaded(msgResponse.getAssets());
                nearStockManager = buildNearStockManager(msgResponse.getPositions());
            }
        }
    }

    private void requestPositions() {
        isRmbCurrency = listener != null ? listener.isRmbCurrency() : true;
        // RMB sends unit "0" and anything else "1"; for example, a listener reporting non-RMB
        // yields new PositionRequest("1").
        String unit = isRmbCurrency ? "0" : "1";
        PositionRequest positionsRequest = new PositionRequest(unit);
        TradeRequest webRequest = positionsRequest.build();
        TradeRequestTask task = new TradeRequestTask(webRequest, 0, null);
        sendRequest(task);
    }

    /**
     * Set by the host through setPageCallback. It receives assets from each 5035 response and
     * decides which currency unit is requested and which tips wording is shown.
     */
    public interface AssetsCallback {
        void onAssetsLoaded(GGTAssets assets);

        boolean isRmbCurrency();
    }

    @Override
    protected void openFrame(Bundle frameBundle) {
        ((TradeFrameActivity) mActivity).openGgtFrame(frameBundle);
    }

    @Override
    protected void openDetail(ArrayList<GGTPosition> positions, int idx) {
        Bundle bundle = new Bundle();
        // The currency flag is re-read when the detail opens. The bundle carries all positions
        // plus the tapped index, so the detail screen gets the whole list and which entry was
        // chosen.
        isRmbCurrency = listener != null ? listener.isRmbCurrency() : true;
        bundle.putBoolean("BUNDLE_KEY_TYPE_CURRENCY_RMB", isRmbCurrency);
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTTradeHoldingDetailFragment.class.getName());
        bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", positions);
        bundle.putInt("BUNDLE_KEY_POSITION", idx);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        new TradeFrameEntry().launch(mActivity,true,null,bundle);
    }

    // Looks up names for the codes of at most the first 20 positions
    private NearStockManager buildNearStockManager(ArrayList<GGTPosition> positions) {
        // Builds a quoted, comma-separated code list; codes A1 and B'2 give 'A1','B''2'. With 25
        // positions only the first 20 are used, and the test i < size - 1 && i < 19 leaves no
        // trailing comma. A null list or any exception returns null.
        if (positions != null) {
            try {
                StringBuilder builder = new StringBuilder();
                final int size = positions.size();
                for (int i = 0; i < size && i < 20; i++) {
                    builder.append("'");
                    builder.append(quoteLiteral(positions.get(i).mZqdm));
                    builder.append("'");
                    if (i < size - 1 && i < 19) {
                        builder.append(",");
                    }
                }
                NearStockManager manager = NearStockManager.newInstance();
                for (StockDataBaseHelper.StockRecord record : StockDataBaseHelper.getInstance().fuzzyQueryStockListByCode(builder.toString())) {
                    // Keys each matched record by its numeric code prefixed to the stock code,
                    // mapped to the record's name.
                    manager.add(StockDataBaseHelper.getStockNumericCode(record) + record.code, record.name);
                }
                return manager;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Doubles single quotes so each code stays inside the quotes the caller adds; a null code
     * becomes the text "null" through String.valueOf.
     */
    private static String quoteLiteral(String code) {
        return String.valueOf(code).replace("'", "''");
    }

    private void setUnsettledTipsText(TextView textHint){
        if(null != textHint){
            // Picks the RMB or HKD wording from the listener's current answer, defaulting to RMB
            // when no listener is set.
            boolean isCurrencyRMB = listener != null ? listener.isRmbCurrency() : true;
            int textId = isCurrencyRMB?R.string.trade_especially_remind_unsettled_details:
                    R.string.trade_especially_remind_unsettled_details_hkd;
            textHint.setText(textId);
        }
    }
}
