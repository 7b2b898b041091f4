package com.elveza.android.gubainfo.network.bean;

/**
 * 帖子中的视频
 */
public class VideoInfo implements java.io.Serializable {
}
