package com.elveza.android.lib.hybrid.support.react;

import android.support.annotation.AnyThread;

/**
 * 用于配置 React Context 的接口
 */
public interface ReactContextConfigurer {
    /**
     * 执行配置逻辑
     *
     * @param context HybridContext 实例
     */
    @AnyThread
    void configureContext(HybridReactContext context);
}
