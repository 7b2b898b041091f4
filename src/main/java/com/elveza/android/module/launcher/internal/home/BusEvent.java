/*
 * Event wrapper with an integer code and an untyped payload, posted on the default EventBus. The
 * setters return this so that post can chain them in one expression.
 */
package com.elveza.android.module.launcher.internal.home;

public class BusEvent {

    public int code;
    public Object data;

    public BusEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public BusEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public static void post(int event, Object data) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent().setCode(event).setData(data));
    }
}
