package com.elveza.server.kaihu.event;

import com.elveza.android.network.connect.NetworkResponse;

/**
 * 开户接口结果事件的基类；KaihuApiImpl 发出的 KaihuEvent 也是它，订阅它的页面都能收到。
 */
public class KaihuResultEvent extends NetworkResponse {

    /** 结果的提示信息 (同 msg) */
    public String message;

    @Override
    public NetworkResponse msg(String msg) {
        this.message = msg;
        return super.msg(msg);
    }
}
