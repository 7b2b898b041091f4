/*
 * Holds a request's source URL, its current and default URLs, and an enabled flag for
 * StockRequestCallback.
 */
package com.elveza.stock.selfstock.callback;

public class RequestState {
    public String url;
    public String defaultUrl;
    public boolean enabled;

    private String sourceUrl;

    public RequestState(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
