package com.elveza.emlive.sdk.statistics.model;

/**
 * One page session: when it started, how long it stayed (seconds, as text) and its order in the run.
 */
public class SessionDataObject {
    private long sessionSartTime;
    private String sessionStayTime;
    private String sessionOrder;

    public long getSessionSartTime() {
        return sessionSartTime;
    }

    public void setSessionSartTime(long sessionSartTime) {
        this.sessionSartTime = sessionSartTime;
    }

    public String getSessionStayTime() {
        return sessionStayTime;
    }

    public void setSessionStayTime(String sessionStayTime) {
        this.sessionStayTime = sessionStayTime;
    }

    public String getSessionOrder() {
        return sessionOrder;
    }

    public void setSessionOrder(String sessionOrder) {
        this.sessionOrder = sessionOrder;
    }
}
