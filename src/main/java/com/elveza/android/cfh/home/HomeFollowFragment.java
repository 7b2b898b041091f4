/*
 * Shows the home follow feed in a RecyclerView whose rows all come from dataList: the followList
 * header at index 0, any extra items after it, the translated follow items, then one trailing
 * marker string. A refresh through refreshFollowData, or the first view setup, fills followItems
 * and sends their ids to batchPostRequest, whose callback attaches comments and rebuilds the list.
 * Scrolling near the end pages through followListRequest, whose items pass through the same reply
 * request with loadingMore set and are appended. Quote jobs fill prices for rows around the
 * visible window, and two local broadcasts insert new posts or remove deleted replies.
 */
package com.elveza.android.cfh.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.adapter.listener.OnItemMoreClickListener;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.home.adapter.FollowItemViewFactory;
import com.elveza.android.cfh.home.callback.HomeFollowCallback;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.cfh.follow.BatchReplyLoader;
import com.elveza.android.cfh.follow.HomeFollowLoader;
import com.elveza.android.cfh.ui.WrapContentLinearLayoutManager;
import com.elveza.android.cfh.util.PostTranslator;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.util.QuoteJobs;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHRecommendBean;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.cfh.bean.HqDataBean;
import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReply;
import com.elveza.service.guba.bean.BatchPostReplyInfo;
import com.elveza.service.guba.bean.GbFollowList;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Acts both as the HomeFollowCallback that receives the initial feed state and as the RefreshChild
 * that reports completion to a RefreshParent.
 */
public class HomeFollowFragment extends ContentBaseFragment implements HomeFollowCallback, RefreshChild {

    private View rootView;

    /**
     * Set through onSetRefreshParent and may stay null, so every use checks it first.
     */
    private RefreshParent refreshParent;
    private RecyclerView recyclerView;
    /**
     * Floating tip shown by showTipMessage; it is GONE whenever no tip is on screen, which is the
     * condition that lets a new tip appear.
     */
    private TextView tipView;

    private FollowItemViewFactory feedAdapter;

    private WrapContentLinearLayoutManager layoutManager;

    /**
     * The two quote jobs are replaced on each requestVisibleQuotes call and cancelled whenever
     * scrolling starts, on pause, on refresh and on destroy.
     */
    private Job indexQuoteJob;
    private Job stockQuoteJob;

    /**
     * Header row; whatever this holds is what initViews and each refresh rebuild put at dataList
     * index 0, even when it is still null.
     */
    private GbFollowList followList;

    /**
     * Backing list handed to feedAdapter; positions used in notify calls, followPosition and the
     * broadcast handlers all index into this list.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * Page counter: initViews and refreshFollowData set it to 1, each load-more trigger increments
     * it before tracking, and a failed page request decrements it again.
     */
    private int pageNum;
    /**
     * New-item count from onPageChanged, shown once on the first resume; newItemCount is the count
     * passed to each later refresh.
     */
    private int pendingNewCount;
    private int newItemCount;

    /**
     * refreshing marks a rebuild from refreshFollowData and loadingMore marks an append from a
     * paged request; the reply callbacks branch on them.
     */
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * Items for the first page; loadMoreItems holds only the latest page until the reply callback
     * merges it into this list.
     */
    private List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> followItems = new ArrayList<>();
    private List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> loadMoreItems = new ArrayList<>();
    private HomeFollowLoader followListRequest;
    /**
     * requesting blocks a second page request while one is running, noMoreData stops paging,
     * hasLoaded limits the first tip to one resume, keepTopSpacing keeps the top offset on row 0.
     */
    private boolean noMoreData, requesting, hasLoaded, keepTopSpacing;
    /**
     * Comma-separated ids last sent to batchPostRequest; handleBatchReply splits it again to look
     * up each reply list.
     */
    private String postIds;
    private GubaFollowRequest followActionRequest;
    private BatchReplyLoader batchPostRequest;
    /**
     * followState holds the follow flag the request was sent with and is flipped only on a
     * successful result; followPosition is the dataList index of the tapped row.
     */
    private boolean followState;
    private int followPosition;
    /**
     * hasExtraItems says a rebuild should copy extraItems after the header; extraInserted says a
     * rebuild has already placed the header so later extra items go in at index 1.
     */
    private List<Object> extraItems;
    private boolean hasExtraItems = false;
    private boolean extraInserted = false;

