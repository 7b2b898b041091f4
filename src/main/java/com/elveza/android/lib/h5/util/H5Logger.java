package com.elveza.android.lib.h5.util;

/**
 * H5容器的日志, 同{@link com.elveza.android.lib.h5.log.H5Logger}
 */
public class H5Logger extends com.elveza.android.lib.h5.log.H5Logger {
}
