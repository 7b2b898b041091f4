package com.elveza.service.news.bean;

/**
 * 话题中"吧"类型(TopicBar)的条目; 列表只按类型区分它, 不读它的字段
 */
public class NewsTopicTypeTopicBar {
}
