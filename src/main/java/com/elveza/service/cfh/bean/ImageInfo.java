/*
 * Java-serializable Gson record of one stored picture: its ids, name, two levels of tag ids and
 * names, URL and download address, MD5, file type and upload time.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable{

    @SerializedName(value = "tag2Name")
    public String tag2Name;
    @SerializedName(value = "tag2Id")
    public String tag2Id;
    @SerializedName(value = "tag1Name")
    public String tag1Name;
    @SerializedName(value = "picName")
    public String picName;
    @SerializedName(value = "tag1Id")
    public String tag1Id;
    @SerializedName(value = "picId")
    public String picId;
    @SerializedName(value = "picDownloadAddress")
    public String picDownloadAddress;
    @SerializedName(value = "picMd5")
    public String picMd5;
    @SerializedName(value = "picUrl")
    public String picUrl;
    /**
     * picUploadTime is a long, while every other field here is kept as text.
     */
    @SerializedName(value = "picUploadTime")
    public long picUploadTime;
    @SerializedName(value = "picFileType")
    public String picFileType;
    @SerializedName(value = "id")
    public String id;
}
