/*
 * Drives the home recommendation list: it sends refresh and load-more requests for flow data,
 * matches results arriving on the EventBus to their request by id, and turns each result into
 * calls on the attached RecommendContract.View. attach must run first, since it binds the view,
 * fetches the LastDataCache and FixItemManager singletons and registers for events; detach
 * unregisters. A refresh can also start a post-list request, and two arrival flags make
 * setRefreshing(true) follow once both results are in. The server's condition is sent with later
 * requests and saved with the cache by saveState.
 */
package com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.recommend.FixItemManager;
import com.elveza.android.module.launcher.internal.home.recommend.LastDataCache;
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

public class RecommendSubscriberA implements RecommendContract.Presenter {

    private static final String TAG = "a";
    private  LastDataCache lastDataCache;
    private FixItemManager fixItemManager;
    /**
     * Ids of the newest load-more, refresh and post-list requests; replies whose ids differ are
     * dropped by the event handlers.
     */
    private int loadMoreRequestId;
    private int refreshRequestId;
    private int postListRequestId;
    private long lastRefreshTime;
    private String condition;
    private String uid;
    private boolean conditionDirty;

    private RecommendContract.View view;
    private int pageIndex;
    private List<String> deletedInfoIds;
    /**
     * Both are cleared by refresh and set as the flow and post-list replies arrive; whichever
     * arrives second sees the other flag and calls setRefreshing(true).
     */
    private boolean flowLoaded = false;
    private boolean postListLoaded = false;

