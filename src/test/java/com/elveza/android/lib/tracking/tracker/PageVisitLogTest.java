package com.elveza.android.lib.tracking.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** Page visits logged as the user moves between screens, under the page names the tracking config maps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageVisitLogTest {

    public static class QuoteActivity extends Activity {
    }

    /** The next page record the app hands to the upload service (sent from the tracking executor). */
    private static AppTrackEventEntity.Event sent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++, Thread.sleep(10)) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && intent.getIntExtra("uploadAction", 0) == 1002) {
                return intent.getParcelableExtra("uploadData");
            }
        }
        return null;
    }

    @Test
    public void eachScreenLeftIsLoggedUnderItsMappedNameWithThePageBeforeIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Tracking.getTracker().reinit(app);
        TrackDataEntity.PageEntity quote = new TrackDataEntity.PageEntity();
        quote.pageTag = "QuoteActivity";
        quote.pageName = "quote.detail";
        Tracking.getTracker().updatePageNames(Collections.singletonList(quote));

        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        home.pause();
        AppTrackEventEntity.Event page = sent();
        assertEquals("Activity", page.currentPage);
        assertEquals("the first page of a session is its landing page", "1", page.isLandPage);
        assertEquals("1", page.pageOrder);

        ActivityController<QuoteActivity> detail = Robolectric.buildActivity(QuoteActivity.class).setup();
        detail.pause();
        page = sent();
        assertEquals("quote.detail", page.currentPage);
        assertEquals("Activity", page.referPage);
        assertEquals("2", page.pageOrder);
        assertEquals("0", page.isLandPage);
        assertEquals("mainPage", page.pageType);
        // leaving a page already left sends nothing more
        Tracking.exitActivity(detail.get());
        assertNull(sent());
    }

    @Test
    public void userIdIsKeptAsTheUserIdNotAsAnUploadAddress() {
        Tracking.setUserId("u-1");
        assertEquals("u-1", TrackingConfig.userId);
        List<String> addresses = Tracking.getTracker().getServiceList();
        assertTrue(addresses == null || !addresses.contains("u-1"));
    }
}
