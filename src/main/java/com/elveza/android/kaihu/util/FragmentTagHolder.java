package com.elveza.android.kaihu.util;

/**
 * 开户流程当前显示页面的tag
 */
public class FragmentTagHolder {

    public static String currentTag;
}
