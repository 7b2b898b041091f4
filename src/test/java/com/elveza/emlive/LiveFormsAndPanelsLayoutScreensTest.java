package com.elveza.emlive;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.home.view.activity.LoginPhoneActivity;
import com.elveza.emlive.home.view.activity.MoreTopicStockActivity;
import com.elveza.emlive.home.view.activity.RegisterActivity;
import com.elveza.emlive.home.view.activity.TopicActivity;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgHalfActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.view.activity.AccountSecurityActivity;
import com.elveza.emlive.user.view.activity.AvatarActivity;
import com.elveza.emlive.user.view.activity.BindPhoneActivity;
import com.elveza.emlive.user.view.activity.FeedbackActivity;
import com.elveza.emlive.user.view.activity.InFeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * More live screens laid out on a 1080x1920 screen: the phone and sign-up forms' country word and
 * buttons, the feedback and account screens' picture and close buttons, the half-screen message
 * panel, the topic lists, and the danmu area's room for its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFormsAndPanelsLayoutScreensTest {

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
    public void phoneAndSignUpFormsShowTheCountryWordAndTheirButtons() {
        assertRoom(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get(),
                R.id.countrySelect, R.id.phone_number, R.id.sendSms, R.id.sms_code, R.id.login);
        assertRoom(Robolectric.buildActivity(BindPhoneActivity.class).setup().get(),
                R.id.countrySelect, R.id.sendSms, R.id.login);
        assertRoom(Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                R.id.displayName, R.id.iv_password, R.id.radioMale, R.id.sure);
    }

    @Test
    public void feedbackAndAccountScreensShowTheirPictureAndCloseButtons() {
        assertRoom(Robolectric.buildActivity(FeedbackActivity.class).setup().get(),
                R.id.feedback_text, R.id.feedback_pic, R.id.feedback_commit);
        assertRoom(Robolectric.buildActivity(InFeedBackActivity.class).setup().get(),
                R.id.fb_rg_jy, R.id.fb_rg_wt, R.id.feedBackContent, R.id.iv_photo, R.id.feedback_commit);
        assertRoom(Robolectric.buildActivity(AccountSecurityActivity.class).setup().get(),
                R.id.bind_from_phone, R.id.phone_state);
        assertRoom(Robolectric.buildActivity(AvatarActivity.class).setup().get(),
                R.id.avatar, R.id.close, R.id.from_album, R.id.from_camera);
    }

    @Test
    public void messagePanelTopicListsAndDanmuRowsGetRoom() {
        assertRoom(Robolectric.buildActivity(DirectMsgHalfActivity.class).setup().get(),
                R.id.layout_content, R.id.fragment_content);
        assertRoom(Robolectric.buildActivity(TopicActivity.class).setup().get(), R.id.topic_recycle_view);
        assertRoom(Robolectric.buildActivity(MoreTopicStockActivity.class).setup().get(),
                R.id.txt_left_menu, R.id.sliding_tabs, R.id.topic_recycle_view);

        // A danmu row is a one-line text view as the danmu manager builds it; a line of its text
        // takes about 1.5 times the text size (a device's Chinese font), so portrait holds two
        // rows and landscape one.
        Activity screen = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("channelId", 123)).setup().get();
        float line = 1.5f * new TextView(screen).getTextSize();
        assertTrue(screen.getResources().getDimension(R.dimen.danmu_height_port) >= 2 * line);
        assertTrue(screen.getResources().getDimension(R.dimen.danmu_height_land) >= line);
    }
}
