/*
 * Builds EmAppLogEventInfo records and passes them to LogEventDispatcher.sendEmClickEvent.
 * sendEventWithParams sets the event key, label and vDataTag, then copies at most six extra values
 * into slots P1 to P6. sendEvent and sendEventWithArgs always use tag 1, and report is the same as
 * sendEventWithParams.
 */
package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

/**
 * 功能：上报事件
 *
 */

public class LogEventSender {

    public static void sendEmEvent(EmAppLogEventInfo info) {
        LogEventDispatcher.sendEmClickEvent(info);
    }

    public static void sendEvent(String eventKey, String extra) {

        // extra becomes the label, and the integer 1 becomes the only extra argument, so P1 is set
        // to 1.
        sendEventWithArgs(eventKey, extra, 1);
    }

    /**
     * 打点
     *
     * @param eventKey : 上报类型对应的key
     * @param s        : 上报类型对应的标示
     * @param params   : 最多6个
     */
    public static void sendEventWithParams(String eventKey, int vDataTag, String s, Object... params) {

        EmAppLogEventInfo info = new EmAppLogEventInfo(eventKey, s);
        info.setO(vDataTag);

        // Extra values past the sixth are dropped, and unused slots stay null. For example, two
        // params fill P1 and P2 and leave P3 to P6 null. A null array leaves all six null.
        Object[] p = new Object[6];
        if (params != null) {
            int length = Math.min(p.length, params.length);
            for (int i = 0; i < length; i++) {
                p[i] = params[i];
            }
        }

        info.setP1(p[0]);
        info.setP2(p[1]);
        info.setP3(p[2]);
        info.setP4(p[3]);
        info.setP5(p[4]);
        info.setP6(p[5]);

        sendEmEvent(info);
    }

    /**
     * 打点
     *
     * @param eventKey
     * @param s
     * @param args
     */
    public static void sendEventWithArgs(String eventKey, String s, Object... args) {
        sendEventWithParams(eventKey, 1, s, args);
    }

    /** sendEventWithParams under the name some screens call. */
    public static void report(String eventKey, int vDataTag, String s, Object... params) {
        sendEventWithParams(eventKey, vDataTag, s, params);
    }
}
