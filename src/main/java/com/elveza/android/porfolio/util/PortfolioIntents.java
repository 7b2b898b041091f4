/*
 * Builds explicit intents to gubainfo activities by class-name string, so no compile-time link to
 * those classes is needed, and each sets its component with the context from AppContextHolder. The
 * reply and repost dialogs share one set of extras, and the hint variant adds a prompt and an
 * unchecked refer box.
 */
package com.elveza.android.porfolio.util;

import android.content.Intent;

import com.elveza.android.util.AppContextHolder;

/**
 * 组合相关Intent构造工具
 */
public class PortfolioIntents {

	public static Intent createUserHomeIntent(String uid) {
		return new Intent()
				.setClassName(
						AppContextHolder.getContext(),
						"com.elveza.android.gubainfo.activity.UserHomePageActivity"
				).putExtra("uid", uid);
	}

	public static Intent createReplyIntent(String postId, boolean hideRefer, boolean isRepost, int postType) {
		String clsStr;
		// isRepost picks the repost dialog over the reply dialog; the extras are the same either
		// way.
		if (isRepost) {
			clsStr = "com.elveza.android.gubainfo.activity.RepostDialogActivity";
		} else {
			clsStr = "com.elveza.android.gubainfo.activity.ReplyDialogActivity";
		}
		// Multi-reply is on only for postType 0, 1 or 3, so 2 turns it off; the refer option shows
		// unless hideRefer is set.
		return new Intent()
				.setClassName(AppContextHolder.getContext(), clsStr)
				.putExtra("intent_id", postId)
				.putExtra("intent_t_type", 9)
				.putExtra("intent_is_refer_visible", !hideRefer)
				.putExtra("intent_is_multi_reply", postType == 0 || postType == 1 || postType == 3)
				.putExtra("intent_multi_reply_from", 0);
	}

	public static Intent createReplyIntentWithHint(String postId, boolean hideRefer, boolean isRepost, int postType) {
		String clsStr;
		if (isRepost) {
			clsStr = "com.elveza.android.gubainfo.activity.RepostDialogActivity";
		} else {
			clsStr = "com.elveza.android.gubainfo.activity.ReplyDialogActivity";
		}
		return new Intent()
				.setClassName(AppContextHolder.getContext(), clsStr)
				.putExtra("intent_id", postId)
				.putExtra("intent_t_type", 9)
				.putExtra("intent_hint_text", "请输入评论")
				.putExtra("intent_is_refer_checked", false)
				.putExtra("intent_is_refer_visible", !hideRefer)
				.putExtra("intent_is_multi_reply", postType == 0 || postType == 1 || postType == 3)
				.putExtra("intent_multi_reply_from", 0);
	}

	/**
	 * The post id and origin id travel as one string joined by a pipe, e.g. "12|34".
	 */
	public static Intent createRepostIntent(String postId, String originId) {
		return new Intent()
				.setClassName(
						AppContextHolder.getContext(),
						"com.elveza.android.gubainfo.activity.RepostTransparentActivity"
				)
				.putExtra("intent_id", postId + "|" + originId)
				.putExtra("intent_t_type", 20);
	}
}
