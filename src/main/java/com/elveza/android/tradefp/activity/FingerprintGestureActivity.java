/*
 * Hosts the gesture and fingerprint setting and authentication screens. onCreate reads a process
 * string and options from the launching intent and puts one fragment into content_layout, or
 * cancels and finishes when the intent or process is missing or unknown. The two authentication
 * processes first go through PrivacyChecker and add their fragment only once it allows. Fragments
 * call back through the implemented interfaces to set the title, record key invalidation, register
 * for back presses and report results. onAuthResult then either hands the code to the validator of
 * the navigator chosen by navigatorId, or returns the code and account to the caller.
 */
package com.elveza.android.tradefp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.callback.TitleCallback;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragment;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragmentBeforeGestureSetting;
import com.elveza.android.tradefp.fragment.FingerprintSettingFragment;
import com.elveza.android.tradefp.fragment.GestureAuthFragment;
import com.elveza.android.tradefp2.fragment.GestureSettingFragmentV2;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.manager.BackHandledInterface;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 手势指纹宿主activity
 */

public class FingerprintGestureActivity extends BaseActivity
        implements FingerprintHostActivity, TitleCallback, BackHandledInterface {
    /**
     * Account from the launching intent; it is passed to the fragments and validator and returned
     * in the result extras built by onAuthResult.
     */
    private String accountName;
    /**
     * Set by fragments through setKeyInvalidated and copied into the result extras; false until a
     * fragment sets it.
     */
    private boolean keyInvalidated;
    private EMTitleBar titleBar;
    /**
     * The one fragment asked first on a back press; a later register call replaces it.
     */
    private BackHandledFragment backHandledFragment;
    /**
     * Chooses both the fragment onCreate shows and the branch onAuthResult takes.
     */
    private String processName;
    /**
     * Picks the TradeNavigator in onAuthResult; stays 0 when the intent carries no NAVIGATOR_ID.
     */
    protected int navigatorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of rebuilding, so fragments are only added
        // from a fresh launch intent.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        readNavigatorId();
        setContentView(R.layout.activity_gesture);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            String processName = intent.getStringExtra("process");
            final String accountName = intent.getStringExtra("fg_key_account");
            boolean isNeedVerifyAccount = intent.getBooleanExtra("fg_key_is_need_verify_account", false);
            final String gestureSalt = intent.getStringExtra("fg_key_flag");
            boolean isNeedBothSet = intent.getBooleanExtra("fg_key_is_need_both_set", false);
            final boolean isCanSwitchAccount = intent.getBooleanExtra("fg_is_can_switch_account", false);
            boolean isNeedAuthFingerprintBeforeGestureSetting = intent.getBooleanExtra("fg_is_need_auth_fingerprint_before_gesture_setting", false);
            this.processName = processName;
            this.accountName = accountName;
            // One transaction is opened for whichever branch runs; in the auth branches it is held
            // until the asynchronous privacy callback commits it.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if("process_gesture_setting".equals(processName)){
                // The fingerprint-first screen is used only when all three hold: fingerprint is
                // available and switched on, no gesture pattern is saved yet, and the caller asked
                // for it; otherwise the gesture setting fragment receives the intent options
                // directly.
                if(FingerprintGestureHelper.isFingerprintEnabled(this) && !FingerprintGestureHelper.hasGesturePattern(this) && isNeedAuthFingerprintBeforeGestureSetting){
                    //已开启指纹且尚未设置手势密码，先进行指纹认证
                    transaction.replace(R.id.content_layout, new FingerprintAuthFragmentBeforeGestureSetting()).commit();
                }else {
                    //进入手势设置界面
                    transaction.replace(R.id.content_layout, GestureSettingFragmentV2.newInstance(accountName, isNeedVerifyAccount, isNeedBothSet, false)).commit();
                }
            }else if ("process_fingerprint_setting".equals(processName)) {
                //进入指纹设置弹框
                transaction.replace(R.id.content_layout, FingerprintSettingFragment.newInstance(gestureSalt, accountName, isNeedVerifyAccount, isNeedBothSet, false)).commit();
            } else if ("process_gesture_auth".equals(processName) || "process_fingerprint_auth".equals(processName)) {
                //进入指纹、手势认证弹窗
                PrivacyChecker.check(this, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
                    @Override
                    public void onResult(boolean isAllow) {
                        // Exceptions from the replace or commit are swallowed, leaving the
                        // activity open without a fragment.
                        try {
                            // A refusal cancels the request toward the caller.
                            if (!isAllow) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            } else {
                                if ("process_gesture_auth".equals(processName)) {
                                    // commitAllowingStateLoss lets the commit go through even if
                                    // the activity state was saved before the callback ran.
                                    transaction.replace(R.id.content_layout, GestureAuthFragment.newInstance(gestureSalt, accountName, isCanSwitchAccount)).commitAllowingStateLoss();
                                } else if ("process_fingerprint_auth".equals(processName)) {
                                    transaction.replace(R.id.content_layout, FingerprintAuthFragment.newInstance(gestureSalt, accountName, isCanSwitchAccount)).commitAllowingStateLoss();
                                }
                            }
                        }catch (Exception e){
                            //do nothing
                        }
                    }
                });
            }else {
                // Missing or unknown process names cancel and close at once.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void setTitleText(String titleText) {
        titleBar.getTitleCtv().setText(titleText);
    }

    @Override
    public void onAuthResult(int code, boolean isNeedVerifyAccount) {
        // The extras are built up front but only delivered on the paths that call setResult; the
        // validator paths leave the result untouched.
        Intent data = new Intent();
        data.putExtra("fg_key_result_code", code);
        data.putExtra("fg_key_result_code_is_need_verify_account", isNeedVerifyAccount);
        data.putExtra("fg_key_account", accountName);
        data.putExtra("fg_key_result_code_is_fingerprint_key_invalidated", keyInvalidated);

        TradeConfig config = ModuleRouter.getService(TradeConfig.class);
        TradeNavigator navigator = config.getNavigator(navigatorId);
        if("process_gesture_auth".equals(processName)){
            // Example: during gesture auth, code 104 or 102 shows the validator for the account;
            // code 99 with no navigator sets result 99 and finishes; any other code with no
            // navigator does nothing, so the activity stays open.
            if(104 == code || 102 == code){
                if (navigator != null) {
                    navigator.getValidator().show(this, accountName);
                }
            }else {
                if(navigator != null){
                    navigator.getValidator().show(this, code);
                } else if (99 == code) {
                    this.setResult(code, data);
                    finish();
                }
            }
        }else if("process_fingerprint_auth".equals(processName)){
            // Mirrors the gesture branch but calls hide, and only 104 goes to the account form.
            if (104 == code) {
                if (navigator != null) {
                    navigator.getValidator().hide(this, accountName);
                }
            } else {
                if (navigator != null) {
                    navigator.getValidator().hide(this, code);
                } else if (99 == code) {
                    this.setResult(code, data);
                    finish();
                }
            }
        }else {
            // Setting processes always return the code with the extras and close.
            this.setResult(code, data);
            finish();
        }
    }

    @Override
    public void setKeyInvalidated(boolean keyInvalidated) {
        this.keyInvalidated = keyInvalidated;
    }

    @Override
    public void register(BackHandledFragment backHandledFragment) {
        this.backHandledFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets first refusal; when it returns false or none is registered,
        // a back stack entry is popped, and only with an empty stack does the default back
        // handling run.
        if(backHandledFragment == null || !backHandledFragment.handleBack()){
            if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                super.onBackPressed();
            }else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish in this class, including those in onCreate and onAuthResult, is routed to
        // the base class's superFinish.
        superFinish();
    }

    private void readNavigatorId() {
        // Runs before the layout is set, so navigatorId is ready when any fragment reports through
        // onAuthResult.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                navigatorId = bundle.getInt("NAVIGATOR_ID", 0);
            }
        }
    }
}
