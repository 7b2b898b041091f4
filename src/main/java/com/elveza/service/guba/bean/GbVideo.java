package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频列表的返回：rc 为 1 表示成功，me 为提示（末页时列表底部显示它），re 为这一页的视频。
 */
public class GbVideo implements IPageListBean {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private List<Video> videoList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    /**
     * A page with videos may be followed by another; an empty page ends the list.
     */
    @Override
    public boolean hasMore() {
        return !CollectionUtils.isEmpty(videoList);
    }
}
