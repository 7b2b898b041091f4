/*
 * Downloads the used-name table in pages from the server and hands the result to
 * StockDataBaseHelper. updateUsedNames reads the local increment id and row count, raises the
 * helper's usedNameUpdating flag, and sends the first request. Each OK response wraps item names
 * in bars, buffers the items in stockItems and advances currentIncrementId. Paging continues until
 * the server id is reached or 30000 items are buffered. dealCompleted(true) passes the buffer and
 * the final id to updateUsedNameData, and dealCompleted(false) only clears the flag. Every field
 * is shared mutable state across these callbacks, so one instance should run one update at a time.
 */
package com.elveza.stock.stockquery;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5533.UsedNameRequest;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameItem;
import com.elveza.android.util.log.Logger3;

import java.util.LinkedList;
import java.util.List;

/**
 * 常用名表数据更新，发出更新请求前设置更新标识
 */
public class UsedNameTableUpdater {

    /**
     * Send-failure counter checked in onFail; each non-null response sets it back to 0.
     */
    private int retryCount = 1;
    /**
     * Starts at 1 and a restart needs it below 2, so client-id or client-data errors trigger at
     * most one clear-and-restart per instance.
     */
    private int clientRetryCount = 1;
    /**
     * Items collected over all pages of one update; cleared at the start of each updateUsedNames
     * and written to the database only on success.
     */
    private List<UsedNameItem> stockItems = new LinkedList<>();
    /**
     * Highest increment id taken so far; each request sends it as the position to continue from.
     */
    private long currentIncrementId;
    /**
     * Local row count plus the items buffered so far; sent with each request alongside the
     * increment id.
     */
    private int dataCount;
    private TypedDataMap requestData = new TypedDataMap();

    public void updateUsedNames() {
        try {
            // Clearing here matters after a clear-and-restart, so items from the aborted run are
            // not committed with the new ones.
            stockItems.clear();
            StockDataBaseHelper dataBaseHelper = StockDataBaseHelper.getInstance();
            currentIncrementId = dataBaseHelper.getUsedNameIncrementId();
            // The flag goes up before any request; the failure path clears it directly, while the
            // success path leaves it to updateUsedNameData.
            dataBaseHelper.usedNameUpdating = true;
            // A zero id means a full download with count 0. A nonzero id with no rows is also
            // reset to a full download, e.g. id 120 and count 0 sends id 0 and count 0.
            if (currentIncrementId == 0) {
                dataCount = 0;
            } else {
                dataCount = dataBaseHelper.getUsedNameCount();
                if (dataCount == 0) {
                    currentIncrementId = 0;
                }
            }
            Logger3.info("StockUsedNameTableDataUpdater", "stock table UsedName currentIncrementId:" + currentIncrementId + " dataCount:" + dataCount);
            sendRequest();
        } catch (Exception ex) {
            // Any exception while reading local state ends the run through dealCompleted(false),
            // which lowers the updating flag.
            Logger3.error("StockUsedNameTableDataUpdater", "stock table UsedName updateUsedNames error", ex);
            dealCompleted(false);
        }
    }

    private void sendRequest() {
        // The map is reused, so it is cleared before the current id and count are written for this
        // page.
        requestData.clear();
        requestData.put2(UsedNameRequest.incrementIdKey, currentIncrementId);
        requestData.put2(UsedNameRequest.dataCountKey, dataCount);
        SocketRequestBuilder.request(new UsedNameRequest(), "StockUsedNameTableDataUpdater-P5533").setParams(requestData)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        dealResponse(data);
                    }
                })
                .dispatch()
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // From the initial value 1, the first two failures resend (count 2, then
                        // 3), and the third failure commits whatever is buffered through
                        // dealCompleted(true).
                        if (retryCount < 3) {
                            retryCount++;
                            Logger3.info("StockUsedNameTableDataUpdater", "stock table sendUpdateStockDataRequest onFail $incrementID:" + currentIncrementId + " $stockTable:" + dataCount);
                            sendRequest();
                        } else {
                            dealCompleted(true);
                        }
                    }
                })
                .start();
    }

    private void dealResponse(TypedDataMap data) {
        if (data == null) {
            return;
        }
        // A response arrived, so the failure counter restarts for the next page.
        retryCount = 0;
        ResultCode errorCode = data.get(UsedNameRequest.resultCodeKey);
        long serviceIncrementID = data.get(UsedNameRequest.incrementIdKey);
        List<UsedNameItem> stocks = data.get(UsedNameRequest.itemsKey);
        Logger3.info("StockUsedNameTableDataUpdater", "stock table UsedName dealResponse serviceIncrementID:" + serviceIncrementID + " currentIncrementId:" + currentIncrementId);
        if (errorCode == ResultCode.OK) {
            // Only a server id ahead of the local one brings new items; an equal or lower id
            // commits at once.
            if (currentIncrementId < serviceIncrementID) {
                try {
                    int size = stocks.size();
                    for (int i = 0; i < size; i++) {
                        UsedNameItem item = stocks.get(i);
                        // The running maximum decides whether an item is kept. E.g. current 10,
                        // server 15, items 12 and 14: both are kept, current becomes 14, and 14 <
                        // 15 sends another page from 14.
                        currentIncrementId = Math.max(item.incrementId, currentIncrementId);
                        if (currentIncrementId <= serviceIncrementID) {
                            item.name = wrapWithBars(item.name);
                            // Each stored item carries the running maximum, so ids in the buffer
                            // never decrease.
                            item.incrementId = currentIncrementId;
                            stockItems.add(item);
                            dataCount++;
                        }
                    }
                } catch (Exception ex) {
                    Logger3.error("StockUsedNameTableDataUpdater", "stock table UsedName dealResponse error", ex);
                    dealCompleted(false);
                    return;
                }
                // Keeps paging while the client is behind and fewer than 30000 items are buffered;
                // past that limit the buffer is committed as it stands.
                if (currentIncrementId < serviceIncrementID && stockItems.size() < 30000) {
                    sendRequest();
                } else {
                    dealCompleted(true);
                }
            } else {
                // Server id not ahead: commits as success, with an empty buffer if this was the
                // first page.
                dealCompleted(true);
            }
        } else if (errorCode == ResultCode.ERROR_CLIENT_ID || errorCode == ResultCode.ERROR_CLIENT_DATA) {
            if (clientRetryCount < 2) {
                clientRetryCount++;
                if (StockDataBaseHelper.getInstance().clearUsedNameData()) {
                    updateUsedNames();
                } else {
                    dealCompleted(false);
                }
            } else {
                dealCompleted(false);
            }
        } else {
            dealCompleted(false);
        }
    }

    // 常用名处理
    private String wrapWithBars(String usedName) {
        // Returns the name between two bar characters, e.g. "ABC" becomes "|ABC|";
        // StringBuilder.append writes a null name as "null".
        StringBuilder str = new StringBuilder(20);
        str.append("|");
        str.append(usedName);
        str.append("|");
        return str.toString();
    }

    /**
     * Public end point of a run: success writes the buffer and the final id through the helper,
     * and failure only lowers the updating flag.
     */
    public void dealCompleted(boolean isSuccess) {
        Logger3.info("StockUsedNameTableDataUpdater", "stock table UsedName dealCompleted isSuccess:" + isSuccess);
        StockDataBaseHelper dataBaseHelper = StockDataBaseHelper.getInstance();
        if (isSuccess) {
            dataBaseHelper.updateUsedNameData(stockItems, currentIncrementId);
        } else {
            dataBaseHelper.usedNameUpdating = false;
        }
    }
}
