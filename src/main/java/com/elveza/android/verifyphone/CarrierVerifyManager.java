/*
 * Runs operator one-tap phone verification on top of VerifyPhoneHelper and reports the outcome
 * through CarrierVerifyCallback. startVerify resets per-run state and delegates to the parent.
 * When operatorType is 1 it also creates a KaihuHomeHelper. On the mobile path, startMobileVerify
 * fetches a phone number and then onOperatorVerifyRequired type 2 exchanges it for a token. Type 3
 * asks OauthManager for an access code, and type 1 reports the parent's accessCode and authCode
 * directly. Failures go through onVerifyError, which notifies the callback and tears everything
 * down with startTelecomVerify.
 */
package com.elveza.android.verifyphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.RequiresApi;
import android.view.View;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuHomeHelper;
import com.elveza.android.kaihu.data.VerifyPhoneDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.vellebex.android.socialsdk.SocialConfig;
import com.sdk.base.api.CallBack;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 完整的运营商一键认证过程
 */
public class CarrierVerifyManager extends VerifyPhoneHelper {

    /**
     * Each use checks this for null first, so a null callback silently drops results.
     */
    private CarrierVerifyCallback callback;
    /**
     * Holds the top activity captured by berlinCallback when it differs from the host activity. It
     * is passed to the helper and used as the window for the loading and failure dialogs, and it
     * is cleared on teardown.
     */
    private Activity currentActivity;
    /**
     * Created only when operatorType is 1; otherwise it stays null after startVerify.
     */
    private KaihuHomeHelper verifyHelper;
    /**
     * Created lazily by showLoading and dismissed in startTelecomVerify.
     */
    private VerifyPhoneDialog loadingHelper;

    /**
     * For types 2 and 3 the accessCode argument carries the token or access code and authCode is
     * empty. For type 1 both come from the parent's fields.
     */
    public interface CarrierVerifyCallback {

        /**
         * 成功
         *
         * @param type
         * @param telephone
         * @param enTelephone
         * @param accessCode
         * @param authCode
         */
        void onVerifySuccess(int type, String telephone, String enTelephone, String accessCode, String authCode);

        /**
         * 失败
         *
         * @param errorMsg
         * @param needSmsVerify
         */
        void onVerifyFailed(String errorMsg, boolean needSmsVerify);
    }

