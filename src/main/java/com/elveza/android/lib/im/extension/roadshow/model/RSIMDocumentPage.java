/*
 * One document page, made of a page number and a url.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMDocumentPage {

    @SerializedName("page")
    public int page;

    @SerializedName("url")
    public String url;
}
