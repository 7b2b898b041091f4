/*
 * Carries a page's url, version and path; getBaseUrl uses path.
 */
package com.elveza.android.lib.emma.host;

public interface EmmaInfo {

    String getUrl();

    String getVersion();

    String getPath();

    String getTitle();

    void setInfo(String url, String version, String path);
}
