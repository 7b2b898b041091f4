/*
 * Runs one-tap phone authentication through the carrier SDK's AuthnHelper, in one of two modes
 * chosen by the shared PassportLoginPresenter singleton. When getLoginFlag() is true the page
 * binds the device number to an account; otherwise it logs in. onCreate reads the intent extras,
 * registers with the presenter and builds the views, then runs the privacy check. A tap on the
 * login button fetches a token, which goes to requestBindPhoneAuth in bind mode or to startRequest
 * in login mode. The AccountActionView methods below react to the request's outcome, and back,
 * close and fallback paths end in PassportLoginPresenter.releaseLogin.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.image.AccountPageStyler;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.vellebex.android.socialsdk.SocialConfig;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;

import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 中国移动认证登录
 */
public class CMAssistanceActivity extends BaseActivity implements View.OnClickListener, AccountActionView {
    private ImageView mLeftNavView;
    private ImageView mRightNavView;
    private TextView  mConfusePhoneTView;
    private TextView  mBrandTView;
    private View      mLoginLayout;
    private TextView  mLoginTView;
    private TextView  mOtherWayTView;

    private boolean firstPage;
    private String  confusePhone;
    private String  brand;

    /**
     * Shared singleton from getInstance(); this page reads its login flag, needPhoneBind and
     * isRequesting, and writes loginType and bindErrorMessage on it.
     */
    PassportLoginPresenter presenter;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The presenter must be fetched first because trackEffect, onSetStatusBar, initViews and
        // every click branch read its login flag.
        presenter = PassportLoginPresenter.getInstance();
        PassportLoginPresenter.trackEffect(this,presenter.getLoginFlag());
        setContentView(R.layout.account_activity_assistance);

        Intent intent = getIntent();
        // FIRST_PAGE defaults to true when the extra is absent; on close or back in login mode it
        // chooses which releaseLogin flag is set.
        firstPage = intent.getBooleanExtra("FIRST_PAGE", true);
        confusePhone = intent.getStringExtra("CONFUSE_PHONE");
        brand = intent.getStringExtra("BRAND");
        // A blank BRAND keeps the default label; otherwise the value is wrapped, e.g. "电信" becomes
        // "中国电信认证".
        if (StringUtil.isBlank(brand)) {
            brand = "中国移动认证";
        } else {
            brand = "中国" + brand + "认证";
        }

