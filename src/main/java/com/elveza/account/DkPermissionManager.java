/*
 * Singleton that asks the server for the logged-in user's DK permission, follows up until the
 * exchange ends, then discards itself. Each request goes out through DkPowerApi, and its requestId
 * is stored in the callback's status field. onEvent matches incoming Result2 events against that
 * id and passes them to AccountPermissionHelper.handleAuthResponse with doLogin true. The callback
 * picks the next step: one delayed retry, a module check, or release.
 */
package com.elveza.account;

import com.elveza.account.login.DkPowerApi;
import com.elveza.account.login2.StatusListener;
import com.elveza.account.result.Result2;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DkPermissionManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile DkPermissionManager instance;

    /**
     * Set by the delayed retry so that a second 2001 reply ends the flow.
     */
    private boolean retried;
    /**
     * Created lazily and reused across calls; its status holds the id of the one request currently
     * awaited.
     */
    private StatusListener callback;

    public static DkPermissionManager getInstance() {
        if (instance == null) {
            synchronized (DkPermissionManager.class) {
                if (instance == null) {
                    instance = new DkPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribing happens on construction, so getInstance is what starts listening, and release
     * undoes it.
     */
    private DkPermissionManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * A blank uid releases at once without sending anything.
     */
    public void requestDkPower() {
        String uid = AccountManager.user.getUID();
        if (StringUtil.isNotBlank(uid)) {
            if (callback == null) {
                callback = new StatusListener() {
                    @Override
                    public void onStatus(int resultCode) {
                        release();
                    }

                    @Override
                    public void onStatusWithFlag(int resultCode, boolean flag) {
                        // First 2001 with a level other than 3: wait 5000 ms, set retried, ask
                        // again; a second 2001 releases. With level 3 it runs a module check,
                        // whose 2000 reply reaches the else branch and releases.
                        if (resultCode == 2001) {
                            if (retried) {
                                release();
                            } else {
                                // handleAuthResponse saves the level before invoking this
                                // callback, so the reply just handled is already reflected here.
                                if (AccountManager.user.mPermissionStatus == 3) {
                                    //权限已开通，检测模块权限
                                    EMRequest request = DkPowerApi.getInstance().checkModuleAuthByToken();
                                    // Replacing status makes onEvent wait for the module-check
                                    // reply instead.
                                    callback.status = request.requestId;
                                } else {
                                    //默认5s后刷新一次
                                    AppUtil2.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            retried = true;
                                            DkPermissionManager.this.requestDkPower();
                                        }
                                    }, 5000L);
                                }
                            }
                        } else {
                            release();
                        }
                    }
                };
            }
            EMRequest request = DkPowerApi.getInstance().getDkPower(uid);
            // onEvent compares this id with Result2.getCode().
            callback.status = request.requestId;
        } else {
            release();
        }
    }

    /**
     * When logged in, a module check is sent after 5000 ms; any outcome then releases.
     */
    public void refreshDkPower() {
        if (AccountManager.isLoggedIn()) {
            if (callback == null) {
                callback = new StatusListener() {
                    @Override
                    public void onStatus(int resultCode) {
                        release();
                    }

                    @Override
                    public void onStatusWithFlag(int resultCode, boolean flag) {
                        release();
                    }
                };
            }
            AppUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EMRequest request = DkPowerApi.getInstance().checkModuleAuthByToken();
                    callback.status = request.requestId;
                }
            }, 5000L);
        } else {
            release();
        }
    }

    /**
     * POSTING runs the handler on whatever thread posted the Result2.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Result2 result) {
        if (result == null) {
            return;
        }
        // Events for other ids, or any event while callback is null, are ignored.
        if (callback != null && callback.status == result.getCode()) {
            AccountPermissionHelper.handleAuthResponse(result, true, callback);
            return;
        }
    }

    /**
     * Unregisters and drops the singleton, so the next getInstance builds a fresh object with
     * retried false and no callback.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }

}
