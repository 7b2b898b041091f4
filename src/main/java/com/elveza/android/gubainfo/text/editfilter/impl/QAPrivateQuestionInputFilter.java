package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;

/**
 * 问答私密提问输入框的 Spanned 过滤: 只转换表情
 */
public class QAPrivateQuestionInputFilter extends AbsSpannedInputFilter {

	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return SpannableUtil.handFace(source);
	}
}
