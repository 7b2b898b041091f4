package com.elveza.service.trade.quote.parser;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.service.trade.parser.quote.MinuteSnapshotParser;

/**
 * 解析交易页的分时回包(5523) (同 MinuteSnapshotParser.parse)
 */
public class MinuteQuoteParser {

    public static NetworkStats parseMinuteData(Job job, int reqId, long[][] data, int length) {
        return MinuteSnapshotParser.parse(job, reqId, data, length);
    }
}
