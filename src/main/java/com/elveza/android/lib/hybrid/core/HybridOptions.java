/*
 * Read-only view of a bundle manifest for a hybrid page. It copies manifest fields into public
 * final fields along with a flag from the caller, and offers lookups into the manifest metadata
 * map.
 */
package com.elveza.android.lib.hybrid.core;

import com.elveza.android.lib.bundle.BundleManifest;

import java.util.Map;

public class HybridOptions {

    HybridOptions(BundleManifest manifest, boolean dev) {
        this.offline = dev;
        this.url = manifest.id;
        this.title = manifest.group;
        this.subtitle = manifest.version;
        this.description = manifest.icon;
        this.iconUrl = manifest.title;
        this.shareUrl = manifest.fallback;
        params = manifest.metadata;
        this.category = manifest.description;
        this.source = manifest.developer;
        this.extra = manifest.archiveDigest;
    }


    public final boolean offline;
    public final String url;

    public final String title;
    public final String subtitle;
    public final String description;
    public final String iconUrl;
    public final String shareUrl;
    public final String category;
    public final String source;
    public final String extra;


    public final Map<String, String> params;

    /**
     * Returns null both when there is no metadata map and when the key is absent.
     */
    public String getParam(String key) {
        Map<String, String> params = this.params;
        return params != null ? params.get(key) : null;
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        return parseBoolean(getParam(key), defaultValue);
    }

    /**
     * Null or empty text keeps the default; any other text is true only if it equals true ignoring
     * case, so TRUE gives true while yes gives false, not the default.
     */
    private static boolean parseBoolean(String value, boolean defaultValue) {
        boolean rc = defaultValue;
        if (value != null && value.length() != 0) {
            try {
                rc = Boolean.parseBoolean(value);
            } catch (NumberFormatException ignore) {
            }
        }
        return rc;
    }
}
