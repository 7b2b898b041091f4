/*
 * Hosts a camera preview as a ViewGroup whose children are, in order, a SurfaceView, a hint
 * TextView and the inner DetectView overlay, so child index 0 is the surface and index 1 is the
 * hint. setCamera stores the camera and its supported preview sizes. onMeasure then picks a
 * preview size that fits the view's shape, and onLayout letterboxes the surface and overlay to
 * that size's aspect ratio. The SurfaceHolder callbacks attach the camera to the surface, apply
 * the chosen size in NV21 format, start the preview, and stop it when the surface goes away.
 * showBorder forwards detected points to the overlay.
 */
package com.elveza.recognize.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.recognize.util.DensityUtil;

import java.util.List;

public class BcScanView extends ViewGroup implements SurfaceHolder.Callback {
    private final String tag = "Preview";
    private SurfaceView surfaceView=null;
    private SurfaceHolder surfaceHolder=null;
    private Camera.Size previewSize=null;
    private List<Camera.Size> supportedPreviewSizes = null;
    private Camera camera=null;
    private DetectView detectView = null;
    private TextView hintView = null;
    /**
     * Overwritten in the constructor with the display density.
     */
    private float density = 2.0f;
    /**
     * Becomes true only once surfaceCreated runs without setPreviewDisplay throwing. It returns to
     * false only once stopPreview succeeds.
     */
    private boolean surfaceCreated = false;

