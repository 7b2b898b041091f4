package com.elveza.android.network.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The connectivity receiver of the network manager: losing the network tells the user so, a working one says nothing. */
@RunWith(RobolectricTestRunner.class)
public class ConnectReceiverTest {

    private static final String LOST = "似乎已断开与互联网的连接...";

    @Test
    public void lostNetworkIsToldToTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
        shadowOf(manager).setActiveNetworkInfo(wifi);
        new ConnectReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast(LOST));

        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        new ConnectReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast(LOST));

        ShadowToast.reset();
        shadowOf(manager).setActiveNetworkInfo(null);
        new ConnectReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast(LOST));
    }
}
