/*
 * Shows one trade settings screen, chosen by the SETTING_TYPE enum that arrives in the intent
 * under KEY_TYPE. onCreate reads that value, and showSettingFragment maps A, GGT and RZRQ to a
 * settings fragment class. addSettingFragment then shows that fragment in trade_container through
 * FragmentUtil, with the class's simple name as its tag.
 */
package com.elveza.android.trade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsFragment;
import com.elveza.android.trade.fragment.credit.CreditSettingFragment;
import com.elveza.android.trade.fragment.ggt.GGTTradeSettingsFragment;
import com.elveza.android.util.FragmentUtil;

/**
 * 交易设置Activity
 */
public class TradeSettingsActivity extends BaseActivity {

    /** key为类型，值为SETTING_TYPE中的enum值 */
    public static final String KEY_TYPE = "type_k";
    
    /**
     * Sent as a Serializable extra under KEY_TYPE; each constant picks one settings fragment in
     * showSettingFragment.
     */
    public enum SETTING_TYPE {
        A, GGT, RZRQ
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        
        // A missing extra casts to null, which showSettingFragment ignores, so the frame stays
        // empty.
        SETTING_TYPE type = (SETTING_TYPE) getIntent().getSerializableExtra(KEY_TYPE);
        showSettingFragment(type);
    }


    /**
     * 加载设置Fragment
     * @param type 显示的设置Fragment类型
     */
    private void showSettingFragment(SETTING_TYPE type) {
        if (null == type) return;
        
        if (type == SETTING_TYPE.A) {
            addSettingFragment(TradeSettingsFragment.class, null);
        } else if (type == SETTING_TYPE.GGT) {
            addSettingFragment(GGTTradeSettingsFragment.class, null);
        } else if (type == SETTING_TYPE.RZRQ) {
            addSettingFragment(CreditSettingFragment.class, null);
        }
    }

    private void addSettingFragment(Class<? extends Fragment> cls, Bundle arg) {
        Fragment fragment = FragmentUtil.showFragment(getSupportFragmentManager(), R.id.trade_container, cls,
                cls.getSimpleName(), -1, -1, true);
        // A fragment without arguments takes arg as its bundle; otherwise arg's entries are merged
        // in, replacing equal keys.
        Bundle args = fragment.getArguments();
        if(args == null)
        fragment.setArguments(arg);
        else{
            args.putAll(arg);
        }
    }

    /**
     * @param paramInt 按下的按键
     * @param paramKeyEvent 按键事件
     * @return 是否处理过事件
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back closes the activity only when the manager holds exactly one fragment; the event
        // still reaches the superclass.
        if (paramInt == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments().size() == 1) {
            finish();
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
    
}
