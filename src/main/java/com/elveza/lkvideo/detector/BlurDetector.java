/*
 * Checks one thumbnail for blur on a background thread once the detector starts. When face
 * checking is on, it first looks for a face with the platform FaceDetector and crops the thumbnail
 * to a square around it; if no face is found it posts a no-face message and stops. It then scores
 * the image, cropped or not, with PhotoBlurCheck and posts the score when it is under the
 * configured threshold. It sends no start signal, and its onStop adds nothing to the base class's
 * stop.
 */
package com.elveza.lkvideo.detector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.elveza.emsinglerecord.ui.PhotoBlurCheck;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.api.MessageSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BlurDetector extends BaseDetector {
    private PhotoBlurCheck blurChecker;
    /**
     * Replaced by the face crop when a face is found, so the blur score is taken on the crop.
     */
    private Bitmap thumbnailsBitmap;
    private boolean checkFace;

    public BlurDetector(MessageSender sender, Bitmap thumbnailsBitmap) {
        super(sender);
        blurChecker = new PhotoBlurCheck();
        checkFace = true;
        this.thumbnailsBitmap = thumbnailsBitmap;
    }

    @Override
    protected int getType() {
        return 11;
    }

    @Override
    protected boolean shouldReportStart() {
        //模糊度不用发start信息, 需要时才发
        return false;
    }

    @Override
    protected boolean shouldReportStop() {
        return true;
    }

    @Override
    protected void onStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns early if the detector is stopped or the sender already holds a priority
                // above 12.
                if (!started || sender == null || sender.getPriority() > 12) {
                    return;
                }

                if (checkFace) {

                    long mStartTime = System.currentTimeMillis();
                    Bitmap mFaceBitmap = null;

                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    // The thumbnail is re-encoded as JPEG at quality 100 and decoded as RGB_565,
                    // the bitmap format that android.media.FaceDetector accepts.
                    bfo.inPreferredConfig = Bitmap.Config.RGB_565;
                    int maxFaceNumber = 2;//最多检测的人脸数量
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Starts at 1, so a failure before findFaces lets the blur check run on the
                    // uncropped thumbnail.
                    int faceCount = 1;
                    try {
                        thumbnailsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bytesData = baos.toByteArray();
                        mFaceBitmap = android.graphics.BitmapFactory.decodeByteArray(bytesData, 0, bytesData.length, bfo);
                        android.media.FaceDetector mFaceDetect = new android.media.FaceDetector(mFaceBitmap.getWidth(), mFaceBitmap.getHeight(), maxFaceNumber);
                        FaceDetector.Face[] mFaces = new FaceDetector.Face[maxFaceNumber];
                        faceCount = mFaceDetect.findFaces(mFaceBitmap, mFaces);
                        if (faceCount >= 1) {
                            PointF point = new PointF();
                            mFaces[0].getMidPoint(point);

                            float distance = mFaces[0].eyesDistance();
                            // The crop is a square with sides twice the eye distance, centred on
                            // the point between the eyes: a midpoint of (100, 80) and distance 30
                            // give a 60 by 60 crop from (70, 50). If the square leaves the bitmap,
                            // createBitmap throws and the catch keeps the found count, so the
                            // uncropped image is scored.
                            thumbnailsBitmap = Bitmap.createBitmap(thumbnailsBitmap, (int) (point.x - distance), (int) (point.y - distance), (int) (2 * distance), (int) (2 * distance));
                        }
                    } catch (Exception e) {
                        //检测失败时保留当前的人脸数
                    } finally {
                        if (mFaceBitmap != null) {
                            // Only the decoded copy is recycled; the thumbnail itself is still
                            // needed for scoring.
                            mFaceBitmap.recycle();
                        }
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!started) {
                        return;
                    }
                    if (faceCount < 1) {
                        // Sent with state 12, the type value of FaceDetectorController, not this
                        // detector's own 11.
                        sender.postMessage(107, -1f, -1, 12, true);
                        return;
                    }

                }
                long mStartTime2 = System.currentTimeMillis();
                float blurScore = blurChecker.getBlurScore(thumbnailsBitmap);
                if (started) {
                    // A score at or above the threshold posts nothing: with the default 5.0, a
                    // score of 4.2 is posted and 5.0 is not.
                    if (blurScore < VideoConfig.getInstance().getBlurScoreThreshold()) {
                        sender.postMessage(300, blurScore, -1, getState(), true);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
    }
}