    /**
     * Receives the batch replies for whichever item set is current and turns it into rows; the
     * same two branches, append or rebuild, run on success and on error, the error path just skips
     * the comments.
     */
    private RequestCallback<BatchPostReplyInfo> batchReplyCallback = new RequestCallback<BatchPostReplyInfo>() {
        @Override
        public void onSuccess(BatchPostReplyInfo data) {
            handleBatchReply(data);
        }

        @Override
        public void onError(int rc, String msg) {

            // Drops the trailing marker first so the page rows land before the new marker rather
            // than after the old one.
            if (!dataList.isEmpty() && "loadingMore".equals(dataList.get(dataList.size() - 1))) {
                dataList.remove(dataList.size() - 1);
            }

            requesting = false;
            if (loadingMore) {
                loadingMore = false;
                String errorMsg = "数据加载失败";
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    errorMsg = "网络丢失了,请检查网络设置";
                }
                showTipMessage(errorMsg);
                // On error the page is still shown, only without comments; paging stays open so
                // the user can scroll for the next page.
                filterDuplicateItems(loadMoreItems);
                List<Object> followItemDataList = PostTranslator.followToItemDataList(loadMoreItems);
                followItems.addAll(loadMoreItems);
                dataList.addAll(followItemDataList);
                dataList.add("loadingMore");
                noMoreData = false;
                feedAdapter.setData(dataList);

                // Same position rule as the success path: with 12 entries after the append and 4
                // loaded rows, rows 7 to 10 are notified.
                int loadedNum = followItemDataList.size();
                if (dataList.size() > 0) {
                    feedAdapter.notifyItemRangeInserted(dataList.size() - 1 - loadedNum, loadedNum);
                }
            } else {
                List<Object> followItemDataList = PostTranslator.followToItemDataList(followItems);
                // A refresh clears all rows and rebuilds from the header, and marks extraInserted
                // so later setExtraItems calls insert directly.
                if (refreshing) {
                    feedAdapter.notifyItemRangeRemoved(0, dataList.size());
                    dataList.clear();
                    dataList.add(followList);
                    extraInserted = true;
                    if (hasExtraItems) {
                        dataList.addAll(extraItems);
                    }
                }
                refreshing = false;
                dataList.addAll(followItemDataList);

                // Five or fewer translated rows count as the last page: 5 rows get the noMore
                // marker and no paging, 6 rows get the loadingMore marker.
                if (followItemDataList == null || followItemDataList.size() <= 5) {
                    noMoreData = true;
                    dataList.add("noMore");
                } else {
                    dataList.add("loadingMore");
                }
                feedAdapter.setData(dataList);
                // The adapter is attached only on the first result, so the list stays empty until
                // the first reply request ends either way.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(feedAdapter);
                } else {
                    feedAdapter.notifyDataSetChanged();
                }
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(HomeFollowFragment.this, true);
                }
                // Touches were blocked by refreshFollowData; this lets them pass again once the
                // rows are in place.
                restoreTouchListener();
            }
        }

        // Ids are looked up in the reply map in their full form, then shortened before being
        // matched to follow items: "0|123" becomes "123", and any other id longer than two
        // characters loses its first three, so "12|456" becomes "456".
        private void handleBatchReply(BatchPostReplyInfo batchPostReply) {
            if (!TextUtils.isEmpty(postIds)) {
                String[] split = postIds.split(",");
                LinkedHashMap<String, BatchPostRelyList> map = batchPostReply.re;
                for (String id : split) {
                    BatchPostRelyList batchPostRelyList = map.get(id);
                    // Ids of two characters or fewer get no comments attached.
                    if (id.length() > 2) {
                        if (id.startsWith("0|")) {
                            id = id.substring(2);
                        } else {
                            id = id.substring(3);
                        }

                        // loadingMore decides which item list receives the comments, so it has to
                        // still hold the value from the request that produced this reply.
                        if (loadingMore) {
                            PostTranslator.attachCommentToFollow(id, batchPostRelyList, loadMoreItems);
                        } else {
                            PostTranslator.attachCommentToFollow(id, batchPostRelyList, followItems);
                        }
                    }
                }
            }
            requesting = false;
            if (loadingMore) {
                loadingMore = false;
                if (!dataList.isEmpty() && "loadingMore".equals(dataList.get(dataList.size() - 1))) {
                    dataList.remove(dataList.size() - 1);
                }
                // Page rows whose post already appears among the extra items are removed before
                // they are translated into rows.
                filterDuplicateItems(loadMoreItems);
                List<Object> followItemDataList = PostTranslator.followToItemDataList(loadMoreItems);
                followItems.addAll(loadMoreItems);
                dataList.addAll(followItemDataList);
                dataList.add("loadingMore");
                noMoreData = false;
                feedAdapter.setData(dataList);

                // The loaded rows are notified as inserted just before the trailing marker. For
                // example, with 20 entries after the append and 6 loaded items, positions 13 to 18.
                int loadedNum = followItemDataList.size();
                if (dataList.size() > 0) {
                    feedAdapter.notifyItemRangeInserted(dataList.size() - 1 - loadedNum, loadedNum);
                }
            } else {
                // The refreshing flag is read here and again after the adapter update; it is only
                // cleared in the second check, so both steps see the refresh.
                if (refreshing) {
                    feedAdapter.notifyItemRangeRemoved(0, dataList.size());
                    dataList.clear();
                    dataList.add(followList);
                    extraInserted = true;
                    if (hasExtraItems) {
                        dataList.addAll(extraItems);
                    }
                }
                // The first page is filtered against extra items here; on the error path this step
                // is skipped.
                filterDuplicateItems(followItems);
                List<Object> followItemDataList = PostTranslator.followToItemDataList(followItems);
                dataList.addAll(followItemDataList);

                if (followItemDataList == null || followItemDataList.size() <= 5) {
                    noMoreData = true;
                    dataList.add("noMore");
                } else {
                    noMoreData = false;
                    dataList.add("loadingMore");
                }
                feedAdapter.setData(dataList);
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(feedAdapter);
                } else {
                    feedAdapter.notifyDataSetChanged();
                }
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(HomeFollowFragment.this, true);
                }
                // After a refresh the list scrolls to the top, the new-item tip is shown and
                // touches are released; the first load reaches none of this.
                if (refreshing) {
                    refreshing = false;
                    onRefresh();
                    showTipMessage(buildNewCountTip(newItemCount));
                    restoreTouchListener();
                }
                // Quotes are requested right after the rows change so visible prices fill in
                // without waiting for a scroll.
                requestVisibleQuotes();
            }
        }

    };

    /**
     * Installed after a refresh to replace the listener that consumed every touch; returning false
     * leaves the touch to the RecyclerView.
     */
    View.OnTouchListener passThroughTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //返回false 事件会继续传播
            return false;
        }
    };

    /**
     * Handles a paged request: an empty page closes paging, a non-empty page is passed on to the
     * reply request and appended when the replies arrive.
     */
    private RequestCallback<HomeFollowBean> homeFollowCallback = new RequestCallback<HomeFollowBean>() {
        @Override
        public void onSuccess(HomeFollowBean data) {
            handleHomeFollow(data);
        }

        private void handleHomeFollow(HomeFollowBean data) {
            // The returned condition is stored and read back by loadMore as the query of the next
            // page.
            NewsApiImpl.getInstance().setCurrentUserId(data.data.condition);
            List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> items = data.data.items;

            if (items == null || items.isEmpty()) {
                requesting = false;
                loadingMore = false;
                noMoreData = true;

                // With no rows at all the adapter gets a separate list holding only the space
                // marker; dataList itself stays empty.
                if (dataList == null || dataList.isEmpty()) {
                    List<Object> list = new ArrayList<>();
                    list.add("space");
                    feedAdapter.setData(list);
                } else {
                    // Replaces the trailing loadingMore marker with noMore so the end of the feed
                    // is shown.
                    if ("loadingMore".equals(dataList.get(dataList.size() - 1))) {
                        dataList.remove(dataList.size() - 1);
                    }
                    dataList.add("noMore");
                    feedAdapter.setData(dataList);
                }

                if (dataList.size() > 0) {
                    feedAdapter.notifyDataSetChanged();
                }

            } else {
                // requesting stays true here; it is cleared only when the reply request ends, so
                // paging cannot start again between the two requests.
                loadMoreItems = items;
                postIds = PostTranslator.buildFollowIdList(loadMoreItems);
                batchPostRequest.setPostId(postIds);
                batchPostRequest.request();
                // Set after the request is sent; the reply handler reads it to append
                // loadMoreItems instead of rebuilding.
                loadingMore = true;
            }
        }

        @Override
        public void onError(int rc, String msg) {
            // Undoes the increment made when the page was triggered, so the next attempt tracks
            // the same page number.
            pageNum--;
            requesting = false;
            loadingMore = false;
            String errorMsg = "数据加载失败";
            if (!NetworkUtil.isConnectedWithAppContext()) {
                errorMsg = "网络丢失了,请检查网络设置";
            }
            showTipMessage(errorMsg);
        }
    };

    /**
     * Triggers paging near the end of the list and ties quote loading to the scroll state.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // Fires only while scrolling down and within five rows of the end: with 30 rows, a
            // last visible position of 25 or more starts a page.
            if (lastVisibleItemPosition >= totalItemCount - 5 && dy > 0) {
                if (!noMoreData && !requesting) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The page number is incremented here, before the request, and reported with
                    // the tracking event.
                    params.put("pageNum", ++pageNum);
                    params.put("LocModuleKey", "gz");
                    Tracking.trackViewSimple(HomeFollowFragment.this.recyclerView, "homepage.list.pagedown", params,
                            "click", false);
                    loadMore();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //当滚动垂直滚动到顶部的时候，需要将刷新的操作交给父层来控制滚动
                Fragment parentFragment = getParentFragment();
                // When the list stops at its top, the parent wrapper's pull-to-refresh is turned
                // on; anywhere else it is turned off.
                if (parentFragment != null && parentFragment instanceof HomeFollowWrapperFragment) {
                    HomeFollowWrapperFragment followWrapperFragment = (HomeFollowWrapperFragment)parentFragment;
                    followWrapperFragment.ptrLayout.setEnabled(!recyclerView.canScrollVertically(-1));
                }
                requestVisibleQuotes();
            } else {
                // Quote jobs stop while the list moves and are restarted for the new window once
                // it is idle.
                cancelStockQuoteJob();
                cancelIndexQuoteJob();
            }
        }
    };

    /**
     * Inserts a newly published post right under the header row; the post type decides which bean
     * it becomes, checked as news, then DouGu, then normal post, with every other type treated as
     * a vote post.
     */
    private BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article == null || CollectionUtils.isEmpty(dataList) || feedAdapter == null) {
                return;
            }
            // Scrolls to the top first so the inserted row at index 1 is visible.
            recyclerView.scrollToPosition(0);
            int sizeBefore = dataList.size();
            if (PostTranslator.isNewsPost(article)) {
                GubaArticleBean gubaArticleBean = PostTranslator.toArticleBean(article);
                if (gubaArticleBean != null) {
                    dataList.add(1, gubaArticleBean);
                }
            } else if (PostTranslator.isDouGuPost(article)) {
                TypeDouGu typeDouGu = PostTranslator.toTypeDouGu(article);
                if (typeDouGu != null) {
                    dataList.add(1, typeDouGu);
                }
            } else if (PostTranslator.isNormalPost(article)) {
                GubaPostBean gubaPostBean = PostTranslator.toPostBean(article);
                if (gubaPostBean != null) {
                    dataList.add(1, gubaPostBean);
                }
            } else {
                GubaVotePostBean gubaVotePostBean = PostTranslator.toVotePostBean(article);
                if (gubaVotePostBean != null) {
                    dataList.add(1, gubaVotePostBean);
                }
            }
            // Notifies only when a conversion produced a bean; a null conversion leaves the list
            // and adapter untouched.
            if (dataList.size() > sizeBefore) {
                feedAdapter.notifyItemInserted(1);
            }
        }
    };

    /**
     * Removes a deleted reply from the first row whose reply list matches the post id and lowers
     * that row's comment count by one.
     */
    private BroadcastReceiver deleteReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String postId = intent.getStringExtra("postId");
            String replyId = intent.getStringExtra("replyId");
            if (CollectionUtils.isEmpty(dataList) || TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                return;
            }

            Object originObjData = null;
            BatchPostRelyList batchPostRelyList = null;
            for (Object object : dataList) {
                if (object instanceof GubaBase) {
                    GubaBase base = (GubaBase)object;
                    // GubaBase, CFHItemDataBean and CFHQaAnswerBean rows match through
                    // findMatchingReplyList on their comment object.
                    batchPostRelyList = findMatchingReplyList(postId, base.commentObj);
                    if (batchPostRelyList != null) {
                        originObjData = object;
                        break;
                    }
                } else if (object instanceof CFHItemDataBean) {
                    CFHItemDataBean hqDataBean = (CFHItemDataBean)object;
                    batchPostRelyList = findMatchingReplyList(postId, hqDataBean.commentObj);
                    if (batchPostRelyList != null) {
                        originObjData = object;
                        break;
                    }
                } else if (object instanceof CFHRecommendBean) {
                    CFHRecommendBean recommendBean = (CFHRecommendBean)object;
                    CFHRecommendBean.CFHRecommendItemBean data = recommendBean.data;
                    // Recommend rows keep their comments as a JSON string, so the reply list is
                    // parsed and matched on postId alone.
                    if (data != null && !TextUtils.isEmpty(data.commentObj)) {
                        BatchPostRelyList relyList = JsonUtil2.fromJson(data.commentObj, BatchPostRelyList.class);
                        if (relyList != null && TextUtils.equals(postId, relyList.postId)) {
                            batchPostRelyList = relyList;
                            originObjData = object;
                            break;
                        }
                    }
                } else if (object instanceof CFHQaAnswerBean) {
                    CFHQaAnswerBean answerBean = (CFHQaAnswerBean)object;
                    batchPostRelyList = findMatchingReplyList(postId, answerBean.commentObj);
                    if (batchPostRelyList != null) {
                        originObjData = object;
                        break;
                    }
                }
            }
            // Nothing changes when no row matches or the matched list has no replies.
            if (batchPostRelyList == null || CollectionUtils.isEmpty(batchPostRelyList.batchPostReplyList)) {
                return;
            }
            BatchPostReply reply = null;
            for (BatchPostReply batchPostReply : batchPostRelyList.batchPostReplyList) {
                // Reply ids are numbers in the bean, so each is compared in its string form with
                // the id from the intent.
                if (TextUtils.equals(replyId, String.valueOf(batchPostReply.replyId))) {
                    reply = batchPostReply;
                    break;
                }
            }

            if (reply != null) {
                batchPostRelyList.batchPostReplyList.remove(reply);

                // The count is adjusted on the row found above, using the same type that located
                // the reply list.
                if (originObjData instanceof GubaBase) {
                    GubaBase base = (GubaBase)originObjData;
                    base.commentCount--;
                } else if (originObjData instanceof CFHItemDataBean) {
                    CFHItemDataBean hqDataBean = (CFHItemDataBean)originObjData;
                    hqDataBean.commentCount--;
                } else if (originObjData instanceof CFHQaAnswerBean) {
                    CFHQaAnswerBean answerBean = (CFHQaAnswerBean)originObjData;
                    answerBean.commentCount--;
                } else if (originObjData instanceof CFHRecommendBean) {
                    CFHRecommendBean recommendBean = (CFHRecommendBean)originObjData;
                    CFHRecommendBean.CFHRecommendItemBean data = recommendBean.data;
                    if (data != null) {
                        data.commentCount--;
                    }
                }
                // The whole list is redrawn because the changed row's position is not tracked
                // here.
                feedAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Handed to the real-name flow as its event listener; it does nothing.
     */
    private BindPhoneHelper.SelfEventListener selfEventListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {

        }
    };

    /**
     * Gate for actions that need an account: a logged-in user enters the real-name flow and gets
     * the negation of its result, anyone else is sent to the login page and gets false.
     */
    private RealNameAuthListener loginCheckListener = new RealNameAuthListener() {
        @Override
        public boolean checkRealNameAuth() {
            if (BaseActivity.isLogin()) {
                boolean realNameSuccess =  BindPhoneHelper.startRealNameFlow(getActivity(),
                        GubaConfig.isBindPhoneTipType.get(),
                        AppConfigManager.getInstance().getReportPhone(),
                        selfEventListener);
                return !realNameSuccess;
            }
            Router.newBuilder("account", "login").navigate(getActivity());
            return false;
        }
    };


    /**
     * Stores the tapped recommend row and its current follow flag, then sends the follow request
     * with that flag.
     */
    private OnFollowListener<CFHRecommendBean> followClickListener = new OnFollowListener<CFHRecommendBean>() {
        @Override
        public void onFollow(CFHRecommendBean recommendBean, int position) {
            handleFollow(recommendBean, position);
        }

        public void handleFollow(CFHRecommendBean recommendBean, int position) {
            followState = recommendBean.data.isFollow;
            followPosition = position;
            followActionRequest.setParams(recommendBean.data.uid, followState);
            followActionRequest.request();
        }
    };

    /**
     * Shows the server message in every case; only a result code of 1 flips the stored flag and
     * updates the row.
     */
    private RequestCallback<SimpleResponse> followResultCallback = new RequestCallback<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse data) {
            handleFollowResult(data);
        }

        @Override
        public void onError(int rc, String msg) {
            EMToast.fastShow(msg);
        }

        private void handleFollowResult(SimpleResponse data) {
            if (data.rc == 1) {
                followState = !followState;
                refreshFollowState();
            }
            EMToast.fastShow(data.me);
        }
    };

    /**
     * Creates the three request objects and registers them with the request manager, then
     * registers the two local receivers that onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init data
        followListRequest = new HomeFollowLoader(homeFollowCallback);
        getReqModelManager().add(followListRequest);

        followActionRequest = new GubaFollowRequest(followResultCallback);
        getReqModelManager().add(followActionRequest);

        //post取出的列表添加评论
        batchPostRequest = new BatchReplyLoader(batchReplyCallback);
        getReqModelManager().add(batchPostRequest);

        //注册广播
        IntentFilter intentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        LocalBroadcastUtil.registerReceiver(getContext(), articleReceiver, intentFilter);

        IntentFilter deleteReplyFilter = new IntentFilter("DELETE_REPLY");
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyReceiver, deleteReplyFilter);
    }


    /**
     * Keeps the first row's top spacing while the parent reports loading.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        keepTopSpacing = isLoading;
    }

    @Override
    public void onGubaListLoaded(GbFollowList data) {
        // Only stored; the header reaches dataList at the next initViews or refresh rebuild.
        followList = data;
    }

    @Override
    public void onPageChanged(int newCount) {
        pendingNewCount = newCount;
    }

    @Override
    public void onHomeFollowLoaded(List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> items) {
        // The list is kept by reference rather than copied, so the clear and addAll in
        // refreshFollowData act on the list passed in here.
        followItems = items;
    }

    /**
     * The new-item tip is shown on the first resume only; every resume redraws the rows and
     * reloads visible quotes.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (!hasLoaded) {
            hasLoaded = true;
            showTipMessage(buildNewCountTip(pendingNewCount));
        }

        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }

        requestVisibleQuotes();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        cancelStockQuoteJob();
        cancelIndexQuoteJob();
    }

    /**
     * Jobs are cancelled and both receivers registered in onCreate are removed together.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelStockQuoteJob();
        cancelIndexQuoteJob();

        LocalBroadcastUtil.unregisterReceiver(getContext(), articleReceiver);
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyReceiver);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the first reply
        // request run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_follow, container, false);
            initViews();
        }

        // A reused view may still be attached to the previous container; Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    /**
     * Builds the list, its spacing and the adapter's shared context, then starts the first reply
     * request for the items already received.
     */
    private void initViews() {
        tipView = (TextView) rootView.findViewById(R.id.message_tip);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_3);
        setRoundedBackground(tipView, color, color, 0, 30);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(scrollListener);

        // Every row except position 0 gets a 10dp top offset; row 0 gets it too while
        // keepTopSpacing is true.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (keepTopSpacing || parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = ScreenUtils.dpToPx(10.0F);
                }
            }
        });

        feedAdapter = new FollowItemViewFactory();
        // The header goes in first so later inserts at index 1 land right below it.
        dataList.add(followList);
        // The adapter finds listeners, the activity and this fragment through its context map
        // under these keys.
        feedAdapter.getContextMap().put(ListenerKeys.realNameAuthKey, loginCheckListener);
        feedAdapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        feedAdapter.getContextMap().put(ListenerKeys.fragmentKey, this);
        feedAdapter.getContextMap().put(ListenerKeys.itemClickKey, followClickListener);
        feedAdapter.getContextMap()
                .put(ListenerKeys.itemMoreClickKey, new OnItemMoreClickListener() {
                    @Override
                    public void onMoreClicked() {
                        Router.newBuilder("guba", "myFollowing")
                                .withParam("uid", AccountManager.AccountInfo2.getUID())
                                .withParam("type", Integer.valueOf(1))
                                .navigateForResult(getFragment(), 291);
                    }
                });

        //初始化页面不点击刷新，为防止postIds为空，所以获取一次
        pageNum++;
        // Runs with refreshing and loadingMore both false, so the reply callback appends these
        // items after the header without clearing the list.
        postIds = PostTranslator.buildFollowIdList(followItems);
        batchPostRequest.setPostId(postIds);
        batchPostRequest.request();
    }


    /**
     * Posted to the UI thread so the swap happens after the rows set in the same pass.
     */
    private void restoreTouchListener() {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setOnTouchListener(passThroughTouchListener);
            }
        });
    }

    /**
     * A blank stored condition is sent as an empty string; the boolean passed with it is false for
     * every page request made here.
     */
    private void loadMore() {
        String currentUserId = NewsApiImpl.getInstance().getCurrentUserId();
        if (StringUtil.isBlank(currentUserId)) {
            currentUserId = "";
        }
        requesting = true;
        followListRequest.setQuery(currentUserId, false);
        followListRequest.request();
    }

    /**
     * Posted so the scroll happens after pending adapter updates rather than before them.
     */
    @Override
    public void onRefresh() {
        if (recyclerView != null) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Duplicates are removed from the given list in place. If a rebuild has already placed the
     * header, the items go in at index 1 at once; otherwise they are stored and copied in by the
     * next rebuild. An empty or null list leaves hasExtraItems unchanged but still replaces the
     * stored items.
     */
    public void setExtraItems(List<Object> extraItems) {
        if (!CollectionUtils.isEmpty(extraItems)) {
            removeDuplicateItems(extraItems);
            hasExtraItems = true;
            if (extraInserted && !dataList.isEmpty()) {
                dataList.addAll(1, extraItems);
                feedAdapter.notifyDataSetChanged();
            }
        }
        this.extraItems = extraItems;
    }

    /**
     * Keeps the first item for each postId across all four post types together, in order; any
     * element of another type is dropped from the list.
     */
    private void removeDuplicateItems(List<Object> list) {
        if (!CollectionUtils.isEmpty(list)) {
            LinkedHashSet<Object> arrayList = new LinkedHashSet<>();
            Set<String> postIdSet = new LinkedHashSet<>();
            for (int index = 0; index < list.size(); index++) {
                Object item = list.get(index);
                if (item instanceof GubaArticleBean) {
                    GubaArticleBean extraItem = (GubaArticleBean) item;
                    if (postIdSet.add(extraItem.postId)) {
                        arrayList.add(item);
                    }
                } else if (item instanceof GubaVotePostBean) {
                    GubaVotePostBean extraItem = (GubaVotePostBean) item;
                    if (postIdSet.add(extraItem.postId)) {
                        arrayList.add(item);
                    }
                } else if (item instanceof GubaPostBean) {
                    GubaPostBean extraItem = (GubaPostBean) item;
                    if (postIdSet.add(extraItem.postId)) {
                        arrayList.add(item);
                    }
                } else if (item instanceof TypeDouGu) {
                    TypeDouGu extraItem = (TypeDouGu) item;
                    if (postIdSet.add(extraItem.postId)) {
                        arrayList.add(item);
                    }
                }
            }
            list.clear();
            list.addAll(arrayList);
        }
    }

    /**
     * Starts a full refresh: state is reset, the new items are kept, and the reply request is sent
     * with refreshing set. The callback then rebuilds all rows. It needs the view created, since
     * it touches recyclerView.
     */
    public void refreshFollowData(GbFollowList followList, List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> followItems,
                                  int newCount) {
        // Clearing both flags makes extra items wait for the rebuild instead of being inserted
        // into the old rows.
        extraInserted = false;
        hasExtraItems = false;

        pageNum = 1;
        this.followItems.clear();
        // A null header keeps the previous one.
        if (followList != null) {
            this.followList = followList;
        }
        this.followItems.addAll(followItems);
        this.newItemCount = newCount;
        refreshing = true;
        loadingMore = false;
        requesting = true;
        postIds = PostTranslator.buildFollowIdList(this.followItems);
        batchPostRequest.setPostId(postIds);
        batchPostRequest.request();
        // Block touches until the refreshed list is shown
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancelStockQuoteJob();
        cancelIndexQuoteJob();
    }

    /**
     * Returns the reply list only when obj is one with at least one reply and its postId, code or
     * qId equals the given id; otherwise null.
     */
    private BatchPostRelyList findMatchingReplyList(String postId, Object obj) {
        if (obj instanceof BatchPostRelyList) {
            BatchPostRelyList targetRelyList = (BatchPostRelyList)obj;
            if (CollectionUtils.isEmpty(targetRelyList.batchPostReplyList)) {
                return null;
            }
            if (TextUtils.equals(postId, targetRelyList.postId)
                    || TextUtils.equals(postId, targetRelyList.code)
                    || TextUtils.equals(postId, targetRelyList.qId)) {
                return targetRelyList;
            }
        }
        return null;
    }


    /**
     * Removes repeated follow items by their own equality, then drops those whose post matches an
     * extra item of the same type by postId. With no extra items or an empty list it returns at
     * once, so the first step is skipped too.
     */
    private void filterDuplicateItems(List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> list) {
        if (CollectionUtils.isEmpty(extraItems) || CollectionUtils.isEmpty(list)) {
            return;
        }

        // Extra items are deduplicated first so the comparisons below see each post once.
        removeDuplicateItems(extraItems);

        Set<HomeFollowBean.HomeFollowDataBean.HomeFollowList> set = new LinkedHashSet<>();
        List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> resultList = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            HomeFollowBean.HomeFollowDataBean.HomeFollowList homeFollowList = list.get(i);
            if (set.add(homeFollowList)) {
                resultList.add(homeFollowList);
            }
        }
        list.clear();

        for (HomeFollowBean.HomeFollowDataBean.HomeFollowList homeFollowList : resultList) {
            Object itemData = homeFollowList.itemData;
            if (itemData instanceof GubaPostBean) {
                if (!isDuplicatePost((GubaPostBean) itemData)) {
                    list.add(homeFollowList);
                }
            } else if (itemData instanceof GubaVotePostBean) {
                if (!isDuplicateVotePost((GubaVotePostBean) itemData)) {
                    list.add(homeFollowList);
                }
            } else if (itemData instanceof GubaArticleBean) {
                if (!isDuplicateArticle((GubaArticleBean) itemData)) {
                    list.add(homeFollowList);
                }
            } else if (itemData instanceof TypeDouGu) {
                if (!isDuplicateDouGu((TypeDouGu) itemData)) {
                    list.add(homeFollowList);
                }
            } else {
                // Item types without a post id are always kept.
                list.add(homeFollowList);
            }
        }

    }


    /**
     * The four isDuplicate methods scan the extra items linearly and compare postId only within
     * the same bean type, with TextUtils.equals so two null ids also match.
     */
    private boolean isDuplicatePost(GubaPostBean postItem) {
        for (Object item : extraItems) {
            if (item instanceof GubaPostBean) {
                GubaPostBean extraItem = (GubaPostBean) item;
                if (TextUtils.equals(extraItem.postId, postItem.postId)) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isDuplicateVotePost(GubaVotePostBean votePostItem) {
        for (Object item : extraItems) {
            if (item instanceof GubaVotePostBean) {
                GubaVotePostBean extraItem = (GubaVotePostBean) item;
                if (TextUtils.equals(extraItem.postId, votePostItem.postId)) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isDuplicateArticle(GubaArticleBean articleItem) {
        for (Object item : extraItems) {
            if (item instanceof GubaArticleBean) {
                GubaArticleBean extraItem = (GubaArticleBean) item;
                if (TextUtils.equals(extraItem.postId, articleItem.postId)) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isDuplicateDouGu(TypeDouGu dougushi) {
        for (Object item : extraItems) {
            if (item instanceof TypeDouGu) {
                TypeDouGu extraItem = (TypeDouGu) item;
                if (TextUtils.equals(extraItem.postId, dougushi.postId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        // The parent is notified through onRefreshCompleted after each rebuild.
        this.refreshParent = refreshParent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by the more-click navigation; only a successful return
        // asks the parent wrapper to refresh.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            if (getParentFragment() instanceof HomeFollowWrapperFragment) {
                HomeFollowWrapperFragment followWrapperFragment = (HomeFollowWrapperFragment)getParentFragment();
                followWrapperFragment.onChildRefresh(true);
            }
        }
    }

    /**
     * A tip is shown only when none is visible, so a message arriving during the 1500ms display
     * plus the 300ms fade-out is dropped.
     */
    public void showTipMessage(String string) {
        if (tipView.getVisibility() == View.GONE) {
            fadeInTip(string);
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOutTip();
                }
            }, 1500);
        }
    }


    /**
     * Runs 300ms, fading alpha from 1 to 0 while moving from 30dp back to 0; the view is set GONE
     * at the end, which re-enables showTipMessage.
     */
    private void fadeOutTip() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final int margin = ScreenUtils.dpToPx(30.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                tipView.setAlpha(1f - progress);
                tipView.setTranslationY(margin - progress * margin);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipView.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }


    /**
     * Makes the tip visible, then over 300ms with deceleration fades it in and slides it 30dp down
     * from its layout position.
     */
    private void fadeInTip(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final int margin = ScreenUtils.dpToPx(30.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                tipView.setAlpha(progress);
                tipView.setTranslationY(progress * margin);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    /**
     * Only the corner radius is converted from dp to pixels; the stroke width goes to setStroke as
     * given, and the calls here pass 0.
     */
    public void setRoundedBackground(View view, int strokeColor, int bgColor, int strokeDp, int cornerRadiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx((float) cornerRadiusDp));
        drawable.setStroke(strokeDp, strokeColor);
        drawable.setColor(bgColor);
        view.setBackgroundDrawable(drawable);
    }


    /**
     * Zero gives the no-new-messages text; counts of 99 and above show as 99+, so 150 reads 99+
     * and 12 reads 12.
     */
    private String buildNewCountTip(int newItemCount) {
        if (newItemCount == 0) {
            return "没有更多消息,等会再刷新吧";
        } else {
            String count = newItemCount >= 99 ? "99+" : String.valueOf(newItemCount);
            return String.format("已更新%s条消息", count);
        }
    }


    /**
     * Reads the row at the stored position and updates it only if it is a recommend row; any other
     * row there is left as is.
     */
    private void refreshFollowState() {
        Object item = dataList.get(followPosition);
        if (item instanceof CFHRecommendBean) {
            CFHRecommendBean recommendBean = (CFHRecommendBean) item;
            recommendBean.data.isFollow = followState;
            feedAdapter.setData(dataList);
            feedAdapter.notifyItemChanged(followPosition);
        }
    }

    /**
     * The tip background is rebuilt with the new skin's color, since the drawable holds a fixed
     * color.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_3);
        setRoundedBackground(tipView, color, color, 0, 30);
    }

    /**
     * Collects codes from rows five before the first visible row to five after the last, splits
     * them by code form into two lists, and starts one job per non-empty list; both jobs report to
     * onQuotesLoaded.
     */
    public void requestVisibleQuotes() {
        if (recyclerView == null || CollectionUtils.isEmpty(dataList)) {
            return;
        }

        cancelStockQuoteJob();
        cancelIndexQuoteJob();

        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // 预加载5个元素
        int preloadFrom = preloadStart(firstItemPosition);
        int preloadTo = computeVisibleEnd(dataList, lastItemPosition);

        List<String> stockCodeList = new ArrayList<>();
        List<String> indexCodeList = new ArrayList<>();
        // The window is clamped to the list: first visible 3 and last 10 in a 12-row list scans
        // rows 0 to 11.
        for (int i = preloadFrom; i < preloadTo; i++) {
            Object object = dataList.get(i);
            if (object instanceof CFHItemDataBean) {
                CFHItemDataBean hqDataBean = (CFHItemDataBean) object;
                if (!StringUtil.isBlank(hqDataBean.getSecurityCode())) {
                    addQuoteCode(stockCodeList, indexCodeList, toMarketCode(hqDataBean.getMarket(), hqDataBean.getSecurityCode()));
                }
            } else if (object instanceof CFHRecommendBean) {
                CFHRecommendBean.CFHRecommendItemBean hqDataBean = ((CFHRecommendBean) object).data;
                if (!StringUtil.isBlank(hqDataBean.getSecurityCode())) {
                    addQuoteCode(stockCodeList, indexCodeList, toMarketCode(hqDataBean.getMarket(), hqDataBean.getSecurityCode()));
                }
            } else if (object instanceof TypeDouGu) {
                TypeDouGu hqDataBean = (TypeDouGu) object;
                if (!StringUtil.isBlank(hqDataBean.getSecurityCode())) {
                    addQuoteCode(stockCodeList, indexCodeList, toMarketCode(hqDataBean.getMarket(), hqDataBean.getSecurityCode()));
                }
            }
        }
        if (indexCodeList.size() > 0) {
            requestIndexQuotes(indexCodeList);
            // requestIndexQuotes assigns indexQuoteJob before this start call, and the size check
            // above guarantees it ran.
            indexQuoteJob.start();
        }
        if (stockCodeList.size() > 0) {
            requestStockQuotes(stockCodeList);
            stockQuoteJob.start();
        }
    }

    private String toMarketCode(int position, String securityCode) {
        return StockMarketUtil.buildCodeWithMarket(position, securityCode);
    }

    /**
     * Codes with a separator go to the index list and all others to the stock list; blank codes
     * and repeats are skipped.
     */
    private void addQuoteCode(List<String> stockCodeList, List<String> indexCodeList, String code) {
        if (StringUtil.isBlank(code)) {
            return;
        }
        if (StockMarketUtil.hasSeparator(code)) {
            if (!indexCodeList.contains(code)) {
                indexCodeList.add(code);
            }
        } else {
            if (!stockCodeList.contains(code)) {
                stockCodeList.add(code);
            }
        }
    }


    /**
     * Returns the end index, exclusive: last visible 10 gives 15, no visible row gives 15, and
     * either is capped at the list size.
     */
    private int computeVisibleEnd(List<Object> dataList, int lastVisibleItemPosition) {
        int preLoadCount = 5;
        int initialNum = 15;
        int visibleEnd = lastVisibleItemPosition == RecyclerView.NO_POSITION ? initialNum : (lastVisibleItemPosition + preLoadCount);
        if (visibleEnd > dataList.size()) {
            visibleEnd = dataList.size();
        }
        return visibleEnd;
    }

    public void cancelStockQuoteJob() {
        if (stockQuoteJob != null) {
            stockQuoteJob.cancel();
        }
    }

    public void cancelIndexQuoteJob() {
        if (indexQuoteJob != null) {
            indexQuoteJob.cancel();
        }
    }


    /**
     * Stock codes use the ranked-quote job; index codes use the stock-quote job; each empty list
     * is ignored.
     */
    private void requestStockQuotes(List<String> stockCodeList) {
        if (CollectionUtils.isEmpty(stockCodeList)) {
            return;
        }
        stockQuoteJob = QuoteJobs.fetchRankedQuotes(this, stockCodeList, this::onQuotesLoaded);
    }

    private void requestIndexQuotes(List<String> codeList) {
        if (CollectionUtils.isEmpty(codeList)) {
            return;
        }
        indexQuoteJob = QuoteJobs.fetchStockQuotes(this, codeList, this::onQuotesLoaded);
    }

    /**
     * The window is computed again from the current scroll position, so rows scrolled away since
     * the request are not updated, and quotes are matched by market code.
     */
    private void onQuotesLoaded(Map<String, News7x24HQData> quotes) {
        if (recyclerView == null || feedAdapter == null || CollectionUtils.isEmpty(dataList)) {
            return;
        }
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int preloadFrom = preloadStart(firstItemPosition);
        int preloadTo = computeVisibleEnd(dataList, lastItemPosition);

        for (int i = preloadFrom; i < preloadTo; i++) {
            Object object = dataList.get(i);
            if (object == null) {
                continue;
            }

            // Quote data goes into each bean in place; the adapter learns of it only through
            // refreshVisibleRange.
            if (object instanceof HqDataBean) {
                applyHqQuote(quotes, (HqDataBean) object);
            } else if (object instanceof CFHRecommendBean) {
                applyHqQuote(quotes, ((CFHRecommendBean) object).data);
            } else if (object instanceof TypeDouGu) {
                applyDouGuQuote(quotes, (TypeDouGu) object);
            }
        }

        refreshVisibleRange(preloadFrom, preloadTo);
    }

    /**
     * A missing quote for a row's code is logged and leaves the row unchanged; a blank name keeps
     * the existing one while the change value is always replaced.
     */
    private void applyHqQuote(Map<String, News7x24HQData> quotes, HqDataBean hqDataBean) {
        if (!TextUtils.isEmpty(hqDataBean.securityCode)) {
            String marketCode = toMarketCode(hqDataBean.market, hqDataBean.securityCode);
            if (!TextUtils.isEmpty(marketCode)) {
                News7x24HQData data = quotes.get(marketCode);
                if (data != null) {
                    String name = data.getName();
                    if (StringUtil.isNotBlank(name)) {
                        hqDataBean.setSecurityName(name);
                    }
                    hqDataBean.setParentChg(data.getParentChg());
                } else {
                    Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketCode + " onResponse data is null");
                }
            }
        }
    }

    /**
     * Same matching as applyHqQuote, but the last price is written instead of the change value.
     */
    private void applyDouGuQuote(Map<String, News7x24HQData> quotes, TypeDouGu typeDouGu) {
        // 只处理有securityCode的数据
        if (!TextUtils.isEmpty(typeDouGu.getSecurityCode())) {
            String marketCode = toMarketCode(typeDouGu.getMarket(), typeDouGu.getSecurityCode());
            if (!TextUtils.isEmpty(marketCode)) {
                News7x24HQData data = quotes.get(marketCode);
                if (data != null) {
                    String name = data.getName();
                    if (StringUtil.isNotBlank(name)) {
                        typeDouGu.setSecurityName(name);
                    }
                    typeDouGu.setLastPrice(data.getLastPrice());
                } else {
                    Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketCode + " onResponse data is null");
                }
            }
        }
    }

    /**
     * Notifies the range on the UI thread with the home_follow payload; the checks run again there
     * since the view may be gone by then.
     */
    private void refreshVisibleRange(int start, int end) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || feedAdapter == null || CollectionUtils.isEmpty(dataList)) {
                    return;
                }
                feedAdapter.notifyItemRangeChanged(start, end - start, "home_follow");
            }
        });
    }

    /**
     * Start of the quote window: first visible 12 gives 7, while 3 or no position clamps to 0.
     */
    private int preloadStart(int firstItemPosition) {
        int preLoadCount = 5;
        int preloadFrom = firstItemPosition - preLoadCount;
        if (preloadFrom < 0) {
            preloadFrom = 0;
        }
        return preloadFrom;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
