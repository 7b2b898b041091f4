package com.elveza.android.module.launcher.internal.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.module.launcher.internal.download.DownloadApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The download service: a file the app asks for is downloaded in the foreground under its name;
 * when the connection drops the foreground ends, a failure notification names the file and the
 * requester hears of the error.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTasksServiceTest {

    @Test
    public void failedDownloadIsNotifiedUnderItsFileName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // files land in the external cache
        final boolean[] failed = new boolean[1];
        // a local port that takes the connection and never answers, then hangs up
        ServerSocket port = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port.setSoTimeout(10000);
        new DownloadApiImpl().createRequest("http://127.0.0.1:" + port.getLocalPort() + "/reports/annual-2023.pdf")
                .setListener(new DownloadRequest.DownloadRequestListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        failed[0] = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                }).start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !DownloadTasksService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService(); // the app's start starts its other services first
        }
        assertNotNull(intent);

        ServiceController<DownloadTasksService> controller = Robolectric.buildService(DownloadTasksService.class, intent)
                .create().startCommand(0, 7);
        DownloadTasksService service = controller.get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertNotNull(running);
        assertEquals("annual-2023.pdf", shadowOf(running).getContentTitle().toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.notification_download_message_start)));

        Socket request = port.accept();
        assertTrue(DownloadTaskManager.getInstance().hasTasks());
        request.close();
        port.close();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failure = null;
        for (int i = 0; i < 600 && failure == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            failure = shadowOf(notifications).getNotification(1705241434 + 7);
        }
        assertNotNull(failure);
        assertEquals("annual-2023.pdf", shadowOf(failure).getContentTitle().toString());
        assertEquals(app.getString(R.string.notification_download_failure_text), shadowOf(failure).getContentText().toString());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(failed[0]);
        controller.destroy();
    }

    @Test
    public void eachFinishedPackageNotificationOpensItsOwnFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ServerSocket port = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        port.setSoTimeout(30000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int n = 0; n < 2; n++) {
                        Socket s = port.accept();
                        InputStream in = s.getInputStream();
                        for (int b, last = 0; (b = in.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a; ) {
                            // read the request up to its blank line
                        }
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\nConnection: close\r\n\r\napk".getBytes("UTF-8"));
                        s.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
        String base = "http://127.0.0.1:" + port.getLocalPort() + "/apps/";
        ServiceController<DownloadTasksService> controller = Robolectric.buildService(DownloadTasksService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = null;
        Notification second = null;
        // one download after the other: the transfer threads' callbacks are not meant to overlap here
        for (int id = 1; id <= 2; id++) {
            Intent intent = new Intent(app, DownloadTasksService.class)
                    .putExtra("uri", base + (id == 1 ? "first.apk" : "second.apk"))
                    .putExtra("mimeType", "application/vnd.android.package-archive")
                    .putExtra("filename", id == 1 ? "first.apk" : "second.apk");
            controller.withIntent(intent).startCommand(0, id);
            Notification finished = null;
            for (int i = 0; i < 600 && finished == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                finished = shadowOf(notifications).getNotification(1705241434 + id);
            }
            if (id == 1) {
                first = finished;
            } else {
                second = finished;
            }
        }
        port.close();
        assertNotNull(first);
        assertNotNull(second);
        assertTrue(shadowOf(first.contentIntent).getSavedIntent().getStringExtra("filePath").contains("first"));
        assertTrue(shadowOf(second.contentIntent).getSavedIntent().getStringExtra("filePath").contains("second"));
        controller.destroy();
    }
}
