package com.elveza.emlive.live.widget.gift;

public class GiftAnimationConfigItem {
    private String from;
    private String end;
    private String duration;

    public String getFrom() {
        return from;
    }

    public String getEnd() {
        return end;
    }

    public String getDuration() {
        return duration;
    }
}
