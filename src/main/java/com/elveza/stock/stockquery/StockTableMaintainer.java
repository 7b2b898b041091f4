/*
 * Keeps two server-side increment ids for the stock table and the used-name table, and starts
 * local updates when they arrive. The constructor builds one push-request parameter map, and
 * sendUpdateRequest sends it again on every call. The success callback accepts only a response
 * with the same protocol id and exactly one table row. It copies any ids present into two static
 * volatile fields, then calls StockDataBaseHelper.startUpdatesIfNeeded. The request's NetworkLife
 * reports sleeping while the app is not in the foreground and alive otherwise.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5537.StockIncrementProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表变化推送，用于股票列表的更新
 */
public class StockTableMaintainer {

    /**
     * Written only by the success callback and stays 0 until a response carries the field;
     * volatile so the write is visible to threads reading it later.
     */
    public static volatile long serverStockIncrementId = 0l;
    /**
     * Same rule as the stock id, for the used-name increment field.
     */
    public static volatile long serverUsedNameIncrementId = 0l;
    private static int protocolId = 5537;
    /**
     * Built once in the constructor and passed unchanged to every request, so repeated sends carry
     * identical parameters.
     */
    private TypedDataMap requestData = new TypedDataMap();

    public StockTableMaintainer() {
        // The success callback compares the response's protocol id against this same protocolId
        // value and drops any mismatch.
        requestData.put2(StockIncrementProtocol.protocolIdKey, protocolId);
        requestData.put2(StockIncrementProtocol.pushTypeKey, PushType.PUSH_REQUEST);
        // Asks for the two increment fields only; the list is turned into an array because the
        // parameter is stored as a SocketField array.
        List<SocketField<?, ?>> list = new ArrayList<SocketField<?, ?>>(2);
        list.add(StockIncrementProtocol.stockIncrementID);
        list.add(StockIncrementProtocol.usedNameIncrementID);
        requestData.put2(StockIncrementProtocol.fieldIdList, list.toArray(new SocketField<?, ?>[list.size()]));
    }

    public void sendUpdateRequest() {
        Logger3.info("StockTableUpdater", " stock table sendUpdateStockDataRequest");
        SocketRequestBuilder.request(new StockIncrementProtocol(), "StockTableUpdater-P5537").setParams(requestData)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResult();
                        int resProtocolId = responseData.get(StockIncrementProtocol.protocolIdKey);
                        // Responses for another protocol are ignored and leave both static ids
                        // unchanged.
                        if (resProtocolId != protocolId) {
                            return;
                        }
                        List<TypedDataMap> tableData = responseData.get(StockIncrementProtocol.tableData);
                        // Zero or several rows are treated as unusable, so neither id changes and
                        // no update is started.
                        if (tableData.size() != 1) {
                            return;
                        }
                        TypedDataMap res = tableData.get(0);

                        Long v = res.get(StockIncrementProtocol.stockIncrementID);
                        // A missing field keeps the previous value instead of resetting it to 0.
                        if (v != null) {
                            serverStockIncrementId = v;
                        }

                        v = res.get(StockIncrementProtocol.usedNameIncrementID);
                        if (v != null) {
                            serverUsedNameIncrementId = v;
                        }

                        Logger3.info("StockTableUpdater", "stock table serverStockIncrementID:" + serverStockIncrementId + " serverUsedNameIncrementID:" + serverUsedNameIncrementId);

                        // Called only for its side effect; the returned instance is discarded
                        // before the static start method runs.
                        StockDataBaseHelper.getInstance();
                        StockDataBaseHelper.startUpdatesIfNeeded();
                    }
                }).onFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                Logger3.info("StockTableUpdater", "stock table sendUpdateStockDataRequest onFail");
            }
        }).setLife(new NetworkLife()).build().dispatch().start();
    }

    class NetworkLife extends LoopJob.Life {
        private NetworkLife() {
        }

        @Override
        public LoopJob.Life.State checkState(LoopJob job) {
            try {
                // Background means sleeping, so the request does not run while the app is hidden.
                if (!AppUtil2.isAppInForeground(AppContextHolder.getContext())) {
                    return LoopJob.Life.State.STATE_SLEEPING;
                }
            } catch (Exception e) {
            }
            return LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onStop(LoopJob job) {

        }

        @Override
        protected void onStart(LoopJob job) {

        }

    }
}
