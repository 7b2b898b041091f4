/*
 * Registers for Huawei HMS push as channel 2, keeps the token in preferences under
 * "Huawei_Push_Token" and hands it to the presenter. init loads the cached token and subscribes to
 * EMHmsMessageService, and it must run before register so that later tokens can reach onToken.
 * register asks HMS for a token and reports at once when one comes back; when none does, it holds
 * the listener and request until onToken answers them. saveToken is the single place that updates
 * preferences, the field and the presenter.
 */
package com.elveza.android.push.channel.huawei;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.push.PushChannels;
import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.channel.PushChannel;
import com.elveza.android.util.PrefsHelper;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiMobileServicesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HuaweiPushChannel extends PushChannel implements EMHmsMessageService.MessageListener {
    private Logger logger = LoggerFactory.getLogger("HuaweiPushProxy");
    /**
     * Volatile because onToken and register may run on different threads.
     */
    private volatile String token;
    private volatile String appId;

    // Kept until the token arrives through onNewToken when getToken returned none
    private ChannelCallback pendingListener;
    /**
     * Set and cleared together with pendingListener; onToken answers only when both are non-null.
     */
    private PushConfig2 pendingRequest;

    @Override
    public void init(Application application) {
        presenter.setChannelId(2);
        presenter.setChannelTag("");
        // Publishes the cached token, or "" on first run, before any register call, so the
        // presenter has a value at once.
        token = PrefsHelper.getString("Huawei_Push_Token", "");
        presenter.setToken(token);
        EMHmsMessageService.addListener(this);
        PushChannels.createAllChannels(application);
    }

    @Override
    public void unregister() {
    }

    @Override
    public void register(Context context, PushConfig2 request, ChannelCallback listener) {
        // With a null listener no token is requested and nothing is stored.
        if (listener == null) {
            return;
        }
        try {
            // Reads the app id once from the AGConnect config key "client/app_id" and caches it
            // for later calls; it uses appContext, not the context argument.
            if (TextUtils.isEmpty(appId)) {
                appId = com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(appContext).getString("client/app_id");
            }
            String token = HmsInstanceId.getInstance(appContext).getToken(appId, "");
            logger.info("get hw token return : " + token);
            // An empty result means the token will come later through onNewToken, so this request
            // is parked for onToken to answer.
            if (TextUtils.isEmpty(token)) {
                pendingListener = listener;
                pendingRequest = request;
            } else {
                // Clears any earlier parked request so a later onToken does not answer it as well.
                pendingListener = null;
                pendingRequest = null;
                saveToken(token);
                // Checks the field, not the local: saveToken has just stored the non-empty token,
                // so this branch reports success unless the saved value ends up empty.
                if (!TextUtils.isEmpty(this.token)) {
                    listener.onSuccess(this, request);
                } else {
                    listener.onFailure(this, request);
                }
            }
        } catch (Exception e) {
            logger.error("get hw token error", e);
            // Parked listener and request are left as they were when an exception is thrown here.
            listener.onFailure(this, request);
        }
    }

    private void saveToken(@Nullable String token) {
        // Only null and an unchanged token are ignored; an empty string replaces the stored token,
        // so onToken("") clears it and reports failure.
        if (token == null || token.equals(this.token)) {
            return;
        }
        PrefsHelper.putString("Huawei_Push_Token", token);
        this.token = token;
        presenter.setToken(token);
    }

    public static boolean isHmsAvailable(Application application) {
        try {
            // Returns true only on API 17 or later when the HMS availability check returns 0; any
            // Throwable, including linkage errors when HMS classes are missing, gives false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(application, 20503000) == 0;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void onToken(@Nullable String token) {
        try {
            saveToken(token);
            // Only a register call that got no token is waiting here; both fields are cleared
            // after one callback, so each parked request is answered once.
            if (pendingListener != null && pendingRequest != null) {
                if (!TextUtils.isEmpty(this.token)) {
                    pendingListener.onSuccess(this, pendingRequest);
                } else {
                    pendingListener.onFailure(this, pendingRequest);
                }
                pendingListener = null;
                pendingRequest = null;
            }
        } catch (Exception e) {
            logger.error("on receive new token error", e);
        }
    }
}
