/*
 * Response whose data list holds ChannelLabel entries, added to the fields inherited from
 * Response.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class ChannelLabelsResponse extends Response {
    private List<ChannelLabel> data;

    public List<ChannelLabel> getData() {
        return data;
    }

    public void setData(List<ChannelLabel> data) {
        this.data = data;
    }
}
