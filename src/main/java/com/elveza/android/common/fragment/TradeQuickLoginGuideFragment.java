/*
 * Shows a guide screen with two buttons: one opens fingerprint or gesture setup in
 * FingerprintGestureActivity, the other opens account verification in VerifyAccountActivity. The
 * source type, account id and gesture flag are read from the arguments in onActivityCreated, with
 * the saved-state bundle as a fallback, and onSaveInstanceState writes them back. Which button is
 * enabled depends on whether fingerprint or gesture login is already on, and this is checked again
 * whenever a setup screen returns. Results are routed by request code: 0 for gesture setup, 1 for
 * fingerprint setup and 2 for verification. A setup result can lead straight into verification,
 * and a verification result can close this screen.
 */
package com.elveza.android.common.fragment;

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
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

/**
 * 在线快速交易引导页
 */

public class TradeQuickLoginGuideFragment extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;
    private TouchChangeAlphaButton settingButton, verifyButton;
    /**
     * Verification starts only when both sourceType and funcId are non-null; a sourceType of
     * "hkUsa" also selects the "fg_flag_gm" flag for setup.
     */
    private String sourceType, funcId;
    /**
     * isGestureOpen comes from the "isOpenGestureOpen" argument or the saved state. It decides
     * whether the setting button starts gesture setup (request 0) or fingerprint setup (request
     * 1).
     */
    private boolean isFromLoginSettingPage, isGestureOpen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login_guide, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the fields before the buttons get their listeners, so a click reads values that
        // have already been loaded.
        readArguments(savedInstanceState);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_quick_login_online));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        settingButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_setting_btn);
        verifyButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_verify_btn);
        updateButtonState();
    }

    /**
     * Exactly one button is enabled. If fingerprint or gesture login is on, setup is disabled and
     * verification is enabled; otherwise it is the reverse. The listeners are set again on each
     * call, which replaces the previous ones.
     */
    private void updateButtonState() {
        if (LoginSettingUtil.isFingerprintOpen(mActivity) || LoginSettingUtil.isGestureOpen(mActivity)) {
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
        if (v.getId() == R.id.guide_setting_btn) {
            // The request code passed here tells onActivityResult which kind of setup returned.
            // Only code 0 goes through the fingerprint-key-invalidated check.
            if (isGestureOpen) {
                Intent intent = new Intent(mActivity, FingerprintGestureActivity.class);
                intent.putExtra("process", "process_gesture_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(mActivity, FingerprintGestureActivity.class);
                intent.putExtra("process", "process_fingerprint_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.guide_verify_btn) {
            startVerifyAccount();
        }
    }

    private void startVerifyAccount() {
        // Returns without doing anything when either value is missing. This applies both to a
        // button click and to a verification request that comes back from setup.
        if (funcId == null || sourceType == null) {
            return;
        }
        Intent verifyIntent = new Intent(mActivity, VerifyAccountActivity.class);
        // All fragment arguments are copied first. The two explicit puts below then overwrite the
        // same keys with the current field values, which may have come from the saved state
        // instead.
        if (getArguments() != null) {
            verifyIntent.putExtras(getArguments());
        }
        verifyIntent.putExtra("sourceType", sourceType);
        verifyIntent.putExtra("funcid", funcId);
        startActivityForResult(verifyIntent, 2);
    }

    /**
     * Any sourceType other than "hkUsa", including null, gets "fg_flag_hs". When funcId is
     * non-empty, the account is passed and verification is requested. If neither fingerprint nor
     * gesture login is on yet, the setup screen is also asked to set both.
     */
    private void putFingerprintExtras(Intent intent) {
        if ("hkUsa".equals(sourceType)) {
            intent.putExtra("fg_key_flag", "fg_flag_gm");
        } else {
            intent.putExtra("fg_key_flag", "fg_flag_hs");
        }

        if (!TextUtils.isEmpty(funcId)) {
            intent.putExtra("fg_key_account", funcId);
            intent.putExtra("fg_key_is_need_verify_account", true);
            if (!LoginSettingUtil.isGestureOpen(mActivity)
                    && !LoginSettingUtil.isFingerprintOpen(mActivity)) {
                intent.putExtra("fg_key_is_need_both_set", true);
            }
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            sourceType = getArguments().getString("sourceType");
            funcId = getArguments().getString("funcid");
            isFromLoginSettingPage = getArguments().getBoolean("isFromLoginSettingPage");
            isGestureOpen = getArguments().getBoolean("isOpenGestureOpen");
        }
        // The saved state is used only if the arguments left funcId or sourceType null. In that
        // case all three values are replaced, including the gesture flag that was read from the
        // arguments.
        if ((funcId == null || sourceType == null) && savedInstanceState != null) {
            funcId = savedInstanceState.getString("funcid");
            sourceType = savedInstanceState.getString("sourceType");
            isGestureOpen = savedInstanceState.getBoolean("isOpenGestureOpen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("funcid", funcId);
            outState.putString("sourceType", sourceType);
            outState.putBoolean("isOpenGestureOpen", isGestureOpen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is gesture setup. If it reports an invalidated fingerprint key and fingerprint
        // login is now off, quick login is closed for all users in both the HK account manager and
        // UserInfo. After that, both setup codes refresh the buttons the same way.
        if (requestCode == 0) {
            if (data != null && data.getBooleanExtra("fg_key_result_code_is_fingerprint_key_invalidated", false)) {
                // 指纹密钥已失效
                if (!LoginSettingUtil.isFingerprintOpen(mActivity)) {
                    HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
            }
            handleFingerprintResult(data);
        } else if (requestCode == 1) {
            handleFingerprintResult(data);
        } else if (requestCode == 2) {
            // RESULT_OK after verification closes this guide.
            if (resultCode == Activity.RESULT_OK) {
                mActivity.finish();
            } else if (resultCode == 10) {
                Intent retryLoginIntent = new Intent(mActivity, TradeLoginSettingActivity.class);
                retryLoginIntent.putExtra("sourceType", sourceType);
                startActivity(retryLoginIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * The buttons are refreshed first so they reflect the new fingerprint and gesture state.
     * Verification then starts only if the setup screen asked for it, and that launch returns
     * later under request 2.
     */
    private void handleFingerprintResult(Intent data) {
        updateButtonState();
        boolean isNeedVerify = data != null && data.getBooleanExtra("fg_key_result_code_is_need_verify_account", false);
        if (isNeedVerify) {
            startVerifyAccount();
        }
    }

}
