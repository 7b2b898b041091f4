package com.elveza.emlive.home.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The live module's update service: the new version's address (from the update dialog or an
 * update push) is downloaded to the card and handed to the package installer, and the download
 * notification goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkServiceTest {

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000); // a card with room
        final byte[] apk = "PK\u0003\u0004 new live version".getBytes("ISO-8859-1");
        final ServerSocket port = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        port.setSoTimeout(20000);
        Thread answer = new Thread(() -> {
            try (Socket socket = port.accept()) {
                InputStream in = socket.getInputStream();
                for (int c, run = 0; run < 4 && (c = in.read()) != -1; ) {
                    run = (c == '\r' || c == '\n') ? run + 1 : 0; // up to the blank line after the headers
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(apk);
                out.flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();

        // what the live screens' update dialog sends
        Intent start = new Intent(app, UpdateApkService.class)
                .putExtra("url", "http://localhost:" + port.getLocalPort() + "/live/update.apk");
        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);

        Intent install = null;
        for (int i = 0; i < 600 && install == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
            if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = null; // the app's own start
            }
        }
        port.close();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emlive/update/update.apk", file.getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(0x5550));
    }
}
