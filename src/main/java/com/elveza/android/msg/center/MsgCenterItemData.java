package com.elveza.android.msg.center;

import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.home.bean.MsgCenterItemConfig;

/**
 * 消息类型列表Item的数据
 */
public class MsgCenterItemData {

    /**
     * Binding requires config. Bean may be null, and the row then uses config content and default
     * state.
     */
    MsgCenterItemConfig config;
    MsgCenterBean bean;

    public MsgCenterItemConfig getConfig() {
        return config;
    }

    public void setConfig(MsgCenterItemConfig config) {
        this.config = config;
    }

    public MsgCenterBean getBean() {
        return bean;
    }

    public void setBean(MsgCenterBean bean) {
        this.bean = bean;
    }
}
