/*
 * Response whose DATA carries only a SessionId string, alongside BaseRespMsg's Result and Message.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class ConnectRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class Data{

        @SerializedName("SessionId")
        public String sessionId;
    }
}
