/*
 * Declares the request shape for an image preview call; the JSON key current is read into index.
 */
package com.elveza.android.lib.emma.module.core.media;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public interface EmmaModuleMediaImageContract {

    @Keep
    class M2NMediaImagePreviewReq {
        @SerializedName("current")
        int index;
        boolean showMenu;
        String[] urls;
    }

}
