/*
 * Builds a post's share URL by putting the post id in place of @postid@ in the configured
 * template.
 */
package com.elveza.android.gubainfo.network.req;

import com.elveza.config.GubaConfig;

/**
 * 分享的URL生成
 */
public final class UrlShare {
    public static String createUrl(String postId) {
        return GubaConfig.shareUrl.get().replace("@postid@", postId);
    }

}
