/*
 * Runs a one-tap phone-number check through one of three carrier SDKs, chosen from the SIM
 * operator code, and hands each outcome to subclass hooks. startVerify clears the credentials,
 * shows a progress dialog, registers on the default EventBus and starts one branch. Each branch
 * gets a token or code from its SDK and passes it to VerifyPhoneApi. KaihuEvent posts are handled
 * in onEvent on the main thread, which calls the abstract hooks. Failures go to onVerifyError, and
 * release is the only place that unregisters from EventBus.
 */
package com.elveza.android.verifyphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.kaihu.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.config.AccountConfig;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.vellebex.android.socialsdk.SocialConfig;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.ToolUtils;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VerifyPhoneHelper {
    protected Activity activity;
    /**
     * Set by getOperatorType: 1, 2 and 3 select the Telecom, Mobile and Unicom branches, and 0
     * means unknown.
     */
    protected int operatorType;
    /**
     * Both are reset to empty on each startVerify. The Mobile and Unicom branches fill only
     * accessCode, so authCode stays empty there.
     */
    protected String accessCode, authCode;
    /**
     * Built lazily by showProgress and set back to null by dismissProgress, so each run gets a new
     * dialog.
     */
    private Dialog progressDialog;

    public VerifyPhoneHelper(Activity activity) {
        this.activity = activity;
    }

    public void startVerify() {
        accessCode = "";
        authCode = "";
        operatorType = getOperatorType();
        // This exits before the dialog is shown and before EventBus registration, and passes true
        // so the subclass can fall back to manual verification.
        if (!NetworkUtil.isConnectedWithAppContext() || operatorType == 0) {
            onVerifyError("\u8fd0\u8425\u5546\u672a\u77e5", true);
            return;
        }
        showProgress();
        // 一键登录通知
        EventBus.getDefault().register(this);
        switch (operatorType) {
            case 1:
                startTelecomVerify();
                break;
            case 2:
                startMobileVerify();
                break;
            case 3:
                startUnicomVerify();
                break;
            // Any other nonzero code starts no SDK call, and the dialog stays up until release or
            // dismissProgress.
            default:
                break;
        }
    }

    /**
     * Initialises CtAuth with the first key pair and pre-logs in with a 1500 ms connect timeout, a
     * 1500 ms read timeout and a 3000 ms server timeout. The auth page opens only when the result
     * is 0 and data.operatorType trims to "CT".
     */
    private void startTelecomVerify() {
        if (StringUtil.isBlank(SocialConfig.extraKeyOne)) {
            onVerifyError("\u7535\u4fe1APPID\u4e3a\u7a7a", true);
            return;
        }
        CtAuth.getInstance().init(AppContextHolder.getContext(), SocialConfig.extraKeyOne,
                SocialConfig.extraValueOne, false);
        // 接口超时时间：timeoutConnection表示连接超时，timeoutSocket表示读取超时，timeoutServer表示服务器处理超时，单位为毫秒
        CtSetting ctSetting = new CtSetting(1500, 1500, 3000);
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String s) {
                // The flag stays false on a parse failure, a missing field or a nonzero result, so
                // every such case ends in the error branch instead of throwing out of the
                // callback.
                boolean isSupportCTProxy = false;
                try {
                    TradeLog.logDebug("VerifyPhoneHelper", "login: CTAuth requestPreLogin:" + s);
                    final JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 0) {
                        JSONObject data = json.getJSONObject("data");
                        String operator = data.getString("operatorType").trim();
                        if (operator.equals("CT")) {
                            isSupportCTProxy = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSupportCTProxy) {
                    openTelecomAuthPage();
                } else {
                    onVerifyError("\u7535\u4fe1\u9a8c\u8bc1\u5931\u8d25", true);
                }
            }
        });
    }

    /**
     * 打开电信验证页面
     */
    private void openTelecomAuthPage() {
        // Any exception from adding the listener, building the config or opening the page is
        // reported as a failure that asks for manual verification.
        try {
            // 注册生命周期监听器
            ActivityLifecycleManager.getInstance().addListener(createAuthSession());
            // 页面配置
            AuthPageConfig config = buildAuthPageConfig();
            // 发起授权登录
            CtAuth.getInstance().openAuthActivity(activity, config, new ResultListener() {
                @Override
                public void onResult(String s) {
                    try {
                        final JSONObject json = new JSONObject(s);
                        int result = json.getInt("result");
                        TradeLog.logDebug("VerifyPhoneHelper", "login: CTAuth openAuthActivity result:" + result);
                        // Only these three codes are told apart. 80200 closes the page and reports
                        // an error without the manual fallback, 80201 closes the page and calls
                        // the two hooks, and 0 carries the credentials. Every other code is a
                        // failure.
                        int resultCanceled = 80200;
                        int resultError = 80201;
                        int resultOK = 0;
                        if (result == resultCanceled) { // 授权页关闭事件回调
                            finishTelecomAuth();
                            onVerifyError("\u7535\u4fe1-\u7528\u6237\u5173\u95ed\u6388\u6743\u754c\u9762", false);
                        } else if (result == resultError) {
                            finishTelecomAuth();
                            onTelecomAuthFailed();
                            onTelecomAuthSuccess();
                        } else if (result == resultOK) {
                            onTelecomAuthCancelled();
                            JSONObject data = json.getJSONObject("data");
                            String accessCode = data.getString("accessCode");
                            String authCode = data.getString("authCode");
                            // The local names shadow the fields, so the outer instance is named
                            // explicitly to store the pair before it is reported.
                            VerifyPhoneHelper.this.accessCode = accessCode;
                            VerifyPhoneHelper.this.authCode = authCode;

                            reportCredentials(accessCode, authCode);
                        } else {
                            onVerifyError("\u7535\u4fe1\u624b\u673a\u53f7\u8ba4\u8bc1\u5931\u8d25", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onVerifyError("\u7535\u4fe1\u624b\u673a\u53f7\u8ba4\u8bc1\u5931\u8d25", true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onVerifyError("\u7535\u4fe1\u624b\u673a\u53f7\u8ba4\u8bc1\u5931\u8d25", true);
        }
        // This runs once openAuthActivity returns or throws, whatever the page result, so the
        // dialog is closed here and not in the callback.
        dismissProgress();
    }

    /**
     * Sends the Telecom pair together with the first app key. Subclasses may override it to send
     * the credentials elsewhere.
     */
    protected void reportCredentials(String accessCode, String authCode) {
        VerifyPhoneApi.getInstance()
                .requestAuthCode(SocialConfig.extraKeyOne, accessCode, authCode);
    }

    /**
     * 结束电信免密
     */
    protected void finishTelecomAuth() {
        // Removal calls createAuthSession again, so it matches the listener added in
        // openTelecomAuthPage only if that method returns the same instance each time.
        CtAuth.getInstance().finishAuthActivity();
        // 释放生命周期监听器
        ActivityLifecycleManager.getInstance().removeListener(createAuthSession());
    }

    /**
     * Requests a login token from AuthnHelper with the second key pair. A token counts only when
     * resultCode is 103000; it is then stored as accessCode and sent to requestCmToken.
     */
    protected void startMobileVerify() {
        if (StringUtil.isBlank(SocialConfig.extraKeyTwo)) {
            onVerifyError("\u79fb\u52a8APPID\u4e3a\u7a7a", true);
            return;
        }
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(AppContextHolder.getContext());
        mAuthnHelper.loginAuth(SocialConfig.extraKeyTwo, SocialConfig.extraValueTwo,
                new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                String token = null;
                try {
                    // optInt logs 0 when the code is missing. The getInt below throws in that
                    // case, which leaves token null and leads to the error branch.
                    TradeLog.logDebug("VerifyPhoneHelper", "login: CMAuth loginAuth resultCode:" + jsonObject.optInt("resultCode"));
                    final int code = jsonObject.getInt("resultCode");
                    if (code == 103000) { // 返回正确错误码
                        token = jsonObject.getString("token");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.isNotBlank(token)) {
                    accessCode = token;
                    VerifyPhoneApi.getInstance().requestCmToken(SocialConfig.extraKeyTwo,
                            token); //请求

                } else {
                    onVerifyError("\u79fb\u52a8\u83b7\u53d6token\u5931\u8d25", true);
                }
            }

        });
    }

    /**
     * Only a null or empty key is rejected here, while the other branches use isBlank.
     * UiOauthManager must be initialised with the third key pair before the code is fetched.
     */
    private void startUnicomVerify() {
        if (TextUtils.isEmpty(SocialConfig.extraKeyThree)) {
            onVerifyError("\u8054\u901aCU_KEY\u4e3a\u7a7a", true);
            return;
        }
        UiOauthManager.init(AppContextHolder.getContext(), SocialConfig.extraKeyThree,
                SocialConfig.extraValueThree);
        fetchUnicomAccessCode();
    }

    private void fetchUnicomAccessCode() {
        SDKManager.setUseCache(false);
        ToolUtils.clearCache(activity);
        // The value 10 is passed to getAuthoriseCode as it stands, and its unit is set by
        // OauthManager.
        int timeout = 10;
        OauthManager.getInstance(AppContextHolder.getContext())
                .getAuthoriseCode(timeout, new unicomCallBack());
    }

    /**
     * requestCode 0 is the only success, and resMsg must be JSON text. optString yields an empty
     * accessCode when the key is missing, and that empty value is still stored and sent to
     * requestApiAuth.
     */
    private class unicomCallBack implements CallBack<Object> {
        @Override
        public void onSuccess(int requestCode, String reqDes, int resCode, Object resMsg,
                              String extra) {
            if (requestCode == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(resMsg.toString());
                    String accessCode = jsonObject.optString("accessCode");
                    TradeLog.logDebug("VerifyPhoneHelper", "accessCode received:" + !TextUtils.isEmpty(accessCode));
                    VerifyPhoneHelper.this.accessCode = accessCode;
                    VerifyPhoneApi.getInstance().requestApiAuth(SocialConfig.extraKeyThree,
                            accessCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onVerifyError("\u8054\u901a\u83b7\u53d6accessCode\u5931\u8d25", true);
                }
            } else {
                onVerifyError("\u8054\u901a\u83b7\u53d6accessCode\u5931\u8d25", true);
            }
        }

        @Override
        public void onFailed(int requestCode, int resCode, String resMsg) {
            onVerifyError("\u8054\u901a\u83b7\u53d6accessCode\u5931\u8d25", true);
        }
    }

    /**
     * Types 40001 and 40002 close the dialog. On status 0 with an ext map holding enmobile, they
     * call onOperatorVerifyRequired with operator 2 or 3 respectively. A missing map or key, or a
     * nonzero status, fails with the manual fallback. Type 40003 goes to onServerEvent, and other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KaihuEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 40001 || event.type == 40002) {
            dismissProgress();
            if (event.status == 0) {
                // This is an unchecked cast, so ext must hold String values. mobile may be null
                // when only enmobile is present.
                Map<String, String> extData = (Map<String, String>) event.ext;
                if (extData != null && extData.containsKey("enmobile")) {
                    String enmobile = extData.get("enmobile");
                    String mobile = extData.get("mobile");
                    int type;
                    if (event.type == 40002) { // 联通
                        type = 3;
                    } else {
                        type = 2;
                    }
                    onOperatorVerifyRequired(mobile, enmobile, type);
                } else {
                    onVerifyError(activity.getString(R.string.trade_verify_tips_verify_phone_fail), true);
                }
            } else {
                onVerifyError(activity.getString(R.string.trade_verify_tips_verify_phone_fail), true);
            }
        } else if (event.type == 40003) {
            onServerEvent(event);
        }
    }

    protected abstract void onServerEvent(KaihuEvent event);

    protected abstract void onOperatorVerifyRequired(String mobile, String enmobile, int type);

    protected abstract void onTelecomAuthSuccess();

    protected abstract void onTelecomAuthCancelled();

    /**
     * Called once when the page opens and again in finishTelecomAuth, so both calls must yield the
     * same listener.
     */
    protected abstract ActivityLifecycleManager.ActivityStateListener createAuthSession();

    /**
     * The base version only closes the dialog, so an override that skips super leaves the dialog
     * open.
     */
    protected void onVerifyError(String message, boolean shouldVerifyManually) {
        dismissProgress();
    }

    /**
     * The isRegistered check lets release run after an early exit from startVerify, or more than
     * once.
     */
    protected void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissProgress();
    }

    /**
     * Looks up the SIM's MCC+MNC code in assistanceConfig. A missing service or any exception
     * gives 0, which startVerify treats as an unknown operator.
     */
    private int getOperatorType() {
        try {
            TelephonyManager telManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String operator = telManager.getSimOperator();
                int result;
                TradeLog.logInfo("VerifyPhoneHelper", "login: simOperator:" + operator);
                result = AccountConfig.assistanceConfig.get().getAssistanceType(operator);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected abstract AuthPageConfig buildAuthPageConfig();

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.PopDialogStyle);
            progressDialog.setContentView(R.layout.dialog_progress_layout);
            progressDialog.setCanceledOnTouchOutside(true);
            if (progressDialog.getWindow() != null) {
                WindowManager.LayoutParams params =
                        progressDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                progressDialog.getWindow().setAttributes(params);
            }
        }
        // The dialog is shown only while the activity is alive and the dialog is not already
        // visible, so repeated calls don't stack dialogs.
        if (activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            DialogUtils.showDialogSafely(activity, progressDialog);
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            DialogUtils.dismissDialog(progressDialog);
            // Clearing the field makes repeated dismiss calls no-ops and makes the next
            // showProgress build a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Called from the 80201 branch after finishTelecomAuth.
     */
    protected abstract void onTelecomAuthFailed();

}
