/*
 * Gets the device OAID at most once per process, on Android 10 and later, and caches it.
 * requestOaid holds the instance lock and answers from memory or SharedPreferences when it can.
 * Otherwise it starts one background thread, which picks a vendor provider by the id from
 * VendorResolver and blocks on it. The result is stored in memory, in preferences and in a file
 * under the app's files directory, and is forwarded to the caller's callback. getOaidFromFile
 * reads only that file.
 */
package com.elveza.android.lib.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.android.lib.oaid.base.BaseOaidProvider;
import com.elveza.android.lib.oaid.listener.OaidCallback;
import com.elveza.android.lib.oaid.util.OaidFileStore;
import com.elveza.android.lib.oaid.vendor.AsusProvider;
import com.elveza.android.lib.oaid.vendor.HuaweiProvider;
import com.elveza.android.lib.oaid.vendor.LenovoProvider;
import com.elveza.android.lib.oaid.vendor.MeizuProvider;
import com.elveza.android.lib.oaid.vendor.NubiaProvider;
import com.elveza.android.lib.oaid.vendor.OppoProvider;
import com.elveza.android.lib.oaid.vendor.ReflectionProvider;
import com.elveza.android.lib.oaid.vendor.SamsungProvider;
import com.elveza.android.lib.oaid.vendor.VivoProvider;

import java.io.File;

/**
 * Oaid 存储类
 */
class OaidProvider {

    /**
     * Static so that getOaidFromFile can set and use it even before initStorage has run.
     */
    private static String oaidFilePath;
    private static volatile OaidProvider instance;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Stays -1 until resolved, then holds a VendorResolver id, where 1100 means no matching
     * manufacturer.
     */
    private int vendorId = -1;
    private volatile String oaid;
    /**
     * Set before the fetch thread starts so that later requests do not start another one;
     * oaidLoaded is set only when the vendor result arrives.
     */
    private volatile boolean oaidRequested = false;
    private volatile boolean oaidLoaded = false;

    /**
     * 获取单例对象
     *
     * @return OaidProvider instance
     */
    static OaidProvider getInstance() {
        if (instance == null) {
            synchronized (OaidProvider.class) {
                if (instance == null) {
                    instance = new OaidProvider();
                }
            }
        }
        return instance;
    }

    private void initStorage(Context cxt) {
        try {
            // The context is stored first, so if getSharedPreferences throws, prefs stays null and
            // the preference helpers return null or do nothing.
            this.context = cxt;
            this.prefs = cxt.getSharedPreferences("em_oaid", Context.MODE_PRIVATE);
            oaidFilePath = cxt.getFilesDir().getAbsolutePath() + "/emoaid/oaid";
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取Oaid，如果有缓存则取缓存没有则去请求
     *
     * @param context  上下文
     * @param callback 请求回调
     * @return Oid
     */
    public synchronized String requestOaid(Context context, OaidCallback callback) {
        try {
            // Below Q (API 29) the request is refused at once with (false, null).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
                return null;
            }
            if (context == null) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
                return null;
            }
            if (this.context == null) {
                // Storage is initialised from the application context once, on the first request
                // that has a non-null context.
                initStorage(context.getApplicationContext());
            }
            if (oaidLoaded) {
                if (callback != null) {
                    callback.onResult(true, oaid);
                }
                return oaid;
            }
            if (vendorId == -1) {
                vendorId = VendorResolver.getVendorId();
            }
            if (vendorId == 1100) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
                return null;
            }
            oaid = loadFromPrefs();
            // A fetch was started but has not delivered a result yet, so the answer is whatever
            // the preferences hold, possibly null, reported as supported.
            if (oaidRequested) {
                if (callback != null) {
                    callback.onResult(true, oaid);
                }
                return oaid;
            }
            oaidRequested = true;
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchOaid(callback);
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                }
            });
            thread.setName("OAIDThread");
            thread.start();
        } catch (Throwable ignored) {
        }

        // Reached after starting the thread, or after any exception above. On the first request
        // the callback therefore gets (false, null) here, and it may be called again from the
        // fetch thread with the vendor result.
        if (callback != null) {
            callback.onResult(false, null);
        }
        return null;
    }

    private void fetchOaid(OaidCallback callback) {
        // Runs on OAIDThread; if no provider is created, this path makes no callback.
        BaseOaidProvider provider = createVendorProvider();
        if (provider != null) {
            provider.fetchOaid(new OaidCallback() {

                @Override
                public void onResult(boolean isSupported, String id) {
                    // Takes the same lock as requestOaid, so a concurrent request waits until
                    // oaidLoaded and oaid are both updated. oaidLoaded becomes true even when the
                    // vendor reports unsupported, and after that requests return the stored id,
                    // possibly null, as supported.
                    synchronized (OaidProvider.this) {
                        oaidLoaded = true;
                        if (callback != null) {
                            callback.onResult(isSupported, id);
                        }
                        oaid = id;
                        saveToPrefs(id);
                        saveToFile(id);
                    }
                }
            });
        }
    }

    private BaseOaidProvider createVendorProvider() {
        // The case values must match the ids returned by VendorResolver.getVendorId; 1001 maps to
        // ReflectionProvider, not to a service binding.
        switch (vendorId) {
            case 1000:
                return new HuaweiProvider(context);
            case 1001:
                return new ReflectionProvider(context);
            case 1002:
                return new VivoProvider(context);
            case 1008:
                return new AsusProvider(context);
            case 1004:
                return new OppoProvider(context);
            case 1005:
                return new NubiaProvider(context);
            case 1006:
                return new MeizuProvider(context);
            case 1007:
                return new LenovoProvider(context);
            case 1003:
                return new SamsungProvider(context);
            case 1100:
            default:
                return null;
        }
    }

    private synchronized void saveToPrefs(String oiad) {
        if (prefs != null) {
            prefs.edit().putString("keyEmOAID", oiad).apply();
        }
    }

    private synchronized String loadFromPrefs() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString("keyEmOAID", null);
    }

    private synchronized void saveToFile(String oiad) {
        try {
            if (oaidFilePath == null) {
                return;
            }
            File file = new File(oaidFilePath);
            // A missing file goes through OaidFileStore.createAndWrite and an existing one through
            // write; any failure is ignored, and the id then lives only in memory and preferences.
            if (!file.exists()) {
                OaidFileStore.createAndWrite(oaidFilePath, oiad);
            } else {
                OaidFileStore.write(file, oiad);
            }
        } catch (Throwable ignored) {
        }
    }

    public synchronized String getOaidFromFile(Context context) {
        String oaid = null;
        try {
            // Derives the same path that initStorage would, so the cached file can be read before
            // any requestOaid call; any exception from the read leaves the result null.
            if (oaidFilePath == null && context != null) {
                oaidFilePath = context.getFilesDir().getAbsolutePath() + "/emoaid/oaid";
            }
            oaid = OaidFileStore.read(oaidFilePath);
        } catch (Throwable ignored) {
        }
        return oaid;
    }
}
