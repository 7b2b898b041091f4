/*
 * Drives a recommendation list fed by HomeFlowRequester.getHeatRecommendInfo: refresh and
 * load-more send requests, the EventBus delivers replies on the main thread, and each reply whose
 * id matches a stored request id becomes RecommendContract.View calls. attach must run first,
 * since it binds the view, reads the condition, fetches the LastDataCacheV2 and RecommendFlowCache
 * singletons and registers for events; detach unregisters. Fixed items go to RecommendFlowCache,
 * while refreshed pages are stored in LastDataCacheV2 for loadCache to show later. Its preference
 * keys end in v2, keeping them apart from the unsuffixed keys.
 */
package com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.recommend.LastDataCacheV2;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendFlowCache;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.contract.RecommendContract;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.PostFailedHelper2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendSubscriberB implements RecommendContract.Presenter {

    private static final String TAG = "b";

    /**
     * Holds refreshed pages: emptied and refilled in onEvent, read by loadCache and persisted by
     * saveState.
     */
    private LastDataCacheV2 lastDataCache;

    private int loadMoreRequestId;
    private int refreshRequestId;
    private int postListRequestId;
    private String condition;
    private String uid;
    private boolean conditionDirty;

    /**
     * Stores each accepted reply's fixed and real-time fixed items and inserts them into a page
     * when applyFixItems is called.
     */
    private RecommendFlowCache flowCache;
    private RecommendContract.View view;
    private int pageIndex;
    private List<String> deletedInfoIds;
    private boolean flowLoaded = false;
    private boolean postListLoaded = false;

    @Override
    public void attach(RecommendContract.View view) {
        this.view = view;
        EventBus.getDefault().register(this);
        this.uid = AccountManager.instance.getUID();
        this.condition = PrefsHelper.getString("dynamic_condition_v2", "");
        this.lastDataCache = LastDataCacheV2.getInstance();
        this.flowCache = RecommendFlowCache.getInstance();

    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the condition under the v2 key and saves the cache once per accepted reply; no
     * refresh time is kept here because refresh stores it itself.
     */
    @Override
    public void saveState() {
        if (!conditionDirty)
            return;
        conditionDirty = false;
        if (this.condition != null) {
            PrefsHelper.putString("dynamic_condition_v2", condition);
        }
        lastDataCache.saveToCache();

    }

    /**
     * On a UID switch only the condition is reloaded and the view emptied; the cache is neither
     * saved nor cleared here.
     */
    @Override
    public void checkAccountChanged() {
        if (!AccountManager.instance.getUID().equals(uid)) {
            uid = AccountManager.instance.getUID();
            condition = PrefsHelper.getString("dynamic_condition_v2", "");
            view.clearData();
        }
    }


    /**
     * Stores the current time under the v2 key before sending, so it marks the last refresh
     * attempt. The post list is fetched only after a post in either category within ten minutes;
     * otherwise setRefreshing(true) is called at once, since no post-list reply will set
     * postListLoaded.
     */
    @Override
    public void refresh() {
        flowLoaded = false;
        postListLoaded = false;
        PrefsHelper.putLong("dynamic_list_last_refresh_v2", System.currentTimeMillis());
        long time = PrefsHelper.getLong("high_attention_close_time_V2", 0L);
        refreshRequestId = HomeFlowRequester.getInstance().getHeatRecommendInfo(AccountManager.instance.getUID(), true, condition, 10, time, AdManager.getFlowAdArgs()).requestId;
        Logger2.log(TAG, "refreshWithLabel id :" + refreshRequestId);
        long latestPostTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostTime();
        long latestPostDouGuTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostDouGuTime();
        // With the 600000 ms window, a post 3 minutes ago (180000 ms) makes this false and
        // triggers the post-list request.
        boolean isPostNeedCheckPostList = System.currentTimeMillis() - latestPostTime > 10 * 60 * 1000L;
        boolean isPostDouguNeedCheckPostList = System.currentTimeMillis() - latestPostDouGuTime > 10 * 60 * 1000L;
        if (isPostNeedCheckPostList && isPostDouguNeedCheckPostList) {
            view.setRefreshing(true);
        } else {
            view.setRefreshing(false);
            postListRequestId = GubaApiImpl.getInstance().requestByStringIntSecond(AccountManager.instance.getUID(), 0).requestId;
        }
    }

    @Override
    public void loadMore() {
        long time = PrefsHelper.getLong("high_attention_close_time_V2", 0L);
        loadMoreRequestId = HomeFlowRequester.getInstance().getHeatRecommendInfo(AccountManager.instance.getUID(), false, condition, 10, time, AdManager.getFlowAdArgs()).requestId;
    }

    @Override
    public void applyFixItems(List<BaseFlowItem> items,int pageIndex) {
        flowCache.insertFixedItems(items,pageIndex);
    }

    /**
     * A null or empty cached list calls setCacheEmpty(true) instead of showCachedItems;
     * onCacheLoaded follows in both cases.
     */
    @Override
    public void loadCache() {
        lastDataCache.load(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.obj == null || CollectionUtils.isEmpty((List) message.obj)) {
                    view.setCacheEmpty(true);
                } else {
                    view.showCachedItems((List<BaseFlowItem>) message.obj);
                }
                view.onCacheLoaded();
                return true;
            }
        });
    }

    /**
     * Type 10003 carries the flow result, 614 clears condition and fixed items and refreshes, 615
     * shows the String in data; any other type matches no case and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        int type = event.type;
        switch (type) {
            case 10003:

                flowLoaded = true;
                if (postListLoaded) {
                    view.setRefreshing(true);
                }
                // Replies matching neither id return before any view call, so stale responses
                // leave the list alone.
                boolean isPullData = refreshRequestId == event.requestId;
                boolean isLoadMore = loadMoreRequestId == event.requestId;
                Logger2.log(TAG, "request recommendList isPullData : " + isPullData + "  isLoadMore: " + isLoadMore);
                if (!isPullData && !isLoadMore) {
                    Logger2.log(TAG, "request recommendList return");
                    return;
                }
                view.hideLoading();

                FlowResult recommendList = (FlowResult) event.data;
                if (!event.success || recommendList == null) {//request is error
                    view.showError(isPullData);
                    break;
                }
                // Deleted ids are purged from the cache before the empty checks, so the purge
                // applies even when nothing is shown.
                deletedInfoIds = recommendList.getDeletedInfoList();
                if (!CollectionUtils.isEmpty(deletedInfoIds)) {
                    clearDeletedItems();
                }
                if (recommendList.getCount() == 0 && recommendList.getFixedItemCount() == 0) {// show empty page
                    view.showEmpty(isPullData);
                    break;
                }
                if (CollectionUtils.isEmpty(recommendList.data) && !recommendList.isReplaceFixedOldData()) {// show error
                    view.showError(isPullData);
                    break;
                }


                // Fixed and real-time fixed items go in as separate lists, each with its original
                // form, together with the replace flag.
                flowCache.saveItems(recommendList.getFixItems(), recommendList.getOriginFixItems(),
                        recommendList.getRealTimeFixedItems(), recommendList.getOriginRealTimeFixItems(), recommendList.isReplaceFixedOldData());
                condition = recommendList.getCondition();
                conditionDirty = true;

                if (CollectionUtils.isEmpty(recommendList.data)) {
                    view.showNoMore(isPullData);
                    break;
                }
                // A refresh with more than 5 items empties the cache before this page is added; 5
                // or fewer are added with no clearing. Example: 8 items clear the cache then store
                // 8, while 4 items are just added. Load-more pages reach the view but not the
                // cache.
                if (isPullData) {
                    pageIndex = 0;
                    if (recommendList.data.size() > 5) {
                        lastDataCache.clearAll();
                    }
                    view.showItems(recommendList.data, buildTip(recommendList.getItemCount()));
                    lastDataCache.addItems(recommendList.getOriginResponse(), recommendList.data);
                } else {
                    pageIndex++;
                    view.appendItems(recommendList.data);
                }
                break;
            // The null lists with the replace flag set wipe the stored fixed items before the
            // fresh refresh.
            case 614:
                condition = "";
                flowCache.saveItems(null, null, null, null, true);
                view.reset();
                refresh();
                break;
            case 615:
                if(event.data != null){
                    view.showMessage((String) event.data);
                }
                break;
        }
    }

    /**
     * Example: 0 gives the no-more text, 12 gives recommended 12, and 99 or 150 give 99+.
     */
    private String buildTip(int contentCount) {
        if (contentCount == 0) {
            return "没有更多消息,等会再刷新吧";
        }
        return String.format("已为您智能化推荐%s条内容", contentCount >= 99 ? "99+" : String.valueOf(contentCount));
    }


    /**
     * Acts only on a type 192 reply to the current post-list request; a cast or handling exception
     * is printed and swallowed, so a bad payload just skips showReplies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GubaNetworkTask event) {
        if (event.requestId == postListRequestId) {
            if (event.type == 192) {
                postListLoaded = true;
                if (flowLoaded) {
                    view.setRefreshing(true);
                }
                try {
                    PostList postList = (PostList) event.data;
                    if (postList != null) {
                        handlePostList(postList);
                        view.showReplies(postList.getRe());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void handlePostList(PostList postList) {
        PostFailedHelper2 postFailedHelper = ModuleRouter.getService(GubaActionHandler.class).getPostFailedHelper();
        if (1 == postList.getDeleteMsgState()) {
            postFailedHelper.savePostFailedTime();
        } else {
            postFailedHelper.clearPostFailedTime();
        }
    }

    /**
     * True for a null item or one without infoCode; otherwise true only if the last deleted list
     * is non-empty and holds that code.
     */
    @Override
    public boolean isItemVisible(BaseFlowItem item) {
        if (item == null || item.getInfoCode() == null)
            return true;
        return !(CollectionUtils.isEmpty(deletedInfoIds) || !deletedInfoIds.contains(item.getInfoCode()));
    }

    private void clearDeletedItems() {
        lastDataCache.clearIfContains(deletedInfoIds);
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }
}
