/*
 * Loads the videos related to one post as a single list with no further pages. buildRequest asks
 * GubaApiImpl for that post's related videos. fillListData copies the response's Video entries
 * into dataList and keeps the whole GbVideo for getGbVideoData.
 */
package com.elveza.android.gubainfo.adapter.videolist.model;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVideo;
import com.elveza.service.guba.bean.Video;

import java.util.List;

/**
 * @Description: 相关视频请求
 */
public class RelateVideoListModel extends ListRequest<GbVideo, Video> {

    private GbVideo gbVideo;
    private String postId;

    public RelateVideoListModel(String _postId, boolean useCache, ModelCallback callback) {
        super(useCache, callback);
        this.postId = _postId;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestRelatedVideos(postId);
    }

    @Override
    protected boolean fillListData(GbVideo gbVideo, boolean isFromCache) {
        // Clearing first means a null response, or one without a video list, leaves dataList empty
        // rather than holding earlier items.
        dataList.clear();
        if (gbVideo == null) {
            return false;
        }
        // Set only for a non-null response, so after a null one getGbVideoData still returns the
        // earlier response.
        this.gbVideo = gbVideo;
        List<Video> videoList = gbVideo.getVideoList();
        if (videoList == null) {
            return false;
        }
        dataList.addAll(videoList);
        return false;
    }

    public GbVideo getGbVideoData() {
        return gbVideo;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // No request is built for a further page.
        return null;
    }
}
