package com.elveza.android.lib.emma.module.core.foundation;

import android.support.annotation.Keep;

import com.elveza.android.lib.emma.module.core.foundation.bean.UserEnv;

/**
 * Request and reply for the synchronous environment query. Setting incremental to true asks only
 * for the permission and device-toggle fields of UserEnv.
 */
public interface EmmaFoundationModuleContract {

    @Keep
    class M2NFoundationGetEnvSyncReq {
        boolean incremental;
    }

    @Keep
    class M2NFoundationGetEnvSyncRes {
        UserEnv env;
    }

}
