/*
 * Builds a Hong Kong ETF quote table on top of P5502StockListFragment: newInstance packs a title,
 * the T2_BAN_KUAI request type, three block codes and a Uri into the arguments, and
 * createTableBuilder turns each TypedDataMap row into name, last, change-rate, change, volume,
 * amount, high and low cells. Rows open sorted by CHANGE_RATE descending, and the loop job life
 * list holds only the HK market session. The block codes come in two sets chosen by
 * PermissionManager.hasHkPermission(). onResume writes the current choice into requestParams
 * before the parent resumes, then shows the HK delay tip.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HkDelayTip;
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
 * Title: HKETFStockListFragment<br>
 * Description:港股 ETF
 * @see com.elveza.android.stocktable.ui.fragment.quotelist.p5502.P5502StockListFragment
 */
public class HKETFStockListFragment extends P5502StockListFragment {

    /**
     * Description: newInstance
     * 
     * @param title
     * @return 实例化带有 ETF  代码的港股页面
     */
    public static HKETFStockListFragment newInstance(@NonNull String title, @NonNull Uri uri) {

        HKETFStockListFragment fragment = new HKETFStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", RequestType.T2_BAN_KUAI);
        // The code set stored here reflects the HK permission at creation time only, and
        // requestStockData picks again on every resume, so the two pairs of arrays here and there
        // must be kept identical.
        bundle.putStringArray("request_data", isUsingMkCodes() ? 
                new String[] { "MK0777", "MK0778", "MK0779" } : 
                new String[] {"DLMK0777", "DLMK0778", "DLMK0779"});
        bundle.putParcelable("uri", uri);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @Nullable
    protected SocketField createSortField() {
        // Paired with DESC from getDefaultSortType, so the list opens with the highest change rate
        // first.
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
        // Each addGroupWithFactory call adds one column from a header label, a factory that builds
        // the cell from a row, and the field keys listed after it. PRECISION, RAW_PRECISION and
        // PRE_CLOSE appear only in the name group's key list, yet the last, change, high and low
        // factories read them, so keep them there when editing that list.
        TableBuilder tableBuilder = TableBuilder.create().addGroupWithFactory("名称", new CellFactory() {
            @Override
            public Cell create(TypedDataMap data) {
                String code = data.get(Protocol5501Keys.CODE);
                String stockName = data.get(Protocol5501Keys.DISPLAY_CODE);
                String label = data.get(Protocol5501Keys.NAME);
                // The name line gets the self-stock style when SelfStockManager.hasStock(code,
                // true) reports the CODE, otherwise the plain name style; DISPLAY_CODE goes on the
                // second line in the code style, left-aligned.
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

                        // A last price of zero or below shows as a dash; otherwise the raw long is
                        // formatted with the row's display and raw precision. The colour follows
                        // CHANGE in both cases.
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

                // The rate uses fixed precision arguments 2 and 2 rather than the row's precision,
                // and its style is chosen from CHANGE, not from the rate itself.
                String s2 = last <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdf, 2, 2) + "%";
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
        }, Protocol5501Keys.CHANGE).addGroupWithFactory("总手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap data) {
                long last = data.get(Protocol5501Keys.LAST_PRICE);
                long volume = data.get(Protocol5501Keys.VOLUME);
                // Volume is hidden whenever there is no positive last price, even if VOLUME is
                // non-zero.
                String s = last <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(volume);
                return new TextCell2(s, styleConfig.getDefaultStyle());
            }
        }, Protocol5501Keys.VOLUME).addGroupWithFactory("金额", new CellFactory() {
            @Override
            public Cell create(TypedDataMap data) {
                long last = data.get(Protocol5501Keys.LAST_PRICE);
                long amount = data.get(Protocol5501Keys.AMOUNT);
                // Both a positive last price and a positive amount are needed before
                // formatMoneyOuter2 is used.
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

                // Colour compares the high with the previous close: high 10500 and preClose 10000
                // give changeStyle(500), high 9800 gives changeStyle(-200), and a zero high passes
                // 0. The long difference is cast to int.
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

                // Mirrors the high column: low 9800 against preClose 10000 passes -200 to
                // changeStyle.
                return new TextCell2(s, styleConfig.changeStyle(low == 0 ? 0 : (int) (low - preClose)));
            }
        }, Protocol5501Keys.LOW);

        return tableBuilder;
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // A new list on each call with MarketSessionLife.HK as its only entry.
        List<LoopJob.Life> lifes = new ArrayList<>();
        lifes.add(MarketSessionLife.HK);
        return lifes;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume() so the block codes in requestParams already match the
        // current HK permission when the parent resumes.
        requestStockData();
        super.onResume();
        // Shown after the parent has resumed, inside the ll_top container of this fragment's view.
        HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(
                R.id.ll_top));
    }

    private void requestStockData() {
        // Overwrites any earlier BLOCK_CODES entry on each resume, so a permission change between
        // resumes switches the code set.
        requestParams.put(
            Protocol5502Keys.BLOCK_CODES,PermissionManager.hasHkPermission() ? 
            new String[] { "MK0777", "MK0778", "MK0779" } : 
            new String[] {"DLMK0777", "DLMK0778", "DLMK0779"});
    }
    
    private static boolean isUsingMkCodes() {
        // Returns exactly the result of hasHkPermission(); only newInstance calls it, to pick the
        // initial codes.
        if (PermissionManager.hasHkPermission()) {
            return true;
        } else {
            return false;
        }
    }
}
