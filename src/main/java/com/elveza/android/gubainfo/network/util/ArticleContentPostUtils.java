/*
 * Builds the display name for a post author: the user's nickname, or the post's IP when the
 * nickname is blank, cut to at most 16 characters; a null post gives null.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.util.StringUtil;

/**
 * 帖子内容
 */
public final class ArticleContentPostUtils {

    /**
     * 用户名样式格式化
     */
    public static String getPostUserNameFormat(ArticleContentPost articleContentPost) {
        if (articleContentPost == null) {
            return null;
        }
        // Expects getPost_user() to return a user object; only the nickname is checked for
        // blankness.
        String userNickName = articleContentPost.getPost_user().getUser_nickname();
        if (StringUtil.isBlank(userNickName)) {
            userNickName = articleContentPost.getPost_ip();
        }
        // 限制用户名的长度
        if (userNickName != null && userNickName.length() > 16) {
            // For example, a 20-character name keeps its first 16 characters; names of 16 or fewer
            // pass through unchanged.
            userNickName = userNickName.substring(0, 16);
        }
        return userNickName;
    }

}
