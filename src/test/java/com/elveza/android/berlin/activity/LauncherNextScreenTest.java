package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.splash.SplashAdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's last step: the home screen opens with the link of the splash ad the user tapped,
 * or else with what the app was launched with (a push's extras), and the launcher closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherNextScreenTest {

    private static Activity launcher() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("pushId", "p-42");
        return Robolectric.buildActivity(Activity.class, launch).create().get();
    }

    @Test
    public void homeOpensWithTheTappedAdsLinkOrTheLaunchExtras() {
        Activity launcher = launcher();
        Bundle ad = new Bundle();
        ad.putString(SplashAdFragment.EXTRA_JUMP_URL, "app://stock?code=600000");
        MainActivity.startNextScreen(launcher, false, ad);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("app://stock?code=600000", home.getStringExtra("jumpappurl"));
        assertNull("the ad's link stands in for the launch extras", home.getStringExtra("pushId"));
        assertTrue(launcher.isFinishing());

        launcher = launcher();
        MainActivity.startNextScreen(launcher, false, null);
        home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("p-42", home.getStringExtra("pushId"));
        assertNull(home.getStringExtra("jumpappurl"));
    }
}
