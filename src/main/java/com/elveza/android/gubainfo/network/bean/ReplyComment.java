/*
 * Parses a raw response string into public fields in the constructor. Null, empty or invalid JSON
 * text leaves every field at its default (null or 0). Missing keys give empty strings for rc and
 * me and 0 for the numbers.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyComment implements Serializable {
    public String rc;
    public String me;
    public long replyId;
    public int errorCode;
    public PostReplyPoint reply;

    private static final long serialVersionUID = 1L;

    public ReplyComment(String resp) {
        JSONObject obj;
        if (resp == null || resp.equals("")) {
            return;
        }
        try {
            obj = new JSONObject(resp);
            this.rc = obj.optString("rc");
            this.me = obj.optString("me");
            this.replyId = obj.optLong("reply_id");
            this.errorCode = obj.optInt("error_code");
            this.reply = PostReplyPoint.parseData(obj.optJSONObject("reply"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
