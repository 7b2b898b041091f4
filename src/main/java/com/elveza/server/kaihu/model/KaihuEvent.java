package com.elveza.server.kaihu.model;

import com.elveza.server.kaihu.event.KaihuResponse;

/**
 * 开户接口结果事件的公共类型: KaihuApiImpl 发出的 event.KaihuEvent 继承它, 所以订阅它的类(如本机号码校验)也会收到这些事件。
 */
public class KaihuEvent extends KaihuResponse {
}
