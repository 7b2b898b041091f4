/*
 * Shows a US ETF quote list as a sortable table, built by a TableBuilder from one CellFactory per
 * column that turns each row's TypedDataMap into a cell. Sorting starts on CHANGE_RATE in
 * descending order, and the data polling is tied to the NYSE market session life. The fragment
 * does not set up a title bar from its own view; the hosting tab fragment hands its bar in through
 * setTitleBar before the list is added. Prices and changes are formatted with each row's own
 * MULTIPLIER and PRICE_LENGTH fields.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 美股股票列表
 */
public class USETFStockListFragment extends P5502StockListFragment {

    /**
     * Packs the request type, the request data array and the uri into the argument bundle under
     * the keys "request_type", "request_data" and "uri", so they survive the fragment being
     * recreated by the system.
     */
    public static USETFStockListFragment newInstance(@NonNull RequestType requestType, @NonNull String[] requestData, @NonNull Uri uri) {
        USETFStockListFragment stockListFragment = new USETFStockListFragment();
        Bundle args = new Bundle();
        args.putSerializable("request_type", requestType);
        args.putStringArray("request_data", requestData);
        args.putParcelable("uri", uri);
        stockListFragment.setArguments(args);
        return stockListFragment;
    }

    /**
     * Stores the caller's bar in the inherited titleBar field; the tab host calls this on each new
     * list so every tab shares one bar.
     */
    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Left empty on purpose, so the bar given through setTitleBar is kept and the inflated table
     * layout is not searched for a bar of its own.
     */
    @Override
    protected void setupTitleBar(View root) {

    }

    /**
     * Builds a new single-entry list on each call, so polling follows only the NYSE session.
     */
    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        List<LoopJob.Life> result = new ArrayList<>();
        result.add(MarketSessionLife.NYSE);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // The column sorted on at start; it matches the key given to the "涨幅" column below.
        return Protocol5501Keys.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        // Combined with CHANGE_RATE, the biggest gainers are listed first.
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Columns appear in the order they are added here, and each factory is called once per row
        // to build that row's cell; the keys after each factory are the fields given with that
        // column.
        TableBuilder builder = TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // CODE_WITH_MARKET is only used to look the row up in the self-selected
                        // list, while STOCK_CODE is the text shown under the name.
                        final String stockCode = data.get(Protocol5501Keys.CODE_WITH_MARKET);
                        final String stockCodeName = data.get(Protocol5501Keys.STOCK_CODE);
                        final String stockName = data.get(Protocol5501Keys.STOCK_NAME);
                        CellStyle topStyle;
                        // Rows held in the self-selected list get their own name style, so they
                        // stand out in the table.
                        if (SelfStockManager.getInstance().hasStock(stockCode, true)) {
                            topStyle = styleConfig.getSelfStockNameStyle();
                        } else {
                            topStyle = styleConfig.getNameStyle();
                        }
                        CellStyle bottomStyle = styleConfig.getCodeStyle();

                        return new TwoLineCell(stockName, stockCodeName, topStyle, bottomStyle, Cell.Gravity.LEFT);
                    }
                }, Protocol5501Keys.STOCK_NAME, Protocol5501Keys.STOCK_CODE, Protocol5501Keys.CODE_WITH_MARKET, Protocol5501Keys.MULTIPLIER, Protocol5501Keys.PRICE_LENGTH)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short priceLin = data.get(Protocol5501Keys.PRICE_LENGTH);
                        short multiplier = data.get(Protocol5501Keys.MULTIPLIER);
                        final Long now = data.get(Protocol5501Keys.LATEST_PRICE);
                        final Integer color = data.get(Protocol5501Keys.CHANGE);

                        // A latest price of 0 or below shows SYMBOL_DASH; otherwise the raw value
                        // is formatted with the row's multiplier and price length, and the text is
                        // styled by the sign of the CHANGE field.
                        String text = now <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(now, multiplier, priceLin);

                        return new TextCell2(text, styleConfig.getChangeStyle(color));
                    }
                }, Protocol5501Keys.LATEST_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long now = data.get(Protocol5501Keys.LATEST_PRICE);
                        final Integer changeRate = data.get(Protocol5501Keys.CHANGE_RATE);
                        final Integer color = data.get(Protocol5501Keys.CHANGE);

                        // The dash is chosen by the latest price, not by the rate, so a row with
                        // no trade shows a dash even if it carries a rate; otherwise the rate goes
                        // through formatData with 2 and 2 and gets a "%" suffix.
                        String text = now <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changeRate, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRateStyle(color));
                    }
                }, Protocol5501Keys.CHANGE_RATE)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long now = data.get(Protocol5501Keys.LATEST_PRICE);
                        short priceLen = data.get(Protocol5501Keys.PRICE_LENGTH);
                        short multiplier = data.get(Protocol5501Keys.MULTIPLIER);
                        final Integer color = data.get(Protocol5501Keys.CHANGE);

                        // Here the CHANGE field is both the formatted value and the value used to
                        // pick the style.
                        String text = now <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(color, multiplier, priceLen);


                        return new TextCell2(text, styleConfig.getChangeStyle(color));
                    }
                }, Protocol5501Keys.CHANGE)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short priceLen = data.get(Protocol5501Keys.PRICE_LENGTH);
                        short multiplier = data.get(Protocol5501Keys.MULTIPLIER);
                        final Long lastClose = data.get(Protocol5501Keys.PREVIOUS_CLOSE);
                        final Long highest = data.get(Protocol5501Keys.HIGHEST_PRICE);

                        // Text shows a dash for a high of 0 or below, while the style uses the
                        // high minus the previous close.
                        String text = highest <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(highest, multiplier, priceLen);

                        // Example: high 1050 and previous close 1000 give 50, which goes to
                        // getChangeStyle; a high of exactly 0 passes 0 instead.
                        int color = highest == 0 ?
                                0 : (int) (highest - lastClose);


                        return new TextCell2(text, styleConfig.getChangeStyle(color));
                    }
                }, Protocol5501Keys.HIGHEST_PRICE)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short priceLen = data.get(Protocol5501Keys.PRICE_LENGTH);
                        short multiplier = data.get(Protocol5501Keys.MULTIPLIER);
                        final Long lastClose = data.get(Protocol5501Keys.PREVIOUS_CLOSE);
                        final Long lowest = data.get(Protocol5501Keys.LOWEST_PRICE);

                        // Same scheme as the high column: dash for 0 or below, otherwise the
                        // formatted low.
                        String text = lowest <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lowest, multiplier, priceLen);

                        // Example: low 980 and previous close 1000 give -20 for getChangeStyle; a
                        // low of 0 passes 0.
                        int color = lowest == 0 ?
                                0 : (int) (lowest - lastClose);

                        return new TextCell2(text, styleConfig.getChangeStyle(color));
                    }
                }, Protocol5501Keys.LOWEST_PRICE)
                .addGroupWithFactory("昨收", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short priceLen = data.get(Protocol5501Keys.PRICE_LENGTH);
                        short multiplier = data.get(Protocol5501Keys.MULTIPLIER);
                        final Long lastClose = data.get(Protocol5501Keys.PREVIOUS_CLOSE);

                        // The previous close is the reference the high and low colors are measured
                        // against, so it always uses the default style instead of a change style.
                        String text = lastClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastClose, multiplier, priceLen);

                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.PREVIOUS_CLOSE);

        // Returned unbuilt; the builder carries the seven column groups set up above.
        return builder;
    }
}
