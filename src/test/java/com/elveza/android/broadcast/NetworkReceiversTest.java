package com.elveza.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.info.NetworkNameHolder;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The app's network receivers: ConnectReceiver (registered by the app at start) tells its listener
 * whether a network is up, ConnectivityReceiver keeps the current network's name, and
 * UnLockedScreenReceiver (registered by the app at start) resumes the speed checks when the user
 * unlocks the phone with the app in front.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiversTest {

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (type >= 0) { // a network as the system reports it, with its type's name
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private static void appInFront() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, "com.elveza.android.berlin.activity.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static boolean registered(Class<? extends BroadcastReceiver> type, String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver()) && wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** The speed measurement's running version check, null while none runs. */
    private static Object speedCheck() {
        return ReflectionHelpers.getField(NetworkSpeedMeasurement.getInstance(), "versionChecker");
    }

    @Test
    public void connectReceiverTellsItsListenerWhetherANetworkIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(registered(ConnectReceiver.class, ConnectivityManager.CONNECTIVITY_ACTION));
        final Boolean[] connected = new Boolean[1];
        app.registerReceiver(new ConnectReceiver(new ConnectReceiver.ConnectionListener2() {
            @Override
            public void onConnectionChanged(Context context, boolean foreground, boolean isConnected) {
                connected[0] = isConnected;
            }
        }), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, connected[0]);

        network(-1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, connected[0]);
    }

    @Test
    public void connectivityReceiverKeepsTheNetworkName() {
        Application app = RuntimeEnvironment.getApplication();
        appInFront();
        network(ConnectivityManager.TYPE_WIFI);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("wifi", NetworkNameHolder.networkName);

        network(ConnectivityManager.TYPE_MOBILE);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("mobile", NetworkNameHolder.networkName);

        network(-1);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("", NetworkNameHolder.networkName);
        NetworkSpeedMeasurement.getInstance().stopCheck();
    }

    @Test
    public void unlockingWithTheAppInFrontResumesTheSpeedChecks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(registered(UnLockedScreenReceiver.class, Intent.ACTION_USER_PRESENT));
        NetworkSpeedMeasurement.getInstance().stopCheck();
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT)); // app not in front
        assertNull(speedCheck());

        appInFront();
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(speedCheck());
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNotNull(speedCheck());
        NetworkSpeedMeasurement.getInstance().stopCheck();
    }
}
