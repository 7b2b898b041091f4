/*
 * Holds one advertisement entry for the result page. Gson fills its public fields from upper-case
 * keys, and every value is kept as a string, the sort number included.
 */
package com.elveza.server.kaihu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KaihuResultPageAdItem implements Serializable {

    @SerializedName("ICONURL")
    public String mIconUrl;
    @SerializedName("PICURL")
    public String mPicUrl;
    @SerializedName("SORTNUM")
    public String mSortNum;
    @SerializedName("TEXT")
    public String mText;
    @SerializedName("LINKURL")
    public String mLinkUrl;
    @SerializedName("LINKTYPE")
    public String mlinkType;

}
