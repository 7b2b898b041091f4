package com.elveza.emlive.home.event;

/**
 * The home screen's channel list events: type 0 carries a new location, type 2 stops loading the
 * near channels.
 */
public class ChannelEvent {

    private final int type;
    private final String location;

    public ChannelEvent(int type, String location) {
        this.type = type;
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    /** The key the near channels are asked for with: the location, as the hot list names it. */
    public String getTopicKey() {
        return location;
    }
}
