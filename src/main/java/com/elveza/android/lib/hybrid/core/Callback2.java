package com.elveza.android.lib.hybrid.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 模块方法的结果回调, 同{@link HybridModule2.Callback2}(它继承本接口)
 */
public interface Callback2<T> {
    void onSuccess(T result);

    void onError(@NonNull String code, @NonNull String message);

    void onErrorCause(@NonNull String code, @NonNull Throwable cause);

    void onErrorDetail(@NonNull String code, @NonNull String message, @Nullable Throwable cause);

    void onException(@NonNull Throwable cause);
}
