package com.elveza.haitunlive.push.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A live push ("type--channel--text--url--sender") read and turned into the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePushMessageTest {

    @Test
    public void liveRoomPushOpensThatRoom() {
        Application app = RuntimeEnvironment.getApplication();
        LivePushMessage push = (LivePushMessage) new LiveMessage().parse("2--123--Anchor is live--http://x--9");
        assertTrue(push.parseOk());
        assertEquals(2, push.getMsgType());
        Intent intent = push.fillIntent(app);
        assertEquals("com.elveza.emlive.live.view.activity.LiveActivity", intent.getComponent().getClassName());
        assertEquals(123, intent.getIntExtra("channelId", 0));
        assertEquals("Anchor is live", intent.getStringExtra("message"));
    }

    @Test
    public void linkPushOpensItsPage() {
        Intent intent = new H5Message().parse("4--0--Read this--http://localhost/page--").fillIntent(RuntimeEnvironment.getApplication());
        assertEquals("com.elveza.emlive.home.view.activity.H5Activity", intent.getComponent().getClassName());
        assertEquals("http://localhost/page", intent.getStringExtra("url"));
        assertFalse(intent.getBooleanExtra("isShowTitle", true));
    }

    @Test
    public void badTypeFailsButBadChannelOrShortMessageIsStillShown() {
        assertFalse(new LiveMessage().parse("x--1--text--u--9").parseOk());

        LivePushMessage noChannel = (LivePushMessage) new LiveMessage().parse("2--abc--text--u--9");
        assertTrue(noChannel.parseOk());
        assertEquals(0, noChannel.getChannelId());
        assertEquals("text", noChannel.getShowDetail(true));

        LivePushMessage shortOne = (LivePushMessage) new LiveMessage().parse("2--5--text");
        assertTrue(shortOne.parseOk());
        assertEquals("text", shortOne.getMsg());
        assertNull(shortOne.getUrl());
    }

    @Test
    public void systemSwitchOffSilencesRoomPushesButNotDirectMessages() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LiveSettingData system = new LiveSettingData();
        system.setType("system");
        system.setState(0);
        PushSettingManager.saveLiveSettings(Collections.singletonList(system));

        assertFalse(new ChannelLiveMessage().isSwitchOn(app));
        assertFalse(new H5Message().isSwitchOn(app));
        assertTrue(new DMPushMessage().isSwitchOn(app));
        PushSettingManager.updateSetting("system", true);
        assertTrue(new ChannelLiveMessage().isSwitchOn(app));
    }
}
