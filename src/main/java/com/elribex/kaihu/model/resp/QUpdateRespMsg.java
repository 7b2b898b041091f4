/*
 * Response whose DATA reports an int Rank and Size, the same fields as EnqueueRespMsg in a
 * separate type.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class QUpdateRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class Data{

        @SerializedName("Rank")
        public int rank;

        @SerializedName("Size")
        public int size;
    }
}
