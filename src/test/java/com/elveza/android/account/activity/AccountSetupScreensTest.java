package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.ui.view.SettingItemSingleLineView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Account screens: the manager is only for a logged-in user, shows his profile and opens its
 * editors; the active code screen lets the code be sent again only after its minute has run out;
 * the bind phone guide opens the bind page or, skipped, tells its caller that no phone was bound;
 * the new user's profile form is sent only with a name and a password; a login history entry
 * shows its device and a masked address.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupScreensTest {

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
    }

    @Test
    public void loggedOutUserIsTurnedAway() {
        AccountManager.setLoginState(false);
        assertTrue(Robolectric.buildActivity(AccountManagerActivity.class).create().get().isFinishing());
    }

    @Test
    public void loggedInUserSeesHisNameAndEditsIt() throws Exception {
        // a login reply as the passport server sends it
        assertTrue(AccountUtil.loadLoginResponse(new JSONObject("{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"Alias\":\"Li%20Lei\",\"Intro\":\"hello\",\"SSO\":\"x&abcdefghAAA&abcdefghBBB\"}")));
        AccountManager.setLoginState(true);

        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        SettingItemSingleLineView nickName = screen.findViewById(R.id.setting_nick_name);
        assertEquals("Li Lei", nickName.getRightText().getText().toString());

        nickName.performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("modifyType", 0));
        assertEquals("Li Lei", editor.getStringExtra("modifyContent"));
    }

    @Test
    public void progressShownAgainCarriesItsNewMessage() throws Exception {
        assertTrue(AccountUtil.loadLoginResponse(new JSONObject("{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"Alias\":\"Li%20Lei\",\"Intro\":\"hello\",\"SSO\":\"x&abcdefghAAA&abcdefghBBB\"}")));
        AccountManager.setLoginState(true);
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        // the user info is fetched, then later the new avatar is submitted
        screen.showProgress("正在获取用户信息");
        ShadowLooper.idleMainLooper();
        screen.hideProgress();
        ShadowLooper.idleMainLooper();
        screen.showProgress("正在提交");
        ShadowLooper.idleMainLooper();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void activeCodeCanBeSentAgainOnlyAfterAMinute() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveCodeVerifyActivity.class)
                .putExtra("BIND_PHONE", "138****0000").putExtra("LOGIN_ACCOUNT", "lilei");
        ActiveCodeVerifyActivity screen = Robolectric.buildActivity(ActiveCodeVerifyActivity.class, intent).setup().get();
        TextView send = screen.findViewById(R.id.tv_send);
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().matches("[34][0-9]秒后可重新发送"));

        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.send_active_code_again), send.getText().toString());
        // sent again: the minute starts over
        send.performClick();
        assertFalse(send.isEnabled());
    }

    @Test
    public void bindPhoneGuideOpensTheBindPageOrReportsASkip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneGuideActivity.class);
        BindPhoneGuideActivity guide = Robolectric.buildActivity(BindPhoneGuideActivity.class, intent).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.tv_skip).getVisibility());
        guide.findViewById(R.id.tv_bind).performClick();
        Intent bind = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertTrue(bind.getBooleanExtra("bind_phone_no_activity", false));
        assertTrue(bind.hasExtra("url"));

        intent.putExtra("displaySkipFlag", true);
        guide = Robolectric.buildActivity(BindPhoneGuideActivity.class, intent).setup().get();
        View skip = guide.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertFalse(shadowOf(guide).getResultIntent().getBooleanExtra("BIND_PHONE_STATE", true));
    }

    @Test
    public void profileFormNeedsANameAndAPasswordAndCanShowThePassword() {
        PerfectInformationActivity screen = Robolectric.buildActivity(PerfectInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)
                        .putExtra("UPDATE_API_CONTEXT", "ctx")).setup().get();
        View submit = screen.findViewById(R.id.tv_sure);
        android.widget.EditText name = screen.findViewById(R.id.et_alias);
        android.widget.EditText password = screen.findViewById(R.id.et_password);
        assertFalse(submit.isEnabled());
        name.setText("Li Lei");
        assertFalse(submit.isEnabled());
        password.setText("abc123");
        assertTrue(submit.isEnabled());
        name.setText("");
        assertFalse(submit.isEnabled());

        screen.findViewById(R.id.iv_eye_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        screen.findViewById(R.id.iv_eye_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    @Test
    public void loginHistoryEntryShowsItsDeviceAndAMaskedAddress() {
        // an entry of the login history as the passport server sends it
        HistoryLoginInfoPo.Item entry = new com.google.gson.Gson().fromJson("{\"loginTime\":\"2026-12-01 09:30:00\","
                + "\"operationText\":\"密码登录\",\"deviceModel\":\"MI 9\",\"cip\":\"183.62.11.20\",\"cipRegion\":\"广东深圳\"}",
                HistoryLoginInfoPo.Item.class);
        LoginHistoryDetailActivity screen = Robolectric.buildActivity(LoginHistoryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginHistoryDetailActivity.class)
                        .putExtra("HISTORY_LOGIN_ITEM", entry)).setup().get();
        assertEquals("密码登录", ((TextView) screen.findViewById(R.id.operate_text)).getText().toString());
        assertEquals("MI 9", ((TextView) screen.findViewById(R.id.login_device_text)).getText().toString());
        assertEquals("2026-12-01 09:30:00", ((TextView) screen.findViewById(R.id.login_time_text)).getText().toString());
        assertEquals("广东深圳（183.62.*.*）", ((TextView) screen.findViewById(R.id.login_location_text)).getText().toString());

        assertTrue(Robolectric.buildActivity(LoginHistoryDetailActivity.class).create().get().isFinishing());
    }
}
