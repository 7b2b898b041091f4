package com.elveza.service.news.bean;

/**
 * 首页资讯条目（infoType 2201）：与资讯列表条目 NewsListItemBean 字段相同。
 */
public class HomeNewsItemBean extends NewsListItemBean {
}
