/*
 * Collects the debug files supplied by the client's listener and groups them by parent directory
 * name on each call, through one instance bound to the application context.
 */
package com.elveza.android.lib.empower.client;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elveza.android.lib.empower.client.toolbox.FileGroupUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 收集外部监听器提供的调试文件并分组。
 */
public class BuildsIndex {

    @SuppressLint("StaticFieldLeak")
    private static BuildsIndex instance;

    private final Context context;

    private BuildsIndex(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the static field does not pin an
     * activity. The context passed on later calls is ignored.
     */
    public static BuildsIndex getInstance(Context context) {
        if (instance == null) {
            synchronized (BuildsIndex.class) {
                if (instance == null) {
                    instance = new BuildsIndex(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is cached, so the listener is asked again on every call. A null list, from no
     * listener or from one that threw, is handed to the grouping helper as is.
     */
    public synchronized Map<String, List<File>> getGroupedBuilds() {
        return FileGroupUtil.groupByParentName(
                EmpowerClient.getInstance().dispatchGetFiles(context));
    }
}
