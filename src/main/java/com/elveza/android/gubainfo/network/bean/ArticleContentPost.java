package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

/**
 * 帖子详情页的帖子正文信息
 */
public class ArticleContentPost extends PostArticle {

    /**
     * 回复权限：3 为仅自己可回复（关闭回复），0 为所有人
     */
    private static final int REPLY_ONLY_ME = 3;

    public static ArticleContentPost parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ArticleContentPost bean = new ArticleContentPost();
        try {
            bean = com.elveza.android.gubainfo.network.util.ParseJSONUtil.parseString(jsonObject, bean);
            bean.post_comment_count = String.valueOf(jsonObject.optInt("post_comment_count"));
            bean.post_comment_authority = jsonObject.optInt("post_comment_authority");
            bean.setPost_user(User.parseData(jsonObject.optJSONObject("post_user")));
            bean.setPost_guba(Guba.parseData(jsonObject.optJSONObject("post_guba")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 普通帖（帖子类型 "0"）
     */
    public boolean isNormalType() {
        return "0".equals(post_type);
    }

    public boolean cannotReply() {
        return post_comment_authority == REPLY_ONLY_ME;
    }

    public void incPostComment() {
        post_comment_count = String.valueOf(toInt(post_comment_count) + 1);
    }

    public int getPostCommentCount() {
        return toInt(post_comment_count);
    }

    public int getPostForwardCount() {
        return toInt(post_forward_count);
    }

    /**
     * 计数为 0 或空时为空串
     */
    public String getPostForwardFormat() {
        return toInt(post_forward_count) > 0 ? post_forward_count : "";
    }

    public String getPostClickFormat() {
        return toInt(post_click_count) > 0 ? post_click_count : "";
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
