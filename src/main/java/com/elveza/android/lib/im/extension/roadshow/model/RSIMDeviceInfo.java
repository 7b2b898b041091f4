/*
 * Device details nested in link-mic info: a device id and a notice string, keyed device_id and
 * notice.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMDeviceInfo {

    @SerializedName("device_id")
    public String device_id;

    @SerializedName("notice")
    public String notice;

}
