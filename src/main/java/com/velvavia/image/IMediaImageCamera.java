package com.velvavia.image;

public interface IMediaImageCamera {

    void setOutputSize(int width, int height);

    boolean setFlashLight(boolean flashType);

    void setFrameRate(float fps);

    void rotateClockwise90Degrees(int orientation);

    void changeCameraPos();

    void enableAutoFocus(boolean enable);

    void setTouchedFocus(float _x, float _y, float range);

    boolean setCameraExposureCompensation(float diff);
}
