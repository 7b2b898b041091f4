/*
 * Runs each posted task on the thread whose Looper was current when this poster was built.
 */
package com.elveza.android.virtualview.js.webview;

import android.os.Handler;

import com.elveza.android.virtualview.js.webview.callback.TaskPoster;

// use handler
public class HandlerTaskPoster implements TaskPoster {
    private final Handler handler = new Handler();

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
