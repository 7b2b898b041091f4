/*
 * Extracts a host name from a URL string and tests it against a list of domain specs.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import java.net.URI;
import java.net.URL;

public class HostUtil {

    /** 判断主机名是否以hosts中的某一项结尾 */
    public static boolean isHostMatching(String src, String[] hosts) {
        if(TextUtils.isEmpty(src)) return false;
        if(hosts==null || hosts.length<=0) return false;

        String host = getHost2(src);
        if(TextUtils.isEmpty(host)) return false;

        for (String s : hosts) {
            if (matchesHost(host, s))
                return true;
        }

        return false;
    }

    /**
     * A spec beginning with "." matches subdomains only; any other spec matches the host itself or
     * a subdomain. For host "a.example.com", both "example.com" and ".example.com" match, while
     * "le.com" does not, because the check adds a dot before it.
     */
    private static boolean matchesHost(String host, String spec) {
        if (TextUtils.isEmpty(spec)) return false;
        if (spec.startsWith(".")) return host.endsWith(spec);
        return host.equals(spec) || host.endsWith("." + spec);
    }

    /** 取出主机名 */
    public static String getHost2(String src) {
        String host = null;
        try {
            URI uri = new URI(src);
            host = uri.getHost();
            if (host == null) host = new URL(src).getHost();
        } catch (Exception e) {
            try {
                URL u = new URL(src);
                host = u.getHost();
            } catch (Exception e0) {

            }
        }
        return host;
    }


}
