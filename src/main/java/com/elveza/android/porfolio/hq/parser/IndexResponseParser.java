/*
 * Turns an index-quote response from a Job into a RowTable. The response must echo the request
 * index that IndexQuoteRequest sent and must report a positive total. In that case each detail map
 * becomes one five-column long row, and the page and counts are copied across. Every other case
 * returns false and leaves the table untouched.
 */
package com.elveza.android.porfolio.hq.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.RowTable;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.util.log.LogUtil;

import java.util.List;

public class IndexResponseParser {


    public static boolean parseResponse(Job job, RowTable rowTable, int expectedIndex) {
        TypedDataMap responseData = job.getResponseData();
        if (responseData != null && rowTable != null) {
            int responseIndex = responseData.get(P5066Request.requestIndex);
            // A response from another request, such as an older one still in flight, is rejected
            // before anything is written.
            if (responseIndex != expectedIndex) {
                return false;
            } else {
                boolean isPushPackage = responseData.get(PackageCodec.attr).isPush();
                int totalCnt = responseData.get(P5066Request.totalCount);
                // An empty or negative total counts as no data, so the rows from the previous page
                // stay in place.
                if (totalCnt <= 0) {
                    return false;
                } else {
                    rowTable.setPage(responseData.get(P5066Request.page));
                    rowTable.setTotal(totalCnt);
                    LogUtil.log("PfRespPkg5066", "5066 first response..." + "=" + totalCnt);
                    LogUtil.log("PfRespPkg5066", "isPushPackage = " + isPushPackage + ">>>totalCnt=" + totalCnt);
                    List<TypedDataMap> details = responseData.get(P5066Request.detailList);
                    rowTable.setCount(details.size());
                    // each row: row number, price (scaled by 10), value A, value B, value C
                    long[][] rawData = new long[details.size()][5];
                    int cnt = details.size();

                    for (int i = 0; i < cnt; ++i) {
                        TypedDataMap detail = details.get(i);
                        rawData[i][0] = detail.get(P5066Request.rowNo).intValue();
                        // Only the price column is multiplied by 10, so a price of 1234 is stored
                        // as 12340.
                        rawData[i][1] = detail.get(P5066Request.priceValue).longValue() * 10L;
                        rawData[i][2] = detail.get(P5066Request.valueA).longValue();
                        rawData[i][3] = detail.get(P5066Request.valueB).longValue();
                        rawData[i][4] = detail.get(P5066Request.valueC).longValue();
                    }
                    // The new array replaces the old one as a whole instead of merging with it, so
                    // rows from earlier pages are dropped.
                    rowTable.setRows(rawData);
                }
                return true;
            }
        } else {
            return false;
        }
    }

}
