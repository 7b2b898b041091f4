package com.velvavia.image;

public interface IMediaImageView {

    void bindImageContext(Object arg0);

    void bindImageContext(MLImageContext arg0);

    boolean viewCreated();
}
