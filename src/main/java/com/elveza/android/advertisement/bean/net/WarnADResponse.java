/*
 * Gson target for a warning-ad reply. The JSON array "StockNotice" inside data is mapped onto
 * items.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.WarnADItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WarnADResponse implements Serializable {

    public static class Data implements Serializable{
        @SerializedName("StockNotice")
        public List<WarnADItem> items;
    }

    public Data data;

}
