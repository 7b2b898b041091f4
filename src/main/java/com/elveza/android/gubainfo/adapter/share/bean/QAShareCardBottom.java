/*
 * Holds the bottom row's data: the link encoded into a QR code and the flag choosing the large or
 * small layout.
 */
package com.elveza.android.gubainfo.adapter.share.bean;

public class QAShareCardBottom {

    private boolean isChangeSize;
    /**
     * May be null or empty; the bottom item adapter then encodes a fixed fallback URL.
     */
    private String url;

    public QAShareCardBottom(boolean isChangeSize, String url) {
        this.url = url;
        this.isChangeSize = isChangeSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsChangeSize() {
        return isChangeSize;
    }

    public void setChangeSize(boolean changeSize) {
        isChangeSize = changeSize;
    }
}
