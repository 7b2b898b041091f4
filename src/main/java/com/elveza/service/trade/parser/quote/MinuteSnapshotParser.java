package com.elveza.service.trade.parser.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;

import java.util.List;

/**
 * 解析交易页的分时回包(5523)成 MinuteChartUpdater 使用的行: {时间, 价格, 均价, 本分钟成交量, 累计成交量}。
 * 计数: first = 本包行数, second = 当天总行数, third = 集合竞价行数。
 */
public class MinuteSnapshotParser {

    /**
     * @param data   分时图里已有的行(可为 null), 用来接上累计成交量
     * @param length 已有的行数
     * @return 不是本次请求(请求号不同)或没有回包时为 null
     */
    public static NetworkStats parse(Job job, int reqId, long[][] data, int length) {
        TypedDataMap body = job.getResponseData();
        if (body == null) {
            return null;
        }
        Integer id = body.get(QuoteSnapshotProtocol.requestId);
        if (id == null || id != reqId) {
            return null;
        }
        List<TypedDataMap> rows = body.get(QuoteSnapshotProtocol.tableDataKey);
        int count = rows == null ? 0 : rows.size();

        NetworkStats stats = new NetworkStats();
        Integer total = body.get(QuoteSnapshotProtocol.totalCountKey);
        Integer openCa = body.get(QuoteSnapshotProtocol.openCaCountKey);
        stats.setSecondCounter(total != null ? total : count);
        stats.setThirdCounter(openCa != null ? openCa : 0);
        stats.setFirstCounter(count);
        if (count == 0) {
            return stats;
        }

        long[][] histogram = new long[count][5];
        for (int i = 0; i < count; i++) {
            TypedDataMap row = rows.get(i);
            histogram[i][0] = row.getOrDefault(QuoteSnapshotProtocol.timeKey, 0);
            histogram[i][1] = row.getOrDefault(QuoteSnapshotProtocol.closePriceKey, 0L);
            histogram[i][2] = row.getOrDefault(QuoteSnapshotProtocol.avgPriceKey, 0L);
            histogram[i][3] = row.getOrDefault(QuoteSnapshotProtocol.volumeKey, 0L);
        }
        boolean clear = body.get(QuoteSnapshotProtocol.clearLocalKey) == ClearLocal.YES;
        long cumulative = clear ? 0 : volumeBefore(histogram[0][0], data, length);
        for (int i = 0; i < count; i++) {
            cumulative += histogram[i][3];
            histogram[i][4] = cumulative;
        }
        stats.setHistogram(histogram);
        return stats;
    }

    /**
     * 已有行中在 time 之前的累计成交量: time 已在其中时取它前一行(本包会覆盖该行), 否则取最后一行
     */
    static long volumeBefore(long time, long[][] data, int length) {
        if (data == null || length <= 0) {
            return 0;
        }
        length = Math.min(length, data.length);
        for (int i = length - 1; i >= 0; i--) {
            if (data[i][0] == time) {
                return i > 0 ? data[i - 1][4] : 0;
            }
        }
        return data[length - 1][4];
    }
}
