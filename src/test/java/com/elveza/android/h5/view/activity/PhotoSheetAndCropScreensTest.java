package com.elveza.android.h5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.elveza.android.h5.R;
import com.elveza.android.h5.util.PhotoPaths;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The page's photo sheet (camera or album, then crop) and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSheetAndCropScreensTest {

    @Before
    public void freshCacheDir() {
        // the path is fixed once a process; each test here runs in a new app data dir
        PhotoPaths.tempPhotoPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "h5_photo.jpg").getPath();
    }

    @Test
    public void photoSheetTakesAPictureSendsItToTheCropAndReturnsOk() {
        PhotoActivity sheet = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        sheet.findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(5001, camera.requestCode);

        shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sheet.isFinishing());
        shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(5003, crop.requestCode);
        assertEquals(new File(PhotoPaths.tempPhotoPath).getAbsolutePath(),
                new File(crop.intent.getStringExtra(PhotoCropActivity.cropFilePathExtra)).getAbsolutePath());

        shadowOf(sheet).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void photoSheetWithoutCropReturnsTheAlbumPickAtOnce() {
        PhotoActivity sheet = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra(PhotoActivity.cropTypeExtra, false)).setup().get();
        sheet.findViewById(R.id.from_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(5002, album.requestCode);
        shadowOf(sheet).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        PhotoActivity closed = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void cropReportsWhereItSavesAndClosesWithoutAPath() {
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class,
                new Intent().putExtra(PhotoCropActivity.cropFilePathExtra, "/nowhere/none.jpg")).setup().get();
        assertFalse(crop.isFinishing());
        crop.findViewById(R.id.use).performClick();
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertFalse(result.getBooleanExtra(PhotoCropActivity.cropResultFlagExtra, true)); // nothing was loaded
        assertEquals(new File(PhotoPaths.tempPhotoPath).getAbsolutePath(),
                result.getStringExtra(PhotoCropActivity.savePathFlagExtra));

        assertTrue(Robolectric.buildActivity(PhotoCropActivity.class).setup().get().isFinishing());
    }
}
