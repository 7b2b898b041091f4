package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 问卷调查实体
 */

public class Questionnaire {
    /**
     * 填写状态
     */
    @SerializedName("questionnaireStatus")
    public int questionnaireStatus;
    /**
     * 交易权限状态
     */
    @SerializedName("tradeStatus")
    public int          tradeStatus;
}