    /**
     * The order of the addView calls matters: onLayout reaches the surface and the hint by their
     * indexes 0 and 1.
     */
    public BcScanView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);


        hintView = new TextView(context);

        addView(hintView);

        detectView = new DetectView(context);
        addView(detectView);

        surfaceHolder = surfaceView.getHolder();
        // Registering this view makes the surface lifecycle callbacks below arrive here.
        surfaceHolder.addCallback(this);

     }

    /**
     * A null camera leaves the earlier supported-size list in place. A non-null one triggers
     * requestLayout so that onMeasure recomputes previewSize from the new list.
     */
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
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Until a camera is set, previewSize stays null and onLayout falls back to the view's own
        // size, which fills the view.
        if (supportedPreviewSizes != null) {
            previewSize = this.chooseOptimalSize(supportedPreviewSizes, width, height);
        }

    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when this view's bounds change. A new previewSize alone
        // does not move them.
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


            // The ratios are compared by cross-multiplying, which avoids a division. Example: a
            // 1920x1080 view with a 1280x960 preview gives 1920*960 > 1080*1280, so the view is
            // wider. The child becomes 1280*1080/960 = 1440 wide and sits from x 240 to 1680.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                final int start = (width - scaledChildWidth) / 2;
                final int end = (width + scaledChildWidth) / 2;
                child.layout(start, 0, end, height);
                // The overlay gets exactly the surface's box, so its coordinates line up with the
                // visible preview.
                detectView.layout(start, 0, end, height);
            } else {
                // Example: a 1080x1920 view with a 1920x1080 preview gives a child height of
                // 1080*1080/1920 = 607 with integer division. The box spans y 656 to 1263.
                final int scaledChildHeight = previewHeight * width / previewWidth;
                final int start = (height - scaledChildHeight) / 2;
                final int end = (height + scaledChildHeight) / 2;
                child.layout(0, start, width, end);
                detectView.layout(0, start, width, end);
            }
            // Child 1 is the hint TextView. It gets the bounds passed to this view rather than the
            // letterboxed box.
            getChildAt(1).layout(l, t, r, b);

        }
    }

    public boolean isSurfaceCreated(){
        return surfaceCreated;
    }
    /**
     * With no camera set yet, the flag still becomes true but no display is attached here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
            surfaceCreated = true;
        } catch (Exception exception) {
            Log.e(tag, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        try{
            if (camera != null) {
                camera.stopPreview();
            }
            surfaceCreated = false;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sizes are first limited to those whose width/height ratio is within 0.1 of w/h; among those,
     * the height nearest h wins. For example, with w=1920 and h=1080, a 640x480 size is skipped,
     * and 1920x1080 (diff 0) beats 1280x720 (diff 360). An h of 0 gives an infinite target ratio,
     * so only the fallback loop can choose. An empty list returns null.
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
            // The strict comparison keeps the first of several sizes with equal height distance.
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

    /**
     * The preview size comes from previewSize chosen in onMeasure, not from the surface's w and h.
     * Any exception is only printed, which leaves the preview not started.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try{
            if (camera != null) {

                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                requestLayout();
                // The overlay is told the camera frame size before the preview starts, so it knows
                // the preview's pixel size.
                detectView.setPreviewSize(previewSize.width, previewSize.height);

                camera.setParameters(parameters);
                // Parameters must be applied before startPreview so the new size and format take
                // effect.
                camera.startPreview();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Safe to call from a non-UI thread, because the overlay redraws through postInvalidate.
     */
    public void showBorder(int[] borders, boolean anchor){
        detectView.setBorder(borders, anchor);
    }

    /**
     * This inner class shadows the top-level DetectView of the same package, so within BcScanView
     * the name refers to this one. It darkens everything outside a fixed centred frame.
     */
    class DetectView extends View {
        Path framePath = new Path();
        RectF frameRect = new RectF();
        float labelSize = 12;
        int cornerRadius = 9;
        float strokeWidth = 8;
        int viewWidth;
        int viewHeight;
        int previewWidth;
        int previewHeight;

        int frameWidthPx = 0;
        int frameHeightPx = 0;
        float markWidth;
        float markHeight;

        Paint maskPaint;
        Paint textPaint =new Paint();

        public DetectView(Context context) {
            super(context);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setAntiAlias(true);

            // Label size, corner radius, mark sizes and stroke width are all scaled from these
            // dp-style base values by the display density.
            float density = getResources().getDisplayMetrics().density;
            labelSize = density * 12;
            cornerRadius = (int) (9 * density);

            textPaint.setTextSize(16 * density);

            // Forces a software layer above Honeycomb. onDraw depends on clipPath with a
            // DIFFERENCE region.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            maskPaint = new Paint();
            maskPaint.setColor(0xcceeeeee);
            maskPaint.setAntiAlias(true);

            markWidth = 30 * density;
            markHeight = 20 * density;
            strokeWidth = 8 * density;

            // The frame size is fixed in dp and does not follow the view size.
            frameWidthPx = DensityUtil.dpToPx(418.0f);
            frameHeightPx = DensityUtil.dpToPx(269.0f);
        }

        /**
         * Stores the points and the flag, then schedules a redraw through postInvalidate.
         */
        public void setBorder(int[] borders, boolean anchor){
            borderPoints = borders;
            borderVisible = anchor;
            this.postInvalidate();
        }

        int[] borderPoints;
        boolean borderVisible;
        public void setPreviewSize(int width, int height){
            previewWidth = width;
            previewHeight = height;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame path depends on the view size, so it is rebuilt on every size change
            // before the next onDraw.
            updateFrame();
        }

        public void updateFrame(){
            viewWidth = getWidth();
            viewHeight = getHeight();

            // Math.abs applies after integer division. A 1000 px wide view with a 1254 px frame
            // gives abs(-127) = 127, so the frame starts at 127 and runs past the right edge.
            float left = Math.abs((viewWidth - frameWidthPx)/2);
            float top = Math.abs((viewHeight - frameHeightPx)/2);

            float right = left + frameWidthPx;
            float bottom = top + frameHeightPx;

            // The path is reset first so that old rectangles do not accumulate across size
            // changes.
            framePath.reset();
            frameRect.set(left, top, right, bottom);
            framePath.addRect(frameRect, Path.Direction.CW);
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            // Clipping with DIFFERENCE leaves the frame itself untouched while drawColor fills
            // everything around it. save and restore keep the clip from leaking into later
            // drawing.
            canvas.clipPath(framePath, Region.Op.DIFFERENCE);

            canvas.drawColor(0x99000000);
            canvas.restore();
        }
    }
}
