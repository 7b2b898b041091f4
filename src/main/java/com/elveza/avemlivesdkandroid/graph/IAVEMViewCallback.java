package com.elveza.avemlivesdkandroid.graph;

public interface IAVEMViewCallback {

    void EMViewFirstDrawFrame();

    boolean onViewTouched(int touchType, float x, float y);

    void EMViewCreated(int w, int h);

    void EMViewDestroyed();

    void EMViewUpdated(int w, int h);

    void imageOutput(int resultType, int width, int height, Object result);
}
