/*
 * Turns an update push into this message by splitting its body on "==" into six fields: download
 * url, message text, md5, size, version name and version code. The message is marked usable only
 * when the pushed version code is above the installed one. After parse, the getters expose the
 * stored fields, and logEvent adds an "update" tracking event on top of the parent's properties.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.util.AppUtil2;

import java.util.HashMap;

/**
 * 更新消息
 */
public class EmUpdateMessage extends EmPushMessage {

    private String url;
    private String md5;
    private int size;
    private String versionName;
    private int versionCode;

    @Override
    public String divide() {
        return "==";
    }

    @Override
    public IPushMessage parse(String body) {
        try {
            // A missing field throws and lands in the catch, which leaves isOk false; String.split
            // also drops trailing empty fields, so an empty last field counts as missing. A
            // non-numeric size or version code throws the same way.
            String[] values = body.split(divide());
            url = values[0];
            msg = values[1];
            md5 = values[2];
            size = Integer.parseInt(values[3]);
            versionName = values[4];
            versionCode = Integer.parseInt(values[5]);

            // Example: installed code 19 and pushed code 20 give isOk true. A pushed code of 19 or
            // lower gives false, so an equal version is not offered.
            isOk = AppUtil2.getVersionCode() < versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
        HashMap<String, Object> properties = super.logEvent(context, payload);
        Tracking.trackViewSimple(null, getEvent(payload.getType(), "update"), properties, "click", false);
        return properties;
    }

    /**
     * 获取文件下载路径
     */
    public String getUrl() {
        // Returns the stored url after PushHelper.unescapeAmp; the field itself keeps the value as
        // received.
        return PushHelper.unescapeAmp(url);
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Widens the parsed int to long; it stays 0 if parsing failed before that field.
     */
    public long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
