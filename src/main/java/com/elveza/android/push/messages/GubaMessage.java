/*
 * Splits a "||"-separated push body of at least seven fields into message text and time, and shows
 * the message only when a stored notification flag is set.
 */
package com.elveza.android.push.messages;

import android.content.Context;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.util.PushHelper;

/**
 * 股吧推送
 */
public class GubaMessage extends EmPushMessage {

    private String type;

    @Override
    public String divide() {
        // Escaped because split takes a regex, and a bare "||" is an alternation of empty patterns
        // that would split between every character.
        return "\\|\\|";
    }

    @Override
    public IPushMessage parse(String body) {
        try {
            String[] array = body.split(divide());
            type = array[2];
            // The text is field 6, then a label chosen by the code in field 3, then field 5. Field
            // 2, kept as type, is a different value from the code in field 3.
            msg = array[6] + getGubaTypeChar(array[3]) + array[5];
            dataTime = array[4];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return PushHelper.isFlagSet("notification_gubamessage_status");
    }

    private String getGubaTypeChar(String type) {
        // Codes other than "1", "2" and "3", including null, yield an empty label, so the text is
        // just the two fields joined.
        String rs = "";
        if ("1".equals(type)) {
            rs = "提到你：";
        } else if ("2".equals(type)) {
            rs = "评论你：";
        } else if ("3".equals(type)) {
            rs = "赞了你：";
        }
        return rs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
