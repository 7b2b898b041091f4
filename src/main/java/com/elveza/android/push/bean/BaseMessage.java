package com.elveza.android.push.bean;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;

/**
 * A push message as PushDispatcher hands it to its listeners: the parsed message with the payload
 * it came in.
 */
public class BaseMessage {

    private final IPushMessage message;
    private final Payload payload;

    public BaseMessage(IPushMessage message, Payload payload) {
        this.message = message;
        this.payload = payload;
    }

    public IPushMessage getMessage() {
        return message;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Whether the message asks to be shown while the app is in front (its top notification).
     */
    public boolean shouldNotify() {
        return message != null && message.appTopNotifyEnabled();
    }
}
