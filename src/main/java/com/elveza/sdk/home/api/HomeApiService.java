package com.elveza.sdk.home.api;

import c.b_2;
import c.b.d;
import c.b.e;
import c.b.f;
import c.b.k;
import c.b.o;
import c.b.s;
import c.b.u;

import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.bean.AbTestItem;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.elveza.sdk.home.bean.OffSiteAdResponse;
import com.elveza.sdk.home.bean.clipboard.GetClipboardActivityInfoResp;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.Map;

/**
 * Every method takes the host part as "address" and appends the fixed path from its template.
 * HomeRequests supplies the scheme before calling, except for the off-site ad and install-guide
 * requests.
 */
public interface HomeApiService {
    /**
     * postFlow, postFlowAdvise, postAbTest and postHomeDynamic share the "/infoAdviseService" path
     * and are told apart only by their bodies.
     */
    @k(a = "Content-Type: application/json")
    @o(a = "{address}/infoAdviseService")
    b_2<String> postFlow(@s(a = "address", b = true) String address, @c.b.a_2 FlowRequestBody body);

    @k(a = "Content-Type: application/json")
    @o(a = "{address}/messagecenter/msgList")
    b_2<ServiceMessageReply> postServiceMessages(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> args);

    @k(a = "Content-Type: application/json")
    @o(a = "{address}/infoAdviseService")
    b_2<String> postFlowAdvise(@s(a = "address", b = true) String address, @c.b.a_2 FlowRequestBody body);

    @k(a = "Content-Type: application/json")
    @o(a = "{address}/infoService")
    b_2<MarketAdResponse> postMarketAd(@s(a = "address", b = true) String address, @c.b.a_2 MarketAdRequest body);

    /**
     * 会员签到
     */
    @e
    @o(a = "{address}/integralSystem/Signing")
    b_2<SignedReply> postSign(@s(a = "address", b = true) String address, @d Map<String, Object> args);

    /**
     * 会员签到信息查询
     */
    @e
    @o(a = "{address}/integralSystem/GetSignInfo")
    b_2<SignedReply> postSignInfo(@s(a = "address", b = true) String address, @d Map<String, Object> args);

    /**
     * This is the only request whose arguments travel as a query map, so all values must be
     * strings.
     */
    @f(a = "{address}/api/Activity/GetClipboardInfo")
    b_2<GetClipboardActivityInfoResp> getClipboardInfo(@s(a = "address", b = true) String address, @u Map<String, String> args);

    /**
     * ab实验
     */
    @o(a = "{address}/infoAdviseService")
    b_2<AbTestItem> postAbTest(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> args);

    /**
     * The template is the bare address, so the caller passes the complete URL including
     * "/infoService".
     */
    @o(a = "{address}")
    b_2<OffSiteAdResponse> postOffSiteAd(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> args);

    /**
     * 新安装引导页
     */
    @o(a = "{address}/api/appinstallguide/query")
    b_2<NewInstallGuideItem> postNewInstallGuide(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> args);

    /**
     * 首页动态功能列表
     */
    @o(a = "{address}/infoAdviseService")
    b_2<HomeDynamicResp> postHomeDynamic(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> args);
}
