package com.elveza.android.lib.empower.client.modules.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.elveza.android.lib.empower.client.EmpowerClient;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.data.UploadInfo;
import com.elveza.android.lib.empower.client.modules.builds.BuildDetailsActivity;
import com.elveza.android.lib.empower.client.modules.cable.CableUploadActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debug tool's QR resolver (asks the tool's server what a scanned code is) and the cable log upload. */
@RunWith(RobolectricTestRunner.class)
public class EmpowerQrResolverAndLogUploadTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scannedBuildCodeOpensTheBuildsDetails() throws Exception {
        final List<String> asked = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("{\"type\":\"build\",\"preview\":{\"url\":\"http://localhost/b/7.zip\"},"
                    + "\"build\":{\"\":\"7\",\"version\":\"2.1\",\"environment\":\"test\","
                    + "\"branch\":{\"code\":\"main\"},\"project\":{\"title\":\"Calendar\",\"code\":\"calendar\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertTrue(EmpowerClient.getInstance().openUri(RuntimeEnvironment.getApplication(), "empower://qr/abc?baseUrl=" + base));
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(QrcodeResolverActivity.class.getName(), open.getComponent().getClassName());

            final QrcodeResolverActivity resolver = Robolectric.buildActivity(QrcodeResolverActivity.class, open).setup().get();
            waitFor(() -> resolver.isFinishing());
            assertEquals("[/qr/abc]", asked.toString());
            assertTrue(resolver.isFinishing());
            Intent next = shadowOf(resolver).getNextStartedActivity();
            assertEquals(BuildDetailsActivity.class.getName(), next.getComponent().getClassName());
            BuildDetails build = (BuildDetails) next.getSerializableExtra("build");
            assertEquals("calendar", build.project);
            assertEquals("2.1", build.version);
            assertEquals("main", build.branch);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resolverShowsItsErrorForACodeItCannotRead() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"type\":\"unknown\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final QrcodeResolverActivity resolver = Robolectric.buildActivity(QrcodeResolverActivity.class, new Intent()
                    .setData(android.net.Uri.parse("empower://qr/abc?baseUrl=http://127.0.0.1:" + server.getAddress().getPort())))
                    .setup().get();
            final View error = resolver.findViewById(R.id.loader_indicator_error);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(View.GONE, resolver.findViewById(R.id.loader_indicator_loading).getVisibility());
            assertTrue(!resolver.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resolverOpenedWithoutACodeCloses() {
        assertTrue(Robolectric.buildActivity(QrcodeResolverActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void cableUploadWithoutLogsSaysSoAndCancelCloses() throws Exception {
        UploadInfo info = new UploadInfo();
        info.url = "http://127.0.0.1:9/upload";
        info.secret = "s";
        Intent open = new Intent().putExtra("upload_info", info);
        CableUploadActivity screen = Robolectric.buildActivity(CableUploadActivity.class, open).setup().get();
        screen.findViewById(R.id.action_upload).performClick();
        final String noLogs = screen.getString(R.string.empower_message_collect_logs_failure);
        waitFor(() -> noLogs.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noLogs, ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.action_cancel).performClick();
        assertTrue(screen.isFinishing());

        assertTrue(Robolectric.buildActivity(CableUploadActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cableUploadTheServerRefusesSaysItFailed() throws Exception {
        final File log = File.createTempFile("build", ".log");
        java.nio.file.Files.write(log.toPath(), "started".getBytes(StandardCharsets.UTF_8));
        EmpowerClient.getInstance().setListener(new EmpowerClient.ClientListener() {
            @Override public boolean onLaunch(Context context, String id, Bundle args) { return false; }
            @Override public void onAction(Context context, String id) { }
            @Override public List<File> getFiles(Context context) { return Collections.singletonList(log); }
        });
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            while (exchange.getRequestBody().read() != -1) { }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            UploadInfo info = new UploadInfo();
            info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            info.secret = "12345678";
            CableUploadActivity screen = Robolectric.buildActivity(CableUploadActivity.class,
                    new Intent().putExtra("upload_info", info)).setup().get();
            screen.findViewById(R.id.action_upload).performClick();
            final String failed = screen.getString(R.string.empower_message_upload_failure);
            final String done = screen.getString(R.string.empower_message_upload_success);
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || done.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
            EmpowerClient.getInstance().setListener(null);
        }
    }
}
