package com.elveza.android.im.bean;

/**
 * The JSON content of a system notice to a publisher (user message type 3): type 0 informs,
 * type 1 closes the live once read.
 */
public class SystemMessage {
    private int type;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
