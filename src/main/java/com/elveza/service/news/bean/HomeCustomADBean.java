/*
 * Maps one ad-position block from JSON: position identifiers, display, category and close settings
 * as strings, the ads as a list of ImageAdData, and a list of string marks.
 */
package com.elveza.service.news.bean;

import com.elveza.sdk.home.bean.ImageAdData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCustomADBean {

    @SerializedName("adpositionid")
    private String adpositionid;//推广位置ID
    /**
     * displaytype, displaycategory and closetype stay raw strings. Any check against expected
     * values is string equality, and an absent key leaves null rather than a default.
     */
    @SerializedName("displaytype")
    private String displaytype;
    @SerializedName("displaycategory")
    private String displaycategory;
    @SerializedName("closetype")
    private String closetype;
    @SerializedName("adpositioncode")
    private String adpositioncode;//广告位置代码
    /**
     * Null when the key is missing, not an empty list.
     */
    @SerializedName("adlist")
    private List<ImageAdData> adlist;

    public String getAdpositionid() {
        return adpositionid;
    }

    public void setAdpositionid(String adpositionid) {
        this.adpositionid = adpositionid;
    }

    public String getDisplaytype() {
        return displaytype;
    }

    public void setDisplaytype(String displaytype) {
        this.displaytype = displaytype;
    }

    public String getDisplaycategory() {
        return displaycategory;
    }

    public void setDisplaycategory(String displaycategory) {
        this.displaycategory = displaycategory;
    }

    public String getClosetype() {
        return closetype;
    }

    public void setClosetype(String closetype) {
        this.closetype = closetype;
    }

    public String getAdpositioncode() {
        return adpositioncode;
    }

    public void setAdpositioncode(String adpositioncode) {
        this.adpositioncode = adpositioncode;
    }

    public List<ImageAdData> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<ImageAdData> adlist) {
        this.adlist = adlist;
    }

    /**
     * Declared after the accessors. Gson maps fields by annotation, not by position, so where it
     * sits has no effect on parsing.
     */
    @SerializedName("marks")
    private List<String> marks;

    public List<String> getMarks() {
        return marks;
    }

    public void setMarks(List<String> marks) {
        this.marks = marks;
    }
}
