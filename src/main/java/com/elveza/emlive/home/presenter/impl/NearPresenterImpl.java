package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.home.view.NearView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearSearchParamEntity;
import com.google.gson.Gson;

import java.util.List;

/**
 * The live channels near the user, a page at a time from where the last page ended (the search
 * parameters the server hands back). The place is the last location fix ("location_cache");
 * an answer that comes back after the place changed is marked so the list drops it.
 */
public class NearPresenterImpl {

    private static final Gson GSON = new Gson();

    private NearView view;
    private final Activity activity;
    private NearSearchParamEntity searchParam;
    private boolean loading;
    private boolean hasMore = true;

    public NearPresenterImpl(NearView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadChannels(final int pageSize, final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            searchParam = null;
        }
        final String location = PrefUtil.getString("location_cache", "");
        ApiClient.post("near/channels", ApiClient.params("location", location, "pagesize", pageSize,
                "searchparam", searchParam == null ? "" : GSON.toJson(searchParam)), NearChannelsResponse.class,
                new ApiClient.ResultCallback<NearChannelsResponse>() {
                    @Override
                    public void onResult(boolean ok, NearChannelsResponse response) {
                        loading = false;
                        if (view == null || activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (!ok) {
                            view.onNetworkError();
                            return;
                        }
                        if (response.getResult() != 1 || response.getData() == null) {
                            view.onLoadError(response.getMessage());
                            return;
                        }
                        List<NearChannelEntity> items = response.getData().getItems();
                        searchParam = response.getData().getSearchParamEntity();
                        hasMore = items != null && items.size() >= pageSize;
                        boolean cityChanged = !TextUtils.equals(location, PrefUtil.getString("location_cache", ""));
                        view.onChannelsLoaded(items, response.getMessage(), refresh, cityChanged);
                    }
                });
    }

    public void release() {
        view = null;
    }
}
