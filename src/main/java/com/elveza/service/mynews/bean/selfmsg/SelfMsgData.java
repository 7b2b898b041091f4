package com.elveza.service.mynews.bean.selfmsg;

import java.io.Serializable;
import java.util.List;

/**
 * 自选股消息列表：info 为 "succeed" 表示成功
 */
public class SelfMsgData implements Serializable {
    private String info;
    private int pageCount;
    private List<SelfMsgItem> msgList;

    public String getInfo() {
        return info;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<SelfMsgItem> getMsgList() {
        return msgList;
    }
}
