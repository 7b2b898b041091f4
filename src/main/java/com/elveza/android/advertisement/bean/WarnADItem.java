package com.elveza.android.advertisement.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One risk-warning notice of the "StockNotice" ad position: the marquee shows the digest, a tap
 * opens a dialog with the full text. A notice targets markets (names of {@link WarnADMarketCode})
 * and, optionally, single stocks.
 */
public class WarnADItem implements Serializable {

    private String content;
    private String digest;
    private String dialogContent;
    private List<String> marketList;
    private List<String> stockList;

    public String getContent() {
        return content;
    }

    public String getDigest() {
        return digest;
    }

    /**
     * The dialog's text; the notice's content when it has none of its own.
     */
    public String getDialogContent() {
        return dialogContent == null || dialogContent.length() == 0 ? content : dialogContent;
    }

    public List<String> getMarketList() {
        return marketList;
    }

    public List<String> getStockList() {
        return stockList;
    }
}
