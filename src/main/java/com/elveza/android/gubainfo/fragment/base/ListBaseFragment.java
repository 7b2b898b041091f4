package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.ListRefreshResult;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;
import com.elveza.connect.EMCallback;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base for the URL-driven guba lists. A subclass names the page URL (getOnRefreshUrl, and
 * getOnGetDownUrl for a cursor-based next page); this base posts it through GubaApi and hands the
 * raw reply back as a GubaNetworkTask (a GubaEvent) whose requestId is mRequest's. The subclass
 * parses it on its own subscriber, merges it and then calls handTip, or sends exceptionHandler /
 * dataErrorHandler on failure. mPageChangeFlag is 0 for a refresh and 1 for load-more.
 */
public abstract class ListBaseFragment extends HttpListenerFragment {

    public enum ErrorType {
        NORMAL, NET_ERROR, DATA_ERROR, NOT_LOGIN
    }

    /**
     * 每页条数
     */
    protected static final int PAGE_SIZE = 20;

    protected final String KEY_HEAD = getClass().getSimpleName();

    protected LayoutInflater inflater;
    protected View mRoot;
    protected EMPtrLayout mPtrLayout;
    protected GListView mListView;
    protected ErrorLayout mViewError;
    private View mTopBtn;

    protected OnMoreDataLoadListener mListener;
    protected EMRequest mRequest;
    protected int mFirstRequestId = -1;
    protected int mRefreshId;
    protected int mPageChangeFlag = 0;
    protected int mPageIndex = 1;
    protected String mLastGetId;
    protected boolean mRefreshPopEnable;
    protected boolean isNotPassedHandlerListView;
    protected boolean mHasLoadedOnce;

    private boolean isResultAnimationComplete = true;

