package project.android.avimageprocessing.filter.effect;

import project.android.avimageprocessing.filter.FilterBase;

/**
 * The hand drawing step of the camera pipeline: the brush colour, size and mode.
 */
public class BrushFilter extends FilterBase {
    private float[] brushColor;
    private int brushSize;
    private int brushMode;

    public void setBrushColor(float[] brushColor) {
        this.brushColor = brushColor;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }

    public void clearBrushTexture() {
    }
}
