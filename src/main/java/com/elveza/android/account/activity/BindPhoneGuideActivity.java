/*
 * A guide screen that asks the user to bind a phone through an H5 page and reports the outcome.
 * Reached during login (IN_LOGINING_FLAG), it joins the presenter flow and, after binding, either
 * ends the login or forces a watchlist sync through the presenter. Reached outside login, it only
 * returns BIND_PHONE_STATE to its caller. handleBindResult is the single exit used by back, skip,
 * the back key and the H5 result.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.AccountConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

public class BindPhoneGuideActivity extends BaseActivity implements View.OnClickListener, AccountActionView {
    private boolean inLoginingFlag;
    private PassportLoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decides the whole mode: presenter is created only in the login case and stays null
        // otherwise.
        inLoginingFlag = getIntent().getBooleanExtra("IN_LOGINING_FLAG", false);
        if(inLoginingFlag){
            presenter=PassportLoginPresenter.getInstance();
            presenter.registerActivity(this,true);
            presenter.beginLogin(this);
        }else if(AccountManager.accountInfo.bindPhoneState()){//非登录进入，如果已绑定直接结束
            // Returns the bound state at once; finish only schedules teardown, so onCreate still
            // goes on to inflate the layout.
            handleBindResult();
        }

        setContentView(R.layout.account_activity_bind_phone_guide);

        boolean displaySkipFlag=getIntent().getBooleanExtra("displaySkipFlag",false);
        setupViews(displaySkipFlag);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        PassportLoginPresenter.setStatusBarColor(activity);
    }


    private void setupViews(boolean displaySkipFlag) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_bind).setOnClickListener(this);

        if(displaySkipFlag)
            findViewById(R.id.tv_skip).setOnClickListener(this);
        else
            findViewById(R.id.tv_skip).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.tv_bind_reason)).setText("*"+AppConfigManager.getInstance().getReportPhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and skip share one exit, which reports the current bind state rather than a cancel.
        if (id == R.id.iv_back || id == R.id.tv_skip) {
            ViewClickUtil.disableClickTemporarily(v,1000);
            handleBindResult();
        } else if (id == R.id.tv_bind) {
            ViewClickUtil.disableClickTemporarily(v,1000);
            H5Host host = ModuleRouter.getService(H5Host.class);
            Intent intent = host.createIntent(this);
            Bundle bundle = new Bundle();
            // Opens the configured BindMobile page in the H5 container; its result comes back
            // under request code 116.
            bundle.putString("url", PassportDynConfigManager.getInstance().getUrl("BindMobile", (String) null));
            bundle.putBoolean("bind_phone_no_activity", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 116);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isFinishing()) return true;  // when the activity is finishing

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            handleBindResult();

            // 消耗事件
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4096 from the H5 page is handled; any other result leaves the user on
        // this screen.
        if (116 == requestCode && 4096 == resultCode) {
            //绑定手机后登录后取自选
            handleBindResult();
        }
    }

    private void handleBindResult() {
        boolean bindPhoneFinish=AccountManager.accountInfo.bindPhoneState();

        // In the login flow, an unbound account with newUserRealNameTipOpt set to 2 ends the login
        // with the real-name tip turned off. Every other case syncs and loads the watchlist.
        if(inLoginingFlag){
            // 未绑定手机且配置为2时，直接结束登录流程
            if (!bindPhoneFinish && AccountConfig.newUserRealNameTipOpt.getCurrentConfig().intValue() == 2) {
                AccountManager.setRealNameTipShown(false);
                PassportLoginPresenter.releaseLogin(false, true, null,"gotoAction");
            }else{
                // Setting isRequesting makes a failure of the watchlist calls reach checkInput,
                // which then ends the login.
                presenter.isRequesting = true;//强制同步自选
                presenter.syncSelfStock(true);
                presenter.loadSelfStock();
            }
        }else{
            // Outside the login flow the state is read after binding, so true means the phone is
            // now bound.
            setResult(RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", bindPhoneFinish));
            finish();
        }
    }

    @Override
    public boolean checkInput(String errorMessage, int errorCode) {
        // presenter exists only in the login flow, so the null check covers the standalone mode.
        if(presenter!=null && presenter.isRequesting){
            presenter.bindErrorMessage=(StringUtil.isBlank(errorMessage)) ?StringResUtil.getString3(R.string.network_error_hint):errorMessage;
            AccountManager.setRealNameTipShown(false);//如果取自选出错就直接退出login,不走实名流程
            PassportLoginPresenter.releaseLogin(false, true, null,"dealOnGetDataFail");
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        PassportLoginPresenter.releaseLogin(true,false,null,"backToCustomizePage");
        return true;
    }

    @Override
    public void onRefresh() {}

    @Override
    public void setButtonsEnabled(boolean enabled, boolean imageVerifyStatus) {}

    @Override
    public boolean handleResponse(AccountEvent event) {
        return false;
    }

    @Override
    public boolean showLoginError(String errorMess, String errorCode, String[] extraData) {
        return false;
    }
}
