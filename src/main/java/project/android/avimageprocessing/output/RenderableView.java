package project.android.avimageprocessing.output;

public interface RenderableView {

    Object destroy();

    Object setBackGroundColor(float arg0, float arg1, float arg2, float arg3);

    Object reInitialize();

    Object setRotation(int arg0, boolean arg1);

    Object refreshLastFrame();

    Object clearLastFrame();

    Object capturePicture();
}
