/*
 * Shows a quote table fragment of P5068 rows with name, price, change, volume, amount and
 * volume-ratio columns, starting sorted by changePct, highest first. newInstance stores the title,
 * stock type and URI as fragment arguments. createTableBuilder declares each column as a header, a
 * CellFactory and the fields it reads, and every factory except the name column shows the dash
 * symbol when the row's last price is zero. After the superclass lays out the view, onLayoutReady
 * adds a clickable tip into the ll_top container, but only when the title equals one specific
 * string.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class HSBoundStockListFragment extends P5068StockListFragment {

    /**
     * Arguments go through setArguments, the standard Android way for a fragment to keep them
     * across recreation; StockType travels as a Serializable and the Uri as a Parcelable under the
     * keys title, stock_type and uri.
     */
    public static HSBoundStockListFragment newInstance(@NonNull String title, @NonNull StockType stockType, @NonNull final Uri uri) {
        final HSBoundStockListFragment fragment = new HSBoundStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * super must run first so root already holds the views that addConvertibleBondTip looks up.
     */
    @Override
    protected void onLayoutReady(@NonNull View root) {
        super.onLayoutReady(root);
        addConvertibleBondTip(root);
    }

    /**
     * Rows start ordered by change percent, and with the DESC order below the largest rise is
     * listed first.
     */
    @Nullable
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.changePct;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    /**
     * Columns appear in the order their groups are added, and each factory runs once per row.
     * Values are unboxed into primitives, so every field a factory reads must be present in the
     * row's map.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        final String dash = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        String code = typedDataMap.get(P5068Fields.code);
                        String name = typedDataMap.get(P5068Fields.name);
                        Short tipFlag = typedDataMap.get(P5068Fields.rongFlag);
                        // The label is 1 only when rongFlag is present and equals 1; null or any
                        // other value gives 0.
                        int rongLabel = tipFlag != null && tipFlag == 1 ? 1 : 0;
                        boolean inSelfStock = false;
                        // Codes found in any self-stock group get the self-stock name color
                        // instead of the normal name color.
                        if (SelfStockManager.getInstance().isStockInAnyGroup(code)) {
                            inSelfStock = true;
                        }
                        TagCell cell = new TagCell(
                                name,
                                StockMarketUtil.getStockCodeDisplay(code, name),
                                inSelfStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                styleConfig.getCodeColor(),
                                Cell.Gravity.LEFT);
                        cell.withRongLabel(rongLabel);
                        // 2 marks a KC board stock
                        cell.withKcFlag(typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                        return cell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int change = typedDataMap.get(P5068Fields.change);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        // A zero last price shows the dash; otherwise the row's decimalNum sets
                        // the precision. The color below follows the sign of change, not of the
                        // price.
                        final String priceStr = lastPrice == 0 ? dash : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                        return new TextCell2(priceStr, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.lastPrice)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final int changePct = typedDataMap.get(P5068Fields.changePct);
                        // The dash is chosen by lastPrice, so a row with price 0 shows it even
                        // when changePct is nonzero; otherwise the value gets two decimals and a %
                        // suffix.
                        final String changePctStr = lastPrice == 0 ? dash : DataFormatter.formatData(changePct, 2, 2) + "%";
                        return new TextCell2(changePctStr, styleConfig.getRiseFallColor(changePct));
                    }
                }, P5068Fields.changePct)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int change = typedDataMap.get(P5068Fields.change);
                        // The change uses the same decimalNum as the price, so both columns show
                        // matching precision.
                        final String changeStr = lastPrice == 0 ? dash : DataFormatter.formatData(change, decimalNum, decimalNum);
                        return new TextCell2(changeStr, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.change)
                .addGroupWithFactory("总手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final int volume = typedDataMap.get(P5068Fields.volume);
                        // The KC flag is passed on so formatVolume2Hand can treat that market's
                        // volume differently from others.
                        final boolean isKCMarket = typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC;
                        final String volumeStr = lastPrice == 0 ? dash :
                                DataFormatter.formatVolume2Hand(volume, isKCMarket, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(volumeStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.volume)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        // The 10000L literal makes the multiplication run in long, so a large
                        // amount cannot overflow int; for example 300000 becomes 3,000,000,000,
                        // past Integer.MAX_VALUE.
                        final long amount = typedDataMap.get(P5068Fields.amount) * 10000L;
                        final String amountStr = lastPrice == 0 ? dash : DataFormatter.formatBigData(amount);
                        return new TextCell2(amountStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.amount)
                .addGroupWithFactory("量比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int volumeRatio = typedDataMap.get(P5068Fields.volumeRatio);
                        // The ratio passes decimalNum as the first precision argument but a fixed
                        // 2 as the second.
                        final String volumeRatioStr = lastPrice == 0 ? dash : DataFormatter.formatData(volumeRatio, decimalNum, 2);
                        return new TextCell2(volumeRatioStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.volumeRatio);
    }

    // Shows a tip linking to convertible bond arbitrage picks on the convertible bond list
    private void addConvertibleBondTip(View root) {
        // Any other title returns before touching the layout, so ll_top keeps the visibility the
        // layout gives it.
        if (!"可转债".equals(title)) {
            return;
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        // A null inflater also returns quietly, leaving no tip.
        if (layoutInflater == null) {
            return;
        }
        LinearLayout topLayout = (LinearLayout) root.findViewById(R.id.ll_top);
        // The container is made visible only on this path, the one that puts content into it.
        topLayout.setVisibility(View.VISIBLE);
        // With attachToRoot false, inflate returns the tip view itself and takes its layout params
        // from topLayout; addView below then attaches it exactly once.
        final View tipView = layoutInflater.inflate(R.layout.layout_top_tip_with_more_arrow, topLayout, false);
        TextView tvMore = (TextView) tipView.findViewById(R.id.tv_more);
        tvMore.setText("更多可转债套利机会，点击查看");
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing of the custom-scheme URL is left to CustomURL.handle.
                CustomURL.handle("dfcft://stockpickhk/convertiblebond");
            }
        });
        topLayout.addView(tipView);
    }

}
