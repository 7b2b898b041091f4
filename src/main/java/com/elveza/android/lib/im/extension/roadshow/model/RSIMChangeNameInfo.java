/*
 * Holds an alias change: the old alias under change_from_alias and the new alias under
 * change_to_alias.
 */
package com.elveza.android.lib.im.extension.roadshow.model;

import com.google.gson.annotations.SerializedName;

public class RSIMChangeNameInfo {

    @SerializedName("change_from_alias")
    public String fromAlias;

    @SerializedName("change_to_alias")
    public String toAlias;

}
