/*
 * Holds the user's consent for a security SDK and initializes that SDK at most once, only when
 * consent is given and the privacy agreement is accepted. setContext has to run first, because
 * initialization and event queries use the stored application context. Token reads fall back to
 * the last non-empty token saved in preferences.
 */
package com.elveza.android.berlin.startup;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.securityteam.EMGetter;
import com.elveza.android.util.PrefsHelper;

/**
 * 安全 SDK 管理类。
 */
public class SecurityTokenManager {

    /**
     * Only the application context is stored in this static instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SecurityTokenManager instance = new SecurityTokenManager();

    private Context appContext;
    private boolean consentGiven;
    private boolean initialized;

    private SecurityTokenManager() {

    }

    /**
     * 获取单例。
     *
     * @return 管理类实例
     */
    public static SecurityTokenManager getInstance() {
        return instance;
    }

    /**
     * 设置需要的最小上下文信息。
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Runs the gate again with the stored consent, so initialization can happen once the privacy
     * check passes without the caller passing consent a second time.
     */
    public synchronized void reapplyConsent() {
        setConsent(consentGiven);
    }

    /**
     * 设置是否启用安全 SDK，启用且用户已同意隐私协议时初始化。
     *
     * @param allow {@code true} for allowing, {@code false} for disallowing
     */
    public synchronized void setConsent(boolean allow) {
        consentGiven = allow;
        if (!allow) {
            return;
        }
        if (!PrivacyManager.getInstance().isAgreed()) {
            return;
        }

        // initialized is set before the call, so an SDK init that throws is not retried.
        if (!initialized) {
            initialized = true;
            try {
                // 初始化
                EMGetter.init(appContext);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 获取 eventData 字段。
     *
     * @return Data for the "eventData" field
     */
    public String getEventData() {
        // Returns null when consent is off, the SDK never initialized, or the call throws.
        if (consentGiven && initialized) {
            try {
                return EMGetter.onEvent(appContext);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * 获取 gtoken。
     *
     * @return gtoken value
     */
    public String getGToken() {
        String value = null;
        if (consentGiven && initialized) {
            try {
                value = EMGetter.getGtoken();
            } catch (Throwable e) {
            }
        }
        // A fresh non-empty token is saved. Otherwise the saved one is returned, which can happen
        // even without current consent.
        if (value != null && value.length() != 0) {
            PrefsHelper.putString("security_sdk_gtoken", value);
        } else {
            value = PrefsHelper.getString("security_sdk_gtoken", null);
        }
        return value;
    }
}
