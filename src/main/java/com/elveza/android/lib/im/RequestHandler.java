/*
 * Contract for components that are attached to an ImClient on the main thread.
 */
package com.elveza.android.lib.im;

import android.support.annotation.MainThread;

/**
 * 请求处理器接口。
 */
public interface RequestHandler {
    @MainThread
    void handle(ImClient session);
}
