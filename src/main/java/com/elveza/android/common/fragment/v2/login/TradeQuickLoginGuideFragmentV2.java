/*
 * Guides the user through setting up gesture or fingerprint login and then verifying a trading
 * account. The setting button is enabled only while neither gesture nor fingerprint is open, and
 * the verify button only otherwise. The setting button launches FingerprintGestureActivityV2 for
 * gestures (request 0) or fingerprint (request 1). That page's result refreshes the buttons and
 * can chain straight into VerifyAccountActivity (request 2). funcId, sourceType and gestureOpen
 * come from the fragment arguments, with saved instance state as a fallback.
 */
package com.elveza.android.common.fragment.v2.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.tradefp2.activity.FingerprintGestureActivityV2;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

public class TradeQuickLoginGuideFragmentV2 extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;

    private TouchChangeAlphaButton settingButton;
    private TouchChangeAlphaButton verifyButton;

    private String funcId;
    private String sourceType;
    private boolean fromLoginSettingPage;
    /**
     * Chooses the gesture setup process and request code 0 when true, and fingerprint with request
     * code 1 when false.
     */
    private boolean gestureOpen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login_guide, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreate so the saved state passed to this callback can fill
        // in missing values.
        loadArguments(savedInstanceState);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_quick_login_online));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button finishes the activity without setting a result.
                mActivity.finish();
            }
        });

        settingButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_setting_btn);
        verifyButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_verify_btn);
        updateButtonStates();
    }

    private void updateButtonStates() {
        // Recomputed after each setup result, so once either method is open the user is pushed
        // from setting to verifying.
        if (LoginSettingUtil.isGestureOpen(mActivity) || LoginSettingUtil.isFingerprintOpen(mActivity)) {
            settingButton.setEnabled(false);
            verifyButton.setEnabled(true);
        } else {
            settingButton.setEnabled(true);
            verifyButton.setEnabled(false);
        }

        settingButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.guide_setting_btn){
            Intent intent;
            // The request codes differ because only the gesture result (0) is checked for an
            // invalidated fingerprint key in onActivityResult.
            if (gestureOpen) {
                intent = new Intent(mActivity, FingerprintGestureActivityV2.class);
                intent.putExtra("process", "process_gesture_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 0);
            } else {
                intent = new Intent(mActivity, FingerprintGestureActivityV2.class);
                intent.putExtra("process", "process_fingerprint_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 1);
            }
        } else if(v.getId() == R.id.guide_verify_btn){
            startVerifyAccount();
        }
    }

    private void startVerifyAccount() {
        // Without an account id or source type, verification silently does nothing.
        if (funcId == null || sourceType == null) {
            return;
        }
        Intent intent = new Intent(mActivity, VerifyAccountActivity.class);
        // All arguments are copied first, then sourceType and funcid overwrite those keys with the
        // current fields, which may have come from saved state.
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("funcid", funcId);
        startActivityForResult(intent, 2);
    }

    /**
     * 设置指纹手势页面所需的参数
     */
    private void putFingerprintExtras(Intent intent) {
        // "hkUsa" gets one flag value; every other source, null included, gets the other.
        if ("hkUsa".equals(sourceType)) {
            intent.putExtra("fg_key_flag", "fg_flag_gm");
        } else {
            intent.putExtra("fg_key_flag", "fg_flag_hs");
        }
        // A null or empty funcId sends no account extras, so the setup page is not asked to verify
        // an account.
        if (!TextUtils.isEmpty(funcId)) {
            intent.putExtra("fg_key_account", funcId);
            intent.putExtra("fg_key_is_need_verify_account", true);
            // 指纹和手势都未开启时需要同时设置
            if (!LoginSettingUtil.isFingerprintOpen(mActivity) && !LoginSettingUtil.isGestureOpen(mActivity)) {
                intent.putExtra("fg_key_is_need_both_set", true);
            }
        }
    }

    private void loadArguments(Bundle instanceState) {
        if (getArguments() != null) {
            sourceType = getArguments().getString("sourceType");
            funcId = getArguments().getString("funcid");
            fromLoginSettingPage = getArguments().getBoolean("isFromLoginSettingPage");
            gestureOpen = getArguments().getBoolean("isOpenGestureOpen");
        }

        // Saved state is consulted only when an argument is missing, and then gestureOpen is
        // replaced from the saved state as well.
        if ((funcId == null || sourceType == null) && instanceState != null) {
            funcId = instanceState.getString("funcid");
            sourceType = instanceState.getString("sourceType");
            gestureOpen = instanceState.getBoolean("isOpenGestureOpen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These three keys match those read back in loadArguments.
            outState.putString("funcid", funcId);
            outState.putString("sourceType", sourceType);
            outState.putBoolean("isOpenGestureOpen", gestureOpen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (data != null) {
                // When the gesture page reports an invalidated fingerprint key and gesture login
                // is not open, quick login is closed for all accounts in both the HK and the
                // general account managers.
                boolean needClosed = data.getBooleanExtra("fg_key_result_code_is_fingerprint_key_invalidated", false);
                if (needClosed && !LoginSettingUtil.isGestureOpen(mActivity)) {
                    HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
            }
            // Codes 0 and 1 share the same follow-up, so after the key check a gesture result is
            // handled exactly like a fingerprint one.
            handleFingerprintResult(data);
        } else if (requestCode == 1) {
            handleFingerprintResult(data);
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful verification is passed up as RESULT_OK to whoever started the host
                // activity, which then closes.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else if (resultCode == 10) {
                // Result code 10 opens the login settings screen for this sourceType and closes
                // the guide.
                Intent intent = new Intent(mActivity, TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /**
     * 处理指纹或手势设置结果
     */
    private void handleFingerprintResult(Intent data) {
        // Buttons are refreshed first, even when data is null; a null intent leaves
        // isNeedVerifyAccount false.
        updateButtonStates();
        boolean isNeedVerifyAccount = data != null && data.getBooleanExtra("fg_key_result_code_is_need_verify_account", false);
        // 如果需要验证账户
        if (isNeedVerifyAccount) {
            startVerifyAccount();
        }
    }

}
