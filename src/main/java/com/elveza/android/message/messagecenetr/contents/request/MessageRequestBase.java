/*
 * Declares the message-center operations a message source offers and the contract its
 * implementations follow. Most build and return an EMRequest for one server call,
 * getCachedMessages returns locally cached messages while starting a fetch, and clear drops local
 * message state for the current account.
 */
package com.elveza.android.message.messagecenetr.contents.request;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * Only getCachedMessages returns data directly and only clear returns nothing; every other method
 * returns an EMRequest for the caller to use.
 */
public abstract class MessageRequestBase {

    /**
     * 获取缓存的消息，同时发起消息请求
     */
    public abstract List<Message> getCachedMessages();

    /**
     * 获取消息列表
     */
    public abstract EMRequest queryMessages(String iZjzh, String iStrUcid, String iCno, int istartFlag, int ictypeFlag);

    /**
     * 按类型获取消息列表
     */
    public abstract EMRequest queryMessagesByType(String mAccount, int mCtype);

    /**
     * 获取消息详情
     */
    public abstract EMRequest queryMessageDetail(String mucId);

    /**
     * 获取消息设置列表
     */
    public abstract EMRequest queryMessageConfig();

    /**
     * 设置消息状态
     */
    public abstract EMRequest updateItemStatus(int mSetMessageId, int citemStatus, String ucid);

    /**
     * 查询消息状态
     */
    public abstract EMRequest queryMessageStatus(String iZjzh);

    /**
     * 获取消息总数
     */
    public abstract EMRequest queryMessageCount(String iZjzh, int ictypeFlag);

    /**
     * 清空某一类型的全部消息
     */
    public abstract EMRequest clearMessages(String iZjzh, int ictypeFlag);

    /**
     * 清除当前账户的本地消息（缓存的消息列表），登录后调用
     */
    public abstract void clear();

    /**
     * 上报设备信息
     */
    public abstract EMRequest reportDeviceInfo();
}
