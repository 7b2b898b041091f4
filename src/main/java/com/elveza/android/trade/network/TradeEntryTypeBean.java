/*
 * Gson-mapped, serializable bean for one trade entry menu item, binding the JSON keys id, text,
 * link_url and hide to public fields.
 */
package com.elveza.android.trade.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TradeEntryTypeBean implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("text")
    public String mMenuName;

    @SerializedName("link_url")
    public String mLinkUrl;

    @SerializedName("hide")
    public String mHide;
}
