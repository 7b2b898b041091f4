package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 一种清晰度的视频文件。
 */
public class VideoSet implements Serializable {
    @SerializedName("file_list")
    private List<VideoFile> fileList;

    public List<VideoFile> getFileList() {
        return fileList;
    }
}
