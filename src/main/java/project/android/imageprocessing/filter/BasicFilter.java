package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.ImageTexture;

public abstract class BasicFilter {

    public void afterDraw() {
    }

    public void newTextureReady(int texture, ImageTexture source, boolean flipVertical, long timeUs) {
    }

    public void destroy() {
    }

    public void onDrawFrame() {
    }
}
