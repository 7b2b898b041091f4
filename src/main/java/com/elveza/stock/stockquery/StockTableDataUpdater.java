/*
 * Brings the local stock code table up to date in increments over a socket request. startUpdate
 * reads the current increment id and row count from StockDataBaseHelper and sends the first
 * request. dealResponse scans each reply, collects new records and keeps requesting from the
 * advanced id until it reaches the server id or holds 30000 records. onCompleted then writes the
 * records or clears the updating flag, and reports an update event when ten minutes have passed
 * since the last report. The fields carry the paging position, retry counters and collected
 * records across the asynchronous callbacks.
 */
package com.elveza.stock.stockquery;

import com.elveza.account.AccountManager;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppUpdateEventInfo;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5536.StockTableRequest;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;
import com.elveza.android.util.log.Logger3;

import java.util.LinkedList;
import java.util.List;

public class StockTableDataUpdater {
    private int stockCount;
    /**
     * The position to request from; it advances to the highest id taken from replies and is passed
     * to updateStockData at the end.
     */
    private long incrementId;
    /**
     * Counts sends for failure retries. Starting at 1, a failed first send is retried at 2 and 3
     * and then gives up; a successful reply resets it to 0, which allows three retries after that.
     */
    private int retryCount = 1;
    /**
     * Allows one reset on client error replies: at 1 the first such error raises it to 2 and
     * forces a dump, and the next one ends the update as failed.
     */
    private int clientErrorRetries = 1;
    private List<StockUpdateRecord> updates = new LinkedList<>();
    private TypedDataMap requestData = new TypedDataMap();
    /**
     * Built with the account UID; spendTime holds the start time until onCompleted turns it into
     * the elapsed time.
     */
    private EmAppUpdateEventInfo eventInfo = new EmAppUpdateEventInfo(AccountManager.account.getUID());

    public StockTableDataUpdater() {
        //所属模块更新所属更新请求类型
        eventInfo.setMsgType(EmAppUpdateEventInfo.UpdateMsgType.CODETABLE);
        eventInfo.setSpendTime(System.currentTimeMillis());
    }

    /**
     * 开始更新
     */
    public void startUpdate() {
        try {
            updates.clear();
            StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
            // stockUpdating is set before the request; onCompleted clears it only on failure.
            helper.stockUpdating = true;
            incrementId = helper.getCurrentIncrementId();
            stockCount = helper.getStockCount();

            //重置为0，确保数据恢复
            if (stockCount == 0) {
                incrementId = 0;
            }

            Logger3.log("StockTableDataUpdater", "stock table incrementId:" + incrementId + " stockCount:" + stockCount);
            //上报本地数据量
            eventInfo.setBefore(stockCount);
            sendRequest();
        } catch (Exception e) {
            Logger3.log("StockTableDataUpdater", "stock table startUpdate e:" + e);
            onCompleted(false);
        }
    }

