/*
 * Gson request body for a page of channel messages starting at an index, with a page size, for
 * which 20 and 100 are declared as default and maximum, and a descending-order flag.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiGetMessageOrderListByIndexPayload {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int MAX_PAGE_SIZE = 100;

    @SerializedName("channelID")
    public String channelId;
    @SerializedName("index")
    public int index;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("descOrder")
    public boolean descOrder;

}
