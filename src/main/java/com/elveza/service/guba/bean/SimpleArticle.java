/*
 * Slim post record: id, source id, like and forward counts and like flag, bound by
 * @SerializedName. The public, unannotated rc and me are bound by their own names.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class SimpleArticle
{
	public int rc;
	public String me;
	@SerializedName(value = "post_id")
	private String postId;
	@SerializedName(value = "post_like_count")
	private int postLikeCount;
	@SerializedName(value = "post_is_like")
	private boolean postIsLike;
	@SerializedName(value = "post_source_id")
	private String postSourceId;
	@SerializedName(value = "post_forward_count")
	private int postForwardCount;
}
