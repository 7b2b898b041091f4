/*
 * Runs bank-card recognition on camera preview frames and reports the outcome by broadcast and
 * through a ScanCallback. Frames enter through onPreviewFrame or feedFrame and pass to one
 * background FrameRecognizeThread through a single-slot queue, so only the newest frame waits.
 * That thread computes a guide rectangle and calls CCREngine border detection and recognition; on
 * success it saves images and broadcasts a BcCardInfo. The worker and the calling thread share
 * scanStartTime, scanSucceeded and channel. resetScan clears them to restart scanning, while
 * openCamera and onCameraResult move to the camera path, after which preview frames are ignored.
 */
package com.elveza.recognize.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.recognize.activitys.BankCardCameraActivity;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.callback.ScanCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.util.ImageFileUtil;
import com.pelrofen.ccrengine.CCREngine;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcScanPresenter implements Camera.PreviewCallback {
    /**
     * Created by the first preview frame; after it returns on a result or a stop signal, the field
     * still holds it.
     */
    private FrameRecognizeThread recognizeThread = null;
    private Camera camera = null;
    private boolean landscape = false;
    private CCREngine ccrEngine = null;
    /**
     * When true, a successful scan writes the card-number region to
     * ImageFileUtil.getBcImagePath().
     */
    private boolean saveCroppedImage = true;
    /**
     * If non-empty, the full recognized frame is also written here as a JPEG.
     */
    private String savePath = null;
    /**
     * Zero means the 7000 ms scan window has not started; the worker sets it on the first frame it
     * takes.
     */
    private long scanStartTime = 0;
    /**
     * Frames are processed only while this is SCAN_CHANNEL or null, and sendScanResult finishes
     * the activity only in SCAN_CHANNEL.
     */
    private RecogConsts.RECOG_CHANNEL channel = RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL;
    private Activity activity;
    /**
     * Set by a successful recognition or by openCamera; while it is true and the timer has
     * started, the worker skips frames.
     */
    private boolean scanSucceeded;
    private ScanCallback callback;
    private Handler handler;

    public BcScanPresenter(ScanCallback callback, CCREngine ccrEngine, Handler handler, Activity activity) {
        this.activity = activity;
        this.callback = callback;
        this.ccrEngine = ccrEngine;
        this.handler = handler;
        this.scanSucceeded = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Once onCameraResult switches to CAMERA_CHANNEL, preview frames are dropped until
        // resetScan sets SCAN_CHANNEL again.
        if (channel != null && channel != RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The worker starts on the first frame; later frames reuse it.
        if (recognizeThread == null) {
            recognizeThread = new FrameRecognizeThread();
            recognizeThread.start();
        }
        recognizeThread.offerFrame(data, size.width, size.height);
    }

    public void onNoCard() {
        if (recognizeThread != null && !recognizeThread.isAlive()) {
            recognizeThread.start();
        }
    }

    public void onTimeout() {
        // Queues the empty stop frame so the worker returns from its loop; does nothing if no
        // preview frame has created the worker yet.
        if (recognizeThread != null) {
            recognizeThread.requestStop();
        }
    }

    /**
     * Lets frames come from a source other than the Camera callback; they are ignored until
     * onPreviewFrame has created the worker.
     */
    public void feedFrame(byte[] data, int width, int height) {
        if (recognizeThread != null) {
            recognizeThread.offerFrame(data, width, height);
        }
    }

    private class FrameRecognizeThread extends Thread {
        /**
         * Capacity one: offerFrame discards a waiting frame before adding, so the worker sees the
         * most recent frame.
         */
        private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
        /**
         * Dimensions of the last offered frame, written by the caller of offerFrame and read by
         * the worker.
         */
        private int previewWidth;
        private int previewHeight;
        private volatile AtomicBoolean running = new AtomicBoolean(false);
        int attempts = 0;

        public void requestStop() {
            // An empty array is the stop signal because run exits on any frame of length 0 or 1;
            // the -1 sizes are not read before the worker returns.
            byte[] dummy = {};
            offerFrame(dummy, -1, -1);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until offerFrame supplies a frame.
                    byte[] frame = frameQueue.take();
                    if (frame.length <= 1) {
                        // 接受到退出信号
                        return;
                    }

                    // The first frame starts the timer and still goes on to recognition.
                    if (scanStartTime == 0) {
                        Log.e("BcScanPresenter", "set scan begin time");
                        scanStartTime = System.currentTimeMillis();
                    } else if (scanSucceeded) {
                        Log.e("BcScanPresenter", "scan success not rescan");
                        continue;
                    } else if (System.currentTimeMillis() - scanStartTime > 7000) {
                        Log.e("BcScanPresenter", "scan too long");
                        notifyScanTimeout();
                        continue;
                    }
                    // 左右边界按预览高度计算，上下边界按预览宽度计算
                    int width = previewHeight;
                    int height = previewWidth;
                    float top;
                    float bottom;
                    float left;
                    float right;
                    // The guide box is centered and keeps a 0.618 ratio. In landscape its height
                    // is its width times 0.618: a 1280x720 preview gives width 720, left 45, right
                    // 675, top ≈ 445 and bottom ≈ 835.
                    if (landscape) {
                        // 横屏时
                        left = (float) (width * 0.0625);
                        right = width - left;
                        top = (height - (right - left) * 0.618F) / 2F;
                        bottom = height - top;
                    } else {
                        // 竖屏时
                        left = (float) (width * 0.125);
                        right = width - left;
                        top = (height - (right - left) / 0.618F) / 2F;
                        bottom = height - top;
                    }
                    Log.d("BcScanPresenter", "left>" + left + ", top>" + top + ", right>" + right + ", bottom>" + bottom);
                    System.out.println();
                    // Maps the rotated box back to frame coordinates by subtracting the horizontal
                    // bounds from previewHeight; the portrait example passes 203, 90, 1076, 630.
                    ccrEngine.detectBorder(frame, previewWidth, previewHeight, (int) top, (int) (previewHeight - right),
                            (int) bottom, (int) (previewHeight - left));
                    // Recognition runs on the whole frame; a positive code counts as success.
                    CCREngine.ResultData resultData = ccrEngine.recognize(frame, previewWidth, previewHeight);
                    System.out.println("Code:" + resultData.getCode() + ", CardNumber:" + resultData.getCardNumber() +
                            ", CardInsName:" + resultData.getCardInsName());
                    if (resultData != null && resultData.getCode() > 0) {
                        // 识别成功
                        scanSucceeded = true;
                        onRecognized(frame, resultData);
                        // The worker thread ends after handling one success.
                        return;
                    } else {
                        // A miss is reported on the worker thread itself, not through the Handler.
                        callback.onNoCard();
                    }
                }
            } catch (Exception ex) {
                // Any exception, including an interrupt while waiting in take, ends the worker
                // after the stack trace is printed.
                ex.printStackTrace();

            }
        }

        public void offerFrame(byte[] data, int width, int height) {
            // Drops the waiting frame so that add has room in the one-slot queue.
            if (frameQueue.size() == 1) {
                frameQueue.clear();
            }
            frameQueue.add(data);
            previewWidth = width;
            previewHeight = height;
        }

        private void onRecognized(final byte[] data, final CCREngine.ResultData resultData) {
            // The frame is decoded only if some image has to be written.
            if (saveCroppedImage || !TextUtils.isEmpty(savePath)) {
                Bitmap capture = yuvToBitmap(data, previewWidth, previewHeight);
                if (capture != null) {
                    if (!TextUtils.isEmpty(savePath)) {
                        saveBitmap(savePath, capture);
                    }

                    if (saveCroppedImage) {
                        // Crops to the bounding box of the card-number position that the engine
                        // reports.
                        Bitmap croppedBitmap = cropBitmap(capture, resultData.getCardNumPos());
                        saveBitmap(ImageFileUtil.getBcImagePath(), croppedBitmap);
                    }
                }
            }
            BcCardInfo bcCardInfo = new BcCardInfo();
            bcCardInfo.setCardNumber(resultData.getCardNumber());
            bcCardInfo.setCardInsName(resultData.getCardInsName());
            bcCardInfo.setCode(resultData.getCode());
            // State 1 and the bc image path are sent whether or not a cropped image was written.
            sendScanResult(RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL, 1, ImageFileUtil.getBcImagePath(), bcCardInfo);
        }
    }

    protected Bitmap yuvToBitmap(byte[] data, int width, int height) {
        ByteArrayOutputStream os = null;
        Bitmap bitmap = null;

        try {
            os = new ByteArrayOutputStream();
            // Treats the data as NV21, the Camera preview default, compresses it to an 80-quality
            // JPEG in memory and decodes that back into a Bitmap; returns null if any step throws.
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
            yuv.compressToJpeg(new Rect(0, 0, width, height), 80, os);
            byte[] tmp = os.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    protected void saveBitmap(String path, Bitmap bmp) {
        try {
            // Overwrites the file at path with an 80-quality JPEG; file errors are only logged.
            FileOutputStream fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 裁剪
     *
     * @param bitmap   原图
     * @param position 裁剪区域各顶点的x,y坐标，依次交替排列
     * @return 裁剪后的图片
     */
    private Bitmap cropBitmap(Bitmap bitmap, int[] position) {
        Bitmap bmp = null;
        try {
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
            // Even indexes are x and odd ones are y, so [10,20, 110,20, 110,60, 10,60] gives minX
            // 10, minY 20, maxX 110, maxY 60 and a 100x40 crop at (10,20).
            for (int i = 0; i < position.length; i++) {
                if (i % 2 == 0) {//x;
                    maxX = Math.max(position[i], maxX);
                    minX = Math.min(position[i], minX);
                } else {//y
                    maxY = Math.max(position[i], maxY);
                    minY = Math.min(position[i], minY);
                }
            }
            // An empty or out-of-range position makes createBitmap throw; the exception is caught
            // and the method returns null.
            bmp = Bitmap.createBitmap(bitmap, minX, minY, Math.abs(maxX - minX), Math.abs(maxY - minY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void onReset() {
        // Broadcasts a result with no card info, then sends message 769 at once and 772 after
        // 10000 ms to the Handler.
        sendScanResult(channel, 1, ImageFileUtil.getBcImagePath(), null);
        handler.sendEmptyMessage(769);
        handler.sendEmptyMessageDelayed(772, 10000);
    }

    // 发送扫描结果广播
    public void sendScanResult(RecogConsts.RECOG_CHANNEL channel, int state, String imageUrl, BcCardInfo bcCardInfo) {
        Intent intent = new Intent("com.elveza.recognition.SCAN_RESULT");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("SCAN_RESULT_STATE_K", state);
        intent.putExtra("SCAN_RESULT_CHANNEL_K", channel);
        intent.putExtra("SCAN_RESULT_MESSAGE_K", bcCardInfo);
        intent.putExtra("SCAN_RESULT_PATH_K", imageUrl);
        intent.putExtra("SCAN_RESULT_TYPE_K", RecogConsts.RECOG_TYPE.BC_SCAN);
        activity.sendBroadcast(intent);
        // Checks the presenter's current channel field, not the channel argument, so the activity
        // is finished only while scanning from the preview.
        if (this.channel == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
            activity.finish();
        }
    }

    private void notifyScanTimeout() {
        // Posted so that onTimeout runs on the Handler's thread instead of the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTimeout();
            }
        });
    }

    public void resetScan() {
        // Clears the shared state so the next frame the worker takes restarts the 7000 ms window;
        // channel must be SCAN_CHANNEL again for onPreviewFrame to pass frames on.
        channel = RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL;
        scanSucceeded = false;
        callback.onReset();
        scanStartTime = 0;
        callback.onNoCard();
    }

    public void recycleCapturedImage() {

        try {
            // Decodes the saved image into a new Bitmap and recycles that Bitmap; failures are
            // only logged.
            Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getBcImagePath());
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCamera(Activity activity) {
        // Marks the scan as done first, so a running preview worker skips frames while the camera
        // activity is open.
        scanSucceeded = true;
        try {
            Intent intent = new Intent(activity, BankCardCameraActivity.class);
            activity.startActivityForResult(intent, 4101);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCameraResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        ImageFileUtil.handleActivityResult(activity, requestCode, resultCode, intent, new ImageFileUtil.ImageResultCallback() {

            @Override
            public void onResultWithPath(boolean result, final String path) {
            }

            @Override
            public void onResult(boolean result) {
                // The channel switches to CAMERA_CHANNEL even when result is false, which stops
                // preview processing and keeps sendScanResult from finishing the activity.
                channel = RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL;
                if (result) {
                    Log.d("BcScanPresenter", "getFromCamera success");
                    // On the Handler's thread the listener first gets a null result for the camera
                    // channel, then the image decoded from the bc image path, which is null if the
                    // file cannot be decoded.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null, RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL);
                            Bitmap resultBitmap = BitmapFactory.decodeFile(ImageFileUtil.getBcImagePath());
                            callback.onCardImage(resultBitmap);
                        }
                    });
                }
            }
        });
    }
}
