package com.elveza.common;

/**
 * Joins a server address and a path with exactly one slash between them.
 */
public class UrlUtil {

    public static String buildUrl(String host, String path) {
        if (host == null || host.length() == 0) {
            return path;
        }
        if (path == null || path.length() == 0) {
            return host;
        }
        boolean hostSlash = host.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (hostSlash && pathSlash) {
            return host + path.substring(1);
        }
        if (!hostSlash && !pathSlash) {
            return host + "/" + path;
        }
        return host + path;
    }
}
