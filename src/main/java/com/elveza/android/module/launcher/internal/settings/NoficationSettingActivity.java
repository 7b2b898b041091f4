/*
 * Builds a push-notification settings screen with one switch row per SettingItem constant. Each
 * row reads and writes a per-user push flag, except IPO, which uses a plain preference, and sends
 * a tracking event when toggled. onCreate builds the rows and then reads the user's push flags as
 * an int snapshot. onPause reads them again and, if they differ, restarts push with a config built
 * from the current account. Toggles made during a visit therefore reach the push service once,
 * when the screen is left.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.PushManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefsHelper;

public class NoficationSettingActivity extends BaseActivity {

    /**
     * Snapshot of PushFlag.readFlagsForUid for the current UID, refreshed after each restart in
     * onPause; used only to detect changes.
     */
    private int pushFlag;

    /**
     * Each constant becomes one row, in declaration order, carrying its flag key, login
     * requirement, title, subtitle and tracking event names.
     */
    enum SettingItem {
        ATME("notification_gubamessage_status", true, true, "@我的", "", "more.tuisong.atme"),
        QA("push_qa", true, true, "问答消息推送", "接收问答消息提醒", ""),
        NEWS("notification_all_status", true, false, "重大消息", "接收市场重要资讯", "more.tuisong.zhongda"),
        STOCKS("notification_warning_status", true, true, "自选消息", "接收股价预警、公告和研报提醒", "more.tuisong.yujing"),
        ZUHE("push_combination_on", true, true, "组合操作消息", "接收关注的组合操作提醒", "more.tuisong.tzzh"),
        SPZUHE("push_rpf_combination_on", true, true, "组合操作消息", "接收关注的组合操作提醒", "more.tuisong.tzzh"),
        CIXINGU("push_cixingu_on", true, true, "次新股首次打开涨停推送", "接收自选股里次新股上市后首次打开涨停的提醒", "more.tuisong.cixingu"),
        /**
         * IPO overrides both switch methods to use the "notification_ipo" preference, which
         * defaults to true. Its state does not depend on login or the UID, and its tracking event
         * sends the new state as "eventContent".
         */
        IPO("notification_ipo", true, false, "新股一键申购提醒", "接收开机新股一键申购提醒", "") {
            @Override
            public boolean switchOn() {
                return PrefsHelper.getBoolean("notification_ipo", true);
            }

            @Override
            public void changeSwitch(Context context, boolean on) {
                PrefsHelper.putBoolean("notification_ipo", on);
                Tracking.newEvent("more.tuisong.yjdx", (View) null)
                        .addParam("eventContent", String.valueOf(on))
                        .send();
            }
        };

        SettingItem(String key, boolean defaultOn, boolean needLogin, String name, String brief,
                    String logEventOn, String logEventOff) {
            this.key = key;
            this.defaultOn = defaultOn;
            this.needLogin = needLogin;
            this.name = name;
            this.brief = brief;
            this.logEventOn = logEventOn;
            this.logEventOff = logEventOff;
        }

        /**
         * Uses one event name for both on and off. An empty name, as QA has, makes changeSwitch
         * send no event.
         */
        SettingItem(String key, boolean defaultOn, boolean needLogin, String name, String brief,
                    String logEvent) {
            this(key, defaultOn, needLogin, name, brief, logEvent, logEvent);
        }

        public final String key;
        public final boolean defaultOn;
        public final boolean needLogin;
        public final String name;
        public final String brief;
        public final String logEventOn;
        public final String logEventOff;

        /**
         * An empty key reads as on. Login-required items read as off while logged out. Otherwise
         * the result is the stored flag for the current UID.
         */
        public boolean switchOn() {
            if (TextUtils.isEmpty(key)) {
                return true;
            }
            if (needLogin && !AccountManager.isLoggedIn()) {
                return false;
            }
            return PushFlag.isFlagEnabled(AccountManager.accountInfo.getUID(), key);
        }

        /**
         * Writes the flag under the current UID, then sends logEventOn or logEventOff according to
         * the new state; the event is skipped only when both names are empty.
         */
        public void changeSwitch(Context context, boolean on) {
            PushFlag.setFlag(AccountManager.accountInfo.getUID(), key, on);
            if (!TextUtils.isEmpty(logEventOn) || !TextUtils.isEmpty(logEventOff)) {
                Tracking.newEvent(on ? logEventOn : logEventOff, (View) null)
                        .send();
            }
        }

        /**
         * Every constant returns true, so setupSwitches adds a row for each one.
         */
        public boolean isShow() {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifcation_setting);
        setupSwitches();
        // Taken once at creation so onPause has a baseline to compare against.
        pushFlag = PushFlag.readFlagsForUid(AccountManager.accountInfo.getUID());
    }

    private void setupSwitches() {
        EMTitleBar title = findViewById(R.id.titleBar);
        title.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitleText("推送设置");
        LinearLayout sLayout = findViewById(R.id.settingGroup);
        for (final SettingItem item : SettingItem.values()) {
            if (!item.isShow()) {
                continue;
            }
            View view = View.inflate(this, R.layout.item_notification_setting, null);
            UISwitch uiSwitch = view.findViewById(R.id.ui_switch);
            TextView name = view.findViewById(R.id.switch_name);
            TextView tips = view.findViewById(R.id.switch_tips);
            name.setText(item.name);
            // Items with an empty brief, such as ATME, hide the tips line.
            if (!TextUtils.isEmpty(item.brief)) {
                tips.setVisibility(View.VISIBLE);
                tips.setText(item.brief);
            } else {
                tips.setVisibility(View.GONE);
            }

            // For login-required items while logged out, the switch shows off without calling
            // switchOn. Every other item, including IPO, gets its state from switchOn.
            boolean state = item.needLogin && !AccountManager.isLoggedIn() ? false : item.switchOn();
            uiSwitch.updateSwitchState(state);
            // Each toggle is saved immediately through changeSwitch, but the push service is
            // restarted only later, in onPause.
            uiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

                @Override
                public void onUISwitchDelegate(boolean bool) {
                    item.changeSwitch(NoficationSettingActivity.this, bool);
                }
            });
            sLayout.addView(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int newPushFlag = PushFlag.readFlagsForUid(AccountManager.accountInfo.getUID());
        // Restarts only when the flags differ. Toggling a switch on and back off before leaving
        // leaves them equal, so no restart happens.
        if (pushFlag != newPushFlag) {
            PushManager.startPushDefault(LauncherPushHelper.buildPushConfig(AccountManager.accountInfo));
            pushFlag = newPushFlag;
        }
    }
}
