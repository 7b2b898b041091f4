package com.elveza.android.lib.tracking.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Tracked clicks reach the upload service, which keeps them in a batch file until the batch is full. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

    /** The intent the app sends for one click (built on the tracking executor). */
    private static Intent click(String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppTrackEventEntity.Event event = new AppTrackEventEntity.Event();
        event.eventName = name;
        event.eventPage = "home";
        TrackUploadHelper.uploadEventClick(app, event, false);
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            Intent sent = shadowOf(app).getNextStartedService();
            if (sent != null) {
                return sent;
            }
        }
        throw new AssertionError("no intent for " + name);
    }

    /** The log folder's files once they hold count events in all (a file reads null while it is rewritten). */
    private static String[] logFiles(int count) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            String[] names = new File(UploadPaths.getLogDir()).list();
            int total = 0;
            for (String name : names == null ? new String[0] : names) {
                AppTrackEventEntity batch = TrackDataStore.readEventEntity(UploadPaths.getLogDir() + name);
                total += batch == null ? -1 : batch.getEventsSize();
            }
            if (total == count) {
                Arrays.sort(names);
                return names;
            }
        }
        throw new AssertionError("events on disk never reached " + count);
    }

    /** The one crash report in the crash folder once fully written; it is removed so the next can be read. */
    private static CrashEntity takeCrashReport() throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            File[] files = new File(UploadPaths.getCrashDir()).listFiles();
            if (files != null && files.length == 1) {
                CrashEntity report = JsonUtils.fromJson(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"), CrashEntity.class);
                if (report != null && files[0].delete()) {
                    return report;
                }
            }
        }
        throw new AssertionError("no crash report");
    }

    @Test
    public void clicksAreKeptInThePendingBatchAcrossARestart() throws InterruptedException {
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        service.withIntent(click("buy")).startCommand(0, 1);
        logFiles(1);
        service.withIntent(click("sell")).startCommand(0, 2);
        logFiles(2);
        service.destroy();

        Robolectric.buildService(UploadService.class).create().withIntent(click("quote")).startCommand(0, 1);
        String[] files = logFiles(3);
        assertEquals(1, files.length);
        AppTrackEventEntity batch = TrackDataStore.readEventEntity(TrackDataStore.findPendingFile());
        assertEquals("buy sell quote home", batch.events.get(0).eventName + " " + batch.events.get(1).eventName
                + " " + batch.events.get(2).eventName + " " + batch.events.get(2).eventPage);
    }

    @Test
    public void aFullBatchOfAHundredIsClosedAndTheNextClickStartsANewOne() throws InterruptedException {
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        Intent intent = click("tap");
        for (int i = 1; i <= 101; i++) {
            service.withIntent(intent).startCommand(0, i);
            logFiles(i);
        }
        String[] files = logFiles(101);
        assertEquals(2, files.length);
        assertTrue(files[0], files[0].startsWith("0_"));
        assertTrue(files[1], files[1].startsWith("100_"));
        assertEquals(100, TrackDataStore.readEventEntity(UploadPaths.getLogDir() + files[1]).getEventsSize());
        assertEquals(UploadPaths.getLogDir() + files[0], TrackDataStore.findPendingFile());
    }

    @Test
    public void aLaterCrashDoesNotCarryTheClicksOfTheCrashThatEndedTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        service.withIntent(click("buy")).startCommand(0, 1);
        logFiles(1);
        Intent sessionEndedByCrash = new Intent(app, UploadService.class).putExtra("uploadAction", 1001)
                .putExtra("uploadData", new AppTrackEventEntity.Event()).putExtra("isTrackOverSessionByCrash", true);
        service.withIntent(sessionEndedByCrash).startCommand(0, 2);
        Intent crash = new Intent(app, UploadService.class).putExtra("uploadAction", 1006)
                .putExtra("trackServiceCrashTitle", "java.lang.IllegalStateException");
        service.withIntent(crash).startCommand(0, 3);
        assertTrue(takeCrashReport().beforeCrashOper.contains("buy"));

        service.withIntent(crash).startCommand(0, 4);
        assertNull(takeCrashReport().beforeCrashOper);
    }
}
