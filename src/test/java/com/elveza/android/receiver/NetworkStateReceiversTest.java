package com.elveza.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.info.NetworkNameHolder;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The network receivers of this package, as the system calls them with the app's task in front:
 * ConnectivityReceiver keeps the current network's name and resumes the speed checks,
 * UnLockedScreenReceiver resumes them when the user unlocks the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiversTest {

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

    /** The speed measurement's running version check, null while none runs. */
    private static Object speedCheck() {
        return ReflectionHelpers.getField(NetworkSpeedMeasurement.getInstance(), "versionChecker");
    }

    @Test
    public void connectivityChangeKeepsTheNetworkNameAndResumesTheSpeedChecks() {
        Application app = RuntimeEnvironment.getApplication();
        appInFront();
        NetworkSpeedMeasurement.getInstance().stopCheck();
        network(ConnectivityManager.TYPE_WIFI);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("wifi", NetworkNameHolder.networkName);
        assertNotNull(speedCheck());
        NetworkSpeedMeasurement.getInstance().stopCheck();

        network(-1);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("", NetworkNameHolder.networkName);
        assertNull(speedCheck());
    }

    @Test
    public void connectivityChangeWithNoTaskOfTheAppKeepsTheNetworkName() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        NetworkNameHolder.networkName = "";
        network(ConnectivityManager.TYPE_WIFI);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("wifi", NetworkNameHolder.networkName);
    }

    @Test
    public void unlockingResumesTheSpeedChecks() {
        Application app = RuntimeEnvironment.getApplication();
        appInFront();
        NetworkSpeedMeasurement.getInstance().stopCheck();
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(speedCheck());
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNotNull(speedCheck());
        NetworkSpeedMeasurement.getInstance().stopCheck();
    }

    @Test
    public void unlockingWithNoTaskOfTheAppLeavesTheSpeedChecksStopped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        NetworkSpeedMeasurement.getInstance().stopCheck();
        new UnLockedScreenReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(speedCheck());
    }
}
