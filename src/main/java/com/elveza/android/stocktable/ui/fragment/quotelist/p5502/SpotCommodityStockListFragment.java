/*
 * Builds the quote table for a spot commodity list, sorted by CHANGE_RATE and starting in
 * descending order. Each column's CellFactory turns one TypedDataMap row into a Cell. Price
 * columns are formatted with formatData using DECIMAL and PRICE_DECIMAL. The buy and sell colours
 * are measured against YESTERDAY_SETTLEMENT. When the uri carries a non-empty hk_list parameter,
 * onResume shows a delay tip. It also writes the stock codes into requestParams before the base
 * class resumes. Whether those codes are converted depends on PermissionManager.hasHkPermission.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HkDelayTip;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

/**
 * 现货商品列表
 */
public class SpotCommodityStockListFragment extends P5502StockListFragment {

    /**
     * Use this factory rather than the constructor, because setArguments keeps the values in a
     * Bundle that Android restores on recreation; the keys are title, request_type, request_data
     * and uri.
     */
    public static SpotCommodityStockListFragment newInstance(@NonNull String title, @NonNull RequestType requestType,
                                                             @NonNull String[] param, @NonNull Uri uri) {
        SpotCommodityStockListFragment fragment = new SpotCommodityStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", requestType);
        bundle.putStringArray("request_data", param);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // Rows sort on CHANGE_RATE, and getDefaultSortType starts that sort in DESC order.
        return Protocol5501Keys.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    public void onResume() {
        // For an hk list, the tip is added into the ll_top view and STOCK_CODES is put into
        // requestParams. Both steps run before super.onResume(), so the codes are already in place
        // when the base class resumes. getView() is set by this lifecycle stage, because onResume
        // follows view creation.
        if (isHkList()) {
            HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(R.id.ll_top));
            subscribeStocks();
        }
        super.onResume();
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // The name group lists DECIMAL and PRICE_DECIMAL, which the price, change, buy, sell and
        // settlement factories read without listing them.
        return TableBuilder
                .create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        String stockCode = map.get(Protocol5501Keys.STOCK_CODE);
                        String title = map.get(Protocol5501Keys.NAME);
                        String code = map.get(Protocol5501Keys.CODE);
                        boolean isSt = SelfStockManager.getInstance().hasStock(stockCode, true);
                        return new TwoLineCell(code, title, isSt ? styleConfig.getSelfStockNameStyle() : styleConfig.getDefaultStyle(),
                                styleConfig.getCodeStyle(), Cell.Gravity.LEFT);
                    }
                }, Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.STOCK_CODE, Protocol5501Keys.DECIMAL, Protocol5501Keys.PRICE_DECIMAL)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = (short) map.get(Protocol5501Keys.DECIMAL);
                        Long price = map.get(Protocol5501Keys.PRICE);
                        // CHANGE is unboxed straight into an int here and supplies the colour of
                        // the price cell.
                        int trend = map.get(Protocol5501Keys.CHANGE);
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(price, decimal, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(trend));
                    }
                }, Protocol5501Keys.PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        int change = map.get(Protocol5501Keys.CHANGE_RATE);
                        int trend = map.get(Protocol5501Keys.CHANGE);
                        // The guard is PRICE, not CHANGE_RATE, so an unpriced row shows a dash;
                        // the rate uses fixed arguments 2 and 2 plus %, and its style comes from
                        // CHANGE.
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, 2, 2) + "%";
                        return new TextCell2(title, styleConfig.getRateStyle(trend));

                    }
                }, Protocol5501Keys.CHANGE_RATE)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = (short) map.get(Protocol5501Keys.DECIMAL);
                        int trend = map.get(Protocol5501Keys.CHANGE);
                        // The same CHANGE value is both the displayed text and the colour
                        // argument.
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(trend, decimal, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(trend));
                    }
                }, Protocol5501Keys.CHANGE)
                .addGroupWithFactory("买入", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = (short) map.get(Protocol5501Keys.DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.YESTERDAY_SETTLEMENT);
                        Long buy = map.get(Protocol5501Keys.BUY_PRICE);
                        String title = buy <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(buy, decimal, priceDecimal);
                        // The colour input is buy minus YESTERDAY_SETTLEMENT: 10250 against 10200
                        // gives 50, 10150 gives -50, and a zero on either side gives 0.
                        int color = buy == 0 || lastClose == 0 ? 0 : (int) (buy - lastClose);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.BUY_PRICE)
                .addGroupWithFactory("卖出", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = (short) map.get(Protocol5501Keys.DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.YESTERDAY_SETTLEMENT);
                        Long sell = map.get(Protocol5501Keys.SELL_PRICE);
                        String title = sell <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(sell, decimal, priceDecimal);
                        // Same rule as 买入, with SELL_PRICE measured against YESTERDAY_SETTLEMENT.
                        int color = sell == 0 || lastClose == 0 ? 0 : (int) (sell - lastClose);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.SELL_PRICE)
                .addGroupWithFactory("总量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        Long vol = map.get(Protocol5501Keys.VOLUME);
                        // Volume is hidden behind a dash whenever PRICE is zero or below, even if
                        // VOLUME is positive; otherwise formatVol renders it.
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(vol);
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.VOLUME)
                .addGroupWithFactory("昨结", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = (short) map.get(Protocol5501Keys.DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.YESTERDAY_SETTLEMENT);
                        // Shows YESTERDAY_SETTLEMENT itself, the base of the 买入 and 卖出 colours.
                        String title = lastClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastClose, decimal, priceDecimal);
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.YESTERDAY_SETTLEMENT);

    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Returns null, so this fragment supplies no LoopJob.Life entries.
        return null;
    }

    private boolean isHkList() {
        // This is true only when uri is set and its hk_list query parameter is non-empty. Any text
        // counts, so hk_list=0 qualifies too. A missing parameter or a null uri gives false.
        if (uri != null) return !TextUtils.isEmpty(uri.getQueryParameter("hk_list"));
        return false;
    }

    private void subscribeStocks() {
        // When requestData is null nothing is put, and requestParams keeps whatever STOCK_CODES it
        // already had.
        String[] stocks = requestData;
        if (stocks != null) {
            if (PermissionManager.hasHkPermission()) {
                // With the permission, the codes are sent exactly as they were given.
                requestParams.put(Protocol5502Keys.STOCK_CODES, stocks);
            } else {
                // A new array is built so that requestData keeps the original codes; index i of
                // the result holds the toClientFieldCode form of index i.
                String[] mapStocks = new String[stocks.length];
                for (int i = 0; i < stocks.length; i++) {
                    mapStocks[i] = HkSymbolConverter.toClientFieldCode(stocks[i]);
                }
                requestParams.put(Protocol5502Keys.STOCK_CODES, mapStocks);
            }
        }
    }
}
