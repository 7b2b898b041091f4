/*
 * Shows the credit account's holdings list and opens a detail screen for a tapped holding.
 * loadData clears the adapter selection and sends a holdings request. getFunctionId reports 1205,
 * and setPageCallback reacts only to 1205 packets: it builds a lookup of up to 20 holding codes
 * from the local stock database and saves the returned list locally as sellable stock info.
 * initViewLastChance reads the arguments, configures the adapter and colours the header row. The
 * header row is visible only when the list comes back empty; it is hidden on reset and whenever
 * rows are shown.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.fragment.CreditTradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.MyHoldingsCreditAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.credit.v2.CreditHoldingDetailFragmentV2;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.credit.CreditHoldingRequest;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response2.CreditProductParser;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class CreditTabHoldFragment extends CreditTradeListBaseFragment<CreditProduct> {

    /**
     * Tag for the debug logs written in resetList, showEmpty and showItems.
     */
    private static final String logTag = CreditTabHoldFragment.class.getCanonicalName();

    private ListHeadView headView;
    /**
     * Starts empty; initViewLastChance replaces it from the arguments, and setCurrencyType can
     * also set it.
     */
    private String currencyType = "";
    /**
     * Read from the "hasTitleDividerLine" argument; it picks the header background colour and the
     * adapter's list-head flag.
     */
    private boolean showTitleDivider = false;

    /**
     * Kept as positionFragment unless the arguments carry a non-null "source_to_position" value.
     */
    private CreditTradeListBaseAdapter.SourceType sourceType = CreditTradeListBaseAdapter.SourceType.positionFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_tab_my_holdings;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list.
        ArrayList<CreditProduct> list = new ArrayList<CreditProduct>();
        adapter = new MyHoldingsCreditAdapter(mActivity, list);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Arguments are optional; without them every option keeps its field default.
        Bundle b = getArguments();
        if (b != null) {
            // When arguments exist, this overwrites any earlier setCurrencyType value, with "" if
            // the key is missing.
            currencyType = b.getString("BUNDLE_KEY_TYPE_CURRENCY", "");
            // Bundle.getBoolean returns false for a missing key, so the divider is off by default.
            showTitleDivider = getArguments().getBoolean("hasTitleDividerLine");
            if (b.getSerializable("source_to_position") != null) {
                sourceType = (CreditTradeListBaseAdapter.SourceType) b
                        .getSerializable("source_to_position");
            }
        }

        // The stock-type column is enabled only when no currency was given and isAllCurrency
        // returns false; otherwise it is turned off.
        if ("".equals(currencyType) && !isAllCurrency()) {
            ((MyHoldingsCreditAdapter) adapter).setShowStockType(true);
        } else {
            ((MyHoldingsCreditAdapter) adapter).setShowStockType(false);
        }
        ((MyHoldingsCreditAdapter) adapter).setItemListener(hasPendingData);
        ((MyHoldingsCreditAdapter) adapter).setSourceType(sourceType);
        ((MyHoldingsCreditAdapter) adapter).setShowListHead(showTitleDivider);
        adapter.setItemListener(listClickListener);
        ((MyHoldingsCreditAdapter) adapter).setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button is a TextView whose text is the security name, and that name
                // is used to find the row.
                TextView tv = (TextView) v;
                final String zqmc = tv.getText().toString();
                CreditProduct product = findProductByName(zqmc);
                if (product != null) {
                    // No dialog appears when no row has that name; otherwise the tip shows rqmckzy
                    // rounded to 3 decimal places.
                    showToastDialog(StringResUtil.getFormattedString(R.string.trade_credit_hold_dialog_tips,
                            new Object[]{DecimalMath.roundScale(product.rqmckzy, 3)}));
                }
            }
        });
        headView = (ListHeadView) rootView.findViewById(R.id.head);
        // Column labels, in order: stock/market value, holding/available, current price/cost,
        // profit and loss.
        headView.showStringList(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
        // With a divider the header uses skin colour 5, otherwise skin colour 6; its text colour
        // is always skin colour 16.
        if (showTitleDivider) {
            headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_5));
        } else {
            headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        }
        headView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
    }

    /**
     * Scans the adapter's current rows in order and returns the first whose zqmc equals the name,
     * or null if none match.
     */
    private CreditProduct findProductByName(final String name) {
        final List<CreditProduct> list = adapter.getItems();
        for (CreditProduct product : list) {
            if (product.zqmc.equals(name)) {
                return product;
            }
        }
        return null;
    }

    @Override
    protected void loadData() {
        // The selection is cleared before the new request so that a highlight from the old rows is
        // not kept.
        if (adapter != null && adapter instanceof MyHoldingsCreditAdapter) {
            ((MyHoldingsCreditAdapter) adapter).clearSelection();
        }
        requestHoldings();
    }

    @Override
    protected void resetList() {
        super.resetList();
        TradeLog.logDebug(logTag, "resetList");
        // The header is hidden here and shown again only by showEmpty when no rows exist.
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();
        TradeLog.logDebug(logTag, "queryFinishedEmptyNotify");
        // The header appears only when the adapter holds zero rows, so an empty result still shows
        // the column titles.
        if (adapter != null && adapter.size() <= 0) {
            TradeLog.logDebug(logTag, "queryFinishedEmptyNotify:" + adapter.size());
            headView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showItems(List<CreditProduct> items) {
        super.showItems(items);
        TradeLog.logDebug(logTag, "queryFinishedNotEmptyNotify");
        // Once at least one row is present the header is hidden.
        if (adapter != null && adapter.size() > 0) {
            TradeLog.logDebug(logTag, "queryFinishedNotEmptyNotify:" + adapter.size());
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getBottomText() {
        return StringResUtil.getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void setPageCallback(TradeResponse tradeResponse) {
        super.setPageCallback(tradeResponse);
        // 1205 matches getFunctionId; the cast relies on that packet type being a
        // CreditProductParser.
        if (tradeResponse.getPacketType() == 1205) {
            CreditProductParser creditProductParser = (CreditProductParser) tradeResponse;
            // Stores the base class's nearStockManager; it becomes null if the lookup failed or
            // the list was null.
            nearStockManager = queryNearStocks(creditProductParser);
            saveSellStockList(creditProductParser);
        }
    }

    /**
     * Only initViewLastChance reads this value, so a later call does not reconfigure the adapter.
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    private void requestHoldings() {
        // All three request parameters are empty strings.
        TradeRequest tradeRequest = new CreditHoldingRequest("", "", "").build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null));
    }

    private void saveSellStockList(CreditProductParser response) {
        if (response == null) {
            return;
        }

        // A null list is skipped, so the previously saved info stays as it was.
        ArrayList<CreditProduct> list = response.getList();
        if (list != null) {
            TradeLocalManager.saveCreditTradeEntrustSellStockInfo(mActivity, list);
        }
    }

    /**
     * Returns cbjg of the first row whose zqdm equals code; returns "" for a null code, a null
     * list or no match, and skips null rows.
     */
    public String getCostPrice(String code) {
        if (code == null) {
            return "";
        }
        List<CreditProduct> list = adapter.getItems();
        if (list != null) {
            for (CreditProduct product : list) {
                if (product != null && product.zqdm.equals(code)) {
                    return product.cbjg;
                }
            }
        }
        return "";
    }

    /**
     * Builds a quoted, comma-separated list of at most 20 codes; for example, codes 600000 and
     * 000001 give '600000','000001'. Each match found in the local database is added to the
     * manager, keyed by getStockNumericCode followed by the record's code and mapped to its name.
     * It returns null when the list is null or any exception occurs.
     */
    private static NearStockManager queryNearStocks(CreditProductParser parser) {

        try {
            ArrayList<CreditProduct> list = parser.getList();
            if (list != null) {
                StringBuilder buf = new StringBuilder();

                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (i >= 20) { // 限制查询20条记录
                        break;
                    }

                    buf.append("'");
                    CreditProduct product = list.get(i);
                    buf.append(product.zqdm).append("'");
                    // No comma follows the last code or the 20th code; for example, with 25 rows,
                    // i = 19 gets none and the loop stops at i = 20.
                    if (i < len - 1 && i < 19) {
                        buf.append(",");
                    }
                }
                NearStockManager nearStockManager = NearStockManager.newInstance();

                StockDataBaseHelper db = StockDataBaseHelper.getInstance();
                List<StockDataBaseHelper.StockRecord> stocks = db.fuzzyQueryStockListByCode(buf.toString());
                for (StockDataBaseHelper.StockRecord stock : stocks) {
                    nearStockManager.add(StockDataBaseHelper.getStockNumericCode(stock) + stock.code, stock.name);
                }
                return nearStockManager;
            }
        } catch (Exception ex) {
            // The failure is only printed, and the method falls through to return null.
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void openDetail(ArrayList<CreditProduct> list, int position) {
        Bundle bundle = new Bundle();

        // CreditProductUtil decides whether the V2 detail screen or the older one hosts the
        // content.
        if (CreditProductUtil.isSupportedProduct(list, position)) {
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                    CreditHoldingDetailFragmentV2.class.getName());
        } else {
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                    CreditHoldingDetailFragment.class.getName());
        }
        // large lists are reduced to the selected item only
        if (list != null && list.size() > 100) {
            ArrayList<CreditProduct> singleList = new ArrayList<>();
            singleList.add(list.get(position));
            bundle.putSerializable("BUNDLE_KEY_CREDIT_PRODUCT_LIST", singleList);
            // The selected item is the only entry, so its index becomes 0.
            bundle.putInt("BUNDLE_KEY_CREDIT_PRODUCT", 0);
        } else {
            // Lists of up to 100 items are passed whole with the original position; for example,
            // 100 rows pass all, while 101 rows pass one.
            bundle.putSerializable("BUNDLE_KEY_CREDIT_PRODUCT_LIST", list);
            bundle.putInt("BUNDLE_KEY_CREDIT_PRODUCT", position);
        }
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);

        // The detail is shown inside a new CreditTradeFragment launched with the bundle built
        // above.
        CreditTradeFragment fragment = new CreditTradeFragment();
        fragment.launch(mActivity, true, null, bundle);
    }

    @Override
    protected int getFunctionId() {
        // setPageCallback checks responses against this same value.
        return 1205;
    }

    /**
     * Returns true here; because the method is public and not final, a subclass can return false
     * to allow the stock-type column.
     */
    public boolean isAllCurrency() {
        return true;
    }

}
