/*
 * Classifies web address strings: whether one is a valid web URL according to Android's
 * Patterns.WEB_URL, whether its host is an IP address, and whether its host falls within a list of
 * domains. Each check first passes the text through StringUtils3.ensureHttpPrefix and returns
 * false on any Throwable.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URI;

public class UrlUtil {

    /**
     * 判断是否为合法的网址
     */
    public static final boolean isWebUrl(String src){
        if(TextUtils.isEmpty(src)) return false;

        try {
            String url = StringUtils3.ensureHttpPrefix(src);
            return Patterns.WEB_URL.matcher(url).matches();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断是否为合法的网址, 并且主机名是ip
     */
    public static final boolean isIpUrl(String src){
        if(!isWebUrl(src)) return false;

        try {
            String url = StringUtils3.ensureHttpPrefix(src);

            URI uri = new URI(url);
            String hostname = uri.getHost();
            if (TextUtils.isEmpty(hostname)) return false;
            return Patterns.IP_ADDRESS.matcher(hostname).matches();
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * 判断是否为合法的网址, 并且主机名以domains中的某一项结尾
     */
    public static final boolean isHostInDomains(String src, String[] domains){
        if(src == null) return false;
        if(domains == null) return false;

        if(!isWebUrl(src)) return false;

        try {
            String url = StringUtils3.ensureHttpPrefix(src);

            URI uri = new URI(url);
            String hostname = uri.getHost();
            if (TextUtils.isEmpty(hostname)) return false;

            for(String spec : domains){
                if (matchesDomain(hostname, spec)) return true;
            }
        } catch (Throwable e) {

        }

        return false;
    }

    /**
     * Uses the same rule as HostUtil: a leading "." admits subdomains only, any other spec matches
     * the host itself or any subdomain, and an empty spec never matches.
     */
    private static boolean matchesDomain(String hostname, String spec) {
        if (TextUtils.isEmpty(spec)) return false;
        if (spec.startsWith(".")) return hostname.endsWith(spec);
        return hostname.equals(spec) || hostname.endsWith("." + spec);
    }

}
