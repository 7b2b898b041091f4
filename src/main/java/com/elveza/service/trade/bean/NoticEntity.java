package com.elveza.service.trade.bean;

/**
 * 交易消息通知（弹窗）：标题、内容、按钮文字和跳转地址，showType 为弹窗样式
 */
public class NoticEntity implements java.io.Serializable {
    private long EID;
    private String Title;
    private String Content;
    private String BtnText;
    private String LinkText;
    private String UrlAndriod;
    private int ShowType;
    private int CanClose;
    private int IsExtra;

    public long getEID() {
        return EID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getBtnText() {
        return BtnText;
    }

    public void setBtnText(String BtnText) {
        this.BtnText = BtnText;
    }

    public String getLinkText() {
        return LinkText;
    }

    public String getUrlAndriod() {
        return UrlAndriod;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int ShowType) {
        this.ShowType = ShowType;
    }

    public int getCanClose() {
        return CanClose;
    }

    public int getIsExtra() {
        return IsExtra;
    }
}
