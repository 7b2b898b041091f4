/*
 * Routes account-related navigation requests to concrete screens by building explicit Intents and
 * starting them through the supplied RouterContext. The login route is the only one that branches.
 * It returns early when a user is already signed in or a login is already underway. Otherwise it
 * registers the caller's RouteCallback on the PassportLoginPresenter singleton, then either starts
 * the login screen directly or hands the prepared Intent to AssistanceLoginManager. Each other
 * route packs its arguments as extras and starts one activity.
 */
package com.elveza.android.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elveza.account.AccountManager;
import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.BindPhoneGuideActivity;
import com.elveza.android.account.activity.CropActivity;
import com.elveza.android.account.activity.ModifyNickNameActivity;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.account.activity.RecommendSelfStockActivity;
import com.elveza.android.account.activity.SecurityCenterActivity;
import com.elveza.android.account.manager.AssistanceLoginManager;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.router.AccountRouter;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;

public class AccountNavigator extends AccountRouter {
    @Override
    public void onLogin(RouterContext context, boolean isRegister, boolean isChangeAccount, int backToFlag, String uri, boolean haveRecommend, boolean haveDisplayLocalHint, RouteCallback callback) {
        if (AccountManager.isLoggedIn()) {
            notifyLoginCallback(callback);
            return;
        }
        if (PassportLoginPresenter.isLoginProcessing()) {
            return;
        }

        Intent intent = new Intent(context, PassportLoginActivity.class);
        // The extra keys are plain string literals, so the receiving screen can read a value only
        // under the exact same spelling; renaming a key on one side drops that value.
        intent.putExtra("OPEN_ACTIVE_CODE_LOGIN_ITEM", AccountConfig.openPassportActiveCodeLogin.getCurrentConfig());
        intent.putExtra("register", isRegister);
        intent.putExtra("CHANGE_ACCOUNT_FLAG", isChangeAccount);
        intent.putExtra("BACK_TO_FLAG", backToFlag);
        intent.putExtra("EXTRA_URI", uri);
        intent.putExtra("HAVE_RECOMMEND_FLAG", haveRecommend);
        intent.putExtra("HAVE_DISPLAY_LOCAL_HINT_FLAG", haveDisplayLocalHint);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String loginWay = AccountManager.getLastLoginWay();
        // The last login way is forwarded only when it is non-blank, so the extra is absent, not
        // empty, when none is recorded.
        if (StringUtil.isNotBlank(loginWay)) {
            intent.putExtra("LAST_LOGIN_WAY", loginWay);
        }
        // The callback is registered before either start path below runs, so it is in place on
        // both the direct path and the assistance path.
        PassportLoginPresenter.getInstance().setLoginCallback(callback);

        boolean hasReadPhonePower = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        // Assistance login needs three things: READ_PHONE_STATE granted, the config main switch
        // on, and a last login way that is blank or exactly "assistance". Any other non-blank last
        // login way keeps the normal login screen.
        boolean isShowAssistanceLogin = AccountConfig.assistanceConfig.get().isMainSwitch() && (StringUtil.isBlank(loginWay) || loginWay.equals("assistance"));
        if (hasReadPhonePower && isShowAssistanceLogin) {
            // The prepared intent, with all the extras above, goes to the manager instead of being
            // started here.
            AssistanceLoginManager manager = new AssistanceLoginManager(false, intent, true);
            manager.startAssistanceLogin();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Hands the current login bundle to a non-null callback; a null callback is ignored.
     */
    private void notifyLoginCallback(RouteCallback callback) {
        if (callback == null) {
            return;
        }
        callback.callBack(PassportLoginPresenter.createLoginBundle());
    }

    @Override
    public void onManager(RouterContext context) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBindPhoneGuide(RouterContext context, boolean displaySkipFlag) {
        Intent intent = new Intent(context, BindPhoneGuideActivity.class);
        // The skip option on the guide screen is controlled only by this boolean extra.
        intent.putExtra("displaySkipFlag", displaySkipFlag);
        context.startActivity(intent);
    }

    @Override
    public void onModifyName(RouterContext context, String titleName, int modifyType, String modifyContent) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyNickNameActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("modifyType", modifyType);
        intent.putExtra("modifyContent", modifyContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCropImage(RouterContext context, String cropFilePath) {
        Intent intent = new Intent();
        intent.setClass(context, CropActivity.class);
        intent.putExtra("cropFilePath", cropFilePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRecommendSelfStock(RouterContext context, boolean dealDataFlag) {
        Intent intent = new Intent();
        intent.putExtra("RECOMMENDDealDataFlag", dealDataFlag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RecommendSelfStockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onSecurityCenter(RouterContext context) {
        Intent intent = new Intent(context, SecurityCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
