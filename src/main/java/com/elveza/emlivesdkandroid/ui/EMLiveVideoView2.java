package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The view a player draws into: a TextureView scaled to the video's aspect, either fitted inside
 * the view (display type 3) or filling it and cropped (display type 2).
 */
public class EMLiveVideoView2 extends FrameLayout {

    /**
     * Told when the drawing surface comes and goes.
     */
    public interface SurfaceCallback {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();
    }

    private final TextureView textureView;
    private Surface surface;
    private SurfaceCallback surfaceCallback;
    private int displayType = 3;
    private int videoWidth;
    private int videoHeight;

    public EMLiveVideoView2(Context context) {
        this(context, null);
    }

    public EMLiveVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceAvailable(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceDestroyed();
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Hands the surface over at once when it already exists.
     */
    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
        if (callback != null && surface != null) {
            callback.onSurfaceAvailable(surface);
        }
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float scaleX = (float) width / videoWidth;
        float scaleY = (float) height / videoHeight;
        float scale = displayType == 2 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int childWidth = Math.round(videoWidth * scale);
        int childHeight = Math.round(videoHeight * scale);
        textureView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = textureView.getMeasuredWidth();
        int childHeight = textureView.getMeasuredHeight();
        int childLeft = (width - childWidth) / 2;
        int childTop = (height - childHeight) / 2;
        textureView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }
}
