/*
 * Hosts one account-verification fragment in the shared settings frame layout. It picks the
 * fragment from the "sourceType" intent extra and passes all intent extras to it as arguments. The
 * chosen fragment is kept in a field so that a back press is offered to it first. If that fragment
 * is a TradeBaseFragment and reports that it handled the press, the activity stays open.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.GMVerifyAccountFragment;
import com.elveza.android.common.fragment.HSVerifyAccountFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.FragmentUtils;

/**
 * 认证绑定主页面
 */
public class VerifyAccountActivity extends BaseActivity {

    /**
     * Set once in onCreate. While it is null, onBackPressed goes straight to the default
     * behaviour.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        String sourceType = "";
        Bundle bundle = null;
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, and "agu".equals(null) is
            // false, so a missing extra leads to GMVerifyAccountFragment.
            sourceType = getIntent().getStringExtra("sourceType");
            bundle = getIntent().getExtras();
        }
        // sourceType为agu时进入HS认证绑定界面，否则进入GM认证绑定界面
        if ("agu".equals(sourceType)) {
            currentFragment = attachFragment(HSVerifyAccountFragment.class, bundle);
        } else {
            currentFragment = attachFragment(GMVerifyAccountFragment.class, bundle);
        }
    }

    private Fragment attachFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        // The fragment is tagged with its simple class name, for example
        // "HSVerifyAccountFragment".
        Fragment fr = FragmentUtils.addFragment(getSupportFragmentManager(), R.id.trade_container, clazz, clazz.getSimpleName(), -1, -1, false);
        Bundle frag_bundle = fr.getArguments();
        // Extras are merged into any arguments the fragment already holds rather than replacing
        // them. Keys it set itself survive unless the intent carries the same key.
        if (frag_bundle == null) {
            fr.setArguments(bundle);
        } else {
            frag_bundle.putAll(bundle);
        }
        return fr;
    }

    @Override
    public void onBackPressed() {
        if (null != currentFragment && currentFragment instanceof TradeBaseFragment) {
            // true means the fragment consumed the press, so the activity does not close.
            boolean dispose = ((TradeBaseFragment) currentFragment).onBackPressed();
            if (dispose) {
                return;
            }
        }
        super.onBackPressed();
    }
}
