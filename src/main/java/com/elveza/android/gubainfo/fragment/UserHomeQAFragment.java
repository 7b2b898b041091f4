/*
 * Shows a user's Q&A activity in a pull-to-refresh list with three tabs: all items, questions and
 * answers. Each tab has its own request model with its own ModelCallback, and every callback ends
 * in mergeList, which rebuilds mList from the tab row, the current tab's data and an optional
 * error row, then notifies the wrapping adapter. listType is the shared state that decides which
 * model sendRequest, mergeList and the tab switch use. The views and models are built once in
 * onCreateView, the first load goes through requestAllList, and a RefreshParent, when one is set,
 * is told after each response whether it succeeded.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.adapter.homepage.qa.UserHomeQAAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.AllMyQAListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.MyAnswerListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.MyQuestionListReqModel;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class UserHomeQAFragment extends ParentFragment implements RefreshChild {

    private String userId; // 登录用户id
    private String otherUserId; // 其他用户id

    /**
     * Set the first time lazyLoadData posts its auto refresh, so later visibility changes or a
     * recreated activity never trigger that refresh again.
     */
    private boolean mHasLoadedOnce;
    public static final DataKey<Integer> $TAGBGCOLOR = DataKey.of("$TAGBGCOLOR");  //tag背景色
    public static final DataKey<Integer> $TAGBGCOLORCLOSED = DataKey.of("$TAGBGCOLORCLOSED");   // 关闭tag的背景色
    public static final DataKey<Integer> $TAGTEXTCOLORCLOSED = DataKey.of("$TAGTEXTCOLORCLOSED");   // 关闭tag的文字颜色
    public static final DataKey<Integer> $QUESTIONTAGCOLOR = DataKey.of("$QUESTIONTAGCOLOR");  //提问tag背景色
    public static final DataKey<Context> $CONTEXT = DataKey.of("上下文对象");
    public static final DataKey<String> $OTHERUSERID = DataKey.of("$OTHERUSERID");
    /**
     * Key for the callback the adapter uses to switch tabs; the fragment and adapter share all
     * these keys through the adapter's context map.
     */
    public static final DataKey<requestList> $requestList = DataKey.of("$requestList");

    /**
     * Called with the tab index: 0 selects all items, 1 questions and 2 answers; the
     * implementation in initRecyclerView ignores any other index.
     */
    public interface requestList {
        void request(int position);
    }

    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private UserHomeQAAdapter mAdapter;
    /**
     * Wraps mAdapter to add load-more and footer support; after the first tab request this
     * wrapper, not mAdapter, is the adapter attached to the RecyclerView.
     */
    private PtlWrapperAdapter mWrapperAdapter;

    /**
     * Null until onSetRefreshParent is called, which is why every callback checks it before
     * reporting completion.
     */
    private RefreshParent mUserHomeParent;

    private AllMyQAListReqModel allMyQAListReqModel; //TA的All列表
    private MyQuestionListReqModel myQuestionListReqModel;//TA的提问列表
    private MyAnswerListReqModel myAnswerListReqModel;//TA的回答列表

    // 数据分色控制
    public int tagBgColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_3);
    public int tagBgColorClosed = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);

    public int tagTextColorClosed = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
    public int questionTagColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_1);

    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(1);

    /**
     * Rows shown by the adapter: an optional QALabel first, then the current tab's HotList or
     * QuestionUserV2 items, and at most one QAError; mergeList rebuilds it on each response.
     */
    private List<Object> mList = new ArrayList<>();
    private int listType = 0;//0:all 1:我的提问 2:我的回答

    /**
     * Tab titles passed to QALabel; MeStr is used when UserHomeHelper.isMe reports the profile as
     * the viewer's own, and OtherStr is used otherwise.
     */
    private String[] OtherStr = {"全部", "他的提问", "他的回答"};
    private String[] MeStr = {"全部", "我的提问", "我的回答"};

    private boolean isAddLabel = false;//是否添加了全部 提问 回答三个按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the viewer's id from the account and the profiled user's id from the "uid" argument;
     * with no arguments otherUserId stays null, and the request models are built with whatever
     * these fields hold when initView runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userId = AccountManager.account.getUID();
        Bundle args = getArguments();
        if (args != null) {
            otherUserId = args.getString("uid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once per fragment instance, so models, adapters and
        // listeners survive the view being destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guba_fragment_user_home_qa, container, false);
            initView();
        }
        // A cached view may still be attached to the container from an earlier onCreateView; it
        // must be detached before it is returned, because a view can have only one parent and
        // adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run after onAttach so that userId and otherUserId are set when the models are
     * constructed.
     */
    private void initView() {

        allMyQAListReqModel = new AllMyQAListReqModel(userId, otherUserId, true, allMyQAListCallback);

        myQuestionListReqModel = new MyQuestionListReqModel(userId, otherUserId, true, myQuestionListCallback);

        myAnswerListReqModel = new MyAnswerListReqModel(userId, otherUserId, true, myAnswerListCallback);

        // Each model reports to the callback given in its constructor, and each of those callbacks
        // calls mergeList.
        getReqModelManager().register(allMyQAListReqModel);
        getReqModelManager().register(myQuestionListReqModel);
        getReqModelManager().register(myAnswerListReqModel);

        // The refresh layout is set up before the list because initRecyclerView ends with a
        // request, and its callbacks call emPtrLayout.refreshComplete.
        initEmPtrView();
        initRecyclerView();//初始化recyclerView
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setDrawFirstDivider(false);
        decoration.setDrawLastDivider(false);
        recyclerView.addItemDecoration(decoration);

        // setColor writes into mAdapter's context map, so it can run only once the adapter exists.
        mAdapter = new UserHomeQAAdapter();
        setColor();
        mAdapter.getContextMap().put($CONTEXT, mActivity);
        mAdapter.getContextMap().put($OTHERUSERID, otherUserId);
        // The adapter calls this when a tab is tapped; listType is updated before the request so
        // that mergeList and sendRequest use the new tab's model.
        mAdapter.getContextMap().put($requestList, new requestList() {
            @Override
            public void request(int position) {
                switch (position) {
                    case 0://全部
                        listType = 0;
                        requestAllList();
                        break;
                    case 1://他的提问
                        listType = 1;
                        requestQuestionList();
                        break;
                    case 2://他的回答
                        listType = 2;
                        requestAnswerList();
                        break;
                }
            }
        });
        mAdapter.setData(mList);
        recyclerView.setAdapter(mAdapter);
        // Created before requestAllList, which attaches this wrapper to the RecyclerView and
        // installs its load-more listener; calling the request first would reach a null wrapper.
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        requestAllList();
    }

    private void initEmPtrView() {
        emPtrLayout = rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        // Pulling is disabled here; the handler above still sends the current tab's first-page
        // request whenever the layout starts a refresh.
        emPtrLayout.setRefreshEnabled(false);
    }

    /**
     * Re-requests the first page of the tab chosen by listType, without clearing data or changing
     * the load-more listener; a listType outside 0 to 2 sends nothing.
     */
    private void sendRequest() {
        switch (listType) {
            case 0:
                allMyQAListReqModel.request();
                break;
            case 1:
                myQuestionListReqModel.request();
                break;
            case 2:
                myAnswerListReqModel.request();
                break;
        }
    }

    /**
     * setUserVisibleHint can arrive before the view exists, and lazyLoadData then does nothing, so
     * the load is tried again here once the view is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoadData();
        switch (listType) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    /**
     * Loads at most once, and only when the fragment is visible and its view exists; for example,
     * a hint of true before onCreateView is skipped, and the later call from onActivityCreated
     * then does the load.
     */
    private void lazyLoadData() {
        if (!mHasLoadedOnce && getUserVisibleHint() && getView() != null) {
            // Set before posting so that a second call arriving before the Runnable runs cannot
            // queue another refresh.
            mHasLoadedOnce = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emPtrLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Returns the own-profile prompt only when both ids are non-blank and equal; a blank id on
     * either side gives the prompt meant for another user's profile.
     */
    @NonNull
    private String getEmptyMsg() {
        if (StringUtil.isNotBlank(otherUserId) && StringUtil.isNotBlank(userId) && otherUserId.equals(userId)) {
            return "提问,回答,让因果相遇,让思维碰撞";
        } else {
            return "在提问中@TA,也许有惊喜";
        }
    }

    /**
     * Only this callback sets isAddLabel, on success or on a first-page error, so the tab row
     * appears once the all-items list has answered; nothing here resets the flag, so the other
     * tabs keep the row afterwards.
     */
    private ModelCallback allMyQAListCallback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            String emptyMsg = getEmptyMsg();
            // Error type 0 marks the empty state; mergeList adds the QAError row only when no data
            // item is present.
            mergeList(0, emptyMsg);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean success, boolean hasMore, boolean isLoadMore) {
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            isAddLabel = true;
            mergeList(-1, "");
            // Called after mergeList, which has just enabled loading because no error row exists,
            // so the final state follows hasMore; when hasMore is false the footer shows the
            // end-of-list text instead.
            mWrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                mWrapperAdapter.showFooterMessage("没有更多内容了");
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int errorCode, String msg, boolean isRefresh) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(msg)) {
                msg = "网络可能出问题了";
            }
            // A failed first-page request replaces the list with an error row of type 1, while a
            // failed load-more keeps the loaded rows and shows the message only in the footer.
            if (isRefresh) {
                isAddLabel = true;
                mergeList(1, msg);
            } else {
                mWrapperAdapter.showFooterHint(msg);
            }

            // Reports false on error and true on success or empty data, so the parent can finish
            // its own refresh in every case.
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    /**
     * Follows the same flow as allMyQAListCallback except that it never sets isAddLabel, so the
     * tab row shows here only if the all-items list has already answered.
     */
    private ModelCallback myQuestionListCallback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            String emptyMsg = getEmptyMsg();
            mergeList(0, emptyMsg);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean success, boolean hasMore, boolean isLoadMore) {
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            mergeList(-1, "");
            mWrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                mWrapperAdapter.showFooterMessage("没有更多内容了");
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int errorCode, String msg, boolean isRefresh) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(msg)) {
                msg = "网络可能出问题了";
            }
            if (isRefresh) {
                mergeList(1, msg);
            } else {
                mWrapperAdapter.showFooterHint(msg);
            }

            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    /**
     * Mirrors myQuestionListCallback for the answers tab.
     */
    private ModelCallback myAnswerListCallback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            String emptyMsg = getEmptyMsg();
            mergeList(0, emptyMsg);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean success, boolean hasMore, boolean isLoadMore) {
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            mergeList(-1, "");
            mWrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                mWrapperAdapter.showFooterMessage("没有更多内容了");
            }

            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int errorCode, String msg, boolean isRefresh) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(msg)) {
                msg = "网络可能出问题了";
            }
            if (isRefresh) {
                mergeList(1, msg);
            } else {
                mWrapperAdapter.showFooterHint(msg);
            }

            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    /**
     * 合并数据 列表数据初始化
     */
    private void mergeList(int errType, String msg) {
        // errType -1 means no error row, while 0 and 1 are passed to QAError with msg; the list is
        // rebuilt from scratch each time, so rows from a previous tab disappear.
        mList.clear();
        if (isAddLabel) {
            QALabel qaLabel = new QALabel(UserHomeHelper.isMe(otherUserId) ? MeStr : OtherStr, listType);
            mList.add(qaLabel);
        }

        // Only the selected tab's model adds items; clearList has already emptied the other two
        // models' lists on the last tab switch.
        if (listType == 0 && allMyQAListReqModel.getDataList() != null && allMyQAListReqModel.getDataList().size() > 0) {
            mList.addAll(allMyQAListReqModel.getDataList());
        }

        if (listType == 1 && myQuestionListReqModel.getDataList() != null && myQuestionListReqModel.getDataList().size() > 0) {
            mList.addAll(myQuestionListReqModel.getDataList());
        }

        if (listType == 2 && myAnswerListReqModel.getDataList() != null && myAnswerListReqModel.getDataList().size() > 0) {
            mList.addAll(myAnswerListReqModel.getDataList());
        }

        // Content means a HotList or QuestionUserV2 item, and the QALabel does not count, so a
        // list holding only the label still gets an error row; for example, an empty response on
        // the questions tab with isAddLabel true gives [QALabel, QAError(0, emptyMsg)].
        boolean hasContent = false;
        if (mList != null && mList.size() > 0) {
            for (Object o : mList) {
                if (o instanceof HotList || o instanceof QuestionUserV2) {
                    hasContent = true;
                    break;
                }
            }
            if (errType != -1 && !hasContent) {
                QAError qaError = new QAError(errType, msg);
                mList.add(qaError);
            }
        } else {
            if (errType != -1) {
                QAError qaError = new QAError(errType, msg);
                mList.add(qaError);
            }
        }

        // Load-more is turned off when an error row is shown and on otherwise; if mList ends up
        // empty (no label, no data, errType -1), the wrapper's loading state is left as it was.
        boolean f = false;
        if (mList != null && mList.size() > 0) {
            for (Object o : mList) {
                if (o instanceof QAError) {
                    f = true;
                    break;
                }
            }

            if (f) {
                mWrapperAdapter.setLoading(false);
            } else {
                mWrapperAdapter.setLoading(true);
            }
        }

        // Notifies the wrapper rather than mAdapter, since the wrapper is what the RecyclerView
        // holds after the first request.
        mWrapperAdapter.notifyDataSetChanged();

    }

    /**
     * Switches to the questions tab: all three models' data are cleared, the first page is
     * requested, and the load-more listener is replaced so that it drives only the questions
     * model.
     */
    public void requestQuestionList() {
        clearList();
        myQuestionListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Right after clearList the list is empty, so a load-more before the first page
                // arrives repeats the first-page request instead of asking for the next page.
                if (myQuestionListReqModel.getDataList().size() == 0) {
                    myQuestionListReqModel.request();
                } else {
                    myQuestionListReqModel.requestMore();
                }
            }
        });
        // Reattaching matters on the first call, when the RecyclerView still holds the bare
        // mAdapter set in initRecyclerView.
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps as requestQuestionList for the answers model.
     */
    public void requestAnswerList() {
        clearList();
        myAnswerListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (myAnswerListReqModel.getDataList().size() == 0) {
                    myAnswerListReqModel.request();
                } else {
                    myAnswerListReqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps for the all-items model; it is also the first request, made from
     * initRecyclerView, and it is what puts the wrapper adapter in place.
     */
    public void requestAllList() {
        clearList();
        allMyQAListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (allMyQAListReqModel.getDataList().size() == 0) {
                    allMyQAListReqModel.request();
                } else {
                    allMyQAListReqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Empties every model's data, not just the current tab's, so switching tabs always starts
     * again from the first page.
     */
    public void clearList() {
        clearAllMyList();
        clearMyQuestionList();
        clearMyAnswerList();
    }

    /**
     * The null checks cover calls made before initView has built the models, or when a model has
     * no list yet.
     */
    public void clearAllMyList() {
        if (allMyQAListReqModel != null) {
            List<HotList> dataList = allMyQAListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }

    public void clearMyQuestionList() {
        if (myQuestionListReqModel != null) {
            List<QuestionUserV2> dataList = myQuestionListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }

    public void clearMyAnswerList() {
        if (myAnswerListReqModel != null) {
            List<HotList> dataList = myAnswerListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }

    /**
     * Called by the refresh parent; reloads the current tab's first page, and the callbacks report
     * back through mUserHomeParent.
     */
    @Override
    public void onRefresh() {
        sendRequest();
    }

    /**
     * Stored for the callbacks, which tell this parent when each response has finished.
     */
    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        mUserHomeParent = refreshParent;
    }


    /**
     * Reloads the four tag colors from the current skin and puts them back into the adapter's
     * context map under the matching keys, so rows pick up the active theme's colors when they
     * bind.
     */
    public void setColor() {
        tagBgColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_3);
        tagBgColorClosed = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);
        tagTextColorClosed = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        questionTagColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_1);
        mAdapter.getContextMap().put($TAGBGCOLOR, tagBgColor);
        mAdapter.getContextMap().put($TAGBGCOLORCLOSED, tagBgColorClosed);
        mAdapter.getContextMap().put($TAGTEXTCOLORCLOSED, tagTextColorClosed);
        mAdapter.getContextMap().put($QUESTIONTAGCOLOR, questionTagColor);
    }

    /**
     * After a theme change the divider and tag colors are reloaded, and the wrapper is notified so
     * that visible rows rebind with the new colors.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        decoration.setDividerColor(R.color.em_skin_color_10);
        setColor();
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the refresh parent reach this child as a Fragment.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }
}
