/*
 * Turns a raw push body into a typed IPushMessage by its marker text, then lets that message parse
 * the body itself.
 */
package com.elveza.android.push.dispatch;

import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.messages.AdMessage;
import com.elveza.android.push.messages.BigNewsMessage;
import com.elveza.android.push.messages.CombinationMessage;
import com.elveza.android.push.messages.EMMarketStaringMessage;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.android.push.messages.EmUpdateMessage;
import com.elveza.android.push.messages.GubaMessage;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.messages.TradeMessage;

public class MessageParser {

    private static MessageParser instance;

    private MessageParser() {
    }

    public static MessageParser getInstance() {
        if (instance == null) {
            instance = new MessageParser();
        }
        return instance;
    }

    /**
     * Returns null for an empty body or one with no known marker.
     */
    public IPushMessage parse(String body, int type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        IPushMessage message = null;
        // Checks run in order and the first match wins, prefixes before contained markers:
        // "1||a##b" becomes BigNewsMessage, not CombinationMessage, and a body with both "^^" and
        // "$$" becomes TradeMessage.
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
            message = new MarketMessage();
        } else if (body.contains("@#")) {
            // Bodies with "@#" are first offered to EMMarketStaringMessage, with EmServiceMessage
            // as the fallback when it returns null.
            message = EMMarketStaringMessage.resolve(body);
            if (message == null) {
                message = new EmServiceMessage();
            }
        } else if (body.contains("==")) {
            message = new EmUpdateMessage();
        }
        if (message != null) {
            try {
                message.setProtocolText(body);
                message.setPushType(type);
                // The result of parse replaces the instance and may be null; if any step throws,
                // the exception is printed and the instance as built so far is returned.
                message = message.parse(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

}
