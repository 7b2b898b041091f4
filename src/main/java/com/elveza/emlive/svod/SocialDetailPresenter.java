package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Loads one social post (its record) from the live server. The detail page takes the answer as
 * onRecordLoaded / onLoadError / onLoadFailed, the small video player as onGetSocialDetailSucceed.
 */
public class SocialDetailPresenter {

    private OnVodCoverClickListener detailView;
    private SocialDetailView socialView;

    static class RecordResult {
        int code;
        String msg;
        RecordEntity data;
    }

    public SocialDetailPresenter(OnVodCoverClickListener view) {
        this.detailView = view;
    }

    public SocialDetailPresenter(SocialDetailView view) {
        this.socialView = view;
    }

    public void loadSocialDetail(String socialId, int socialType) {
        load(ApiClient.params("socialid", socialId, "socialtype", socialType));
    }

    /**
     * The small video player's form: dataType is the list the post was opened from, pageSize the
     * size of that list's pages.
     */
    public void loadSocialDetail(String socialId, int socialType, int dataType, int pageSize) {
        load(ApiClient.params("socialid", socialId, "socialtype", socialType, "datatype", dataType, "pagesize", pageSize));
    }

    private void load(java.util.Map<String, String> params) {
        ApiClient.post("social/detail", params, RecordResult.class, new ApiClient.ResultCallback<RecordResult>() {
            @Override
            public void onResult(boolean ok, RecordResult result) {
                if (!ok) {
                    if (detailView != null) {
                        detailView.onLoadFailed();
                    }
                } else if (result.code == 0 && result.data != null) {
                    if (detailView != null) {
                        detailView.onRecordLoaded(result.data);
                    }
                    if (socialView != null) {
                        socialView.onGetSocialDetailSucceed(result.data);
                    }
                } else if (detailView != null) {
                    detailView.onLoadError(result.msg);
                }
            }
        });
    }

    public void detach() {
        detailView = null;
        socialView = null;
    }

    public void destroy() {
        detach();
    }
}
