/*
 * Sends runnables to the Android main looper, so list updates and model callbacks run on the UI
 * thread.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Handler;
import android.os.Looper;

public class ReqModelHandler {

    /**
     * Created when the class loads, bound to the main looper no matter which thread first touches
     * it.
     */
    private static Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }


}
