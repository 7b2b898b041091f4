/*
 * Decides at launch whether to forward straight to the configured main activity or to first wait
 * for multidex installation in AsyncMultiDexService while a loading layout is shown. Both the
 * loading layout and the main launcher class are read from this activity's manifest meta-data. For
 * the wait, one background thread binds to the service and waits on lock for at most
 * INSTALL_TIMEOUT_MS. The connection callbacks unbind, record the outcome in installStatus and
 * wake that thread, which then posts onInstallStopped to the UI thread. A fingerprint of the APK
 * file, saved per version name after a connection, lets later launches skip the wait.
 */
package com.elribex.android.multidex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.elveza.android.multidex.AsyncMultiDexService;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App 初始化时，使用该 Activity 显示一个自定义的 Loading 界面，并执行 MultiDex 安装到 {@link AsyncMultiDexService}。
 * 可以通过 meta-data 配置 AsyncMultiDexActivity 的界面和入口转跳。
 */
public class AsyncMultiDexActivity extends Activity {

    private static final String TAG = "AsyncMultiDex";

    private static final String LAYOUT_META_KEY = "layout";
    private static final String MAIN_LAUNCHER_META_KEY = "mainLauncher";

    /**
     * The timeout is 30 s below API 14 and 15 s from API 14 on.
     */
    private static final long INSTALL_TIMEOUT_MS = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 30000L : 15000L;

    protected static final int STATUS_PENDING = 0;
    protected static final int STATUS_CONNECTED = 1;
    protected static final int STATUS_DISCONNECTED = 2;

    private Bundle metaData;
    private MultiDexServiceConnection serviceConnection;
    private ExecutorService executor;
    private final Object lock = new Object();

