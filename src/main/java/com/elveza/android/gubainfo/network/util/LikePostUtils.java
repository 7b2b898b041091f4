/*
 * Formats the pieces of a post-like notice: the liker's avatar URL from UserAvatar, fixed text for
 * the like itself, a source line quoting the liked post, and a formatted origin from GubaUtils.
 * Text goes through SpannableUtil.handText, so the bracketed marker in it is handled there.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

public final class LikePostUtils {
    public static String getUserPicUrl(LikePost likePost) {
        // The avatar URL is derived from the liker's user id.
        return UserAvatar.getAvatarUrl(likePost.getPost_like_user_id());
    }

    /**
     * 回复
     */
    public static CharSequence getReplyTextFormat(LikePost likePost) {

        // The argument is not read; every like gets the same fixed text.
        return SpannableUtil.handText("赞了你的帖子[赞]");
    }

    public static CharSequence getSourceTextFormat(LikePost likePost) {
        // Returns null when no liked post is attached, so callers must allow for a missing source
        // line.
        if(likePost.getLike_post()==null){
            return null;
        }
        return SpannableUtil.handText("我的帖子："+likePost.getLike_post().getPost_content());
    }
    
    public static String getPostLikeFromFormat(LikePost likePost) {
    	return GubaUtils.formatFrom(likePost.getPost_like_from());
    }
}
