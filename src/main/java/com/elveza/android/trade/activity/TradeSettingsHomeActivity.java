/*
 * Lets the user choose which trade home the app opens by default, between the "信用交易" and "普通交易"
 * styles. onCreate reads the stored choice into tradeStyle and shows the matching indicator. The
 * two picture taps write a new choice back through TradeSettings and swap which indicator is
 * visible.
 */
package com.elveza.android.trade.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class TradeSettingsHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * In-memory copy of the stored home default, kept in step with TradeSettings so onClick can
     * compare against it without reading storage again.
     */
    private String tradeStyle;
    private View newStyleChoiceBtn;
    private View oldStyleChoiceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_home_settings);
        initTitleBar();
        newStyleChoiceBtn = findViewById(R.id.new_style_choice_btn_selected);
        oldStyleChoiceBtn = findViewById(R.id.old_style_choice_btn_selected);
        tradeStyle = TradeSettings.getHomeDefault();

        findViewById(R.id.picture_left).setOnClickListener(this);
        findViewById(R.id.picture_right).setOnClickListener(this);

        // Any stored value other than "信用交易", null included, falls back to the normal style.
        if ("信用交易".equals(tradeStyle)) {
            showCreditStyle();
        } else {
            showNormalStyle();
        }
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("常用交易首页设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.picture_left) {
            // Tapping the style that is already selected does nothing, so no redundant write or
            // view update happens.
            if (!"信用交易".equals(tradeStyle)) {
                tradeStyle = "信用交易";
                TradeSettings.setHomeDefault("信用交易");
                showCreditStyle();
            }
        } else if (id == R.id.picture_right) {
            if (!"普通交易".equals(tradeStyle)) {
                tradeStyle = "普通交易";
                TradeSettings.setHomeDefault("普通交易");
                showNormalStyle();
            }
        }

    }

    /**
     * The new-style indicator marks the credit choice; INVISIBLE keeps the hidden indicator's
     * layout space, so the pictures do not shift.
     */
    private void showCreditStyle() {
        newStyleChoiceBtn.setVisibility(View.VISIBLE);
        oldStyleChoiceBtn.setVisibility(View.INVISIBLE);
    }

    private void showNormalStyle() {
        newStyleChoiceBtn.setVisibility(View.INVISIBLE);
        oldStyleChoiceBtn.setVisibility(View.VISIBLE);
    }

}
