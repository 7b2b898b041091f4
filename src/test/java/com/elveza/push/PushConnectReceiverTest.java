package com.elveza.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.channel.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The push connectivity receiver: the first connectivity broadcast (the sticky one a receiver gets
 * when registered) is ignored; when the network comes back later the push channel is registered
 * again, for the device while nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectReceiverTest {

    private static PushConfig2 await(AtomicReference<PushConfig2> registered, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; registered.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return registered.get();
    }

    @Test
    public void networkComingBackRegistersThePushChannelAgain() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<PushConfig2> registered = new AtomicReference<>();
        await(registered, 1000); // the app's own start registers the channel first
        PushManager.addListener(new PushManager.ChannelListener() {
            @Override
            public void onChannelUpdated(ChannelInfo info, PushConfig2 config) {
                registered.set(config);
            }
        });
        PushConnectReceiver receiver = new PushConnectReceiver();

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(await(registered, 1000));

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PushConfig2 config = await(registered, 30000);
        assertNotNull(config);
        assertFalse(config.isUseUid());
        assertTrue(config.isEnabled());
    }
}
