package com.elveza.service.trade.bean.option;

import java.io.Serializable;

/**
 * 期权首页资产区的数据: 账户名(户名 + 隐去中间位的账号)、总资产、可用资金、可取资金和风险度。
 * 期权首页按查询结果逐项填入, 再由资产区显示。
 */
public class OptionAssetData implements Serializable {
    private String userName;
    private String totalAsset;
    private String usableAsset;
    private String drawAbleAsset;
    private String riskRate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(String totalAsset) {
        this.totalAsset = totalAsset;
    }

    public String getUsableAsset() {
        return usableAsset;
    }

    public void setUsableAsset(String usableAsset) {
        this.usableAsset = usableAsset;
    }

    public String getDrawAbleAsset() {
        return drawAbleAsset;
    }

    public void setDrawAbleAsset(String drawAbleAsset) {
        this.drawAbleAsset = drawAbleAsset;
    }

    public String getRiskRate() {
        return riskRate;
    }

    public void setRiskRate(String riskRate) {
        this.riskRate = riskRate;
    }
}
