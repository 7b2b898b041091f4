/*
 * Defines a commodity quote table as a P5502StockListFragment subclass, with bid, ask and
 * daily-increase columns. newInstance fills the argument bundle the base class works from.
 * createTableBuilder turns each TypedDataMap row into ten styled cells. When the uri carries a
 * non-empty hk_list query parameter, onResume adds the delay tip to the top view. It then rewrites
 * the STOCK_CODES entry of the inherited requestParams before calling super.onResume(). Codes are
 * sent as given only when PermissionManager.hasHkPermission() is true; otherwise each one goes
 * through HkSymbolConverter first.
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
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

public class CommodityStockListFragment extends P5502StockListFragment {

    /**
     * Uses the same four bundle keys as the other P5502 list fragments, so the inherited code sees
     * the same argument layout.
     */
    public static CommodityStockListFragment newInstance(@NonNull String title,
                                                         @NonNull RequestType requestType,
                                                         @NonNull String[] data,
                                                         @NonNull Uri uri) {
        CommodityStockListFragment fragment = new CommodityStockListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("request_type", requestType);
        arguments.putStringArray("request_data", data);
        arguments.putParcelable("uri", uri);
        fragment.setArguments(arguments);
        return fragment;
    }
    

    //是否是港股
    private boolean isHkList(){
        // Any non-empty value of the hk_list query parameter counts; a null uri or an absent or
        // empty parameter returns false.
        if (uri != null) {
            String hk_list = uri.getQueryParameter("hk_list");
            if (!TextUtils.isEmpty(hk_list)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // The tip and code rewrite happen before super.onResume(), so requestParams already holds
        // the right code form by the time the base class resumes. Lists without hk_list skip both
        // steps.
        if (isHkList()){
            // Requires that the view has been created and that its layout contains R.id.ll_top as
            // a ViewGroup; otherwise the cast or the getView() call fails.
            HkDelayTip.showHkDelayTip((ViewGroup)getView().findViewById(R.id.ll_top));
            pushRequestData();
        }
        super.onResume();
    }

    private void pushRequestData() {
        // 根据[权限]push相应结构的数据
        if(this.requestData != null) {
            // Permission is checked on every resume, so a change in HK permission between visits
            // takes effect the next time the list comes back.
            if (PermissionManager.hasHkPermission()) {
                requestParams.put(Protocol5502Keys.STOCK_CODES, this.requestData);
            } else {
                // The converted array keeps the same length and order as requestData, so position
                // i still refers to the same instrument. With a null requestData, STOCK_CODES is
                // left untouched.
                String[] mockCode = new String[this.requestData.length];
                for (int i = 0; i < this.requestData.length; i++) {
                    mockCode[i] = HkSymbolConverter.toClientFieldCode(this.requestData[i]);
                }
                requestParams.put(Protocol5502Keys.STOCK_CODES, mockCode);
            }
        }
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // No loop-job lives are supplied, and the default sort is change rate, descending.
        return null;
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        return Protocol5501Keys.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Same first four columns as the futures list; bid, ask and daily increase replace high,
        // low and open.
        return TableBuilder.create()
            .addGroupWithFactory("名称", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    String code = data.get(Protocol5501Keys.CODE);
                    String secondLine = data.get(Protocol5501Keys.DISPLAY_CODE);
                    String firstLine = data.get(Protocol5501Keys.NAME);
                    CellStyle fstStyle = SelfStockManager.getInstance().hasStock(code, true)
                            ? styleConfig.selfStockNameStyle()
                            : styleConfig.nameStyle();
                    CellStyle sndStyle = styleConfig.codeStyle();
                    return new TwoLineCell(firstLine, secondLine, fstStyle, sndStyle, Cell.Gravity.LEFT);
                }
            }, Protocol5501Keys.NAME, Protocol5501Keys.DISPLAY_CODE, Protocol5501Keys.CODE, Protocol5501Keys.DECIMAL_POINT, Protocol5501Keys.PRECISION)
            .addGroupWithFactory("最新", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
                    String text = p > 0 ? DataFormatter.formatData(p, point, precision) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.changeStyle(l));
                }
            }, Protocol5501Keys.PRICE)
            .addGroupWithFactory("涨幅", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Integer zdf = data.get(Protocol5501Keys.CHANGE_RATE);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
                    // The dash depends on PRICE, and the colour uses getRateStyle on CHANGE rather
                    // than on the rate value.
                    String text = p > 0 ? DataFormatter.formatData(zdf, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.getRateStyle(l));
                }
            }, Protocol5501Keys.CHANGE_RATE)
            .addGroupWithFactory("涨跌", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
					String text = p > 0 ? DataFormatter.formatData(l, point, precision) : DataFormatter.SYMBOL_DASH;
					return new TextCell2(text, styleConfig.changeStyle(l));
                }
            }, Protocol5501Keys.CHANGE)
            .addGroupWithFactory("买入", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long pr = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    Long avp = data.get(Protocol5501Keys.BUY_PRICE);
					String text = avp > 0 ? DataFormatter.formatData(avp, point, precision) : DataFormatter.SYMBOL_DASH;
					// Colour needs both a bid and a previous settlement. For example, avp = 3510
					// and pr = 3500 give changeStyle(10); if either is 0, changeStyle(0) is used.
					return new TextCell2(text, styleConfig.changeStyle((avp != 0 && pr != 0) ? (int) (avp - pr) : 0));
                }
            }, Protocol5501Keys.BUY_PRICE)
            .addGroupWithFactory("卖出", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long pr = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    Long ap = data.get(Protocol5501Keys.SELL_PRICE);
					String text = ap > 0 ? DataFormatter.formatData(ap, point, precision) : DataFormatter.SYMBOL_DASH;
					// Ask follows the bid rule with SELL_PRICE in place of BUY_PRICE.
					return new TextCell2(text, styleConfig.changeStyle((ap != 0 && pr != 0) ? (int) (ap - pr) : 0));
                }
            }, Protocol5501Keys.SELL_PRICE)
            .addGroupWithFactory("总量", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Long vol = data.get(Protocol5501Keys.VOLUME);
                    // Volume is dashed while there is no positive last price.
                    String text = p > 0 ? DataFormatter.formatVol(vol) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.VOLUME)
            .addGroupWithFactory("持仓量", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long ccl = data.get(Protocol5501Keys.OPEN_INTEREST);
                    // Open interest is formatted unconditionally, with no dash case.
                    String cclText = DataFormatter.formatVolumn(ccl);
                    return new TextCell2(cclText, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.OPEN_INTEREST)
            .addGroupWithFactory("日增", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long rzVal = data.get(Protocol5501Keys.DAILY_INCREASE);
                    // The sign is written by hand and the magnitude is formatted separately. For
                    // example, rzVal = -1500 becomes "-" plus formatVolumn(1500). Zero and
                    // positive values get no prefix.
                    String text = (rzVal < 0 ? "-" : "") +
                            DataFormatter.formatVolumn(Math.abs(rzVal));
                    // The Long is unboxed, then narrowed to int for changeStyle. For example,
                    // -1500 gives changeStyle(-1500), while magnitudes beyond the int range wrap.
                    return new TextCell2(text, styleConfig.changeStyle((int) (long) rzVal));
                }
            }, Protocol5501Keys.DAILY_INCREASE)
            .addGroupWithFactory("昨结", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long zj = data.get(Protocol5501Keys.PRE_SETTLEMENT);
					// Previous settlement is the base for the bid and ask colours above, but is
					// itself shown in the default style, or as a dash when not positive.
					String text = zj > 0 ? DataFormatter.formatData(zj, point, precision) : DataFormatter.SYMBOL_DASH;
					return new TextCell2(text, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.PRE_SETTLEMENT);
    }
}
