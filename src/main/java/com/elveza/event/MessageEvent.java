package com.elveza.event;

/**
 * 页面之间传递的消息事件: type 区分消息(2: 带来的资金账号), data 为内容
 */
public class MessageEvent {

    private final int type;
    private final Object data;

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
