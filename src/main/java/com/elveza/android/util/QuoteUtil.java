package com.elveza.android.util;

/**
 * Per-minute quote entries of the one-day chart.
 */
public final class QuoteUtil {

    private QuoteUtil() {
    }

    /**
     * One minute's active buy and sell volume (主动买入量 / 主动卖出量); the chart's delta bar draws
     * buyVolume - sellVolume.
     */
    public static class QuoteItem {
        protected long buyVolume;
        protected long sellVolume;

        public QuoteItem() {
        }

        public QuoteItem(long buyVolume, long sellVolume) {
            this.buyVolume = buyVolume;
            this.sellVolume = sellVolume;
        }

        public long getBuyVolume() {
            return buyVolume;
        }

        public long getSellVolume() {
            return sellVolume;
        }
    }
}
