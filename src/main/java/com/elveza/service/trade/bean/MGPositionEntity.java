package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券持仓（MGPositionParser 的一行）
 */
public class MGPositionEntity implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mMarket;
    public String mZqye;
    public String mZqky;
}
