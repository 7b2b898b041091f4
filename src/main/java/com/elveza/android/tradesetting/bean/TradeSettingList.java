/*
 * Data part of a settings reply; callers receive only its configList.
 */
package com.elveza.android.tradesetting.bean;

import java.io.Serializable;

/**
 * Describe: 交易配置列表
 */

public class TradeSettingList implements Serializable{

    public int count;

    public TradeSettingData configList;

    public String configSign;

}
