/*
 * Runs one-tap "assistance" login or phone binding through one of three operator SDKs, chosen from
 * the SIM operator, and falls back to the native passport page when any step fails.
 * startAssistanceLogin checks the network, the assistance type and the top activity, then starts a
 * pre-login for CT, CM or CU. A CT or CU pre-login success opens that SDK's own auth page, while a
 * CM success hands off to CMAssistanceActivity. All paths share the singleton
 * PassportLoginPresenter, whose login flag selects binding behaviour (true) or login behaviour
 * (false). activityCallback is added just before a CT or CU auth page opens and removed by
 * finishCtAuth, finishCuAuth or a handled error, so the SDK page is wired up only while it is
 * live.
 */
package com.elveza.android.account.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.activity.CMAssistanceActivity;
import com.elveza.android.account.image.AccountPageStyler;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.vellebex.android.socialsdk.SocialConfig;
import com.elveza.config.AccountConfig;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.UiConfig;
import com.sdk.mobile.manager.login.cucc.OauthActivity;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceLoginManager {

    private final static String TAG = "AssistanceLoginManager";

    /**
     * Values returned by currentAssistanceType and switched on in startAssistanceLogin; NORMAL
     * means no assistance login is possible and leads straight to the native page.
     */
    public final static int NORMAL = 0;
    public final static int CT_ASSISTANCE_LOGIN = 1;
    public final static int CM_ASSISTANCE_LOGIN = 2;
    public final static int CU_ASSISTANCE_LOGIN = 3;

    private PassportLoginPresenter presenter;
    /**
     * Decides how failures and closes end: the fail hint gets !firstPage, and a closed auth page
     * in login mode is released quietly when true but reopens the native page when false. Example:
     * firstPage false, user closes the CT page, so finishCtAuth(false, true) runs and
     * startPassportNativePage follows.
     */
    private boolean firstPage;
    /**
     * Started by startPassportNativePage in login mode; when it is null that fallback returns
     * without releasing or opening anything.
     */
    private Intent loginIntent;

    /**
     * Called on every activity resume while registered, and acts only when the new top activity is
     * the CT AuthActivity or CU OauthActivity opened by the SDK, which this class cannot configure
     * before launch.
     */
    private final ActivityLifecycleManager.ActivityStateListener activityCallback = new ActivityLifecycleManager.ActivityStateAdapter() {
        @Override
        public void onResumed() {
            if (presenter == null) {
                return;
            }

            final Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (topActivity == null) {
                return;
            }

            final Activity lastActivity = presenter.getTopActivity();
            // registerActivity below makes the SDK page the presenter's top activity, so later
            // resumes of the same page stop here and beginLogin and the skin are not applied
            // twice.
            if (lastActivity != null && lastActivity == topActivity) {
                return;
            }

            final String localClassName = topActivity.getLocalClassName();
            // Matches by class-name suffix because the activity instance belongs to the SDK; any
            // other resumed activity is ignored.
            boolean isCtActivity = localClassName.endsWith(AuthActivity.class.getName());
            boolean isCuActivity = localClassName.endsWith(OauthActivity.class.getName());
            if (isCtActivity || isCuActivity) {

                PassportLoginPresenter.trackEffect(topActivity, presenter.getLoginFlag());

                View.OnClickListener onBackClickListener = null;
                View.OnClickListener onSkipClickListener = null;
                // The back button listener exists only in binding mode; in login mode null is
                // handed to the styler.
                if (presenter.getLoginFlag()) {
                    onBackClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //防止快速点击
                            ViewClickUtil.disableClickTemporarily(v, 1000);
                            //跟踪点击事件
                            Tracking.trackEventWithType("yjbd.return", "click");

                            PassportLoginPresenter.releaseLogin(false, true, null, "AssistanceLoginManager-backListener");
                        }
                    };
                }

                // Skip is offered only when binding and the binding is not mandatory.
                if (presenter.getLoginFlag() && !presenter.needPhoneBind) {
                    onSkipClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checks the flag and bindContext at click time, since both are
                            // presenter state that can change after the page was set up.
                            if ((!presenter.getLoginFlag()) || StringUtil.isBlank(presenter.bindContext)) {
                                return;
                            }
                            //防止快速点击
                            ViewClickUtil.disableClickTemporarily(v, 1000);
                            //跟踪点击事件
                            Tracking.trackEventWithType("yjbd.skip", "click");

                            presenter.requestUserInfo();
                        }
                    };
                }

                //注册当前Activity
                presenter.registerActivity(topActivity, true);

                // Only isLoggedIn, checkInput and showLoginError act on the result; each closes
                // the SDK page or routes elsewhere and returns true, and showLoginError returns
                // false for codes it leaves alone.
                presenter.beginLogin(new AccountActionView() {
                    @Override
                    public boolean handleResponse(AccountEvent event) {
                        return false;
                    }

                    @Override
                    public boolean isLoggedIn() {
                        if (presenter.getLoginFlag()) {
                            // SdkType and PhoneType are both reported as 3 for the CT page and 2
                            // for the CU page; the status key is BoundStatus when binding and
                            // LoginStatus when logging in.
                            PassportLoginPresenter.trackEventWithParams("yjdl.login", "BoundStatus", true, "SdkType", (isCtActivity ? 3 : 2), "PhoneType", (isCtActivity ? 3 : 2));
                        } else {
                            PassportLoginPresenter.trackEventWithParams("yjdl.login", "LoginStatus", true, "SdkType", (isCtActivity ? 3 : 2), "PhoneType", (isCtActivity ? 3 : 2));
                        }
                        if (isCtActivity) {
                            // noHint true and toUse false: the SDK page closes and releaseLogin
                            // runs without a hint and without reopening the native page.
                            finishCtAuth(true, false);
                        } else {
                            finishCuAuth(true, null, false);
                        }
                        return true;
                    }

                    @Override
                    public boolean checkInput(final String code, final int dataSource) {
                        // Here the incoming code serves as the error text; a blank code becomes
                        // the network error hint string.
                        if (presenter.getLoginFlag()) {
                            PassportLoginPresenter.trackEventWithParams("yjdl.login", "BoundStatus", false, "SdkType", (isCtActivity ? 3 : 2), "PhoneType", (isCtActivity ? 3 : 2));
                        } else {
                            PassportLoginPresenter.trackEventWithParams("yjdl.login", "LoginStatus", false, "SdkType", (isCtActivity ? 3 : 2), "PhoneType", (isCtActivity ? 3 : 2));
                        }

                        // During an in-flight binding request the listener is dropped first, so
                        // closing pages cannot rerun setup, and the error is stored on the
                        // presenter before releasing. Otherwise the fail hint is shown, login is
                        // released with the SDK activity, and the SDK page closes with the native
                        // page opened.
                        if (presenter.getLoginFlag() && presenter.isRequesting) {
                            ActivityLifecycleManager.getInstance().removeListener(activityCallback);
                            presenter.bindErrorMessage = (StringUtil.isBlank(code) ? StringResUtil.getString3(R.string.network_error_hint) : code);
                            PassportLoginPresenter.releaseLogin(false, true, null, "dealOnGetDataFail");
                        } else {
                            PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, true);
                            PassportLoginPresenter.releaseLogin(false, false, topActivity, "dealOnGetDataFail");
                            if (isCtActivity) {
                                finishCtAuth(false, true);
                            } else {
                                finishCuAuth(false, null, true);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean showLoginError(String userId, String code, String[] s) {
                        // Only in binding mode and only for codes accepted by isCode42Or97; the
                        // listener is removed before routing to the bind-phone error page.
                        if (presenter.getLoginFlag() && AccountLoginHelper.isCode42Or97(code)) {
                            ActivityLifecycleManager.getInstance().removeListener(activityCallback);
                            presenter.gotoBindPhoneError(code, userId, s, true, topActivity);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void setButtonsEnabled(boolean success, boolean enabled) {
                    }

                    @Override
                    public void onRefresh() {
                        //do nothing
                    }
                });

                // Both stylers receive the same listeners, either of which may be null depending
                // on mode.
                if (isCtActivity) {
                    //设置样式
                    AccountPageStyler.applyLoginPageSkin(topActivity, presenter, onBackClickListener, onSkipClickListener);
                } else {
                    //设置自定义视图
                    AccountPageStyler.applyOauthPageSkin(topActivity, presenter, onBackClickListener, onSkipClickListener);
                }

                // Once privacyLevel is true the lighter PARTIAL_NORMAL_NONE level is checked; it
                // is switched to true below as soon as privacy is found agreed.
                PrivacyLevel level;
                if (AccountConfig.privacyLevel.get()) {
                    level = PrivacyLevel.PARTIAL_NORMAL_NONE;
                } else {
                    level = PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE;
                }

                PrivacyChecker.checkPrivacy(topActivity, level, false, new PrivacyChecker.PrivacyResultCallback() {
                    @Override
                    public void onResult(boolean res) {
                        final boolean privacyAgreed = PrivacyManager.getInstance().isPrivacyAgreed();
                        if (privacyAgreed && !AccountConfig.privacyLevel.get()) {
                            AccountConfig.privacyLevel.update(true);
                        }

                        // The SDK page is closed quietly only when the check fails and privacy is
                        // still not agreed; a failed check after agreement leaves the page open.
                        if (!res && !privacyAgreed) {
                            if (isCtActivity) {
                                finishCtAuth(true, false);
                            } else {
                                finishCuAuth(true, null, false);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns NORMAL when the main switch is off; otherwise the SIM operator string is mapped by
     * the assistance config, and any exception while reading or mapping it also yields NORMAL.
     */
    public static int currentAssistanceType() {
        if (!AccountConfig.assistanceConfig.get().isMainSwitch()) {
            return NORMAL;
        }

        try {
            String simOperator = ((TelephonyManager) (AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE))).getSimOperator();
            Logger3.log(TAG, "login: simOperator:" + simOperator);
            return AccountConfig.assistanceConfig.get().getAssistanceType(simOperator);
        } catch (Exception e) {
            return NORMAL;
        }
    }


    /**
     * Sets the login flag on the shared presenter singleton at construction, before
     * startAssistanceLogin runs, so all later presenter calls see this mode.
     */
    public AssistanceLoginManager(boolean loginFlag, Intent loginIntent, boolean firstPage) {
        this.presenter = PassportLoginPresenter.getInstance();
        this.presenter.setLoginFlag(loginFlag);
        this.loginIntent = loginIntent;
        this.firstPage = firstPage;
    }

    /**
     * Runs three guards in order (network, assistance type, a live top activity); each failure
     * shows the fail hint and opens the native page.
     */
    public void startAssistanceLogin() {
        boolean isNetworkAvailable = NetworkUtil.isConnectedWithAppContext();
        if (!isNetworkAvailable) {
            //无网络直接跳转到普通登录页
            PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
            startPassportNativePage();
            return;
        }

        int curAssistanceType = currentAssistanceType();
        if (curAssistanceType == NORMAL) {
            //不支持免密登录，直接跳转普通登录页
            PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
            startPassportNativePage();
            return;
        }

        Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            //获取不到topActivity，跳转普通登录页
            PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
            startPassportNativePage();
            return;
        }

        //解析Intent
        presenter.parseIntent(loginIntent);

        //注册当前Activity
        presenter.registerActivity(topActivity, false);

        // CT and CM show progress and start at once. CU needs READ_PHONE_STATE: binding mode only
        // checks the granted permission and otherwise falls back without asking, while login mode
        // runs the privacy check, which can end in a toast and the native page.
        switch (curAssistanceType) {
            case CT_ASSISTANCE_LOGIN:
                presenter.showProgress(StringResUtil.getString3(R.string.get_assistance_hint));
                startCtAuth();
                break;

            case CM_ASSISTANCE_LOGIN:
                presenter.showProgress(StringResUtil.getString3(R.string.get_assistance_hint));
                startCmAuth();
                break;

            case CU_ASSISTANCE_LOGIN:
                if (presenter.getLoginFlag()) {
                    boolean hasPhoneStatePermission = ContextCompat.checkSelfPermission(topActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    if (hasPhoneStatePermission) {
                        presenter.showProgress(StringResUtil.getString3(R.string.get_assistance_hint));
                        startCuAuth();
                    } else {
                        presenter.dismissProgress();
                        startPassportNativePage();
                    }
                } else {
                    PrivacyChecker.checkPrivacy(topActivity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
                        @Override
                        public void onResult(boolean res) {
                            if (presenter == null) {
                                return;
                            }

                            if (res) {
                                presenter.showProgress(StringResUtil.getString3(R.string.get_assistance_hint));
                                startCuAuth();
                            } else {
                                presenter.dismissProgress();
                                EMToast.show("此功能需要获取您设备信息权限，请尝试其他方式");
                                startPassportNativePage();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * In binding mode it releases and moves to the bind-phone flow. In login mode it releases and
     * starts loginIntent from the application context, or does nothing when the intent is null.
     */
    private void startPassportNativePage() {
        if (presenter.getLoginFlag()) {
            PassportLoginPresenter.releaseLogin(false, false, null, "startPassportNativePage");
            PassportLoginPresenter.gotoBindPhone();
        } else {
            if (loginIntent == null) {
                return;
            }

            PassportLoginPresenter.releaseLogin(false, false, null, "startPassportNativePage");
            AppContextHolder.getAppContext().startActivity(loginIntent);
        }
    }

    /**
     * When SocialConfig.extraKeyOne is blank, the CT SDK is never initialised and the native page opens instead.
     */
    public void startCtAuth() {
        if (StringUtil.isBlank(SocialConfig.extraKeyOne)) {
            startPassportNativePage();
            return;
        }

        // The SDK is initialised with the key and value on every call, before requestPreLogin.
        CtAuth.getInstance().init(AppContextHolder.getAppContext(), SocialConfig.extraKeyOne, SocialConfig.extraValueOne, true);

        CtSetting setting = new CtSetting(1500, 1500, 3000);
        CtAuth.getInstance().requestPreLogin(setting, new ResultListener() {
            @Override
            public void onResult(String result) {
                // ctOperator stays false on a parse error, a non-zero result or an operatorType
                // other than "CT" after trimming. All of these reach the fallback; an exception
                // before dismissProgress also leaves the progress shown.
                boolean ctOperator = false;
                try {

                    if (presenter == null) {
                        return;
                    }

                    Logger3.log(TAG, "login: CTAuth requestPreLogin:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String operatorType = dataObject.getString("operatorType");
                        if (operatorType.trim().equals("CT")) {
                            ctOperator = true;
                        }
                    }
                    presenter.dismissProgress();
                } catch (Exception e) {

                }

                // If the login was released while the pre-login ran, the late result is dropped.
                if (PassportLoginPresenter.isLoginProcessing() == false) {
                    return;
                }

                if (ctOperator) {
                    openCtAuthActivity();
                } else {
                    //免密登录失败提示
                    PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
                    startPassportNativePage();
                }
            }
        });
    }

    public void openCtAuthActivity() {
        // Added before opening, so the resume of AuthActivity triggers the setup in
        // activityCallback.
        ActivityLifecycleManager.getInstance().addListener(activityCallback);

        // Prefers the presenter's registered activity and uses the application context when none
        // is registered.
        Context curContext = presenter.getTopActivity();
        if (curContext == null) {
            curContext = AppContextHolder.getAppContext();
        }

        // When this SDK check returns true the auth page is not opened and the same fallback as an
        // open failure runs.
        if (cn.com.chinatelecom.account.api.b_2.a(curContext)) {
            fallbackFromCtAuth();
            return;
        }

        try {
            AuthPageConfig authConfig = AccountPageStyler.buildAuthPageConfig();
            CtAuth.getInstance().openAuthActivity(curContext, authConfig, new ResultListener() {

                @Override
                public void onResult(String result) {
                    // The result is classified by code: 80200 sets dealError, 80201 sets
                    // switchLogin, 0 reads both codes. A parse failure leaves all unset and ends
                    // in the final else branch.
                    boolean dealError = false;
                    boolean switchLogin = false;

                    String accessCode = null;
                    String authCode = null;

                    try {
                        Logger3.log(TAG, "login: CTAuth openAuthActivity:" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("result");
                        if (resultCode == 80200) {
                            //用户取消登录
                            dealError = true;
                        } else if (resultCode == 80201) {
                            //用户切换登录方式
                            switchLogin = true;
                        } else if (resultCode == 0) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            accessCode = dataObject.getString("accessCode");
                            authCode = dataObject.getString("authCode");
                        }
                    } catch (Exception e) {
                    }

                    if (StringUtil.isNotBlank(accessCode) && StringUtil.isNotBlank(authCode)) {
                        // The binding flow passes SocialConfig.extraKeyOne with both codes. The login flow marks
                        // loginType and sends the apiContext built by loginWithCTAssistance.
                        if (presenter.getLoginFlag()) {
                            presenter.requestBindPhone(SocialConfig.extraKeyOne, accessCode, authCode);
                        } else {
                            presenter.loginType = "assistance";

                            String bindContext = StringResUtil.getString3(R.string.get_user_info_hint);
                            presenter.startRequest(null, bindContext, AccountLoginApi.getInstance().loginWithCTAssistance(SocialConfig.extraKeyOne, accessCode, authCode).requestId);
                        }
                    } else if (dealError) {
                        // A close in binding mode ends the page and opens the bind-phone page when
                        // binding is optional, or releases with the second flag true when it is
                        // mandatory. A close in login mode is quiet on the first page and reopens
                        // the native page otherwise.
                        if (presenter.getLoginFlag()) {
                            if (!presenter.needPhoneBind) {
                                finishCtAuth(false, true);
                            } else {
                                PassportLoginPresenter.releaseLogin(false, true, null, "AuthPageConfig-isCloseAuthPage");
                            }
                        } else {
                            //跟踪点击事件
                            Tracking.trackEventWithType("yjdl.close", "click");

                            finishCtAuth(firstPage, !firstPage);
                        }
                    } else {

                        // Switching login methods is tracked only in login mode; this branch and
                        // any unrecognised or unparsable result close the page and open the native
                        // page.
                        if (switchLogin && !presenter.getLoginFlag()) {
                            //跟踪点击事件
                            Tracking.trackEventWithType("yjdl.otherlogin", "click");
                        }

                        finishCtAuth(false, true);
                    }

                }

            });
        } catch (Exception e) {
            fallbackFromCtAuth();
        }
    }

    /**
     * The listener is removed first so activities resuming during the close do not rerun setup.
     * The SDK is asked to finish its page and any AuthActivity is also finished through the
     * presenter. Because exceptions are swallowed, a failure partway through skips the native page
     * or the release.
     */
    private void finishCtAuth(boolean noHint, boolean toUse) {
        try {
            ActivityLifecycleManager.getInstance().removeListener(activityCallback);

            CtAuth.getInstance().finishAuthActivity();
            presenter.finishActivitiesByName(AuthActivity.class.getName(), true);

            if (toUse) {
                startPassportNativePage();
            } else {
                PassportLoginPresenter.releaseLogin(noHint, false, null, "quitCT");
            }
        } catch (Exception e) {

        }
    }

    private void fallbackFromCtAuth() {
        PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
        finishCtAuth(false, true);
    }

    /**
     * CM does a pre-login only; on success it launches its own activity instead of an SDK page, so
     * activityCallback is never registered for it.
     */
    public void startCmAuth() {
        if (StringUtil.isBlank(SocialConfig.extraKeyTwo)) {
            startPassportNativePage();
            return;
        }

        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(AppContextHolder.getAppContext());
        mAuthnHelper.setOverTime(2000L);
        mAuthnHelper.getPhoneInfo(SocialConfig.extraKeyTwo, SocialConfig.extraValueTwo, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (presenter == null) {
                    return;
                }

                // resultCode defaults to -1, and only 103000 reads securityphone and operatorType.
                // A JSONException leaves securityPhone null, which leads to the fallback, and
                // dismissProgress runs either way.
                int resultCode = -1;
                String securityPhone = null;
                String brand = null;
                try {
                    Logger3.log(TAG, "login: CMAuth requestPreLogin:" + jsonObject.toString());
                    resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 103000) {
                        securityPhone = jsonObject.getString("securityphone");
                        brand = jsonObject.getString("operatorType");
                    }
                } catch (JSONException e) {
                }
                presenter.dismissProgress();

                if (PassportLoginPresenter.isLoginProcessing() == false) {
                    return;
                }

                if (StringUtil.isNotBlank(securityPhone)) {
                    launchCmAssistance(securityPhone, brand);
                } else {
                    //免密登录失败提示
                    PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
                    startPassportNativePage();
                }
            }
        });
    }

    public void launchCmAssistance(String confusePhone, String brand) {
        // The login is released before the CM page starts, and the first-page flag, masked phone
        // and brand travel as extras. FLAG_ACTIVITY_NEW_TASK is set because the start uses the
        // application context.
        PassportLoginPresenter.releaseLogin(false, false, null, "assistanceCMForLogin");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FIRST_PAGE", firstPage);
        intent.putExtra("CONFUSE_PHONE", confusePhone);
        intent.putExtra("BRAND", brand);

        intent.setClass(AppContextHolder.getAppContext(), CMAssistanceActivity.class);
        AppContextHolder.getAppContext().startActivity(intent);
    }

    /**
     * An errCode of 0 in onSuccess opens the auth page; a non-zero errCode or onFailed dismisses
     * progress and falls back to the native page.
     */
    public void startCuAuth() {
        if (StringUtil.isBlank(SocialConfig.extraKeyThree)) {
            startPassportNativePage();
            return;
        }

        UiOauthManager.init(AppContextHolder.getAppContext(), SocialConfig.extraKeyThree, SocialConfig.extraValueThree);
        UiOauthManager.getInstance(AppContextHolder.getAppContext()).login(3, new CallBack() {
            @Override
            public void onSuccess(int errCode, String errMsg, int messageId, Object obj, String action) {
                if (presenter == null) {
                    return;
                }

                Logger3.log(TAG, "login: CUAuth login onSuccess:" + errMsg + " code:" + errCode);
                presenter.dismissProgress();

                // As in the CT path, a result that arrives after the login was released is
                // ignored.
                if (PassportLoginPresenter.isLoginProcessing() == false) {
                    return;
                }

                if (errCode == 0) {
                    //调起认证页
                    openCuAuthPage();
                } else {
                    //免密登录失败提示
                    PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
                    startPassportNativePage();
                }
            }

            @Override
            public void onFailed(int errCode, int messageId, String errMsg) {
                if (presenter == null) {
                    return;
                }

                Logger3.log(TAG, "login: CUAuth login onFailed:" + errMsg + " code:" + errCode);
                presenter.dismissProgress();
                //免密登录失败提示
                PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
                startPassportNativePage();
            }
        });
    }

    public void openCuAuthPage() {
        // Registered before the page opens so its resume is configured by activityCallback.
        ActivityLifecycleManager.getInstance().addListener(activityCallback);
        try {
            UiConfig uiConfig = AccountPageStyler.buildUiConfig();

            Context curContext = presenter.getTopActivity();
            if (curContext == null) {
                curContext = AppContextHolder.getAppContext();
            }

            // The other-login button tracks its event by mode and closes the SDK page through the
            // handler, then opens the native page.
            UiOauthManager.getInstance(curContext).setOtherLoginListener(new OnCustomViewListener() {
                @Override
                public void onClick(View view, UiHandler uiHandler) {
                    if (presenter.getLoginFlag()) {
                        //跟踪点击事件
                        Tracking.trackEventWithType("yjbd.otherphone", "click");
                    } else {
                        //跟踪点击事件
                        Tracking.trackEventWithType("yjdl.otherlogin", "click");
                    }

                    finishCuAuth(false, uiHandler, true);
                }
            });

            UiOauthManager.getInstance(curContext).openActivity(uiConfig, 1, new UiOauthListener() {
                @Override
                public void onSuccess(OauthResultMode result, UiHandler uiHandler) {
                    // Code 0 reads accessCode with optString, so a missing key leaves it blank,
                    // and status 101007 sets dealError. Any other result, including a parse
                    // failure, closes the page and opens the native page.
                    String accessCode = null;
                    boolean dealError = false;

                    try {
                        Logger3.log(TAG, "login: CUAuth openActivity onSuccess:" + (result != null ? result.toString() : null));
                        if (result.getCode() == 0) {
                            Object resObject = result.getObject();
                            JSONObject jsonObject = new JSONObject(resObject.toString());
                            accessCode = jsonObject.optString("accessCode");
                        } else if (result.getStatus() == 101007) {
                            dealError = true;
                        }

                    } catch (Exception e) {
                    }

                    if (StringUtil.isNotBlank(accessCode)) {
                        // On success the SDK page is only dismissed here; the listener stays
                        // registered and OauthActivity is not finished through finishCuAuth.
                        uiHandler.disMiss();

                        // The binding flow verifies the phone with SocialConfig.extraKeyThree. The login flow sends the
                        // apiContext built by loginWithCUAssistance.
                        if (presenter.getLoginFlag()) {
                            presenter.requestVerifyPhone(SocialConfig.extraKeyThree, accessCode);
                        } else {
                            presenter.loginType = "assistance";

                            String bindContext = StringResUtil.getString3(R.string.get_user_info_hint);
                            presenter.startRequest(null, bindContext, AccountLoginApi.getInstance().loginWithCUAssistance(SocialConfig.extraKeyThree, accessCode).requestId);
                        }
                    } else if (dealError) {
                        // Applies the same close rules as the CT page: binding optional or
                        // mandatory, then first page or not in login mode.
                        if (presenter.getLoginFlag()) {
                            if (!presenter.needPhoneBind) {
                                finishCuAuth(false, uiHandler, true);
                            } else {
                                PassportLoginPresenter.releaseLogin(false, true, null, "UiOauthManager-isCloseAuthPage");
                            }
                        } else {
                            //跟踪点击事件
                            Tracking.trackEventWithType("yjdl.close", "click");

                            finishCuAuth(firstPage, uiHandler, !firstPage);
                        }
                    } else {
                        finishCuAuth(false, uiHandler, true);
                    }
                }

                @Override
                public void onFailed(OauthResultMode result, UiHandler uiHandler) {
                    Logger3.log(TAG, "login: CUAuth openActivity onFailed:" + (result != null ? result.toString() : null));
                    //免密登录失败提示
                    PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
                    finishCuAuth(false, uiHandler, true);
                }
            });
        } catch (Exception e) {
            //免密登录失败提示
            PassportLoginPresenter.showAssistanceFailHint(presenter.getLoginFlag(), !firstPage, false);
            finishCuAuth(false, null, true);
        }
    }

    /**
     * The listener is removed, the handler is dismissed and finished when one is given, and any
     * OauthActivity is finished through the presenter. toUse then picks the native page or a
     * release with noHint. Unlike finishCtAuth it catches nothing, so exceptions reach the caller.
     */
    private void finishCuAuth(boolean noHint, UiHandler uiHandler, boolean toUse) {
        ActivityLifecycleManager.getInstance().removeListener(activityCallback);
        if (uiHandler != null) {
            uiHandler.disMiss();
            uiHandler.finish();
        }
        presenter.finishActivitiesByName(OauthActivity.class.getName(), true);

        if (toUse) {
            startPassportNativePage();
        } else {
            PassportLoginPresenter.releaseLogin(noHint, false, null, "quitCU");
        }
    }

}
