// Stand-in for the video SDK's renderable preview view (the image pipeline, served by no registry): the calls a preview view answers.
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;

public interface RenderableView {

    void setRotation(int rotation, boolean flip);

    void setBackGroundColor(float red, float green, float blue, float alpha);

    void clearLastFrame();

    void reInitialize();

    void destroy();

    void refreshLastFrame();

    Bitmap capturePicture();
}
