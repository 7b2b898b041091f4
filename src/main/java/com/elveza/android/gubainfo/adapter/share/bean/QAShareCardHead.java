package com.elveza.android.gubainfo.adapter.share.bean;

/**
 * 问答分享卡片的头部; isChangeSize 为 true 时用大字号
 */
public class QAShareCardHead {

    private final boolean isChangeSize;

    public QAShareCardHead(boolean isChangeSize) {
        this.isChangeSize = isChangeSize;
    }

    public boolean getIsChangeSize() {
        return isChangeSize;
    }
}
