/*
 * Routes the user into an A-share, Hong Kong or US trade flow. If the bundle names a function id
 * whose account is not logged in, that function's login is cleared. Then, when quick login is open
 * for that id and fingerprint is enabled, a fingerprint dialog is shown; otherwise the matching
 * login or frame activity starts. A fingerprint success calls quickLogin on a presenter chosen by
 * business type. That presenter's view forwards results to an optional LoginCallback and, on the
 * frame path, opens the frame activity. The dialog's right button sets FORCE_NORMAL_LOGIN in the
 * bundle and opens the activity directly.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.common.presenter.HkTradeQuickLoginPresenter;
import com.elveza.android.common.presenter.TradeQuickLoginPresenter;
import com.elveza.android.common.presenter.TradeEntryPresenter;
import com.elveza.android.common.view.TradeQuickLoginView;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.android.tradefp.callback.AbstractAuthCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.FingerprintDialog;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

public class TradeUINavigator {
    private static final String TAG = TradeUINavigator.class.getSimpleName();

    public TradeUINavigator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Receives quick-login progress from showQuickLogin. onSuccess fires when the fingerprint
     * passes, and onProgress carries the attempts left after a failed fingerprint. onError fires
     * on a network error (with empty text) or a quick-login failure, and onComplete fires when
     * quick login succeeds.
     */
    public interface LoginCallback {
        void onSuccess();

        void onProgress(int progress);

        void onError(String error);

        void onComplete();
    }

    public enum BussinessType {
        /**
         * 证券交易
         */
        BUSSINESS_TYPE_A,
        /**
         * 港股交易
         */
        BUSSINESS_TYPE_HK,

        /**
         * 美股交易
         */
        BUSSINESS_TYPE_USA;

        BussinessType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * @param type     由那个交易系统发起跳转交易登录
     * @param activity 跳转交易登录的activity
     * @param data     跳转到交易登录的参数
     */
    public static void navigate(final BussinessType type, final Activity activity, final Bundle data,
                                final LoginCallback callback) {
        // Reads the id from login_funcid, whereas the frame overload reads funcid. With no bundle,
        // an empty id or an account already logged in, control goes straight to the login
        // activity. Otherwise loginOutFunc clears the function's login before the code chooses
        // between forced normal login, quick login and normal login.
        if (data != null) {
            final String funcid = data.getString("login_funcid");
            if (!TextUtils.isEmpty(funcid) && !isLoggedIn(type, funcid)) {
                UserInfo.getInstance().loginOutFunc(funcid);

                boolean forceNormalLogin = data.getBoolean("FORCE_NORMAL_LOGIN");
                // 强制使用通用登录
                if (forceNormalLogin) {
                    startLoginActivity(type, activity, data);
                    return;
                }

                boolean quickLoginOpen = isQuickLoginEnabled(type, funcid);

                // Quick login needs both the per-function switch and device fingerprint. Passing
                // false means a successful quick login only reports onComplete to the callback and
                // starts no activity, while the dialog's switch button still opens the login
                // activity.
                if (quickLoginOpen && FingerprintGestureHelper.isFingerprintEnabled(activity)) {
                    // 快速登录
                    showQuickLogin(activity, funcid, type, data, false, callback);
                    return;
                }
            }
        }

        // 通用登录
        startLoginActivity(type, activity, data);
    }

    /**
     * @param type     由那个交易系统发起跳转交易框架
     * @param activity 跳转交易框架的activity
     * @param data     跳转到交易框架的参数
     */
    public static void navigate(final BussinessType type, final Activity activity, final Bundle data) {
        // Makes the same decision as the login overload, but keyed by funcid, and every path ends
        // in the frame activity. Quick login passes true with no callback, so a success opens the
        // frame activity itself.
        if (data != null) {
            final String funcid = data.getString("funcid");
            if (!TextUtils.isEmpty(funcid) && !isLoggedIn(type, funcid)) {
                UserInfo.getInstance().loginOutFunc(funcid);

                boolean forceNormalLogin = data.getBoolean("FORCE_NORMAL_LOGIN");
                // 强制使用通用登录
                if (forceNormalLogin) {
                    startFrameActivity(type, activity, data);
                    return;
                }

                boolean quickLoginOpen = isQuickLoginEnabled(type, funcid);

                // 快速登录
                if (quickLoginOpen && FingerprintGestureHelper.isFingerprintEnabled(activity)) {
                    showQuickLogin(activity, funcid, type, data, true, null);
                    return;
                }
            }
        }

        // 通用登录
        startFrameActivity(type, activity, data);
    }

    /**
     * A-share accounts are checked through UserInfo, and Hong Kong and US accounts through the
     * Hong Kong account manager. The default is false.
     */
    private static boolean isLoggedIn(final BussinessType type, final String funcid) {
        boolean loggedIn = false;
        switch (type) {
            case BUSSINESS_TYPE_A:
                loggedIn = UserInfo.getInstance().isLoginCurrentUser(funcid);
                break;
            case BUSSINESS_TYPE_HK:
            case BUSSINESS_TYPE_USA:
                loggedIn = HkTradeAccountManager.getInstance().isLoginCurrentUser(funcid);
                break;
        }
        return loggedIn;
    }

    /**
     * Every business type reads the quick-login switch for the given id from UserInfo.
     */
    private static boolean isQuickLoginEnabled(final BussinessType type, final String funcid) {
        boolean enabled = false;
        switch (type) {
            case BUSSINESS_TYPE_A:
                enabled = UserInfo.getInstance().isQuickLoginOpen(funcid);
                break;
            case BUSSINESS_TYPE_HK:
            case BUSSINESS_TYPE_USA:
                enabled = UserInfo.getInstance().isQuickLoginOpen(funcid);
                break;
        }
        return enabled;
    }

    private static void showQuickLogin(final Activity activity, final String funcid, final BussinessType type,
                                       final Bundle bundle, final boolean navigateOnSuccess, final LoginCallback callback) {
        // The presenter reports through this view. A network error or a quick-login failure goes
        // to callback.onError, and a quick-login success goes to callback.onComplete.
        TradeQuickLoginView quickLoginView = new TradeQuickLoginView() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void onLoginSuccess() {
            }

            public void clearInput() {
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // A network error carries no message, so the callback gets an empty string.
                    callback.onError("");
                }
            }

            public void hideLoading() {
            }

            @Override
            public void onQuickLoginStart() {
                Log.d(TAG, "quickLoginStart");
            }

            public void onVerifyCodeChanged(String oldverifycode) {
            }

            public void onLoginError(String errorstr) {
            }

            public void onLoginStart() {
            }

            @Override
            public void onQuickLoginFailed(String code, String qustr) {
                Log.d(TAG, "quickLoginFail " + qustr);
                if (callback != null) {
                    callback.onError(qustr);
                }
            }

            @Override
            public void onQuickLoginSuccess() {
                Log.d(TAG, "quickLoginSuccess " + navigateOnSuccess);
                if (callback != null) {
                    callback.onComplete();
                }
                // Only the frame overload of navigate sets this flag. The login overload leaves
                // the caller to react to onComplete.
                if (navigateOnSuccess) {
                    startFrameActivity(type, activity, bundle);
                }
            }

            public void showLoading() {
            }

            public int getDisplayNumberLength(String displayNumberLength) {
                return 0;
            }

            public String getVerCodeText() {
                return null;
            }

            public String getDisplayNamePrefix() {
                return null;
            }
        };

        AbstractAuthCallback authCallback = null;

        // Hong Kong and US use the Hong Kong presenter; A-share and any other type use
        // TradeEntryPresenter. Each presenter is attached to the same view and captured by its own
        // auth callback, so quickLogin runs only after a fingerprint success.
        switch (type) {
            case BUSSINESS_TYPE_HK:
            case BUSSINESS_TYPE_USA:
                final TradeQuickLoginPresenter helper = new HkTradeQuickLoginPresenter();
                helper.attachView(quickLoginView);
                authCallback = new AbstractAuthCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAuthFailed(int leftTimes) {
                        if (callback != null) {
                            // Each failed fingerprint attempt reaches the callback as progress,
                            // carrying the number of tries left.
                            callback.onProgress(leftTimes);
                        }
                    }

                    @Override
                    public void onSucceeded() {
                        if (callback != null) {
                            // onSuccess is sent before quickLogin starts, so the callback sees the
                            // fingerprint success ahead of any onComplete or onError from the
                            // presenter.
                            callback.onSuccess();
                        }
                        helper.quickLogin(funcid);
                    }
                };
                break;
            default:
                final TradeQuickLoginPresenter quickLoginHelper = new TradeEntryPresenter();
                quickLoginHelper.attachView(quickLoginView);
                authCallback = new AbstractAuthCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAuthFailed(int leftTimes) {
                        if (callback != null) {
                            callback.onProgress(leftTimes);
                        }
                    }

                    @Override
                    public void onSucceeded() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        quickLoginHelper.quickLogin(funcid);
                    }
                };
                break;
        }


        FingerprintDialog dialog = new FingerprintDialog(
                activity, false);
        dialog.setAuthListener(authCallback).setRightClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // This writes into the caller's bundle, so a later navigate with the same bundle
                // for a logged-out id goes to normal login. The flag also travels in the intent
                // extras, and navigate is not called again.
                bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
                if (navigateOnSuccess) {
                    startFrameActivity(type, activity, bundle);
                } else {
                    startLoginActivity(type, activity, bundle);
                }
            }
        }).setRightText(activity.getResources().getString(R.string.gesture_switch_to_pwd)).show();
    }

    /**
     * Copies the bundle into the intent extras and picks the login screen by type. For A-share and
     * any other type, a uri string in the bundle becomes the intent data.
     */
    private static void startLoginActivity(final BussinessType type, final Activity activity, final Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }

        switch (type) {
            case BUSSINESS_TYPE_HK:
                intent.setClass(activity, HkTradeLoginActivity.class);
                break;
            case BUSSINESS_TYPE_USA:
                intent.setClass(activity, UsaTradeLoginActivity.class);
                break;
            default:
                intent.setClass(activity, TradeLoginActivity.class);
                if (data != null) {
                    String uri = data.getString("uri");
                    if (uri != null) {
                        intent.setData(Uri.parse(uri));
                    }
                    intent.putExtras(data);
                }
                break;
        }

        activity.startActivity(intent);
    }

    /**
     * Mirrors startLoginActivity for the frame activities. When data is null the intent carries no
     * extras and no data.
     */
    private static void startFrameActivity(final BussinessType type, final Activity activity, final Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }

        switch (type) {
            case BUSSINESS_TYPE_HK:
                intent.setClass(activity, HkTradeFrameActivity.class);
                break;
            case BUSSINESS_TYPE_USA:
                intent.setClass(activity, UsaTradeFrameActivity.class);
                break;
            default:
                if (data != null) {
                    String uri = data.getString("uri");
                    if (uri != null) {
                        intent.setData(Uri.parse(uri));
                    }
                    intent.putExtras(data);
                }
                intent.setClass(activity, TradeFrameActivity.class);
                break;
        }
        activity.startActivity(intent);
    }
}
