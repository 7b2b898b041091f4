package com.elveza.android.lib.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM socket's reconnect timer (SocketServiceImpl's, 3 s online, 60 s offline): a burst of
 * drops reconnects once, counting the drops; the network's state picks the delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReconnectDebouncerTest {

    private final List<Integer> fired = new ArrayList<>();

    private final Debouncer reconnect = new Debouncer(60000, 3000) {
        @Override
        protected void onFire(int count) {
            fired.add(count);
        }
    };

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aBurstOfDropsReconnectsOnceAfterTheShortDelay() {
        reconnect.schedule(false);
        pass(2000);
        reconnect.schedule(false);
        reconnect.schedule(false);
        pass(2999);
        assertEquals(0, fired.size());
        pass(1);
        assertEquals("one reconnect, after the third drop", "[2]", fired.toString());
        // a broken connection (append) starts the count over
        reconnect.schedule(false);
        reconnect.schedule(true);
        pass(3000);
        assertEquals("[2, 0]", fired.toString());
    }

    @Test
    public void offlineWaitsTheLongDelayAndComingBackOnlineOrASendFiresSooner() {
        reconnect.setEnabled(false);
        reconnect.schedule(false);
        pass(59000);
        assertEquals(0, fired.size());
        pass(1000);
        assertEquals(1, fired.size());

        reconnect.schedule(false);
        pass(1000);
        reconnect.setEnabled(true);  // network back: due 3 s after the drop
        pass(1999);
        assertEquals(1, fired.size());
        pass(1);
        assertEquals(2, fired.size());

        assertFalse("nothing pending, nothing to flush", reconnect.flush());
        reconnect.schedule(false);
        assertTrue(reconnect.flush());
        pass(0);
        assertEquals(3, fired.size());
        reconnect.schedule(false);
        reconnect.cancel();
        pass(60000);
        assertEquals(3, fired.size());
    }
}
