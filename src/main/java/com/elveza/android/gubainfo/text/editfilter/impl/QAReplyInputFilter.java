package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;

/**
 * 问答回答输入框的 Spanned 过滤: 表情、@用户
 */
public class QAReplyInputFilter extends AbsSpannedInputFilter {

	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return SpannableUtil.handFace(source);
	}

	@Override
	public CharSequence onAtUserTranslate(CharSequence source) {
		return AtUserTextHandler.handAtUserWithOnlyName(AtUserTextHandler.handAtUser(source), null);
	}
}
