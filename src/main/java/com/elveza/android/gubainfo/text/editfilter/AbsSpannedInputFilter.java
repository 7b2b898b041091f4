package com.elveza.android.gubainfo.text.editfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 输入框的 Spanned 过滤: 输入或粘贴的内容依次经过回复@、话题、@用户、表情的转换,
 * 转换出文字或 span 时以转换结果替换输入内容, 否则保持原输入
 */
public abstract class AbsSpannedInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source == null || end <= start) {
			return null;
		}
		CharSequence input = source.subSequence(start, end);
		CharSequence result = changeSourceContent(input);
		if (result == null || !isChanged(input, result)) {
			return null;
		}
		return result;
	}

	protected CharSequence changeSourceContent(CharSequence source) {
		CharSequence result = onReplyAtTranslate(source);
		result = onTopicTranslate(result);
		result = onAtUserTranslate(result);
		result = onFaceTranslate(result);
		return result;
	}

	private static boolean isChanged(CharSequence input, CharSequence result) {
		if (!TextUtils.equals(input.toString(), result.toString())) {
			return true;
		}
		int before = input instanceof Spanned ? ((Spanned) input).getSpans(0, input.length(), Object.class).length : 0;
		int after = result instanceof Spanned ? ((Spanned) result).getSpans(0, result.length(), Object.class).length : 0;
		return after > before;
	}

	public CharSequence onFaceTranslate(CharSequence source) {
		return source;
	}

	public CharSequence onAtUserTranslate(CharSequence source) {
		return source;
	}

	public CharSequence onTopicTranslate(CharSequence source) {
		return source;
	}

	public CharSequence onReplyAtTranslate(CharSequence source) {
		return source;
	}
}
