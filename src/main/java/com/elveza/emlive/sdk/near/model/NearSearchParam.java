/*
 * Base for the near-list payloads: it holds the object Gson reads from the "searchparam" key, so
 * NearChannelsResponseData and NearPersonsResponseData each carry it beside their items;
 * Serializable lets those payloads be passed whole.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearSearchParam implements Serializable {

    @SerializedName("searchparam")
    private NearSearchParamEntity searchParamEntity;

    public NearSearchParam() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NearSearchParamEntity getSearchParamEntity() {
        return searchParamEntity;
    }

    public void setSearchParamEntity(NearSearchParamEntity searchParamEntity) {
        this.searchParamEntity = searchParamEntity;
    }
}
