/*
 * Hosts the fingerprint and gesture flows and turns their outcome into an activity result.
 * onCreate reads the "process" extra and either shows a fingerprint dialog fragment or places a
 * gesture fragment in content_layout. Fingerprint and gesture authentication first pass a
 * phone-state privacy check. Fragments report back through finishWithResult, which either hands
 * the code to the TradeNavigator validator chosen by navigatorId, or packs it with the account and
 * the key-invalidation flag into the result Intent and finishes. A fragment registered through
 * registerFragment gets the first chance to consume the back key.
 */
package com.elveza.android.tradefp2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.FingerprintHostActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp2.fragment.FingerprintAuthFragmentBeforeGestureSettingV2;
import com.elveza.android.tradefp2.fragment.FingerprintAuthFragmentV2;
import com.elveza.android.tradefp2.fragment.FingerprintSettingFragmentV2;
import com.elveza.android.tradefp2.fragment.GestureAuthFragmentV2;
import com.elveza.android.tradefp2.fragment.GestureSettingFragmentV2;
import com.elveza.android.tradefp2.fragment.base.BackHandledFragmentV2;
import com.elveza.android.tradefp2.manager.BackHandledRegistry;

public class FingerprintGestureActivityV2 extends BaseActivity implements FingerprintHostActivity, BackHandledRegistry {

    /**
     * Requested process from the launching Intent. finishWithResult branches on it, so auth
     * results go to the validator while setting processes finish directly.
     */
    private String processType;

    /**
     * Copied from fg_key_account in onCreate and echoed both in the result Intent and to the
     * validator for codes 104 and 102.
     */
    private String account; //指纹返回时，返回 account

    /**
     * Set by fragments through setFingerprintKeyInvalidated and copied into every result Intent
     * built by finishWithResult; false until a fragment sets it.
     */
    private boolean fingerprintKeyInvalidated;

    private BackHandledFragmentV2 backHandledFragment; //back键拦截的fragment

