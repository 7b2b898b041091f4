/*
 * Response whose data list holds HomePageOperation entries, added to the fields inherited from
 * Response.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class HomePageOperationResponse extends Response {
    private List<HomePageOperation> data;

    public List<HomePageOperation> getData() {
        return data;
    }

    public void setData(List<HomePageOperation> data) {
        this.data = data;
    }
}