    public CarrierVerifyManager(Activity activity, CarrierVerifyCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void startVerify() {
        // Clearing these first keeps a previous run's activity, dialog or helper out of this one.
        // operatorType is checked only after super.startVerify returns.
        currentActivity = null;
        loadingHelper = null;
        verifyHelper = null;
        super.startVerify();
        if (operatorType == 1) {
            verifyHelper = new KaihuHomeHelper();
        }
    }

    @Override
    protected void onTelecomAuthSuccess() {
        Tracking.newEvent("kh.zb.yqtsjhyz", (View) null).send();
    }

    @Override
    protected void onTelecomAuthCancelled() {
        Tracking.newEvent("kh.zb.bjhmyjyz", (View) null).send();
    }

    @Override
    protected ActivityLifecycleManager.ActivityStateListener createAuthSession() {
        return berlinCallback;
    }

    @Override
    protected AuthPageConfig buildAuthPageConfig() {
        return VerifyPhoneUi.buildCuPageConfig();
    }

    @Override
    protected void reportCredentials(final String phone, final String enMobile) {
        // Ignores the phone and enMobile it receives and reports type 1 with empty strings.
        // onOperatorVerifyRequired then sends the parent's accessCode and authCode.
        onOperatorVerifyRequired("", "", 1);
    }

    @Override
    protected void startMobileVerify() {
        // A blank SocialConfig.extraKeyTwo aborts before any AuthnHelper call and asks for SMS verification.
        if (StringUtil.isBlank(SocialConfig.extraKeyTwo)) {
            onVerifyError("移动APPID为空", true);
            return;
        }
        AuthnHelper authnHelper = AuthnHelper.getInstance(AppContextHolder.getContext());
        authnHelper.setOverTime(2000);
        authnHelper.getPhoneInfo(SocialConfig.extraKeyTwo, SocialConfig.extraValueTwo, new TokenListener() {
            @Override
            @RequiresApi(api = 17)
            public void onGetTokenComplete(JSONObject jsonObject) {
                String phone = "";
                try {
                    TradeLog.logInfo("KaihuVerifyPhoneManager", "login: CMAuth requestPreLogin:" + jsonObject.toString());
                    // Only result code 103000 yields a number. Any other code, or a missing key
                    // caught as JSONException, leaves phone empty and leads to the SMS-fallback
                    // error below.
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 103000) {
                        phone = jsonObject.getString("securityphone");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (StringUtil.isNotBlank(phone)) {
                    onOperatorVerifyRequired(phone, "", 2);
                } else {
                    onVerifyError("移动获取本机号码失败", true);
                }

            }
        });
    }

    @Override
    protected void onOperatorVerifyRequired(final String securityPhone, final String enTelephone, final int type) {
        // type selects the flow: 1 reports stored credentials at once, 2 requests a mobile token,
        // 3 requests an access code. Any other value reports neither success nor failure.
        if (type == 1) {
            // 直接上报已获取的认证信息
            if (null != callback) {
                callback.onVerifySuccess(type, securityPhone, enTelephone, accessCode, authCode);
            }
        } else if (type == 2) {
            // 获取移动token
            AuthnHelper authnHelper = AuthnHelper.getInstance(AppContextHolder.getContext());
            authnHelper.loginAuth(SocialConfig.extraKeyTwo, SocialConfig.extraValueTwo, new TokenListener() {

                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    // Stays null unless resultCode is 103000 and the token key is present. The
                    // broad catch means any parse problem also ends in onVerifyError.
                    String token = null;
                    try {
                        TradeLog.logDebug("KaihuVerifyPhoneManager", "login: CMAuth loginAuth resultCode:" + jsonObject.optInt("resultCode"));
                        int resultCode = jsonObject.getInt("resultCode");
                        if (resultCode == 103000) {
                            token = jsonObject.getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isNotBlank(token)) {
                        if (null != callback) {
                            callback.onVerifySuccess(type, securityPhone, enTelephone, token, "");
                        }
                    } else {
                        onVerifyError("移动获取token失败", true);
                    }
                    dismissProgress();
                }
            });
        } else if (type == 3) {
            // Progress is shown only for type 3; it is hidden after both outcomes of onSuccess and
            // in onFailed.
            showProgress();
            // 联通号码认证方式
            OauthManager.getInstance(AppContextHolder.getContext()).getAuthoriseCode(10,
                    new CallBack<Object>() {
                        @Override
                        public void onSuccess(int code, String message, int seq, Object object, String extra) {
                            // Code 0 is the only success. optString returns an empty string for a
                            // missing accessCode, and that empty value is still passed to the
                            // callback.
                            if (code == 0) {
                                try {
                                    JSONObject jsonObject2 = new JSONObject(object
                                            .toString());
                                    String accessCode = jsonObject2
                                            .optString("accessCode");
                                    // Logs only whether an access code exists, never its value.
                                    TradeLog.logDebug("KaihuVerifyPhoneManager",
                                            "accessCode=" + (StringUtil.isBlank(accessCode) ? "" : "***"));

                                    if (null != callback) {
                                        callback.onVerifySuccess(type, securityPhone, enTelephone, accessCode, "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onVerifyError("联通获取accessCode失败", true);
                                }
                            } else {
                                onVerifyError("联通获取accessCode失败", true);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFailed(int code, int seq, String message) {
                            dismissProgress();
                            onVerifyError("联通获取accessCode失败", true);
                        }
                    });
        }
    }

    @Override
    protected void onVerifyError(final String errorMsg, boolean needSmsVerify) {
        // Order matters: the parent handles the error first, then the callback is told, then
        // startTelecomVerify tears everything down.
        super.onVerifyError(errorMsg, needSmsVerify);
        if (null != callback) {
            callback.onVerifyFailed(errorMsg, needSmsVerify);
        }
        startTelecomVerify();
    }

    @Override
    protected void onTelecomAuthFailed() {
        // Reports the user's SMS choice as a failure with needSmsVerify true. It then tears down
        // like onVerifyError but without the parent's error handling.
        if (null != callback) {
            callback.onVerifyFailed("点击了短信验证", true);
        }
        startTelecomVerify();
    }

    /**
     * Starts nothing despite the name. It ends the auth page, releases the parent's resources,
     * destroys the helper, forgets the captured activity and dismisses the loading dialog; the
     * helper and dialog steps are null-guarded.
     */
    public void startTelecomVerify() {
        finishTelecomAuth();
        release();
        if (null != verifyHelper) {
            verifyHelper.onDestroy();
        }
        currentActivity = null;
        if (null != loadingHelper) {
            loadingHelper.dismiss();
        }
    }

    /**
     * Acts on activity resumes. When the top activity is not the host and its local class name
     * ends with AuthActivity's class name, it restyles that page and hooks the close and helper
     * clicks. It then initialises the helper with both activities and checks the phone-state
     * permission, closing the auth page if that permission is denied.
     */
    private final ActivityLifecycleManager.ActivityStateListener berlinCallback = new ActivityLifecycleManager.ActivityStateAdapter() {

        @Override
        public void onResumed() {
            Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (null == topActivity) {
                return;
            }
            // Resuming the host itself is ignored, so currentActivity only ever holds some other
            // activity.
            if (null != activity && activity == topActivity) {
                return;
            }
            currentActivity = topActivity;
            if (topActivity.getLocalClassName().endsWith(AuthActivity.class.getName())) {
                VerifyPhoneUi.styleCuAuthPage(topActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 不允许快速点击
                        ViewClickUtil.disableClickTemporarily(view, 1000);
                        // Closes the auth page before reporting, and finishes the host activity
                        // only after onVerifyError has already torn down.
                        finishTelecomAuth();
                        onVerifyError("用户关闭授权页面", true);
                        if (null != activity) {
                            activity.finish();
                        }
                    }
                }, verifyHelper.getClickListener());
                verifyHelper.init(activity, currentActivity);
                // 确保申请了READ_PHONE_STATE权限
                PrivacyChecker.check(topActivity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
                    @Override
                    public void onResult(boolean hasAuth) {
                        if (hasAuth) {
                            return;
                        }
                        finishTelecomAuth();
                    }
                });
            }
        }
    };

    /**
     * Shows or hides the verifying state on currentActivity, creating the dialog on first use.
     */
    public void showLoading(boolean isShow) {
        if (null == loadingHelper) {
            loadingHelper = new VerifyPhoneDialog();
        }
        loadingHelper.showVerifying(currentActivity, isShow);
        if (isShow) {
            loadingHelper.dismiss();
        }
    }

    public void openTelecomAuthPage() {

        // The dialog's only button records a tracking event and tears the flow down. It cannot be
        // cancelled by touching outside and is shown only while currentActivity exists and is not
        // finishing.
        Dialog failToastDialog = DialogUtils.createMessageDialog(currentActivity,
                "",
                StringResUtil.getString(R.string.trade_verify_toast_verify_phone_fail),
                StringResUtil.getString(R.string.dialog_btn_qa_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        Tracking.newEvent("kh.yjyzsbdc.qd", (View) null).send();
                        startTelecomVerify();
                    }
                });
        failToastDialog.setCanceledOnTouchOutside(false);
        if (null != currentActivity && !currentActivity.isFinishing()) {
            DialogUtils.showDialogSafely(currentActivity, failToastDialog);
        }
    }

    @Override
    public void onServerEvent(KaihuEvent event) {

    }
}
