/*
 * Pairs a related-stock string with a body string; both start null and change only through their
 * setters.
 */
package com.elveza.android.news.bean;

public class RelativeStockAndLinks {
    private String relativeStock;
    private String body;

    public String getRelativeStock() {
        return relativeStock;
    }

    public void setRelativeStock(String relativeStock) {
        this.relativeStock = relativeStock;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
