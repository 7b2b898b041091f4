package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GubaReplyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

/** A portfolio's comments (its recent figures, the reply box it opens), the reply box's draft, a muted user's appeal. */
@RunWith(RobolectricTestRunner.class)
public class GubaReplyScreensTest {

    @Test
    public void portfolioCommentsShowTheFiguresAndOpenTheReplyBox() {
        // as the portfolio route opens it (GubaRouter.startPfReply), sorted by the newest (1)
        Intent intent = new Intent()
                .putExtra("uid", "9001")
                .putExtra("sort", 1)
                .putExtra(AllMultiReplyActivity.BUNDLE_COMBIEID, "123456")
                .putExtra(AllMultiReplyActivity.TAG_USE_NEW_LAYOUT, true)
                .putExtra("recent_profit", "3.10")
                .putExtra("net_value", "1.2345")
                .putExtra(AllMultiReplyActivity.TAG_PF_TYPE, 1);
        AllMultiReplyActivity screen = Robolectric.buildActivity(AllMultiReplyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("3.10%", ((TextView) screen.findViewById(R.id.recent_profit_rate_value)).getText().toString());
        assertEquals("1.2345", ((TextView) screen.findViewById(R.id.recent_net_value_value)).getText().toString());

        screen.findViewById(R.id.img_face).performClick();
        Intent reply = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AllMultiReplyActivity.REPLY_DIALOG, reply.getComponent().getClassName());
        assertEquals("123456", reply.getStringExtra("intent_id"));
        assertEquals(9, reply.getIntExtra("intent_t_type", 0));
        assertEquals(true, reply.getBooleanExtra("intent_is_show_face", false));
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ReplyDialogActivity reply(String postId) {
        ReplyDialogActivity box = Robolectric.buildActivity(ReplyDialogActivity.class, new Intent()
                .putExtra(ReplyDialogActivity.TAG_ID, postId).putExtra(ReplyDialogActivity.TAG_TTYPE, 0)).setup().get();
        ShadowLooper.idleMainLooper();
        return box;
    }

    @Test
    public void unsentReplyIsKeptForTheSamePostOnly() {
        AccountManager.accountInfo.setUID("7004");
        AccountManager.accountInfo.setPI("pi-4");
        AccountManager.setLoginState(true);
        ReplyDialogActivity box = reply("p1");
        firstEditText(box.findViewById(android.R.id.content)).setText("说得对");
        // back closes an open panel or the full screen first, then the box
        for (int i = 0; i < 3 && !box.isFinishing(); i++) {
            box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(box.isFinishing());

        assertEquals("说得对", firstEditText(reply("p1").findViewById(android.R.id.content)).getText().toString());
        assertEquals("", firstEditText(reply("p2").findViewById(android.R.id.content)).getText().toString());
    }

    @Test
    public void mutedUsersAppealIsSentOnlyWithAReason() {
        PetitionDialogActivity appeal = Robolectric.buildActivity(PetitionDialogActivity.class).setup().get();
        assertEquals("您的账号被禁言中", ((TextView) appeal.findViewById(R.id.txt_petition_title)).getText().toString());
        View commit = appeal.findViewById(R.id.btn_petition_commit);
        commit.performClick();
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent without a reason
        EditText reason = (EditText) appeal.findViewById(R.id.edt_petition_input);
        reason.setText("   ");
        assertFalse(commit.isEnabled());
        reason.setText("误判，请解除");
        assertTrue(commit.isEnabled());
        commit.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // sending
        assertFalse(appeal.isFinishing());
        appeal.findViewById(R.id.btn_petition_concel).performClick();
        assertTrue(appeal.isFinishing());
    }

    @Test
    public void anImageAddedInFullScreenCanBeRemovedFromTheBar() {
        AccountManager.accountInfo.setUID("7004");
        AccountManager.accountInfo.setPI("pi-4");
        AccountManager.setLoginState(true);
        ReplyDialogActivity box = reply("p3");
        GubaReplyView bar = (GubaReplyView) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        bar.change2FullScreen();
        bar.showImageReply("file:///sdcard/a.jpg");
        bar.change2HalfScreen();
        box.findViewById(R.id.img_reply_delete).performClick();
        assertEquals(View.GONE, box.findViewById(R.id.rl_img_reply).getVisibility());
    }
}
