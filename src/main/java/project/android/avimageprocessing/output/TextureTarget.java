package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.TextureSource;

public interface TextureTarget {

    void newTextureReady(int texture, TextureSource source, boolean newData, long time);

    void setRotation(int rotation,boolean flip);

    void setBackGroundColor(float red, float green, float blue, float alpha);

    void clearLastFrame();

    void reInitialize();

    void destroy();

    void refreshLastFrame();

    int nextAvalibleTextureIndices();

    void registerTextureIndices(int textureId, TextureSource source);

    void unregisterTextureIndices(int textureId);
}