    @Override
    public void attach(RecommendContract.View view) {
        this.view = view;
        EventBus.getDefault().register(this);
        this.uid = AccountManager.instance.getUID();
        this.condition = PrefsHelper.getString("dynamic_condition", "");
        this.lastDataCache = LastDataCache.getInstance();
        this.fixItemManager = FixItemManager.getInstance();
        lastRefreshTime = PrefsHelper.getLong("dynamic_list_last_refresh", 0L);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The refresh time is stored on every call, but condition and cache are saved only once per
     * accepted reply, tracked by conditionDirty; a null condition is not written, though the cache
     * still is.
     */
    @Override
    public void saveState() {
        PrefsHelper.putLong("dynamic_list_last_refresh", lastRefreshTime);
        if (!conditionDirty)
            return;
        conditionDirty = false;
        if (this.condition != null) {
            PrefsHelper.putString("dynamic_condition", condition);
        }
        lastDataCache.saveToCache();
    }

    /**
     * A differing UID means the user switched: the condition is reloaded from the same preference
     * key, the cache is saved before its memory copy is dropped, and the view is emptied so the
     * previous account's items disappear.
     */
    @Override
    public void checkAccountChanged() {
        if (!AccountManager.instance.getUID().equals(uid)) {
            uid = AccountManager.instance.getUID();
            condition = PrefsHelper.getString("dynamic_condition", "");
            lastDataCache.saveToCache();
            lastDataCache.clearMemory();
            view.clearData();
        }
    }


    /**
     * Asks for the first 10 items with the current condition and stored close time. The post list
     * is fetched only if a post in either category was made within ten minutes; otherwise
     * setRefreshing(true) is called at once, because postListLoaded stays false and the flow
     * handler will not make that call.
     */
    @Override
    public void refresh() {
        flowLoaded = false;
        postListLoaded = false;
        long time = PrefsHelper.getLong("high_attention_close_time", 0L);
        refreshRequestId = HomeFlowRequester.getInstance().getDynamicInfo(AccountManager.instance.getUID(), true, condition, 10, time,AdManager.getFlowAdArgs()).requestId;
        Logger2.log(TAG, "refreshWithLabel id :" + refreshRequestId);
        long latestPostTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostTime();
        long latestPostDouGuTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostDouGuTime();
        // 10 * 60 * 1000 = 600000 ms; a post made 5 minutes ago (300000 ms) gives false here, so
        // the post list is requested.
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
        long time = PrefsHelper.getLong("high_attention_close_time", 0L);
        loadMoreRequestId = HomeFlowRequester.getInstance().getDynamicInfo(AccountManager.instance.getUID(), false, condition, 10, time,AdManager.getFlowAdArgs()).requestId;
    }

    @Override
    public void applyFixItems(List<BaseFlowItem> items,int pageIndex) {
        fixItemManager.applyFixItems(items,pageIndex);
    }

    /**
     * The cache answers through a Handler callback with the list in message.obj; onCacheLoaded is
     * called even when the list is null and nothing is shown.
     */
    @Override
    public void loadCache() {
        lastDataCache.load(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.obj != null) {
                    view.showCachedItems((List<BaseFlowItem>) message.obj);
                }
                view.onCacheLoaded();
                return true;
            }
        });
    }

    /**
     * Runs on the main thread. Type 616 carries a flow result, type 614 clears the condition and
     * fixed items and refreshes, type 615 shows the String in data, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        int type = event.type;
        switch (type) {
            case 616:
                flowLoaded = true;
                if (postListLoaded) {
                    view.setRefreshing(true);
                }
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
                // The reply is accepted from here: the refresh time is stamped and deleted ids are
                // purged from the cache before the empty checks, so the purge happens even when
                // nothing is shown.
                lastRefreshTime = System.currentTimeMillis();
                deletedInfoIds = recommendList.getDeletedInfoList();
                if (!CollectionUtils.isEmpty(deletedInfoIds)) {
                    clearDeletedItems();
                }
                // Checks run in order: no regular and no fixed items shows the empty page; empty
                // data without the replace flag is an error; empty data with the flag still saves
                // fixed items below, then shows no-more.
                if (recommendList.getCount() == 0 && recommendList.getFixedItemCount() == 0) {// show empty page
                    view.showEmpty(isPullData);
                    break;
                }
                if (CollectionUtils.isEmpty(recommendList.data) && !recommendList.isReplaceFixedOldData()) {// show error
                    view.showError(isPullData);
                    break;
                }

                // Real-time fixed items are appended in place to a non-empty fix list or become
                // the list when it is empty, so FixItemManager gets one combined list.
                if (!CollectionUtils.isEmpty(recommendList.getRealTimeFixedItems())) {
                    if (!CollectionUtils.isEmpty(recommendList.getFixItems())) {
                        recommendList.getFixItems().addAll(recommendList.getRealTimeFixedItems());
                    } else {
                        recommendList.setFixItems(recommendList.getRealTimeFixedItems());
                    }
                }
                fixItemManager.saveFixItems(recommendList.getFixItems(), recommendList.getOriginFixItems(), recommendList.isReplaceFixedOldData());
                condition = recommendList.getCondition();
                conditionDirty = true;

                if (CollectionUtils.isEmpty(recommendList.data)) {
                    view.showNoMore(isPullData);
                    break;
                }
                // A refresh restarts paging at 0 and replaces the list with a tip; each load-more
                // adds 1 and appends, so refresh plus two load-mores leaves pageIndex at 2.
                if (isPullData) {
                    pageIndex = 0;
                    view.showItems(recommendList.data, buildTip(recommendList.getTipCount(), recommendList.getRecommendCount()));
                } else {
                    pageIndex++;
                    view.appendItems(recommendList.data);
                }
                lastDataCache.setCacheKey(recommendList.getOriginResponse());
                break;
            case 614:
                condition = "";
                fixItemManager.saveFixItems(null, null, true);
                view.reset();
                refresh();
                break;
            case 615:
                if(event.data != null){
                    view.showMessage((String) event.data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the tip count first and the recommend count second. Example: 0 and 0 give the no-more
     * text, 0 and 5 give recommended 5, 3 and 4 give updated 7, and a sum of 99 or more shows 99+.
     */
    private String buildTip(int recommendCount, int fixedInfoList) {
        int count = recommendCount + fixedInfoList;
        if (count == 0) {
            return "没有更多消息,等会再刷新吧";
        } else if (recommendCount == 0) {
            return String.format("已为您智能化推荐%s条内容", fixedInfoList);
        }
        return String.format("已更新%s条消息", count >= 99 ? "99+" : String.valueOf(count));
    }

    /**
     * Acts only on a type 192 reply to the current post-list request; a cast or handling exception
     * is printed and swallowed, so a bad payload skips showReplies.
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
     * True for a null item or one without infoCode; otherwise true only when the last deleted list
     * is non-empty and contains that code.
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
