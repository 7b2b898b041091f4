/*
 * Static helpers that post EventPoster instances, a NetworkResponse subclass, on the default
 * EventBus. The parameter named type goes into id() and tag into type(). The success helpers use
 * code 0 and a null message. postFailure omits success() and data, and postData sets only type and
 * data.
 */
package com.elveza.service.events;

import com.elveza.android.network.connect.NetworkResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据请求结果的事件发送者
 *
 */
public class EventPoster extends NetworkResponse {


    public static void postSuccess(int type, int tag, Object data) {
        postResult(type, tag, 0, null, data, null);
    }

    public static void postSuccessExt(int type, int tag, Object data, Object ext) {
        postResult(type, tag, 0, null, data, ext);
    }

    public static void postResult(int type, int tag, int code, String message, Object data, Object ext) {
        EventBus.getDefault().post(new EventPoster().id(type).type(tag).success().code(code)
                .msg(message).data(data).ext(ext));
    }

    public static void postFailure(int type, int tag, int code, String message) {
        EventBus.getDefault().post(new EventPoster().id(type).type(tag).code(code)
                .msg(message));
    }

    public static void postData(int type, Object obj) {
        EventBus.getDefault().post(new EventPoster().type(type).data(obj));
    }
}