        presenter.registerActivity(this,true);
        presenter.beginLogin(this);
        initViews();
        // A true privacyLevel asks for PARTIAL_NORMAL_NONE, and a false one also requests
        // READ_PHONE_STATE.
        PrivacyChecker.handlePrivacyPermissionCheck(this,
                AccountConfig.privacyLevel.get() ? PrivacyLevel.PARTIAL_NORMAL_NONE
                        : PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // Once privacy is authorized, privacyLevel is set to true, so later pages
                        // use the lighter level; only a refused check with no prior authorization
                        // aborts the flow through releaseLogin.
                        boolean hadAuth = PrivacyManager.getInstance().isAuthorized();
                        if (hadAuth && !AccountConfig.privacyLevel.get()) AccountConfig.privacyLevel.update(true);
                        if (!result && !hadAuth) PassportLoginPresenter.releaseLogin(true,false,null,"PrivacyExecutor");
                    }
                });
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // Bind mode uses the account page skin for the status bar, and login mode uses the
        // presenter's own color.
        if (presenter.getLoginFlag()) {
            AccountPageStyler.applyStatusBarSkin(activity);
        } else {
            PassportLoginPresenter.setStatusBarColor(activity);
        }
    }

    private void initViews() {
        mLeftNavView = (ImageView) findViewById(R.id.iv_nav_left);
        mRightNavView = (ImageView) findViewById(R.id.iv_nav_right);
        mConfusePhoneTView = (TextView) findViewById(R.id.tv_confuse_phone);
        mBrandTView = (TextView) findViewById(R.id.tv_brand);
        mLoginLayout = findViewById(R.id.ll_login);
        mLoginTView = (TextView) findViewById(R.id.tv_login);
        mOtherWayTView = (TextView) findViewById(R.id.tv_other_way);

        //设置默认值
        mConfusePhoneTView.setText(confusePhone);
        mBrandTView.setText(brand);
        // Bind mode retitles the page, hides the logo, shows the bind hint, enlarges the masked
        // number and relabels both buttons; login mode keeps the layout's defaults.
        if (presenter.getLoginFlag()) {
            final boolean isBlackTheme = SkinManager.getSkinTheme() == SkinTheme.BLACK;
            findViewById(R.id.rl_navigation).setBackgroundColor(SkinColors.getSkinColor(isBlackTheme ? R.color.em_skin_color_6_3 : R.color.title_bar_bg));
            ((TextView) findViewById(R.id.tv_nav_title)).setText("绑定手机号");
            findViewById(R.id.iv_logo).setVisibility(View.GONE);
            findViewById(R.id.tv_em_bind_hint).setVisibility(View.VISIBLE);
            mConfusePhoneTView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mConfusePhoneTView.getLayoutParams();
            // getLayoutParams can be null before the view is attached, so a WRAP_CONTENT fallback
            // is built and then given the 60dp bottom margin.
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            params.bottomMargin = ScreenUtils.dpToPx(60.0F);
            mConfusePhoneTView.setLayoutParams(params);
            mLoginTView.setText("本机号码一键绑定");
            mOtherWayTView.setText("切换手机号");
            mRightNavView.setVisibility(View.INVISIBLE);
            // The skip link appears only when binding is optional (needPhoneBind false).
            if (!presenter.needPhoneBind) {
                findViewById(R.id.tv_nav_right).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_nav_right).setOnClickListener(this);
            }
            mLeftNavView.setOnClickListener(this);
        } else {
            // In login mode there is no back arrow; the right icon is the only close control.
            mLeftNavView.setVisibility(View.INVISIBLE);
            mRightNavView.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.tv_privacy_hint)).setText(presenter.getLoginFlag() ? "点击绑定，代表您已同意" : "登录注册代表您已同意");
        TextView privacyView = (TextView) findViewById(R.id.tv_privacy);
        // Each start/end pair brackets one phrase of the text: 0–4 "服务协议", 5–9 "隐私协议", 10–20
        // "中国移动认证服务条款"; changing the text means changing these offsets too.
        presenter.setLinkText(privacyView, "服务协议、隐私协议及中国移动认证服务条款",
                R.color.em_skin_color_23, 0, 4, AnnounceConfig.getServiceAgreementUrl(), 5, 9, AnnounceConfig.getPrivacyPolicyUrl(), 10, 20, AccountConfig.assistanceConfig.get().cmPrivacyUrl);


        //点击
        mLoginLayout.setOnClickListener(this);
        mOtherWayTView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_nav_left) {
            // The left arrow only gets a listener in bind mode, so the flag check keeps login mode
            // from releasing here.
            if (!presenter.getLoginFlag()) return;
            // A one-second click lock stops double taps from releasing the flow twice; the other
            // buttons use the same lock.
            ViewClickUtil.disableClickTemporarily(mLeftNavView, 1000);
            Tracking.trackEventWithType("yjbd.return", "click");
            PassportLoginPresenter.releaseLogin(false,true,null,"onClick-iv_nav_left");
        } else if (id == R.id.tv_nav_right) {
            ViewClickUtil.disableClickTemporarily(v, 1000);
            Tracking.trackEventWithType("yjbd.skip", "click");
            // Skipping binding fetches user info instead of releasing the flow.
            presenter.requestUserInfo();
        } else if (id == R.id.iv_nav_right) {
            if (presenter.getLoginFlag()) return;
            Tracking.trackEventWithType("yjdl.close", "click");
            // With firstPage true the first releaseLogin flag is set; otherwise the second is set,
            // so the two flags are always opposite.
            PassportLoginPresenter.releaseLogin(firstPage,!firstPage,null,"onClick-iv_nav_right");
        } else if (id == R.id.tv_other_way) {
            ViewClickUtil.disableClickTemporarily(mOtherWayTView, 1000);
            gotoOtherPage();
        } else if (id == R.id.ll_login) {
            ViewClickUtil.disableClickTemporarily(mLoginLayout, 1000);
            // The SDK answers asynchronously through the TokenListener, and the result is routed
            // by mode.
            AuthnHelper authHelper = AuthnHelper.getInstance(AppContextHolder.getContext());
            // 监听回调接口
            TokenListener listener = new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    String token = null;
                    try {
                        Logger3.info("CMAssistanceActivity", "login: CMAuth loginAuth:" + jsonObject.toString());
                        // Only resultCode 103000 leads to reading "token"; a missing key or bad
                        // JSON is swallowed and leaves token null, which falls through to the
                        // failure branch.
                        int returnCode = jsonObject.getInt("resultCode");
                        if (returnCode == 103000) { // 成功获取token
                            token = jsonObject.getString("token");
                        }
                    } catch (Exception e) {
                    }
                    if (StringUtil.isNotBlank(token)) {
                        // Bind mode sends the token straight to requestBindPhoneAuth; login mode
                        // tags loginType "assistance" and tracks the request by the requestId
                        // returned from loginWithCMAssistance.
                        if (presenter.getLoginFlag()) {
                            presenter.requestBindPhoneAuth(SocialConfig.extraKeyTwo, token);
                        } else {
                            presenter.loginType = "assistance";
                            String zh = StringResUtil.getString3(R.string.get_user_info_hint);
                            presenter.startRequest(CMAssistanceActivity.this,zh,AccountLoginApi.getInstance().loginWithCMAssistance(SocialConfig.extraKeyTwo, token).requestId);
                        }
                    } else {
                        // With no usable token the user sees a failure toast and is moved to the
                        // alternative flow.
                        EMToast.fastShow(R.string.assistance_fail_hint);
                        gotoOtherPage();
                    }
                }
            };
            authHelper.loginAuth(SocialConfig.extraKeyTwo, SocialConfig.extraValueTwo, listener);
        }
    }

    private void gotoOtherPage() {
        // Bind mode closes this page and opens manual phone binding; login mode releases with the
        // second flag set, returning to the other login page.
        if (presenter.getLoginFlag()) {
            Tracking.trackEventWithType("yjbd.otherphone", "click");
            //跳转到绑定手机界面，finish一键认证界面
            PassportLoginPresenter.releaseLogin(false, false, this,"gotoOtherPage");
            PassportLoginPresenter.gotoBindPhone();
        } else {
            Tracking.trackEventWithType("yjdl.otherlogin", "click");
            //返回一键登录界面
            PassportLoginPresenter.releaseLogin(false,true,null,"gotoOtherPage");
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses while finishing are consumed so they cannot trigger a second release.
        if (isFinishing()) return true;
        // Only the first back event is handled; repeats from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (presenter.getLoginFlag()) {
                // Optional binding goes on to manual binding, and required binding releases the
                // flow.
                if (!presenter.needPhoneBind) {
                    PassportLoginPresenter.releaseLogin(false, false, this, "onKeyDown");
                    PassportLoginPresenter.gotoBindPhone();
                } else {
                    PassportLoginPresenter.releaseLogin(false, true, null, "onKeyDown");
                }
            } else {
                PassportLoginPresenter.releaseLogin(firstPage, !firstPage, null, "onKeyDown");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean showLoginError(String title, String msg, String[] buttons) {
        // Only bind-mode errors that AccountLoginHelper.isCode42Or97 recognizes are handled here,
        // by handing them to gotoBindPhoneError; every other error returns false.
        if (presenter.getLoginFlag() && AccountLoginHelper.isCode42Or97(msg)) {
            presenter.gotoBindPhoneError(msg,title,buttons,true,this);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        //don't implement
    }

    @Override
    public void setButtonsEnabled(boolean expressEnable, boolean bindEnable) {
    }

    @Override
    public boolean checkInput(String hint,int receiverFlag) {
        //根据是否在请求，提示不同文案
        if (presenter.getLoginFlag()) {
            // Each call reports a failed status with both numeric params fixed at 1 before
            // choosing the follow-up.
            PassportLoginPresenter.trackEventWithParams("yjbd.bound", "BoundStatus", false, "SdkType", 1,"PhoneType",1);
        } else {
            PassportLoginPresenter.trackEventWithParams("yjdl.login", "LoginStatus", false, "SdkType", 1,"PhoneType",1);
        }

        // In login mode, or in bind mode with no request running, the user falls back to
        // gotoOtherPage; in bind mode during a request the message is stored for the next page and
        // the flow is released. Returns true in all cases.
        if (!presenter.getLoginFlag() || !presenter.isRequesting) {
            EMToast.fastShow(R.string.assistance_fail_hint);
            gotoOtherPage();
        } else {
            // A blank hint is replaced by the generic network-error string, so bindErrorMessage is
            // never blank here.
            presenter.bindErrorMessage = StringUtil.isBlank(hint) ? StringResUtil.getString3(R.string.network_error_hint) : hint;
            PassportLoginPresenter.releaseLogin(false,true,null,"dealOnGetDataFail");
        }
        return true;
    }

    @Override
    public boolean handleResponse(final AccountEvent response) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // Reports success for the current mode, then releases with the first flag set.
        if (presenter.getLoginFlag()) {
            PassportLoginPresenter.trackEventWithParams("yjbd.bound", "BoundStatus", true, "SdkType", 1,"PhoneType",1);
        } else {
            PassportLoginPresenter.trackEventWithParams("yjdl.login", "LoginStatus", true, "SdkType", 1,"PhoneType",1);
        }
        PassportLoginPresenter.releaseLogin(true, false, null, "backToCustomizePage");
        return true;
    }

}
