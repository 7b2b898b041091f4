/*
 * Holds a tip row's text and whether it needs a close button; needCloseButton stays false until
 * set, and the content may carry <a> markup for styling.
 */
package com.elveza.android.gubainfo.replylist.multilevel.bean;

/**
 * 版主回帖后关闭提示
 *
 */

public class ReplyManagerTip {
    private String content;
    private boolean needCloseButton;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedCloseButton() {
        return needCloseButton;
    }

    public void setNeedCloseButton(boolean needCloseButton) {
        this.needCloseButton = needCloseButton;
    }
}
