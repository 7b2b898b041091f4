/*
 * Single entry point for the debug module. It resolves query keys through EmpowerController and
 * opens the builds manager or QR resolver activities. It also holds the one listener that the
 * controller and the builds index notify. Dispatch methods copy the volatile listener into a local
 * once, so a concurrent setListener cannot swap it between the null check and the call.
 */
package com.elveza.android.lib.empower.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.lib.empower.client.modules.builds.BuildsManagerActivity;
import com.elveza.android.lib.empower.client.modules.qrcode.QrcodeResolverActivity;

import java.io.File;
import java.util.List;

/**
 * 调试模块的对外接口，外部应当使用此类提供的方法，与调试功能进行交互。
 */
public class EmpowerClient {

    /**
     * Created eagerly in a static block, so getInstance needs no locking.
     */
    private static final EmpowerClient instance;

    static {
        instance = new EmpowerClient();
    }

    private volatile ClientListener listener;

    private EmpowerClient() {}

    public static EmpowerClient getInstance() {
        return instance;
    }

    /**
     * 查询给定key的引导信息调试地址。
     *
     * @param context 上下文
     * @param key 搜索关键字，可用于筛选匹配的索引
     * @return 匹配到的URL地址，如果没有找到或者没有使用过调试功能，则返回null。
     */
    public String query(Context context, String key) {
        // With force set to false, null is returned until debugging has been enabled by an install
        // or a launch.
        return EmpowerController.getInstance(context).getUrl(key, false);
    }

    /**
     * 设置内部订阅接口，在外部需要做预处理使用调试包时，可以通过此接口发送通知。
     */
    public void setListener(ClientListener listener) {
        this.listener = listener;
    }

    /**
     * 调试入口。
     *
     * @param context 上下文
     * @param url 调试地址，多数情况下应该由{@link #query(Context, String)}返回
     * @return 如果能够正常处理，则返回true
     */
    public boolean openUri(Context context, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || !scheme.equalsIgnoreCase("empower")) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        switch (host.toLowerCase()) {
            case "qr": {
                Intent intent = new Intent(context, QrcodeResolverActivity.class);
                intent.setData(uri);
                // The new-task flag lets this start from a non-activity context, such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 连线管理页入口。
     *
     * @param context 上下文
     * @return 如果页面能够正常打开，则返回true
     */
    public boolean openBuildsManager(Context context) {
        Intent intent = new Intent(context, BuildsManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns false when no listener is set, so callers see the launch as not handled.
     */
    boolean dispatchLaunch(Context context, String id, Bundle args) {
        ClientListener listener = this.listener;
        return listener != null && listener.onLaunch(context, id, args);
    }

    void dispatchAction(Context context, String id) {
        ClientListener listener = this.listener;
        if (listener != null) {
            listener.onAction(context, id);
        }
    }

    /**
     * Any throwable from the listener is swallowed and treated like having no listener, giving
     * null.
     */
    List<File> dispatchGetFiles(Context context) {
        ClientListener listener = this.listener;
        if (listener != null) {
            try {
                return listener.getFiles(context);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public interface ClientListener {
        boolean onLaunch(Context context, String id, Bundle args);
        void onAction(Context context, String id);
        /**
         * 当其它模块需要获取打包的调试文件时调用，可以通过此方法提供调试文件。
         *
         * @param context 当前上下文
         */
        List<File> getFiles(Context context);
    }
}
