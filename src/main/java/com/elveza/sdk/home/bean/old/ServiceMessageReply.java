package com.elveza.sdk.home.bean.old;

import java.io.Serializable;
import java.util.List;

/**
 * 服务消息列表的返回：Status 为 1 时成功，Data 中是一页消息和取下一页用的 NextToken。
 */
public class ServiceMessageReply {
    private int Status;
    private String Message;
    private Data Data;

    public boolean isOk() {
        return Status == 1;
    }

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public Data getData() {
        return Data;
    }

    public static class Data {
        private List<Item> MsgList;
        private String NextToken;

        public List<Item> getMsgList() {
            return MsgList;
        }

        public String getNextToken() {
            return NextToken;
        }
    }

    /**
     * 一条服务消息；ThirdMsgID 用来记录已读。
     */
    public static class Item implements Serializable {
        private String ThirdMsgID;
        private String Title;
        private String Abstract;
        private String Link;
        private String PushDateTime;

        public String getThirdMsgID() {
            return ThirdMsgID;
        }

        public String getTitle() {
            return Title;
        }

        public String getAbstract() {
            return Abstract;
        }

        public String getLink() {
            return Link;
        }

        public String getPushDateTime() {
            return PushDateTime;
        }
    }
}
