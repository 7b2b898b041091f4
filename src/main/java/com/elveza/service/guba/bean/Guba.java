/*
 * Gson bean for one stock bar keyed by stockbar_ names. Type, exchange, quote and the counts are
 * ints, and codes, name and market are strings.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class Guba
{

    @SerializedName(value = "stockbar_type")
    private int stockbarType;
    @SerializedName(value = "stockbar_search_type")
    private String stockbarSearchType;
    @SerializedName(value = "stockbar_exchange")
    private int stockbarExchange;
    @SerializedName(value = "stockbar_post_count")
    private int stockbarPostCount;
    @SerializedName(value = "stockbar_name")
    private String stockbarName;
    @SerializedName(value = "stockbar_external_code")
    private String stockbarExternalCode;
    @SerializedName(value = "stockbar_code")
    private String stockbarCode;
    @SerializedName(value = "stockbar_quote")
    private int stockbarQuote;
    @SerializedName(value = "stockbar_fans_count")
    private int stockbarFansCount;
    @SerializedName(value = "stockbar_market")
    private String stockbarMarket;
    /**
     * These fields are public and unannotated, so Gson binds rc and me by their own names when
     * those keys appear beside the stockbar_ ones.
     */
    public int rc;
    public String me;
}
