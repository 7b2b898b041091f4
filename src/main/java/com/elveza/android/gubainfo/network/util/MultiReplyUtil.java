/*
 * Helpers for multi-level replies. Some shorten names to 16 characters or pass reply text to
 * SpannableUtil for display. Others wrap a target user id and text, or an image address, in
 * ReplyUid or ReplyImg tags whose payload is Base64 without padding or line breaks. decodeBase64
 * uses the same flags, so it reverses those payloads, and failures give "" rather than throwing.
 */
package com.elveza.android.gubainfo.network.util;

import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyUser;

/**
 * 多级回复的工具类
 */
public class MultiReplyUtil {
    public static String getReplyNameFormat(String reply_name) {
        // 限制回复人名的长度
        if (StringUtil.isNotBlank(reply_name) && reply_name.length() > 16) {
            reply_name = reply_name.substring(0, 16);
        }
        return reply_name;
    }

    public static CharSequence getMultiReplyTextFormat(String reply_text) {
        if (TextUtils.isEmpty(reply_text)) {
            return null;
        }
        // Text is trimmed before formatting, so leading and trailing whitespace does not show; the
        // child-reply variant below passes text through untrimmed.
        return SpannableUtil.handReplyText(reply_text.trim());
    }

    public static CharSequence getMultiChildReplyTextFormat(String reply_text) {
        if (TextUtils.isEmpty(reply_text)) {
            return null;
        }
        return SpannableUtil.handMultiChildReply(reply_text);
    }

    /**
     * 生成ReplyUid标签，标签内的留言做Base64编码
     * @param replyUserId
     *            被回复的人UserId
     * @param replyText
     *            需要编码的留言
     */
    public static String generateReplyUidTag(final String replyUserId, final String replyText) {
        // A missing id or text gives "" rather than a tag with an empty part.
        if (TextUtils.isEmpty(replyUserId) || TextUtils.isEmpty(replyText)) {
            return "";
        }
        String cipherReplyText = "";
        try {
            // NO_PADDING drops trailing '=' and NO_WRAP avoids line breaks, so the payload stays
            // on one line inside the tag; e.g. "hi" encodes to "aGk".
            cipherReplyText = new String(Base64.encode(replyText.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
        // For example, id 123 and text "hi" give <ReplyUid=123>aGk</ReplyUid>.
        return "<ReplyUid=" + replyUserId + ">" + cipherReplyText + "</ReplyUid>";
    }

    /**
     * 生成ReplyImg标签，标签内的图片地址做Base64编码
     * @param img
     *            回复图片的地址
     */
    public static String generateReplyImgTag(final String img) {
        if (TextUtils.isEmpty(img)) {
            return "";
        }
        String cipherImg = "";
        try {
            // Uses the same flags as the ReplyUid payload, so decodeBase64 can reverse it.
            cipherImg = new String(Base64.encode(img.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
        return "<ReplyImg>" + cipherImg + "</ReplyImg>";
    }

    /**
     * base64解码
     * @param input 待解码的字串
     * @return 解码之后的消息
     */
    public static String decodeBase64(final String input) {
        String msg = "";
        try {
            // Null input, or data Base64 rejects, throws inside the try; the trace is printed and
            // "" is returned.
            msg = new String(Base64.decode(input.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 从一个多级回复对象当中解析出回复人用户名，并且做一些相应的格式化工作
     */
    public static String getReplyUserNameFormat(MultiReply reply) {
        if (reply == null) {
            return null;
        }
        MultiReplyUser replyUser = reply.getReplyUser();
        if (replyUser == null) {
            return null;
        }
        // Returns null when the reply or its user is missing; otherwise the nickname is shortened
        // by getReplyNameFormat.
        return getReplyNameFormat(replyUser.getUserNickName());
    }
}
