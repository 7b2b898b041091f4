package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * 专题页的一条：item_type 0 为单条资讯，1 为一组图片（Img_Paths 与 MainTitles 一一对应）。
 */
public class NewsTopicItemInfo implements Serializable {
    private String group_sort;
    private String group_title;
    private int item_type;
    private String mainTitle;
    private String secTitle;
    private String img_Path;
    private String newsid;
    private String commentnum;
    private String newstype;
    private String goto_URL;
    private String simtype;
    private String[] img_Paths;
    private String[] mainTitles;

    public String getGroup_sort() {
        return group_sort;
    }

    public void setGroup_sort(String group_sort) {
        this.group_sort = group_sort;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public String getImg_Path() {
        return img_Path;
    }

    public void setImg_Path(String img_Path) {
        this.img_Path = img_Path;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getGoto_URL() {
        return goto_URL;
    }

    public void setGoto_URL(String goto_URL) {
        this.goto_URL = goto_URL;
    }

    public String getSimtype() {
        return simtype;
    }

    public void setSimtype(String simtype) {
        this.simtype = simtype;
    }

    public String[] getImg_Paths() {
        return img_Paths;
    }

    public void setImg_Paths(String[] img_Paths) {
        this.img_Paths = img_Paths;
    }

    public String[] getMainTitles() {
        return mainTitles;
    }

    public void setMainTitles(String[] mainTitles) {
        this.mainTitles = mainTitles;
    }
}
