/*
 * Keeps the url, version and path from setInfo and returns them as given; getTitle is left to
 * subclasses.
 */
package com.elveza.android.lib.emma.host.impl;

import com.elveza.android.lib.emma.host.EmmaInfo;

public abstract class AbstractEmmaInfo implements EmmaInfo {

    private String url;
    private String version;
    private String path;


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setInfo(String url, String version, String path) {
        this.url = url;
        this.version = version;
        this.path = path;
    }


}
