package com.elveza.android.ad;

import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import com.elveza.sdk.home.bean.FlowRequestBody;

/**
 * 首页信息流请求所带的广告参数
 */
public class AdManager {

    /**
     * The fund ids and login flags are read anew on each call, as the advertisement position
     * beans read them with FundIdLoader.
     */
    public static FlowRequestBody.FlowAdArgs getFlowAdArgs() {
        FundIdLoader fundIdLoader = FundIdLoader.load();
        return new FlowRequestBody.FlowAdArgs()
                .fundId(fundIdLoader.fundId)
                .fundLogin(fundIdLoader.fundIdFromServer)
                .hkFundId(fundIdLoader.hkFundId)
                .hkLogin(fundIdLoader.hkFundIdFromServer);
    }
}
