/*
 * Runs ID-card recognition on top of the SenseTime IDCardActivity, using an LFIdScanView overlay
 * for preview, prompts and buttons. A card comes from live scanning (onCardDetected), a camera
 * photo (request codes 4098/4099) or a gallery pick (4100), and recogChannel records which one. A
 * card image is scaled, JPEG-encoded into imageData and saved to ImageFiles.photoPath. Results
 * leave as BankCardRecogEvent on EventBus; in BOTH mode a RecognizeEvent switches scanning to the
 * back side. A main-thread Handler drives a roughly ten-second scan timeout, and isFront,
 * userCancelled and resultConfirmed decide the side and whether onDestroy still posts a result.
 */
package com.elveza.linkface.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elveza.linkface.event.BankCardRecogEvent;
import com.elveza.linkface.event.RecognizeEvent;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.util.ImageFileUtil;
import com.elveza.linkface.util.ImageFiles;
import com.elveza.linkface.util.LFConstants;
import com.elveza.linkface.view.LFIdScanView;
import com.sensetime.card.Card;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//继承SenseTime sdk完成身份证识别功能
public class LFIDCardActivity extends IDCardActivity {

    private static final String TAG = IDCardActivity.class.getSimpleName();
    //识别模式(正面、反面或正反面)
    private LFConstants.RECOG_MODE scanMode;
    //识别结果
    private IDCard idCard;
    //扫描超时秒数
    private final static int MAX_SCAN_RETRIES = 10;
    /**
     * Number of one-second timeout ticks so far; reset whenever a timeout starts or expires.
     */
    private int scanRetryCount = 0;

    private LFIdScanView scanView;
    //输出图片数据
    private byte[] imageData;
    //图片路径
    private String imagePath;
    /**
     * Side being scanned; onCreate sets it true for any mode except REAR, including a null mode
     * from a missing extra.
     */
    private boolean isFront;

    /**
     * True until createOverlayView first hands out scanView, so the overlay is attached only once.
     */
    private boolean overlayPending;

    /**
     * Set only by back navigation; stops onDestroy from posting an unconfirmed result.
     */
    private boolean userCancelled;

    /**
     * Set when the final confirm already posted; likewise stops onDestroy from posting again.
     */
    private boolean resultConfirmed;

    private LFConstants.RECOG_CHANNEL recogChannel;

    /**
     * Created in onCreate on the main thread, so timeout ticks run there and may touch scanView.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // With an intent but no such extra this yields null, and a null mode still counts as
            // front below.
            scanMode = (LFConstants.RECOG_MODE) intent.getSerializableExtra("bundle_key_scan_mode");
        } else {
            scanMode = LFConstants.RECOG_MODE.FRONT;
        }
        if (scanMode != LFConstants.RECOG_MODE.REAR) {
            isFront = true;
        }

        idCard = new IDCard();
        scanView = new LFIdScanView(this);
        scanView.setOnItemClickListener(scanViewListener);
        overlayPending = true;
        userCancelled = false;
        recogChannel = LFConstants.RECOG_CHANNEL.SCAN_CHANNEL;
        handler = new Handler();
        // Registered here and unregistered in onDestroy so onEvent receives RecognizeEvent for
        // this activity's lifetime.
        EventBus.getDefault().register(this);
        startScanTimeout();
    }

    @Override
    public void onBackPressed() {
        userCancelled = true;
        finish();
    }

    // 接收识别结果
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final RecognizeEvent event) {
        if (event == null) return;
        handleRecogResult(event.isScanBack());
    }

    /**
     * True moves to back-side scanning with a fresh timeout; false only hides the loading view
     * shown after a front confirm.
     */
    public void handleRecogResult(boolean backSide) {
        if (backSide) {
            setRecognizeMode(IDCardRecognizer.Mode.BACK);
            resumeScanning();
            scanView.setPreViewBitmap(null);
            scanView.setScanMode(LFConstants.RECOG_MODE.REAR);
            scanView.showScanView();
            isFront = false;
            startScanTimeout();
        } else {
            scanView.hideLoadingView();
        }
    }

    /**
     * Posts the runnable at once rather than delayed, so the first tick happens immediately.
     */
    private void startScanTimeout() {
        scanRetryCount = 0;
        handler.post(scanTimeoutRunnable);
    }

    private void stopScanTimeout() {
        handler.removeCallbacks(scanTimeoutRunnable);
    }

