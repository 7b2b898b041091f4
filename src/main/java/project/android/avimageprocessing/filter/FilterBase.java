package project.android.avimageprocessing.filter;

import project.android.avimageprocessing.input.TextureSource;

public abstract class FilterBase {

    public void readPixels() {
    }

    public void newTextureReady(int textureId, TextureSource source, boolean isNewFrame, long timeNs) {
    }

    public void destroy() {
    }
}
