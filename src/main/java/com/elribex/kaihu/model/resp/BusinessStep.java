/*
 * One page of a business: the image and audio file names, resolved relative to the business id
 * folder, plus an Index. DownloadManager.loadResources downloads both files of each step but does
 * not read Index.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class BusinessStep {

    @SerializedName("Audio")
    private String audio;

    @SerializedName("IMG")
    private String img;

    @SerializedName("Index")
    private int index;

    public String getAudio() {
        return audio;
    }

    public String getImg() {
        return img;
    }

    public int getIndex() {
        return index;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
