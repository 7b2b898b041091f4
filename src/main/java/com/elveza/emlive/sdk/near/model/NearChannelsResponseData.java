/*
 * Payload of NearChannelsResponse: a list of NearChannelEntity items, plus the searchparam entry
 * inherited from NearSearchParam, so one JSON object supplies both.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class NearChannelsResponseData extends NearSearchParam {

    private List<NearChannelEntity> items;

    public NearChannelsResponseData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<NearChannelEntity> getItems() {
        return items;
    }

    public void setItems(List<NearChannelEntity> items) {
        this.items = items;
    }
}
