/*
 * Turns one text frame of the socket protocol into a pair: its numeric "Id", and its "DATA" object
 * decoded by Gson into the response class for that id. WebSocketManager also uses the shared Gson
 * instance to serialize outgoing requests.
 */
package com.elribex.kaihu.net.socket;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.ConnectRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

public class MessageParser {

    public static Gson gson = new Gson();

    public static Pair<Integer, BaseRespMsg> parse2(String msg) {
        JsonObject obj = new JsonParser().parse(msg).getAsJsonObject();

        BaseRespMsg body = null;

        // A missing "Id" makes get return null and this line throw, as does input that isn't a
        // JSON object; nothing here catches it.
        int type = obj.get("Id").getAsInt();
        switch (type) {
            case 0:
                body = gson.fromJson(obj.get("DATA"), ConnectRespMsg.class);
                break;
            case 10:
                body = gson.fromJson(obj.get("DATA"), LoginRespMsg.class);
                break;
            case 50:
                body = gson.fromJson(obj.get("DATA"), EnqueueRespMsg.class);
                break;
            case 90:
                body = gson.fromJson(obj.get("DATA"), AnswerRespMsg.class);
                break;
            case 70:
                body = gson.fromJson(obj.get("DATA"), QUpdateRespMsg.class);
                break;
            case 100:
                body = gson.fromJson(obj.get("DATA"), CMDRespMsg.class);
                break;
        }

        // An id without a case keeps body null, but the pair still carries the id so callers can
        // tell such frames apart.
        return new Pair<>(type, body);
    }
}
