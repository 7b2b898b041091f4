/*
 * Builds the default bullet-comment ImClient when the app starts and refreshes it when the account
 * changes. The ConfigProvider fills in server endpoints and credentials whenever ImClient asks for
 * them. It uses test values when isTesting is set, and signs in either as an anonymous device user
 * or as the logged-in account. Nothing is set up when the feature is marked deprecated.
 */
package com.elveza.android.imbullet;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.observer.Observer2;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.imbullet.model.IMMessageRegistry;
import com.elveza.android.lib.im.ConfigProvider;
import com.elveza.android.lib.im.ImClient;
import com.elveza.android.lib.im.ServerConfig;
import com.elveza.android.lib.im.Slf4jLogger;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.IMBulletConfig;

/**
 * 子弹短评模块
 */
public class BulletModule extends Module {

    @Override
    protected void onCreate(Application context) {
        // When deprecated, neither the client nor the account observer is created.
        if (IMBulletConfig.isDeprecated.get()) {
            return;
        }
        initBulletIm2(context);
        // Around each account change, the before hook does nothing and the after hook calls
        // refreshState on the IM client.
        AccountManager.getObservable().addObserver(new Observer2() {
            @Override
            public void before(Object o) {
                User user = (User) o;
                onBeforeAccount(user);
            }

            @Override
            public void after(Object o) {
                User user = (User) o;
                refreshIm(user);
            }

            /**
             * 登录/登出之后，刷新im
             */
            public void refreshIm(final User user) {
                ImClient.getInstance().refreshState();
            }

            /**
             * 刷新im之前
             */
            public void onBeforeAccount(final User user) {
            }
        });
    }

    private void initBulletIm2(Application context) {
        Logger3.info("BulletModule", "initBulletIm()");
        ConfigProvider provider = new ConfigProvider() {
            /**
             * Fill meta data from app config.
             */
            @Override
            public void fillConfig(Context context, ServerConfig config) {
                // Production values are written first and replaced as a set below when isTesting
                // is on.
                config.appKey = IMBulletConfig.IM_APP_KEY.get();
                config.appSecret = IMBulletConfig.IM_APP_SECRET.get();
                config.serverUrl = IMBulletConfig.IM_API_BASE_URL.get();
                config.serverHost = IMBulletConfig.IM_SOCKET_HOSTNAME.get();
                config.serverPort = IMBulletConfig.IM_SOCKET_PORT.get();
                if(IMBulletConfig.isTesting.get()){
                    config.appKey = IMBulletConfig.IM_APP_KEY.getTestConfig();
                    config.appSecret = IMBulletConfig.IM_APP_SECRET.getTestConfig();
                    config.serverUrl = IMBulletConfig.IM_API_BASE_URL.getTestConfig();
                    config.serverHost = IMBulletConfig.IM_SOCKET_HOSTNAME.getTestConfig();
                    config.serverPort = IMBulletConfig.IM_SOCKET_PORT.getTestConfig();
                }
                // The device's secure Android id is sent as authKey for anonymous and logged-in
                // users alike.
                config.authKey = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());

                User user = AccountManager.currentUser;
                String uid = user == null ? null : user.getUID();
                // A missing user and a user with an empty UID are both treated as anonymous.
                if (user == null || TextUtils.isEmpty(uid)) { // anonymous user
                    config.authType = 1;
                    // The anonymous token is a hash of the device id, so it stays the same on one
                    // device across sessions.
                    config.authToken = getAnonymousUid();
                    config.authSecret = "匿名用户";
                    Logger3.info("BulletModule", "config$anonymousUid = " + config.authToken);
                } else { // login user
                    // Logged-in users are sent with their UID plus their two account tokens
                    // instead of a device hash.
                    config.authType = 2;
                    config.sessionKey = user.getUID();
                    config.extraKey = user.getCToken();
                    config.extraSecret = user.getUToken();
                    Logger3.info("BulletModule", "config$passportUid = " + config.sessionKey);
                }
            }
        };
        // The provider is read whenever the client needs config, so user changes show up without
        // rebuilding the client.
        ImClient.builder(context)
                .name("__default")
                .httpClientProvider(HttpClientProvider.getInstance())
                .configProvider(provider)
                .logger(new Slf4jLogger())
                .messageRegistry(IMMessageRegistry.getInstance())
                .build();
    }

    /**
     * 获取唯一匿名用户id
     */
    private String getAnonymousUid() {
        // The fixed fallback is returned when reading the device id or hashing it throws.
        String anonymousUid = "anonymousuid";
        try {
            String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
            anonymousUid = StringUtils.hash(deviceId);
        } catch (Exception e) {
        }
        return anonymousUid;
    }
}
