package com.elveza.android.hk.trade.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.HKLoginPhoneAuthFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 港美股登录的手机号验证页面: hosts HKLoginPhoneAuthFragment with the launch extras (hk_user_zjzh,
 * hk_user_phone, hk_user_market); the fragment sets RESULT_OK once the phone is verified.
 */
public class HKLoginPhoneAuthActivity extends BaseActivity {

    private HKLoginPhoneAuthFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        fragment = (HKLoginPhoneAuthFragment) getSupportFragmentManager()
                .findFragmentByTag(HKLoginPhoneAuthFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new HKLoginPhoneAuthFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentUtils.showFragment(getSupportFragmentManager(), R.id.trade_container, fragment,
                    HKLoginPhoneAuthFragment.class.getSimpleName());
        }
    }

    /**
     * The fragment first closes its keyboard; only then does back leave the page.
     */
    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
