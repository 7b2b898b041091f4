/*
 * Fetches quote data (change percent and optionally last price) for a set of stock codes over a
 * P5068 socket request and delivers it as a map keyed by stock code. All four public overloads go
 * through buildHQRequest, then attach the request to the given Fragment or Activity and build the
 * job. The shorter overloads pass withLastPrice = false. On success the returned table rows become
 * HQData objects, and the callback receives the finished map.
 */
package com.elveza.android.stockpick.navigation;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.service.bean.HQData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责加载行情数据(最新价/涨跌幅)
 */
public class HQDataLoader {
    /**
     * Called only on success and only when the job has result data; the map's keys are the code
     * field of each returned row.
     */
    public interface HQDataCallback {
        void onHQDataLoaded(Map<String, HQData> result);
    }

    /**
     * Does not request last price, so every HQData built for this call gets 0 as its last price.
     */
    public static Job loadHQData(Fragment fragment, String tag, String[] codes, HQDataCallback callback) {
        return loadHQData(fragment, tag, codes, false, callback);
    }

    public static Job loadHQData(Activity activity, String tag, String[] codes, HQDataCallback callback) {
        return loadHQData(activity, tag, codes, false, callback);
    }

    public static Job loadHQData(Fragment fragment, String tag, String[] codes, boolean withLastPrice, HQDataCallback callback) {
        return buildHQRequest(tag, codes, withLastPrice, callback)
                .attachTo(fragment)
                .build();
    }

    public static Job loadHQData(Activity activity, String tag, String[] codes, boolean withLastPrice, HQDataCallback callback) {
        return buildHQRequest(tag, codes, withLastPrice, callback)
                .attachTo(activity)
                .build();
    }

    /**
     * withLastPrice and callback are final because the anonymous success callback reads them
     * later, when the job completes.
     */
    private static SocketRequestBuilder buildHQRequest(String tag, String[] codes, final boolean withLastPrice, final HQDataCallback callback) {
        TypedDataMap params = new TypedDataMap();
        // Sorting and paging are fixed: sort field 0, descending, starting at row 0, so the whole
        // code list is asked for in one page.
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        params.put2(P5068Fields.sortFieldValue, (short) 0);
        params.put2(P5068Fields.sortType, SortType.DESC);
        params.put2(P5068Fields.startPosition, (short) 0);
        // One row is requested per code; a null codes array throws here. The count is cast to
        // short, so more than 32767 codes wraps, e.g. 40000 becomes -25536.
        params.put2(P5068Fields.requestCount, (short) codes.length);

        SocketField[] fields;
        // The field list decides which columns the server returns; lastPrice is read back below
        // only when it was asked for here.
        if (withLastPrice) {
            fields = new SocketField[]{P5068Fields.code, P5068Fields.name, P5068Fields.changePct
                    , P5068Fields.lastPrice};
        } else {
            fields = new SocketField[]{P5068Fields.code, P5068Fields.name, P5068Fields.changePct};
        }

        params.put2(P5068Fields.fieldArray, fields);
        params.put2(P5068Fields.selfStockCodeArray, codes);
        // The tag gets a fixed suffix, e.g. "home" becomes "home_P5068".
        return SocketRequestBuilder.create(new P5068Fields(), tag + "_P5068")
                .setRequest(params)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResultData();
                        // When there is no result data, nothing is built and the callback is never
                        // invoked.
                        if (result != null) {
                            List<TypedDataMap> resultList = result.get(P5068Fields.tableData);
                            Map<String, HQData> hqDataMap = new HashMap<>();
                            for (TypedDataMap map : resultList) {
                                // Rows are keyed by code in a HashMap, so a duplicate code keeps
                                // only the last row, and the server's row order is not kept.
                                hqDataMap.put(map.get(P5068Fields.code),
                                        new HQData(map.get(P5068Fields.changePct)
                                                , map.get(P5068Fields.decimalNum)
                                                , withLastPrice ? map.get(P5068Fields.lastPrice) : 0));
                            }
                            // A null callback is allowed; the map is still built but then
                            // discarded.
                            if (callback != null) {
                                callback.onHQDataLoaded(hqDataMap);
                            }
                        }
                    }
                })
                .withDefaults()
                .setTimeout(10000L);
    }
}