    /**
     * Selects the TradeNavigator in finishWithResult; stays 0 when the Intent carries no
     * NAVIGATOR_ID extra.
     */
    protected int navigatorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Activity被系统回收后重建时，直接结束
        if (savedInstanceState != null) {
            // The activity closes here, and the setup below is skipped.
            finish();
            return;
        }
        // Read before any fragment is shown, so that finishWithResult, which any fragment can
        // call, looks up the right navigator.
        readNavigatorId();
        setContentView(R.layout.activity_gesture_v2);
        Intent intent = getIntent();
        if (intent != null) {
            String process = intent.getStringExtra("process");
            String account = intent.getStringExtra("fg_key_account");
            boolean isNeedVerifyAccount = intent.getBooleanExtra("fg_key_is_need_verify_account", false);
            String flag = intent.getStringExtra("fg_key_flag");
            boolean isNeedBothSet = intent.getBooleanExtra("fg_key_is_need_both_set", false);
            boolean isCanSwitchAccount = intent.getBooleanExtra("fg_is_can_switch_account", false);   //手势解锁页是否可以切换账号
            boolean isNeedAuthBeforeGestureSetting = intent.getBooleanExtra("fg_is_need_auth_fingerprint_before_gesture_setting", false);
            processType = process;
            this.account = account;
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The transaction is opened here but committed only on the branch that uses it. For
            // the auth processes the privacy callback captures it and commits it later.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if ("process_gesture_setting".equals(process)) {
                // The pre-setting fingerprint dialog appears only when all three hold: fingerprint
                // is available, it is not yet enabled, and the caller asked for it. Otherwise the
                // gesture-setting fragment is shown directly; for example, with fingerprint
                // already enabled the request flag has no effect.
                if (FingerprintGestureHelper.isFingerprintAvailable(this) && !FingerprintGestureHelper.isFingerprintEnabled(this) && isNeedAuthBeforeGestureSetting) {
                    FingerprintAuthFragmentBeforeGestureSettingV2 fragment = new FingerprintAuthFragmentBeforeGestureSettingV2();
                    fragment.show(getSupportFragmentManager(), "FingerprintAuthFragmentBeforeGestureSettingV2");
                } else {
                    transaction.replace(R.id.content_layout, GestureSettingFragmentV2.newInstance(account, isNeedVerifyAccount, isNeedBothSet, false)).commit();
                }
            } else if ("process_fingerprint_setting".equals(process)) {
                FingerprintSettingFragmentV2 fragment = new FingerprintSettingFragmentV2();
                fragment.show(getSupportFragmentManager(), "FingerprintSettingFragmentV2");
            } else if ("process_gesture_auth".equals(process) || "process_fingerprint_auth".equals(process)) {
                // Both auth processes wait for the phone-state privacy check. A denial, or any
                // exception while showing the fragment, ends the activity with RESULT_CANCELED.
                PrivacyChecker.check(this, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false,
                        new PrivacyChecker.PrivacyResultCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                try {
                                    if (!granted) {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    } else {
                                        if ("process_gesture_auth".equals(process)) {
                                            transaction.replace(R.id.content_layout, GestureAuthFragmentV2.newInstance(flag, account, isCanSwitchAccount)).commit();
                                        } else if ("process_fingerprint_auth".equals(process)) {
                                            // The fingerprint dialog is always created with
                                            // switching disabled, whatever
                                            // fg_is_can_switch_account says.
                                            FingerprintAuthFragmentV2.newInstance(flag, account, false).show(getSupportFragmentManager(), "FingerprintAuthFragmentV2");
                                        }
                                    }
                                } catch (Exception ex) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }
                        });
            } else {
                // A missing or unrecognized process value cancels.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    //完成指纹、手势操作
    @Override
    public void finishWithResult(int result, boolean isNeedVerifyAccount) {
        // The Intent is built up front but used only when the activity finishes here. In the auth
        // processes with a navigator present, the code goes to its validator and the activity
        // stays open. Example: gesture auth with no navigator and result 99 gives
        // fg_key_result_code 99, then setResult(99) and finish; any other code with no navigator
        // does nothing.
        Intent intent = new Intent();
        intent.putExtra("fg_key_result_code", result);
        intent.putExtra("fg_key_result_code_is_need_verify_account", isNeedVerifyAccount);
        intent.putExtra("fg_key_account", account);
        intent.putExtra("fg_key_result_code_is_fingerprint_key_invalidated", fingerprintKeyInvalidated);
        // Looked up on every call, so it is null when no navigator is registered for navigatorId.
        TradeNavigator navigator = ModuleRouter.getService(TradeConfig.class).getNavigator(navigatorId);
        if ("process_gesture_auth".equals(processType)) {
            // For gesture auth, codes 104 and 102 pass the account to the validator's show; every
            // other code is passed as the code itself.
            if (104 == result || 102 == result) {
                if (navigator != null) {
                    navigator.getValidator().show(this, account);
                }
            } else {
                if (navigator != null) {
                    navigator.getValidator().show(this, result);
                } else {
                    if (99 == result) {
                        setResult(result, intent);
                        finish();
                    }
                }
            }
        } else if ("process_fingerprint_auth".equals(processType)) {
            // For fingerprint auth only 104 passes the account; other codes go to hide as the
            // code.
            if (104 == result) {
                if (navigator != null) {
                    navigator.getValidator().hide(this, account);
                }
            } else if (navigator != null) {
                navigator.getValidator().hide(this, result);
            } else {
                if (99 == result) {
                    setResult(result, intent);
                    finish();
                }
            }
        } else {
            // Setting processes always return the code to the caller and close.
            setResult(result, intent);
            finish();
        }
    }

    @Override
    public void setFingerprintKeyInvalidated(boolean invalidated) {
        fingerprintKeyInvalidated = invalidated;
    }

    @Override
    public void registerFragment(BackHandledFragmentV2 fragment) {
        // Only the most recently registered fragment is kept; a later registration replaces the
        // earlier one.
        backHandledFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the key first, and if it returns true nothing else happens.
        // Otherwise a back-stack entry is popped, and with an empty stack the default behavior
        // runs.
        if (backHandledFragment == null || !backHandledFragment.isBackHandled()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void finish() {
        // Routes every finish call, including those in onCreate and finishWithResult, to
        // BaseActivity's superFinish.
        superFinish();
    }

    /**
     * 读取 NAVIGATOR_ID
     */
    private void readNavigatorId() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to 0 when the extra is absent.
                navigatorId = bundle.getInt("NAVIGATOR_ID", 0);
            }
        }
    }

}
