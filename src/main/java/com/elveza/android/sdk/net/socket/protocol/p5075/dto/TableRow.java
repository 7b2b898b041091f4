package com.elveza.android.sdk.net.socket.protocol.p5075.dto;

/**
 * One row of the 5075 table: for PRICE, a price with the volume sold and bought at it; for VOLUME,
 * a volume range (a bound is -1 when open) with the volume traded down (left) and up (right).
 */
public class TableRow {

    private final int price;
    private final long sellVolume;
    private final long buyVolume;
    private final int rangeFrom;
    private final int rangeTo;
    private final int leftVolume;
    private final int rightVolume;

    private TableRow(int price, long sellVolume, long buyVolume, int rangeFrom, int rangeTo, int leftVolume, int rightVolume) {
        this.price = price;
        this.sellVolume = sellVolume;
        this.buyVolume = buyVolume;
        this.rangeFrom = rangeFrom;
        this.rangeTo = rangeTo;
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public static TableRow ofPrice(int price, long sellVolume, long buyVolume) {
        return new TableRow(price, sellVolume, buyVolume, -1, -1, 0, 0);
    }

    public static TableRow ofVolume(int rangeFrom, int rangeTo, int leftVolume, int rightVolume) {
        return new TableRow(0, 0, 0, rangeFrom, rangeTo, leftVolume, rightVolume);
    }

    public int getPrice() {
        return price;
    }

    public long getSellVolume() {
        return sellVolume;
    }

    public long getBuyVolume() {
        return buyVolume;
    }

    public int getRangeFrom() {
        return rangeFrom;
    }

    public int getRangeTo() {
        return rangeTo;
    }

    public int getLeftVolume() {
        return leftVolume;
    }

    public int getRightVolume() {
        return rightVolume;
    }
}
