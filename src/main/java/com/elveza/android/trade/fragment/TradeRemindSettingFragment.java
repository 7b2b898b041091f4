/*
 * Lets the user turn new-issue reminder popups on or off with one master switch and two
 * sub-switches, each backed by a boolean preference. Every switch delegate first writes the
 * preference keys, then calls refreshSwitches and refreshRemindTips. Those two methods read the
 * preferences back and redraw the switches, the sub-switch rows and the tip image and text, so the
 * preferences hold the only state. The master key is written true whenever either sub key is on,
 * and the sub-switch rows are shown only while it is true.
 */
package com.elveza.android.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringResUtil;

/**
 * 新股提醒设置界面
 */
public class TradeRemindSettingFragment extends TradeBaseFragment {
    /**
     * 新股提醒开关
     */
    private UISwitch remindSwitch;
    /**
     * 新股提醒父layout
     */
    private RelativeLayout newStockLayout;
    /**
     * 是否新股开关
     */
    private UISwitch newStockSwitch;
    /**
     * 新债提醒父layout
     */
    private RelativeLayout newBondLayout;
    /**
     * 是否新债开关
     */
    private UISwitch newBondSwitch;
    /**
     * 新股提醒图片
     */
    private ImageView remindImage;
    /**
     * 新股提醒内容
     */
    private TextView remindText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind_setting;
    }

    /**
     * Looks up every view before the first refresh and before any delegate is set, because both
     * refresh methods and all three delegates use these fields.
     */
    @Override
    protected void initViewLastChance() {
        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText("打新弹窗提醒设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the back action when the activity is already finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        remindSwitch = (UISwitch) mRootView.findViewById(R.id.remind_toggle);
        newStockSwitch = (UISwitch) mRootView.findViewById(R.id.remind_new_stock_toggle);
        newBondSwitch = (UISwitch) mRootView.findViewById(R.id.remind_new_bond_toggle);
        newStockLayout = (RelativeLayout) mRootView.findViewById(R.id.remind_new_stock_toggle_layout);
        newBondLayout = (RelativeLayout) mRootView.findViewById(R.id.remind_new_bond_toggle_layout);
        remindImage = (ImageView) mRootView.findViewById(R.id.iv_remind);
        remindText = (TextView) mRootView.findViewById(R.id.tv_remind);
        // Draws the stored state once before any switch can be touched. With nothing stored, every
        // key reads false, so all switches show off and the sub-switch rows are hidden.
        refreshSwitches();
        refreshRemindTips();
        remindSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                // The master switch forces both sub keys to its own value, so turning it on
                // enables both reminders and turning it off disables both.
                PrefsHelper.putBoolean("notification_remind", isOn);
                //判断是否开启打新信息提醒开关，是则开启新股/新债，否则全关
                PrefsHelper.putBoolean("notification_ipo", isOn);
                PrefsHelper.putBoolean("notification_ipob", isOn);
                // The refresh calls must come after the writes, because they read the preferences,
                // not isOn.
                refreshSwitches();
                refreshRemindTips();
                if (isOn) {
                    Tracking.newEvent("dxtx.open", null).send();
                } else {
                    Tracking.newEvent("dxtx.close", null).send();
                }
            }
        });
        newStockSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                //新股或新债任一开启，则打新信息提醒开启，否则关闭
                PrefsHelper.putBoolean("notification_remind", isOn || newBondSwitch.getSwitchState());
                PrefsHelper.putBoolean("notification_ipo", isOn);
                // For example, with stock on and bond off, turning stock off writes the master key
                // false, so this refresh hides both sub rows and sets the master switch off.
                refreshSwitches();
                refreshRemindTips();
                if (isOn) {
                    Tracking.newEvent("xgsgtx.open", null).send();
                } else {
                    Tracking.newEvent("xgsgtx.close", null).send();
                }
            }
        });
        newBondSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                //新债或新股任一开启，则打新信息提醒开启，否则关闭
                PrefsHelper.putBoolean("notification_remind", isOn || newStockSwitch.getSwitchState());
                PrefsHelper.putBoolean("notification_ipob", isOn);
                // The stock switch state read above is the displayed state, which the last
                // refreshSwitches set from its preference. Turning bond on while stock is off
                // makes the master key true, so both sub rows appear.
                refreshSwitches();
                refreshRemindTips();
                if (isOn) {
                    Tracking.newEvent("xzsgtx.open", null).send();
                } else {
                    Tracking.newEvent("xzsgtx.close", null).send();
                }
            }
        });
    }

    /**
     * Reads all three keys, defaulting to false, and pushes them into the switches. GONE rather
     * than INVISIBLE means the hidden sub rows also take no space.
     */
    private void refreshSwitches() {
        boolean isOnRemind = PrefsHelper.getBoolean("notification_remind", false);
        boolean isOnStock = PrefsHelper.getBoolean("notification_ipo", false);
        boolean isOnBond = PrefsHelper.getBoolean("notification_ipob", false);
        if (isOnRemind) {
            newStockLayout.setVisibility(View.VISIBLE);
            newBondLayout.setVisibility(View.VISIBLE);
        } else {
            newStockLayout.setVisibility(View.GONE);
            newBondLayout.setVisibility(View.GONE);
        }
        // The sub switches are updated even while their rows are hidden, so they already show the
        // right state when the rows reappear.
        remindSwitch.updateSwitchState(isOnRemind);
        newStockSwitch.updateSwitchState(isOnStock);
        newBondSwitch.updateSwitchState(isOnBond);
    }

    /**
     * Chooses one of four image and text pairs from the two sub keys alone; the master key plays
     * no part here.
     */
    private void refreshRemindTips() {
        int resId = 0;
        String remindContent = "";
        boolean isOnStock = PrefsHelper.getBoolean("notification_ipo", false);
        boolean isOnBond = PrefsHelper.getBoolean("notification_ipob", false);
        if (isOnStock) {
            if (isOnBond) {
                resId = R.drawable.trade_remind;
                remindContent = StringResUtil.getString3(R.string.trade_remind_stock_bond_tips);
            } else {
                resId = R.drawable.trade_remind_stock;
                remindContent = StringResUtil.getString3(R.string.trade_remind_stock_tips);
            }
        } else {
            if (isOnBond) {
                resId = R.drawable.trade_remind_bond;
                remindContent = StringResUtil.getString3(R.string.trade_remind_bond_tips);
            } else {
                // With both off, the image is the same drawable as with both on; only the tip text
                // differs.
                resId = R.drawable.trade_remind;
                remindContent = StringResUtil.getString3(R.string.trade_remind_tips);
            }
        }
        remindImage.setImageResource(resId);
        remindText.setText(remindContent);
    }
}