    /**
     * Resumes in the mode matching isFront; if resuming throws, a toast is shown but the view and
     * the timeout are still reset.
     */
    private void restartScan() {
        setRecognizeMode(isFront ? IDCardRecognizer.Mode.FRONT : IDCardRecognizer.Mode.BACK);
        try {
            resumeScanning();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "启动扫描失败,请退出扫描后重试", Toast.LENGTH_SHORT).show();
        }
        scanView.setPreViewBitmap(null);
        scanView.setScanMode(isFront ? LFConstants.RECOG_MODE.FRONT : LFConstants.RECOG_MODE.REAR);
        scanView.showScanView();
        recogChannel = LFConstants.RECOG_CHANNEL.SCAN_CHANNEL;
        startScanTimeout();
    }

    /**
     * Used when the timeout expires and before taking a photo, so the timer cannot fire an error
     * view while scanning is off.
     */
    private void pauseScan() {
        pauseScanning();
        stopScanTimeout();
        if (scanView != null) {
            scanView.stopScanSuccessAnim();
            scanView.stopScanAnim();
        }
    }

    private LFIdScanView.ScanViewListener scanViewListener = new LFIdScanView.ScanViewListener() {

        @Override
        public void onConfirmClick() {
            postResult(true);
            // In BOTH mode, confirming the front keeps the activity open and waits for a
            // RecognizeEvent to start the back side.
            if (isFront && scanMode == LFConstants.RECOG_MODE.BOTH) {
                scanView.showLoadingView();
            } else {
                if (scanView != null) {
                    scanView.setPreViewBitmap(null);
                }
                // Marked before finish so onDestroy does not post a second, unconfirmed result.
                resultConfirmed = true;
                finish();
            }
        }

        @Override
        public void onTakePhotoClick() {
            pauseScan();
            // Set before the photo flow so a later postResult reports the camera channel.
            recogChannel = LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL;
            ImageFiles.takePhoto(LFIDCardActivity.this, ImageFiles.photoPath);
        }

        @Override
        public void onRescanClick() {
            restartScan();
        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    /**
     * Each run with fewer than MAX_SCAN_RETRIES ticks counts one more and reposts after 1000 ms;
     * tick counts 0 to 9 repost, so the eleventh run, about ten seconds in, shows the error view
     * and pauses scanning.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                if (scanRetryCount < MAX_SCAN_RETRIES) {
                    scanRetryCount++;
                    handler.postDelayed(this, 1000);
                } else {
                    scanView.showScanErrorView();
                    scanRetryCount = 0;
                    pauseScan();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.d("LFIDCardActivity", "<<<<<<<<<<<<<<<<<<<<onDestroy");
        super.onDestroy();
        if (scanView != null) {
            scanView.stopScanSuccessAnim();
            scanView.stopScanAnim();
        }
        // Leaving without an image, without a final confirm and without back or the back button
        // still posts an unconfirmed result, so the receiver always hears back.
        if (imageData == null && !userCancelled && !resultConfirmed) postResult(false);
        // Stopping the timeout here removes any pending tick so it cannot touch the view after
        // destroy.
        EventBus.getDefault().unregister(this);
        stopScanTimeout();
    }

    /**
     * The parameter is sent as the event's confirmed flag: onConfirmClick passes true, onDestroy
     * passes false.
     */
    private void postResult(boolean backSide) {
        BankCardRecogEvent event = new BankCardRecogEvent(idCard, imageData, recogChannel, imagePath, LFConstants.RECOG_TYPE.ID_SCAN);
        // idCard is null only after a camera photo, so the receiver then gets the side from
        // isFront instead of card data.
        if (idCard == null) {
            event.setFront(isFront);
        }
        event.setConfirmed(backSide);
        EventBus.getDefault().post(event);
    }

    @Override
    protected View createOverlayView() {
        scanView.setScanMode(scanMode);
        View view;
        // Later calls get an empty View, since scanView can only have one parent.
        if (overlayPending) {
            view = scanView;
            overlayPending = false;
        } else {
            view = new View(this);
        }
        return view;
    }

    @Override
    public void onCardDetected(Card card, final Bitmap cardImage, Bitmap rectifiedCardImage, Bitmap faceImage) {
        Log.d("LFIDCardActivity", "<<<<<<<<<<<<<<<<<<<<onCardDetected");
        // View updates go through runOnUiThread; pausing and storing the card below run on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanView != null) {
                    scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.SCAN_CHANNEL);
                    scanView.setPreViewBitmap(cardImage);
                }
            }
        });
        pauseScanning();
        stopScanTimeout();
        IDCard idCard = (IDCard) card;
        IDCard.Side side = idCard.getSide();
        if (side == IDCard.Side.FRONT) {
            this.idCard = idCard;
            isFront = true;
            // Both flags may be set; the rectified check runs second, so its image then replaces
            // the plain one.
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.imageFront", false)) {
                imageData = compressBitmap(cardImage, false);
            }
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                imageData = compressBitmap(rectifiedCardImage, false);
            }
        } else if (side == IDCard.Side.BACK) {
            isFront = false;
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                imageData = compressBitmap(cardImage, false);
            }
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                imageData = compressBitmap(rectifiedCardImage, false);
            }
            // The stored front card is passed with this back side's authority and validity; the
            // back card object itself is not kept.
            setBackIDCardInfo(this.idCard, idCard.getStrAuthority(), idCard.getStrValidity());
        }
    }

    private byte[] compressBitmap(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        Bitmap backBitmap;
        if (!isRecycle) {
            // Scales both axes to exactly 1280x800, e.g. 2560x1600 halves each side, while
            // 1920x1080 scales width by 0.667 and height by 0.741, changing the aspect ratio.
            backBitmap = scaleBitmap(bitmap, 1280, 800);
        } else {
            backBitmap = bitmap;
        }
        backBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
        byte[] data = bao.toByteArray();
        // The file and imagePath get the unscaled bitmap, while the returned bytes hold the scaled
        // JPEG at quality 80.
        ImageFileUtil.saveBitmapToFile(bitmap, ImageFiles.photoPath);
        imagePath = ImageFiles.photoPath;
        try {
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a copy made here is recycled; the caller's bitmap is never recycled.
        if (backBitmap != bitmap) {
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                Log.d("MyIDCardActivity", "调用回收");
            }
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4098:
                onPhotoTaken(resultCode == Activity.RESULT_OK);
                break;
            case 4099:
                onPhotoTaken(resultCode == Activity.RESULT_OK);
                break;
            case 4100:
                // Cancel or no data counts as a failed gallery pick.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    showGalleryResult(false, null);
                    break;
                }

                try {
                    Uri uri = data.getData();
                    // Reads a file path through the DATA column; when the cursor is null or empty,
                    // filePath stays empty and the fallback below runs.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    String filePath = "";
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(column_index);
                        }
                    }
                    if (TextUtils.isEmpty(filePath)) {
                        // Decodes the image from the Uri scaled to 768x1024 and saves it to
                        // photoPath so a path exists for the copy step.
                        Bitmap bitmap = BitmapUtil.decodeScaledBitmap(getApplicationContext(), uri, 768, 1024);
                        if (bitmap != null) {
                            ImageFileUtil.saveBitmapToFile(bitmap, ImageFiles.photoPath);
                            filePath = ImageFiles.photoPath;
                        }
                    }
                    // Success means copyImage returned a non-empty path.
                    String resultPhotoPath = ImageFiles.copyImage(true, filePath, ImageFiles.photoPath);
                    showGalleryResult(!TextUtils.isEmpty(resultPhotoPath), resultPhotoPath);
                } catch (Exception ex) {
                    Log.e(TAG, "save from gallery exception >>" + ex.toString());
                    showGalleryResult(false, null);
                } catch (OutOfMemoryError ex1) {
                    Log.e(TAG, "save from gallery exception OutOfMemoryError>>" + ex1.toString());
                    showGalleryResult(false, null);
                }

                break;
        }
    }

    /**
     * The flag is true when the camera returned RESULT_OK; false falls back to live scanning.
     */
    public void onPhotoTaken(boolean backSide) {
        if (backSide) {
            // Clearing the scanned card makes postResult send the side flag instead of stale card
            // data.
            idCard = null;
            ImageFiles.compressImage(true, ImageFiles.photoPath);
            Bitmap oriBitmap = BitmapFactory.decodeFile(ImageFiles.photoPath);
            // The camera has no rectified image, so either flag for the side compresses the same
            // photo.
            if (isFront) {
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.imageFront", false)) {
                    imageData = compressBitmap(oriBitmap, false);
                }
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                    imageData = compressBitmap(oriBitmap, false);
                }
            } else {
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    imageData = compressBitmap(oriBitmap, false);
                }
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    imageData = compressBitmap(oriBitmap, false);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.SCAN_CHANNEL);
                    // The preview is decoded again from the saved file on the UI thread.
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageFiles.photoPath);
                    scanView.setPreViewBitmap(bitmap);
                }
            });
        } else {
            restartScan();
        }
    }

    public void showGalleryResult(boolean backSide, String resultPhotoPath) {
        // Set on both success and failure, so a later post after a failed pick still reports the
        // gallery channel.
        recogChannel = LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL;
        // Only the view is updated here; imageData and imagePath are left as they were.
        if (backSide) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL);
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageFiles.photoPath);
                    scanView.setPreViewBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param newWidth 新图的宽
     * @param newHeight 新图的高
     * @return new Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter argument true smooths the scaled pixels; the matrix covers the whole source
        // from 0,0.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
