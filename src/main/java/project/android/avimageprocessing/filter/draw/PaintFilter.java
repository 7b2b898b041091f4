package project.android.avimageprocessing.filter.draw;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import project.android.avimageprocessing.filter.FilterBase;
import project.android.avimageprocessing.output.TextureTarget;

/**
 * The double record step: lays the background picture and the customer's signature (strokes drawn
 * inside the signature region with the brush set) over the frames of the encode size, and hands
 * them to the one target set.
 */
public class PaintFilter extends FilterBase {

    private Bitmap overlayBitmap;
    private final Rect region = new Rect();
    private int brushType;
    private int brushSize;
    private final Path signature = new Path();
    private boolean frameDrawn;
    private byte[] remoteFrame;
    private int remoteWidth;
    private int remoteHeight;

    public PaintFilter(int width, int height) {
        setInputSize(width, height);
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
    }

    /** The region of the frame that takes the signature; an empty one takes none. */
    public void setRegion(Rect region) {
        this.region.set(region);
    }

    public void setBrush(int brushType, int brushSize) {
        this.brushType = brushType;
        this.brushSize = brushSize;
    }

    public void startStroke(PointF point) {
        if (!region.isEmpty()) {
            signature.moveTo(point.x, point.y);
        }
    }

    public void continueStroke(PointF point) {
        if (!region.isEmpty()) {
            signature.lineTo(point.x, point.y);
        }
    }

    /** Wipes the signature. */
    public void refreshBrush() {
        signature.reset();
    }

    /** The peer's picture (RGBA) the background is laid over in the fourth stage. */
    public synchronized void setFrame(byte[] rgba, int width, int height) {
        remoteFrame = rgba;
        remoteWidth = width;
        remoteHeight = height;
    }

    public void setHasFrame(boolean hasFrame) {
        frameDrawn = hasFrame;
    }

    /** Whether a frame has gone through since the filter was made. */
    public boolean hasFrame() {
        return frameDrawn;
    }

    /** Makes target the only one the frames go to. */
    public void setTarget(TextureTarget target) {
        targets.clear();
        addTarget(target);
    }

    @Override
    public void drawFrame() {
        super.drawFrame();
        frameDrawn = true;
    }
}
