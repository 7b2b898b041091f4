/*
 * Formats a PostReplyPoint for display: author and quoted source-reply author names, each falling
 * back to the IP when the nickname is blank and cut to 16 characters, and reply or source reply
 * text passed through SpannableUtil's reply formatters.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtil;

public final class PostReplyPointUtils{

	/**
	 * 格式化："昵称" "过滤长度" 未登录显示IP
	 * @param postReplyPoint
	 * @return
	 */
	public static String getNameFormat(PostReplyPoint postReplyPoint){
		if (postReplyPoint == null)
			return null;
		// The reply user is read directly, so callers must pass a point whose reply user is set.
		String nameFormat = postReplyPoint.getReply_user().getUser_nickname();
		if (StringUtil.isBlank(nameFormat))
			nameFormat = postReplyPoint.getReply_ip();
		// e.g. a 17-character nickname keeps its first 16 characters.
		if(StringUtil.isNotBlank(nameFormat) && nameFormat.length() > 16){
			nameFormat = nameFormat.substring(0, 16);
		}
		return nameFormat;
	}

	/**
	 * 格式化："昵称" "过滤长度" 未登录显示IP
	 * @param postReplyPoint
	 * @return
	 */
	public static String getSourceReplyNameFormat(PostReplyPoint postReplyPoint){
		if (postReplyPoint == null)
			return null;
		String nameFormat = postReplyPoint.getSource_reply_user_nickname();
		if (StringUtil.isBlank(nameFormat))
			nameFormat = postReplyPoint.getSource_reply_ip();
		if(StringUtil.isNotBlank(nameFormat) && nameFormat.length() > 16){
			nameFormat = nameFormat.substring(0, 16);
		}
		return nameFormat;
	}

	/**
	 * 完整回帖信息
	 * @param postReplyPoint
	 * @return
	 */
	public static CharSequence getCompleteReplyText(PostReplyPoint postReplyPoint){
		if(postReplyPoint == null)
			return null;
		String text = postReplyPoint.getReply_text();
		return  SpannableUtil.handReplyText(text);
	}

    /**
     * 完整回帖信息
     * @param text
     * @return
     */
    public static CharSequence getImgReplyText(String text){
        // Takes raw text instead of a bean and formats it with handReply rather than
        // handReplyText.
        if(text == null)
            return null;
        return  SpannableUtil.handReply(text);
    }
	
	/**
	 * 原帖的完整回帖信息
	 * @param postReplyPoint
	 * @return
	 */
	public static  CharSequence getCompleteSourceReplyText(PostReplyPoint postReplyPoint){
		if(postReplyPoint == null)
			return null;
		String text = postReplyPoint.getSource_reply_text();
		return  SpannableUtil.handReplyText(text);
	}
}
