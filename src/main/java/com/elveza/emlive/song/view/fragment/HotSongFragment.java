/*
 * Shows a pull-to-refresh, paged list of songs and returns the one the user picks to the calling
 * activity. SongPresenter fetches pages and calls back into showSongs, showError or
 * showNetworkError, which switch between the list, the empty view and toasts. Whether a result
 * replaces the list or is appended depends on presenter.isFirstPage(). Picking a song reports it
 * through SelectSongPresenter, puts it in the activity result and finishes the activity. The first
 * load starts as soon as the view is created.
 */
package com.elveza.emlive.song.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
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
import com.elveza.emlive.song.presenter.impl.SelectSongPresenter;
import com.elveza.emlive.song.presenter.impl.SongPresenter;
import com.elveza.emlive.song.view.SongListView;
import com.elveza.emlive.song.view.SongSelectListener;
import com.elveza.emlive.song.view.adapter.SongAdapter;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotSongFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SongListView, SongAdapter.OnItemClickListener, SongSelectListener {
    private static final String TAG = HotSongFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SongAdapter songAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the paging state: its isFirstPage() decides whether each callback replaces the list or
     * appends to it.
     */
    private SongPresenter presenter;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Reports the picked song; its callbacks onUploadSucceed, onErrorMessage and logNetworkError
     * only write to the log.
     */
    private SelectSongPresenter selectPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hot_song, null, false);
        // The presenters must exist before onRefresh() below, because its delayed task calls
        // presenter.loadSongs.
        presenter = new SongPresenter(this);
        selectPresenter = new SelectSongPresenter(this);
        // bindViews has to run before setupViews, which reads recyclerView and refreshLayout.
        bindViews(rootView);
        setupViews();
        // The initial load goes through the same delayed path as a pull-to-refresh, so the spinner
        // only appears once the delay has passed.
        onRefresh();
        sessionTracker.setSessionOrder("page.lbdj");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // A destroy can come without onCreateView having run, which leaves the presenters null,
        // hence the checks.
        if (presenter != null) {
            presenter.detach();
        }

        if (selectPresenter != null) {
            selectPresenter.detach();
        }
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.hot_song_recycle);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.song_result_swipe);
    }

    private void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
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
        songAdapter = new SongAdapter(getContext(), R.layout.item_song, new ArrayList<SongResultEntity>());
        songAdapter.setOnSongClickListener(this);
        // A page size of 20 pairs with the size-20 check in showSongs that decides whether more
        // pages remain.
        songAdapter.openLoadMore(20, true);
        songAdapter.setOnLoadMoreListener(this);

        // The parent is passed only so the footer's layout params resolve; attachToRoot is false
        // because the adapter places the view.
        View loadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setLoadingView(loadingFooterView);

        // This must follow the adapter's creation, because setupEmptyView reads the adapter's
        // empty view back.
        setupEmptyView();

        recyclerView.setAdapter(songAdapter);
    }

    private void setupEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setEmptyView(emptyView);
        // The empty view's text and image are looked up once here and reused by showEmpty and
        // hideEmpty.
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
    public void onRefresh() {
        // The delay comes from the load_more_delay integer resource, and the refresh indicator
        // turns on only when the task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadSongs("");
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops any pull-to-refresh spinner so it doesn't show at the same time as the load-more
        // footer.
        refreshLayout.setRefreshing(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreSongs("");
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void showSongs(List<SongResultEntity> songs, String errorMessage) {
        refreshLayout.setRefreshing(false);

        // A first-page result replaces the adapter data, while later pages are appended.
        if (presenter.isFirstPage()) {
            if (songs != null && songs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                hideEmpty();

                songAdapter.setNewData(songs);
                // Re-opening load-more after replacing the data lets paging continue from the new
                // first page.
                songAdapter.openLoadMore(20, true);
                songAdapter.notifyDataSetChanged();
            } else {
                // An empty or null first page clears the list and shows the presenter's message in
                // the empty view.
                recyclerView.setVisibility(View.VISIBLE);
                List<SongResultEntity> results = new ArrayList<>();
                songAdapter.setNewData(results);

                showEmpty(errorMessage, R.drawable.img_music_default);
            }
        } else {
            if (songs != null && songs.size() > 0) {
                songAdapter.notifyDataChangedAfterLoadMore(songs, true);
            }
            // For example, a later page of 12 songs is appended and then, since 12 < 20, the
            // footer is added. A full page of 20 leaves load-more open, and a null page adds only
            // the footer.
            if (songs == null || songs.size() < 20) {
                songAdapter.addFooterView(recyclerView);
            }
        }
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);

        // Whether the adapter already holds songs decides between keeping the list and showing the
        // empty view.
        List<SongResultEntity> cacheList = songAdapter.getData();

        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            // With songs already on screen and a failure on the first page, only the toast below
            // is shown.
            if (!presenter.isFirstPage()) {
                // 显示Loading失败
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            // With nothing loaded, the empty view shows the error, and the toast still follows.
            showEmpty(error, R.drawable.img_music_default);
        }

        ToastUtil.show(error);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);

        List<SongResultEntity> cacheList = songAdapter.getData();

        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            // With songs on screen, a failed first page gives only a network toast and leaves the
            // list as it is.
            if (presenter.isFirstPage()) {
                ToastUtil.showNetworkError();
            } else {
                // 显示Loading失败
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            // With nothing loaded, the empty view shows the network-error string and the signal
            // image instead of a toast.
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }

    @Override
    public void onSongSelected(SongInfo songInfo) {
        EventTracker.getInstance().track("gqlb.lbdj");
        // The upload is started just before the activity finishes, and its outcome only reaches
        // the logging callbacks below.
        selectPresenter.uploadSelectedSong(songInfo.getMusicId());

        Intent intent = new Intent();
        // The caller reads the chosen SongInfo from this extra key when it gets RESULT_OK.
        intent.putExtra("extra_live_song", songInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onUploadSucceed() {
        // Upload results don't change the UI, since the activity has already been finished.
        LogUtil.i(TAG, "upload succeed");
    }

    @Override
    public void onErrorMessage(String msg) {
        LogUtil.e(TAG, msg);
    }

    @Override
    public void logNetworkError() {
        LogUtil.e(TAG, "net work error");
    }
}
