package project.android.avimageprocessing.filter.effect;

public class BrushFilter {
    private float[] brushColor;
    private int brushSize;
    private int brushMode;

    public void release() {
    }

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
