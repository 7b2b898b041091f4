package com.elveza.server.kaihu.api;

import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.elveza.server.kaihu.net.KaihuApiService;

/**
 * 开户接口的实例 (KaihuApiImpl 的单例)
 */
public class KaihuApiFactory {

    public static KaihuApiService getInstance() {
        return KaihuApiImpl.getInstance();
    }

    public static KaihuApiService getApi() {
        return getInstance();
    }
}
