/*
 * Shows the user's own songs as a paged list with pull-to-refresh, load-more, and empty or error
 * states, and returns a tapped song to the host activity. onCreateView builds MySongPresenter and
 * SelectSongPresenter, wires the views and adapter, then starts the first load through onRefresh.
 * The presenter reports back through showSongs, showError and showNetworkError. Those callbacks
 * use mySongPresenter.isFirstPage() and the adapter's current data to choose between replacing the
 * list, appending to it, or showing the empty view. Picking a song uploads its music id, sets
 * RESULT_OK with the song, and finishes the activity.
 */
package com.elveza.emlive.song.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import com.elveza.emlive.song.presenter.impl.MySongPresenter;
import com.elveza.emlive.song.presenter.impl.SelectSongPresenter;
import com.elveza.emlive.song.view.MySongView;
import com.elveza.emlive.song.view.SongSelectListener;
import com.elveza.emlive.song.view.adapter.SongAdapter;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MySongFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SongAdapter.OnItemClickListener,
        MySongView,
        SongSelectListener {
    private final static String TAG = MySongFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SongAdapter songAdapter;
    private MySongPresenter mySongPresenter;
    private SelectSongPresenter selectPresenter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private ImageView emptyImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout_ attributes are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_my_song, null, false);
        // Both presenters must exist before onRefresh below, because its delayed runnable calls
        // mySongPresenter.refresh().
        mySongPresenter = new MySongPresenter(this);
        selectPresenter = new SelectSongPresenter(this);
        bindViews(rootView);
        setupViews();
        // The first load runs after setupViews, so the adapter and empty view already exist when
        // results come back; the call itself fires 500 ms later.
        onRefresh();
        sessionTracker.setSessionOrder("page.lbdj");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("page_lbdj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_lbdj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks guard the case where the fragment is destroyed without onCreateView having
        // run, leaving the presenters unset.
        if (mySongPresenter != null) {
            mySongPresenter.detach();
        }

        if (selectPresenter != null) {
            selectPresenter.detach();
        }
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_song_recycler);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.song_swipe_layout);
    }

    private void setupViews() {
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        refreshLayout.setOnRefreshListener(this);
        setupRecyclerView();
        setupAdapter();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // adapter
        songAdapter = new SongAdapter(getContext(), R.layout.item_song, new ArrayList<SongResultEntity>());
        songAdapter.setOnLoadMoreListener(this);
        songAdapter.setOnSongClickListener(this);
        songAdapter.openLoadMore(30, true);

        //loading footer view
        View loadingFooterView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setLoadingView(loadingFooterView);

        // empty view
        setupEmptyView();


        // The adapter is attached only after the empty view is set, so emptyText and emptyImage
        // exist before any result callback can use them.
        recyclerView.setAdapter(songAdapter);
    }

    private void setupEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setEmptyView(emptyView);
        // These cached views are what showEmpty and hideEmpty toggle, so setupEmptyView must run
        // before either.
        emptyText = (TextView) songAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) songAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String text, @DrawableRes int image) {
        emptyText.setText(text);
        emptyImage.setImageResource(image);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void showSongs(List<SongResultEntity> songs, String errorMessage, boolean isLoadMore) {
        // The refresh spinner is stopped on every path, including an empty or null result.
        refreshLayout.setRefreshing(false);

        // A load-more result replaces the whole list and removes the load-more listener, so no
        // further load-more fires until a non-load-more result re-registers it on the next line.
        // An empty load-more result leaves the screen unchanged.
        if (isLoadMore) {
            if (songs != null && songs.size() > 0) {
                hideEmpty();
                songAdapter.setNewData(songs);
                songAdapter.setOnLoadMoreListener(null);
            }
        } else {
            songAdapter.setOnLoadMoreListener(this);
            // First page: a non-empty result replaces the data and reopens load-more. An empty one
            // shows the empty view with errorMessage only when the adapter has no data, so an
            // existing list survives an empty refresh.
            if (mySongPresenter.isFirstPage()) {
                if (songs != null && songs.size() > 0) {
                    hideEmpty();
                    songAdapter.setNewData(songs);
                    songAdapter.openLoadMore(30, true);
                } else {
                    if (null == songAdapter.getEmptyView() || null == songAdapter.getData() || songAdapter.getData().size() <= 0) {
                        List<SongResultEntity> results = new ArrayList<>();
                        songAdapter.setNewData(results);
                        showEmpty(errorMessage, R.drawable.img_music_default);
                    }
                }
            } else {
                // Later pages are appended. A null page or one shorter than 30, for example 12
                // items, is treated as the last page and triggers the addFooterView call.
                if (songs != null && songs.size() > 0) {
                    songAdapter.notifyDataChangedAfterLoadMore(songs, true);
                }
                if (songs == null || songs.size() < 30) {
                    songAdapter.addFooterView(recyclerView);
                }
            }
        }
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);

        // With data already shown, a first-page failure keeps the list as it is, while a
        // later-page failure calls setHeaderView. With no data, the error text appears in the
        // empty view.
        List<SongResultEntity> cacheList = songAdapter.getData();

        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            if (!mySongPresenter.isFirstPage()) {
                // 显示Loading失败
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            showEmpty(error, R.drawable.img_content_default);
        }
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);

        List<SongResultEntity> cacheList = songAdapter.getData();

        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            // Unlike showError, a first-page network failure over existing data also shows a
            // network toast.
            if (mySongPresenter.isFirstPage()) {
                ToastUtil.showNetworkError();
            } else {
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }

    @Override
    public void onErrorMessage(String msg) {
        LogUtil.e(TAG, msg);
    }

    @Override
    public void logNetworkError() {
        LogUtil.e(TAG, "network error");
    }

    @Override
    public void onRefresh() {
        // The presenter refresh is posted 500 ms later on the calling thread's looper, which here
        // is the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySongPresenter.refresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // The delay is taken from the load_more_delay integer resource, not the fixed 500 ms used
        // by refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySongPresenter.loadMore();
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onSongSelected(SongInfo songInfo) {
        // Order: track the event, start the upload by music id, then return the SongInfo under
        // "extra_live_song" with RESULT_OK and finish the host activity.
        EventTracker.getInstance().track("cgdg.lbdj");
        selectPresenter.uploadSelectedSong(songInfo.getMusicId());

        Intent intent = new Intent();
        intent.putExtra("extra_live_song", songInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onUploadSucceed() {
        // Upload success is only logged; the activity may already be finishing by then.
        LogUtil.i(TAG, "upload succeed");
    }
}
