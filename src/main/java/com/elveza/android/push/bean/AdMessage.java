/*
 * Ad push message parsed from six '**'-separated fields into id, open type, URL, title, body and
 * send time. The title field becomes the push title, and the URL is passed through the shared
 * resolver when read.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 广告消息
 * pushNo**openType**url**title**msg**dataTime
 */
public class AdMessage extends EmPushMessage {

    private String pushNo;// 消息id
    private int openType;// 打开方式：1：本地；2：web
    private String url;
    private String title;
    public static final int OPEN_TYPE_LOCAL = 1;
    public static final int OPEN_TYPE_WEB = 2;

    @Override
    public IPushMessage parse(String cmdMessage) {
        try {
            // The separator is a regex, hence the escaped asterisks. split drops trailing empty
            // fields, so a payload ending in an empty field fails on the index and marks the
            // message not ok. Fields assigned before the failure keep their values.
            String[] result = cmdMessage.split(divide());// 分割成多个字段

            pushNo = result[0];// 消息id
            openType = Integer.parseInt(result[1]);// 打开方式
            url = result[2];// url
            title = result[3];// 标题
            msg = result[4];// 消息内容
            dataTime = result[5];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\*\\*";
    }

    @Override
    public String getPushTitle(Context context) {
        return title;
    }

    //如果需要支持其他协议格式，可改这里PushUtils.resolveUrl
    public String getUrl() {
        return PushUtils.resolveUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
