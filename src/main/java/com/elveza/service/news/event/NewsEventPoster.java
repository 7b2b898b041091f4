/*
 * Posts news request outcomes on the default EventBus as NewsEventPoster instances built with
 * NewsEvent's chained setters. Success posts call success() and may carry data and ext; failure
 * posts never call success() and carry only an id, code and message, plus a type unless the method
 * name says NoType.
 */
package com.elveza.service.news.event;

import com.elveza.android.network.connect.ResultPoster;

import org.greenrobot.eventbus.EventBus;

public class NewsEventPoster extends NewsEvent {
    /**
     * -10000001 with "network error!" is the shared code that postException also uses, for
     * failures posted without a type.
     */
    public static void postNetworkError(int id, int type) {
        postFailure(id, type, -10000001, "network error!");
    }

    public static void postSuccess(int id, int type, int code, String msg, Object data) {
        postResult(id, type, code, msg, data, null);
    }

    public static void postSuccessNoType(int id, int code, String msg, Object data) {
        postSuccessNoTypeExt(id, code, msg, data, null);
    }

    /**
     * The one typed success path: postSuccess reaches it with a null ext.
     */
    public static void postResult(int id, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new NewsEventPoster().id(id).type(type).success().code(code).msg(msg).data(data).ext(ext));
    }

    public static void postFailure(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new NewsEventPoster().id(id).type(type).code(code).msg(msg));
    }

    public static void postSuccessNoTypeExt(int id, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new NewsEventPoster().id(id).success().code(code).msg(msg).data(data).ext(ext));
    }

    public static void postFailureNoType(int id, int code, String msg) {
        EventBus.getDefault().post(new NewsEventPoster().id(id).code(code).msg(msg));
    }

    /**
     * Sets no code or message, unlike the other success posts; only the id, success flag, data and
     * ext are set.
     */
    public static void postSuccessData(int id, Object data, Object ext) {
        EventBus.getDefault().post(new NewsEventPoster().id(id).success().data(data).ext(ext));
    }

    /**
     * Any other failure of a news request, posted like a network error but with no type.
     */
    public static void postException(int id) {
        postFailureNoType(id, -10000001, "network error!");
    }
}
