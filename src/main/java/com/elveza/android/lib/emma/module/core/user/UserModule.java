/*
 * Answers the asynchronous user-info bridge request by combining the host's passport provider with
 * a per-app, per-user consent flag. fetchUserInfo makes sure a logged-in passport exists, asking
 * the host to log in when needed. deliverUserInfo then checks the stored flag: if it is set, it
 * responds at once with the passport and nickname. Otherwise showAuthorizeDialog asks the user on
 * the main thread and stores the flag on confirmation. Failures at each step reach the callback
 * through onError.
 */
package com.elveza.android.lib.emma.module.core.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.emma.view.authorize.AuthorizeMenu;
import com.elveza.android.lib.hybrid.core.HybridOptions;

public class UserModule implements EmmaModule, EmmaUserModuleContract {

    private EmmaAppContext emmaContext;
    /**
     * Bound to the main looper so the dialog can be built on the UI thread, whichever thread the
     * request arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void attach(final EmmaAppContext emmaContext) {
        this.emmaContext = emmaContext;
        registerGetInfoHandler(emmaContext.getNativeBridge());
    }

    private void registerGetInfoHandler(NativeBridge nativeBridge) {
        NativeBridge.AsyncRequestHandler<M2NOpenUserGetInfoReq, M2NOpenUserGetInfo> asyncRequestHandler = new NativeBridge.AsyncRequestHandler<M2NOpenUserGetInfoReq, M2NOpenUserGetInfo>() {

            @Override
            public Class<M2NOpenUserGetInfoReq> getRequestClass() {
                return M2NOpenUserGetInfoReq.class;
            }

            @Override
            public void handle(final M2NOpenUserGetInfoReq req, final NativeBridge.ResponseCallback<M2NOpenUserGetInfo> callback) {
                fetchUserInfo(req, callback);
            }

        };

        // Registered as an async handler because the answer may wait for a login screen or a user
        // choice.
        nativeBridge.registerHandler("native-open-user-get-info", asyncRequestHandler);
    }

    private void fetchUserInfo(final M2NOpenUserGetInfoReq req, final NativeBridge.ResponseCallback<M2NOpenUserGetInfo> callback) {
        EmmaPlugin emmaPlugin = emmaContext.getEmmaPlugin();
        // Without a plugin or a passport provider the request fails with the message "emmaPlugin
        // == null", even when only the provider is missing.
        if (emmaPlugin != null && emmaPlugin.getPassportProvider() != null) {
            final EmmaPlugin.PassportProvider passportProvider = emmaPlugin.getPassportProvider();
            // Requires both a logged-in state and non-null passport info, because deliverUserInfo
            // reads passportInfo.uid directly.
            if (passportProvider.isLoggedIn() && passportProvider.getPassportInfo() != null) {
                deliverUserInfo(true, passportProvider, callback);
            } else {
                // Otherwise asks the host to log in. The callback re-checks both conditions, since
                // a reported success does not by itself guarantee that passport info is available.
                passportProvider.requestLogin(new EmmaPlugin.PassportProvider.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean success) {
                        if (success) {
                            EMPassportInfo passportInfo = passportProvider.getPassportInfo();
                            if (!passportProvider.isLoggedIn() || passportInfo == null) {
                                callback.onError(new Throwable("login error"));
                            } else {
                                deliverUserInfo(true, passportProvider, callback);
                            }
                        } else {
                            callback.onError(new Throwable("login error"));
                        }
                    }
                });
            }
        } else {
            callback.onError(new Throwable("emmaPlugin == null"));
        }
    }

    /**
     * Boolean kept in a preferences file that is named per app id and uid.
     */
    private static final String KEY_IS_AUTHORIZED = "key_is_authorized";

    /**
     * Reads the consent flag from the file "emma_plugin" + appid + "_" + uid; for example, appid
     * "a1" and uid "42" give "emma_plugina1_42". A missing file or key reads as false, so each new
     * user is asked once.
     */
    public static boolean isAuthorized(Context context, String appid, String uid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("emma_plugin" + appid + "_" + uid, Context.MODE_PRIVATE);
        boolean isAuthorized = sharedPreferences.getBoolean(KEY_IS_AUTHORIZED, false);
        return isAuthorized;
    }

    public static void setAuthorized(Context context, String appid, String uid, boolean authorized) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("emma_plugin" + appid + "_" + uid, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is on disk before this method returns.
        sharedPreferences.edit().putBoolean(KEY_IS_AUTHORIZED, authorized).commit();
    }

    /**
     * With showDialog false the flag is stored first, so the check below passes and no dialog
     * appears. The callers here pass true, which leaves the decision to the stored flag.
     */
    private void deliverUserInfo(boolean showDialog, final EmmaPlugin.PassportProvider passportProvider, final NativeBridge.ResponseCallback<M2NOpenUserGetInfo> callback) {
        final EMPassportInfo passportInfo = passportProvider.getPassportInfo();
        if (!showDialog) {
            setAuthorized(emmaContext, emmaContext.getAppId(), passportInfo.uid, true);
        }
        if (isAuthorized(emmaContext, emmaContext.getAppId(), passportInfo.uid)) {
            M2NOpenUserGetInfo res = new M2NOpenUserGetInfo();
            res.passportInfo = passportInfo;
            res.authorized = true;
            EmmaUserInfo userInfo = new EmmaUserInfo();
            // Only the nickname is filled in; the avatar is an empty string and the other userInfo
            // fields keep their defaults, such as language "zh_CN".
            userInfo.avatarUrl = "";
            userInfo.nickName = passportInfo.nickname;
            res.userInfo = userInfo;
            callback.onResponse(res);
        } else {
            showAuthorizeDialog(passportProvider, callback);
        }
    }

    private void showAuthorizeDialog(final EmmaPlugin.PassportProvider passportProvider, final NativeBridge.ResponseCallback<M2NOpenUserGetInfo> callback) {
        final Activity actoivity = emmaContext.getHostActivity();
        if (actoivity != null) {
            // Views are built and shown on the main thread through the main-looper handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HybridOptions hybridOptions = emmaContext.getHybridConfig();
                    AuthorizeMenu.AuthorizeMenuBuilder builder = new AuthorizeMenu.AuthorizeMenuBuilder(actoivity).setUserName(passportProvider.getPassportInfo().nickname)
                            .setHeadUrl("")
                            .setSureListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    M2NOpenUserGetInfo res = new M2NOpenUserGetInfo();
                                    res.passportInfo = passportProvider.getPassportInfo();
                                    res.authorized = true;
                                    EmmaUserInfo userInfo = new EmmaUserInfo();
                                    userInfo.avatarUrl = "";
                                    userInfo.nickName = res.passportInfo.nickname;
                                    res.userInfo = userInfo;
                                    callback.onResponse(res);
                                    // The flag is stored after the response is sent, so later
                                    // requests for this app id and uid skip the dialog.
                                    setAuthorized(emmaContext, emmaContext.getAppId(), res.passportInfo.uid, true);
                                }
                            })
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Declining sends authorized false with null user and passport
                                    // info and stores nothing, so the next request asks again.
                                    M2NOpenUserGetInfo res = new M2NOpenUserGetInfo();
                                    res.authorized = false;
                                    callback.onResponse(res);
                                }
                            })
                            .setSubtitle(hybridOptions != null ? hybridOptions.description : "")
                            .setTitle(hybridOptions != null ? hybridOptions.iconUrl : "");
                    builder.build().show();
                }
            });
        } else {
            // Without a host activity no dialog can be shown, so the request fails.
            callback.onError(new Throwable("actoivity == null"));
        }

    }
}
