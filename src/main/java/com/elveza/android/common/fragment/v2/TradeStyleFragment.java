/*
 * Lets the user choose between two trade styles, stored through TradeSettings as the strings
 * "新版交易" and "经典版". onCreateView reads the saved style, wires the back button and three click
 * targets, and marks the matching option. onClick switches only when the tapped option differs
 * from the current one. It then reports a tracking event, saves the setting, flips the markers and
 * calls uploadTradeStyle. The description link opens a native page instead.
 */
package com.elveza.android.common.fragment.v2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;

/**
 * 交易样式设置
 */

public class TradeStyleFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * Selection markers for the two options. showNewStyle and showOldStyle always leave exactly
     * one of them visible.
     */
    private View newStyleSelectedView;
    private View oldStyleSelectedView;
    /**
     * Local copy of the saved style. onClick compares against it so that tapping the option
     * already chosen does nothing.
     */
    private String tradeStyle;
    private TextView descriptionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_trade_style_settings, null);
        EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(StringResUtil.getString(R.string.setting_trade_style_title));
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded only while an activity is attached and not finishing, because
                // getActivity can return null after detach.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });
        newStyleSelectedView = view.findViewById(R.id.new_style_choice_btn_selected);
        oldStyleSelectedView = view.findViewById(R.id.old_style_choice_btn_selected);
        tradeStyle = TradeSettings.getCurrentTradeStyle();
        descriptionView = (TextView) view.findViewById(R.id.trade_style_description);
        descriptionView.setOnClickListener(this);
        view.findViewById(R.id.picture_left).setOnClickListener(this);
        view.findViewById(R.id.picture_right).setOnClickListener(this);
        // Any stored value other than "新版交易", including null, shows the old-style marker.
        if ("新版交易".equals(tradeStyle)) {
            showNewStyle();
        } else {
            showOldStyle();
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left picture selects "新版交易" and the right picture selects "经典版". Each branch is
        // skipped when that style is already current, so there is no repeated tracking event, save
        // or upload.
        if(id == R.id.picture_left) {
            if (!"新版交易".equals(tradeStyle)) {
                Tracking.newEvent("jy.jyfgsz.xbjy", v).report();
                tradeStyle = "新版交易";
                TradeSettings.setCurrentTradeStyle("新版交易");
                showNewStyle();
                TradeSettingManager.getInstance().uploadTradeStyle();
            }

        } else if (id == R.id.picture_right) {
            if (!"经典版".equals(tradeStyle)) {
                Tracking.newEvent("jy.jyfgsz.jdb", v).report();
                tradeStyle = "经典版";
                TradeSettings.setCurrentTradeStyle("经典版");
                showOldStyle();
                TradeSettingManager.getInstance().uploadTradeStyle();
            }
        } else if (id == R.id.trade_style_description){
            //点击样式说明，跳转到说明页面
            TradeJumpUtils.openNativeUri(mActivity, "/Trade/HoldRedesignInfo_App");
            // Unlike the style branches, this one has no guard, so every tap opens the page and
            // reports the event.
            Tracking.newEvent("zjcc.new.wh", v).report();
        }
    }

    private void showNewStyle() {
        newStyleSelectedView.setVisibility(View.VISIBLE);
        oldStyleSelectedView.setVisibility(View.INVISIBLE);
    }

    private void showOldStyle() {
        newStyleSelectedView.setVisibility(View.INVISIBLE);
        oldStyleSelectedView.setVisibility(View.VISIBLE);
    }
}
