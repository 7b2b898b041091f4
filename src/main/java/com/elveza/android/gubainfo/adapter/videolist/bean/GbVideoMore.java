package com.elveza.android.gubainfo.adapter.videolist.bean;

/**
 * "More" footer row of the related video list.
 */
public class GbVideoMore {

    private final String text;

    public GbVideoMore(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
