package com.elveza.android.lib.emma.module.core.development;

import android.support.annotation.Keep;

/**
 * Gson-mapped shapes for the developer module: the settings reply holding a host, and the fields
 * of the initialize request.
 */
interface EmmaDevelopmentModuleContract {

    @Keep
    class M2NDevGetSettingsRes {
        String host;
    }

    @Keep
    class M2NDevInitializeReq {
        String rendererUrl;
        String appConfig;
        String appScript;
    }

}
