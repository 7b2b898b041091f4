/*
 * Server response whose payload is a single boolean in data, with the rest inherited from
 * Response; data stays false unless the JSON sets it.
 */
package com.elveza.emlive.sdk.near.model;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.Response;

public class NearAppPositionResponse extends Response {

    private boolean data;

    public NearAppPositionResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
