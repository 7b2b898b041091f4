/*
 * A chat user made of id, alias and emuid, all strings, read from keys of the same names.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMUser {

    @SerializedName("id")
    public String id;

    @SerializedName("alias")
    public String alias;

    @SerializedName("emuid")
    public String emuid;

}
