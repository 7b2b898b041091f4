/*
 * Shows a login-settings fragment chosen by the sourceType extra: TradeHkLoginSettingFragment for
 * "hkUsa", and TradeAloginSettingFragment for any other value.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeAloginSettingFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.TradeLog;

public class TradeLoginSettingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_trade_settings_frame);
        if (getIntent() != null) {
            String sourceType = getIntent().getStringExtra("sourceType");
            // An empty sourceType requests finish and logs, but execution continues into the else
            // branch below.
            if(TextUtils.isEmpty(sourceType)){
                finish();
                TradeLog.logInfoDefault("arguments sourceType couldn't be null, it must set SourceType when start TradeLoginSettingActivity ");
            }
            if ("hkUsa".equals(sourceType)) {
                showSettingFragment(TradeHkLoginSettingFragment.class, getIntent().getExtras());
            } else {
                showSettingFragment(TradeAloginSettingFragment.class, getIntent().getExtras());
            }
        }
    }
    
    
    /**
     * The extras are merged into the fragment's existing arguments, or set as its arguments when
     * it has none.
     */
    private void showSettingFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment f = FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.trade_container, fragmentClass, fragmentClass
                .getSimpleName(),-1,-1,false);
        Bundle bundle = f.getArguments();
        if (bundle == null) {
            f.setArguments(args);
        } else {
            bundle.putAll(args);
        }
    }
    

}
