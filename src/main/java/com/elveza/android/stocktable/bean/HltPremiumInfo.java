/*
 * Carries one premium comparison between a relative stock and a target stock. Each side has a
 * market-qualified code, a name, a price as a long with its preformatted text, a rate text and a
 * change value. A premium ratio is held both as a double and as text. All fields are independent
 * get/set pairs; only the change getters compute anything, reducing the stored change to its sign.
 */
package com.elveza.android.stocktable.bean;

import com.elveza.android.data.DataKey;

public class HltPremiumInfo {
    // data keys
    public static final DataKey<String> $Pk = DataKey.of("$Pk_HltPremiumInfo");
    public static final DataKey<HltPremiumInfo> $Bean = DataKey.of("$HltPremiumInfo");

    private String relativeStockCodeWithMarket;
    private String relativeStockName;
    /**
     * The numeric price and its display text are set separately; nothing here keeps them in step.
     */
    private long relativeStockCurrentPrice;
    private String relativeStockCurrentPriceStr;
    private String relativeStockRateStr;
    private long relativeStockDelta;

    private String targetStockCodeWithMarket;
    private String targetStockName;
    private long targetStockCurrentPrice;
    private String targetStockCurrentPriceStr;

    private String targetStockRateStr;

    /**
     * setTargetStockPriceDelta stores the raw change here, but only its sign can be read back.
     */
    private long targetStockDelta;
    /**
     * The double ratio and premiumRatioStr are set by separate setters and can disagree.
     */
    private double premiumRatio;
    private String premiumRatioStr;

    public String getTargetStockCurrentPriceStr() {
        return targetStockCurrentPriceStr;
    }

    public void setTargetStockCurrentPriceStr(String targetStockCurrentPriceStr) {
        this.targetStockCurrentPriceStr = targetStockCurrentPriceStr;
    }

    public long getTargetStockCurrentPrice() {
        return targetStockCurrentPrice;
    }

    public void setTargetStockCurrentPrice(long targetStockCurrentPrice) {
        this.targetStockCurrentPrice = targetStockCurrentPrice;
    }

    public String getTargetStockCodeWithMarket() {
        return targetStockCodeWithMarket;
    }

    public void setTargetStockCodeWithMarket(String targetStockCodeWithMarket) {
        this.targetStockCodeWithMarket = targetStockCodeWithMarket;
    }

    public String getTargetStockName() {
        return targetStockName;
    }

    public void setTargetStockName(String targetStockName) {
        this.targetStockName = targetStockName;
    }

    public String getTargetStockRateStr() {
        return targetStockRateStr;
    }

    public void setTargetStockRateStr(String targetStockRateStr) {
        this.targetStockRateStr = targetStockRateStr;
    }

    /**
     * 根据涨跌值的正负返回 1、-1 或 0
     */
    public int getTargetStockPriceDelta() {
        // For example, a stored change of -35 gives -1, 0 gives 0 and 12 gives 1.
        return targetStockDelta > 0 ? 1 : targetStockDelta < 0 ? -1 : 0;
    }

    /**
     * Takes the full long change. The magnitude is stored, but no getter returns it.
     */
    public void setTargetStockPriceDelta(long targetStockDelta) {
        this.targetStockDelta = targetStockDelta;
    }

    public String getRelativeStockCurrentPriceStr() {
        return relativeStockCurrentPriceStr;
    }

    public void setRelativeStockCurrentPriceStr(String relativeStockCurrentPriceStr) {
        this.relativeStockCurrentPriceStr = relativeStockCurrentPriceStr;
    }

    public long getRelativeStockCurrentPrice() {
        return relativeStockCurrentPrice;
    }

    public void setRelativeStockCurrentPrice(long relativeStockCurrentPrice) {
        this.relativeStockCurrentPrice = relativeStockCurrentPrice;
    }

    public String getRelativeStockCodeWithMarket() {
        return relativeStockCodeWithMarket;
    }

    public void setRelativeStockCodeWithMarket(String relativeStockCodeWithMarket) {
        this.relativeStockCodeWithMarket = relativeStockCodeWithMarket;
    }

    public String getRelativeStockName() {
        return relativeStockName;
    }

    public void setRelativeStockName(String relativeStockName) {
        this.relativeStockName = relativeStockName;
    }

    public String getRelativeStockRateStr() {
        return relativeStockRateStr;
    }

    public void setRelativeStockRateStr(String relativeStockRateStr) {
        this.relativeStockRateStr = relativeStockRateStr;
    }

    /**
     * 根据涨跌值的正负返回 1、-1 或 0
     */
    public int getRelativeStockPriceDelta() {
        // Same mapping as the target side: a relative change of 7 gives 1, and -7 gives -1.
        return relativeStockDelta > 0 ? 1 : relativeStockDelta < 0 ? -1 : 0;
    }

    public void setRelativeStockPriceDelta(long relativeStockDelta) {
        this.relativeStockDelta = relativeStockDelta;
    }

    public double getPremiumRatio() {
        return premiumRatio;
    }

    public void setPremiumRatioStr(String premiumRatioStr) {
        this.premiumRatioStr = premiumRatioStr;
    }

    public String getPremiumRatioStr() {
        return premiumRatioStr;
    }

    public void setPremiumRatio(double premiumRatio) {
        this.premiumRatio = premiumRatio;
    }
}
