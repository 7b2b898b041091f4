package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.home.view.HotHeaderView;
import com.elveza.emlive.home.view.NearView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.near.model.NearPersonsResponse;
import com.elveza.emlive.sdk.near.model.NearSearchParamEntity;
import com.google.gson.Gson;

import java.util.List;

/**
 * The persons and the live channels near the user, for the near page and the home lists' near
 * headers. The place is the last location fix ("location_cache", "longitude;latitude"); persons
 * come a page at a time from where the last page ended (the search parameters the server hands
 * back). A screen that is also a NearView (the new list's near avatars) gets the channels through
 * it as well.
 */
public class NearChannelsPresenter {

    private static final Gson GSON = new Gson();
    private static final int CHANNEL_PAGE_SIZE = 20;

    private HotHeaderView view;
    private final Activity activity;
    private NearSearchParamEntity personsParam;
    private String topicKey;
    private boolean loadingPersons;
    private boolean loadingChannels;
    private boolean refresh;
    private boolean stopped;
    private boolean channelsLoaded;

    public NearChannelsPresenter(HotHeaderView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public boolean isLoading() {
        return loadingPersons || loadingChannels;
    }

    /** Whether the last persons load started again from the first page. */
    public boolean isRefresh() {
        return refresh;
    }

    private boolean gone() {
        return view == null || activity == null || activity.isFinishing();
    }

    private static String location() {
        return PrefUtil.getString("location_cache", "");
    }

    public void loadNearPersons(final int pageSize, final boolean refresh) {
        if (loadingPersons) {
            return;
        }
        loadingPersons = true;
        this.refresh = refresh;
        if (refresh) {
            personsParam = null;
        }
        view.onNearPersonsLoadStart();
        final String location = location();
        ApiClient.post("near/persons", ApiClient.params("location", location, "pagesize", pageSize,
                "searchparam", personsParam == null ? "" : GSON.toJson(personsParam)), NearPersonsResponse.class,
                new ApiClient.ResultCallback<NearPersonsResponse>() {
                    @Override
                    public void onResult(boolean ok, NearPersonsResponse response) {
                        loadingPersons = false;
                        if (gone()) {
                            return;
                        }
                        if (!ok || response == null) {
                            view.onNetworkError();
                        } else if (response.getResult() != 1 || response.getData() == null) {
                            view.onNearPersonsFailed(response.getMessage());
                        } else {
                            personsParam = response.getData().getSearchParamEntity();
                            List<NearPersonEntity> items = response.getData().getItems();
                            view.onNearPersonsLoaded(items, response.getMessage(), true);
                        }
                    }
                });
    }

    /** The channels under the last topic asked for, from the first page. */
    public void refreshChannels() {
        requestChannels(topicKey);
    }

    /** The channels near the user under a topic (null: every topic), from the first page. */
    public void requestChannels(String topicKey) {
        this.topicKey = topicKey;
        loadChannels(topicKey);
    }

    /** The near channels for the new list's avatars. */
    public void loadNearChannels() {
        stopped = false;
        loadChannels(topicKey);
    }

    /** Answers that come after this are dropped until loadNearChannels asks again. */
    public void stop() {
        stopped = true;
    }

    private void loadChannels(final String topic) {
        if (loadingChannels) {
            return;
        }
        loadingChannels = true;
        view.onNearChannelsLoadStart();
        final String location = location();
        ApiClient.post("near/channels", ApiClient.params("location", location, "pagesize", CHANNEL_PAGE_SIZE,
                "topickey", TextUtils.isEmpty(topic) ? "" : topic), NearChannelsResponse.class,
                new ApiClient.ResultCallback<NearChannelsResponse>() {
                    @Override
                    public void onResult(boolean ok, NearChannelsResponse response) {
                        loadingChannels = false;
                        if (gone() || stopped) {
                            return;
                        }
                        NearView nearView = view instanceof NearView ? (NearView) view : null;
                        if (!ok || response == null) {
                            view.onNearChannelsNetworkError();
                        } else if (response.getResult() != 1 || response.getData() == null) {
                            view.onNearChannelsFailed(response.getMessage());
                            if (nearView != null) {
                                nearView.onNearChannelsError(response.getMessage());
                            }
                        } else {
                            List<NearChannelEntity> items = response.getData().getItems();
                            boolean hasMore = items != null && items.size() >= CHANNEL_PAGE_SIZE;
                            // A later load is a refresh: the screen keeps what it shows when it brings nothing.
                            boolean isRefresh = channelsLoaded;
                            channelsLoaded = true;
                            view.onNearChannelsLoaded(items, response.getMessage(), isRefresh, true);
                            if (nearView != null) {
                                nearView.onNearChannelsLoaded(items, null, hasMore, true);
                            }
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
