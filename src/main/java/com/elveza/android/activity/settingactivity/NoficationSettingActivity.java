/*
 * Builds a list of push-notification toggles from the SettingItem constants, and restarts push
 * delivery when the result of those choices changes. Each constant whose isShow returns true gets
 * one inflated row with a name, an optional brief and a switch. Flipping the switch saves the
 * boolean under that item's key in a private shared-preferences file and logs an on or off event.
 * The push status is captured in onCreate and recomputed in each onPause. Push is restarted with
 * the current account's config only when that status differs from the last one seen.
 */
package com.elveza.android.activity.settingactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.setting.PushSettingHelper;
import com.elveza.android.push.PushManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper;

public class NoficationSettingActivity extends HttpListenerActivity {

    /**
     * Last known status from PushSettingHelper. onPause compares against it to decide whether a
     * restart is needed.
     */
    private int pushStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifcation_setting);

        initSettingItems();
        // Taken after the rows are built, so it is the baseline before the user changes anything
        // on this screen.
        pushStatus = PushSettingHelper.getPushStatus(this, AccountManager.isLoggedIn());
    }

    private void initSettingItems() {
        EMTitleBar bar = (EMTitleBar) findViewById(R.id.titleBar);
        bar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bar.setTitleText("推送设置");
        bar.hiddenRightCtv();
        LinearLayout ll = (LinearLayout) findViewById(R.id.settingGroup);
        // Rows appear in the order the constants are declared. A constant whose isShow returns
        // false gets no row at all.
        for (final SettingItem item : SettingItem.values()) {
            if (item.isShow()) {
                View itemView = View.inflate(this, R.layout.item_notification_setting, null);
                UISwitch uis = (UISwitch) itemView.findViewById(R.id.ui_switch);
                TextView name = (TextView) itemView.findViewById(R.id.switch_name);
                TextView tips = (TextView) itemView.findViewById(R.id.switch_tips);
                name.setText(item.name);
                // ATME has an empty brief, so its tips line is hidden rather than left as a blank
                // gap.
                if (!TextUtils.isEmpty(item.brief)) {
                    tips.setVisibility(View.VISIBLE);
                    tips.setText(item.brief);
                } else {
                    tips.setVisibility(View.GONE);
                }
                // Items that need login always show off while logged out, whatever is stored. For
                // example, when logged out, STOCKS shows off, while NEWS shows its stored value or
                // true.
                uis.setSwitchState(item.needLogin && !AccountManager.isLoggedIn() ? false : item.switchOn());
                uis.setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean on) {
                        // commit writes synchronously to the same file and key that switchOn
                        // reads, so a reopened screen shows the new value.
                        getSharedPreferences(
                                "eastmoney",
                                Context.MODE_PRIVATE
                        )
                                .edit().putBoolean(item.key, on)
                                .commit();
                        EMLogEvent.w(NoficationSettingActivity.this, on ? item.logEventOn : item.logEventOff);
                    }
                });
                ll.addView(itemView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int status = PushSettingHelper.getPushStatus(this, AccountManager.isLoggedIn());
        // pushStatus is updated after the restart, so later pauses with no new changes do not
        // restart push again.
        if (pushStatus != status) {
            PushManager.startPushDefault(LauncherPushHelper.buildPushConfig(AccountManager.currentAccount));
            pushStatus = status;
        }
    }

    /**
     * Each constant holds a preference key, a default flag, whether login is needed, the row name
     * and brief, and the log events for on and off.
     */
    enum SettingItem {
        ATME("notification_gubamessage_status", true, true, "@我的", "", "more.tuisong.atme"),
        NEWS("notification_all_status", true, false, "重大消息", "接收市场重要资讯", "more.tuisong.zhongda"),
        STOCKS("notification_warning_status", true, true, "自选消息", "接收股价预警、公告和研报提醒", "more.tuisong.yujing"),
        ZUHE("push_combination_on", true, true, "组合操作消息", "接收关注的组合操作提醒", "more.tuisong.tzzh"),
        CIXINGU("push_cixingu_on", true, true, "次新股首次打开涨停推送", "接收自选股里次新股上市后首次打开涨停的提醒", "more.tuisong.cixingu"),
        /**
         * The only constant with distinct on and off events. It is shown only when
         * HomeConfigManager reports the feature enabled.
         */
        MUSTSEE("push_must_see", true, true, "今日必看推送", "接收今日必看功能的提醒，实时掌握当天和自己密切相关的消息",
                "more.tuisong.jrbk.on", "more.tuisong.jrbk.off") {
            @Override
            public boolean isShow() {
                return HomeConfigManager.getInstance().isMustSeeEnabled();
            }
        },;
        public final String key;
        public final boolean defaultOn;
        public final boolean needLogin;
        public final String name;
        public final String brief;
        public final String logEventOn;
        public final String logEventOff;

        /**
         * The single-event form logs the same event for both switch directions.
         */
        SettingItem(String key, boolean defaultOn, boolean needLogin, String name, String brief,
                    String logEvent) {
            this(key, defaultOn, needLogin, name, brief, logEvent, logEvent);
        }

        SettingItem(String key, boolean defaultOn, boolean needLogin, String name, String brief,
                    String logEventOn,
                    String logEventOff) {
            this.key = key;
            this.defaultOn = defaultOn;
            this.needLogin = needLogin;
            this.name = name;
            this.brief = brief;
            this.logEventOn = logEventOn;
            this.logEventOff = logEventOff;
        }

        /**
         * An empty key yields true. Otherwise the stored boolean is returned, and when nothing is
         * stored, items needing login default to the current login state while the rest default to
         * true. For example, an unset ZUHE reads true when logged in and false when logged out.
         */
        public boolean switchOn() {
            if (!TextUtils.isEmpty(key)) {

                return AppContext.getContext().getSharedPreferences(
                        "eastmoney",
                        Context.MODE_PRIVATE
                ).getBoolean(key, needLogin ? AccountManager.isLoggedIn() : true);
            }
            return true;
        }

        /**
         * Visible by default. Constants override this to hide their row.
         */
        public boolean isShow() {
            return true;
        }
    }

}
