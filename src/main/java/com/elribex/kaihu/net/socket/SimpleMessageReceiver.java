package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

/**
 * MessageReceiver的空实现, 子类只覆写关心的事件
 */
public class SimpleMessageReceiver implements MessageReceiver {

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onReceiveLogin(LoginRespMsg msg) {
    }

    @Override
    public void onReceiveEnqueue(EnqueueRespMsg msg) {
    }

    @Override
    public void onReceiveAnswer(AnswerRespMsg msg) {
    }

    @Override
    public void onReceiveQUpdate(QUpdateRespMsg msg) {
    }

    @Override
    public void onReceiveCMD(CMDRespMsg msg) {
    }
}
