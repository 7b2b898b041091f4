package com.elveza.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.elveza.android.lib.pdf.util.FileUriHelper;
import com.elveza.android.util.ApkInstallUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's file providers, as the manifest declares them: a file the app shares under each
 * provider's authority is read back, name and bytes, by whoever gets the uri.
 */
@RunWith(RobolectricTestRunner.class)
public class FileProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File file(File dir, String name, String content) throws IOException {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Name and bytes as a receiving app reads them through the uri. */
    private String readBack(Uri uri) throws IOException {
        ContentResolver resolver = app.getContentResolver();
        Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        c.moveToFirst();
        String name = c.getString(0);
        c.close();
        InputStream in = resolver.openInputStream(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        // Not closed: closing the descriptor reflects on java.io internals, closed to it on JDK 17.
        return name + ":" + bytes.toString("UTF-8");
    }

    @Test
    public void updateInstallerGetsTheDownloadedPackage() throws IOException {
        File apk = file(app.getCacheDir(), "update.apk", "package bytes");
        assertTrue(ApkInstallUtil.install(app, apk));

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        Uri uri = installer.getData();
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("update.apk:package bytes", readBack(uri));
    }

    @Test
    public void attachmentIsSharedUnderItsOwnAuthority() throws IOException {
        File pdf = file(app.getFilesDir(), "report.pdf", "attachment bytes");
        Uri uri = FileUriHelper.getAttachmentUri(app, pdf);
        assertEquals(app.getPackageName() + ".attachment.emfileprovider", uri.getAuthority());
        assertEquals("report.pdf:attachment bytes", readBack(uri));
    }

    @Test
    public void liveScreenshotAndLogsProvidersServeTheirFiles() throws IOException {
        // The authorities as ScreenshotUtil (live screenshots) and LogsUriHelper (log files) build them.
        File shot = file(app.getCacheDir(), "shot.png", "screenshot bytes");
        Uri shotUri = FileProvider.getUriForFile(app, app.getPackageName() + ".emlive.fileprovider", shot);
        assertEquals("shot.png:screenshot bytes", readBack(shotUri));

        File log = file(app.getFilesDir(), "empower.log", "log lines");
        Uri logUri = FileProvider.getUriForFile(app, app.getPackageName() + ".empower.logs.fileprovider", log);
        assertEquals("empower.log:log lines", readBack(logUri));
    }
}
