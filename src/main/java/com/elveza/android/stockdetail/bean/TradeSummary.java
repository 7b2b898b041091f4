/*
 * Aggregate holder for trade records: entries keeps a list and entryMap an insertion-ordered map
 * keyed by Long, next to buy and sell volume totals; the class itself never fills either
 * collection or keeps them in step.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TradeSummary {
    public ArrayList<TradeRecord> entries = new ArrayList();
    public LinkedHashMap<Long, TradeRecord> entryMap = new LinkedHashMap();
    public BuySellFlag flag;
    public long buyVolume;
    public long sellVolume;
    public long total;

    public static class TradeRecord {
        public long price;
        public long amount;
        public long volume = 0L;
        public boolean isBig = false;
        public BigFlag bigFlag;

        public TradeRecord() {
            this.bigFlag = BigFlag.NO;
        }
    }
}
