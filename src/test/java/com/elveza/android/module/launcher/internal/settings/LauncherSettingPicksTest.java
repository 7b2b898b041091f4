package com.elveza.android.module.launcher.internal.settings;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.account.AccountManager;
import com.elveza.android.push.PushFlag;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.stock.util.TableTextSizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/** The launcher's settings screens: the user's pick is applied, saved and shown; rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingPicksTest {

    /** The names of the ticked theme tiles after a tap on tile tap (-1: none). */
    private static String tapAndTicked(SkinThemeSettingActivity screen, int tap) {
        ViewGroup tiles = screen.findViewById(R.id.ll_mode_container);
        if (tap >= 0) {
            Taps.tap(tiles.getChildAt(tap));
        }
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (tile.findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE) {
                ticked.append(((TextView) tile.findViewById(R.id.name)).getText());
            }
        }
        return ticked.toString();
    }

    /** The colour of the view's plain ground (0 without one). */
    private static int ground(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    /** The first plain view under view whose ground is color (a divider), or null. */
    private static View plainViewOf(View view, int color) {
        if (view.getClass() == View.class && ground(view) == color) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = plainViewOf(((ViewGroup) view).getChildAt(i), color);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void skinThemeTapSwitchesTheThemeAndMovesTheTick() {
        SkinManager.setTheme(SkinTheme.DEFAULT, org.robolectric.RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View homeTitle = home.findViewById(R.id.home_title_bar);
        // the me page (the title bar's avatar) with its skinned row dividers
        homeTitle.findViewById(R.id.btn_title_me).performClick();
        MeActivity me = Robolectric.buildActivity(MeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View divider = plainViewOf(me.getWindow().getDecorView(), me.getResources().getColor(R.color.em_skin_color_10));

        homeTitle.findViewById(R.id.btn_skin).performClick();
        SkinThemeSettingActivity screen = Robolectric.buildActivity(SkinThemeSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.ll_mode_container)).getChildCount());
        assertEquals(SkinTheme.DEFAULT.getThemeName(), tapAndTicked(screen, -1));
        assertEquals(SkinTheme.WHITE.getThemeName(), tapAndTicked(screen, 2));
        assertEquals(SkinTheme.WHITE, SkinManager.currentTheme());
        assertEquals(screen.getResources().getColor(R.color.title_bar_bg_whitemode), ground(homeTitle));
        assertEquals(screen.getResources().getColor(R.color.em_skin_color_10_whitemode), ground(divider));

        SkinThemeSettingActivity again = Robolectric.buildActivity(SkinThemeSettingActivity.class).setup().get();
        assertEquals(SkinTheme.WHITE.getThemeName(), tapAndTicked(again, -1));
        SkinManager.setTheme(SkinTheme.DEFAULT, again);
    }

    @Test
    public void quoteListTextSizePickIsSavedAndShown() {
        DisplaySettingsActivity screen = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        SettingItemSingleLineView size = screen.findViewById(R.id.setting_hq_list_text_size);
        assertEquals(screen.getString(R.string.hq_list_text_size_l), size.getRightText().getText().toString());

        size.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, TableTextSizeUtil.getTextSizeMode());
        assertEquals(screen.getString(R.string.hq_list_text_size_n), size.getRightText().getText().toString());

        DisplaySettingsActivity again = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.hq_list_text_size_n),
                ((SettingItemSingleLineView) again.findViewById(R.id.setting_hq_list_text_size)).getRightText().getText().toString());
    }

    /** The texts under view, each in brackets; empty ones left out. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "[" + text + "]" : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Picks row which of the list dialog that the screen shows last. */
    private static void pick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }

    /** The settings list row that names title. */
    private static View row(SystemSettingActivityNew screen, String title) {
        RecyclerView list = screen.findViewById(R.id.list_settings);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("[" + title + "]")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + texts(list));
    }

    @Test
    public void configuredSettingsRefreshRatePickIsSavedAndShown() {
        PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false); // live quotes, as on a fresh install
        SystemSettingActivityNew screen = Robolectric.buildActivity(SystemSettingActivityNew.class).setup().get();
        assertTrue(texts(row(screen, "行情刷新频率")).contains("[实时]"));
        row(screen, "行情刷新频率").performClick();
        pick(1);
        assertTrue(PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false));
        assertEquals(3, PrefsHelper.getInt("KEY_MARKET_REFRESH_RATE", 0));
        assertTrue(texts(row(screen, "行情刷新频率")).contains("[3秒]"));

        SystemSettingActivityNew again = Robolectric.buildActivity(SystemSettingActivityNew.class).setup().get();
        assertTrue(texts(row(again, "行情刷新频率")).contains("[3秒]"));
    }

    @Test
    public void configuredSettingsSkipAnEmptyEntryOfAGroup() {
        String config = com.elveza.config.AllAppConfig.meConfig.get();
        com.elveza.config.AllAppConfig.meConfig.update(config.replace("\"modulelist\": [", "\"modulelist\": [null, "));
        try {
            SystemSettingActivityNew screen = Robolectric.buildActivity(SystemSettingActivityNew.class).setup().get();
            assertTrue(texts(row(screen, "行情刷新频率")).contains("[行情刷新频率]"));
        } finally {
            com.elveza.config.AllAppConfig.meConfig.update(config);
        }
    }

    @Test
    public void settingsRefreshRatePickIsSavedAndRowsOpenTheirScreens() {
        PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        View rate = screen.findViewById(R.id.more_hzsetting);
        assertTrue(texts(rate).contains("[实时]"));
        rate.performClick();
        pick(2);
        assertTrue(PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false));
        assertEquals(5, PrefsHelper.getInt("KEY_MARKET_REFRESH_RATE", 0));
        assertTrue(texts(rate).contains("[5秒]"));

        screen.findViewById(R.id.more_display).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisplaySettingsActivity.class.getName(), next.getComponent().getClassName());
        screen.findViewById(R.id.more_info).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The push list's rows as their texts, "|" between rows, each switch as :on/:off; flips the switch named flip. */
    private static String pushRows(PushSettingActivity screen, String flip) {
        RecyclerView list = screen.findViewById(R.id.pushSettingList);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(rows.length() > 0 ? "|" : "").append(texts(row));
            if (row instanceof SettingItemSingleLineView) {
                UISwitch uiSwitch = ((SettingItemSingleLineView) row).getUiSwitch();
                if (texts(row).contains("[" + flip + "]")) {
                    Taps.tap(uiSwitch);
                }
                rows.append(uiSwitch.getSwitchState() ? ":on" : ":off");
            }
        }
        return rows.toString();
    }

    @Test
    public void pushSettingsListTheConfiguredSwitchesAndSaveFlips() {
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        String rows = pushRows(screen, null);
        // the configured rows, without the interactive and Q&A pushes (and their divider) outside QA
        assertTrue(rows, rows.contains("[行情资讯]|[重要资讯推送]"));
        assertTrue(rows, rows.contains("[智能投顾]:off"));
        assertFalse(rows, rows.contains("互动消息") || rows.contains("问答推送"));
        assertTrue(rows, rows.contains("[新股申购提醒]:on"));

        pushRows(screen, "新股申购提醒");
        assertFalse(PrefsHelper.getBoolean("notification_ipo", true));
        boolean news = PushFlag.isFlagEnabled(AccountManager.mUser.getUID(), "notification_all_status");
        pushRows(screen, "重要资讯推送");
        assertEquals(!news, PushFlag.isFlagEnabled(AccountManager.mUser.getUID(), "notification_all_status"));
        assertTrue(pushRows(Robolectric.buildActivity(PushSettingActivity.class).setup().get(), null).contains("[新股申购提醒]:off"));
    }

    @Test
    public void aboutShowsTheVersionTheAgreementsAndCopiesTheWeChatAccount() {
        com.elveza.home.config.MeConfigManager.getInstance(); // the me config, as the app's start loads it
        AboutMeActivity screen = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("V" + com.elveza.android.util.AppUtil2.getVersionName(),
                ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
        TextView agreements = screen.findViewById(R.id.eastmoney_agreement);
        assertEquals(View.VISIBLE, agreements.getVisibility());
        String text = agreements.getText().toString();
        assertTrue(text, text.contains("服务协议》") && text.contains("隐私政策》") && text.contains("社区管理规定》"));
        screen.findViewById(R.id.setting_weixin).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(com.elveza.config.SystemSettingConfig.emWeChatOfficialAccount.get(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
