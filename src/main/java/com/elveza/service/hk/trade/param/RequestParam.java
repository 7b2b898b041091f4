package com.elveza.service.hk.trade.param;

import com.elveza.service.hk.trade.event.SessionTimeoutEvent;

/**
 * Holds one string; the field is public and mutable, so holders may replace it after construction.
 * Posted for the session-timeout statuses, so it reaches subscribers of SessionTimeoutEvent.
 */
public class RequestParam extends SessionTimeoutEvent {

    public String value;

    public RequestParam(String value) {
        super(value);
        this.value = value;
    }
}
