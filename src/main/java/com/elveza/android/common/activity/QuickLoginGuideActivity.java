/*
 * Shows TradeQuickLoginGuideFragment in trade_container, with the launching intent's extras as its
 * arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeQuickLoginGuideFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class QuickLoginGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trade_settings_frame);
        if (getIntent() != null) {
            showGuideFragment(TradeQuickLoginGuideFragment.class, getIntent().getExtras());
        } else {
            showGuideFragment(TradeQuickLoginGuideFragment.class, null);
        }

    }

    /**
     * The extras are merged into the fragment's existing arguments, or set as its arguments when
     * it has none.
     */
    private void showGuideFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment f = FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.trade_container, fragmentClass, fragmentClass
                .getSimpleName(),-1,-1,false);
        Bundle bundle = f.getArguments();
        if (bundle == null) {
            f.setArguments(args);
        } else {
            bundle.putAll(args);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
