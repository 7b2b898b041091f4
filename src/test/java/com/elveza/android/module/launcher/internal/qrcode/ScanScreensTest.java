package com.elveza.android.module.launcher.internal.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The scan screen: a QR code in the picked picture is read and handed back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

    private static Uri qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void theCodeInThePickedPictureIsHandedBack() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class);
        ShadowActivity shadow = shadowOf(controller.get());
        shadow.setCallingActivity(new ComponentName("com.elveza.android.berlin", "Caller"));
        CaptureActivity scan = controller.setup().get();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture("dfcft://stock?code=SZ300059")));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("dfcft://stock?code=SZ300059", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPictureWithoutACodeCancels() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class);
        ShadowActivity shadow = shadowOf(controller.get());
        shadow.setCallingActivity(new ComponentName("com.elveza.android.berlin", "Caller"));
        CaptureActivity scan = controller.setup().get();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
