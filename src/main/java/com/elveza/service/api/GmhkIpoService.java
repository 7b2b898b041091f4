package com.elveza.service.api;

import com.elveza.service.bean.GMHKIpoResp;

import java.util.Map;

/**
 * The whole endpoint URL comes from the url argument, which GmhkIpoApi builds from config.
 */
public interface GmhkIpoService {

    @c.b.o(a = "{http}")
    c.b_2<GMHKIpoResp> getNewStocks(@c.b.s(a = "http", b = true) String url, @c.b.a_2 Map<String,Object> param);

}
