/*
 * Gson model whose DATA carries a Type and a CMD code, a Text, the BizExt string stored as
 * bizText, and To and From strings; nothing here interprets the codes.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class CMDRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class Data{

        @SerializedName("Type")
        public int type;

        @SerializedName("CMD")
        public int cmd;

        @SerializedName("Text")
        public String text;

        @SerializedName("BizExt")
        public String bizText;

        @SerializedName("To")
        public String to;

        @SerializedName("From")
        public String from;
    }
}
