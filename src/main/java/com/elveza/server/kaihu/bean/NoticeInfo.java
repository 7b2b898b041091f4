package com.elveza.server.kaihu.bean;

/**
 * 开户首页公告，CanClose 为 1 时可关闭
 */
public class NoticeInfo {
    private String Title;
    private String Content;
    private int CanClose;
    private boolean Show;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getCanClose() {
        return CanClose;
    }

    public boolean isShow() {
        return Show;
    }
}
