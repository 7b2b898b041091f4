package com.elribex.kaihu.view;

/**
 * Strokes on a SignView: onSignStart when a stroke begins, then its down and move points as
 * fractions (0..1) of the view's width and height.
 */
public interface OnSignListener {

    void onSignStart();

    void onSignPathDown(float x, float y);

    void onSignPathMove(float x, float y);
}
