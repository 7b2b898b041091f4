/*
 * Public-field Gson bean holding a post's title, id, bar code, bar name and click count; the count
 * reads 0 when the key is absent.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class TitleArticle
{
    @SerializedName(value = "post_title")
    public String postTitle;
    @SerializedName(value = "stockbar_code")
    public String stockbarCode;
    @SerializedName(value = "stockbar_name")
    public String stockbarName;
    @SerializedName(value = "post_click_count")
    public int postClickCount;
    @SerializedName(value = "post_id")
    public String postId;
}
