package com.velvavia.image;

import android.hardware.Camera;

import java.util.List;
import java.util.Vector;

/**
 *  detect the face for camera
 */

public class MLFaceDetectManager {
    /**
     * Receives face detection results from whichever camera is open while detection is switched
     * on.
     */
    public interface MLFaceDetectListener {
        /**
         * This method is callback from {@link Camera.FaceDetectionListener}
         * @param faces Recognized face in the preview of frame form the camera.
         * @param camera The {@link Camera} service object.
         * @param isFrontCamera whether the front camera is in use
         * @param previewWidth width of the camera preview
         * @param previewHeight height of the camera preview
         */
        void onFaceDetection(Camera.Face[] faces, Camera camera, boolean isFrontCamera, int previewWidth, int previewHeight);

        /**
         * This method is callback , if error happens
         * @param errMsg the error Message
         */
        void onFaceDetectError(String errMsg);
    }

    /**
     * Vector makes each add, remove and contains call synchronized. Callbacks go to a copy of the
     * list, so listeners may be added or removed meanwhile, even from inside a callback.
     */
    private List<MLFaceDetectListener> mLFaceDetectListenerLists = new Vector<>();
    private MLFaceDetectManager() {
    }

    /**
     * Add listener to received the detect result
     * @param listener It is the object inherited from {@link MLFaceDetectListener}
     */
    public void addListener(MLFaceDetectListener listener) {
        if (listener == null) {
            throw new NullPointerException("addListener MLFaceDetectListener is null");
        }

        // Adding any listener switches detection on. Removing or clearing listeners never switches
        // it off.
        if (!isOpenDetect()) {
            openDetect(true);
        }

        // Duplicates are ignored, so each listener gets one callback per detection.
        if (!mLFaceDetectListenerLists.contains(listener)) {
            mLFaceDetectListenerLists.add(listener);
        }
    }

    /**
     * Remove listener, if it doesn't need to get the callback
     * @param listener It is the object inherited from {@link MLFaceDetectListener}
     * @return true, success; false, fail
     */
    public boolean removeListener(MLFaceDetectListener listener) {
        return mLFaceDetectListenerLists.remove(listener);
    }

    private boolean mOpenDetected = false;
    /**
     * This method is to judge if open detect face
     * @return true, opened; false, not opened
     */
    public boolean isOpenDetect() {
        return mOpenDetected;
    }

    /**
     * set the open flag for detect face
     * @param open: true,open; false, close
     */
    public void openDetect(boolean open) {
        // This only sets a flag. The camera reads it when it opens and starts preview, so a change
        // takes effect at the next camera start.
        this.mOpenDetected = open;
    }

    /**
     * Clear all the listener ,nobody gets the face detect callback
     */
    public void clearListeners() {
        mLFaceDetectListenerLists.clear();
    }

    /**
     * Send the result to the listener
     * @param faces Recognized face in the preview of frame form the camera.
     * @param camera The {@link Camera} service object.
     * @param isFrontCamera whether the front camera is in use
     * @param previewWidth width of the camera preview
     * @param previewHeight height of the camera preview
     */
    void notifyFaceDetection(Camera.Face[] faces, Camera camera, boolean isFrontCamera, int previewWidth, int previewHeight) {
        // Called on the thread that delivers camera face callbacks.
        for (MLFaceDetectListener listener : mLFaceDetectListenerLists.toArray(new MLFaceDetectListener[0])) {
            listener.onFaceDetection(faces, camera, isFrontCamera, previewWidth, previewHeight);
        }
    }

    /**
     * Send the error message if face detect fails
     * @param msg:error message
     */
    void notifyError(String msg) {
        for (MLFaceDetectListener listener : mLFaceDetectListenerLists.toArray(new MLFaceDetectListener[0])) {
            listener.onFaceDetectError(msg);
        }
    }

    public static MLFaceDetectManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * thread-safe.
     */
    private static class InstanceHolder {
        private static MLFaceDetectManager mInstance = new MLFaceDetectManager();
    }
}
