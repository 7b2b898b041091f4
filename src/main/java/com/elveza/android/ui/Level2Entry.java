package com.elveza.android.ui;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.ColorUtils2;

/**
 * One row of the level-2 order queue: a buy level and a sell level side by side. Prices are
 * scaled by 10^scale and coloured against the previous close; -1 marks a side with no level on
 * this row. On the totals row (row 0) the price slots hold the buy and sell level counts.
 */
public class Level2Entry {

    private static final String EMPTY = "\uff0d";

    private final long buyNo;
    private final long buyPrice;
    private final long buyVolume;
    private final long sellNo;
    private final long sellPrice;
    private final long sellVolume;
    private final int preClosePrice;
    private final byte scale;

    public Level2Entry(long buyNo, long buyPrice, long buyVolume, long sellNo, long sellPrice,
                       long sellVolume, int preClosePrice, byte scale) {
        this.buyNo = buyNo;
        this.buyPrice = buyPrice;
        this.buyVolume = buyVolume;
        this.sellNo = sellNo;
        this.sellPrice = sellPrice;
        this.sellVolume = sellVolume;
        this.preClosePrice = preClosePrice;
        this.scale = scale;
    }

    public String getBuyNo() {
        return buyNo < 0 ? EMPTY : "买" + buyNo;
    }

    public String getSellNo() {
        return sellNo < 0 ? EMPTY : "卖" + sellNo;
    }

    public String getBuyPrice() {
        return formatPrice(buyPrice);
    }

    public String getSellPrice() {
        return formatPrice(sellPrice);
    }

    public int getBuyPriceColor() {
        return priceColor(buyPrice);
    }

    public int getSellPriceColor() {
        return priceColor(sellPrice);
    }

    public String getBuyVolume() {
        return formatVolume(buyVolume);
    }

    public String getSellVolume() {
        return formatVolume(sellVolume);
    }

    /**
     * 总买档数(仅总计行)
     */
    public int getBuyCount() {
        return (int) Math.max(buyPrice, 0);
    }

    /**
     * 总卖档数(仅总计行)
     */
    public int getSellCount() {
        return (int) Math.max(sellPrice, 0);
    }

    private String formatPrice(long price) {
        return price < 0 ? EMPTY : DataFormatter.formatData(price, scale, scale);
    }

    private static String formatVolume(long volume) {
        return volume < 0 ? EMPTY : DataFormatter.formatVol(volume);
    }

    private int priceColor(long price) {
        return ColorUtils2.getChangeColor(price < 0 ? 0 : Long.signum(price - preClosePrice));
    }
}
