package com.elveza.android.module.launcher.internal.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.module.launcher.internal.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The me page's 意见反馈 row opens the feedback screen. Own class: the routes load once per process. */
@RunWith(RobolectricTestRunner.class)
public class MeFeedbackTest {

    @Test
    public void feedbackRowOpensTheFeedbackScreen() {
        Activity screen = MeTabTest.open();
        MeTabTest.row(screen, "意见反馈").performClick();
        ShadowLooper.idleMainLooper();
        // the row sends a view intent for its link, which the screen's intent filter takes
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("dfcft://feedback", next.getDataString());
        assertEquals(FeedbackActivity.class.getName(),
                screen.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertFalse(feedback.isFinishing());
    }
}
