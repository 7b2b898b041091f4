/*
 * Gson model for a response whose DATA holds an AgentInfo (agent nickname and session id) and a
 * long RoomId, alongside the Result and Message inherited from BaseRespMsg.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class AnswerRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class AgentInfo{

        @SerializedName("AgentNickname")
        public String agentName;

        @SerializedName("SessionId")
        public String sessionId;
    }

    public static class Data{

        @SerializedName("AgentInfo")
        public AgentInfo agentInfo;

        @SerializedName("RoomId")
        public long roomId;
    }
}