    private void sendRequest() {
        // requestData is reused, so it is cleared and refilled with the current id and count on
        // every send, including retries and follow-up pages.
        requestData.clear();
        requestData.put2(StockTableRequest.KEY_INCREMENT_ID, Long.valueOf(incrementId));
        requestData.put2(StockTableRequest.KEY_STOCK_COUNT, Integer.valueOf(stockCount));

        SocketRequestBuilder.create(new StockTableRequest(), "StockTableDataUpdater-P5536")
                .withData(requestData)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap d = job.<TypedDataMap>getResult();
                        dealResponse(d);
                    }
                })
                .noCache()
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.log("StockTableDataUpdater", "stock table sendUpdateStockDataRequest onFail " +
                                "$incrementID:" + incrementId + " $stockTable:" + stockCount);
                        // When the retries run out, the update still counts as a success if
                        // records were collected from earlier pages.
                        if (retryCount < 3) {
                            retryCount += 1;
                            sendRequest();
                        } else {
                            onCompleted(updates.size() > 0);
                        }
                    }
                }).start();
    }

    private void dealResponse(TypedDataMap data) {
        if (data == null) {
            return;
        }
        // Any non-null reply resets the failure counter, so each later page gets its own retries.
        retryCount = 0;
        ResultCode result = data.<ResultCode>get(StockTableRequest.KEY_RESULT_CODE);
        final long serviceIncrementID = data.get(StockTableRequest.KEY_INCREMENT_ID);
        final List<StockUpdateRecord> stocks = data.get(StockTableRequest.KEY_STOCK_LIST);

        Logger3.log("StockTableDataUpdater", "stock table dealResponse serviceIncrementID:" + serviceIncrementID + " currentIncrementId:" + incrementId);
        if (result == ResultCode.OK) {
            // Only a server id ahead of the local one has records to apply; an equal or lower id
            // completes at once as success.
            if (incrementId < serviceIncrementID) {
                int count = 0;
                try {
                    count = stocks.size();
                    for (int i = 0; i < count; i++) {
                        StockUpdateRecord s = stocks.get(i);
                        // The id advances to the running maximum, and a record is kept only while
                        // that maximum stays within the server id, stamped with that maximum. For
                        // example, with local 100, server 105 and records 101, 103 and 106, it
                        // keeps 101 and 103, then the id reaches 106 and that record is dropped.
                        incrementId = Math.max(s.incrementId, incrementId);
                        if (incrementId <= serviceIncrementID) {
                            // Pinyin is wrapped in | on both sides, e.g. abc becomes |abc|.
                            s.pinyin = wrapWithDelimiters(s.pinyin);
                            s.incrementId = incrementId;
                            updates.add(s);
                            // stockCount counts kept records and goes into the next request.
                            stockCount += 1;
                        }
                    }
                } catch (Exception e) {
                    Logger3.log("StockTableDataUpdater", "stock table dealResponse e:" + e);
                    onCompleted(false);
                    return;
                }
                // Another page is requested while the id is behind the server and fewer than 30000
                // records are held; in the example above, 106 is not below 105, so the update
                // completes.
                if (incrementId < serviceIncrementID && updates.size() < 30000) {
                    //需要使用缓存id继续请求
                    sendRequest();
                } else {
                    onCompleted(true);
                }
            } else {
                onCompleted(true);
            }
        } else if (result == ResultCode.ERROR_CLIENT_ID || result == ResultCode.ERROR_CLIENT_DATA) {
            // One client error clears the collected records and calls forceDumpOnCommand, without
            // finishing or resending here; a second one ends the update as failed.
            if (clientErrorRetries < 2) {
                clientErrorRetries += 1;
                updates.clear();
                StockDataBaseHelper.forceDumpOnCommand();
            } else {
                onCompleted(false);
            }
        } else {
            onCompleted(false);
        }
    }

    /**
     * A null code gives |null| by string concatenation.
     */
    private String wrapWithDelimiters(final String code) {
        return "|" + code + "|";
    }

    /**
     * On success the collected records and final id go to updateStockData and allDataUpdating
     * becomes true; on failure allDataUpdating and stockUpdating both become false.
     */
    public void onCompleted(boolean isSuccess) {
        Logger3.log("StockTableDataUpdater", "stock table dealCompleted isSuccess:" + isSuccess + " update to Version:" + incrementId);
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        helper.allDataUpdating = isSuccess;
        if (isSuccess) {
            helper.updateStockData(updates, incrementId);
            eventInfo.setAfter(updates == null ? 0 : updates.size());
        } else {
            helper.stockUpdating = false;
        }
        eventInfo.setResultIn(String.valueOf(isSuccess));

        //上报数据
        long now = System.currentTimeMillis();
        eventInfo.setSpendTime(now - eventInfo.getSpendTime());
        // The event is sent only when more than 600000 ms, ten minutes, have passed since the
        // helper's last report time, which is then moved to now.
        if (now - helper.lastReportTime > 10 * 60 * 1000L) {
            helper.lastReportTime = now;
            LogEventDispatcher.sendAppUpdate(eventInfo);
        }
    }
}
