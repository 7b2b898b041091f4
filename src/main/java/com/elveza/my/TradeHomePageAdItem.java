/*
 * Gson model for one home-page advertising entry. Each SerializedName maps an upper-case JSON key
 * to a public String field, the sort number included, and Serializable lets an entry be put in a
 * Bundle or Intent.
 */
package com.elveza.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TradeHomePageAdItem implements Serializable {

    @SerializedName("PICURL")
    public String mPicUrl;

    @SerializedName("LINKURL")
    public String mLinkUrl;

    @SerializedName("LINKTYPE")
    public String mLinkType;

    @SerializedName("SORTNUM")
    public String mSortNum;

    @SerializedName("ICONURL")
    public String mIconUrl;

    @SerializedName("TYPE")
    public String mType;

    @SerializedName("TEXT")
    public String mText;

    @SerializedName("ADPREFIX")
    public String mAdPrefix;

    @SerializedName("BACKGROUNDCOLOR")
    public String mBgColor;
}
