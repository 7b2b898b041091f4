/*
 * Shows three on/off settings for the self-selected stock list and keeps each one in step with
 * SelfStockSettings. initView reads each stored flag into its switch and then attaches a delegate
 * that writes every later toggle straight back, so there is no separate save step when the screen
 * closes. The title bar's left button and the back key both finish the activity.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.StringResUtil;
import com.elveza.stock.selfstock.index.SelfStockSettings;

/**
 * 自选股设置页面
 */
public class SelfStockSetting extends BaseActivity {

    // 开关条目集合
    private SettingItemSingleLineView addToBottomItem;
    private SettingItemSingleLineView enableSwitchItem;
    private SettingItemSingleLineView usaDishSwitchItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_stock_settings);
		this.initView();
	}

	/**
	 * The back key closes the page only on its first key-down event, so holding it does not send
	 * repeated finish calls. The search key is always consumed. Any other key goes to the
	 * superclass, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Once finish() has started, every key is swallowed so nothing else reacts while the page
		// closes.
		if (isFinishing()) {
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH || super.onKeyDown(keyCode, event)) {
			return true;
		}
		return false;
	}

	private void initView() {
        EMTitleBar title = (EMTitleBar) this.findViewById(R.id.TitleBar);
		title.setTitleText(StringResUtil.getString3(R.string.self_stock_setting)).setLeftCtvOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addToBottomItem = (SettingItemSingleLineView)this.findViewById(R.id.setting_add_self_stock_to_bottom);
        enableSwitchItem = (SettingItemSingleLineView)this.findViewById(R.id.setting_enable_self_stock_switch);
        usaDishSwitchItem = (SettingItemSingleLineView)this.findViewById(R.id.setting_enable_usa_bRa_dish_switch);

        // Each switch is first set from the stored value and then given its delegate. The delegate
        // writes each change through at once, so the stored flag follows the switch without
        // waiting for the page to close.
        boolean isAddToBottomEnable = SelfStockSettings.isAddToBottom();
        addToBottomItem.setUiSwitchState(isAddToBottomEnable);
        addToBottomItem.setUiSwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                SelfStockSettings.setAddToBottom(isOn);
            }
        });

        boolean current = SelfStockSettings.isSwitchEnabled();
        enableSwitchItem.setUiSwitchState(current);
        enableSwitchItem.setUiSwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                SelfStockSettings.setSwitchEnabled(isOn);
            }
        });

        boolean isUsaDishEnable = SelfStockSettings.isUsaDishEnabled();
        usaDishSwitchItem.setUiSwitchState(isUsaDishEnable);
        usaDishSwitchItem.setUiSwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                SelfStockSettings.setUsaDishEnabled(isOn);
            }
        });
	}

}
