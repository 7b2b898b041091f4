package com.elveza.android.h5.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSaveTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageServedWithoutContentLengthIsSaved() throws Exception {
        final byte[] image = new byte[12000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        // a chunked answer: status 200, the whole body, but no Content-Length
        HttpURLConnection chunked = new HttpURLConnection(new URL("http://img.example/a.png")) {
            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public int getContentLength() {
                return -1;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(image);
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        };
        File file = new File(folder.getRoot(), "a.png");

        Method download = ImageSaveTask.class.getDeclaredMethod("downloadToFile", HttpURLConnection.class, File.class);
        download.setAccessible(true);
        boolean saved = (Boolean) download.invoke(new ImageSaveTask("http://img.example/a.png"), chunked, file);

        assertTrue(saved);
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }
}
