package com.elveza.android.push;

import android.text.TextUtils;

import com.elveza.android.push.bean.AdMessage;
import com.elveza.android.push.bean.BigNewsMessage;
import com.elveza.android.push.bean.CombinationMessage;
import com.elveza.android.push.bean.EmServiceMessage;
import com.elveza.android.push.bean.EmUpdateMessage;
import com.elveza.android.push.bean.GubaMessage;
import com.elveza.android.push.bean.MarketMessage;
import com.elveza.android.push.bean.TradeMessage;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 推送消息解析 into the messages of push.bean (those that EmMessageReceiver shows): the type is
 * told by the text's markers, as in push.dispatch.MessageParser.
 */
public class MessageParser {

    private static MessageParser instance;

    private MessageParser() {
    }

    public static synchronized MessageParser getInstance() {
        if (instance == null) {
            instance = new MessageParser();
        }
        return instance;
    }

    /**
     * @param type how the message came (0 the app's own connection); a market message keeps it
     * @return null for an empty body or one with none of the markers
     */
    public IPushMessage parse(String body, int type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        IPushMessage message = null;
        if (body.startsWith("1||") || body.startsWith("10||")) {
            message = new BigNewsMessage();
        } else if (body.startsWith("2||")) {
            message = new GubaMessage();
        } else if (body.contains("##")) {
            message = new CombinationMessage();
        } else if (body.contains("^^")) {
            message = new TradeMessage();
        } else if (body.contains("**")) {
            message = new AdMessage();
        } else if (body.contains("$$")) {
            MarketMessage market = new MarketMessage();
            market.setPushType(type);
            message = market;
        } else if (body.contains("@#")) {
            message = new EmServiceMessage();
        } else if (body.contains("==")) {
            message = new EmUpdateMessage();
        }
        if (message != null) {
            try {
                message = message.parse(body);
            } catch (Exception e) {
                e.printStackTrace();
                message = null;
            }
        }
        return message;
    }
}
