package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 转发的组合：资金账号、名称、收益率、标签、用户和关注数
 */
public class PortfolioData implements Serializable {

    private String zjzh;
    private String zhuheName;
    private String rate;
    private String label;
    private String userid;
    private String uidNick;
    private String concernCnt;
    private int zuheflag;

    /**
     * 字段与 JSON 的键同名；jsonObject 不能为 null
     */
    public static PortfolioData parseData(JSONObject jsonObject) {
        PortfolioData bean = ParseJSONUtil.parseString(jsonObject, new PortfolioData());
        bean.zuheflag = jsonObject.optInt("zuheflag");
        return bean;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getRate() {
        return rate;
    }

    public String getLabel() {
        return label;
    }

    public String getUserid() {
        return userid;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getConcernCnt() {
        return concernCnt;
    }

    public int getZuheflag() {
        return zuheflag;
    }
}
