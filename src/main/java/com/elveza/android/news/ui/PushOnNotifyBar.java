/*
 * Shows a bar that asks the user to turn on system notifications, on either the headlines tab or
 * the other message tab. setFragment picks the tab key and loads PushOnConfig, and it must run
 * before checkShouldBarVisible, which reads both. checkShouldBarVisible weighs the config switch,
 * two elapsed-time checks kept in PrefsHelper, the user's close flag, the system notification
 * state and a static page lock shared by all instances. Tapping open jumps to the app's system
 * settings page; tapping close hides the bar and starts the close timer.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.fragment.TabHeadlinesFragment;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.PushOnConfig;
import com.elveza.home.config.AppConfigManager;

/**
 * 消息中心首页-资讯tab以及自选股tab接入开启推送显示窗口
 */
public class PushOnNotifyBar extends LinearLayout implements View.OnClickListener {

    /**
     * The two per-tab keys are only identifiers held in appearKey and currentAppearPage. The
     * timestamp itself is always stored under notifyBarAppearTimeKey, which both tabs share.
     */
    private final String zixunAppearTimeKey = "zixun_bar_last_appear_time";
    private final String zixuanAppearTimeKey = "zixuan_bar_last_appear_time";
    private final String notifyBarAppearTimeKey = "notify_bar_last_appear_time";//显示上次的时间
    private final String notifyBarCloseKey = "is_notify_bar_close";
    /**
     * 展示文案
     */
    TextView tipTextView;
    /**
     * 打开按钮
     */
    TextView openButton;
    /**
     * 删除按钮
     */
    ImageView deleteButton;
    private Context context;
    private PushOnConfig pushOnConfig;
    private Fragment fragment;
    private String appearKey;
    private boolean isHeadlinesTab;
    /**
     * Shared by every instance, so once one tab shows the bar, the other tab keeps it hidden until
     * the lock is cleared.
     */
    private static String currentAppearPage;

    public PushOnNotifyBar(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }



    public PushOnNotifyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);
    }

    public PushOnNotifyBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(this.context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_news_push_on_notify_bar, this);
        tipTextView = (TextView) findViewById(R.id.notify_bar_tip_tv);
        openButton = (TextView) findViewById(R.id.push_on_notify_on);
        deleteButton = (ImageView) findViewById(R.id.push_on_notify_delete);

        openButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        this.resolveTabKey();
        this.getPushOnConfig();
    }


    private void getPushOnConfig() {
        pushOnConfig = AppConfigManager.getInstance().getPushOnConfig();
        // Falls back to an empty config so the field is never null after setFragment.
        if (pushOnConfig == null) pushOnConfig = new PushOnConfig();
    }


    private void resolveTabKey() {
        if (fragment == null) return;
        // Any fragment other than TabHeadlinesFragment gets the other key and leaves
        // isHeadlinesTab false.
        if (fragment instanceof TabHeadlinesFragment) {
            appearKey = zixunAppearTimeKey;
            isHeadlinesTab = true;
        } else appearKey = zixuanAppearTimeKey;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view.getId() == R.id.push_on_notify_on) {
            Tracking.newEvent(isHeadlinesTab ? "sytzl.open" : "xxzxtzl.open", (View) null).send();
            // Opens this app's details page in system settings, where notifications can be
            // enabled.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            context.startActivity(intent);
        } else if (id == R.id.push_on_notify_delete) {
            Tracking.newEvent(isHeadlinesTab ? "sytzl.close" : "xxzxtzl.close", (View) null).send();
            // Closing stamps the shared appear time and sets the close flag, which keeps the bar
            // hidden until more than 7 days have passed.
            setVisibility(GONE);
            recordAppearTime();
            PrefsHelper.putBoolean(notifyBarCloseKey, true);
        }
    }


    public void checkShouldBarVisible() {


        int visibility;
        if (isHeadlinesTab) {
            if (!pushOnConfig.getZixun().isPushSwitch()) visibility = GONE;
            else visibility = VISIBLE;
        } else if (!pushOnConfig.getMymsg().isPushSwitch()) visibility = GONE;
        else visibility = VISIBLE;

        //如果系统推送被关闭则提示
        long lastRemindTime = PrefsHelper.getLong("last_remind_time", 0);
        // dV1 counts whole days since last_remind_time, e.g. 8 days = 691200000 ms / 86400000 = 8.
        // With the default 0 the count is huge, so this check does not hide the bar.
        long currentTime = System.currentTimeMillis();
        long dValue1 = currentTime - lastRemindTime;
        long dV1 = (dValue1 / 86400000);


        // dV2 counts whole days since the bar last appeared or was closed.
        long notifyBarAppearTime = PrefsHelper.getLong(notifyBarAppearTimeKey, 0);
        long dValue2 = currentTime - notifyBarAppearTime;
        long dV2 = (dValue2 / 86400000);


        // In the test config both counts are in seconds, so the 7-day rules take effect after 7
        // seconds.
        if (AppConfig.mainConfigUrl.getCurrentConfig().main.equals(AppConfig.mainConfigUrl.getTestConfig().main)) {  // 如果是测试环境 1天为 1000 * 1
            dV1 = (dValue1 / 1000);
            dV2 = (dValue2 / 1000);
        }

        if (dV1 < 7) {    //超过7天重新提示
            visibility = GONE;
        }
        // Once more than 7 units have passed, the page lock is released and the close flag is not
        // consulted.
        if (dV2 > 7) {    //如关闭超过7天则打开一次
            clearAppearPage();
        } else {
            if (PrefsHelper.getBoolean(notifyBarCloseKey, false)) {
                visibility = GONE;
            }

        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        // With notifications already on, the bar stays hidden. The time is still stamped if the
        // bar would have shown, and the page lock is released.
        if (isOpened) {  //系统推送已开启
            if (visibility == VISIBLE) recordAppearTime();
            clearAppearPage();
            visibility = GONE;
        }
        if (!TextUtils.isEmpty(currentAppearPage) && !currentAppearPage.equals(appearKey)) {  //如果上次的公告栏不是这次的  则不显示
            visibility = GONE;
        }
        this.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Showing takes the tab's text from config, claims the page lock, persists it, stamps
            // the time and clears the close flag.
            tipTextView.setText((appearKey.equals(zixunAppearTimeKey) ? pushOnConfig.getZixun() : pushOnConfig.getMymsg()).getText());
            currentAppearPage = appearKey;
            saveAppearPage();
            recordAppearTime();
            PrefsHelper.putBoolean(notifyBarCloseKey, false);
            Tracking.newEvent(isHeadlinesTab ? "sytzl.appear" : "xxzxtzl.appear", (View) null).send();
        }
    }

    /**
     * Releases the page lock both in memory and in preferences.
     */
    private void clearAppearPage() {
        currentAppearPage = "";
        PrefsHelper.putString("current_appear_page", "");
    }

    private void recordAppearTime() {
        PrefsHelper.putLong(notifyBarAppearTimeKey, System.currentTimeMillis());
    }

    public static void saveAppearPage() {
        PrefsHelper.putString("current_appear_page", currentAppearPage);
    }


}
