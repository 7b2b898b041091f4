package com.elveza.android.gubainfo.adapter.videolist.bean;

import com.elveza.service.guba.bean.Video;

/**
 * 视频列表中的一项及其位置
 */
public class GbVideoExt {

    private final int position;
    private Video video;

    public GbVideoExt(int position, Video video) {
        this.position = position;
        this.video = video;
    }

    public int getPosition() {
        return position;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
