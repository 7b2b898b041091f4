/*
 * Lets the user search for users and grant or revoke the manager role on each result, with an
 * adapter that is given the current manager IDs. Typing or pressing search stores the keyword and
 * hands it to the search presenter. Its callbacks toggle the progress, result and empty views, and
 * either replace the list on the first page or append to it on later pages. Add and cancel taps
 * from the adapter pass a limit check and go to the manager-edit presenter, whose success and
 * failure callbacks update the row at the same position and show a toast. Both presenters are
 * created in onCreateView and released in onDestroy.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.anim.ListItemAnimator;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.home.presenter.impl.UserSearchPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerEditPresenter;
import com.elveza.emlive.user.presenter.impl.ManagerEditPresenterImpl;
import com.elveza.emlive.user.view.ManagerListView;
import com.elveza.emlive.user.view.ManagerOperationView;
import com.elveza.emlive.user.view.adapter.AddManagerAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddManagerFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
                SearchViewLayout.OnButtonClickListener,
                AddManagerAdapter.OnManagerActionListener,
                ManagerListView, ManagerOperationView {
    private final static String TAG = SearchUserFragment.class.getSimpleName();

    private UserSearchPresenter searchPresenter;
    private ManagerEditPresenter presenter;

    private SearchViewLayout searchViewLayout;
    private RecyclerView recyclerView;
    private AddManagerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private ViewGroup searchViewContainer;
    private View progressLayout;
    private View searchResultLayout;

    private TextView emptyText;
    private ImageView emptyImage;

    private String keyword;
    /**
     * Milliseconds that onLoadMoreRequested waits before asking the presenter for the next page.
     */
    private int loadMoreDelay = 1000;
    /**
     * IDs of users who are already managers. The same list object is passed to the adapter in
     * setupAdapter, and its size is what addManager checks against the limit of five.
     */
    private ArrayList<String> managerIds = new ArrayList<>();

    /**
     * Stores the IDs under "manager_ids", the key onCreateView reads them back from.
     */
    public static AddManagerFragment newInstance(ArrayList<String> managerIds) {
        Bundle args = new Bundle();
        args.putStringArrayList("manager_ids", managerIds);

        AddManagerFragment fragment = new AddManagerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both presenters get this fragment as their callback target.
        searchPresenter = new UserSearchPresenter(this);
        presenter = new ManagerEditPresenterImpl(this);

        View view = inflater.inflate(R.layout.fragment_search_user, container, false);

        // Replaces the default empty list with the one from newInstance. This must run before
        // setupViews, because setupAdapter hands managerIds to the adapter.
        managerIds = getArguments().getStringArrayList("manager_ids");

        initViews(view);
        setupViews();

        // The search box is opened only on a fresh start, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            searchViewLayout.show(true);
        }

        return view;
    }

    /**
     * The list and the refresh layout are looked up inside the result container.
     * searchViewContainer stays empty until setupViews adds the search widget to it.
     */
    private void initViews(View view) {
        searchResultLayout = view.findViewById(R.id.search_result_layout);
        recyclerView = (RecyclerView) searchResultLayout.findViewById(R.id.search_result_list);
        refreshLayout = (SwipeRefreshLayout) searchResultLayout.findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = view.findViewById(R.id.progress_layout);
        searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
    }

    /**
     * The refresh layout and the recycler are configured first, then the search widget is created
     * and added to its container. setupAdapter runs last because it inflates its footer and empty
     * views against the recycler's parent.
     */
    public void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new ListItemAnimator());

        // Touching the result list hides the soft keyboard. Returning false lets the list still
        // handle the touch for scrolling and clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        searchViewLayout = new SearchViewLayout(getContext(), R.string.search_user_tip);
        searchViewLayout.setOnButtonClickListener(this);

        searchViewContainer.addView(searchViewLayout);

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new AddManagerAdapter(getContext(), R.layout.item_user_relationship, new ArrayList<>(), managerIds);

        adapter.setOnLoadMoreListener(this);
        adapter.setOnManagerActionListener((AddManagerAdapter.OnManagerActionListener) this);
        // Load-more is armed with a page size of 50, the same threshold onUserListLoaded uses to
        // decide that a later page was the last one.
        adapter.openLoadMore(50, true);
        adapter.setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        setupEmptyView();

        recyclerView.setAdapter(adapter);
    }

    /**
     * The empty view is inflated once, and its text and image are kept in fields so showEmpty and
     * hideEmpty can change them without looking them up again.
     */
    private void setupEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));

        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String msg, int resDrawable) {
        emptyText.setText(msg);
        emptyImage.setImageResource(resDrawable);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Clearing the text removes footers, empties the adapter and hides the list. Any other text
     * starts a search at once, without the 500 ms delay that onSearchClick uses.
     */
    private void performSearch(String text) {

        if (text.length() == 0) {
            adapter.removeAllFooterView();
            adapter.setNewData(new ArrayList<>());
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.addFooterView(null);
            recyclerView.setAdapter(adapter);
            searchPresenter.search(text);
        }
    }

    @Override
    public void onUserListLoaded(List<UserSimple> userList, String msg) {

        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        adapter.setKeyword(keyword);

        if (searchPresenter.isFirstPage()) {
            if (userList != null && userList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                hideEmpty();

                adapter.checkManagers(userList);
                adapter.setNewData(userList);
                adapter.openLoadMore(50, true);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setNewData(new ArrayList<>());
                showEmpty(msg, R.drawable.img_content_default);
            }
        } else {
            if (userList != null && userList.size() > 0) {
                adapter.notifyDataChangedAfterLoadMore(userList, true);
            }
            // A null page, or one shorter than 50 rows, counts as the last page. A page of 30 rows
            // adds the footer here, while a full page of 50 does not.
            if (userList == null || userList.size() < 50) {
                adapter.addFooterView(recyclerView);
            }
        }
    }

    @Override
    public void onSearchResult(List<UserSimple> users, String emptyInfo) {
        onUserListLoaded(users, emptyInfo);
    }

    @Override
    public void onLoadFailed() {
        onNetworkError();
    }

    @Override
    public void onUsersLoaded(List<UserSimple> userList) {

    }

    @Override
    public void onNetworkError() {
        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        // The error art is shown only when the adapter holds at most one item beyond the counts
        // from getHeaderLayoutCount() and getFooterLayoutCount(). Otherwise the loaded rows stay,
        // and only a later-page failure is passed to the adapter.
        if (adapter.getEmptyView() != null
                && adapter.getItemCount() <= 1 + adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            recyclerView.setVisibility(View.VISIBLE);
            showEmpty(getString(R.string.no_network_tip), R.drawable.img_signal_default);
        } else {
            if (!searchPresenter.isFirstPage()) {
                adapter.setHeaderView(recyclerView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases both presenters after the superclass teardown.
        super.onDestroy();
        searchPresenter.release();
        presenter.destroy();
    }

    @Override
    public void onRefresh() {
        if (keyword == null) {
            refreshLayout.setRefreshing(false);
        } else if (!keyword.isEmpty()) {
            searchPresenter.search(keyword);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.showToast(R.string.search_null_input);
        }
    }

    // called by the adapter to load the next page
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPresenter.loadMore(keyword);
            }
        }, loadMoreDelay);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onCancelClick() {
        getActivity().finish();
    }

    @Override
    public void onSearchClick(final String keyword) {
        this.keyword = keyword;

        searchResultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // hide soft keyboard
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchViewLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // After 500 ms, footers left by a previous search are removed and the search starts. It
        // uses the parameter keyword, not the field, so typing during the delay does not change
        // this request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeAllFooterView();
                searchPresenter.search(keyword);
            }
        }, 500);
    }

    @Override
    public void onSearchTextChannged(String newText) {
        this.keyword = newText;
        performSearch(newText);
    }

    @Override
    public void addManager(String userId, String userName, int position) {
        if (managerIds.size() >= 5) {
            ToastUtil.showToast(R.string.add_manager_arrived_max);
            adapter.resetAddState(position);
        } else {
            presenter.addManager(userId, userName, position);
        }
    }

    @Override
    public void cancelManager(String userId, String userName, int position) {
        presenter.cancelManager(userId, userName, position);
    }

    @Override
    public void onManagerAdded(String managerId, int position) {
        adapter.setManagerAdded(managerId, position);
        ToastUtil.showToast(R.string.add_manager_succeed);
    }

    @Override
    public void onAddFailed(String msg, int position) {
        adapter.resetAddState(position);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onManagerCancelled(String managerId, int position) {
        adapter.setManagerCancelled(managerId, position);
        ToastUtil.showToast(R.string.cancel_manager_succeed);
    }

    @Override
    public void onCancelFailed(String msg, int position) {
        adapter.resetCancelState(position);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onManagerRemoved(int position) {
        adapter.removeManagerAt(position);
    }
}
