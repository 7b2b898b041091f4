package com.elribex.android.util;

/**
 * 字符串判断(isNotEmpty等), 同com.elveza.android.util.StringUtil
 */
public class StringUtil extends com.elveza.android.util.StringUtil {
}
