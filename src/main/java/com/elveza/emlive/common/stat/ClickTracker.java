package com.elveza.emlive.common.stat;

public class ClickTracker {
    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public Object trackBannerClick(Object arg0, String arg1) {
        return null;
    }

    public Object trackClick(String arg0) {
        return null;
    }
}
