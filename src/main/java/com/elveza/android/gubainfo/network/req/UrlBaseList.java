/*
 * Builds list-request URLs by putting paging and filter values into a string map and handing it to
 * ReqPackage.createReqUrl. Every method except createCollectUrl sends ps and p. The overloads add
 * sorttype, uid, code, type or is_deal_user, and ints are written as decimal strings. Optional
 * values are left out of the map rather than sent empty.
 */
package com.elveza.android.gubainfo.network.req;

import com.elveza.android.util.StringUtil;

import java.util.HashMap;

/**
 * 组装url地址公共类
 */
public final class UrlBaseList {

    /**
     * 创建pageUrl
     */
    public static String createPageUrl(String baseUrl, int ps, int p) {

        // Both ints become decimal strings, e.g. ps 20 and p 1 give the values "20" and "1".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * Same as the three-argument form, and sorttype is sent for every value, including 0.
     */
    public static String createPageUrl(String baseUrl, int ps, int p, int sortType) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");
        map.put("sorttype", sortType + "");

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * uid is added only when StringUtil judges it not blank, so null or whitespace leaves it out
     * of the query.
     */
    public static String createPageUrl(String baseUrl, int ps, int p, String uid) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");
        if (StringUtil.isNotBlank(uid)) {
            map.put("uid", uid);
        }

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * code is put without a check; type is sent only when it is positive, so 0 or a negative value
     * omits the parameter.
     */
    public static String createPostListUrl(String baseUrl, String code, int type, int ps, int p) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");
        map.put("code", code);
        if (type > 0) {
            map.put("type", type + "");
        }

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * Same as the five-argument form, and sorttype is added for every value.
     */
    public static String createPostListUrl(String baseUrl, String code, int type, int ps, int p, int sortType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");
        map.put("code", code);
        if (type > 0) {
            map.put("type", type + "");
        }
        map.put("sorttype", sortType + "");

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * Adds is_deal_user as a decimal string on top of the sortType variant; type still needs to be
     * positive to be sent.
     */
    public static String createPostListUrl(String baseUrl, String code, int type, int ps, int p, int sortType
        , int isDealUser) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ps", ps + "");
        map.put("p", p + "");
        map.put("code", code);
        if (type > 0) {
            map.put("type", type + "");
        }
        map.put("sorttype", sortType + "");
        map.put("is_deal_user", isDealUser + "");

        return ReqPackage.createReqUrl(baseUrl, map);
    }

    /**
     * The resulting URL carries code as its only parameter.
     */
    public static String createCollectUrl(String baseUrl, String code) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        return ReqPackage.createReqUrl(baseUrl, map);
    }

}
