package com.elveza.android.lib.empower;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.List;

/**
 * 引导入口，外界应当直接调用此类提供的方法。
 */
public class Empower {

    /**
     * Chosen once on first use and kept for the life of the process.
     */
    private static EmpowerBackend backend;

    private Empower() {
    }

    /**
     * 查询给定key的引导信息调试地址。
     *
     * @param context 上下文
     * @param key 搜索关键字，可用于筛选匹配的索引
     * @param module 调试组件标识
     * @return 匹配到的URL地址，如果没有找到或者没有使用过调试功能，则返回null。
     */
    public static String query(Context context, String module, String key) {
        // Null both when nothing matches and when the client module is missing.
        return getBackend().query(context, module, key);
    }

    /**
     * 处理调试地址。
     *
     * @param context 上下文
     * @param url 调试地址，多数情况下应该由{@link #query(Context, String, String)}返回
     * @return 如果能够正常处理，则返回true
     */
    public static boolean openUri(Context context, String url) {
        return getBackend().openUri(context, url);
    }

    /**
     * 连线管理页面入口。
     *
     * @param context 上下文
     * @return 如果页面能够正常打开，则返回true
     */
    public static boolean openBuildsManager(Context context) {
        return getBackend().openBuildsManager(context);
    }

    /**
     * 设置引导监听器。
     *
     * @return 如果监听器生效，则返回true
     */
    public static boolean setListener(EmpowerListener listener) {
        return getBackend().setListener(listener);
    }

    /**
     * Lazy double-checked choice of backend, so every public method uses the same implementation
     * for the whole process.
     */
    private static EmpowerBackend getBackend() {
        if (backend == null) {
            synchronized (Empower.class) {
                if (backend == null) {
                    if (isClientAvailable()) {
                        backend = new ClientBackend();
                    } else {
                        backend = new NoOpBackend();
                    }
                }
            }
        }
        return backend;
    }

    private static boolean isClientAvailable() {
        boolean available;
        try {
            // The client module is detected by this exact class name. If it is absent or renamed,
            // every call falls to the no-op backend. Loading it also runs EmpowerClient's static
            // initializer.
            Class.forName("com.elveza.android.lib.empower.client.EmpowerClient");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        return available;
    }

    /**
     * 引导事件监听器。
     */
    public interface EmpowerListener {
        /**
         * 当正在或者已经连线到一个调试包时会被调用，监听器需要在此中启动调试页面。
         *
         * @param context 当前上下文
         * @param type 调试包类型，例如"react"
         * @param id 调试包标识
         * @param bundle 附加参数
         * @return 如果监听器能够接受并处理该事件，则返回true。
         */
        boolean onLaunch(Context context, String type, String id, Bundle bundle);

        /**
         * 当其它模块发生了一些动作时会被调用，例如安装或启动一个调试包时。
         *
         * @param context 当前上下文
         * @param type 调试包类型，例如"react"
         * @param id 调试包标识
         */
        void onAction(Context context, String type, String id);

        /**
         * 当其它模块需要获取打包的调试文件时调用，可以通过此方法提供调试文件。
         *
         * @param context 当前上下文
         */
        List<File> getFiles(Context context);
    }

    /**
     * 默认的实现。
     */
    public abstract static class DefaultListener implements EmpowerListener {
        /**
         * Returning false reports the launch as not handled.
         */
        @Override
        public boolean onLaunch(Context context, String type, String id, Bundle bundle) {
            return false;
        }

        @Override
        public void onAction(Context context, String type, String id) {
        }

        @Override
        public List<File> getFiles(Context context) {
            // Null means this listener supplies no files.
            return null;
        }
    }
}
