package com.elveza.emlive;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.home.view.activity.LoginChooseActivity;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.view.activity.ProfileActivity;
import com.elveza.emlive.user.view.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live screens laid out on a 1080x1920 screen: the home's room list, tabs and release button,
 * the room's chat list and bottom buttons, the sign-in choices, the profile form's rows and the
 * settings' entries all get room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeRoomAndAccountLayoutScreensTest {

    @Before
    public void signIn() {
        Account account = new Account();
        account.setUid("u7");
        account.setUtoken("t7");
        AccountManager.setAccount(account);
        UserManager.setUser(new User());
    }

    @After
    public void signOut() {
        AccountManager.clearAccount();
        UserManager.clearUser();
    }

    private static void assertRoom(Activity screen, int... ids) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int id : ids) {
            View view = decor.findViewById(id);
            assertTrue(screen.getResources().getResourceEntryName(id),
                    view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void liveHomeShowsTheRoomListUnderItsTabsAboveTheTabBar() {
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertRoom(screen, R.id.live_viewpager, R.id.live_list_view, R.id.sliding_tabs,
                R.id.iv_left_menu, R.id.iv_right_menu, R.id.tabhost, R.id.release_live);
    }

    @Test
    public void liveRoomShowsTheChatListAndTheBottomButtons() {
        Intent open = new Intent().putExtra("channelId", 123);
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, open).setup().get();
        assertRoom(screen, R.id.video_view, R.id.live_top_layout, R.id.message_list_view, R.id.chat_layout);
        // The room's own buttons show once its gifts have loaded.
        ((ChatLayout) screen.findViewById(R.id.chat_layout)).showAllBtns();
        assertRoom(screen, R.id.live_to_chat_btn, R.id.live_gift_btn, R.id.live_share_btn);
    }

    @Test
    public void signedOutLoginChoiceShowsEachWayToSignIn() {
        AccountManager.clearAccount();
        LoginChooseActivity screen = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        assertRoom(screen, R.id.logo, R.id.login_dongcai, R.id.login_phone, R.id.login_weixin,
                R.id.login_weibo, R.id.login_qq, R.id.law);
    }

    @Test
    public void profileFormShowsEachRow() {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertRoom(screen, R.id.area_avatar, R.id.avatar, R.id.area_nickname, R.id.copyId,
                R.id.area_gender, R.id.area_birth, R.id.area_city, R.id.area_introduction);
    }

    @Test
    public void settingsShowEachEntryAndTheExitButton() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertRoom(screen, R.id.setting_copy,
                R.id.setting_account_security_view, R.id.setting_black_view, R.id.setting_send_view,
                R.id.setting_clear_cache_view, R.id.setting_about_us_view, R.id.setting_exit);
    }
}
