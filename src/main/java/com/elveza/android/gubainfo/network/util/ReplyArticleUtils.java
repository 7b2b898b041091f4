/*
 * Converts a ReplyArticle into display values for reply lists: the avatar URL and names of the
 * replier and of the quoted replier, each falling back to the IP and cut to 16 characters, plus
 * rich text for the reply body and for the title of the post being answered. GubaInfoUtil first
 * assembles any quoted context, then the isRegExpr flag picks between SpannableUtil.handText and
 * handMessageReplyMeText for the final rendering.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;

/**
 * 获取赋于UI显示的处理过的回帖数据
 *
 */
public final class ReplyArticleUtils {

    /**
     * 回帖用户头像地址
     *
     * @param reply
     * @return
     */
    public static String getUserPicUrl(ReplyArticle reply) {
        if (reply == null)
            return null;
        // Only the reply user's id is used, and the reply user must be non-null for this call to
        // succeed.
        String picUrl = UserAvatar.getAvatarUrl(reply.getReply_user()
                .getUser_id());
        return picUrl;
    }

    /**
     * 回帖用户昵称
     *
     * @return
     */
    public static String getUserNameFormat(ReplyArticle reply) {
        if (reply == null)
            return null;
        // The nickname falls back to the reply IP when blank; e.g. a 20-character result keeps its
        // first 16 characters.
        String nameFormat = reply.getReply_user().getUser_nickname();
        if (StringUtil.isBlank(nameFormat))
            nameFormat = reply.getReply_ip();
        if (nameFormat != null && nameFormat.length() > 16) {
            nameFormat = nameFormat.substring(0, 16);
        }
        return nameFormat;
    }

    /**
     * 被回复用户的昵称
     *
     * @param reply
     * @return
     */
    public static String getSourceNameFormat(ReplyArticle reply) {
        if (reply == null)
            return null;
        String nameFormat = reply.getSource_reply_user_nickname();
        if (StringUtil.isBlank(nameFormat))
            nameFormat = reply.getSource_reply_ip();
        if (nameFormat != null && nameFormat.length() > 16) {
            nameFormat = nameFormat.substring(0, 16);
        }
        return nameFormat;
    }

    /**
     * 回帖内容格式化
     *
     * @return
     */
    public static CharSequence getReplyTextFormat(ReplyArticle reply, boolean isRegExpr) {
        if (reply == null)
            return null;
        CharSequence message;

        // A source reply id that is present and not "0" means this answers another reply, so
        // getReply2Reply composes the quoted reply's author, id, text and IP; a blank id or "0" is
        // treated as a direct reply to the post.
        if (StringUtil.isNotBlank(reply.getSource_reply_id()) && !reply.getSource_reply_id().equals("0")) {
            message = GubaInfoUtil.getReply2Reply(reply.getReply_text(),
                    reply.getSource_reply_user_nickname()
                    , reply.getSource_reply_user_id()
                    , reply.getSource_reply_text()
                    , reply.getSource_reply_ip(), isRegExpr);
        } else {
            String replyText = reply.getReply_text();
            message = replyText;
            if (StringUtil.isNotBlank(replyText)) {
                // Besides trimming ASCII and full-width spaces, &nbsp; becomes a space and <br>
                // becomes a line break here, whereas post content deletes <br>.
                message = replyText.replaceAll("^[\\s　]*|[\\s　]*$", "").replaceAll("&nbsp;", " ").replaceAll("<br>", "\n");
            }
        }
        // True sends the message through handText; false uses handMessageReplyMeText with true as
        // its second argument, so one flag governs both quote assembly and rendering.
        return isRegExpr ? SpannableUtil.handText(message) : SpannableUtil.handMessageReplyMeText(message, true);
    }

    /**
     * 原帖的标题内容格式化
     *
     * @return
     */
    public static CharSequence getSourceReplyTextFormat(ReplyArticle reply, boolean isRegExrp) {
        if (reply == null)
            return null;
        CharSequence message;

        // The title is built with the current account's UID from AccountManager, and every 回复 in
        // the built string is replaced with 评论.
        message = GubaInfoUtil.getMainPostTitle(reply.getSource_post_user_nickname()
                , reply.getSource_post_user_id()
                , reply.getSource_post_title()
                , AccountManager.accountInfo.getUID()
                , reply.getSource_post_ip()).replace("回复", "评论");

        return isRegExrp ? SpannableUtil.handText(message) : SpannableUtil.handMessageReplyMeText(message, true);
    }
}
