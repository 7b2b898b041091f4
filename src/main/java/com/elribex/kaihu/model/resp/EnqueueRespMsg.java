/*
 * Response whose DATA reports an int Rank and Size; QUpdateRespMsg has the same fields as a
 * separate type.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class EnqueueRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class Data{

        @SerializedName("Rank")
        public int rank;

        @SerializedName("Size")
        public int size;
    }
}
