package com.elveza.server.kaihu.event;

/**
 * 开户接口的结果事件 (KaihuApiImpl 发出的 KaihuEvent 也是它): 交易登录页订阅它接收短信、语音验证码和短信登录的结果。
 */
public class KaihuResponse extends KaihuResultEvent {
}
