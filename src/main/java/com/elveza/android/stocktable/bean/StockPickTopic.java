package com.elveza.android.stocktable.bean;

/**
 * A text topic of the stock-pick grid (a whole row): its text, label and the app link and web link
 * it opens.
 */
public class StockPickTopic {
    private final String textName;
    private final String label;
    private final String jumpAppUrl;
    private final String jumpWebUrl;

    public StockPickTopic(String textName, String label, String jumpAppUrl, String jumpWebUrl) {
        this.textName = textName;
        this.label = label;
        this.jumpAppUrl = jumpAppUrl;
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getTextName() {
        return textName;
    }

    public String getLabel() {
        return label;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }
}
