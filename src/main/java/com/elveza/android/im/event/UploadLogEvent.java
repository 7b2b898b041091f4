package com.elveza.android.im.event;

/**
 * Posted on the event bus when the IM server asks the client to upload its log.
 */
public class UploadLogEvent {

    private final String reason;

    public UploadLogEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "UploadLogEvent{reason=" + reason + "}";
    }
}
