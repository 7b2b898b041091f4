/*
 * Builds a Hong Kong index quote table on top of P5502StockListFragment: newInstance stores a
 * title, the T2_BAN_KUAI request type, one fixed block code and a Uri as arguments, and
 * createTableBuilder maps each TypedDataMap row to name, last, change-rate, change, amount, high
 * and low cells. The cell rules match the ETF page, but there is no volume column, no
 * permission-dependent code choice and no onResume override. Rows open sorted by CHANGE_RATE
 * descending, and the loop job life list holds only the HK market session.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: HKIndexListFragment<br>
 * Description: 港股指数<br>
 * @see com.elveza.android.stocktable.ui.fragment.quotelist.p5502.P5502StockListFragment
 */
public class HKIndexListFragment extends P5502StockListFragment {

    /**
     * Description: newInstance
     * 
     * @param title
     * @return 港股指数页面
     */
    public static HKIndexListFragment newInstance(@NonNull String title, @NonNull Uri uri) {

        HKIndexListFragment fragment = new HKIndexListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", RequestType.T2_BAN_KUAI);
        // Unlike the ETF page, request_data here is a single code regardless of HK permission, and
        // this class never rewrites it afterwards.
        bundle.putStringArray("request_data", new String[] { "MK0563" });
        bundle.putParcelable("uri", uri);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @Nullable
    protected SocketField createSortField() {
        // With DESC from getDefaultSortType, the largest change rate is listed first.
        return Protocol5501Keys.CHANGE_RATE;
    }

    @Override
    @NonNull
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    @NonNull
    protected TableBuilder createTableBuilder() {

        // The first group carries PRECISION, RAW_PRECISION and PRE_CLOSE in its key list, and the
        // later last, change, high and low factories read those values, so drop them from here
        // only if those reads move elsewhere.
        TableBuilder tableBuilder = TableBuilder.create().addGroupWithFactory("名称", new CellFactory() {
            @Override
            public Cell create(TypedDataMap data) {
                String code = data.get(Protocol5501Keys.CODE);
                String stockName = data.get(Protocol5501Keys.DISPLAY_CODE);
                String label = data.get(Protocol5501Keys.NAME);
                // hasStock(code, true) decides whether the name line gets the self-stock style.
                // DISPLAY_CODE fills the second line in the code style, left-aligned.
                CellStyle style1 =
                        SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getSelfStockNameStyle() : styleConfig.nameStyle();
                CellStyle style2 = styleConfig.getCodeStyle();
                TwoLineCell cell =
                        new TwoLineCell(label, stockName, style1, style2, Cell.Gravity.LEFT);
                return cell;
            }
        }, Protocol5501Keys.NAME, Protocol5501Keys.DISPLAY_CODE, Protocol5501Keys.CODE,
                Protocol5501Keys.PRECISION, Protocol5501Keys.RAW_PRECISION, Protocol5501Keys.PRE_CLOSE).addGroupWithFactory(
                "最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short precisionRaw = data.get(Protocol5501Keys.RAW_PRECISION);
                        short precisionNo = data.get(Protocol5501Keys.PRECISION);
                        long last = data.get(Protocol5501Keys.LAST_PRICE);
                        int zd = data.get(Protocol5501Keys.CHANGE);

                        // Any last price of zero or below renders as a dash, while the cell colour
                        // still follows CHANGE.
                        String s2 =
                                last <= 0 ? DataFormatter.SYMBOL_DASH
                                        : DataFormatter.formatData(last, precisionNo, precisionRaw);
                        return new TextCell2(s2, styleConfig.changeStyle(zd));
                    }
                }, Protocol5501Keys.LAST_PRICE).addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long last = data.get(Protocol5501Keys.LAST_PRICE);
                        int zdf = data.get(Protocol5501Keys.CHANGE_RATE);
                        int zd = data.get(Protocol5501Keys.CHANGE);

                        // Concatenation binds tighter than the conditional, so the percent sign is
                        // added only to the formatted value, never to the dash. Precision is fixed
                        // at 2 and 2 whatever the row's precision fields hold.
                        String s2 =
                                last <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdf, 2, 2)
                                        + "%";
                        return new TextCell2(s2, styleConfig.getRateStyle(zd));
                    }
                }, Protocol5501Keys.CHANGE_RATE).addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long last = data.get(Protocol5501Keys.LAST_PRICE);
                        short rawPrecision = data.get(Protocol5501Keys.RAW_PRECISION);
                        short precisionNo = data.get(Protocol5501Keys.PRECISION);
                        int zd = data.get(Protocol5501Keys.CHANGE);
                        TextCell2 cell =
                                new TextCell2(last <= 0 ? DataFormatter.SYMBOL_DASH
                                        : DataFormatter.formatData(zd, precisionNo, rawPrecision),
                                        styleConfig.changeStyle(zd));

                        return cell;
                    }
                }, Protocol5501Keys.CHANGE).addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long last = data.get(Protocol5501Keys.LAST_PRICE);
                        long amount = data.get(Protocol5501Keys.AMOUNT);
                        // A dash appears when either the last price or the amount is not positive;
                        // otherwise formatMoneyOuter2 renders the amount.
                        String s = last <= 0 || amount <= 0 ? DataFormatter.SYMBOL_DASH
                                : DataFormatter.formatMoneyOuter2(amount);
                        return new TextCell2(s, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.AMOUNT).addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short rawPrecision = data.get(Protocol5501Keys.RAW_PRECISION);
                        short precisionNo = data.get(Protocol5501Keys.PRECISION);
                        long preClose = data.get(Protocol5501Keys.PRE_CLOSE);
                        long high = data.get(Protocol5501Keys.HIGH);
                        String s =
                                high <= 0 ? DataFormatter.SYMBOL_DASH
                                        : DataFormatter.formatData(high, precisionNo, rawPrecision);

                        // High 10500 against preClose 10000 yields changeStyle(500), and a zero
                        // high yields changeStyle(0). The long difference is narrowed to int.
                        return new TextCell2(s, styleConfig.changeStyle(high == 0 ? 0 : (int) (high - preClose)));
                    }
                }, Protocol5501Keys.HIGH).addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short rawPrecision = data.get(Protocol5501Keys.RAW_PRECISION);
                        short precisionNo = data.get(Protocol5501Keys.PRECISION);
                        long preClose = data.get(Protocol5501Keys.PRE_CLOSE);
                        long low = data.get(Protocol5501Keys.LOW);
                        String s =
                                low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low,
                                        precisionNo, rawPrecision);

                        // Low 9700 against preClose 10000 yields changeStyle(-300), and a zero low
                        // yields changeStyle(0).
                        return new TextCell2(s, styleConfig.changeStyle(low == 0 ? 0 : (int) (low - preClose)));
                    }
                }, Protocol5501Keys.LOW);

        return tableBuilder;
    }

    @NonNull
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Declared @NonNull here. Each call builds a fresh list whose only entry is
        // MarketSessionLife.HK.
        List<LoopJob.Life> lifes = new ArrayList<>();
        lifes.add(MarketSessionLife.HK);
        return lifes;
    }
}
