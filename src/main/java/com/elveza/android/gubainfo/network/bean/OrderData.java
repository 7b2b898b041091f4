package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 转发的调仓：资金账号、组合名称、买卖类型、证券、委托价格与时间
 */
public class OrderData implements Serializable {

    private String zjzh;
    private String zhuheName;
    private String mmlx;
    private String zqmc;
    private String stkCode;
    private String wtjg;
    private String wtrq;
    private String wtsj;
    private int zuheflag;

    /**
     * 字段与 JSON 的键同名；jsonObject 不能为 null
     */
    public static OrderData parseData(JSONObject jsonObject) {
        OrderData bean = ParseJSONUtil.parseString(jsonObject, new OrderData());
        bean.zuheflag = jsonObject.optInt("zuheflag");
        return bean;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getMmlx() {
        return mmlx;
    }

    public String getZqmc() {
        return zqmc;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getWtrq() {
        return wtrq;
    }

    public String getWtsj() {
        return wtsj;
    }

    public int getZuheflag() {
        return zuheflag;
    }
}
