package com.elveza.android.kaihu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;

import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Account opening, face step: the progress circle of the recognition and the camera preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = KaihuFaceViewsTest.BusyCamera.class)
public class KaihuFaceViewsTest {

    /** A device whose camera is held by another app: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    @Test
    public void halfwayProgressFillsTheLowerHalfOfTheCircle() {
        FaceRecogProgressBar bar = new FaceRecogProgressBar(app);
        bar.layout(0, 0, 200, 200);
        bar.setProgress(50);
        final RectF[] filled = new RectF[1];
        bar.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                if (useCenter) {
                    filled[0] = new RectF(oval);
                }
            }
        });
        assertNotNull(filled[0]);
        assertTrue("the filled wedge has no height", filled[0].height() > 0);
        assertEquals(100f, filled[0].centerY(), 1f);
    }

    @Test
    public void aCameraThatFailedToOpenLeavesThePreviewSurfaceAlone() {
        CameraSurfaceView preview = new CameraSurfaceView(app);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 480, 640);
        preview.surfaceDestroyed(preview.getHolder());
        assertNull(preview.getCamera());
    }
}
