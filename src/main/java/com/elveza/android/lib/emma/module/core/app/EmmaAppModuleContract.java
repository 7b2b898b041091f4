/*
 * Bridge payload and response types used by the app module; fields are package-private so
 * AppModule reads and writes them directly, and @Keep stops code shrinking from removing or
 * renaming these classes.
 */
package com.elveza.android.lib.emma.module.core.app;

import android.support.annotation.Keep;

public interface EmmaAppModuleContract {

    @Keep
    class M2NAppPreloadReq {
        String catalyst;
        String rendererParams;
    }

    @Keep
    class M2NAppLoadScriptSyncReq {
        String subPackage;
    }

    @Keep
    class M2NAppGetManifestRes {
        String appId;
        String appName;
        boolean debug;
        String appConfig;
    }

    @Keep
    class M2NAppGetStateRes {
        String sessionId;
        String sessionParams;
    }

}
