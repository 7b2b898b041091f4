package com.elveza.android.gubainfo.list.translate.impl;

/**
 * 用户主页的帖子转换，与帖子列表相同
 */
public class UserPostArticleTranslator extends PostArticleTranslator {
}
