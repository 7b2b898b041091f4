/*
 * Shows one switch for hiding names in privacy mode, loading its state from TradeSettings when the
 * view is built. Toggling the switch stores the new value and asks TradeSettingManager to upload
 * the privacy setting. The title bar's back control closes the host activity.
 */
package com.elveza.android.trade.fragment;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 隐私设置主页
 */

public class TradeSettingsPrivacyFragment extends TradeBaseFragment {
    private UISwitch privacySwitch;
    private boolean privacyEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_privacy_settings;
    }

    @Override
    protected void initViewLastChance() {
        initTitleBar();
        privacySwitch = (UISwitch) mRootView.findViewById(R.id.switch_view);
        privacyEnabled = com.elveza.android.trade.util.TradeSettings.isPrivacyHiddenNameCurrent();
        privacySwitch.updateSwitchState(privacyEnabled);
        privacySwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOpen) {
                com.elveza.android.trade.util.TradeSettings.setPrivacyHiddenName(isOpen);
                TradeSettingManager.getInstance().uploadPrivacySetting();
            }
        });
        // Writes the loaded value straight back to storage without uploading it; an upload happens
        // only when the user toggles the switch.
        com.elveza.android.trade.util.TradeSettings.setPrivacyHiddenName(privacyEnabled);//写回当前状态

    }


    private void initTitleBar(){
        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText("隐私设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish is skipped while the activity is already finishing, so repeated taps do
                // nothing.
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
    }


}
