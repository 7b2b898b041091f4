package com.elveza.android.lib.tracking.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** The app's tracked clicks are kept in the tracking log folder inside the app's files folder. */
@RunWith(RobolectricTestRunner.class)
public class TrackingLogDirTest {

    @Test
    public void clicksAreLoggedInsideTheFilesFolder() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File logDir = new File(app.getFilesDir(), ".tracking/log");
        AppTrackEventEntity.Event event = new AppTrackEventEntity.Event();
        event.eventName = "buy";
        event.eventPage = "home";
        TrackUploadHelper.uploadEventClick(app, event, false);
        // the service gets every intent the app sent it since its start, the click's among them
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        int started = 0;
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent != null && UploadService.class.getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, ++started);
            }
        }

        File[] files = null;
        for (int i = 0; i < 500 && (files == null || files.length == 0); i++, Thread.sleep(10)) {
            files = logDir.listFiles();
        }
        assertNotNull(logDir + " holds nothing", files);
        assertEquals(1, files.length);
        AppTrackEventEntity batch = TrackDataStore.readEventEntity(files[0].getPath());
        assertEquals("buy", batch.events.get(0).eventName);
    }
}
