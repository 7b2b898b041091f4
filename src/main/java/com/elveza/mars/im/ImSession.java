package com.elveza.mars.im;

public class ImSession {
    private String courseUrl;
    private String balanceUrl;

    private static final ImSession INSTANCE = new ImSession();

    public static ImSession getInstance() {
        return INSTANCE;
    }

    public Object connect() {
        return null;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }
}
