package com.elveza.service.news.event;

import com.elveza.connect.NetEvent;

/**
 * 资讯接口的结果事件(NewsEventPoster 发出的事件即此类型): 订阅者按 requestId 与 type 区分
 */
public class NewsEvent extends NetEvent {
}
