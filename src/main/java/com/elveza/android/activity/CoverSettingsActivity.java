/*
 * Shows a settings screen with one switch that reads and writes the cover-stock flag kept by
 * CoverStockUtils; the title bar's left button closes the screen.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CoverStockUtils;

/** 叠加股票设置 */
public class CoverSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_stock_settings);

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.activity_cover_setting_title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UISwitch switchView = (UISwitch) findViewById(R.id.cover_switch_minute_five_k);
        // The switch is seeded from the stored flag before the delegate is attached, so setting
        // the initial state neither reports a tracking event nor rewrites the flag.
        switchView.setSwitchState(CoverStockUtils.isSynCoverEnabled());
        switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                // Each toggle reports an on or close tracking event first and then stores the new
                // state, so the stored flag follows the switch.
                if (isOn) {
                    Tracking.newEvent("fx.db.more.djsz.on", null).report();
                } else {
                    Tracking.newEvent("fx.db.more.djsz.close", null).report();
                }
                CoverStockUtils.setSynCoverEnabled(isOn);
            }
        });
    }
}
