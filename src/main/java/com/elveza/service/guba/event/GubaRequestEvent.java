package com.elveza.service.guba.event;

/**
 * 股吧请求工厂（VoteRequestFactory ...）的结果事件：requestId、success、data（回复的 json 文本），
 * 由请求方按 requestId 认领。它也是 GubaEvent，订阅 GubaEvent 的页面同样收得到。
 */
public class GubaRequestEvent extends GubaEvent {
}
