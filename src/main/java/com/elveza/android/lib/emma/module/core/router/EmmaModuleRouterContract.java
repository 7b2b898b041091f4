/*
 * Request and response shapes for the routing bridge. RouterModule reads the requests and fills
 * the responses, and any boolean it does not set stays false.
 */
package com.elveza.android.lib.emma.module.core.router;

import android.support.annotation.Keep;

public interface  EmmaModuleRouterContract {

    // 路由
    /**
     * 打开APP
     */
    @Keep
    class M2NRouteOpenAppReq {
        String packageName;
        String scheme;
    }

    @Keep
    class M2NRouteOpenAppResp {
        boolean isInstall;
        boolean success;
    }

    @Keep
    class M2NRouteOpenAppStoreResp {
        boolean success;
    }

    @Keep
    class M2NRouteOpenH5Req {
        String url;
        String exceededInfo;
        /**
         * When true, RouterModule launches for a result and answers only once a matching result
         * comes back; when false, it stores url and exceededInfo through setPreference.
         */
        boolean requestResult;
    }

    @Keep
    class M2NRouteOpenH5Resp {
        boolean success;
        String result;
    }

    @Keep
    class M2NRouteOpenDeepLinkReq {
        String deepLink;
    }

    @Keep
    class M2NRouteOpenDeepLinkResp {
        boolean success;
    }


}
