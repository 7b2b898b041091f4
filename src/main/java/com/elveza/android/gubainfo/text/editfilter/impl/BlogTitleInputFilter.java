package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;

/**
 * 长文标题输入框的 Spanned 过滤: 只转换表情
 */
public class BlogTitleInputFilter extends AbsSpannedInputFilter {

	@Override
	public CharSequence onFaceTranslate(CharSequence source) {
		return SpannableUtil.handFace(source);
	}
}
