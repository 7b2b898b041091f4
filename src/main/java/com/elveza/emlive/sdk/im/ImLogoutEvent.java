package com.elveza.emlive.sdk.im;

/**
 * The IM server put the user out of a channel: its code (503: a publish channel may be closed),
 * the channel and the server's text.
 */
public class ImLogoutEvent {
    private int code;
    private int channelId;
    private String message;

    public ImLogoutEvent(int code, int channelId, String message) {
        this.code = code;
        this.channelId = channelId;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }
}
