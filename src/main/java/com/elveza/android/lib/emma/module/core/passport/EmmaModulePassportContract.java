package com.elveza.android.lib.emma.module.core.passport;

import android.support.annotation.Keep;

/**
 * 登录核心模块数据交互
 *
 */
public interface EmmaModulePassportContract {

    /**
     * 登录校验返回
     */
    @Keep
    class M2NPassportCheckLoginSyncResp {

        /**
         * 是否已登录
         */
        boolean isLogin;

    }
}
