/*
 * Runs a song search screen: a SearchViewLayout added at runtime, a paged result list,
 * pull-to-refresh, and a progress view shown while a search runs. Text changes update keyword and
 * either clear the list (empty text) or start a load. A search click hides the keyboard, shows
 * progress, and loads after 500 ms. SongPresenter reports back through showSongs, showError and
 * showNetworkError, using isFirstPage() to choose between replacing and appending in pages of 20.
 * Cancelling animates back to the host SingSongActivity. Picking a song returns it to the host as
 * the activity result. A Rect given through setSearchRect lets restoreSearchView animate the
 * search view from that position.
 */
package com.elveza.emlive.song.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import com.elveza.emlive.song.presenter.impl.SelectSongPresenter;
import com.elveza.emlive.song.presenter.impl.SongPresenter;
import com.elveza.emlive.song.view.SongListView;
import com.elveza.emlive.song.view.SongSelectListener;
import com.elveza.emlive.song.view.adapter.SongAdapter;
import com.elveza.emlive.song.view.activity.SingSongActivity;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchSongFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SearchViewLayout.OnButtonClickListener,
        SongListView,
        SongAdapter.OnItemClickListener, SongSelectListener {
    private final static String TAG = SearchSongFragment.class.getSimpleName();

    private ViewGroup searchContainer;
    private RecyclerView recyclerView;
    private SongAdapter songAdapter;
    private SwipeRefreshLayout refreshLayout;

    private SearchViewLayout searchViewLayout;
    private SongPresenter presenter;
    private SelectSongPresenter selectPresenter;
    private TextView emptyText;
    private ImageView emptyImage;
    private View progressLayout;
    private View resultLayout;
    /**
     * The last text from a change or search; it drives refresh, load-more, and the adapter's
     * keyword set in showSongs.
     */
    private String keyword;
    private View rootView;

    /**
     * Only set through setSearchRect; while null, restoreSearchView does nothing.
     */
    private Rect searchRect;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_song, null, false);
        presenter = new SongPresenter(this);
        selectPresenter = new SelectSongPresenter(this);
        bindViews(rootView);
        initSearchView();

        // On recreation from saved state, the restore animation and delayed show are skipped.
        if (null == savedInstanceState) {
            // Runs after initSearchView because it needs searchViewLayout. It animates only if
            // setSearchRect was called before this point.
            restoreSearchView();
            showSearchView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }

        if (selectPresenter != null) {
            selectPresenter.detach();
        }
    }

    public void showSearchView() {
        // The search view is shown 300 ms later rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchViewLayout.show(false);
            }
        }, 300);
    }

    public void clearSearchText() {
        searchViewLayout.clearText();
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_song_recycle);
        searchContainer = (ViewGroup) rootView.findViewById(R.id.song_search_view_container);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.search_song_swipe);
        progressLayout = rootView.findViewById(R.id.search_song_progress_layout);
        resultLayout = rootView.findViewById(R.id.search_result_layout);
    }

    private void initSearchView() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        // The search bar is built in code with the hint string and placed into the container from
        // the layout.
        searchViewLayout = new SearchViewLayout(getContext(), R.string.search_song_hint);
        searchViewLayout.setOnButtonClickListener(this);
        searchContainer.addView(searchViewLayout);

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

        setupAdapterListeners();

        // empty view
        setupEmptyView();

        recyclerView.setAdapter(songAdapter);
    }

    private void setupAdapterListeners() {
        // The 20 here matches the short-page check in showSongs.
        songAdapter.openLoadMore(20, true);
        songAdapter.setOnLoadMoreListener(this);
        songAdapter.setOnSongClickListener(this);

        //loading footer view
        View loadingFooterView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setLoadingView(loadingFooterView);
    }

    private void setupEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        songAdapter.setEmptyView(emptyView);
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

    /**
     * Empty text clears the list, its footers and the empty view. Any other text reattaches the
     * adapter and starts a first-page load, so every non-empty change triggers a query.
     */
    private void handleSearchText(String changedText) {
        if (changedText.length() == 0) {
            hideEmpty();
            songAdapter.removeAllFooterView();
            songAdapter.setNewData(new ArrayList<SongResultEntity>());
        } else {
            songAdapter.addFooterView(null);
            recyclerView.setAdapter(songAdapter);
            presenter.loadSongs(changedText);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh needs a keyword; without one, the spinner is stopped at once and a toast asks
        // for input.
        if (!TextUtils.isEmpty(keyword)) {
            presenter.loadSongs(keyword);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // keyword is read when the runnable runs, 500 ms later, so a text change in
                // between changes what is loaded.
                presenter.loadMoreSongs(keyword);
            }
        }, 500);
    }

    @Override
    public void showSongs(List<SongResultEntity> songs, String errorMessage) {
        // Swaps the progress view for the results before any branch, so the results become visible
        // even for an empty first page.
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        // The adapter gets the current keyword before the data is replaced or appended.
        songAdapter.setKeyword(keyword);
        if (presenter.isFirstPage()) {
            if (songs != null && songs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                hideEmpty();

                // After the data is replaced, load-more is reopened for a new query and the
                // adapter is notified explicitly.
                songAdapter.setNewData(songs);
                songAdapter.openLoadMore(20, true);
                songAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                List<SongResultEntity> results = new ArrayList<>();
                songAdapter.setNewData(results);
                showEmpty(errorMessage, R.drawable.img_music_default);
            }
        } else {
            if (songs != null && songs.size() > 0) {
                songAdapter.notifyDataChangedAfterLoadMore(songs, true);
            }
            // A null page or one shorter than 20, for example 7 items, is treated as the end and
            // triggers the addFooterView call.
            if (songs == null || songs.size() < 20) {
                songAdapter.addFooterView(recyclerView);
            }
        }
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);

        List<SongResultEntity> cacheList = songAdapter.getData();
        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            if (!presenter.isFirstPage()) {
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            showEmpty(error, R.drawable.img_music_default);
        }
        // The error is always toasted as well, even when it is also shown in the empty view.
        ToastUtil.show(error);
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);

        List<SongResultEntity> cacheList = songAdapter.getData();
        // 有缓存
        if (cacheList != null && cacheList.size() > 0) {
            // A first-page network failure over existing results only toasts, leaving the list
            // unchanged.
            if (presenter.isFirstPage()) {
                ToastUtil.showNetworkError();
            } else {
                songAdapter.setHeaderView(recyclerView);
            }
        } else {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }
    }

    @Override
    public void onCancelClick() {
        // The keyboard is hidden and the text cleared first. After 400 ms, the search view's
        // on-screen rect is handed to the host. The cast requires the host activity to be
        // SingSongActivity.
        searchViewLayout.hideKeyBoard();
        clearSearchText();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                searchViewLayout.getSearchView().getGlobalVisibleRect(rect);
                ((SingSongActivity) getActivity()).animateToSing(rect);
            }
        }, 400);
    }

    @Override
    public void onSearchClick(final String text) {
        // keyword is set at once, but the delayed load uses the captured text parameter.
        keyword = text;
        resultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        final InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(searchViewLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Footers are removed just before the load, 500 ms after the click.
                songAdapter.removeAllFooterView();
                presenter.loadSongs(text);
            }
        }, 500);
    }

    @Override
    public void onSearchTextChannged(String changedText) {
        // keyword tracks every edit, so later refreshes and load-mores use the latest text, not
        // the last submitted search.
        keyword = changedText;
        handleSearchText(changedText);
    }

    @Override
    public void onSongSelected(SongInfo songInfo) {
        // Same result flow as the other song list, but without the event tracking call.
        selectPresenter.uploadSelectedSong(songInfo.getMusicId());

        Intent intent = new Intent();
        intent.putExtra("extra_live_song", songInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void onUploadSucceed() {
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

    public void restoreSearchView() {
        // Each guard returns silently, so a call before the view is built or without a rect is a
        // no-op.
        if (searchViewLayout == null) {
            return;
        }

        if (searchViewLayout.getSearchView() == null) {
            return;
        }

        if (searchRect == null) {
            return;
        }

        searchViewLayout.setVisibility(View.VISIBLE);
        ActivityResultHelper.animateFromRect(searchRect, searchViewLayout.getSearchView());
    }

    public void setSearchRect(Rect searchRect) {
        // Must be called before onCreateView for the first restore to animate, since
        // restoreSearchView reads this value there.
        this.searchRect = searchRect;
    }

    public void hideSearchView() {
        // INVISIBLE keeps the search view's layout space, unlike GONE.
        searchViewLayout.setVisibility(View.INVISIBLE);
    }
}
