/*
 * Runs a user search screen. Text from a search box goes to a presenter, and its callbacks fill a
 * paged list with empty-state and pull-to-refresh handling. Typing searches at once, while
 * submitting hides the keyboard, shows a progress layout and searches 500 ms later. Each typed
 * change is also checked for debug suffixes that open a test menu or a web-address dialog. The
 * keyword field holds the last typed or submitted text, which refresh and load more reuse.
 */
package com.elveza.emlive.user.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.anim.ListItemAnimator;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.SearchViewLayout;
import com.elveza.emlive.home.presenter.impl.UserSearchPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.view.ManagerOperationView;
import com.elveza.emlive.user.view.adapter.UserListAdapter;
import com.elveza.emlive.user.view.activity.InFeedBackActivity;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SearchViewLayout.OnButtonClickListener, ManagerOperationView {
    private static final String TAG = SearchUserFragment.class.getSimpleName();

    private UserSearchPresenter userPresenter;

    private View resultLayout;
    private RecyclerView resultList;
    private SwipeRefreshLayout refreshLayout;
    private UserListAdapter userAdapter;

    private ImageView emptyImage;
    private TextView emptyText;
    private View progressLayout;
    /**
     * Set by onSearchTextChannged and onSearchClick before each search; stays null until then,
     * which onRefresh treats as nothing to refresh.
     */
    private String keyword;
    private ViewGroup searchViewContainer;
    private SearchViewLayout searchView;
    /**
     * Milliseconds to wait before asking the presenter for the next page.
     */
    private int loadMoreDelay = 1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created before the views, so it exists for onDestroy even if view setup
        // throws.
        userPresenter = new UserSearchPresenter(this);
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        bindViews(view);
        setupViews();
        if (savedInstanceState == null) {
            searchView.show(true);
        }
        return view;
    }

    private void bindViews(View view) {
        resultLayout = view.findViewById(R.id.search_result_layout);
        resultList = (RecyclerView) resultLayout.findViewById(R.id.search_result_list);
        refreshLayout = (SwipeRefreshLayout) resultLayout
                .findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = view.findViewById(R.id.progress_layout);
        searchViewContainer = (ViewGroup) view.findViewById(R.id.search_view_layout);
    }

    public void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new ListItemAnimator());

        //隐藏键盘
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        searchView = new SearchViewLayout(getContext(), R.string.search_user_tip);
        searchView.setOnButtonClickListener(this);
        searchViewContainer.addView(searchView);
        setupAdapter();
    }

    private void setupAdapter() {
        userAdapter = new UserListAdapter(getContext(), R.layout.item_user_relationship,
                new ArrayList<UserSimple>());
        userAdapter.setOnLoadMoreListener(this);
        // The page size of 50 matches the short-page check in onSearchResult.
        userAdapter.openLoadMore(50, true);
        userAdapter.setLoadingView(LayoutInflater.from(getActivity())
                .inflate(R.layout.item_footer_loading, (ViewGroup) resultList.getParent(), false));
        // Must run before showEmptyState, since the empty text and image are looked up inside the
        // adapter's empty view.
        setupEmptyView();
        resultList.setAdapter(userAdapter);
    }

    private void setupEmptyView() {
        userAdapter.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.view_empty_base, (ViewGroup) resultList.getParent(), false));
        emptyText = (TextView) userAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) userAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmptyState(String emptyInfo, int emptyImageId) {
        emptyText.setText(emptyInfo);
        emptyImage.setImageResource(emptyImageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void search(String input) {
        // This lower-cased copy is used only for the debug-suffix check; the keyword field is set
        // by the callers.
        String keyword = input.toLowerCase();
        // Empty input clears and hides the list, while non-empty input re-attaches the adapter and
        // starts a first-page search.
        if (input.length() == 0) {
            userAdapter.removeAllFooterView();
            userAdapter.setNewData(new ArrayList<UserSimple>());
            resultList.setVisibility(View.GONE);
        } else {
            userAdapter.addFooterView(null);
            resultList.setAdapter(userAdapter);
            userPresenter.search(input);
        }
        // Runs for every input; handleDebugCommand returns early on empty text.
        handleDebugCommand(keyword);
    }

    @Override
    public void onSearchResult(List<UserSimple> users, String emptyInfo) {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        userAdapter.setKeyword(keyword);
        if (userPresenter.isFirstPage()) {
            // On the first page, rows replace the data and load-more is turned on again. An empty
            // result keeps the list visible so its empty view can show emptyInfo.
            if (users != null && users.size() > 0) {
                resultList.setVisibility(View.VISIBLE);
                hideEmptyState();
                userAdapter.addData(users);
                userAdapter.setNewData(users);
                userAdapter.openLoadMore(50, true);
            } else {
                resultList.setVisibility(View.VISIBLE);
                userAdapter.setNewData(new ArrayList<UserSimple>());
                showEmptyState(emptyInfo, R.drawable.img_content_default);
            }
        } else {
            // On later pages, rows are appended. A page shorter than 50, for example 12 rows or
            // null, also calls addFooterView.
            if (users != null && users.size() > 0) {
                userAdapter.notifyDataChangedAfterLoadMore(users, true);
            }
            if (users == null || users.size() < 50) {
                userAdapter.addFooterView(resultList);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // The list counts as having no user rows when its item count is at most the headers plus
        // footers plus one. For example, 0 headers, 1 footer and a count of 2 shows the no-network
        // empty state.
        if (userAdapter.getEmptyView() != null && userAdapter.getItemCount() <= userAdapter.getHeaderLayoutCount() + 1 + userAdapter.getFooterLayoutCount()) {
            resultList.setVisibility(View.VISIBLE);
            showEmptyState(getString(R.string.no_network_tip), R.drawable.img_signal_default);
        } else {
            // With rows shown, only a failed later page changes the list, through
            // setHeaderView(resultList); a failed first page leaves it as it is.
            if (!userPresenter.isFirstPage()) {
                userAdapter.setHeaderView(resultList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView ran, since userPresenter is created there.
        userPresenter.release();
        if (userAdapter != null) {
            userAdapter.removeAllHeaderView();
        }
    }

    @Override
    public void onRefresh() {
        // Re-runs the last query; with no search yet it stops the spinner, and with an empty query
        // it also shows a toast.
        if (keyword == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (!keyword.isEmpty()) {
            userPresenter.search(keyword);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.show(R.string.search_null_input);
        }
    }

    private void showDebugMenu() {
        // The second label shows the log state as it was when the menu was built.
        CharSequence[] items = new CharSequence[]{
                "进入测试问题反馈",
                "打开/关闭调试日志,当前(" + (LogUtil.isOpenLog() ? "已打开" : "已关闭") + ")"
        };
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the in-app feedback screen; item 1 flips debug logging on or off
                // and shows a toast with the new state.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(getActivity(), InFeedBackActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        if (LogUtil.isOpenLog()) {
                            LogUtil.closeLogAndWrite();
                            ToastUtil.show("调试日志已关闭");
                        } else {
                            LogUtil.openLogAndWrite();
                            ToastUtil.show("调试日志已打开");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        alertDialog.create().show();
    }

    private void showUrlDialog(String url) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // The dialog layout is inflated with no parent, so it takes its layout parameters from the
        // dialog.
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_edit, null);
        alertDialog.setView(linearLayout);
        final EditText editText = (EditText) linearLayout.findViewById(R.id.edit_content);
        // The field starts with a fixed test page address; "是" opens whatever non-empty address is
        // typed, and "否" cancels.
        editText.setText("http://live-demo.example/Public/demo/test.html");
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = editText.getText().toString();
                if (StringUtil.isNotEmpty(url)) {
                    Navigator.openWebPage(getActivity(), url);
                }
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    // 输入特定后缀时打开调试入口
    private void handleDebugCommand(String input) {
        // Null or empty input ends here.
        if (!StringUtil.isNotEmpty(input)) {
            return;
        }
        // The "pppppp" suffix is matched case-insensitively; the six full-width exclamation marks
        // must match exactly.
        if (input.toLowerCase().endsWith("pppppp")) {
            showUrlDialog(input);
        } else if (input.endsWith("！！！！！！")) {
            showDebugMenu();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads the next page for the current keyword after loadMoreDelay ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userPresenter.loadMore(keyword);
            }
        }, loadMoreDelay);
    }

    @Override
    public void onSearchTextChannged(String input) {
        // The field is set before search() so that refresh and load more use this text.
        keyword = input;
        search(input);
    }

    @Override
    public void onCancelClick() {
        getActivity().finish();
    }

    @Override
    public void onSearchClick(final String input) {
        // Stores the text, hides the results and shows progress until onSearchResult or
        // onLoadFailed brings them back.
        keyword = input;
        resultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms the footers are cleared and a first-page search starts with the
                // submitted text.
                userAdapter.removeAllFooterView();
                userPresenter.search(input);
            }
        }, 500);
    }
}
