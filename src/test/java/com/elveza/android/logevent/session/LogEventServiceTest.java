package com.elveza.android.logevent.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elveza.android.logevent.CrashReporter;
import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.LogEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

/**
 * The event-log service: a crash the app reports reaches the service through the app's Messenger
 * binding, and the service posts the crash as an exception event (the probe upload) to the probe
 * address, here a local port.
 */
@RunWith(RobolectricTestRunner.class)
public class LogEventServiceTest {

    /** Reads one HTTP request from the port, answers 200 and returns its body, unzipped when gzipped. */
    private static String receive(ServerSocket port) throws Exception {
        try (Socket socket = port.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = 0;
            boolean gzip = false;
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1; ) {
                if (c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String header = line.toString().trim().toLowerCase();
                line.setLength(0);
                if (header.isEmpty()) {
                    break;
                }
                if (header.startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
                gzip |= header.startsWith("content-encoding:") && header.contains("gzip");
            }
            byte[] body = new byte[length];
            in.readFully(body);
            OutputStream out = socket.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            out.flush();
            InputStream content = gzip ? new GZIPInputStream(new ByteArrayInputStream(body)) : new ByteArrayInputStream(body);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = content.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }

    @Test
    public void reportedCrashIsUploadedAsAnExceptionEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        probe.setSoTimeout(20000);
        EventConfig.probeUrl = "http://localhost:" + probe.getLocalPort() + "/api/logs/applogcollector";

        // the app binds the service at start (LogEventManager.bindLogEventService) and keeps its Messenger
        LogEventService service = Robolectric.buildService(LogEventService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogEventService.class),
                service.onBind(new Intent(app, LogEventService.class)));
        LogEventManager.getInstance().bindLogEventService();
        ShadowLooper.idleMainLooper();

        CrashReporter.reportCrash("u9001", new IllegalStateException("quote socket closed"), null);
        String event = receive(probe);
        probe.close();
        assertTrue(event, event.contains("u9001"));
        assertTrue(event, event.contains("java.lang.IllegalStateException: quote socket closed"));
        assertTrue(event, event.contains("CRASH"));
    }
}
