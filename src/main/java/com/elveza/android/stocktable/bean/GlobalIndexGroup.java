package com.elveza.android.stocktable.bean;

/**
 * Header row of the global quote list (常用指数, 欧美指数 ...). A setting header opens the editor of
 * the common indexes; any other opens its more-url when it has one. Both send logEvent.
 */
public class GlobalIndexGroup {
    private String title;
    private boolean isSetting;
    private String moreUrl;
    private String logEvent;

    public GlobalIndexGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }
}