    /**
     * Set to STATUS_PENDING when installing starts and changed at most once by a connection
     * callback. It is read on the UI thread once the wait ends.
     */
    private int installStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The checks run in this order: duplicate launcher entry, then an already-running package
        // process, then no need to install; only if none applies does the wait start.
        if (shouldFinishDuplicateLaunch()) {
            finish();
        } else if (this.isMultiDexProcessRunning()) {
            this.launchMainActivity(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || this.isSourcesUnchanged()) {
            this.launchMainActivity(false);
        } else {
            serviceConnection = new MultiDexServiceConnection();
            executor = Executors.newSingleThreadExecutor();
            this.startInstall();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks unbind themselves once the status leaves PENDING, so unbinding again here
        // would throw IllegalArgumentException.
        if (serviceConnection != null && installStatus == STATUS_PENDING) {  // 安装过程销毁，确保解除绑定
            this.unbindService(serviceConnection);
        }
        if (executor != null) {  // 销毁安装过程线程，无论安装完成与否
            // shutdown does not interrupt a waiting task, so the task still ends after its
            // timeout. The isFinishing check in onInstallStopped then stops a late result from
            // launching again after finish.
            executor.shutdown();
        }
    }

    /**
     * Back is swallowed so the loading screen cannot be left before installing ends.
     */
    @Override
    public void onBackPressed() {
    }

    protected void startInstall() {
        Log.d(TAG, "Start installing multidex");
        installStatus = STATUS_PENDING;
        // Installing begins before the layout is set. A missing layout meta-data value (-1) leaves
        // the default empty window.
        executor.execute(new MultiDexInstallTask());
        // 设置 Loading 界面
        int layout = this.getLayoutResId();
        if (layout != -1) {
            setContentView(layout);
        }
    }

    /**
     * Runs on the UI thread with whatever status was reached, including PENDING after a timeout.
     * Every status leads to the main activity.
     */
    protected void onInstallStopped(int status) {
        Log.d(TAG, "Stop installing multidex: " + status);
        // 转跳到应用主页
        if (!this.isFinishing()) {
            this.launchMainActivity(false);
        }
    }

    protected int getLayoutResId() {
        return this.getMetaData().getInt(LAYOUT_META_KEY, -1);
    }

    protected ComponentName getMainLauncherComponent() {
        return new ComponentName(this, this.getMetaData().getString(MAIN_LAUNCHER_META_KEY));
    }

    /**
     * 处理多次进入 Activity 的情况
     */
    private boolean shouldFinishDuplicateLaunch() {
        // If the activity is started again from the launcher while not the root of its task, the
        // app already has a task, so this instance just closes and the existing task comes
        // forward.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMultiDexProcessRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
        if (ps != null) {
            String pn = this.getPackageName();
            for (ActivityManager.RunningAppProcessInfo p : ps) {
                // Matches only a process whose name is exactly the package name.
                if (TextUtils.equals(pn, p.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Bundle getMetaData() {
        if (metaData == null) {
            Bundle md = null;
            try {
                // Meta-data is read once and cached. Bundle.EMPTY stands in on failure, so the
                // getInt and getString calls fall back to their defaults.
                ActivityInfo ainfo = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                if (ainfo != null) {
                    md = ainfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            metaData = md != null ? md : Bundle.EMPTY;
        }
        return metaData;
    }

    private void launchMainActivity(boolean nextUi) {
        Intent intent = new Intent();
        intent.setComponent(this.getMainLauncherComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Passing 0, 0 right after finish turns off the transition animation; with nextUi true the
        // default animation is kept.
        if (!nextUi) {
            overridePendingTransition(0, 0);
        }
    }

    private boolean isSourcesUnchanged() {
        // On first launch the stored value is null while the computed one is never null, so the
        // check fails and the wait starts.
        return TextUtils.equals(computeSourcesState(), getMultiDexPrefs().getString("sources_state", null));
    }

    @SuppressLint("CommitPrefEdits")
    private void saveSourcesState() {
        // commit writes synchronously, so the fingerprint is on disk before the main activity
        // starts.
        getMultiDexPrefs().edit().putString("sources_state", computeSourcesState()).commit();
    }

    private String computeSourcesState() {
        String sourcesState = null;
        String sourceDir = this.getApplicationInfo().sourceDir;
        try {
            File source = new File(sourceDir);
            // A file of 5242880 bytes modified at time t gives "t/5242880". If this throws, the
            // result is "".
            sourcesState = source.lastModified() + "/" + source.length();
        } catch (Throwable e) {
        }
        return sourcesState != null ? sourcesState : "";
    }

    private SharedPreferences getMultiDexPrefs() {
        String version = null;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi != null) {
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Version "2.1" uses the preferences file "async_multi_dex2.1", and a missing version uses
        // "async_multi_dexunknown". A new version therefore starts with no stored fingerprint.
        return getSharedPreferences("async_multi_dex" + (version != null && !version.isEmpty() ? version : "unknown"), Context.MODE_PRIVATE);
    }

    private class MultiDexServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first callback while PENDING acts; later ones are ignored.
            if (installStatus == STATUS_PENDING) {
                AsyncMultiDexActivity.this.unbindService(this);
                // The fingerprint is saved only on a connection, not after a disconnect or a
                // timeout.
                AsyncMultiDexActivity.this.saveSourcesState();
                this.setStatusAndNotify(STATUS_CONNECTED);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (installStatus == STATUS_PENDING) {
                AsyncMultiDexActivity.this.unbindService(this);
                this.setStatusAndNotify(STATUS_DISCONNECTED);
            }
        }

        /**
         * The install thread holds lock from bindService until wait releases it. A fast callback
         * therefore blocks at the synchronized block until the thread is waiting, so its notifyAll
         * is not lost.
         */
        private void setStatusAndNotify(int status) {
            installStatus = status;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private class MultiDexInstallTask implements Runnable {

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    // 安装到后台 Service, 等待安装完成
                    Intent intent = new Intent(AsyncMultiDexActivity.this, AsyncMultiDexService.class);
                    AsyncMultiDexActivity.this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                    // Returns when notified or after the timeout; on a timeout installStatus is
                    // still PENDING.
                    lock.wait(INSTALL_TIMEOUT_MS);
                } catch (Throwable ignored) {
                }
            }
            // 一定间隔后或安装结束后回调
            AsyncMultiDexActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AsyncMultiDexActivity.this.onInstallStopped(installStatus);
                }
            });
        }
    }
}
