package com.elveza.android.lib_image.log;

import com.elveza.android.lib_image.LogInterceptor;

/**
 * 图片网络请求日志输出，交给 {@link LogInterceptor} 使用
 */
public interface ImageLogger extends LogInterceptor.Logger2 {
}
