package com.elveza.android.message.messagecenetr.contents.cons;

/**
 * 消息中心常量
 */
public class MessageConst {

    /**
     * 消息所属市场
     */
    public enum MessageMarketType {
        A, HK
    }
}
