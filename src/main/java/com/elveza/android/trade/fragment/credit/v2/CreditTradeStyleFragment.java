/*
 * Settings screen that picks between two trade styles. The stored style is read from
 * CreditTradePreferences when the view is created and marks one of two selection indicators.
 * Tapping a style picture may record a tracking event, save the value locally, update the
 * indicators and upload it through TradeSettingManager. The description text opens a native info
 * page instead.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;

import skin.lib.SkinManager;

/**
 * 融资融券风格设置
 */

public class CreditTradeStyleFragment extends TradeBaseFragment implements View.OnClickListener{

    /**
     * Style value read at view creation and replaced by taps; it is compared with literals to
     * choose which indicator shows.
     */
    private String tradeStyle;
    /**
     * Exactly one of the two indicators is visible at a time; INVISIBLE keeps its space, so the
     * layout does not shift when switching.
     */
    private View newStyleSelected;
    private View oldStyleSelected;
    private TextView descriptionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trade_style_settings, null);
        EMTitleBar mTitleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        mTitleBar.setTitleText(StringResUtil.getString3(R.string.setting_credit_trade_style_title));
        mTitleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Back presses are skipped once the fragment is detached or the activity is
                // already closing.
                if (activity == null || activity.isFinishing()){
                    return;
                }

                activity.onBackPressed();
            }
        });

        newStyleSelected = rootView.findViewById(R.id.new_style_choice_btn_selected);
        oldStyleSelected = rootView.findViewById(R.id.old_style_choice_btn_selected);
        tradeStyle = CreditTradePreferences.getCurrentTradeStyle();
        descriptionView = (TextView) rootView.findViewById(R.id.trade_style_description);
        descriptionView.setOnClickListener(this);
        rootView.findViewById(R.id.picture_left).setOnClickListener(this);
        rootView.findViewById(R.id.picture_right).setOnClickListener(this);

        ImageView newArrestView = (ImageView)rootView.findViewById(R.id.view_left);
        // The drawable id is resolved through the skin manager, so the preview images follow the
        // active skin.
        int newArrestSrcId = SkinManager.getInstance().getId(R.drawable.credit_trade_style_new);
        newArrestView.setImageResource(newArrestSrcId);

        ImageView oldArrestView = (ImageView)rootView.findViewById(R.id.view_right);
        int oldArrestSrcId = SkinManager.getInstance().getId(R.drawable.credit_trade_style_old);
        oldArrestView.setImageResource(oldArrestSrcId);
        // The style read from preferences decides the starting indicator; any value other than the
        // compared literal marks the old style.
        if ("".equals(tradeStyle)) {
            selectNewStyle();
        }else {
            selectOldStyle();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.picture_left:
                // The guard skips tracking, saving and uploading when tradeStyle already equals
                // the compared literal.
                if (!"".equals(tradeStyle)) {
                    Tracking.newEvent("",v).send();
                    tradeStyle = "";
                    // The value is saved in preferences before the indicator changes and the
                    // upload starts.
                    CreditTradePreferences.setTradeStyle(tradeStyle);
                    selectNewStyle();
                    TradeSettingManager.getInstance().uploadCreditTradeStyle();
                }
                break;
            case R.id.picture_right:
                if (!"".equals(tradeStyle)) {
                    Tracking.newEvent("",v).send();
                    tradeStyle = "";
                    CreditTradePreferences.setTradeStyle(tradeStyle);
                    selectOldStyle();
                    TradeSettingManager.getInstance().uploadCreditTradeStyle();
                }
                break;
            case R.id.trade_style_description:
                // The tracking event is sent after the jump to the native page starts.
                TradeJumpUtils.openNativeUri(mActivity, "/Trade/HoldRedesignInfo_App");
                Tracking.newEvent("",v).send();
                break;
        }
    }

    /**
     * Marks the new style: shows its indicator and hides the other.
     */
    private void selectNewStyle() {
        newStyleSelected.setVisibility(View.VISIBLE);
        oldStyleSelected.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of selectNewStyle for the old style.
     */
    private void selectOldStyle() {
        newStyleSelected.setVisibility(View.INVISIBLE);
        oldStyleSelected.setVisibility(View.VISIBLE);
    }
}
