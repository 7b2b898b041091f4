/*
 * Maps known failure messages to retry prompts and posts request results on the default EventBus
 * as NetworkResponse objects, with the URL carried in the msg slot.
 */
package com.elveza.android.stockdetail.http.bean;

import com.elveza.android.network.connect.NetworkResponse;

public class HttpResultHelper extends NetworkResponse {

    public static String translateErrorMessage(String msg) {
        String res = "加载失败，点击重试";

        // Only the two exact messages below are remapped; any other text keeps the generic prompt.
        // msg must not be null, since a switch on a null String throws NullPointerException.
        switch (msg) {
            case "数据解析失败!":
                res = "数据异常，点击重试";
                break;
            case "服务器繁忙!":
                res = "服务器异常，点击重试";
                break;
        }

        return res;
    }

    public static void postSuccess(int id, int type, String url, Object result) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new HttpResultHelper()
                .id(id)
                .code(type)
                .msg(url)
                .data(result)
                .success());
    }

    /**
     * Same as postSuccess but without data and without calling success().
     */
    public static void postFailure(int id, int type, String url) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new HttpResultHelper()
                .id(id)
                .code(type)
                .msg(url));
    }

}
