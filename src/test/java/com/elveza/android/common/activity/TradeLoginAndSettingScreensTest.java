package com.elveza.android.common.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.common.activity.v2.login.QuickLoginGuideActivityV2;
import com.elveza.android.common.activity.v2.login.TradeAccountSettingActivityV2;
import com.elveza.android.common.activity.v2.login.TradeLoginSettingActivityV2;
import com.elveza.android.common.fragment.GMVerifyAccountFragment;
import com.elveza.android.common.fragment.HSVerifyAccountFragment;
import com.elveza.android.common.fragment.TradeAloginSettingFragment;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.common.fragment.v2.login.a.TradeAloginSettingFragmentV2;
import com.elveza.android.common.fragment.v2.login.hk.TradeHkLoginSettingFragmentV2;
import com.elveza.android.common.view.ToggleItemView;
import com.elveza.android.trade.R;
import com.elveza.android.tradefp2.activity.FingerprintGestureActivityV2;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The trade login settings, account settings and account verification screens: the market in
 * sourceType picks the page; an account's page shows it and asks before its quick login is closed.
 * A market's trade entry sends a user not logged in to trade to that market's login.
 * The quick login guide sends an account without a gesture to set one up.
 * A protocol page shows its text without repeating its title.
 * The HK order's risk warning: the kind of risk picks the text; only a ticked box confirms, and
 * the confirmation is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginAndSettingScreensTest {

    private static <T extends FragmentActivity> T open(Class<T> screen, String sourceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (sourceType != null) {
            intent.putExtra("sourceType", sourceType);
        }
        intent.putExtra("funcid", "540600012345");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Fragment shown(FragmentActivity screen, Class<?> page) {
        return screen.getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
    }

    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void verifyAccountShowsTheMarketsPageForTheAccount() {
        VerifyAccountActivity a = open(VerifyAccountActivity.class, "agu");
        assertNotNull(shown(a, HSVerifyAccountFragment.class));
        assertEquals(a.getString(R.string.verify_account_title_a), text(a, R.id.top_title_name_tv));
        assertEquals("540600012345", text(a, R.id.top_title_account_tv));

        VerifyAccountActivity hk = open(VerifyAccountActivity.class, "hkUsa");
        assertNotNull(shown(hk, GMVerifyAccountFragment.class));
        assertNull(shown(hk, HSVerifyAccountFragment.class));
        assertEquals(hk.getString(R.string.verify_account_title_hk_usa), text(hk, R.id.top_title_name_tv));
        assertEquals("540600012345", text(hk, R.id.top_title_account_tv));
    }

    @Test
    public void loginSettingWithoutSourceTypeCloses() {
        assertTrue(open(TradeLoginSettingActivity.class, null).isFinishing());
        assertTrue(open(TradeLoginSettingActivityV2.class, "").isFinishing());
    }

    @Test
    public void loginSettingShowsTheMarketsSettings() {
        TradeLoginSettingActivity a = open(TradeLoginSettingActivity.class, "agu");
        assertFalse(a.isFinishing());
        Fragment page = shown(a, TradeAloginSettingFragment.class);
        assertEquals("agu", page.getArguments().getString("sourceType"));
        assertEquals(a.getString(R.string.trade_login_setting),
                ((EMTitleBar) a.findViewById(R.id.tradeTitleBar)).getTitleCtv().getText().toString());
        assertNotNull(shown(open(TradeLoginSettingActivity.class, "hkUsa"), TradeHkLoginSettingFragment.class));

        TradeLoginSettingActivityV2 v2 = open(TradeLoginSettingActivityV2.class, "hkUsa");
        assertFalse(v2.isFinishing());
        assertNotNull(shown(v2, TradeHkLoginSettingFragmentV2.class));
        assertNull(shown(v2, TradeAloginSettingFragmentV2.class));
        assertNotNull(shown(open(TradeLoginSettingActivityV2.class, "agu"), TradeAloginSettingFragmentV2.class));
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return Taps.tap(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the account's settings, switches quick login off and answers the question with button. */
    private static FragmentActivity switchOffAndAnswer(Class<? extends FragmentActivity> screen, String button) {
        User user = new User();
        user.setUserId("540600012345");
        user.setKhmc("张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("funcid", user);
        FragmentActivity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals("张三 540600012345", text(page, R.id.account_name));
        ToggleItemView quickLogin = page.findViewById(R.id.quick_login_toggle);
        assertTrue(quickLogin.isChecked());
        quickLogin.setChecked(false);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertTrue(tap(question.getWindow().getDecorView(), button));
        assertEquals(!"确定".equals(button), quickLogin.isChecked());
        return page;
    }

    @Test
    public void accountSettingAsksBeforeClosingQuickLogin() {
        assertFalse(switchOffAndAnswer(TradeAccountSettingActivity.class, "取消").isFinishing());
        assertTrue(switchOffAndAnswer(TradeAccountSettingActivity.class, "确定").isFinishing());
        assertFalse(switchOffAndAnswer(TradeAccountSettingActivityV2.class, "取消").isFinishing());
        assertTrue(switchOffAndAnswer(TradeAccountSettingActivityV2.class, "确定").isFinishing());
    }


    private static TradeRiskWarningActivity open(int riskType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeRiskWarningActivity.class)
                .putExtra("stockname", "长和").putExtra("stockcode", "00001").putExtra("risktype", riskType);
        return Robolectric.buildActivity(TradeRiskWarningActivity.class, intent).setup().get();
    }

    @Test
    public void lowPriceWarningIsConfirmedOnlyWithTheBoxTicked() {
        TradeRiskWarningActivity screen = open(1);
        assertEquals("低价股风险确认", text(screen, R.id.title_text));
        assertFalse(screen.findViewById(R.id.sure_btn).isEnabled());
        assertFalse(HkTradeLocalManager.isRiskWarningTipsShow(screen, 1));

        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        assertTrue(screen.findViewById(R.id.sure_btn).isEnabled());
        screen.findViewById(R.id.sure_btn).performClick();
        assertTrue(HkTradeLocalManager.isRiskWarningTipsShow(screen, 1));
        assertFalse(HkTradeLocalManager.isRiskWarningTipsShow(screen, 2));
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void derivativeWarningShowsItsOwnText() {
        TradeRiskWarningActivity screen = open(2);
        assertEquals("衍生品风险确认", text(screen, R.id.title_text));
        assertTrue(text(screen, R.id.content_text).contains("衍生品一般会有杠杆作用"));
    }

    @Test
    public void quickLoginGuideSendsAnAccountWithoutAGestureToTheGestureSetting() {
        // as the login settings page opens it for an account (TradeLoginSettingFragmentV2.openVerification)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickLoginGuideActivityV2.class)
                .putExtra("sourceType", "hkUsa").putExtra("isOpenGestureOpen", true)
                .putExtra("funcid", "88001234").putExtra("isFromLoginSettingPage", true);
        QuickLoginGuideActivityV2 guide = Robolectric.buildActivity(QuickLoginGuideActivityV2.class, intent).setup().get();
        assertTrue(guide.findViewById(R.id.guide_setting_btn).isEnabled());
        assertFalse(guide.findViewById(R.id.guide_verify_btn).isEnabled());

        guide.findViewById(R.id.guide_setting_btn).performClick();
        Intent setting = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(FingerprintGestureActivityV2.class.getName(), setting.getComponent().getClassName());
        assertEquals("process_gesture_setting", setting.getStringExtra("process"));
        assertEquals("fg_flag_gm", setting.getStringExtra("fg_key_flag"));
        assertEquals("88001234", setting.getStringExtra("fg_key_account"));
        assertTrue(setting.getBooleanExtra("fg_key_is_need_verify_account", false));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the switch of a settings row off; the question must come up with the switch kept on; it is confirmed. */
    private static void switchOffAndConfirm(FragmentActivity page, int row, int question) {
        ToggleItemView toggle = page.findViewById(row);
        assertTrue(toggle.isChecked());
        Taps.tap(((ViewGroup) toggle).getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), page.getString(question)));
        assertTrue(toggle.isChecked());
        assertTrue(tap(dialog.getWindow().getDecorView(), "确定"));
        assertFalse(toggle.isChecked());
    }

    private static void drawGesture() {
        FingerprintGestureHelper.savePattern(RuntimeEnvironment.getApplication(), FingerprintGestureHelper.stringToPattern("[0, 1, 2, 5]"));
    }

    @Test
    public void gestureOnlyShowsOnTheGestureSwitchWhichTurnsItOff() {
        drawGesture();
        TradeLoginSettingActivity page = open(TradeLoginSettingActivity.class, "agu");
        assertFalse(((ToggleItemView) page.findViewById(R.id.fingerprint_toggle)).isChecked());
        assertTrue(page.findViewById(R.id.change_gesture_password).isShown());
        switchOffAndConfirm(page, R.id.gesture_toggle, R.string.trade_close_all_quick_login_tips);
        assertFalse(FingerprintGestureHelper.hasGesturePattern(page));

        drawGesture();
        TradeLoginSettingActivityV2 v2 = open(TradeLoginSettingActivityV2.class, "agu");
        switchOffAndConfirm(v2, R.id.gesture_toggle, R.string.trade_close_all_quick_login_tips);
        assertFalse(FingerprintGestureHelper.hasGesturePattern(v2));
    }

    @Test
    public void turningOffOneOfGestureAndFingerprintKeepsTheAccountsQuickLogin() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // the helper keeps the first fingerprint manager it was given; an earlier test's may be there
        ReflectionHelpers.setStaticField(FingerprintGestureHelper.class, "fingerprintManager", null);
        int[][] rows = {{R.id.fingerprint_toggle, R.string.trade_close_finger_login, R.id.gesture_toggle},
                {R.id.gesture_toggle, R.string.trade_close_gesture_login, R.id.fingerprint_toggle}};
        for (int[] row : rows) {
            drawGesture();
            FingerprintGestureHelper.setFingerprintEnabled(app, true);
            TradeLocalManager.saveTradeFuncNumber(app, "540600012345", "张三", "5406", "rapid-key", "");
            TradeLoginSettingActivity page = open(TradeLoginSettingActivity.class, "agu");
            switchOffAndConfirm(page, row[0], row[1]);
            assertTrue(((ToggleItemView) page.findViewById(row[2])).isChecked());
            assertTrue(LoginSettingUtil.hasOpenQuickLogin());
            assertFalse(page.findViewById(R.id.quick_login_tips).isShown());
        }
    }

    /** The login page a market's trade entry opens for a user who is not logged in to trade. */
    private static Intent entryLogin(Class<? extends FragmentActivity> entry, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), entry);
        FragmentActivity screen = Robolectric.buildActivity(entry, intent).setup().get();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void tradeEntriesSendALoggedOutUserToTheirMarketsLogin() {
        Intent a = entryLogin(TradeAEntryActivity.class, "dfcft://tradelogin?funcid=540600012345");
        assertEquals(com.elveza.android.trade.activity.TradeLoginActivity.class.getName(), a.getComponent().getClassName());
        assertEquals("540600012345", a.getStringExtra("login_funcid"));
        assertEquals(com.elveza.android.hk.trade.activity.HkTradeLoginActivity.class.getName(),
                entryLogin(TradeHKEntryActivity.class, "dfcft://hktradelogin?funcid=88001234").getComponent().getClassName());
        assertEquals(com.elveza.android.usa.trade.activity.UsaTradeLoginActivity.class.getName(),
                entryLogin(TradeUSAEntryActivity.class, "dfcft://usatradelogin?funcid=88001234").getComponent().getClassName());
        Intent credit = entryLogin(TradeCreditEntryActivity.class, "dfcft://credittradelogin?funcid=540600012346");
        assertEquals(com.elveza.android.trade.activity.TradeLoginActivity.class.getName(), credit.getComponent().getClassName());
        assertEquals("540600012346", credit.getStringExtra("login_funcid"));
    }

    @Test
    public void protocolShowsItsTextWithoutRepeatingTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolContentActivity.class)
                .putExtra("PROTOCOL_TITLE", "快捷登录服务协议").putExtra("PROTOCOL_CONTENT", "快捷登录服务协议\n第一条 总则");
        ProtocolContentActivity screen = Robolectric.buildActivity(ProtocolContentActivity.class, intent).setup().get();
        assertEquals("快捷登录服务协议", text(screen, R.id.tv_title));
        assertEquals("第一条 总则", text(screen, R.id.text_kaihu_paper_content));
        screen.findViewById(R.id.sure_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
