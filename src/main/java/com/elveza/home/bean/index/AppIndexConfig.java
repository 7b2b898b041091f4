/*
 * Gson root holding ten IndexPage settings, one per JSON key. Each getter is lazy: a key missing
 * from the JSON leaves its field null, and the first call replaces it with an empty IndexPage and
 * keeps it. Later calls then return that same instance, and callers never get null. An empty page
 * holds no lists, so its defaulting accessors fall back to whatever defaults the caller passes,
 * such as the lists built in ConfigIndexUtil.
 */
package com.elveza.home.bean.index;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AppIndexConfig {

    @SerializedName("zx_gl_xszs")
    private IndexPage zxPage;

    @SerializedName("hq_hs_zsdz")
    private IndexPage hqHSPage;

    @SerializedName("hq_kc")
    private IndexPage hqKCPage;

    @SerializedName("hq_cyb_zs")
    private IndexPage hqCYBPage;

    @SerializedName("hq_gg_zsdz")
    private IndexPage hqHKPage;

    @SerializedName("hq_gg_hsgt")
    private IndexPage hqHSGTPage;

    @SerializedName("hq_mg")
    private IndexPage hqUSPage;

    @SerializedName("hq_yg")
    private IndexPage hqUKPage;

    @SerializedName("hq_yg_hltzt")
    private IndexPage hqUKHLTPage;

    @SerializedName("hq_sp")
    private IndexPage hqSPPage;

    @NonNull
    public IndexPage getZxPage() {
        // The same create-once step repeats in every getter below; a change to one should be
        // mirrored in all ten.
        if (zxPage == null) {
            zxPage = new IndexPage();
        }
        return zxPage;
    }

    @NonNull
    public IndexPage getHqHSPage() {
        if (hqHSPage == null) {
            hqHSPage = new IndexPage();
        }
        return hqHSPage;
    }

    @NonNull
    public IndexPage getHqKCPage() {
        if (hqKCPage == null) {
            hqKCPage = new IndexPage();
        }
        return hqKCPage;
    }

    @NonNull
    public IndexPage getHqCYBPage() {
        if (hqCYBPage == null) {
            hqCYBPage = new IndexPage();
        }
        return hqCYBPage;
    }

    @NonNull
    public IndexPage getHqHKPage() {
        if (hqHKPage == null) {
            hqHKPage = new IndexPage();
        }
        return hqHKPage;
    }

    @NonNull
    public IndexPage getHqHSGTPage() {
        if (hqHSGTPage == null) {
            hqHSGTPage = new IndexPage();
        }
        return hqHSGTPage;
    }

    @NonNull
    public IndexPage getHqUSPage() {
        if (hqUSPage == null) {
            hqUSPage = new IndexPage();
        }
        return hqUSPage;
    }

    @NonNull
    public IndexPage getHqUKPage() {
        if (hqUKPage == null) {
            hqUKPage = new IndexPage();
        }
        return hqUKPage;
    }

    @NonNull
    public IndexPage getHqUKHLTPage() {
        if (hqUKHLTPage == null) {
            hqUKHLTPage = new IndexPage();
        }
        return hqUKHLTPage;
    }

    @NonNull
    public IndexPage getHqSPPage() {
        if (hqSPPage == null) {
            hqSPPage = new IndexPage();
        }
        return hqSPPage;
    }
}
