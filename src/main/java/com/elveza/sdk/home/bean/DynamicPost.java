/*
 * Plain holder for one post entry, mapped by Gson through the lowercase keys title, imageurl,
 * tiptxt, tipbgcolor, buryingpoint and jumpurl. Each @SerializedName key must match the JSON
 * exactly, so Java fields can be renamed freely as long as the annotations stay. Every value is
 * kept as the raw string received; the setters do no parsing or checks.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

public class DynamicPost {

    @SerializedName("title")
    private String title;
    @SerializedName("imageurl")
    private String imageurl;
    @SerializedName("tiptxt")
    private String tiptxt;
    @SerializedName("tipbgcolor")
    private String tipbgcolor;
    @SerializedName("buryingpoint")
    private String buryingpoint;
    @SerializedName("jumpurl")
    private String jumpurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTiptxt() {
        return tiptxt;
    }

    public void setTiptxt(String tiptxt) {
        this.tiptxt = tiptxt;
    }

    public String getTipbgcolor() {
        return tipbgcolor;
    }

    public void setTipbgcolor(String tipbgcolor) {
        this.tipbgcolor = tipbgcolor;
    }

    public String getBuryingpoint() {
        return buryingpoint;
    }

    public void setBuryingpoint(String buryingpoint) {
        this.buryingpoint = buryingpoint;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
