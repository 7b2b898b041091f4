/*
 * Turns camera face-detection callbacks from MLFaceDetectManager into size and position messages
 * on the sender. Starting registers a listener and arms a timeout, stopping removes both, and
 * resuming arms the timeout again. A callback with one face is checked for size first, then
 * horizontal and then vertical placement, and one message is posted for the first check it fails,
 * or a normal message if it passes all three. If the last callback saw no face when the timeout
 * fires, or none has arrived, the listener is fed an empty array so the no-face path runs.
 */
package com.elveza.lkvideo.detector;

import android.hardware.Camera;

import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.MessageSender;
import com.velvavia.image.MLFaceDetectManager;

/**
 * 人脸识别检测
 */
public class FaceDetectorController extends BaseDetector {
    /**
     * Set by any detection error and never cleared in this class; after that, every face callback
     * is ignored.
     */
    private boolean hasError;
    private MLFaceDetectManager.MLFaceDetectListener faceListener = new FaceDetectListener();
    private int faceCount;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Fires only if the last callback saw no faces; faceCount is also 0 when no callback
            // has arrived yet.
            if (faceListener != null && faceCount == 0) {
                faceListener.onFaceDetection(new Camera.Face[0], null, false, 0, 0);
            }
        }
    };

    @Override
    protected int getType() {
        return 12;
    }

    public FaceDetectorController(MessageSender sender) {
        super(sender);
        faceCount = 0;
    }

    @Override
    protected void onStart() {
        MLFaceDetectManager.getInstance().addListener(faceListener);
        // This private reportStart is separate from BaseDetector's, which start2 has already run;
        // this one arms the timeout.
        reportStart();
    }

    private void reportStart() {
        if (!shouldSkipTimeout()) {
            // Removing any pending timeout first keeps at most one scheduled when start and resume
            // both arm it.
            sender.asHandler().removeCallbacks(timeoutTask);
            sender.asHandler().postDelayed(timeoutTask, VideoConfig.getInstance().getDetectTimeout());
        }
    }

    private boolean shouldSkipTimeout() {
        return sender == null || VideoConfig.getInstance().getDetectTimeout() == 0;
    }

    @Override
    protected void onStop() {
        MLFaceDetectManager.getInstance().removeListener(faceListener);
        if (!shouldSkipTimeout()) {
            sender.asHandler().removeCallbacks(timeoutTask);
        }
    }

    class FaceDetectListener implements MLFaceDetectManager.MLFaceDetectListener {

        @Override
        public void onFaceDetectError(String errorMsg) {
            hasError = true;
            if (!paused && sender != null) {
                sender.postMessageWithArg(99, errorMsg, -1);
            }
        }

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera, boolean success, int camId,
                                    int orientation) {
            if (hasError) {
                return;
            }
            if (faceCount != faces.length) {
                // Recorded before the pause check so the timeout sees the latest count even while
                // paused.
                faceCount = faces.length;
            }
            if (paused || sender == null) { //注意执行顺序
                return;
            }
            // Rect coordinates run from -1000 to 1000 on each axis: left 200, right 600, top -400
            // and bottom 400 give a size ratio of 0.4, which is not below the default 0.4, and a
            // centre x of 0.4, which is past the default right bound of 0.3, so 105 is posted.
            if (faces.length == 1) {
                Camera.Face face = faces[0];
                //小于这个值就过远
                float ratio = Math.abs(face.rect.height() / 2000f);
                //有效值是人脸框x左、右边距-1000到1000
                float faceRatioX = (faces[0].rect.left + faces[0].rect.right) / 2000f;
                //有效值是人脸框y上、下边距-1000到1000
                float faceRatioY = (faces[0].rect.top + faces[0].rect.bottom) / 2000f;
                //人脸过远或过近
                if (ratio < VideoConfig.getInstance().getSmallFaceRatio()) {
                    report(103, ratio);
                } else if (ratio > VideoConfig.getInstance().getLargeFaceRatio()) {
                    report(102, ratio);
                } else {
                    //人脸水平位置偏离
                    if (faceRatioX < VideoConfig.getInstance().getFaceLeftBound() || faceRatioX > VideoConfig.getInstance().getFaceRightBound()) {
                        report(105, faceRatioX);
                    } else if (faceRatioY < VideoConfig.getInstance().getFaceTopBound() || faceRatioY > VideoConfig.getInstance().getFaceBottomBound()) {
                        report(106, faceRatioY);
                    } else {
                        //正常
                        report(104, faceRatioY);
                    }
                }
            } else if (faces.length == 0) {
                if (sender == null) {
                    return;
                }
                // Posted with a 700 ms delay and no payload, not through report.
                sender.postMessageDelayed(100, null, 700L, getState());
            } else {
                //期望一人
                report(101, faces.length);
            }
        }
    }

    /**
     * Posts with the detector's state, which the constructor sets from getType.
     */
    private void report(int type, Object param) {
        if (sender != null) {
            sender.postMessage(type, param, getState());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms the timeout again after a pause, so a no-face report can follow a resume.
        reportStart();
    }
}
