/*
 * Turns a job's response map for a depth-style quote request into a NetworkStats object. The reply
 * is dropped (null is returned) when it is absent or when its request id differs from the
 * caller's. Otherwise the item count and total count are copied into counters. When the total is
 * positive, each item's five fields become one row of a histogram.
 */
package com.elveza.service.trade.quotepush;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;

import java.util.List;

public class BatchQuoteParser {
    public static NetworkStats parseBatchPackage(Job job, int reqId) {
        TypedDataMap bodyData = job.getResponseData();
        if (bodyData == null) {
            return null;
        }
        // The id read from the map must equal reqId; a reply to any other request yields null
        // rather than stats.
        if (bodyData.get(P5066Request.reqId) != reqId) {
            return null;
        }
        // true表示推送，false表示非推送
        boolean isPushPackage = bodyData.get(PackageCodec.attr).isPush();
        int totalCnt = 0;
        // totalCount may be missing from the map; it then stays 0, which makes the check below
        // return the counters without a histogram.
        if (bodyData.get(P5066Request.totalCount) != null) {
            totalCnt = bodyData.get(P5066Request.totalCount);
        }

        NetworkStats stats = new NetworkStats();
        stats.setThirdCounter(bodyData.get(P5066Request.count));
        stats.setSecondCounter(totalCnt);
        Logger2.log("HQRespPackage5066", "5066 first response...=" + totalCnt);
        TradeLog.logDebug("HQRespPackage5066", "isPushPackage = " + isPushPackage + ">>>totalCnt=" + totalCnt);
        // A total of zero or less returns before depthItems is read, so the first counter and the
        // histogram stay unset.
        if (stats.getSecondCounter() <= 0) {
            return stats;
        }
        List<TypedDataMap> items = bodyData.get(P5066Request.depthItems);
        stats.setFirstCounter(items.size());
        // Each row holds priceLevel, amount times ten, bidCount, askCount and totalVolume in that
        // order; an amount of 25 is stored as 250.
        long[][] histogram = new long[items.size()][5];
        int len = items.size();
        for (int j = 0; j < len; j++) {
            TypedDataMap fields = items.get(j);

            histogram[j][0] = fields.get(P5066Request.priceLevel);
            histogram[j][1] = fields.get(P5066Request.amount) * 10;
            histogram[j][2] = fields.get(P5066Request.bidCount);
            histogram[j][3] = fields.get(P5066Request.askCount);
            histogram[j][4] = fields.get(P5066Request.totalVolume);
        }

        stats.setHistogram(histogram);
        return stats;
    }
}
