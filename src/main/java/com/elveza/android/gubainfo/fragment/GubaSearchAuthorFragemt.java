/*
 * Searches users by a text and lists them 20 per page through a pull-to-refresh layout. The
 * refresh handler resets to page 1 and the load-more handler advances the page; both send a
 * request and record in mPageChangeFlag which kind is outstanding. onHandleGubaEvent keeps only
 * the response to the latest request and routes it to handleContent, handleDataError or
 * handleException. Each of these uses the flag to replace or append rows, close the matching
 * indicator, and roll the page back on failure. With empty search text nothing loads
 * automatically. Scrolling or tapping an empty area hides the soft keyboard.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.SearchUserAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.request.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.util.ArrayList;

public class GubaSearchAuthorFragemt extends ParentFragment {
    private ArrayList<SearchUser> mList;
    private SearchUserAdapter mAdapter;
    /**
     * Page number starting at 1, set by the refresh handler.
     */
    private int mPageId;
    private String mSearchText;
    private GListView mListView;
    private View mView;
    /**
     * Id of the most recent request; each send replaces it, and events carrying any other id are
     * dropped.
     */
    private int mReqId;
    private EMPtrLayout mPtrLayout;
    private ErrorLayout mViewError;
    private SearchUserList searchUserList;
    private int mPageChangeFlag = 0;//分页刷新标志，为1则是分页

    /**
     * Page size. A page shorter than this means there are no more pages.
     */
    private final int PAGECOUNT = 20;

    public GubaSearchAuthorFragemt() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("text")) {
            mSearchText = bundle.getString("text");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the view is recreated. It is detached from its
        // old parent first, because Android refuses to add a view that already has a parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_gubainfo_search_author, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without search text the list stays hidden and no request is made; onCustomResumed makes
        // it visible again.
        if (canRefreshAuto()) {
            mPtrLayout.initList();
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (mListView != null) {
            // On pause, whichever indicator is pending is released: the refresh header, or
            // load-more being re-enabled.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }
        }
    }

    private void initView() {
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        mViewError = (ErrorLayout) mView.findViewById(R.id.view_error);

        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewError.setVisibility(View.GONE);
                refresh();
            }
        });

        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Flag 0 makes handleContent replace the rows with page 1.
                mPageChangeFlag = 0;
                mPageId = 1;
                send();
            }
        });

        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                // The page is advanced before sending; both failure handlers decrement it again.
                mPageId++;
                mPageChangeFlag = 1;
                send();
            }
        });

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mListView.setAdapter(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows are subtracted from the position. The size check skips positions
                // past the data, such as a footer.
                int index = position - mListView.getHeaderViewsCount();
                if (index < mList.size()) {
                    StartActivityUtils.startUserHome(mActivity, mList.get(index).getUser_id());
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                hindSoftInput();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mListView.setOnClickNoDateAreaListener(new GListView.OnClickNoDateAreaListener() {
            @Override
            public void onClickNoDateArea() {
                hindSoftInput();
            }
        });
    }

    private void send() {
        mReqId = GubaRequestManager.getInstance().searchUser(PAGECOUNT, mPageId, mSearchText).requestId;
    }

    private void refresh() {
        if (mListView != null) {
            // Jumps to the first row before restarting the list through initList.
            mListView.setSelection(0);
            mPtrLayout.initList();
        }
    }

    @Override
    public void onHandleGubaEvent(GubaEvent event) {
        if (mReqId != event.requestId) {
            return;
        }
        int reqType = event.type;
        boolean success = event.success;
        switch (reqType) {
            // Only type 62 is handled. Non-string data or a parse failure is treated like a
            // network failure. An rc of "1" means success; any other rc is a data error that shows
            // the server message.
            case 62://搜索用户
                if (success) {//成功
                    if (event.data instanceof String) {
                        searchUserList = SearchUserList.parseData((String) event.data);
                        if (searchUserList == null) {
                            handleException();
                        } else if ("1".equals(searchUserList.getRc())) {
                            handleContent();
                        } else {
                            handleDataError();
                        }
                    } else {
                        handleException();
                    }
                } else {//网络异常
                    handleException();
                }
                break;
        }
    }

    private String getErrorBtnText() {
        return getStrResoure(R.string.guba_info_internet_error_retry);
    }

    private String getErrorTxtText() {
        // Shows the server's message when a response was parsed, otherwise a local data-error
        // string.
        return searchUserList != null ? searchUserList.getMe() : getStrResoure(R.string.ac_follow_to_follow_data_error);
    }

    private void handleContent() {
        if (mListView != null) {
            // A refresh, or a first result, starts a new list; load-more appends to the existing
            // one.
            if (mList == null || mPageChangeFlag == 0) {
                mList = new ArrayList<>();
            }
            if (searchUserList.getRe() != null) {
                mList.addAll(searchUserList.getRe());
            }
            // Load-more stays enabled only after a full page. For example, 20 rows allows another
            // page, while 13 rows stops paging.
            if (searchUserList.getRe() == null || searchUserList.getRe().size() < PAGECOUNT) {
                mPtrLayout.setLoadMoreEnabled(false);
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }
            // A refresh attaches a new adapter; load-more only notifies the existing one.
            if (mAdapter != null && mPageChangeFlag != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new SearchUserAdapter(mList, mActivity);
                mListView.setAdapter(mAdapter);
            }
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(searchUserList.getRe() != null && searchUserList.getRe().size() >= PAGECOUNT);
            }

            // An empty result shows the no-data view with the message and a retry button.
            if (mList != null && mList.size() > 0) {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            } else {
                if (mViewError != null) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            }
        }
    }

    private void handleException() {
        if (mListView != null) {
            // A failed refresh closes the header as failed. A failed load-more undoes the page
            // increment, so the next attempt asks for the same page: page 3 fails, mPageId returns
            // to 2, and the next load-more requests 3 again.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete(false);
            } else {
                mPageId--;
                mPtrLayout.setLoadMoreEnabled(true);
            }
        }
        // The error view appears only when no rows are shown; rows that are already loaded stay
        // visible.
        if (mList == null || mList.size() <= 0) {
            if (mViewError != null) {
                mViewError.showNetError();
            }
        }
    }

    private void handleDataError() {
        // Uses the same indicator handling and page rollback as handleException, but shows the
        // no-data message instead of the network error.
        if (mPageChangeFlag == 0) {
            mPtrLayout.refreshComplete(false);
        } else {
            mPageId--;
            mPtrLayout.setLoadMoreEnabled(true);
        }
        if (mList == null || mList.size() <= 0) {
            if (mViewError != null) {
                mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
            }
        } else {
            if (mViewError != null) {
                mViewError.setVisibility(View.GONE);
            }
        }
    }

    private boolean canRefreshAuto() {
        return !TextUtils.isEmpty(mSearchText);
    }

    /**
     * 通知该 {@link GubaSearchAuthorFragemt} 刷新数据
     */
    public void doRefreshForSearchParams(String searchText) {
        // Unlike search, this restarts even when the text is empty, because refresh does not check
        // canRefreshAuto.
        mSearchText = searchText;
        refresh();
    }

    /**
     * 按新的搜索词进行搜索
     */
    public void search(String searchText) {
        mSearchText = searchText;
        // Starts only when the view exists and the text is non-empty; otherwise it just stores the
        // text for later.
        if (mListView != null && canRefreshAuto()) {
            mPtrLayout.initList();
        }
    }

    public void hindSoftInput() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the fragment has a view and the input method
            // manager reports it is active.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
