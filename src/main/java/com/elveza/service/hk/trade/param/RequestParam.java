package com.elveza.service.hk.trade.param;

/**
 * Holds one string; the field is public and mutable, so holders may replace it after construction.
 */
public class RequestParam {

    public String value;

    public RequestParam(String value) {
        this.value = value;
    }
}
