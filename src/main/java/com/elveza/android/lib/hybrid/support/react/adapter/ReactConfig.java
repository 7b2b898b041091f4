/*
 * Immutable holder that presents a React app's settings through the FontDescriptor interface. The
 * app name is reported as the family, the bundle path as the URL and the entry name as the
 * fallback URL.
 */
package com.elveza.android.lib.hybrid.support.react.adapter;

import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.font.FontDescriptor;

public class ReactConfig implements FontDescriptor {

    private final String appName;
    private final String bundlePath;
    private final String entryName;
    private final boolean debug;

    public ReactConfig(String appName, String bundlePath, String entryName, boolean debug) {
        this.appName = appName;
        this.bundlePath = bundlePath;
        this.entryName = entryName;
        this.debug = debug;
    }

    @Override
    public int getStyle() {
        // Debug configs report style 2, others style 1.
        return debug ? 2 : 1;
    }

    @Override
    public String getFamily() {
        return appName;
    }

    @Override
    public String getUrl() {
        return bundlePath;
    }

    @Nullable
    @Override
    public String getFallbackUrl() {
        return entryName;
    }
}
