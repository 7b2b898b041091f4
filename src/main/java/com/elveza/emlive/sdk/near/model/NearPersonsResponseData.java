/*
 * Payload of NearPersonsResponse: items lists NearPersonEntity records, and the searchparam entry
 * comes from the NearSearchParam base, so both are read from one JSON object.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class NearPersonsResponseData extends NearSearchParam {

    private List<NearPersonEntity> items;

    public NearPersonsResponseData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<NearPersonEntity> getItems() {
        return items;
    }

    public void setItems(List<NearPersonEntity> items) {
        this.items = items;
    }
}
