package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.label.model.LabelSocialEntity;

/**
 * The videos under a label, a page at a time.
 */
public class LabelSocialPresenter {

    private LabelSocialView view;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    static class SocialResult {
        int code;
        String msg;
        LabelSocialEntity data;
    }

    public LabelSocialPresenter(LabelSocialView view) {
        this.view = view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh(int pageSize, int labelId, String labelName) {
        load(pageSize, labelId, labelName, 0);
    }

    public void loadMore(int pageSize, int labelId, String labelName) {
        load(pageSize, labelId, labelName, page + 1);
    }

    private void load(int pageSize, int labelId, String labelName, final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("label/socials", ApiClient.params("labelid", labelId, "labelname", labelName, "page", pageIndex,
                "pagesize", pageSize), SocialResult.class, new ApiClient.ResultCallback<SocialResult>() {
            @Override
            public void onResult(boolean ok, SocialResult result) {
                loading = false;
                if (view == null) {
                    return;
                }
                if (!ok) {
                    view.onNetworkError();
                } else if (result.code == 0 && result.data != null) {
                    page = pageIndex;
                    view.onSocialLoaded(result.data);
                } else {
                    view.onLoadFailed(result.msg);
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
