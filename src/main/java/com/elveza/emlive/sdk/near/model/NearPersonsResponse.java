/*
 * Response wrapper whose data is a NearPersonsResponseData, giving NearPersonEntity items and the
 * inherited searchparam entry; it parallels NearChannelsResponse with persons instead of channels.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.Response;

public class NearPersonsResponse extends Response {

    private NearPersonsResponseData data;

    public NearPersonsResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NearPersonsResponseData getData() {
        return data;
    }

    public void setData(NearPersonsResponseData data) {
        this.data = data;
    }
}
