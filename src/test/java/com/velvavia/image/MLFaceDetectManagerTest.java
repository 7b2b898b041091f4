package com.velvavia.image;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Face detection results reach every listener while another thread removes one. */
public class MLFaceDetectManagerTest {

    private final List<String> calls = new ArrayList<>();

    private MLFaceDetectManager.MLFaceDetectListener listener(final String name, final Runnable onFaces) {
        return new MLFaceDetectManager.MLFaceDetectListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera, boolean isFrontCamera, int previewWidth, int previewHeight) {
                calls.add(name + " " + previewWidth + "x" + previewHeight);
                if (onFaces != null) {
                    onFaces.run();
                }
            }

            @Override
            public void onFaceDetectError(String errMsg) {
            }
        };
    }

    @After
    public void tearDown() {
        MLFaceDetectManager.getInstance().clearListeners();
        MLFaceDetectManager.getInstance().openDetect(false);
    }

    @Test
    public void listenerRemovedFromAnotherThreadDuringCallback() throws Exception {
        final MLFaceDetectManager manager = MLFaceDetectManager.getInstance();
        final MLFaceDetectManager.MLFaceDetectListener last = listener("c", null);
        // While "a" handles the result, another thread (a detector stopping) removes "c".
        manager.addListener(listener("a", new Runnable() {
            @Override
            public void run() {
                Thread stopper = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        manager.removeListener(last);
                    }
                });
                stopper.start();
                try {
                    stopper.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }));
        manager.addListener(listener("b", null));
        manager.addListener(last);

        manager.notifyFaceDetection(new Camera.Face[0], null, true, 1280, 720);
        manager.notifyFaceDetection(new Camera.Face[0], null, true, 1280, 720);

        assertEquals("[a 1280x720, b 1280x720, c 1280x720, a 1280x720, b 1280x720]", calls.toString());
    }
}
