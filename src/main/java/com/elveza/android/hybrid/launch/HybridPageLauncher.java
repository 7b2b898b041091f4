package com.elveza.android.hybrid.launch;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.router.Router;

/**
 * 混合页面打开页面: 直接打开并回复, 或打开等待页面结果(宿主Activity的onActivityResult)再回复
 */
public class HybridPageLauncher {

    private static final int REQUEST_CODE_BASE = 0x9100;

    private static int nextRequest;

    private final HybridContextWrapper host;
    private final Router.RouterBuilder routerBuilder;

    /**
     * 把页面返回的结果转为回复对象
     */
    public interface ResultParser {
        Object parseResult(int resultCode, Intent data);
    }

    public HybridPageLauncher(HybridContextWrapper host, Router.RouterBuilder routerBuilder) {
        this.host = host;
        this.routerBuilder = routerBuilder;
    }

    /**
     * 打开页面; 打开成功回复response, 否则回复错误
     */
    public <T> void replyIfOpenable(Callback2<T> callback, T response) {
        Activity activity = host.getHostActivity();
        boolean opened = activity != null ? routerBuilder.navigate(activity) : routerBuilder.navigate(host);
        if (opened) {
            callback.onSuccess(response);
        } else {
            callback.onError("ERR_UNSPECIFIED", "无法打开页面");
        }
    }

    /**
     * 打开页面并等待其结果, 结果经parser转换后回复
     */
    public <T> void openPageForResult(final Callback2<T> callback, final ResultParser parser) {
        Activity activity = host.getHostActivity();
        if (activity == null) {
            callback.onError("ERR_UNSPECIFIED", "无法打开页面");
            return;
        }
        final int requestCode = newRequestCode();
        HybridContextWrapper.LifecycleAdapter listener = new HybridContextWrapper.LifecycleAdapter() {
            @Override
            @SuppressWarnings("unchecked")
            public void onActivityResult(Activity activity, int code, int resultCode, Intent data) {
                if (code != requestCode) {
                    return;
                }
                host.removeLifecycleListener(this);
                try {
                    callback.onSuccess((T) parser.parseResult(resultCode, data));
                } catch (Throwable e) {
                    callback.onException(e);
                }
            }
        };
        host.addLifecycleListener(listener);
        if (!routerBuilder.navigateForResult(activity, requestCode)) {
            host.removeLifecycleListener(listener);
            callback.onError("ERR_UNSPECIFIED", "无法打开页面");
        }
    }

    private static synchronized int newRequestCode() {
        nextRequest = (nextRequest + 1) & 0xff;
        return REQUEST_CODE_BASE + nextRequest;
    }
}
