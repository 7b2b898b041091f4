/*
 * Gson-mapped response extending BaseBean. Its "data" object carries a message, a list of
 * ImageInfo results, a Success code held as an int, and a total count that is stored separately
 * from the list's size.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CFHImageLibrary extends BaseBean implements Serializable{

    @SerializedName("data")
    public ImageListInfo data;

    /**
     * Inner, non-static class, so each ImageListInfo belongs to an enclosing CFHImageLibrary.
     */
    public class ImageListInfo implements Serializable{
        @SerializedName("Message")
        public String message;
        @SerializedName("Result")
        public List<ImageInfo> result;
        @SerializedName("Success")
        public int success;
        @SerializedName("TotalCount")
        public int totalCount;
    }
}
