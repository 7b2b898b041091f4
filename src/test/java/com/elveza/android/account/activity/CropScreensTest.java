package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The avatar crop screen: it crops the picture it is given, saves it and hands back where; without a picture it closes. */
@RunWith(RobolectricTestRunner.class)
public class CropScreensTest {

    @Test
    public void cropsThePictureSavesItAndReportsWhere() throws Exception {
        File photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photoFile);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("cropFilePath", photoFile.getAbsolutePath())).setup().get();
        // the screen's first frame: the border sizes the crop square, the picture view decodes the photo
        View screen = crop.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        screen.draw(frame);
        ImageView picture = crop.findViewById(R.id.crop_iv);
        for (int i = 0; i < 250 && picture.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        screen.draw(frame);
        crop.findViewById(R.id.use).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertTrue(result.getBooleanExtra("CROP_RESULT_FLAG", false));
        File saved = new File(result.getStringExtra("CROP_SAVE_PATH_FLAG"));
        assertEquals(new File(crop.getExternalCacheDir(), "em_crop.jpg"), saved);
        Bitmap cropped = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() == cropped.getHeight());

        assertTrue(Robolectric.buildActivity(CropActivity.class).setup().get().isFinishing());
        CropActivity cancelled = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("cropFilePath", photoFile.getAbsolutePath())).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(null, shadowOf(cancelled).getResultIntent());
    }
}
