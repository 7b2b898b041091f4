/*
 * Shows the red-days ranking for the user's self-selected stocks only. The factory tags the
 * fragment with the self-stock type, and the request built by the parent is extended with the
 * filtered code list, so the server returns exactly those stocks in one page starting at position
 * zero.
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

/**
 * 自选股票列表
 */
public class DDERedDaysSelfStockListFragment extends DDERedDaysStockListFragment {

    public static DDERedDaysSelfStockListFragment newInstance(@Nullable Uri uri) {
        DDERedDaysSelfStockListFragment fragment = new DDERedDaysSelfStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_type", StockType.T0_ZI_XUAN);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after the parent's setup, so these three entries win over any the parent set. The count
     * equals the number of codes: three self stocks request three rows.
     */
    @Override
    protected void initRequestParams() {
        super.initRequestParams();
        List<String> codeList = getSelfStockCodes();
        // 填充自选股代码
        requestParams.put(P5068Fields.selfStockCodeArray, codeList.toArray(new String[]{}));
        requestParams.put(P5068Fields.startPosition, (short) 0);
        //填充返回的列表数据长度
        requestParams.put(P5068Fields.requestCount, (short) codeList.size());
    }

    /**
     * Reads codes from SelfStockManager and keeps only those for which
     * StockMarketUtil.hasSeparator is false. A null result yields an empty list, which makes the
     * request count zero.
     */
    @NonNull
    private List<String> getSelfStockCodes() {
        Vector<String> codeSet = SelfStockManager.getInstance().getStockCodes(true);
        List<String> codeList = new ArrayList<>();
        if (codeSet == null) {
            return codeList;
        }
        for (String code : codeSet) {
            if (!StockMarketUtil.hasSeparator(code)) {
                codeList.add(code);
            }
        }
        return codeList;
    }

    /**
     * Clears the table listener once the parent's setup is done, so this list keeps none.
     */
    @Override
    protected void initTableView(View view) {
        super.initTableView(view);
        tableView.setTableListener(null);
    }

}
