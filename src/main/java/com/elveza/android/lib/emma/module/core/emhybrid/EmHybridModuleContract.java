package com.elveza.android.lib.emma.module.core.emhybrid;

import android.support.annotation.Keep;

/**
 * Request and reply shapes for the hybrid call. The request holds the target module and method
 * plus a JSON payload; the reply holds a success flag and a JSON result.
 */
public interface EmHybridModuleContract {


    @Keep
    class M2NInvokeEMHybridReq {
        String moduleName;
        String methodName;
        String requestJson;
    }

    @Keep
    class M2NInvokeEMHybridResp {
        boolean success;
        String respJson;
    }

}
