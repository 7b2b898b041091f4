package com.elveza.server.kaihu.bean;

/**
 * 开户分享的内容：标题、文案、链接和图片链接。
 */
public class KaihuShareContent {
    private String Title;
    private String Content;
    private String Link;
    private String PicLink;

    public KaihuShareContent() {
    }

    public KaihuShareContent(String title, String content, String link, String picLink) {
        this.Title = title;
        this.Content = content;
        this.Link = link;
        this.PicLink = picLink;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getLink() {
        return Link;
    }

    public String getPicLink() {
        return PicLink;
    }
}
