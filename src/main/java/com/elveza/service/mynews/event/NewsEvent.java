package com.elveza.service.mynews.event;

/**
 * 资讯页之间的通知事件(如实时页可见后发出的 420, 让社区页恢复所选标签)
 */
public class NewsEvent extends com.elveza.service.news.event.NewsEvent {

    public NewsEvent withType(int type) {
        this.type = type;
        return this;
    }
}
