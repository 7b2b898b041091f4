/*
 * Shows a post's reply list, first from the cache and then from pages fetched through a subclass
 * request, and hands the merged list to a view holder that the subclass builds. A refresh resets
 * paging to page 1 and replaces the list, while a load more appends the next page. Each response
 * is applied only if it matches the latest request id. Pinned replies sit at the front of mList,
 * and mDividePosition marks where they end so that later pages and locally added replies land
 * after them. Other components drive the fragment through invoke with typed keys, and it reports
 * back through the listener it receives and through EventBus state posts.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.ui.SortPopWindowForReply;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.event.StateHolder;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public abstract class AbsPostReplyListFragment<V extends AbsPostReplyListViewHolder> extends ParentFragment implements
        PostListWrapper {

    /**
     * The root view is kept across view recreation so the inflated holder and its list state
     * survive.
     */
    private View mRoot;

    protected V mPostReplyListViewHolder;

    protected PostReplyList mPostReplyList;

    private PostListWrapper mCallbackListenerCommon;

    private GubaSessionManager sessionManager;

    /**
     * Taken from the runtime subclass name, so each concrete subclass caches its list under its
     * own key prefix.
     */
    private final String KEY_HEAD = getClass().getSimpleName();

    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";

    /**
     * Counts automatic load-more requests since the last refresh, up to MAX_AUTO_GET_DOWN_COUNT.
     */
    private int mAutoGetDownCount = 0;

    // 换页标识 0为刷新 1为加载更多
    private int mPageChangeFlag = 0;

    // 表示请求页数,默认为1
    private int mPageId = 1; // 默认为1

    protected int PAGECOUNT = 20; // 默认为20,每页条数

    private static final int MAX_AUTO_GET_DOWN_COUNT = 5;

    /**
     * Id of the latest request; onHandleGubaEvent drops any response that carries a different id.
     */
    private int mRequestId;

    // 默认最新发布
    protected int mSort = 1;

    protected ArrayList<PostReplyPoint> mList = new ArrayList<PostReplyPoint>(); // 原始底层数据

    /**
     * mList indices below this value hold pinned replies; the rest are ordinary or locally added
     * ones.
     */
    private int mDividePosition; // 置顶回复与普通回复的分割位置

    /**
     * When true, pull-up does not load more pages, and handerReplyList replaces paging with a
     * view-all footer once the reply count exceeds 3.
     */
    protected boolean isFromRPfDetail = false;

    /**
     * Stops the view-all footer from being added more than once to the same list view.
     */
    private boolean hasAddedNewFooterView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Builds the holder only on the first call; later calls reuse it and its root.
        if (mRoot == null) {
            mPostReplyListViewHolder = createPostReplyListView(inflater, container);
            mRoot = mPostReplyListViewHolder.getRootView();
        }
        // A reused root may still be attached to its previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }

        // A new session manager is created for each view creation, and onDestroyView closes it.
        sessionManager = new GubaSessionManager(mActivity);

        return mRoot;
    }

    protected abstract V createPostReplyListView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewHolder();
    }

    protected void initViewHolder() {
        // 上拉监听
        mPostReplyListViewHolder.setOnLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMoreBegin() {
                // In detail mode paging is off, so pull-up events are ignored.
                if (!isFromRPfDetail)
                    doGetDown();
            }
        });

        // 按键使用弹出
        mPostReplyListViewHolder.setOnSortClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortPop(v, true);
            }
        });

        // 点击事件处理
        mPostReplyListViewHolder
                .setOnViewClickListener(new ItemCommentViewHolder.OnItemViewClickListener() {

                    @Override
                    public void onClick(ItemCommentViewHolder.ViewClickType evtType, View target,
                                        int position, boolean isChecked) {
                        onItemViewClicked(evtType, target, position, isChecked);
                    }
                });

        // 重试
        mPostReplyListViewHolder.setOnRetryClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doRefresh();
            }
        });

        // 发评论
        mPostReplyListViewHolder.setOnReplyClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                onReplyClicked(v);
            }
        });
    }

    /**
     * The default reply action only forwards voidEvent4 to the registered listener; subclasses can
     * override it.
     */
    protected void onReplyClicked(View v) {
        if (mCallbackListenerCommon != null) {
            mCallbackListenerCommon.invoke(DataKeys.voidEvent4, null);
        }
    }

    /**
     * Returns true when this class handled the click, which happens only for LL_SORT; overrides
     * can handle more types and fall back to this.
     */
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType evtType, View target,
            int position, boolean isChecked) {
        switch (evtType) {
            case LL_SORT:
                showSortPop(target, false);
                return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until this point so that sessionManager, created in onCreateView, already
        // exists.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the database session opened in onCreateView.
        if (sessionManager != null)
            sessionManager.close(sessionManager.getGubaDao());
    }

    /**
     * When a cached list with ordinary replies exists, it is shown at once; a network refresh
     * always follows and replaces it.
     */
    private void loadData() {

        mPostReplyList = sessionManager
                .select(getKey(KEY_REPLY_LIST), PostReplyList.class);

        if (mPostReplyList != null && mPostReplyList.getRe() != null) {
            mList.clear();
            if (mPostReplyList.getPoint_re() != null) {
                mDividePosition = mPostReplyList.getPoint_re().size(); // 置顶回复数
                mList.addAll(mPostReplyList.getPoint_re()); // 置顶回复
            } else {
                mDividePosition = 0;
            }
            mList.addAll(mPostReplyList.getRe()); // 普通回复
            handerReplyList();
            doRefresh();
        } else {
            doRefresh();
        }
    }

    public void refresh() {
        mPostReplyListViewHolder.resetSelection();
        doRefresh();
    }

    /**
     * Paging is reset before the request, so the request asks for page 1 and its response is
     * treated as a replacement; EventBus, the listener and the holder are notified afterwards.
     */
    private void doRefresh() {

        mAutoGetDownCount = 0;
        mPageId = 1;
        mPageChangeFlag = 0;
        sendCommentList();
        postOnRefresh();
        if (mCallbackListenerCommon != null) {
            mCallbackListenerCommon.invoke(DataKeys.voidEvent2, null);
        }
        mPostReplyListViewHolder.doRefreshViewUpdate();
    }

    /**
     * Advances the page and marks the request as a load more, so completedReply appends instead of
     * clearing.
     */
    private void doGetDown() {
        mPageId++;
        mPageChangeFlag = 1;
        sendCommentList();
    }

    private void sendCommentList() {
        // Storing the returned id makes any earlier in-flight request stale.
        mRequestId = getRequest(mPageId, PAGECOUNT);
    }

    protected abstract int getRequest(int pageId, int pageCount);

    /**
     * 切换排序方式
     *
     * @param sort
     */
    private void changeSort(int sort, boolean isFromTab) {
        // Choosing the order that is already active does nothing, so no refresh is issued.
        if (mSort == sort) {
            return;
        }

        mPostReplyListViewHolder.setSelectionForSort(isFromTab);

        mSort = sort;

        doRefresh();
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask postData) {
        // Stale responses are ignored here, for example one for the old sort order that arrives
        // after changeSort.
        if (postData.requestId != mRequestId) {
            return;
        }
        int type = postData.type;
        boolean success = postData.success;

        // This runs for both success and failure, but it acts only on refreshes.
        mainCompleted();
        if (success) {
            mPostReplyList = PostReplyList.parseData((String) postData.data);
            completedReply(mPostReplyList);
            handerReplyList();

            // Count events are posted only for refreshes.
            if (mPageChangeFlag == 0) {
                postCountEvent(type);
            }
        } else {
            netError();
        }
    }

    /**
     * Rolls the page back so the next load more asks again for the page that failed. For example,
     * if page 3 fails, mPageId returns to 2 and the next doGetDown requests page 3 again.
     */
    protected void netError() {
        // 翻页请求失败，回插页码，以备重新请求取前页数据
        if (mPageId > 1) {
            mPageId--;
        }
        mPostReplyListViewHolder.replyDataNetError(mPageChangeFlag == 0);
    }

    protected void postCountEvent(int type) {
    }
    /**
     * 请求完成后的评论处理<br/>
     * 子类可覆写此方法拦截评论请求完成后事件
     */
    protected void mainCompleted() {
        // Load-more completions send nothing, and nothing is sent until a listener has been
        // registered through objectEvent.
        if (mCallbackListenerCommon != null && mPageChangeFlag == 0) {
            postRefreshCompleted();
            mCallbackListenerCommon.invoke(DataKeys.voidEvent3, null);
        }
    }

    /**
     * On a refresh, clears mList, caches the response and rebuilds the list as pinned, then fake,
     * then ordinary replies. On a load more, appends only fake and ordinary replies, so pinned
     * ones are not repeated and mDividePosition keeps its value.
     */
    protected void completedReply(PostReplyList postDetailList) {
        if (mPageChangeFlag == 0) {
            mList.clear();
            // 存到数据库里
            sessionManager.insert(getKey(KEY_REPLY_LIST), postDetailList,
                    7);
            if (postDetailList.getPoint_re() != null && mPageChangeFlag == 0) {
                mDividePosition = postDetailList.getPoint_re().size();
                mList.addAll(postDetailList.getPoint_re());
            } else {
                mDividePosition = 0;
            }
            if (postDetailList.getFake_re() != null) {
                mList.addAll(postDetailList.getFake_re());
            }
            if (postDetailList.getRe() != null) {
                mList.addAll(postDetailList.getRe());
            }
        } else {
            if (postDetailList.getFake_re() != null) {
                mList.addAll(postDetailList.getFake_re());
            }
            if (postDetailList.getRe() != null) {
                mList.addAll(postDetailList.getRe());
            }
        }
    }

    /**
     * Pushes mList to the holder, then decides how paging continues. In detail mode with more than
     * 3 replies, load more is disabled and a view-all footer is added; otherwise a short list
     * triggers automatic next-page loads.
     */
    protected void handerReplyList() {
        mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList,
                mPageChangeFlag == 0);
        // 回复数超过3条时关闭加载更多，并添加查看全部的底部视图
        if (isFromRPfDetail) {
            // If any of these checks holds, meaning there are no replies or the count is 3 or
            // less, the empty branch falls through to the auto-load logic below.
            if (mPostReplyList == null
                    || mPostReplyList.getRe() == null
                    || mPostReplyList.getRe().size() <= 0
                    || (Integer.valueOf(mPostReplyList.getCount()) <= 3)) {
            } else {
                // 关闭加载更多
                mPostReplyListViewHolder.mPtrLayout.setAutoLoadMoreEnabled(false);
                mPostReplyListViewHolder.mPtrLayout.setLoadMoreEnabled(false);
                if (!hasAddedNewFooterView) {
                    ConstraintLayout footerView = (ConstraintLayout) getLayoutInflater().
                            inflate(R.layout.layout_view_all_reply, mPostReplyListViewHolder.mListView, false);
                    footerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onViewAllClick();
                        }
                    });
                    mPostReplyListViewHolder.mListView.addFooterView(footerView);
                    hasAddedNewFooterView = true;
                }
                // Returns early so that no automatic page load starts while paging is off.
                return;
            }
        }

        // 列表总数小于20时自动加载下一页，最多自动加载MAX_AUTO_GET_DOWN_COUNT次
        if (mPostReplyList != null && mPostReplyList.getRe() != null
                && mPostReplyList.getRe().size() > 0 && mList.size() < 20
                && mAutoGetDownCount < MAX_AUTO_GET_DOWN_COUNT) {
            // For example, if page 1 brings 8 replies, mList holds 8, which is under 20, so page 2
            // is requested. This repeats until mList reaches 20, a page returns no replies, or
            // five automatic loads have run since the last refresh.
            mAutoGetDownCount++;
            doGetDown();
        }
    }

    /**
     * Hook for a tap on the view-all footer; it does nothing here.
     */
    protected void onViewAllClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is offered as a locally added reply; addFakeData ignores it unless
        // it carries a PostReplyPoint under REPLY_DATA.
        addFakeData(data);
    }

    /**
     * 子类可覆写此方法拦截添加数据
     * @return true表示已添加
     */
    public boolean addFakeData(Intent data) {
        if (data == null) return false;
        if (!canAddFakeData()) return false;
        Serializable obj = data.getSerializableExtra("REPLY_DATA");
        if (!(obj instanceof PostReplyPoint)) {
            return false;
        }
        // With mSort -1 the reply is appended only while fewer than 20 non-pinned items are
        // loaded. With mSort 1 it is inserted right after the pinned replies. In every other case
        // nothing is inserted, but the holder is still updated and the method returns true.
        PostReplyPoint replyPoint = (PostReplyPoint) obj;

        // 虚构数据
        if (mSort == -1 && mList.size() - mDividePosition < 20) {
            mList.add(replyPoint);
        } else if (mSort == 1) {
            if (mList.size() > 0) {
                PostReplyPoint frontPr = mList.get(0);
                // If the first item is pinned, the reply goes one slot past the divide position,
                // capped at the list size; for example, with mDividePosition 2 in a list of 10 it
                // is inserted at index 3.
                if (frontPr != null && frontPr.getReply_is_top()) {
                    mList.add(Math.min(mDividePosition + 1, mList.size()), replyPoint);
                } else {
                    mList.add(mDividePosition, replyPoint);
                }
            } else {
                mList.add(mDividePosition, replyPoint);
            }
        }
        // With no response yet, an empty PostReplyList is created so the holder receives a full
        // data set; otherwise a change notification is enough.
        if (mPostReplyList == null) {
            mPostReplyList = new PostReplyList();
            mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList,
                    mPageChangeFlag == 0);
        } else {
            // 通知vh刷新列表
            mPostReplyListViewHolder.notifyReplyDataSetChanged();
        }
        postOnFakeAdd();

        return true;
    }

    /**
     * 子类可覆写此控制是否允许添加假数据
     */
    protected boolean canAddFakeData() {
        return true;
    }

    public void setCountData(String commentCount, String forwardCount) {
        setCommentCount(commentCount);
        setForwardCount(forwardCount);
    }

    public void setCommentCount(String strCommentCount) {
        V vh = mPostReplyListViewHolder;
        if (vh == null) return;
        vh.setTxtComment(strCommentCount);
    }

    public void setForwardCount(String strForwardCount) {
        V vh = mPostReplyListViewHolder;
        if (vh == null) return;
        vh.setTxtForward(strForwardCount);
    }

    protected void postOnFakeAdd() {
    }

    protected void postOnRefresh() {
        // Posted at the start of each refresh; postRefreshCompleted posts state 3 when a refresh
        // response arrives.
        StateHolder sh = new StateHolder(2);
        EventBus.getDefault().post(sh);
    }

    protected void postRefreshCompleted() {
        StateHolder sh = new StateHolder(3);
        EventBus.getDefault().post(sh);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <I, O> O invoke(TypedKey<I, O> type, I input) {
        // Keys are compared by identity. objectEvent registers the callback listener, voidEvent
        // refreshes, pairEvent sets the comment and forward counts, fragmentEvent returns this
        // fragment, and intentResultEvent returns whether a reply was added.
        if (type == DataKeys.objectEvent) {
            mCallbackListenerCommon = DataKeys.objectEvent.castInput(input);
        } else if (type == DataKeys.voidEvent) {
            this.refresh();
        } else if (type == DataKeys.pairEvent) {
            DataKeys.StringPair pair = DataKeys.pairEvent.castInput(input);
            this.setCountData(pair.name, pair.value);
        } else if (type == DataKeys.fragmentEvent) {
            return type.castOutput(this);
        } else if (type == DataKeys.intentResultEvent) {
            boolean result = this.addFakeData(DataKeys.intentResultEvent.castInput(input));
            return type.castOutput(result);
        } else if (type == DataKeys.voidEvent4) {
            Object obj = DataKeys.objectEvent.castInput(input);
            return type.castOutput(obj);
        }

        // 其余事件返回null
        return null;
    }

    /**
     * A new popup is built on each tap. Each option closes it, updates the sort label and calls
     * changeSort, which refreshes only if the order actually changes.
     */
    private void showSortPop(final View view, final boolean isFromTab) {
        final SortPopWindowForReply sortPopWindow = new SortPopWindowForReply(getActivity());

        sortPopWindow.setReplyOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sortPopWindow.dismiss();
                mPostReplyListViewHolder.onSetSortText(view, "\u6700\u65e9\u53d1\u5e03");
                changeSort(-1, isFromTab);
            }
        });
        sortPopWindow.setPostOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sortPopWindow.dismiss();
                mPostReplyListViewHolder.onSetSortText(view, "\u6700\u65b0\u53d1\u5e03");
                changeSort(1, isFromTab);
            }
        });

        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPostReplyListViewHolder.onSetSortArrow(view, true);
            }
        });

        // The arrow is flipped while the popup is open, and the dismiss listener restores it.
        mPostReplyListViewHolder.onSetSortArrow(view, false);

        // The second argument is true for any sort value other than -1.
        sortPopWindow.show(view, mSort != -1);
    }

    protected String getKey(String head) {
        return null;
    }
}
