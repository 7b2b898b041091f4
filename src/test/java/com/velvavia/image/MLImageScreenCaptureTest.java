package com.velvavia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Screen capture consent: a user who says no can ask again, and each answer is heard once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLImageScreenCaptureTest {

    private final List<Boolean> results = new ArrayList<>();

    private static int resultReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("SCREEN_CAPTURE_BOARDCAST_INTENT")) {
                count++;
            }
        }
        return count;
    }

    /** The consent screen opens; the user answers with resultCode. */
    private static void answer(int resultCode) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MLImageScreenCapture.MLImageRecordScreenActivity> helper =
                Robolectric.buildActivity(MLImageScreenCapture.MLImageRecordScreenActivity.class, started).create();
        Intent consent = shadowOf(helper.get()).getNextStartedActivityForResult().intent;
        shadowOf(helper.get()).receiveResult(consent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedConsentThenAskedAgain() {
        // Started from a screen, as the consent activity needs an activity context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MLImageScreenCapture capture = new MLImageScreenCapture(screen, null,
                new MLImageScreenCapture.MLImageScreenCaptureListener() {
                    @Override
                    public void onStartCaptureScreenResult(boolean succ) {
                        results.add(succ);
                    }
                });

        assertTrue(capture.startScreenCapture());
        answer(Activity.RESULT_CANCELED);
        assertEquals(0, resultReceivers());

        assertTrue(capture.startScreenCapture());
        assertEquals(1, resultReceivers());
        answer(Activity.RESULT_CANCELED);

        assertEquals("[false, false]", results.toString());
        assertEquals(0, resultReceivers());
    }
}
