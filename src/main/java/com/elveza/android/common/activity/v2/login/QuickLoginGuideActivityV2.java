/*
 * Shows the quick-login guide fragment inside the shared settings frame and hands it the launching
 * intent's extras as arguments, or null when there is no intent.
 */
package com.elveza.android.common.activity.v2.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.v2.login.TradeQuickLoginGuideFragmentV2;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 快速登录指引页
 */
public class QuickLoginGuideActivityV2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        if (getIntent() != null) {
            attachFragment(TradeQuickLoginGuideFragmentV2.class, getIntent().getExtras());
        } else {
            attachFragment(TradeQuickLoginGuideFragmentV2.class, null);
        }
    }

    private void attachFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        // The fragment is tagged with its simple class name, "TradeQuickLoginGuideFragmentV2".
        Fragment fr = FragmentUtils.addFragment(getSupportFragmentManager(), R.id.trade_container, clazz, clazz.getSimpleName(), -1, -1, false);
        Bundle frag_bundle = fr.getArguments();
        // Existing fragment arguments are merged with the extras rather than replaced, so keys
        // already present stay unless overwritten.
        if (frag_bundle == null) {
            fr.setArguments(bundle);
        } else {
            frag_bundle.putAll(bundle);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing beyond the default state saving.
        super.onSaveInstanceState(outState);
    }
}
