/*
 * Shows a camera preview in a ViewGroup with one SurfaceView child, letterboxed to a preview size
 * chosen to fit the view's shape. setCamera supplies the camera and its sizes. onMeasure picks the
 * size, and the SurfaceHolder callbacks attach the camera, apply size, NV21 format and a focus
 * mode, then start the preview. After the first successful start, message 100 is posted to the
 * caller's Handler 2000 ms later unless continuous-picture focus was chosen. surfaceDestroyed
 * removes any pending message 100.
 */
package com.elveza.recognize.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class Preview extends ViewGroup implements SurfaceHolder.Callback {

    private final String tag = "IdScanPreview";
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private Camera.Size previewSize = null;
    private List<Camera.Size> supportedPreviewSizes = null;
    private Camera camera = null;
    private DetectView detectView = null;
    private Handler mHandler;
    /**
     * Set only once and never cleared, so message 100 is scheduled at most once per Preview.
     */
    private boolean autoFocusTriggered = false;
    private boolean surfaceCreated = false;

    /**
     * handler must be non-null: surfaceChanged and surfaceDestroyed use it without a check.
     */
    public Preview(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

     }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // wrapper to a SurfaceView that centers the camera preview instead
        // of stretching it.
        Log.i(tag, "onMeasure");
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (supportedPreviewSizes != null) {
            previewSize = this.chooseOptimalSize(supportedPreviewSizes, width, height);
        }

    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(tag, "onLayout");
        // Only the surface child exists here, and it is repositioned only when this view's bounds
        // change.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;

            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }


            // Cross-multiplication compares the view and preview aspect ratios. The wider side
            // gets centred margins, as in the 1920x1080 view and 1280x960 preview case, where the
            // child spans x 240 to 1680.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                final int start = (width - scaledChildWidth) / 2;
                final int end = (width + scaledChildWidth) / 2;
                child.layout(start, 0, end, height);
            } else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                final int start = (height - scaledChildHeight) / 2;
                final int end = (height + scaledChildHeight) / 2;
                child.layout(0, start, width, end);
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        Log.i(tag, "surfaceCreated");
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
            // The flag becomes true even without a camera, though no display is attached then.
            surfaceCreated = true;
        } catch (Exception exception) {
            Log.e(tag, "surfaceCreated:Exception caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        Log.i(tag, "surfaceDestroyed");
        try {
            if (camera != null) {
                camera.stopPreview();
            }
            surfaceCreated = false;
        }catch (Exception e){
            Log.e(tag, "surfaceDestroyed:Exception caused by stopPreview()", e);
        }
        // Runs after the try block, so pending messages are removed even when stopPreview throws.
        mHandler.removeMessages(100);
    }

    /**
     * Keeps sizes within 0.1 of the w/h ratio and picks the height nearest h. If none qualifies,
     * it picks the nearest height over all sizes. Ties keep the earlier size, and an empty list
     * yields null.
     */
    private Camera.Size chooseOptimalSize(final List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;

        if (sizes == null) return null;
        Camera.Size optimalSize = null;
        // Among sizes close to the target aspect ratio, pick the one whose height is closest to the target height
        double minDiffHeight = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiffHeight) {
                optimalSize = size;
                minDiffHeight = Math.abs(size.height - h);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiffHeight) {
                    optimalSize = size;
                    minDiffHeight = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i(tag, "surfaceChanged");
        try{
            // Nothing happens until both a camera and a measured previewSize exist.
            if(camera != null && previewSize != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                String focusMode = chooseFocusMode(parameters);
                parameters.setFocusMode(focusMode);
                // The focus mode goes into the same parameters, so it is applied together with
                // size and format by setParameters before startPreview.
                requestLayout();

                camera.setParameters(parameters);
                camera.startPreview();

                // autoFocusTriggered is set only when everything before it succeeded, so a failed
                // start lets a later surfaceChanged schedule the message.
                if (!autoFocusTriggered) {
                    Log.i(tag, "onSurfaceChange auto focus");
                    // With continuous-picture focus no delayed message is posted.
                    if (!TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mHandler.sendEmptyMessageDelayed(100, 2000);
                    }
                    autoFocusTriggered = true;
                }
            }
        }catch (Exception e){
            Log.e(tag, "surfaceChanged:Exception caused by stopPreview()", e);
        }

    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    /**
     * Example: a device that is not "samsung", supporting only auto and fixed focus, starts with
     * continuous-picture. That mode is not listed, so it falls back to auto. When auto is also
     * missing, the camera's current mode is kept.
     */
    private String chooseFocusMode(Camera.Parameters params) {
        String focusMode;
        // Samsung devices use auto focus instead of continuous focus
        if (TextUtils.equals("samsung", Build.MANUFACTURER)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        if (!isSupported(focusMode, params.getSupportedFocusModes())) {
            if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO
                    , params.getSupportedFocusModes())) {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                focusMode = params.getFocusMode();
            }
        }
        return focusMode;
    }

    public boolean isSupported(String value, List<String> supported) {
        // A null list counts as unsupported, which sends chooseFocusMode to its fallbacks.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public void showBorder(int[] borders, boolean anchor) {
    }

}
