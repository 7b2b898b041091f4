/*
 * Common base for the socket requests; each subclass sets the numeric "Id" that names its message
 * type.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {
    @SerializedName("Id")
    public int id;
}
