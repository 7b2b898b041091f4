package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The forum's setting screens: post visibility, reply authority, privacy, the permission choice, post order. */
@RunWith(RobolectricTestRunner.class)
public class GubaSettingScreensTest {

    private static void logIn() {
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1");
        AccountManager.setLoginState(true);
    }

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    private static void cacheHideInfo(int type) {
        HideInfo info = new HideInfo();
        info.setType(type);
        GubaSessionManager session = new GubaSessionManager(RuntimeEnvironment.getApplication());
        session.insert("permission_hideinfo", info, 7);
        session.close(session.getGubaDao());
    }

    @Test
    public void articleVisibilityShowsTheCallersChoiceAndReturnsTheTappedOne() {
        ArticleVisibilitySettingActivity screen = Robolectric.buildActivity(ArticleVisibilitySettingActivity.class,
                new Intent().putExtra(ArticleVisibilitySettingActivity.SELECT_OPTION, 2)).setup().get();
        assertFalse(screen.findViewById(R.id.image_check).isSelected());
        assertTrue(screen.findViewById(R.id.text_private).isSelected());
        screen.findViewById(R.id.rl_public).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra(ArticleVisibilitySettingActivity.SELECT_OPTION, 0));
    }

    @Test
    public void replyAuthorityMarksTheGivenRowAndReturnsTheNewChoice() {
        logIn();
        GubaReplyAuthorityActivity screen = Robolectric.buildActivity(GubaReplyAuthorityActivity.class,
                new Intent().putExtra(GubaReplyAuthorityActivity.INTENT_REPLY_AUTHORITY, 34)).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_follow_me).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_all_people).getVisibility());
        assertTrue(((UISwitch) screen.findViewById(R.id.switch_reply_open)).getSwitchState());

        screen.findViewById(R.id.ll_my_follow).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_my_follow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_follow_me).getVisibility());
        screen.finish();
        assertEquals(33, shadowOf(screen).getResultIntent().getIntExtra(GubaReplyAuthorityActivity.INTENT_REPLY_AUTHORITY, -1));

        GubaReplyAuthorityActivity off = Robolectric.buildActivity(GubaReplyAuthorityActivity.class,
                new Intent().putExtra(GubaReplyAuthorityActivity.INTENT_REPLY_AUTHORITY, 0)).setup().get();
        off.findViewById(R.id.switch_reply_open).performClick();
        assertEquals(View.GONE, off.findViewById(R.id.ll_choose_user_container).getVisibility());
        off.finish();
        assertEquals(3, shadowOf(off).getResultIntent().getIntExtra(GubaReplyAuthorityActivity.INTENT_REPLY_AUTHORITY, -1));
    }

    @Test
    public void replyAuthorityClosesBeforeLogin() {
        GubaReplyAuthorityActivity screen = Robolectric.buildActivity(GubaReplyAuthorityActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyShowsTheCachedVisibilitySavesMatchingAndOpensThePermissionChoice() {
        logIn();
        cacheHideInfo(1);
        HideSettingActivity screen = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        SettingItemSingleLineView permission = (SettingItemSingleLineView) screen.findViewById(R.id.setting_permission);
        assertEquals(screen.getString(R.string.gubainfo_permission_tv_some), permission.getRightText().getText().toString());

        UISwitch matching = ((SettingItemSingleLineView) screen.findViewById(R.id.setting_matching)).getUiSwitch();
        assertTrue(matching.getSwitchState());
        matching.performClick();
        HideSettingActivity again = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        assertFalse(((SettingItemSingleLineView) again.findViewById(R.id.setting_matching)).getUiSwitch().getSwitchState());

        permission.getRootLayout().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("permission", -1));
    }

    @Test
    public void permissionChoiceChecksTheCachedVisibility() {
        cacheHideInfo(2);
        SelectedPermissionActivity screen = Robolectric.buildActivity(SelectedPermissionActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_none)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.rb_all)).isChecked());
    }

    @Test
    public void postOrderIsChosenInADialogAndSaved() {
        GubaConfigActivity screen = Robolectric.buildActivity(GubaConfigActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        TextView order = (TextView) row.findViewById(R.id.tv_title_more);
        assertEquals("最新发帖", order.getText().toString());

        row.findViewById(R.id.rl_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_new_reply).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(PrefsHelper.getBoolean("key_guba_config_is_new_post", true));
        assertEquals("最新评论", order.getText().toString());
    }

    @Test
    public void postReplyManagerMarksTheRowAndHidesItWhenRepliesAreOff() {
        GubaReplyManagerActivity screen = Robolectric.buildActivity(GubaReplyManagerActivity.class, new Intent()
                .putExtra("post_reply_authority", 34).putExtra("post_id", "p1")
                .putExtra("key_set_authority_auth", true)).setup().get();
        View users = screen.findViewById(R.id.ll_choose_user_container);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_follow_me).getVisibility());
        screen.findViewById(R.id.ll_only_self).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_only_self).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_follow_me).getVisibility());
        screen.findViewById(R.id.switch_reply_open).performClick();
        assertEquals(View.GONE, users.getVisibility());
    }
}
