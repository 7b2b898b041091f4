package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The live avatar: a photo goes to the crop screen, the cropped picture is uploaded to a live API
 * server on this machine and the screen closes once the server took it; someone else's avatar is
 * only shown; the crop screen reports where it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/uploadavatar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                uploads.add(body.toString("ISO-8859-1"));
                byte[] out = "{\"code\":0,\"msg\":\"\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Account account = new Account();
        account.setUid("u6");
        account.setUtoken("t6");
        AccountManager.setAccount(account);
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        AccountManager.clearAccount();
        server.stop(0);
    }

    @Test
    public void aPhotoIsCroppedUploadedAndTheScreenCloses() throws Exception {
        AvatarActivity screen = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.from_camera).getVisibility());
        screen.findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(5001, camera.requestCode);

        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AvatarCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(5003, crop.requestCode);
        assertEquals(new File(UserManager.getTempPhotoPath()).getAbsolutePath(),
                new File(crop.intent.getStringExtra("cropFilePath")).getAbsolutePath());

        File cropped = new File(UserManager.getCropSavePath());
        cropped.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        out.write("cropped-avatar-bytes".getBytes("UTF-8"));
        out.close();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putExtra("CROP_RESULT_FLAG", true).putExtra("CROP_SAVE_PATH_FLAG", cropped.getPath()));

        String upload = uploads.poll(20, TimeUnit.SECONDS);
        assertNotNull(upload);
        assertTrue(upload.contains("cropped-avatar-bytes"));
        assertTrue(upload.contains("u6"));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void someoneElsesAvatarIsOnlyShown() {
        AvatarActivity screen = Robolectric.buildActivity(AvatarActivity.class,
                new Intent().putExtra("avatarUrl", "http://127.0.0.1/a.jpg")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.from_camera).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.from_album).getVisibility());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cropReportsWhereItSavesAndClosesWithoutAPicture() {
        AvatarCropActivity crop = Robolectric.buildActivity(AvatarCropActivity.class,
                new Intent().putExtra("cropFilePath", "/nowhere/none.jpg")).setup().get();
        assertFalse(crop.isFinishing());
        crop.findViewById(R.id.use).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertFalse(result.getBooleanExtra("CROP_RESULT_FLAG", true)); // nothing was loaded
        assertEquals(new File(UserManager.getCropSavePath()).getAbsolutePath(), result.getStringExtra("CROP_SAVE_PATH_FLAG"));

        assertTrue(Robolectric.buildActivity(AvatarCropActivity.class).setup().get().isFinishing());
    }
}
