package com.elveza.android.gubainfo.adapter.videolist.bean;

/**
 * Title row of the related video list.
 */
public class GbVideoTitle {

    private final String title;

    public GbVideoTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
