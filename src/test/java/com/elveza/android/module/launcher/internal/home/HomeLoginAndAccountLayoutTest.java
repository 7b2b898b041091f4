package com.elveza.android.module.launcher.internal.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.berlin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Shell screens laid out on a 1080x1920 screen: the home page's title bar (search box and its
 * buttons), its follow list and the bottom tabs, the login form and the account rows all get room.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginAndAccountLayoutTest {

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
    }

    @Test
    public void homeShowsTitleBarPageAndTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(home);
        View page = home.findViewById(R.id.home_pager);
        assertRoom(page);
        assertRoom(page.findViewById(R.id.recycler_view));
        for (int id : new int[]{R.id.ll_title_search, R.id.tv_ad_text, R.id.btn_title_me, R.id.btn_msg,
                R.id.btn_skin, R.id.btn_title_plus, R.id.btn1, R.id.btn5}) {
            assertRoom(home.findViewById(id));
        }
    }

    @Test
    public void loginFormHasRoom() {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        layOut(login);
        View form = login.findViewById(R.id.ll_active_code_login).getVisibility() == View.VISIBLE
                ? login.findViewById(R.id.et_phone_no) : login.findViewById(R.id.et_account);
        assertRoom(form);
        View send = login.findViewById(R.id.ll_active_code_login).getVisibility() == View.VISIBLE
                ? login.findViewById(R.id.tv_active_code_send) : login.findViewById(R.id.tv_account_login);
        assertRoom(send);
        assertRoom(login.findViewById(R.id.iv_back));
        assertRoom(login.findViewById(R.id.tv_change_way));
    }

    @Test
    public void accountRowsHaveRoom() throws Exception {
        assertTrue(AccountUtil.loadLoginResponse(new JSONObject("{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"Alias\":\"Li\",\"Intro\":\"hi\",\"SSO\":\"x&abcdefghAAA&abcdefghBBB\"}")));
        AccountManager.setLoginState(true);
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        layOut(account);
        for (int id : new int[]{R.id.titleBar, R.id.user_photo_r1, R.id.setting_nick_name, R.id.setting_brief,
                R.id.setting_quit_login}) {
            assertRoom(account.findViewById(id));
        }
    }

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void assertRoom(View view) {
        assertTrue(view + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
    }
}
