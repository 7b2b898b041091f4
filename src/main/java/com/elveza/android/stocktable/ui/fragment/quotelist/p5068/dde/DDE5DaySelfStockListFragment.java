/*
 * Lists the user's self-selected stocks with the 5-day DDE columns and asks for all of them in one
 * request instead of page by page. It reuses the parent's table, changes only the request
 * parameters, and drops the table listener.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DDE5DaySelfStockListFragment extends DDE5DayStockListFragment {

    public static DDE5DaySelfStockListFragment newInstance(@Nullable Uri data) {
        DDE5DaySelfStockListFragment fragment = new DDE5DaySelfStockListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("stock_type", StockType.T0_ZI_XUAN);
        arg.putParcelable("uri", data);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Never returns null: a null list from SelfStockManager gives an empty list.
     */
    @NonNull
    private List<String> getSelfStockCodes() {

        Vector<String> selfStockCodes = SelfStockManager.getInstance().getStockCodes(true);
        List<String> targetStockCodes = new ArrayList<>();

        if (selfStockCodes == null) {
            return targetStockCodes;
        }

        for (String code : selfStockCodes) {
            // Codes containing a separator are left out of the request.
            if (!StockMarketUtil.hasSeparator(code)) {
                targetStockCodes.add(code);
            }
        }

        return targetStockCodes;
    }

    @Override
    protected void initRequestParams() {
        super.initRequestParams();

        List<String> selfStocks = getSelfStockCodes();
        // startPosition 0 and a requestCount equal to the number of codes ask for the whole list
        // at once. With no codes, the array is empty and the count is 0; the short cast wraps any
        // count above 32767.
        requestParams.put2(P5068Fields.selfStockCodeArray, selfStocks.toArray(new String[0]));
        requestParams.put2(P5068Fields.startPosition, (short) 0);
        requestParams.put2(P5068Fields.requestCount, (short) selfStocks.size());
    }

    @Override
    protected void initTableView(View v) {

        super.initTableView(v);

        // 自选列表不设置表格监听
        tableView.setTableListener(null);
    }
}
