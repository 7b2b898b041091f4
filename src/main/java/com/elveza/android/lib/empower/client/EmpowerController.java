/*
 * Owns installed build records and the persistent enabled flag. The flag is read from shared
 * preferences at construction and switched on by installBuild or launch; only after that does
 * getUrl answer unforced queries. Records live in a BuildDatabase opened lazily on first use.
 * Installs and launches notify the client's listener through EmpowerClient.
 */
package com.elveza.android.lib.empower.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.db.BuildDatabase;

import java.util.List;

/**
 * 管理类，负责调试包记录的安装、删除与查询，以及调试功能的启用状态。
 */
public class EmpowerController {

    @SuppressLint("StaticFieldLeak")
    private static EmpowerController instance;

    private final Context context;
    private final SharedPreferences prefs;

    private boolean enabled;
    private BuildDatabase store;

    private EmpowerController(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("empower_builds", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("empower_enabled", false);
    }

    public static EmpowerController getInstance(Context context) {
        if (instance == null) {
            synchronized (EmpowerController.class) {
                if (instance == null) {
                    // Keeps the application context, so the static field does not hold an
                    // activity.
                    instance = new EmpowerController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Passing force as true skips the enabled gate and looks the key up even before debugging has
     * been turned on.
     */
    public String getUrl(String key, boolean force) {
        if (!force && !enabled) {
            return null;
        }
        return getStore().getSourceById(key);
    }

    public void installBuild(BuildDetails build) {
        enable();
        BuildDatabase store = getStore();
        // Any earlier record for the same project is removed before the new one is saved, so a
        // reinstall replaces it.
        store.deleteBuild(build.project);
        store.saveBuild(build);
        EmpowerClient.getInstance().dispatchAction(context, build.project);
    }

    public void removeBuild(String key) {
        if (enabled) {
            getStore().deleteBuild(key);
        }
    }

    public boolean launch(String id, Bundle args) {
        enable();
        EmpowerClient client = EmpowerClient.getInstance();
        // The action is dispatched before the launch, so the listener sees it even if it then
        // declines the launch.
        client.dispatchAction(context, id);
        return client.dispatchLaunch(context, id, args);
    }

    public List<BuildDetails> getBuilds() {
        return getStore().getAllBuilds();
    }

    private void enable() {
        // Preferences are written only on the first switch, and apply writes them asynchronously.
        if (!enabled) {
            enabled = true;
            prefs.edit()
                    .putBoolean("empower_enabled", true)
                    .apply();
        }
    }

    /**
     * Synchronized so that concurrent first callers share one database instance.
     */
    private synchronized BuildDatabase getStore() {
        if (store == null) {
            store = new BuildDatabase(context);
        }
        return store;
    }

}
