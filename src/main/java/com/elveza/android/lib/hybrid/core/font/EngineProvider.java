package com.elveza.android.lib.hybrid.core.font;

import com.elveza.android.lib.hybrid.core.SplashHost;

/**
 * 引擎提供者。
 * <p>
 * 该接口用于提供一个引擎对象。
 */
public interface EngineProvider {

    /**
     * 获取引擎。
     *
     * @return 引擎实例。
     */
    SplashHost getEngine();
}
