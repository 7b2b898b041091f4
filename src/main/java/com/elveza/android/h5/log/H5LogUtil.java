package com.elveza.android.h5.log;

/**
 * H5容器的日志, 同{@link com.elveza.android.lib.h5.log.H5Logger}
 */
public class H5LogUtil extends com.elveza.android.lib.h5.log.H5Logger {
}
