/*
 * Formats the pieces of a reply-like notice: the liker's avatar, fixed or personalised like text,
 * a source line quoting the liked reply, and a formatted origin. Every method returns null for a
 * null LikeReply. The two "2" variants show "我" when the current account wrote the liked reply, or
 * else the name from ReplyArticleUtils. Text goes through SpannableUtil.handText.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

public final class LikeReplyUtils {
    public static String getUserPicUrl(LikeReply likeReply) {
        if (likeReply == null) {
            return null;
        }
        return UserAvatar.getAvatarUrl(likeReply.getReply_like_user_id());
    }

    /**
     * 回复
     */
    public static CharSequence getReplyTextFormat(LikeReply likeReply) {
        if (likeReply == null) {
            return null;
        }
        return SpannableUtil.handText("赞了你的评论[赞]");
    }

    /**
     * 回复
     */
    public static CharSequence getReplyTextFormat2(LikeReply likeReply) {
        if (likeReply == null) {
            return null;
        }
        String replyUserName;
        // 被赞评论是自己发的则显示“我”
        if(AccountManager.accountInfo.getUID().equals(likeReply.getLike_reply().getReply_user().getUser_id())){
            replyUserName = "我";
        }
        else{
            // For other authors, the name comes from ReplyArticleUtils' formatting of the liked
            // reply.
            replyUserName = ReplyArticleUtils.getUserNameFormat(likeReply.getLike_reply());
        }
        return SpannableUtil.handText("我赞了"+replyUserName+"的评论[赞]");
    }

    public static CharSequence getSourceTextFormat(LikeReply likeReply) {
        if (likeReply == null) {
            return null;
        }
        // Needs getLike_reply() to be present, since its text is quoted after a fixed prefix.
        return SpannableUtil.handText("我的评论:" + likeReply.getLike_reply().getReply_text());
    }

    public static CharSequence getSourceTextFormat2(LikeReply likeReply) {
        if (likeReply == null) {
            return null;
        }
        String replyUserName;
        // 被赞评论是自己发的则显示“我”
        if(AccountManager.accountInfo.getUID().equals(likeReply.getLike_reply().getReply_user().getUser_id())){
            replyUserName = "我";
        }
        else{
            replyUserName = ReplyArticleUtils.getUserNameFormat(likeReply.getLike_reply());
        }
        // The resulting text is the chosen name, a fixed label, then the liked reply's text.
        return SpannableUtil.handText(replyUserName +"的评论:" + likeReply.getLike_reply().getReply_text());
    }
    
    public static String getLikeReplyFromFormat(LikeReply likeReply) {
    	if (likeReply == null) {
            return null;
        }
    	// GubaUtils turns the raw like origin into display text.
    	return GubaUtils.formatFrom(likeReply.getReply_like_from());
    }
}
