package com.elveza.android.screenrecorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen to an mp4 file through MediaProjection: startRecording asks for the
 * storage permission and the capture consent, handleActivityResult starts the recorder, and
 * stopRecording ends it and reports the file through {@link RecordSaveNotifier}.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordManager {

    private static final String TAG = "ScreenRecordManager";

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    private static final int REQUEST_PERMISSION = 0x5A01;
    private static final int REQUEST_CAPTURE = 0x5A02;

    private static int scaleDivisor = 1;
    private static MediaProjection projection;
    private static VirtualDisplay virtualDisplay;
    private static MediaRecorder recorder;
    private static String outputPath;

    /**
     * Starts only from the idle state. The screen size is divided by scale (1 = full size).
     */
    public static void startRecording(Activity activity, int state, int scale) {
        if (state != STATE_IDLE || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        scaleDivisor = Math.max(1, scale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);
            return;
        }
        requestCapture(activity);
    }

    public static void handlePermissionResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            requestCapture(activity);
        }
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Encoders want even sizes.
        int width = (metrics.widthPixels / scaleDivisor) & ~1;
        int height = (metrics.heightPixels / scaleDivisor) & ~1;
        File dir = activity.getExternalFilesDir("ScreenRecord");
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputPath = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date()) + ".mp4").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(width * height * 4);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            projection = manager.getMediaProjection(resultCode, data);
            virtualDisplay = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            release();
            outputPath = null;
        }
    }

    /**
     * Stops only from the recording state; the saved file's path goes to the
     * {@link RecordSaveNotifier} listeners.
     */
    public static void stopRecording(Activity activity, int state) {
        if (state != STATE_RECORDING || recorder == null) {
            return;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            Log.e(TAG, "stop recording failed", e);
            saved = false;
        }
        release();
        if (saved && outputPath != null) {
            RecordSaveNotifier.notifySaved(activity, outputPath);
        }
        outputPath = null;
    }

    private static void requestCapture(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    private static void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
