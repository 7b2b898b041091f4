/*
 * Captures the screen through the platform's media projection, either as one still image saved as
 * a PNG or as an MP4 recording joined with separately captured PCM audio. Both flows start with
 * requestScreenshot or requestRecording, which launch the system consent screen under one of two
 * request codes. The host activity then hands its result to onScreenshotResult or
 * onRecordingResult, and each ignores the other's code. A screenshot keeps its projection, display
 * and reader as locals, released once an image arrives. A recording keeps them in fields until
 * stopRecording or cancelRecording calls releaseResources.
 */
package com.elribex.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenshotUtil {

    private static final String TAG = "ScreenshotUtil";

    /**
     * Request codes the host activity gets back in onActivityResult; the result methods compare
     * against these to decide which flow owns a result.
     */
    public static final int REQUEST_CODE_SCREENSHOT = 996;
    public static final int REQUEST_CODE_RECORD = 997;
    /**
     * A result that comes back within this many milliseconds of the consent launch uses the short
     * delay, otherwise the long one; a result 200 ms after launch waits 10 ms, one after 2000 ms
     * waits 300 ms.
     */
    private static final long CAPTURE_WINDOW_MS = 500;
    private static final int SHORT_DELAY_MS = 10;
    private static final int LONG_DELAY_MS = 300;
    /**
     * Retries after the first attempt, so a screenshot polls the reader up to four times, about
     * 1200 ms in all with the long delay.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Recording is always encoded at this fixed portrait size whatever the screen size, with bit
     * rate in bits per second and frame rate in frames per second passed straight to
     * MediaRecorder.
     */
    private static final int VIDEO_WIDTH = 540;
    private static final int VIDEO_HEIGHT = 960;
    private static final int VIDEO_BIT_RATE = 1228800;
    private static final int VIDEO_FRAME_RATE = 20;

    /**
     * Filled from the first activity passed to requestCapture; the result methods and
     * notifyMediaScanner read these, so a request must come first in the process.
     */
    private Context appContext;
    private MediaProjectionManager projectionManager;
    /**
     * Recording state only: set in onRecordingResult and set back to null by releaseResources.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private WindowManager windowManager;

    /**
     * Uptime in milliseconds when the consent screen was last launched, compared with the result
     * time to pick the start delay.
     */
    private long lastCaptureTime = 0;
    private String outputFile;
    /**
     * Timestamped path without extension for the current recording; the temporary video, raw audio
     * and final MP4 are built from it by suffix, so finishing and deleting act on the latest
     * recording started.
     */
    private String basePath;
    private MediaMixer mixer;

    /**
     * The holder defers building the singleton until getInstance first runs, and class
     * initialisation runs it once.
     */
    private static class SingletonHolder {
        static ScreenshotUtil INSTANCE = new ScreenshotUtil();
    }

    public static ScreenshotUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean requestScreenshot(Activity activity) {
        return requestCapture(activity, true);
    }

    public boolean requestRecording(Activity activity) {
        return requestCapture(activity, false);
    }

    /**
     * Returns true only when the consent activity was launched; the outcome arrives later through
     * the host's onActivityResult.
     */
    private boolean requestCapture(Activity activity, boolean isScreenshot) {
        if (!isSupported()) {
            return false;
        }

        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }

        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            // The request code chosen here is what routes the later result to the matching result
            // method.
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), isScreenshot ? REQUEST_CODE_SCREENSHOT : REQUEST_CODE_RECORD);
            lastCaptureTime = SystemClock.uptimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "Not support screen capture!");
            return false;
        }
    }

    public void onScreenshotResult(int requestCode, int resultCode, final Intent data, final ScreenshotCallback callback) {
        if (requestCode != REQUEST_CODE_SCREENSHOT) {
            return;
        }

        if (!isSupported()) {
            callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            Logger.d(TAG, "onActivityResult: resultCode=" + resultCode);
            callback.onError(new Exception("onActivityResult: resultCode=" + resultCode));
            return;
        }

        if (data == null) {
            Logger.d(TAG, "onActivityResult: intent is null");
            callback.onError(new Exception("onActivityResult: intent is null"));
            return;
        }

        // The same value is used as the gap between every reader poll, not only the first.
        int delay = ((SystemClock.uptimeMillis() - lastCaptureTime) < CAPTURE_WINDOW_MS) ? SHORT_DELAY_MS : LONG_DELAY_MS;
        Logger.e(String.valueOf(delay));

        // Screenshot objects are locals, so each screenshot owns and releases its own projection
        // apart from the recording fields.
        final MediaProjection projection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);

        final Point displaySize = new Point();
        windowManager.getDefaultDisplay().getSize(displaySize);
        final int width = displaySize.x;
        final int height = displaySize.y;

        // Holds one image: acquireLatestImage returns the newest frame, and that frame must be
        // closed before another can be queued.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Auto-mirror makes the virtual display show the default display's content, drawn at full
        // screen size into the reader's surface.
        final VirtualDisplay display = projection.createVirtualDisplay("ScreenCapture", width, height, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);

        // Polling runs on a Handler of the calling thread, so this method must be called on a
        // thread with a Looper, as onActivityResult is.
        acquireImageWithRetry(reader, delay, MAX_RETRIES, new ImageCallback() {
            @Override
            public void onImage(Image image) {
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Extra bytes each row carries beyond the visible pixels; for width 1080, pixel
                // stride 4 and row stride 4352 this is 4352 - 4320 = 32.
                int rowPadding = rowStride - pixelStride * width;

                // Widened so each buffer row, padding included, fills one bitmap row; the example
                // above gives 1080 + 32 / 4 = 1088 pixels.
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                image.close();
                // The pixels are already copied out, so the reader, display and projection can be
                // torn down before cropping.
                release();

                // Crop away the row padding
                Bitmap finalBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
                // The same bitmap is then written to disk on a background thread, so the receiver
                // must not recycle it while the save is pending.
                callback.onCaptured(finalBitmap);

                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }

                saveScreenshot(finalBitmap, callback);
            }

            @Override
            public void onError() {
                Logger.d(TAG, "onError: getLolliImagePeriodically failed!");
                release();
                callback.onError(new Exception("onError: getLolliImagePeriodically failed!"));
            }

            // Shared by both outcomes so the projection is stopped whether or not an image
            // arrived.
            private void release() {
                reader.close();
                display.release();
                projection.stop();
            }
        });
    }

    /**
     * The recorder is fully prepared before the virtual display is made, because its input surface
     * exists only after prepare and the display draws into it.
     */
    public void onRecordingResult(int requestCode, int resultCode, final Intent data, final RecordingCallback callback) {
        if (requestCode != REQUEST_CODE_RECORD) {
            return;
        }

        if (!isSupported()) {
            callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            Logger.d(TAG, "onActivityResult: resultCode=" + resultCode);
            callback.onError(new Exception("onActivityResult: resultCode=" + resultCode));
            return;
        }

        if (data == null) {
            Logger.d(TAG, "onActivityResult: intent is null");
            callback.onError(new Exception("onActivityResult: intent is null"));
            return;
        }

        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int mScreenDensity = metrics.densityDpi;

        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then size and encoder
        // settings, then prepare.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
        mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);

        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        // The timestamp has one-second resolution and names all three files of this recording.
        basePath = StoragePaths.getVideoDir() + File.separator + timeStamp;
        outputFile = basePath + ".mp4";
        File file = new File(basePath + ".temp.mp4");
        File parentFile = file.getParentFile();
        // Creates the video directory on first use so the recorder can open its output file.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        mediaRecorder.setOutputFile(basePath + ".temp.mp4");

        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
            // Releases the unstarted recorder and the projection obtained above.
            releaseResources();
            return;
        }

        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                VIDEO_WIDTH, VIDEO_HEIGHT, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);

        int delay = ((SystemClock.uptimeMillis() - lastCaptureTime) < CAPTURE_WINDOW_MS) ? SHORT_DELAY_MS : LONG_DELAY_MS;
        // The recorder starts on the calling thread's Looper after the delay, and onStarted or
        // onError fire there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaRecorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                    releaseResources();
                    return;
                }

                String pcmPath = basePath + ".pcm";
                // Native capture writes raw PCM beside the temporary video; a negative result
                // counts as failure and also tears down the video recording just started.
                if (nativeStartGetPCM(pcmPath) < 0) {
                    callback.onError(new RuntimeException("start native get pcm failed."));
                    releaseResources();
                } else {
                    callback.onStarted();
                }
            }
        }, delay);
    }

    /**
     * Reports cancellation first, then finishes without mixing, so the temporary files are deleted
     * and no other callback follows.
     */
    public void cancelRecording(RecordingCallback callback) {
        if (callback != null) {
            callback.onCancelled();
        }

        finishRecording(null, false);
    }

    public void stopRecording(RecordingCallback callback) {
        finishRecording(callback, true);
    }

    /**
     * Native audio stops first, then the recorder, display and projection, so both temporary files
     * are closed before the mixer reads them or they are deleted.
     */
    private void finishRecording(final RecordingCallback callback, boolean isNeedMix) {
        if (!isSupported()) {
            if (callback != null) {
                callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            }
            return;
        }

        nativeStopGetPCM();
        releaseResources();

        if (isNeedMix) {
            // The mixer reads the temporary video and raw audio and writes outputFile; finish and
            // error are reposted through MainThreadPoster before reaching the callback, and
            // progress is only logged.
            mixer = new MediaMixer(basePath + ".temp.mp4", basePath + ".pcm", outputFile, 48000, 1,
                    16, new MediaMixer.MixerListener() {
                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        final Exception error = e;
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                                // The temporary inputs are removed in both outcomes, after the
                                // callback has run.
                                deleteTempFiles();
                            }
                        });
                    }
                }

                @Override
                public void onFinished() {
                    if (callback != null) {
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(outputFile);
                                deleteTempFiles();
                                // Only the final MP4 is sent to the media scanner; the temporary
                                // files are gone by this point.
                                notifyMediaScanner(new File(outputFile));
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int progress) {
                    Log.d(TAG, "mixer video pcm progress:" + progress);
                }
            });
            mixer.start();
        } else {
            deleteTempFiles();
        }
    }

    /**
     * Targets the files of the latest basePath; File.delete returns false for a missing file
     * rather than throwing.
     */
    private void deleteTempFiles() {
        try {
            File tempVideo = new File(basePath + ".temp.mp4");
            tempVideo.delete();
            File audio = new File(basePath + ".pcm");
            audio.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls after delay milliseconds, and each empty poll schedules another with retryTimes one
     * lower, so retryTimes 3 gives up to four polls before onError. An exception from
     * acquireLatestImage counts as an empty poll.
     */
    private void acquireImageWithRetry(final ImageReader reader, final int delay, final int retryTimes, final ImageCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image;
                try {
                    image = reader.acquireLatestImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    image = null;
                }

                if (image != null) {
                    // The callback owns the image from here on and closes it.
                    callback.onImage(image);

                    Logger.d(TAG, "get image retry times left " + retryTimes);
                } else if (retryTimes > 0) {
                    acquireImageWithRetry(reader, delay, retryTimes - 1, callback);
                } else {
                    callback.onError();
                }
            }
        }, delay);
    }

    /**
     * Work runs on a new thread from EMThreadFactory, so onSaved and onSaveFailed run on that
     * thread, not the caller's.
     */
    private void saveScreenshot(final Bitmap bitmap, final ScreenshotCallback callback) {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    Logger.d(TAG, "Bitmap is null!");
                    callback.onSaveFailed();
                    return;
                }

                String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
                String filePath = StoragePaths.getScreenshotDir() + File.separator + timeStamp + ".png";

                FileOutputStream outputStream = null;
                try {
                    File file = new File(filePath);
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    // The scan is requested before onSaved, so the file is already announced when
                    // the callback learns its path.
                    notifyMediaScanner(file);

                    callback.onSaved(filePath);
                } catch (Exception e) {
                    Logger.d(TAG, "saveScreenshot: write to file exception!");
                    e.printStackTrace();
                    callback.onSaveFailed();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Above API 23 a FileProvider content URI with read permission is sent, under an authority of
     * the package name plus a fixed suffix; the manifest must declare a provider there covering
     * these directories. Older releases get a plain file URI.
     */
    private void notifyMediaScanner(File file) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Context context = AppContext.getContext();
            String authority = context.getPackageName() + ".emlive.fileprovider";
            scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(context, authority, file);
            scanIntent.setData(fileUri);
        } else {
            scanIntent.setData(Uri.fromFile(file));
        }

        appContext.sendBroadcast(scanIntent);
    }

    /**
     * Every public entry checks this first; below API 21 the media projection classes used here do
     * not exist.
     */
    private static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.d(TAG, "Screen capture only support 5.0+!");
            return false;
        }

        return true;
    }

    /**
     * The recorder stops before the display feeding it and the projection behind it go away.
     * Returns false when stop threw, as it does when no frames were recorded; the recorder is
     * still reset and released.
     */
    private boolean releaseResources() {
        boolean isSuccess = true;

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            mediaRecorder.reset();
            // Release the MediaRecorder when it's finished.
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        return isSuccess;
    }

    /**
     * Starts native audio capture writing raw PCM to path; a negative result means it did not
     * start.
     */
    private native int nativeStartGetPCM(String path);

    private native void nativeStopGetPCM();

    /**
     * A screen implements onCaptured/onError or, under the live room's names,
     * onScreenshotTaken/onScreenshotFailed: each pair hands on to the other.
     */
    public interface ScreenshotCallback {
        /**
         * Each default forwards to its partner, so an implementation must override at least one
         * method of each pair for the call to end.
         */
        default void onCaptured(Bitmap bitmap) {
            onScreenshotTaken(bitmap);
        }

        void onSaved(String savePath);

        default void onError(@NonNull Exception e) {
            onScreenshotFailed(e);
        }

        void onSaveFailed();

        default void onScreenshotTaken(Bitmap bitmap) {
            onCaptured(bitmap);
        }

        default void onScreenshotFailed(@NonNull Exception e) {
            onError(e);
        }
    }

    /**
     * onStarted fires once both recorder and native audio have started, onFinished carries the
     * mixed MP4 path, and onCancelled comes only from cancelRecording.
     */
    public interface RecordingCallback {
        void onStarted();

        void onFinished(String savePath);

        void onError(@NonNull Exception e);

        void onCancelled();
    }

    /**
     * The result of acquireImageWithRetry: onImage with an open image, or onError once every poll
     * came back empty.
     */
    private interface ImageCallback {
        void onImage(Image image);

        void onError();
    }

}
