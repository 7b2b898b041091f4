package com.elveza.service.live.request;

import c.b_2;

import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.Map;

/**
 * Each endpoint path is appended to the address placeholder, which LiveRequests fills with its
 * base URL.
 */
interface LiveService {

    @f(a = "{address}/Channel/GetMostHotLive_1.elribex")
    b_2<ChannelsResponse> getMostHotLive(@s(a = "address", b = true) String url, @u Map<String, Object> params);

    @f(a = "{address}/Banner/GetEMBannerList9.elribex")
    b_2<BannersResponse> getBannerList(@s(a = "address", b = true) String url, @u Map<String, Object> params);
}
