package com.elveza.android.gubainfo.list.translate.impl;

/**
 * 白色背景列表（如话题帖子列表）的帖子转换：内容按白底主题着色
 */
public class PostArticleWhiteTranslator extends PostArticleTranslator {

    public PostArticleWhiteTranslator() {
        super(true);
    }
}
