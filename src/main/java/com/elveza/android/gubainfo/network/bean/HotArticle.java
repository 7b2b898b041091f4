package com.elveza.android.gubainfo.network.bean;

/**
 * 热点帖子
 */
public class HotArticle extends PostArticle {

}
