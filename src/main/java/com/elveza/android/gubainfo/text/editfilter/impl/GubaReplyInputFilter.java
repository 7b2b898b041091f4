package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * 评论/回复输入框的 Spanned 过滤: 表情、@用户、话题
 */
public class GubaReplyInputFilter extends AbsSpannedInputFilter {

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
}
