package com.elveza.android.stocktable.bean;

/**
 * An entry of the stock-pick grid (one cell): title, icon, the app link and the web link it opens,
 * and its tracking code.
 */
public class StockPickChild {
    private final String title;
    private final String imageUrl;
    private final String jumpAppUrl;
    private final String jumpWebUrl;
    private final String md;

    public StockPickChild(String title, String imageUrl, String jumpAppUrl, String jumpWebUrl, String md) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.jumpAppUrl = jumpAppUrl;
        this.jumpWebUrl = jumpWebUrl;
        this.md = md;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public String getMd() {
        return md;
    }
}
