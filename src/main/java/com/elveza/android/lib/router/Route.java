/*
 * Describes one navigation target as scheme, host, module, path, query params and full URL.
 * RouteBuilder fills these field by field or by splitting a URL in parseUrl, and build() freezes
 * them into a Route. When no URL was parsed, the URL is composed from the fields by
 * RouteBuilder.toString(). Router then uses isWebUrl() and isValid() to choose between handing the
 * URL out and dispatching to a registered module and path.
 */
package com.elveza.android.lib.router;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Route {
    String scheme;
    String host;
    String module;
    String path;
    Params params;
    String url;
    private Logger logger = LoggerFactory.getLogger("EmRouter");

    private Route(RouteBuilder builder) {
        this.scheme = builder.scheme;
        this.host = builder.host;
        this.module = builder.module;
        this.path = builder.path;
        this.params = builder.params;
        this.url = builder.url != null ? builder.url : builder.toString();
        logger.info("handle [module] : " + module + " [path]: " + path + " [url]: " + url);
    }

    /**
     * Compares against Router's static scheme and host at call time, so a later Router.init
     * changes the answer; path may be null here.
     */
    public boolean isValid() {
        return Router.scheme.equals(scheme) &&
                Router.host.equals(host) &&
                module != null;
    }

    public boolean isWebUrl() {
        return URLUtil.isHttpUrl(this.url) || URLUtil.isHttpsUrl(this.url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return super.toString() + "[" + url + "]";
    }

    /**
     * Always false, so the login check in Router.navigate never rejects a route.
     */
    public boolean isLoginRequired() {
        return false;
    }

    public static class RouteBuilder {
        String scheme;
        String host;
        String module;
        String path;
        Params params;
        String url;

        public RouteBuilder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public RouteBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public RouteBuilder setModule(String module) {
            this.module = module;
            return this;
        }

        public RouteBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Returns false for null or empty input or when parsing throws. A module set earlier is
         * kept, because the first path segment becomes the module only while module is still null.
         */
        public boolean parseUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            try {
                this.url = url;
                final Uri uri = Uri.parse(url);

                this.scheme = uri.getScheme();
                this.host = uri.getHost();

                List<String> paths = uri.getPathSegments();
                if (paths != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String path : paths) {
                        // Example: path /user/info/detail gives segments user, info and detail, so
                        // module is user and path is info/detail.
                        if (this.module == null) {
                            this.module = path;
                        } else {
                            sb.append("/").append(path);
                        }
                    }
                    // replaceFirst drops the slash added before the first kept segment; with a
                    // single segment the path becomes an empty string, not null.
                    this.path = sb.toString().replaceFirst("/", "");
                }

                // Query values arrive decoded and as Strings, and a repeated key yields only its
                // first value, so typed handler arguments rely on later conversion.
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null) {
                    for (String key : keys) {
                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            addParam(key, value);
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Null keys or values are dropped without error, and a repeated key overwrites. Params is
         * created lazily, so a route with no arguments keeps params null.
         */
        public RouteBuilder addParam(String key, Object value) {
            if (key != null && value != null) {
                if (this.params == null) {
                    this.params = new Params();
                }

                this.params.put(key, value);
            }
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(scheme).append("://").append(host).append("/").append(module);
            if (path != null) {
                sb.append("/").append(path);
            }
            // Entries with an empty key or a null value are skipped; keys and values are
            // Uri-encoded.
            if (params != null && params.size() > 0) {
                sb.append("?");
                Set<Map.Entry<String, Object>> set = params.entries();
                for (Map.Entry<String, Object> entry : set) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        sb.append(Uri.encode(key))
                                .append("=")
                                .append(Uri.encode(value.toString()))
                                .append("&");
                    }
                }
                // Removes only a trailing ampersand; if every entry was skipped, the string ends
                // in a bare question mark.
                int position = sb.lastIndexOf("&");
                if (position == sb.length() - 1) {
                    sb.deleteCharAt(position);
                }
            }

            return sb.toString();
        }

        public Route build() {
            return new Route(this);
        }
    }
}
