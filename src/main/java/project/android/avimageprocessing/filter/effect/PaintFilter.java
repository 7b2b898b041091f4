package project.android.avimageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import project.android.avimageprocessing.output.TextureTarget;

public class PaintFilter {
    private boolean frame;
    private boolean hasFrame;
    private Bitmap overlayBitmap;
    private Rect region;
    private TextureTarget target;

    public void setFrame(byte[] arg0, int arg1, int arg2) {
    }

    public void setHasFrame(boolean hasFrame) {
        this.hasFrame = hasFrame;
    }

    public PaintFilter(int arg0, int arg1) {
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setBrush(int arg0, int arg1) {
    }

    public void startStroke(PointF arg0) {
    }

    public void continueStroke(PointF arg0) {
    }

    public void refreshBrush() {
    }

    public boolean hasFrame() {
        return frame;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setTarget(TextureTarget target) {
        this.target = target;
    }
}
