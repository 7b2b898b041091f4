/*
 * Pairs a uid with an author name, each read from the JSON key of the same name.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

public class GubaOriginalUserList {

    @SerializedName("uid")
    public String uid;
    @SerializedName("author")
    public String author;
}
