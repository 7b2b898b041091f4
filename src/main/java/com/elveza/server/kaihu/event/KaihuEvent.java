package com.elveza.server.kaihu.event;

/**
 * 开户接口的结果事件，由 KaihuApiImpl 发到 EventBus；status 0 成功，-1 服务端拒绝，-2 通信失败。
 */
public class KaihuEvent extends com.elveza.server.kaihu.model.KaihuEvent {
}
