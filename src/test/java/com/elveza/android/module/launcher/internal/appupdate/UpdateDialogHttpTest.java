package com.elveza.android.module.launcher.internal.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.config.AllAppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The update check after the home screen opens: the app's config offers a newer version with
 * notes, the dialog lists the notes, and its update button downloads the package from the
 * config's address (a local server here) and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogHttpTest {

    private HttpServer server;
    private final byte[] apk = new byte[5000];

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                byte[] out = apk;
                int code = 200;
                if (range != null) { // bytes=a-b
                    String[] ends = range.substring(6).split("-");
                    out = Arrays.copyOfRange(apk, Integer.parseInt(ends[0]), Math.min(apk.length, Integer.parseInt(ends[1]) + 1));
                    code = 206;
                }
                exchange.sendResponseHeaders(code, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File found = files[i].isDirectory() ? find(files[i], name) : name.equals(files[i].getName()) ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dialogListsTheNotesAndDownloadsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // the app's config (as the config server sends it) offers a newer version; a blank line in
        // the notes is skipped
        AllAppConfig.commonConfig.update("{\"upgradeconfig\":{\"version\":\"99.0\",\"versioncode\":99999999,"
                + "\"upgradeword\":\"行情刷新更快\\n\\n新增夜间模式\",\"md5\":\"" + md5 + "\",\"upgradeurl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\"}}");

        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup notes = (ViewGroup) dialog.findViewById(R.id.update_detail);
        assertEquals(2, notes.getChildCount());
        assertEquals("行情刷新更快", ((TextView) notes.getChildAt(0)).getText().toString());
        assertEquals("新增夜间模式", ((TextView) notes.getChildAt(1)).getText().toString());
        assertEquals("V99.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        TextView update = (TextView) dialog.findViewById(R.id.update_now);
        assertEquals("立即升级", update.getText().toString());

        update.performClick();
        ShadowLooper.idleMainLooper();
        Dialog mobile = ShadowDialog.getLatestDialog();
        if (mobile != dialog && mobile instanceof AlertDialog) { // not on wifi: the user agrees to use mobile data
            ((AlertDialog) mobile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !UpDateApkService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(UpDateApkService.class, service).create().handleIntent();

        Intent installer = null;
        for (int i = 0; i < 300 && installer == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            installer = shadowOf(app).getNextStartedActivity();
            if (installer != null && !"application/vnd.android.package-archive".equals(installer.getType())) {
                installer = null;
            }
        }
        assertTrue(installer.getData().toString(), installer.getData().toString().endsWith("dfcft.apk"));
        assertArrayEquals(apk, Files.readAllBytes(find(app.getExternalFilesDir(null), "dfcft.apk").toPath()));
    }
}
