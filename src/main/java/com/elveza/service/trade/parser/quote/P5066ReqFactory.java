package com.elveza.service.trade.parser.quote;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.service.trade.quotepush.BatchQuoteParser;

/**
 * 解析 5066 回包 (同 BatchQuoteParser.parseBatchPackage)
 */
public class P5066ReqFactory {

    public static NetworkStats parse(Job job, int reqId) {
        return BatchQuoteParser.parseBatchPackage(job, reqId);
    }
}
