package com.elveza.emlive.sdk.social;

/**
 * What happened to a social record, posted on the bus: the type says what (19: a publish
 * result, 105: a reward count), data carries the answer and extra what goes with it (the publish
 * time stamp).
 */
public class SocialEvent {

    public int type;
    public boolean success;
    public Object data;
    public Object extra;

    /** A successful event of the type, carrying data. */
    public SocialEvent(Object data, int type) {
        this.data = data;
        this.type = type;
        this.success = true;
    }
}
