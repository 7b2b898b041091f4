package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.TextureSource;

public interface TextureTarget {

    void newTextureReady(int texture, TextureSource source, boolean newData, long time);

    int nextAvalibleTextureIndices();

    void registerTextureIndices(int textureId, TextureSource source);

    void unregisterTextureIndices(int textureId);
}
