package com.elveza.emlive.privatemsg.view.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.BadgeTabLayout;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

/** The private message screen: the friend and stranger tabs' unread badges follow the unread counts posted to it. */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageScreensTest {

    private static void post(int type, int unread) {
        DirectMessageEvent event = new DirectMessageEvent().setType(type);
        event.data = unread;
        EventBus.a().d(event);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unreadCountsShowOnTheirTabsCappedAt99() {
        DirectMessageActivity screen = Robolectric.buildActivity(DirectMessageActivity.class).setup().get();
        BadgeTabLayout tabs = (BadgeTabLayout) screen.findViewById(R.id.sliding_tabs);

        post(4, 120); // friends
        post(5, 3);   // strangers
        assertEquals(View.VISIBLE, tabs.getTabCustomViewAt(0).getTabCount().getVisibility());
        assertEquals("99+", tabs.getTabCustomViewAt(0).getTabCount().getText().toString());
        assertEquals("3", tabs.getTabCustomViewAt(1).getTabCount().getText().toString());

        post(4, 0);
        assertEquals(View.INVISIBLE, tabs.getTabCustomViewAt(0).getTabCount().getVisibility());
        assertEquals(View.VISIBLE, tabs.getTabCustomViewAt(1).getTabCount().getVisibility());
    }
}
