package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.view.fragment.HomeMeFragment;
import com.elveza.emlive.user.view.fragment.HostHomeFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The live module's user screens: form checks, account security, profile, withdraw, host home. */
@RunWith(RobolectricTestRunner.class)
public class LiveProfileFormScreensTest {

    @Test
    public void introCounterShowsTheCharactersLeftOfFifty() {
        SetIntroActivity screen = Robolectric.buildActivity(SetIntroActivity.class).setup().get();
        EditText intro = (EditText) screen.findViewById(R.id.intro);
        TextView left = (TextView) screen.findViewById(R.id.profile_intro_left);
        String hint = screen.getString(R.string.profile_intro_left_hint);

        intro.setText("价值投资十二年老股民了");
        assertEquals(String.format(hint, 39), left.getText().toString());
        intro.setText("");
        assertEquals(String.format(hint, 50), left.getText().toString());
    }

    @Test
    public void withdrawAccountFormNamesTheFirstEmptyFieldAndSendsNothing() {
        WithdrawBindAliAccountActivity screen = Robolectric.buildActivity(WithdrawBindAliAccountActivity.class).setup().get();
        // opened to bind a first account: the caller sees 1 until a bind succeeds
        assertEquals(1, shadowOf(screen).getResultCode());

        screen.findViewById(R.id.next_step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.withdraw_input_idcardname), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_idcardname)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_idcardid)).setText("  ");
        screen.findViewById(R.id.next_step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.withdraw_input_idcardid), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_idcardid)).setText("110101199001011234");
        ((EditText) screen.findViewById(R.id.et_aliaccountno)).setText("zhang@example.com");
        screen.findViewById(R.id.next_step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.withdraw_input_aliaccountname), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackNeedsTextAndAnRtxNumberWhichIsRememberedForNextTime() {
        InFeedBackActivity screen = Robolectric.buildActivity(InFeedBackActivity.class).setup().get();
        EditText rtx = (EditText) screen.findViewById(R.id.et_rtx);
        assertEquals("", rtx.getText().toString());

        screen.findViewById(R.id.feedback_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedBackContent)).setText("直播间卡顿");
        screen.findViewById(R.id.feedback_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请留下你的RTX号码", ShadowToast.getTextOfLatestToast());

        rtx.setText("80012");
        screen.findViewById(R.id.feedback_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InFeedBackActivity again = Robolectric.buildActivity(InFeedBackActivity.class).setup().get();
        assertEquals("80012", ((EditText) again.findViewById(R.id.et_rtx)).getText().toString());
    }

    @Test
    public void accountSecurityShowsTheBindStateAndOpensPhoneBinding() {
        AccountManager.setAccount(new Account());
        ActivityController<AccountSecurityActivity> open = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        AccountSecurityActivity screen = open.get();
        assertEquals(screen.getString(R.string.not_bind_yet), ((TextView) screen.findViewById(R.id.phone_state)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.security_level_tip).getVisibility());
        screen.findViewById(R.id.bind_from_phone).performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // back from binding: the account now has its phone
        AccountManager.getUser().setPhoneActed(1);
        AccountManager.getUser().setPhone("13912345678");
        open.pause().resume();
        assertEquals("13912345678", ((TextView) screen.findViewById(R.id.phone_state)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.security_level_tip).getVisibility());
        assertFalse(screen.findViewById(R.id.bind_from_phone).isClickable());
    }

    @Test
    public void profileShowsTheUserAndCertifiedUsersCannotRenameThemselves() {
        User user = new User();
        user.setEmid("8800123");
        user.setNickname("股海老张");
        user.setGender(1);
        user.setIntroduce("价值投资");
        UserManager.setUser(user);
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("8800123", ((TextView) screen.findViewById(R.id.dongcaiId)).getText().toString());
        assertEquals("股海老张", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        assertEquals(screen.getString(R.string.male), ((TextView) screen.findViewById(R.id.gender)).getText().toString());
        assertEquals(" 价值投资", ((TextView) screen.findViewById(R.id.introduction)).getText().toString());
        screen.findViewById(R.id.area_nickname).performClick();
        assertEquals(SetNicknameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        user.setIdentify(1); // certified
        ProfileActivity certified = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("认证: 价值投资", ((TextView) certified.findViewById(R.id.introduction)).getText().toString());
        certified.findViewById(R.id.area_introduction).performClick();
        assertEquals(null, shadowOf(certified).getNextStartedActivity());
    }

    @Test
    public void withdrawGoesToPhoneBindingThenAlipayBindingThenTheAmount() {
        Account account = new Account();
        AccountManager.setAccount(account);
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        screen.findViewById(R.id.withdraw_btn).performClick(); // no phone bound yet
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        account.setPhoneActed(1);
        // the reply to "cash/info", parsed as the app's client parses it
        WithdrawPresenter.CashInfoResult reply = new Gson().fromJson("{\"code\":0,\"data\":{\"virtualcy_num\":300,"
                + "\"available_virtualcy_num\":120.5,\"current_virtualcy_num\":20,\"receive_virtualcy_num\":500,"
                + "\"is_bind_ali\":false}}", WithdrawPresenter.CashInfoResult.class);
        screen.showCashInfo(reply.getData());
        assertEquals("120.5", ((TextView) screen.findViewById(R.id.available_num)).getText().toString());
        screen.findViewById(R.id.withdraw_btn).performClick();
        assertEquals(WithdrawBindAliAccountActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        screen.showCashInfo(new Gson().fromJson("{\"code\":0,\"data\":{\"virtualcy_num\":300,\"is_bind_ali\":true}}",
                WithdrawPresenter.CashInfoResult.class).getData());
        screen.findViewById(R.id.withdraw_btn).performClick();
        assertEquals(WithdrawAmountActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void hostHomeShowsMyOwnPageForMyIdAndTheHostsPageOtherwise() {
        User me = new User();
        me.setId("u100");
        UserManager.setUser(me);
        HostHomeActivity mine = Robolectric.buildActivity(HostHomeActivity.class,
                new Intent().putExtra("userId", "u100")).setup().get();
        assertTrue(mine.getSupportFragmentManager().findFragmentById(R.id.host_home_page_layout) instanceof HomeMeFragment);
        HostHomeActivity host = Robolectric.buildActivity(HostHomeActivity.class,
                new Intent().putExtra("userId", "u200").putExtra("channelId", 7)).setup().get();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.host_home_page_layout) instanceof HostHomeFragment);
    }
}
