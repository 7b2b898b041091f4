package com.elveza.service.mynews.bean.selfmsg;

import java.io.Serializable;

/**
 * 一条自选股消息：type/subtype 为消息类型，value 为内容
 */
public class SelfMsgItem implements Serializable {
    private String key;
    private String type;
    private String subtype;
    private SelfMsgValue value;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public SelfMsgValue getValue() {
        return value;
    }
}
