/*
 * Posts request results on the default EventBus and turns failure messages into retry prompts.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import com.elveza.android.network.connect.NetworkResponse;

import org.greenrobot.eventbus.EventBus;

public class ResultEvents extends NetworkResponse {
    // Maps a failure message to the retry prompt shown to the user.
    public static String toErrorMessage(String info) {
        // info must not be null, since a switch on a null String throws NullPointerException. The
        // two listed messages get their own prompts, and any other message falls through to the
        // generic one.
        switch (info) {
            case "数据解析失败!":
                return "数据异常，点击重试";
            case "服务器繁忙!":
                return "服务器异常，点击重试";
        }
        return "加载失败，点击重试";
    }

    public static void post(int reqID, int code, String msg, Object data) {
        EventBus.getDefault().post(new ResultEvents()
                .id(reqID)
                .code(code)
                .msg(msg)
                .data(data)
                .success());
    }

    /**
     * Never calls success() and sets no data, unlike the four-argument form.
     */
    public static void post(int reqID, int code, String msg) {
        EventBus.getDefault().post(new ResultEvents()
                .id(reqID)
                .code(code)
                .msg(msg));
    }
}
