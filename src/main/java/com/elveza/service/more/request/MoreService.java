package com.elveza.service.more.request;

import c.b_2;

import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;

import java.util.Map;

/**
 * Every path is just "{headUrl}", so callers must supply the complete endpoint address. Where a
 * method takes a params map, that map is sent together with the address.
 */
public interface MoreService {

    @f(a = "{headUrl}")
    b_2<String> getAdConfig(@s(a = "headUrl", b = true) String headUrl);

    @f(a = "{headUrl}")
    b_2<String> getAdPxConfig(@s(a = "headUrl", b = true) String headUrl);

    @f(a = "{headUrl}")
    b_2<RNUpgradeInfo> getRnUpgradeInfo(@s(a = "headUrl", b = true) String headUrl, @u(a = true) Map<String, Object> params);

    @f(a = "{headUrl}")
    b_2<LogSalvageInfo> getLogSalvageInfo(@s(a = "headUrl", b = true) String headUrl, @u(a = true) Map<String, Object> params);

    @f(a = "{headUrl}")
    b_2<UpdateInfoResponse> getSilenceUpdateInfo(@s(a = "headUrl", b = true) String headUrl, @u(a = true) Map<String, Object> params);

    @f(a = "{headUrl}")
    b_2<ABTestInfo> getAbTestInfo(@s(a = "headUrl", b = true) String headUrl, @u(a = true) Map<String, Object> params);

}
