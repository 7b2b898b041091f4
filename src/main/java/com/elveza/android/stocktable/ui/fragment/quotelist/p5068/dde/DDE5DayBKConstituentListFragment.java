/*
 * Shows one sector's constituent stocks in the 5-day DDE table, with the sector's own quote placed
 * as the first row. parseArguments turns the inherited bkId into a sector code, and
 * prepareBkQuoteParams builds a one-row request for that code. Each refreshData then starts both
 * the parent's constituent request and this sector request. The two replies arrive independently:
 * each stores its result in bkQuote or constituents and calls renderConstituents. On the main
 * handler, renderConstituents merges them into one TableData only once every needed part is
 * present.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

public class DDE5DayBKConstituentListFragment extends DDE5DayStockListFragment {

    public static DDE5DayBKConstituentListFragment newInstance(@Nullable Uri data) {
        DDE5DayBKConstituentListFragment fragment = new DDE5DayBKConstituentListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("stock_type", StockType.T10_BAN_KUAI_GE_GU);
        arg.putParcelable("uri", data);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Stays null when no bkId was given, and then no sector request is made.
     */
    private String bkCode;
    private TypedDataMap bkQuote;
    /**
     * The latest constituent reply; handleResponse keeps it here rather than drawing it directly.
     */
    private TypedDataMap constituents;
    /**
     * Separate from the parent's constituent request. It stays empty when bkCode is null, and both
     * requestBkQuote and renderConstituents read an empty map as "no sector row wanted".
     */
    private final TypedDataMap requestParams = new TypedDataMap();


    @Override
    protected void parseArguments() {
        super.parseArguments();

        // Codes shorter than four characters get one "0" after "BI": bkId 123 gives "BI0123" and
        // 4567 gives "BI4567". Only a single zero is added, so 12 gives "BI012".
        if (bkId != null) {
            String code = String.valueOf(bkId);

            String bkPrefix = "BI";
            if (code.length() < 4) {
                bkPrefix += "0";
            }
            bkCode = bkPrefix + code;
        }
    }

    @Override
    protected void initRequestParams() {
        super.initRequestParams();

        // Depends on parseArguments having set bkCode first; otherwise nothing is prepared.
        prepareBkQuoteParams();
    }

    private void prepareBkQuoteParams() {

        if (bkCode == null) {
            return;
        }

        requestParams.put2(P5068Fields.requestId, 1);
        requestParams.put2(P5068Fields.backup, 1);
        // The sector is fetched with the self-stock type and a one-element code list with
        // requestCount 1. It uses the table's own field requests, so the sector row carries the
        // same columns as the constituent rows.
        requestParams.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        requestParams.put2(P5068Fields.sortFieldValue, (short) 0);
        requestParams.put2(P5068Fields.sortType, SortType.DESC);
        requestParams.put2(P5068Fields.startPosition, (short) offset);
        requestParams.put2(P5068Fields.requestCount, (short) 1);
        requestParams.put2(P5068Fields.fieldArray, tableBuilder.getRequests());
        requestParams.put2(P5068Fields.selfStockCodeArray, new String[]{bkCode});
    }

    @Override
    protected void initTableView(View v) {

        super.initTableView(v);

        // 拥有板块行的分页逻辑
        tableView.setFirstRowPositionFixed();

    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // Runs after the parent's refresh. bkQuote keeps its previous value in the meantime, so a
        // constituent reply that comes first is drawn with the last known sector row.
        requestBkQuote();
    }

    private void requestBkQuote() {

        // An empty map means bkCode was null when the parameters were prepared.
        if (requestParams.size() == 0) {
            return;
        }

        SocketRequestBuilder.create(new P5068Fields(), "P5068StockListFragment-P5068-BKQuote")
                .withRequest(requestParams)
                .toJobBuilder()
                .withOwner(this)
                .withLife(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Stored before rendering so that renderConstituents, which may also be
                        // triggered by the constituent reply, sees the newest sector quote.
                        bkQuote = job.getResult();
                        renderConstituents();
                    }
                })
                .build()
                .start();
    }

    @Override
    protected void handleResponse(TypedDataMap data) {

        // Overrides the parent so that constituent pages always go through the merge with the
        // sector row.
        constituents = data;
        renderConstituents();
    }

    private void renderConstituents() {
        // Both replies funnel through this post, so the merge and the adapter update run on
        // mainHandler's thread whichever reply arrived last.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {

                    // Both fields are copied into locals once, so the checks and the merge below
                    // use one consistent pair.
                    TypedDataMap bkQuote = DDE5DayBKConstituentListFragment.this.bkQuote;
                    TypedDataMap stockData = constituents;

                    // Nothing is drawn until the constituents and, when one is requested, the
                    // sector quote have arrived.
                    if (stockData == null || (bkQuote == null && requestParams.size() > 0)) {
                        return;
                    }

                    // The refresh indicator only stops once drawing actually goes ahead.
                    stopRefreshIcon();

                    List<TypedDataMap> rawTable = new ArrayList<>();

                    List<TypedDataMap> bkQuoteTable = bkQuote != null
                            ? bkQuote.get(P5068Fields.tableData) : new ArrayList<TypedDataMap>();
                    int totalCount = 0;

                    // Only the first row of the sector reply is used. Its presence adds 1 to
                    // totalCount, e.g. 40 constituents reported by the server give 41.
                    if (bkQuoteTable.size() > 0) {
                        rawTable.add(0, bkQuoteTable.get(0));
                        totalCount = 1;
                    }

                    rawTable.addAll(stockData.get(P5068Fields.tableData));
                    totalCount += stockData.get(P5068Fields.totalCount);

                    TableData tableData = new TableData(rawTable);
                    // offset marks where this page starts, counting the sector row at position 0.
                    tableData.setFirstRow(offset);
                    tableData.setFirstColumn(totalCount);
                    tableData.setSortKey(P5068Fields.code);

                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.notifyDataChanged();
                    }

                } catch (Exception e) {
                    // On any failure, such as a reply without tableData, the error is logged and
                    // the table keeps its previous data.
                    Logger3.logException(e);
                }
            }
        });
    }
}
