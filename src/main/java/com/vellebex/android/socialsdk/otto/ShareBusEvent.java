package com.vellebex.android.socialsdk.otto;

import java.io.Serializable;

/**
 * Result of one share, posted on the event bus: its type (TYPE_*), the platform shared to and the
 * id of the share scene that started it.
 */
public class ShareBusEvent implements Serializable {

    public static final int TYPE_SUCCEED = 0;
    public static final int TYPE_SUCCESS = TYPE_SUCCEED;
    public static final int TYPE_FAILURE = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_EXCEPTION = 3;
    public static final int TYPE_INTERRUPT = 4;

    private final int type;
    private final int platform;
    private int id;
    private String source;
    private Exception exception;

    public ShareBusEvent(int type, int platform) {
        this.type = type;
        this.platform = platform;
    }

    public ShareBusEvent(int type, int platform, int id) {
        this(type, platform);
        this.id = id;
    }

    /**
     * @param source the shared scene's source (SocialShareScene.getSource)
     */
    public ShareBusEvent(int type, int platform, int id, String source) {
        this(type, platform, id);
        this.source = source;
    }

    public ShareBusEvent(int type, int platform, Exception exception) {
        this(type, platform);
        this.exception = exception;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public int getId() {
        return id;
    }

    /**
     * Names the scene a failure belongs to.
     */
    public void setScene(int id, String source) {
        this.id = id;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public Exception getException() {
        return exception;
    }
}
