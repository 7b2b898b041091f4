package com.elveza.emlive.privatemsg.view.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.elveza.emlive.privatemsg.view.fragment.DMMessagePostHalfFragment;
import com.elveza.emlive.privatemsg.view.fragment.DirectMsgListHalfFragment;
import com.elveza.emlive.sdk.directmessage.model.DMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The half-screen direct messages: the conversation list by default, straight to writing to one user when asked. */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageHalfScreensTest {

    @Test
    public void halfScreenOpensOnTheConversationList() {
        DirectMsgHalfActivity screen = Robolectric.buildActivity(DirectMsgHalfActivity.class).setup().get();
        FragmentManager fm = screen.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(DirectMsgListHalfFragment.class.getSimpleName()) instanceof DirectMsgListHalfFragment);
        assertNull(fm.findFragmentByTag(DMMessagePostHalfFragment.class.getSimpleName()));
    }

    @Test
    public void halfScreenGoesStraightToWritingWhenOnlyPosting() {
        DMUser user = new DMUser();
        user.setUid("u7");
        user.setNickname("股友七");
        Intent open = new Intent().putExtra("isOnlyPost", true).putExtra("user", user).putExtra("channelId", 3);
        DirectMsgHalfActivity screen = Robolectric.buildActivity(DirectMsgHalfActivity.class, open).setup().get();
        FragmentManager fm = screen.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(DMMessagePostHalfFragment.class.getSimpleName()) instanceof DMMessagePostHalfFragment);
        assertNull(fm.findFragmentByTag(DirectMsgListHalfFragment.class.getSimpleName()));
    }
}
