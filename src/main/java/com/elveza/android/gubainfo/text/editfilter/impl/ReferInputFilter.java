/*
 * Supplies this filter's translation hooks for quoted content. Faces go through
 * SpannableUtil.handFace, and at-user tags go through handAtUser and then handAtUserWithOnlyName
 * with no user list. Topic tags become plain " #name# " text, and reply-at content first gets
 * image spans and then has its reply anchors turned into plain nicknames.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import android.text.Spannable;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.text.span.ImgReplySpan;
import com.elveza.android.util.AppContextHolder;

/**
 * 引用内容的 Spanned 过滤
 */
public class ReferInputFilter extends AbsSpannedInputFilter {
	
	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return SpannableUtil.handFace(source);
	}

	@Override
	public CharSequence onAtUserTranslate(CharSequence source) {
		return AtUserTextHandler.handAtUserWithOnlyName(AtUserTextHandler.handAtUser(source), null);
	}

	@Override
	public CharSequence onTopicTranslate(CharSequence source) {
		return TopicTextHandler.topic2Text(source);
	}

	@Override
	public CharSequence onReplyAtTranslate(CharSequence source) {
		// Order matters: the ReplyImg spans are set first, and replyAtUser2Text then carries spans
		// lying outside the anchors to their shifted positions while rewriting the text.
		return AtUserTextHandler.replyAtUser2Text(onReplyImgTranslate(source));
	}
	
	/** 将引用图片替换为 ImgReplySpan */
	private CharSequence onReplyImgTranslate(CharSequence source){
		// The pattern matches a ReplyImg tag whose body is limited to letters, digits and _ / + -
		// =.
		return SpannedHelper.setSpan(source, "<ReplyImg>[A-Za-z0-9_/\\+\\-=]*</ReplyImg>", new SpannedHelper.SetSpan(){
			@Override
			public void onSetSpan(Spannable spannable, String key, int start, int end) {
				// The span covers the whole matched tag, both markers and the body.
				spannable.setSpan(new ImgReplySpan(AppContextHolder.getContext(), " "), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}
}
