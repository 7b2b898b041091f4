package com.elveza.android.lib_image;

/**
 * The image loader's log sink under its short name: the same as {@link LogInterceptor.Logger2}.
 */
public interface Logger2 extends LogInterceptor.Logger2 {
}
