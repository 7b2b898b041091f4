package com.elveza.android.gubainfo.fragment.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转一周的 3D 动画(以视图中心为轴), 用于红包展开
 */
public class RotationYAnimation extends Animation {

    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    public RotationYAnimation(long duration) {
        setDuration(duration);
        setFillAfter(true);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
