package com.elveza.android.im.bean;

/**
 * The JSON text a user sends in a live channel: type 0 is chat, 1 the publisher leaving, 2 the
 * publisher back, 3 and 6 a user entering, 7 an ad, 11 a link-mic setting; content is the text.
 */
public class UserMessage {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
