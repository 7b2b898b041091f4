package com.elveza.android.module.launcher.internal.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The update installer screen: a downloaded package file goes to the system installer; a missing one does not. */
@RunWith(RobolectricTestRunner.class)
public class InstallApkScreensTest {

    @Test
    public void aDownloadedPackageOpensTheInstallerAndAMissingOneNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update-9.9.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        InstallApkActivity screen = Robolectric.buildActivity(InstallApkActivity.class,
                new Intent().putExtra("filePath", apk.getPath())).setup().get();
        assertTrue(screen.isFinishing());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("update-9.9.apk"));

        InstallApkActivity gone = Robolectric.buildActivity(InstallApkActivity.class,
                new Intent().putExtra("filePath", new File(app.getCacheDir(), "none.apk").getPath())).setup().get();
        assertTrue(gone.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
