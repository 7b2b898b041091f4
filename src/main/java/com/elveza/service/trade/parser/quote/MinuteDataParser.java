package com.elveza.service.trade.parser.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.protocol.p5513.FuturesQuoteCodec;

import java.util.List;

/**
 * 解析交易网页的分时回包(5513)成 {时间, 价格, 均价, 本分钟成交量, 累计成交量} 的行;
 * 5513 没有集合竞价计数, third 为 0。
 */
public class MinuteDataParser {

    public static NetworkStats parseMinutePackage(Job job, int reqId) {
        TypedDataMap body = job.getResponseData();
        if (body == null) {
            return null;
        }
        Integer id = body.get(FuturesQuoteCodec.requestId);
        if (id == null || id != reqId) {
            return null;
        }
        List<TypedDataMap> rows = body.get(FuturesQuoteCodec.tableData);
        int count = rows == null ? 0 : rows.size();

        NetworkStats stats = new NetworkStats();
        Integer total = body.get(FuturesQuoteCodec.totalCountField);
        stats.setSecondCounter(total != null ? total : count);
        stats.setThirdCounter(0);
        stats.setFirstCounter(count);
        if (count == 0) {
            return stats;
        }
        long[][] histogram = new long[count][5];
        long cumulative = 0;
        for (int i = 0; i < count; i++) {
            TypedDataMap row = rows.get(i);
            histogram[i][0] = row.getOrDefault(FuturesQuoteCodec.timeField, 0);
            histogram[i][1] = row.getOrDefault(FuturesQuoteCodec.closePriceField, 0L);
            histogram[i][2] = row.getOrDefault(FuturesQuoteCodec.avgPriceField, 0L);
            histogram[i][3] = row.getOrDefault(FuturesQuoteCodec.volumeField, 0L);
            cumulative += histogram[i][3];
            histogram[i][4] = cumulative;
        }
        stats.setHistogram(histogram);
        return stats;
    }
}
