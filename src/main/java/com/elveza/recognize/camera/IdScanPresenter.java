/*
 * Drives ID card scanning from camera preview frames and from camera or gallery images, and
 * reports results both to a view callback and as a package-scoped broadcast. Preview frames pass
 * through onPreviewFrame into a single-slot queue on a worker thread. The worker finds the card
 * border inside a fixed guide rectangle, recognizes the frame once the border lines up, and posts
 * outcomes back through the handler. The side field moves from 513 to 514 to 515, depending on
 * mode, as onTimeout or finishScan is called, and each step is sent to the handler as a message.
 * The channel field gates scanning: once a camera or gallery image is taken, preview frames are
 * ignored until resetScan.
 */
package com.elveza.recognize.camera;

import android.app.Activity;
import android.content.Context;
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

import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.BcScanCallback;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;
import com.elveza.recognize.util.ImageFileUtil;
import com.pelrofen.idcardscan.sdk.IDCardScanSDK;
import com.pelrofen.idcardscan.sdk.ResultData;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class IdScanPresenter implements Camera.PreviewCallback {
    private IDCardScanSDK sdk;
    private Context context;
    private CardInfo cardInfo = new CardInfo();
    private ScanThread scanThread;
    public RECOG_CHANNEL channel = RECOG_CHANNEL.SCAN_CHANNEL;
    public RECOG_MODE mode = RECOG_MODE.FRONT;
    private BcScanCallback view;
    private Handler handler;
    /**
     * Which side the scanner is waiting for; handleResult compares it with the recognized side and
     * does not accept a result for the other side.
     */
    private boolean front = true;
    /**
     * Set once a result is accepted; the worker then skips every frame until resetScan clears it.
     */
    private boolean resultReady;
    /**
     * Zero means the ten-second scan timer has not started; the worker sets it on the first frame
     * it processes, and setPaused(false) and resetScan put it back to zero.
     */
    private long scanStartTime = 0;
    // 513: portrait side, 514: emblem side, 515: scanning finished
    public int side = 513;

    /**
     * Resets the channel to scanning and derives side and front from the given mode through
     * initSide.
     */
    public IdScanPresenter(BcScanCallback view, IDCardScanSDK idCardScanSDK, RECOG_MODE mode, Handler handler, Context context) {
        this.context = context;
        this.sdk = idCardScanSDK;
        this.view = view;
        this.mode = mode;
        channel = RECOG_CHANNEL.SCAN_CHANNEL;
        resultReady = false;
        this.handler = handler;

        initSide();
    }

    public String onNoCard() {
        // Builds the prompt for the pending side; any side other than 513, including 515, gets the
        // emblem-side wording.
        return "请扫描身份证" + ((side == 513) ? "人像面" : "国徽面");
    }

    /**
     * Advances side for the configured mode and sends the new value to the handler: FRONT goes
     * from 513 to 515, REAR from 514 to 515, and BOTH from 513 to 514 and then from 514 to 515. If
     * side is already at its end, the unchanged value is sent again.
     */
    public void onTimeout() {
        if (mode == RECOG_MODE.FRONT) {
            if (side == 513) {
                side = 515;
            }
        } else if (mode == RECOG_MODE.REAR) {
            if (side == 514) {
                side = 515;
            }
        } else if (mode == RECOG_MODE.BOTH) {
            if (side == 513) {
                // front side done, continue with the emblem side
                side = 514;
                // Switching to the back side also flips the side handleResult expects and the side
                // ImageFileUtil uses for saved images, then clears the previous result so the
                // worker scans again.
                front = false;
                ImageFileUtil.setImageSide(false);
                resetScan();
            } else if (side == 514) {
                side = 515;
            }
        }

        handler.sendEmptyMessage(side);
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Once a camera or gallery image has set the channel, preview frames are dropped; a null
        // channel still scans.
        if (channel != null && channel != RECOG_CHANNEL.SCAN_CHANNEL) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
        // The worker starts lazily on the first frame, so the stop and pause methods do nothing
        // before then.
        if (scanThread == null) {
            scanThread = new ScanThread();
            scanThread.start();
        }
        // Preview size is read for each frame and travels with it, so a size change takes effect
        // on the next frame.
        scanThread.offerFrame(bytes, size.width, size.height);
    }

    public void onReset() {
        // Stops the worker by queueing the one-byte sentinel that run treats as quit.
        if (scanThread != null) {
            scanThread.stopThread();
        }
    }

    public void onCameraReady() {
        if (scanThread != null) {
            // Clears the worker's paused flag and resets the timer, so scanning restarts with a
            // fresh ten-second window.
            scanThread.setPaused(false);
        }
    }

    public void resumeScan() {
        if (scanThread != null) {
            // Sets the worker's paused flag; while it is set, run discards every frame except the
            // stop sentinel.
            scanThread.setPaused(true);
        }
    }

    public void resetScan() {
        // Returns to preview scanning: clears the accepted result, restarts the timer on the next
        // frame, and drops the held crop so a later timeout shows no stale image.
        channel = RECOG_CHANNEL.SCAN_CHANNEL;
        resultReady = false;
        view.onTimeout();
        scanStartTime = 0;
        view.onNoCard();
        if (scanThread != null) {
            scanThread.setCrop(null);
        }
    }

    public void finishScan() {
        // Broadcasts state 1 with the current channel and the saved image path. In BOTH mode on
        // the front side it only sends message 769 and leaves side unchanged; otherwise onTimeout
        // advances side.
        broadcastResult(channel, 1, ImageFileUtil.getImagePath(), cardInfo);
        if (mode == RECOG_MODE.BOTH && side == 513) {
            handler.sendEmptyMessage(769);
        } else {
            onTimeout();
        }
    }

    public void broadcastResult(RECOG_CHANNEL channel, int state, String path, CardInfo cardInfo) {
        // RecogPresenter registers a receiver for this action and reads these same extra keys;
        // setPackage keeps the broadcast inside this app's package.
        Intent intent = new Intent("com.elveza.recognition.SCAN_RESULT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("SCAN_RESULT_STATE_K", state);
        intent.putExtra("SCAN_RESULT_CHANNEL_K", channel);
        intent.putExtra("SCAN_RESULT_PATH_K", path);
        intent.putExtra("SCAN_RESULT_MESSAGE_K", cardInfo);
        intent.putExtra("SCAN_RESULT_TYPE_K", RECOG_TYPE.ID_SCAN);
        context.sendBroadcast(intent);
    }

    public void startCapture(Activity activity) {
        // Passes the shared image path and whether the portrait side is pending.
        ImageFileUtil.startCameraActivity(activity, ImageFileUtil.getImagePath(), side == 513
        );
    }

    public void closeCapture(Activity activity) {
        // Opens the gallery picker through ImageFileUtil; its result comes back through
        // handleActivityResult.
        ImageFileUtil.startGalleryPick(activity);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        ImageFileUtil.handleActivityResult(activity, requestCode, resultCode, data,
                new ImageFileUtil.ImageResultCallback() {
                          @Override
                          public void onResult(boolean isOk) {
                              // Both callbacks switch channel away from scanning, which makes
                              // onPreviewFrame ignore further frames until resetScan; this one
                              // sets CAMERA_CHANNEL.
                              channel = RECOG_CHANNEL.CAMERA_CHANNEL;
                              if (isOk) {
                                  Log.d("RSdk->IdScanPresenter", "getFromCamera success");
                                  // Marks cardInfo's side from the pending side; at 515 it keeps
                                  // whatever was set before.
                                  if (side == 513) {
                                      cardInfo.setFront(true);
                                  } else if (side == 514) {
                                      cardInfo.setFront(false);
                                  }
                                  handler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  view.onResult(null, RECOG_CHANNEL.CAMERA_CHANNEL);
                                                  // In BOTH mode a front-side result also sends
                                                  // message 770; the image shown is decoded from the
                                                  // shared image path.
                                                  if (mode == RECOG_MODE.BOTH && side == 513) {
                                                      handler.sendEmptyMessage(770);
                                                  }
                                                  Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getImagePath());
                                                  view.onCardImage(bitmap);
                                              }
                                          }
                                  );
                              }
                          }

                          @Override
                          public void onResultWithPath(boolean isOk, String path) {
                              // Same flow as the camera callback, tagged with GALLERY_CHANNEL; the
                              // image shown is still decoded from the shared image path.
                              channel = RECOG_CHANNEL.GALLERY_CHANNEL;
                              if (isOk) {
                                  Log.d("RSdk->IdScanPresenter", "getFromGallery success");
                                  if (side == 513) {
                                      cardInfo.setFront(true);
                                  } else if (side == 514) {
                                      cardInfo.setFront(false);
                                  }
                                  handler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  view.onResult(null, RECOG_CHANNEL.GALLERY_CHANNEL);
                                                  if (mode == RECOG_MODE.BOTH && side == 513) {
                                                      handler.sendEmptyMessage(770);
                                                  }
                                                  Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getImagePath());
                                                  view.onCardImage(bitmap);
                                              }
                                          }
                                  );
                              }
                          }
                      }
        );
    }

    public void recycleImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getImagePath());
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    private void initSide() {
        // Only REAR starts on the emblem side; FRONT and BOTH start on the portrait side.
        if (mode == RECOG_MODE.REAR) {
            side = 514;
            front = false;
        } else {
            side = 513;
            front = true;
        }
    }

    private void onCardImage(final Bitmap bitmap) {
        // Used when scanning runs past ten seconds: the view is reset and then shown the last
        // crop, which may be null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onReset();
                view.onCardImage(bitmap);
            }
        });
    }

    private void handleResult(final ResultData data, final Bitmap bitmap) {
        channel = RECOG_CHANNEL.SCAN_CHANNEL;
        // A card showing the wrong side is displayed but not accepted: resultReady stays false, so
        // the worker keeps scanning.
        if (front != data.isFront()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.onCameraReady();
                    view.onCardImage(bitmap);
                }
            });
            return;
        }

        resultReady = true;//结果出来了，扫描停止了
        // The view update is posted before cardInfo is filled in below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onResult(data, RECOG_CHANNEL.SCAN_CHANNEL);
                if (mode == RECOG_MODE.BOTH && side == 513) {
                    handler.sendEmptyMessage(770);
                }
                view.onCardImage(bitmap);
            }
        });
        // Saves the worker's current crop, which cropFrame has just made from this same frame, to
        // the shared image path.
        ImageFileUtil.saveBitmapToFile(scanThread.getCrop(), ImageFileUtil.getImagePath());//bitmap存文件
        cardInfo.setFront(data.isFront());
        cardInfo.setName(data.getName());
        cardInfo.setSex(data.getSex());
        cardInfo.setPeople(data.getNational());
        cardInfo.setAddress(data.getAddress());
        cardInfo.setId_number(data.getId());
        cardInfo.setIssue_authority(data.getIssueauthority());
        // Validity is split on hyphens: "A-B" gives start A and end B. An empty value, or one with
        // no hyphen, goes whole into the start date with an empty end date. Any third part, as in
        // "A-B-C", is dropped.
        if (TextUtils.isEmpty(data.getValidity()) || data.getValidity().split("-").length < 2) {
            cardInfo.setValidstartdate(data.getValidity());
            cardInfo.setValidenddate("");
        } else {
            cardInfo.setValidstartdate(data.getValidity().split("-")[0]);
            cardInfo.setValidenddate(data.getValidity().split("-")[1]);
        }
    }

    private void onBorder(final int[] border, final boolean matching) {
        // Hands the detected corners, or null, to the view through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onBorder(border, matching);
            }
        });
    }

    /**
     * Consumes preview frames one at a time: offerFrame is called from the preview callback and
     * run blocks on the queue, so only the newest unprocessed frame is kept.
     */
    private class ScanThread extends Thread {
        private Bitmap cropBitmap;
        /**
         * Capacity one, so offerFrame replaces a waiting frame instead of queueing behind it.
         */
        private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(1);
        private int previewWidth;
        private int previewHeight;
        /**
         * Holds the paused flag: true means frames are discarded.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);
        /**
         * Count of consecutive frames whose border matched; reset to zero on a miss.
         */
        int matchCount = 0;
        int frameCount = 0;
        int errorCount = 0;
        int retryCount = 0;

        public void stopThread() {
            // A one-byte array is the quit signal, since a real NV21 frame is never that short;
            // the -1 sizes go unused because run exits first.
            offerFrame(new byte[]{0}, -1, -1);
        }

        public void recycleCrop() {
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
                cropBitmap = null;
            }
        }

        private void setPaused(boolean paused) {
            if (!paused) {
                // Unpausing also restarts the ten-second timer.
                scanStartTime = 0;
            }
            running.set(paused);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until offerFrame adds a frame.
                    byte[] frame = frameQueue.take();
                    // While paused, each frame is dropped after a 10 ms sleep; the sentinel still
                    // gets through, so stopThread works while paused.
                    if (running.get() == true && frame.length != 1) {
                        sleep(10);
                        continue;
                    }

                    if (frame.length == 1) {//quit
                        Log.e("RSdk->IdScanPresenter", "quit the thread");
                        break;
                    }

                    // The first processed frame starts the timer and is scanned. Later frames are
                    // skipped once a result is accepted, and after ten seconds each frame only
                    // re-posts the last crop, with no detection.
                    if (scanStartTime == 0) {
                        Log.e("RSdk->IdScanPresenter", "set scan begin time");
                        scanStartTime = System.currentTimeMillis();
                    } else if (resultReady) {
                        Log.e("RSdk->IdScanPresenter", "scan success not rescan");
                        continue;
                    } else if (System.currentTimeMillis() - scanStartTime > 10 * 1000) {
                        Log.e("RSdk->IdScanPresenter", "scan too long");
                        onCardImage(cropBitmap);
                        continue;
                    }

                    int width = previewWidth;
                    int height = previewHeight;
                    // card frame: 19% side margins, height from the card's aspect ratio, vertically centered
                    float left = width * 0.19f;
                    // For a 1280x720 preview, left is 243.2 and the card width is 793.6, so the
                    // card height is 793.6 × 0.631 ≈ 500.8 and top ≈ 109.6, giving the rectangle
                    // (243, 109) to (1036, 610).
                    float top = (height - (width - left * 2) * 0.631f) / 2;
                    int startX = (int) left;
                    int startY = (int) top;
                    int endX = (int) (width - left);
                    int endY = (int) (height - top);
                    // detectBorder searches inside the guide rectangle and returns corner
                    // coordinates, or null when no card is found.
                    int[] border = sdk.detectBorder(frame, previewWidth, previewHeight, startX, startY, endX, endY);

                    if (border != null) {
                        boolean match = checkBorderMatch(startX, startY, endX, endY, border);
                        onBorder(border, match);
                        // The whole preview is converted, not only the guide rectangle, so
                        // cropBitmap is a full-frame image taken before recognition.
                        cropFrame(frame, 0, 0, previewWidth, previewHeight);
                        if (match) {
                            // Recognition runs only on frames whose border matched the guide.
                            ResultData resultData = sdk.recognize(frame, previewWidth, previewHeight, null, 0);
                            if (resultData != null) {
                                Log.e("RSdk->IdScanPresenter", " result.isComplete " + resultData.isComplete() + ",result.isBlurImage " + resultData.isBlurImage());
                                handleResult(resultData, cropBitmap);
                                // Both an accepted result and a wrong-side result skip the no-card
                                // prompt below.
                                continue;
                            } else {
                                Log.e("RSdk->IdScanPresenter", "is match but result is null");
                            }
                        }
                    } else {
                        onBorder(null, false);
                    }
                    // Reached when no border was found, when the border did not line up, or when
                    // recognition returned null.
                    view.onNoCard();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Converts the NV21 frame to a bitmap through a JPEG round trip at quality 100, then crops
         * it. If the crop is larger than the bitmap, cropBitmap keeps its previous value; it also
         * stays unchanged when an exception or out-of-memory error is caught.
         */
        private void cropFrame(byte[] frame, float left, float top, float right, float bottom) {
            try {
                Log.e("RSdk->IdScanPresenter", "preview to bitmap ");
                YuvImage image = new YuvImage(frame, ImageFormat.NV21, previewWidth, previewHeight, null);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(frame.length);
                if (image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100, outputStream)) {
                    byte[] compressFrame = outputStream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(compressFrame, 0, compressFrame.length);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    int cropWidth = (int) Math.abs(right - left);
                    int cropHeight = (int) Math.abs(bottom - top);
                    if (cropWidth <= bitmapWidth && cropHeight <= bitmapHeight) {
                        cropBitmap = Bitmap.createBitmap(bitmap, (int) left, (int) top, cropWidth, cropHeight);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        /**
         * Border holds four corners as x,y pairs in the order top-left, top-right, bottom-right,
         * bottom-left. A corner counts when both its x and y are within 120 pixels of the matching
         * guide corner, and at least three of the four must count. Because matchCount is at least
         * 1 right after the increment, a single qualifying frame returns true.
         */
        public boolean checkBorderMatch(int rectLeft, int rectTop, int rectRight, int rectBottom, int[] border) {
            int count = 0;
            int bound = 120;
            int deltaLeft = Math.abs(rectLeft - border[0]);
            int deltaTop = Math.abs(rectTop - border[1]);
            //left,top
            if (deltaLeft < bound && deltaTop < bound) {
                ++count;
            }

            deltaLeft = Math.abs(rectRight - border[2]);
            deltaTop = Math.abs(rectTop - border[3]);
            //right,top
            if (deltaLeft < bound && deltaTop < bound) {
                ++count;
            }

            deltaLeft = Math.abs(rectRight - border[4]);
            deltaTop = Math.abs(rectBottom - border[5]);
            //right,bottom
            if (deltaLeft < bound && deltaTop < bound) {
                ++count;
            }

            deltaLeft = Math.abs(rectLeft - border[6]);
            deltaTop = Math.abs(rectBottom - border[7]);
            //left,bottom
            if (deltaLeft < bound && deltaTop < bound) {
                ++count;
            }
            System.out.println("inside " + Arrays.toString(border) + " <>" + rectLeft + ", " + rectTop + ", " + rectRight + ", " + rectBottom + "           " + count);
            if (count > 2) {
                ++matchCount;
                if (matchCount >= 1) {
                    return true;
                }
            } else {
                matchCount = 0;
            }
            return false;
        }

        public void offerFrame(byte[] bytes, int width, int height) {
            // Drops a waiting frame so add never meets a full queue and the worker gets the newest
            // frame.
            if (frameQueue.size() == 1) {
                frameQueue.clear();
            }
            frameQueue.add(bytes);
            // Size is stored on each offer and read by run, so it describes the most recently
            // offered frame.
            previewWidth = width;
            previewHeight = height;
        }

        public void setCrop(Bitmap cropBitmap) {
            this.cropBitmap = cropBitmap;
        }

        public Bitmap getCrop() {
            return cropBitmap;
        }
    }
}
