package com.elveza.android.modulemlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The share result screen: it hands the share's result on to the event bus and closes at once. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareResultScreenTest {

    public static class Listener {
        final List<ShareBusEvent> events = new ArrayList<>();

        public void onEvent(ShareBusEvent event) {
            events.add(event);
        }
    }

    @Test
    public void shareResultIsPostedOnTheBusAndTheScreenCloses() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            Intent open = new Intent().putExtra("SHARE_DATA_FLAG", new ShareBusEvent(ShareBusEvent.TYPE_CANCEL, 3, 17));
            LiveShareActivity screen = Robolectric.buildActivity(LiveShareActivity.class, open).setup().get();
            ShadowLooper.idleMainLooper();

            assertTrue(screen.isFinishing());
            assertEquals(1, listener.events.size());
            assertEquals(ShareBusEvent.TYPE_CANCEL, listener.events.get(0).getType());
            assertEquals(17, listener.events.get(0).getId());

            LiveShareActivity empty = Robolectric.buildActivity(LiveShareActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(empty.isFinishing());
            assertEquals(1, listener.events.size());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
