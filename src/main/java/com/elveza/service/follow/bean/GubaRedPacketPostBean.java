package com.elveza.service.follow.bean;

import com.elveza.service.cfh.bean.base.GubaBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 吧帖红包(infoType 2504): 帖子公共字段, 红包信息在 extend 里
 */
public class GubaRedPacketPostBean extends GubaBase implements Serializable {

    @SerializedName("extend")
    public GubaRedPacketPostInfoBean redPacketPostInfoBean;

    /**
     * 红包信息: 红包编号、单个金额说明与红包类型(3 为拼手气红包)
     */
    public static class GubaRedPacketPostInfoBean implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("single")
        public String single;
        @SerializedName("type")
        public int type;
    }
}
