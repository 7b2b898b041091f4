/*
 * Gson model of one business as parsed by DownloadManager.loadBusinessInfo: base address, id, name
 * and the Pages list of BusinessStep. DownloadManager.loadResources joins the base address, the id
 * and each step's file names into remote URLs and local paths.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessInfoResp {

    @SerializedName("BaseAddress")
    private String baseAddress;

    /**
     * JSON key is Pages; each entry contributes one image and one audio file to the resource
     * download.
     */
    @SerializedName("Pages")
    private List<BusinessStep> businessInfos;

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    public String getBaseAddress() {
        return baseAddress;
    }

    public List<BusinessStep> getBusinessInfos() {
        return businessInfos;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBaseAddress(String baseAddress) {
        this.baseAddress = baseAddress;
    }

    public void setBusinessInfos(List<BusinessStep> businessInfos) {
        this.businessInfos = businessInfos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
