package com.elveza.android.news.floatlistener;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.news.floatlistener.service.FloatListenerService;

/**
 * 点击听资讯通知后打开当前播放内容对应的页面（无界面时由 FloatListenerService 启动）。
 */
public class FloatNotifyIntentService extends IntentService {

    public FloatNotifyIntentService() {
        super("FloatNotifyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String page = intent.getStringExtra(FloatListenerService.DATA_KEY_PAGE);
        final ListenerData data = intent.getParcelableExtra(FloatListenerService.DATA_KEY_DATA);
        // The router starts activities, so it runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatListenerRouter.openTarget(getApplicationContext(), page, data);
            }
        });
    }
}
