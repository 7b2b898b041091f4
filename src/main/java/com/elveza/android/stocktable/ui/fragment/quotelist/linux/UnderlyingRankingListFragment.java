/*
 * Lists ranking rows for a given market type through the base ranking fragment's table and request
 * handling, and makes each row open a detail screen. A tap reads that row's DataMap, formats its
 * price, change, percentage, volume and VR/OR values into a Stock, and passes the Stock as an
 * extra to QuoteListActivity along with a target path. Unlike the sector list, no trading check is
 * made, so the formatted values are produced even when the price is 0.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.view.View;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.stock.bean.Stock;

public class UnderlyingRankingListFragment extends RankingListFragment {

    /**
     * Fields are assigned directly on the new instance. The marketType takes the place of the
     * block type used by the sector ranking list.
     */
    public static UnderlyingRankingListFragment newInstance(String title, StockType stockType, short marketType, HeaderCell.SortType sortType, ProtocolField defaultProtocolField) {
        UnderlyingRankingListFragment fragment = new UnderlyingRankingListFragment();
        fragment.title = title;
        fragment.stockType = stockType;
        fragment.marketType = marketType;
        fragment.sortType = sortType;
        fragment.protocolField = defaultProtocolField;
        return fragment;
    }

    @Override
    protected void setupTable(View root) {
        super.setupTable(root);

        // This is set after super.setupTable so that tableView and tableRefresher already exist.
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int index) {
                // The index from the click is resolved against the adapter's current data, so the
                // Stock reflects the row as it was last loaded.
                final DataMap data = tableRefresher.getData().getItem(index);

                Short marketId = data.get(P5068Fields.MARKET_ID);
                int now = data.get(P5068Fields.LATEST_PRICE);
                int zhangFuPer = data.get(P5068Fields.CHANGE_RATE);
                int quoteChange = data.get(P5068Fields.CHANGE);
                int turnoverRate = data.get(P5068Fields.TURNOVER_RATE);
                int tradeNum = data.get(P5068Fields.VOLUME);
                int vr = data.get(P5068Fields.VR);
                int or = data.get(P5068Fields.OR);
                String code = data.get(P5068Fields.CODE);
                String name = data.get(P5068Fields.NAME);

                // The two ratio values divide VR and OR by the price the change was measured from,
                // which is latest minus change. For example, a latest price of 1050 with a change
                // of 50 gives a base of 1000.
                Stock stock = new Stock(code, name,
                        TimeFormatUtil.formatScaled(now, marketId, marketId),
                        TimeFormatUtil.formatScaled(quoteChange, marketId, marketId),
                        TimeFormatUtil.formatPercent(zhangFuPer, marketId),
                        TimeFormatUtil.formatScaled(vr, marketId, marketId),
                        TimeFormatUtil.formatScaled(or, marketId, marketId),
                        TimeFormatUtil.formatPercent(turnoverRate, marketId),
                        TimeFormatUtil.formatVolume(tradeNum),
                        TimeFormatUtil.formatRatio(vr, now - quoteChange),
                        TimeFormatUtil.formatRatio(or, now - quoteChange),
                        TimeFormatUtil.formatChangeValue(quoteChange)
                );

                // The Stock travels as an Intent extra, so its type must be Parcelable or
                // Serializable for this putExtra call to compile. The target path tells
                // QuoteListActivity which screen to show.
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/qiquanmain");
                intent.putExtra("extra_params", stock);
                startActivity(intent);
            }
        });
    }
}
