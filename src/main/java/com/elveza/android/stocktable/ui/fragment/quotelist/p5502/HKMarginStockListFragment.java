/*
 * Shows a sortable quote table for one block request whose block code depends on whether the user
 * has HK permission. The arguments built by newInstance and the request parameters refreshed in
 * onResume pick the code with the same permission check. Rows arrive as TypedDataMap values and
 * each column factory reads fields from them to build a cell with a style from styleConfig. The
 * table sorts by change percent, descending by default. getLifeList ties looping jobs to the HK
 * market session.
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

public class HKMarginStockListFragment extends P5502StockListFragment {

    /**
     * Packs the title, the T2_BAN_KUAI request type, the block code array and the uri into the
     * fragment's arguments. The permission check runs only once here, at creation time.
     */
    public static HKMarginStockListFragment newInstance(@NonNull String title, @NonNull Uri uri) {
        HKMarginStockListFragment instance = new HKMarginStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", RequestType.T2_BAN_KUAI);
        bundle.putStringArray("request_data",
                PermissionManager.hasHkPermission() ? new String[]{"MK0781"} : new String[]{"DLMK0781"});
        bundle.putParcelable("uri", uri);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Overwrites the inherited BLOCK_REQUEST parameter using the same permission check as
     * newInstance. A permission change made after the fragment was created is then picked up on
     * each resume.
     */
    private void requestData() {
        requestParams.put(Protocol5502Keys.BLOCK_REQUEST, PermissionManager.hasHkPermission() ? new String[]{"MK0781"} : new String[]{"DLMK0781"});
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so that whatever the parent does on resume already sees the
        // current block parameter.
        requestData();
        super.onResume();
        // Needs the view to exist and its layout to contain a view with id ll_top that is a
        // ViewGroup. Otherwise the call fails with a null pointer or a cast error.
        HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(R.id.ll_top));
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        return Protocol5501Keys.CHANGE_PERCENT;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Each group takes a header label, a cell factory and then the fields tied to that column.
        // The name group also lists the price decimals, price scale and previous close fields.
        // Later factories read these fields without listing them themselves.
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                String code = data.get(Protocol5501Keys.STOCK_CODE);
                                String name = data.get(Protocol5501Keys.STOCK_NAME);
                                String displayCode = data.get(Protocol5501Keys.DISPLAY_CODE);
                                // The code's colour marks whether the stock is in the self-stock
                                // list, using the up style if it is and the down style if not. It
                                // does not reflect price movement.
                                CellStyle line1Style = SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getUpStyle() : styleConfig.getDownStyle();
                                // The display code goes on the first line and the name on the
                                // second, both left-aligned.
                                return new TwoLineCell(displayCode, name, line1Style, styleConfig.getFlatStyle(), Cell.Gravity.LEFT);
                            }
                        },
                        Protocol5501Keys.DISPLAY_CODE,
                        Protocol5501Keys.STOCK_NAME,
                        Protocol5501Keys.STOCK_CODE,
                        Protocol5501Keys.PRICE_DECIMALS,
                        Protocol5501Keys.PRICE_SCALE,
                        Protocol5501Keys.PREV_CLOSE)
                .addGroupWithFactory("最新", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                short scale = data.get(Protocol5501Keys.PRICE_SCALE);
                                short decimals = data.get(Protocol5501Keys.PRICE_DECIMALS);
                                Long latestPrice = data.get(Protocol5501Keys.LATEST_PRICE);
                                Integer change = data.get(Protocol5501Keys.CHANGE_AMOUNT);
                                // A latest price of zero or below is shown as a dash instead of a
                                // formatted value. The text colour still follows the sign of the
                                // change amount.
                                String result = latestPrice > 0 ? DataFormatter.formatData(latestPrice, decimals, scale) : DataFormatter.SYMBOL_DASH;
                                return new TextCell2(result, styleConfig.getChangeStyle(change));
                            }
                        },
                        Protocol5501Keys.LATEST_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                Long latestPrice = data.get(Protocol5501Keys.LATEST_PRICE);
                                Integer changePercent = data.get(Protocol5501Keys.CHANGE_PERCENT);
                                Integer change = data.get(Protocol5501Keys.CHANGE_AMOUNT);
                                // Unlike the price columns, the percent always uses fixed
                                // arguments of 2 and 2, whatever the stock's own decimals and
                                // scale. It shows a dash when there is no positive latest price.
                                String result = latestPrice > 0
                                        ? DataFormatter.formatData(changePercent.intValue(), 2, 2) + "%"
                                        : DataFormatter.SYMBOL_DASH;
                                // The colour comes from getRateStyle on the change amount, not on
                                // the percent itself, so both columns share the same sign.
                                return new TextCell2(result, styleConfig.getRateStyle(change));
                            }
                        },
                        Protocol5501Keys.CHANGE_PERCENT)
                .addGroupWithFactory("涨跌", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                Long latestPrice = data.get(Protocol5501Keys.LATEST_PRICE);
                                short scale = data.get(Protocol5501Keys.PRICE_SCALE);
                                short decimals = data.get(Protocol5501Keys.PRICE_DECIMALS);
                                Integer change = data.get(Protocol5501Keys.CHANGE_AMOUNT);
                                // The change amount is formatted with the price decimals and scale
                                // because it is measured in the same units as the price.
                                String result = latestPrice > 0
                                        ? DataFormatter.formatData(change.intValue(), decimals, scale)
                                        : DataFormatter.SYMBOL_DASH;
                                return new TextCell2(result, styleConfig.getChangeStyle(change));
                            }
                        },
                        Protocol5501Keys.CHANGE_AMOUNT)
                .addGroupWithFactory("总手", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                Long latestPrice = data.get(Protocol5501Keys.LATEST_PRICE);
                                Long volume = data.get(Protocol5501Keys.TOTAL_VOLUME);
                                // Volume is shown only when a positive latest price exists, so a
                                // stock with no trade yet shows a dash even if a volume value is
                                // present.
                                String result = latestPrice > 0 ? DataFormatter.formatVol(volume.longValue()) : DataFormatter.SYMBOL_DASH;
                                return new TextCell2(result, styleConfig.getDefaultStyle());
                            }
                        },
                        Protocol5501Keys.TOTAL_VOLUME)
                .addGroupWithFactory("金额", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                Long latestPrice = data.get(Protocol5501Keys.LATEST_PRICE);
                                Long amount = data.get(Protocol5501Keys.TOTAL_AMOUNT);
                                // Both the price and the amount must be positive. A zero amount
                                // shows a dash rather than a formatted zero.
                                String result = latestPrice > 0 && amount > 0
                                        ? DataFormatter.formatMoneyOuter2(amount.longValue())
                                        : DataFormatter.SYMBOL_DASH;
                                return new TextCell2(result, styleConfig.getDefaultStyle());
                            }
                        },
                        Protocol5501Keys.TOTAL_AMOUNT)
                .addGroupWithFactory("最高", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                short scale = data.get(Protocol5501Keys.PRICE_SCALE);
                                short decimals = data.get(Protocol5501Keys.PRICE_DECIMALS);
                                Long prevClose = data.get(Protocol5501Keys.PREV_CLOSE);
                                Long highPrice = data.get(Protocol5501Keys.HIGH_PRICE);
                                String result = highPrice > 0
                                        ? DataFormatter.formatData(highPrice.longValue(), decimals, scale)
                                        : DataFormatter.SYMBOL_DASH;
                                // The colour follows high minus previous close. For example, high
                                // 1050 and previous close 1000 give 50, the positive change style.
                                // A high of 0 gives 0, the flat style, instead of a large negative
                                // difference.
                                return new TextCell2(result,
                                        styleConfig.getChangeStyle(highPrice == 0L ? 0 : (int) (highPrice - prevClose)));
                            }
                        },
                        Protocol5501Keys.HIGH_PRICE)
                .addGroupWithFactory("最低", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                short scale = data.get(Protocol5501Keys.PRICE_SCALE);
                                short decimals = data.get(Protocol5501Keys.PRICE_DECIMALS);
                                Long prevClose = data.get(Protocol5501Keys.PREV_CLOSE);
                                Long lowPrice = data.get(Protocol5501Keys.LOW_PRICE);
                                String result = lowPrice > 0
                                        ? DataFormatter.formatData(lowPrice.longValue(), decimals, scale)
                                        : DataFormatter.SYMBOL_DASH;
                                // Works the same way as the high column. For example, low 980 and
                                // previous close 1000 give -20, the negative change style. A low
                                // of 0 is coloured as flat.
                                return new TextCell2(result,
                                        styleConfig.getChangeStyle(lowPrice == 0L ? 0 : (int) (lowPrice - prevClose)));
                            }
                        },
                        Protocol5501Keys.LOW_PRICE);
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Builds a new list on each call that holds only the HK market session life, so looping
        // jobs follow that session.
        List<LoopJob.Life> list = new ArrayList<>();
        list.add(MarketSessionLife.HK);
        return list;
    }
}
