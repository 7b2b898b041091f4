/*
 * Launcher activity that, before Lollipop, shows an optional layout while a service is bound in
 * the background, then forwards to the main activity named in its manifest meta-data. A worker
 * thread binds AsyncMultiDexService and waits on a shared lock until a connection callback records
 * a state or the timeout passes; the UI thread then launches the main activity. After a successful
 * bind, the APK's modification time and size are saved per version name, so later starts with the
 * same APK skip the wait.
 */
package com.elveza.android.multidex;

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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncMultiDexActivity extends Activity {

    /**
     * The wait lasts 30 s before Ice Cream Sandwich and 15 s from it on; after that the worker
     * stops waiting and the main activity launches anyway.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static final long installTimeout = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 30000L : 15000L;

    /**
     * Monitor the worker thread waits on and the connection callbacks notify.
     */
    private final Object lock = new Object();
    private Bundle metaData;

    /**
     * 0 while installing, 1 after the service connected and the source state was saved, 2 if it
     * disconnected first; it stays 0 when the wait timed out.
     */
    private int installState;
    private MultiDexServiceConnection serviceConnection;
    private ExecutorService executor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDuplicateLauncher()) {
            finish();
        } else if (isMainProcessRunning()) {
            launchMain(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isSourceUnchanged()) {
            serviceConnection = new MultiDexServiceConnection();
            executor = Executors.newSingleThreadExecutor();
            startInstall();
        } else {
            launchMain(false);
        }
    }

    /**
     * Back is swallowed so the user cannot leave during the install wait.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only while still installing, because both callbacks unbind themselves before
        // changing the state.
        if (serviceConnection != null && installState == 0) {
            unbindService(serviceConnection);
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    protected void startInstall() {
        Log.d("AsyncMultiDex", "Start installing multidex");
        // Set before the worker is queued so the callbacks see 0 when they arrive.
        installState = 0;
        executor.execute(new InstallRunnable());
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            setContentView(layoutId);
        }
    }

    protected void onInstallFinished(int state) {
        Log.d("AsyncMultiDex", "Stop installing multidex: " + state);
        // Skips the launch if this activity is already finishing.
        if (!isFinishing()) {
            launchMain(false);
        }
    }

    protected void launchMain(boolean noAnimation) {
        Intent intent = new Intent();
        intent.setComponent(getMainLauncher());
        // Clears any activities stacked above an existing instance of the main activity in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        if (!noAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    protected int getLayoutId() {
        // -1 means no layout meta-data, so no content view is set during the wait.
        return getMetaData().getInt("layout", -1);
    }

    protected ComponentName getMainLauncher() {
        return new ComponentName(this, getMetaData().getString("mainLauncher"));
    }

    private boolean isDuplicateLauncher() {
        // A launcher intent arriving when this activity is not the task root means the task
        // already holds the app, so this extra copy closes.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            return intent != null
                    && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        }
        return false;
    }

    private boolean isMainProcessRunning() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager.getRunningAppProcesses();
        if (processes != null) {
            String packageName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches only a process named exactly after the package; processes with suffixed
                // names are not counted.
                if (TextUtils.equals(packageName, process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Bundle getMetaData() {
        if (metaData == null) {
            Bundle bundle = null;
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                        getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    bundle = activityInfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Caches Bundle.EMPTY when there is no meta-data, so later lookups return their
            // defaults and the package manager is queried only once.
            metaData = bundle == null ? Bundle.EMPTY : bundle;
        }
        return metaData;
    }

    private boolean isSourceUnchanged() {
        return TextUtils.equals(computeSourceState(), getStatePrefs().getString("sources_state", null));
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    private void saveSourceState() {
        // commit writes synchronously, so the state is stored before updateState wakes the worker.
        getStatePrefs().edit().putString("sources_state", computeSourceState()).commit();
    }

    private String computeSourceState() {
        String source = null;
        String sourceDir = getApplicationInfo().sourceDir;
        try {
            File sourceFile = new File(sourceDir);
            // For example, lastModified 1000 and length 2048 give "1000/2048", which matches the
            // saved value only while the APK file keeps both numbers.
            source = sourceFile.lastModified() + "/" + sourceFile.length();
        } catch (Throwable t) {
        }
        // Errors are swallowed and reported as an empty state string.
        return source == null ? "" : source;
    }

    private SharedPreferences getStatePrefs() {
        String version = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The file name includes versionName, so a new version name starts with no saved state and
        // reruns the install; a missing name uses "unknown".
        return getSharedPreferences("async_multi_dex" + (version == null || version.isEmpty() ? "unknown" : version), Context.MODE_PRIVATE);
    }

    private class MultiDexServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Acts only while the state is still 0, so a callback arriving after a state change is
            // ignored.
            if (installState == 0) {
                // The connection is dropped as soon as the service answers; only the connect event
                // itself is used.
                unbindService(this);
                saveSourceState();
                updateState(1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (installState == 0) {
                unbindService(this);
                updateState(2);
            }
        }

        private void updateState(int state) {
            // Records the result first, then wakes the worker thread waiting on lock.
            installState = state;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private class InstallRunnable implements Runnable {
        @Override
        public void run() {
            // bindService runs while lock is held and wait releases it. The callbacks run on the
            // main thread and need lock to notify, so no notify can be lost before the wait
            // starts.
            synchronized (lock) {
                try {
                    Intent serviceIntent = new Intent(AsyncMultiDexActivity.this, AsyncMultiDexService.class);
                    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // Returns on notify or after installTimeout; either way the result is read
                    // from installState.
                    lock.wait(installTimeout);
                } catch (Throwable t) {
                }
            }
            // onInstallFinished starts activities and checks isFinishing, so it is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onInstallFinished(installState);
                }
            });
        }
    }

}
