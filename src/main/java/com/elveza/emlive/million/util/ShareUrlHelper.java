package com.elveza.emlive.million.util;

public class ShareUrlHelper {

    /**
     * Gets the link to share once it is known. The screens implement one of the two names; the
     * link arrives through onUrlReady, which hands it on to onShareUrl unless overridden. An
     * empty link means none could be had.
     */
    public interface ShareUrlCallback {
        default void onUrlReady(String shareUrl) {
            onShareUrl(shareUrl);
        }

        default void onShareUrl(String shareUrl) {
        }
    }
}