    public void setRefreshPopEnable(boolean enable) {
        mRefreshPopEnable = enable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_list_base, container, false);
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mRoot.findViewById(R.id.listview);
        mViewError = (ErrorLayout) mRoot.findViewById(R.id.view_error);
        mTopBtn = mRoot.findViewById(R.id.btn_list_top);

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        if (!isViewErrorInCenter()) {
            mViewError.setNotInCenter();
        }
        // Tapping the error view asks for login first when the list needs it, else refreshes.
        mViewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mustLogin() && !isLogin()) {
                    openLoginDialog(new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            if (isLogin()) {
                                refresh();
                            }
                        }
                    });
                    return;
                }
                mViewError.setVisibility(View.GONE);
                refresh();
            }
        });
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewError.setVisibility(View.GONE);
                refresh();
            }
        });
        // The top button shows once the list is scrolled past its first page.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                showTopBtn(firstVisibleItem > PAGE_SIZE / 2 ? View.VISIBLE : View.GONE);
            }
        });
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * The first load (cache, then a refresh) runs once, when the list is shown and canRefreshAuto
     * allows it; subclasses that return false start their own load.
     */
    private void lazyLoad() {
        if (mHasLoadedOnce || mPtrLayout == null || !getUserVisibleHint() || !canRefreshAuto()) {
            return;
        }
        mHasLoadedOnce = true;
        loadData();
        mPtrLayout.initList();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        onCustomResume();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        onCustomPause();
    }

    public void onCustomResume() {
    }

    public void onCustomPause() {
    }

    /**
     * The replies of send() are posted on greenrobot's EventBus 3, where the subclasses' @Subscribe
     * handlers receive them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    // ---- what a list gives ----

    /**
     * URL of page p with ps items, e.g. "/read/Article/Post/ArticleList.aspx?ps=20&p=1".
     */
    public abstract String getOnRefreshUrl(int ps, int p);

    /**
     * URL of the next page after lastId, or null to page by number through getOnRefreshUrl.
     */
    public abstract String getOnGetDownUrl(int ps, int p, String lastId);

    protected abstract void loadData();

    protected abstract void initListView();

    protected abstract boolean isListEmpty();

    protected abstract boolean lastRequestHasData();

    protected boolean mustLogin() {
        return true;
    }

    public boolean canRefreshAuto() {
        return true;
    }

    protected boolean canPassHandlerListView() {
        return true;
    }

    protected boolean canViewErrorShow() {
        return true;
    }

    protected boolean isViewErrorInCenter() {
        return true;
    }

    protected boolean mustShowTheEndTip() {
        return true;
    }

    /**
     * True for the lists served by the new core service; both go through GubaApi's prefix.
     */
    protected boolean isNewCoreService() {
        return false;
    }

    public int getListType() {
        return 0;
    }

    public int getStyleType() {
        return 0;
    }

    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    protected String getKey(String flag) {
        return flag;
    }

    public String getErrorTxtText() {
        return getStrResoure(R.string.guba_list_no_data);
    }

    public String getErrorBtnText() {
        return getStrResoure(R.string.guba_info_internet_error_retry);
    }

    protected View getTopBtn() {
        return mTopBtn;
    }

    protected void showTopBtn(int visibility) {
        getTopBtn().setVisibility(visibility);
    }

    // ---- requests ----

    /**
     * Pull-to-refresh path: back to the top, then the header animation starts doRefresh.
     */
    public void refresh() {
        if (mListView != null) {
            mListView.setSelection(0);
            mPtrLayout.autoRefresh();
        }
    }

    public void doRefresh() {
        if (mustLogin() && !isLogin()) {
            if (mPtrLayout != null) {
                mPtrLayout.refreshComplete(false);
            }
            handTip(ErrorType.NOT_LOGIN);
            return;
        }
        mPageChangeFlag = 0;
        mPageIndex = 1;
        mRequest = send(getOnRefreshUrl(PAGE_SIZE, mPageIndex));
        mFirstRequestId = mRequest.requestId;
        mRefreshId = mFirstRequestId;
    }

    public void doGetDown() {
        mPageChangeFlag = 1;
        mPageIndex++;
        String url = getOnGetDownUrl(PAGE_SIZE, mPageIndex, mLastGetId);
        if (url == null) {
            url = getOnRefreshUrl(PAGE_SIZE, mPageIndex);
        }
        mRequest = send(url);
    }

    /**
     * Posts the URL's path with its query as the form; the raw reply comes back on EventBus.
     */
    private EMRequest send(String url) {
        if (mRequest != null) {
            mRequest.cancel();
        }
        final EMRequest request = new EMRequest();
        Map<String, Object> params = ReqPackage.getParams(url);
        String endUrl = ReqPackage.getEndUrl(url);
        request.bindTarget(GubaApi.postToHeadUrl(endUrl == null ? url : endUrl,
                params == null ? new HashMap<String, Object>() : params, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                GubaNetworkTask task = new GubaNetworkTask();
                task.id(request.requestId).success().code(0).msg("").data(response.body());
                EventBus.getDefault().post(task);
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                GubaNetworkTask task = new GubaNetworkTask();
                task.id(request.requestId).code(-10000001).msg("数据请求失败!");
                EventBus.getDefault().post(task);
            }
        }));
        return request;
    }

    /**
     * The request failed: the pending state ends, a load-more page is asked again next time, and
     * the listener hears -1.
     */
    protected Handler exceptionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onRequestFailed(ErrorType.NET_ERROR);
        }
    };

    /**
     * The server answered with an error rc or no usable data.
     */
    protected Handler dataErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onRequestFailed(ErrorType.DATA_ERROR);
        }
    };

    private void onRequestFailed(ErrorType type) {
        if (getActivity() == null || mPtrLayout == null) {
            return;
        }
        if (mPageChangeFlag == 0) {
            mPtrLayout.refreshComplete(false);
        } else {
            mPageIndex--;
            mPtrLayout.loadMoreFailed(getErrorBtnText(), false);
        }
        handTip(type);
        if (mListener != null) {
            mListener.onMoreDataLoadComplete(-1);
        }
    }

    /**
     * Shows the error view for an empty list, and ends load-more once a page comes back empty.
     */
    protected void handTip(ErrorType type) {
        if (mViewError == null || mPtrLayout == null) {
            return;
        }
        if (type == ErrorType.NORMAL && mPageChangeFlag != 0 && !lastRequestHasData()) {
            if (mustShowTheEndTip()) {
                mPtrLayout.showNoMoreFooter(getStrResoure(R.string.ptr_recycler_no_more));
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }
        }
        if (!isListEmpty() || !canViewErrorShow()) {
            mViewError.setVisibility(View.GONE);
            return;
        }
        switch (type) {
            case NET_ERROR:
                mViewError.showNetError();
                break;
            case NOT_LOGIN:
                mViewError.showNoData(getStrResoure(R.string.guba_list_need_login), getErrorBtnText());
                break;
            default:
                mPtrLayout.setLoadMoreEnabled(false);
                mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                break;
        }
    }

    /**
     * Shows the refresh result on top of the list for 2 s; a call while one shows is dropped.
     */
    protected void showListRefreshPopResult(CharSequence result) {
        if (!isResultAnimationComplete || mActivity == null || !(mRoot instanceof ViewGroup)) {
            return;
        }
        isResultAnimationComplete = false;
        final ListRefreshResult llResult = new ListRefreshResult(mActivity, result);
        ((ViewGroup) mRoot).addView(llResult, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) mRoot).removeView(llResult);
                isResultAnimationComplete = true;
            }
        }, 2000);
    }
}
