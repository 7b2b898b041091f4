/*
 * Response wrapper whose data is a NearChannelsResponseData, which holds the NearChannelEntity
 * items plus the searchparam object it inherits from NearSearchParam.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.Response;

public class NearChannelsResponse extends Response {

    private NearChannelsResponseData data;

    public NearChannelsResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NearChannelsResponseData getData() {
        return data;
    }

    public void setData(NearChannelsResponseData data) {
        this.data = data;
    }
}
