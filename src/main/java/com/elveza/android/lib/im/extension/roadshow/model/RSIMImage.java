/*
 * Image reference holding an address plus a width and height. The sizes are parsed as floats, so
 * both 640 and 640.5 fit.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMImage {

    @SerializedName("addr")
    public String addr;

    @SerializedName("width")
    public float width;

    @SerializedName("height")
    public float height;

}
