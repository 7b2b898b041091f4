package com.elveza.linkface.ui;

import android.app.Activity;

import org.json.JSONException;

/**
 * 从页面启动活体检测流程, 结果以请求码 REQUEST_LIVENESS 回到该页面的 onActivityResult
 */
public class LivenessUploadTask {
    public static final int REQUEST_LIVENESS = 1;

    private final Activity activity;

    public LivenessUploadTask(Activity activity) {
        this.activity = activity;
    }

    public void start(String json, int action) throws JSONException {
        activity.startActivityForResult(new LivenessIntentBuilder(activity).buildIntent(json, action), REQUEST_LIVENESS);
    }
}
