package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

/**
 * 视频见证socket的事件: 连接状态与各类消息
 */
public interface MessageReceiver {

    void onConnect();

    void onDisconnect();

    void onReceiveLogin(LoginRespMsg msg);

    void onReceiveEnqueue(EnqueueRespMsg msg);

    void onReceiveAnswer(AnswerRespMsg msg);

    void onReceiveQUpdate(QUpdateRespMsg msg);

    void onReceiveCMD(CMDRespMsg msg);
}
