package com.elveza.android.lib.emma.view.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A mini app's "about" screen: it shows what the intent names, and two quick taps on the logo
 * close it with result 2, but only where the caller allows the developer gesture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmaAboutUsActivityTest {

    private static EmmaAboutUsActivity open(boolean canDev) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmmaAboutUsActivity.class)
                .putExtra(EmmaAboutUsActivity.EXTRA_NAME, "Calendar")
                .putExtra(EmmaAboutUsActivity.EXTRA_DEVELOPER, "Team A")
                .putExtra(EmmaAboutUsActivity.EXTRA_VERSION, "1.2.0")
                .putExtra(EmmaAboutUsActivity.EXTRA_CAN_DEV, canDev);
        EmmaAboutUsActivity about = Robolectric.buildActivity(EmmaAboutUsActivity.class, intent).setup().get();
        // the device has been up longer than the two-tap window, as a phone has
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return about;
    }

    @Test
    public void showsTheAppAndTwoLogoTapsCloseItOnlyWhenAllowed() {
        EmmaAboutUsActivity about = open(true);
        assertEquals("Calendar", ((TextView) about.findViewById(R.id.tv_about_title)).getText().toString());
        assertEquals("1.2.0", ((TextView) about.findViewById(R.id.tv_about_version_content)).getText().toString());

        about.findViewById(R.id.iv_about_logo).performClick();
        assertFalse(about.isFinishing());
        about.findViewById(R.id.iv_about_logo).performClick();
        assertTrue(about.isFinishing());
        assertEquals(2, shadowOf(about).getResultCode());

        EmmaAboutUsActivity locked = open(false);
        locked.findViewById(R.id.iv_about_logo).performClick();
        locked.findViewById(R.id.iv_about_logo).performClick();
        assertFalse(locked.isFinishing());
    }
}
