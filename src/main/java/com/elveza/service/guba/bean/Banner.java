/*
 * Gson bean for one banner: picture URL, post id and title, keyed by banner_ names.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class Banner
{
    @SerializedName(value = "banner_pic_url")
    private String picUrl;
    @SerializedName(value = "banner_post_id")
    private String postId;
    @SerializedName(value = "banner_title")
    private String title;
}
