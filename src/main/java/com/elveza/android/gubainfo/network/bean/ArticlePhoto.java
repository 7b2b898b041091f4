/*
 * Holds one article image's fields, all as public strings, with no methods.
 */
package com.elveza.android.gubainfo.network.bean;

public class ArticlePhoto {
    public String data;
    public String from;
    public String format;
    public String imageType;
    public String width;
    public String height;


}
