/*
 * Final page of the fingerprint quick-login setup, shown after fingerprint login has been turned
 * on. Every way out of it (title back, the complete button, system back) posts "fp_login_success".
 * Only the complete button also sends a tracking event and finishes the activity itself.
 */
package com.elveza.android.tradelogin2;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinManager;

/**
 * 指纹设置成功的Fragment（新版）
 */
public class TradeLoginFingerprintSettingSucFragmentV2 extends TradeBaseFragment {
    private LinearLayout contentLayout;
    private EMTitleBar titleBar;
    private TextView completeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_fingerprint_setting_suc_v2;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        titleBar = (EMTitleBar) mRootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.trade_login_fingerprint_setting_title_v2);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button posts the event and closes the host activity directly,
                // without the base back handling.
                EventBus.getDefault().post("fp_login_success");
                mActivity.finish();
            }
        });

        contentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        contentLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_fp_setting_bg));

        completeButton = (TextView) mRootView.findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("fp_login_success");
                // Sent only from the complete button, not from either back path.
                Tracking.newEvent("zwdlsz.db.wc", (View) null).send();

                mActivity.finish();
            }
        });

        // The status bar is made transparent only where StatusBarUtil reports that it can be set.
        if (StatusBarUtil.canSetStatusBar(mActivity)) {
            StatusBarUtil.setStatusBarColor(mActivity, Color.TRANSPARENT, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The event is posted before the base fragment decides whether back is consumed, so it is
        // sent even if back does nothing else.
        EventBus.getDefault().post("fp_login_success");
        return super.onBackPressed();
    }
}
