package project.android.imageprocessing.filter.render;

import android.graphics.Rect;

public class TextureCopier {
    private int inputTexture;
    private int mode;

    public void setInputTexture(int inputTexture) {
        this.inputTexture = inputTexture;
    }

    public void drawToRect(Rect arg0) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
