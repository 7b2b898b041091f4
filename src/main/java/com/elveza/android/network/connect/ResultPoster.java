/*
 * Posts request outcomes as ResultPoster events on the default EventBus, keyed by request id; the
 * event's code field holds the total page count on success and the error code on failure.
 */
package com.elveza.android.network.connect;

import org.greenrobot.eventbus.EventBus;

/**
 * @filename ResultPoster.java
 *
 * @describe 数据抛结果
 */
public class ResultPoster extends NetworkEvent {


    public static void postDataError(int id) {
        // -10000001 is one of the codes getErrorMessage maps to retry text.
        postFailure(id, -10000001, "数据请求失败!");
    }

    public static void postSuccess(int id, int totalPage, String message, Object data) {

        postSuccessWithExt(id, totalPage, message, data, null);
    }

    public static void postSuccessWithExt(int id, int totalPage, String message, Object data, Object ext) {

        EventBus.getDefault().post(
                new ResultPoster().id(id).success().code(totalPage).msg(message).data(data).ext(ext));
    }

    public static void postFailure(int id, int errCode, String errMsg) {
        EventBus.getDefault().post(new ResultPoster().id(id).code(errCode).msg(errMsg));
    }


    /**
     * Codes other than the three listed return defaultMsg unchanged.
     */
    public static String getErrorMessage(int code, String defaultMsg) {
        switch (code) {
            case -10000001:
                return "加载失败，点此重试";
            case -10000002:
                return "数据加载失败，点此重试";
            case -10000003:
                return "服务器繁忙，点此重试";
            default:
                return defaultMsg;
        }
    }
}
