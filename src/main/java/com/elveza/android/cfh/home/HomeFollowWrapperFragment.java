/*
 * Hosts the home follow tab and decides which of two child fragments fills R.id.frag_content: a
 * followed-feed child (HomeFollowFragment) or a recommended-follows child
 * (HomeRecommendFollowFragment). For a logged-in account, a load runs as a chain of callbacks:
 * loadContent fires the user-info request, that callback fires the follow-list request, a
 * non-empty follow list fires the home-follow feed request, and a non-empty feed may fire the
 * post-list request for the user's recent posts. Logged-out users, empty follow lists and empty
 * feeds get the recommended child. When a request fails before any child exists, data saved in
 * FollowInfoCache under the account UID rebuilds the followed feed. The requesting flag blocks
 * overlapping loads; onRefreshCompleted, reached from children through prepareFragment, and the
 * error paths clear it and report status to the pull-to-refresh controller.
 */
package com.elveza.android.cfh.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.activity.WeakRefRefreshListener;
import com.elveza.android.cfh.home.callback.HomeFollowCallback;
import com.elveza.android.cfh.home.follow.FollowInfoCache;
import com.elveza.android.cfh.request.CfhUidRequest;
import com.elveza.android.cfh.request.PostListRequest;
import com.elveza.android.cfh.follow.GbFollowListLoader;
import com.elveza.android.cfh.follow.HomeFollowLoader;
import com.elveza.android.cfh.util.PostTranslator;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.guba.bean.GbFollowList;
import com.elveza.service.news.api.NewsApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注科wrapper
 *
 */
public class HomeFollowWrapperFragment extends ContentBaseFragment
        implements ChildPtrHost, RefreshParent {
    /**
     * Bundle key under which newInstance stores the friend-dynamic-only flag; onCreate reads it
     * back with the same key.
     */
    private static final String KEY_GUBA_FRIEND_DYNAMIC = "key_guba_friend_dynamic";

    /**
     * Inflated once and reused by every later onCreateView call, so the child fragments and views
     * survive the view being torn down and rebuilt.
     */
    private View rootView;
    public EMPtrLayout ptrLayout;
    private LoadingView loadingView;
    private PtrStatusController statusController;

    /**
     * UID captured by loadContent at the start of each load; onCustomResumed compares it with the
     * live account UID to spot an account switch, and handleUserInfo caches user info under it.
     */
    private String currentUid = "";

    private HomeFollowLoader homeFollowRequest;
    /**
     * Last non-empty follow list, kept so homeFollowCallback can hand it to the followed-feed
     * child together with the feed items.
     */
    private GbFollowList followList;
    private GbFollowListLoader followListRequest;
    private PostListRequest postListRequest;
    private CfhUidRequest userInfoRequest;

    /**
     * Stamped whenever a load ends, successfully or not, and reported through
     * getLastRefreshedTime; it stays 0 until the first load ends.
     */
    private long lastRefreshTime;
    /**
     * Guard against overlapping loads: set by loadContent, cleared by onRefreshCompleted, the
     * error paths, or onCustomResumed when the child is no longer visible. While it is true,
     * loadContent returns at once.
     */
    private boolean requesting;

    /**
     * Set with cursorTime by refreshWithKey and passed to the feed query in handleFollowList,
     * which discards it once it is more than two minutes old.
     */
    private String cursor; //请求的起始cursor
    private long cursorTime;
    private boolean friendDynamicOnly;

    /**
     * Child currently committed into R.id.frag_content, or null before the first placement; its
     * runtime type selects the branch taken in every callback.
     */
    private Fragment contentFragment;

    /**
     * Stores the flag in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment.
     */
    public static HomeFollowWrapperFragment newInstance(boolean friendDynamicOnly) {
        HomeFollowWrapperFragment fragment = new HomeFollowWrapperFragment();
        Bundle b = new Bundle();
        b.putBoolean(KEY_GUBA_FRIEND_DYNAMIC, friendDynamicOnly);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments friendDynamicOnly keeps its default of false.
        Bundle args = getArguments();
        if (args != null) {
            friendDynamicOnly = args.getBoolean(KEY_GUBA_FRIEND_DYNAMIC);
        }

        // The four requests are built once per instance, each bound to its callback; those
        // callbacks, not this method, chain them in the order user info, follow list, feed, posts.
        homeFollowRequest = new HomeFollowLoader(homeFollowCallback);
        getReqModelManager().add(homeFollowRequest);

        followListRequest = new GbFollowListLoader(followListCallback);
        getReqModelManager().add(followListRequest);

        postListRequest = new PostListRequest(postListCallback);
        getReqModelManager().add(postListRequest);

        userInfoRequest = new CfhUidRequest(userInfoCallback);
        getReqModelManager().add(userInfoRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call; a reused view may still be attached to the
        // old container, and Android throws when a view that has a parent is added to another, so
        // it is detached first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_home_follow_wrap,
                    container, false);
            initViews();
        }
        final ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In friend-dynamic-only mode, asks the WebViewCallback service to open a fixed identifier
        // once the host activity exists.
        if (friendDynamicOnly) {
            ModuleRouter.getService(WebViewCallback.class).openUrl("A000015");
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        statusController.onResumed();
        // Three cases: with no child yet, a first load starts; with a child that is not visible,
        // the guard and child reference are reset and the layout's refresh is triggered, whose
        // handler from initViews runs loadContent and commits a fresh child; with a visible child,
        // a reload happens only when the account UID changed since the last load, or when the UID
        // is empty while the followed feed is showing.
        if (contentFragment == null) {
            loadContent();
        } else if (!contentFragment.isVisible()) {
            requesting = false;
            contentFragment = null;
            ptrLayout.autoRefresh();
        } else {
            if (!currentUid.equals(AccountManager.accountInfo.getUID())) {
                loadingView.load();
                loadContent();
            } else if (TextUtils.isEmpty(currentUid)
                    && contentFragment instanceof HomeFollowFragment) {
                loadingView.load();
                loadContent();
            }
        }

    }

    /**
     * Stores the cursor and the time it was set, shows the loading view, and runs loadContent 2000
     * ms later. If a load is still in progress then, loadContent returns early and the cursor
     * simply waits for the next load, as long as it is still under two minutes old.
     */
    public void refreshWithKey(String key) {
        cursor = key;
        cursorTime = System.currentTimeMillis();
        loadingView.load();
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadContent();
            }
        }, 2000);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull starts loadContent and closes the header after a fixed 1000 ms, whether or not
        // the request chain has finished; the end of the load is reported separately through
        // onRefreshCompleted and statusController.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadContent();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1000);
            }
        });
        // The controller is bound to ptrLayout; this class moves its status between
        // SUB_REFRESHING, LOADED and FAILED.
        statusController = new PtrStatusController(this);
        statusController.attach(ptrLayout, null);
    }

    /**
     * Entry point of every load. The loading view is shown only when no child exists yet, so an
     * existing child stays on screen while it refreshes. currentUid is captured before any request
     * so later steps and onCustomResumed refer to the account the load began with.
     */
    public void loadContent() {
        if (requesting) {
            return;
        }
        if (contentFragment == null) {
            loadingView.load();
        }
        requesting = true;
        currentUid = AccountManager.accountInfo.getUID();
        // A logged-in account starts the network chain here. A logged-out one makes no request
        // from this class: it commits a recommended child, refreshes the existing recommended
        // child, or replaces a followed feed with a recommended one. In each case requesting stays
        // true until onRefreshCompleted or an error path clears it.
        if (BaseActivity.isLogin()) {
            userInfoRequest.request();
        } else {
            if (contentFragment == null) {
                contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, as can happen when a network callback arrives late; in return,
                // the transaction can be lost if the activity is later restored from that state.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frag_content, contentFragment)
                        .commitAllowingStateLoss();
            } else if (contentFragment instanceof HomeRecommendFollowFragment) {
                ((HomeRecommendFollowFragment) contentFragment).onRefresh();
            } else if (contentFragment instanceof HomeFollowFragment) {
                contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frag_content, contentFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onChildRefresh(boolean withAnimation) {
        // With animation, the status is set to SUB_REFRESHING and the layout refresh drives
        // loadContent through its handler; without it, loadContent runs directly. Either way a
        // followed-feed child is also told to refresh itself.
        if (withAnimation) {
            statusController.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            ptrLayout.autoRefresh();
        } else {
            loadContent();
        }
        if (contentFragment != null && contentFragment instanceof HomeFollowFragment) {
            ((HomeFollowFragment) contentFragment).onRefresh();
        }
    }

    @Override
    public void setChildPtrStatus(boolean enabled, boolean fastAnimation) {
        // Passes the enable flag and animation speed straight to the controller for this
        // fragment's layout.
        statusController.setPtrStatus(ptrLayout, enabled, fastAnimation);
    }

    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }

    @Override
    public boolean isChildPtrReset() {
        return ptrLayout.isHeaderReset();
    }

    @Override
    public void onRefreshCompleted(RefreshChild refreshChild, boolean success) {
        requesting = false;
        loadingView.hide();
        lastRefreshTime = System.currentTimeMillis();
        statusController.setStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onPermissionChanged() {
    }

    /**
     * Second step of the chain, fired by userInfoCallback on success or on error.
     */
    private RequestCallback<GbFollowList> followListCallback =
            new RequestCallback<GbFollowList>() {
                @Override
                public void onSuccess(GbFollowList gbFollowList) {
                    handleFollowList(gbFollowList);
                }

                public void handleFollowList(GbFollowList list) {
                    // A non-empty list replaces the cached follow list and moves on to the feed
                    // request; a null or empty list ends in the recommended child.
                    if (list != null && list.followList != null && !list.followList.isEmpty()) {
                        followList = list;
                        // The cache is cleared, then saved under the account UID, so a later load
                        // that fails before any child exists can rebuild the followed feed
                        // offline.
                        FollowInfoCache.clearFollowerList(AccountManager.accountInfo.getUID());
                        FollowInfoCache.saveFollowerList(AccountManager.accountInfo.getUID(),
                                followList);
                        // This id comes from bean.data.condition in an earlier feed response,
                        // stored by handleHomeFollow; a blank value is turned into an empty string
                        // before it goes into the query.
                        String currentUserId =
                                NewsApiImpl.getInstance().getCurrentUserId();
                        if (StringUtil.isBlank(currentUserId)) {
                            currentUserId = "";
                        }
                        //缓存cursor，两分钟之内有效
                        if (!TextUtils.isEmpty(cursor) &&
                                System.currentTimeMillis() - cursorTime > 2 * 60 * 1000) {
                            cursor = "";
                        }
                        homeFollowRequest.setQueryWithLastId(currentUserId, cursor, true);
                        homeFollowRequest.request();
                    } else {
                        //没有关注的人 或者什么都没有
                        if (contentFragment != null
                                && !(contentFragment instanceof HomeFollowFragment)) {
                            if (contentFragment instanceof HomeRecommendFollowFragment) {
                                ((HomeRecommendFollowFragment) contentFragment).onRefresh();
                            }
                        } else {
                            contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Before any child exists, the cached follow list and feed rebuild a followed
                    // feed. Otherwise the error is shown and the load ends with FAILED status.
                    if (contentFragment == null) {
                        //从缓存读取信息
                        GbFollowList cachedFollow =
                                FollowInfoCache.getFollowerList(AccountManager.accountInfo.getUID());
                        List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> cachedHome =
                                FollowInfoCache.getNewsDataList(AccountManager.accountInfo.getUID());
                        // All of these are needed: both cached lists, a non-null follow list
                        // inside the cached object, and a non-empty UID. Page 0 is passed because
                        // cached data carries no tip count.
                        if (cachedFollow != null && cachedHome != null
                                && cachedFollow.followList != null
                                && !TextUtils.isEmpty(AccountManager.accountInfo.getUID())) {
                            contentFragment = prepareFragment(new HomeFollowFragment());
                            // Data is pushed into the new child before the transaction is
                            // committed, while the child has no view yet.
                            if (contentFragment instanceof HomeFollowCallback) {
                                ((HomeFollowCallback) contentFragment).onLoadingChanged(true);
                                ((HomeFollowCallback)contentFragment).onPageChanged(0);
                                ((HomeFollowCallback) contentFragment)
                                        .onGubaListLoaded(cachedFollow);
                                ((HomeFollowCallback) contentFragment)
                                        .onHomeFollowLoaded(cachedHome);
                            }
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                            // Only when the user posted within the last ten minutes are the cached
                            // posts converted by PostTranslator and attached as extra items.
                            if (hasRecentPost()) {
                                List<PostArticle>
                                        posts =
                                        FollowInfoCache.getPostList(
                                                AccountManager.accountInfo.getUID());
                                if (!CollectionUtils.isEmpty(posts)) {
                                    List<Object> fakeBeans = PostTranslator.toPostBeans(posts);
                                    ((HomeFollowFragment) contentFragment)
                                            .setExtraItems(fakeBeans);
                                }
                            }
                        } else {
                            //没有缓存时，展示推荐的关注
                            contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                        }
                    } else {
                        // A followed feed shows an inline network tip; any other child gets a
                        // toast with the server message. The bookkeeping that follows matches
                        // onRefreshCompleted except that the status is FAILED.
                        if (contentFragment instanceof HomeFollowFragment) {
                            ((HomeFollowFragment) contentFragment)
                                    .showTipMessage("网络丢失了,请检查网络设置");
                        } else {
                            EMToast.show(msg);
                        }
                        requesting = false;
                        loadingView.hide();
                        lastRefreshTime = System.currentTimeMillis();
                        statusController.setStatus(IHomeParentFragment.Status.FAILED);
                    }
                }
            };

    /**
     * Runs after every non-empty feed. Outside the ten-minute window it also drops the cached
     * posts and clears the followed feed's extra items, so older posts leave the list.
     */
    private void loadLatestPosts() {
        if (hasRecentPost()) {
            postListRequest.request();
        } else if (contentFragment instanceof HomeFollowFragment) {
            FollowInfoCache.clearPostList(AccountManager.accountInfo.getUID());
            ((HomeFollowFragment) contentFragment).setExtraItems(null);
        }
    }

    /**
     * Each new child goes through here so it gets this fragment, wrapped in
     * WeakRefRefreshListener, as its refresh parent before it is committed.
     */
    private Fragment prepareFragment(RefreshChild child) {
        child.onSetRefreshParent(new WeakRefRefreshListener(this));
        return child.getFragment();
    }

    /**
     * True when either the latest post or the latest DouGu post is at most 600000 ms old. Example:
     * a post 9 minutes old gives 540000 ms, so true; with both at 11 minutes, 660000 ms, so false.
     */
    private boolean hasRecentPost() {
        long lastPostTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostTime();
        long lastDouGuTime = ModuleRouter.getService(GubaActionHandler.class).getLatestPostDouGuTime();
        return (System.currentTimeMillis() - lastPostTime <= 10 * 60 * 1000)
                || (System.currentTimeMillis() - lastDouGuTime <= 10 * 60 * 1000);
    }

    /**
     * Third step of the chain, fired by handleFollowList with the current user id and the cursor.
     */
    private RequestCallback<HomeFollowBean> homeFollowCallback =
            new RequestCallback<HomeFollowBean>() {
                @Override
                public void onSuccess(HomeFollowBean bean) {
                    handleHomeFollow(bean);
                }

                public void handleHomeFollow(HomeFollowBean bean) {
                    // A non-empty feed stores bean.data.condition as the user id for the next
                    // query. An existing followed feed is refreshed in place with the follow list,
                    // items and tip count; a null or recommended child is replaced by a new
                    // followed feed that gets the tip count as its page.
                    if (bean.data.itemCount > 0) {
                        NewsApiImpl.getInstance().setCurrentUserId(bean.data.condition);
                        if (contentFragment != null
                                && !(contentFragment instanceof HomeRecommendFollowFragment)) {
                            if (contentFragment instanceof HomeFollowFragment) {
                                ((HomeFollowFragment) contentFragment).refreshFollowData(followList,
                                        bean.data.items,
                                        bean.data.tipCount);
                            }
                        } else {
                            contentFragment = prepareFragment(new HomeFollowFragment());
                            if (contentFragment instanceof HomeFollowCallback) {
                                ((HomeFollowCallback) contentFragment).onLoadingChanged(true);
                                ((HomeFollowCallback) contentFragment).onPageChanged(bean.data.tipCount);
                                ((HomeFollowCallback) contentFragment).onGubaListLoaded(followList);
                                ((HomeFollowCallback) contentFragment)
                                        .onHomeFollowLoaded(bean.data.items);
                            }
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                        }
                        // The cached feed is replaced after each non-empty response; both onError
                        // handlers read it back.
                        FollowInfoCache.clearNewsDataList(AccountManager.accountInfo.getUID());
                        FollowInfoCache.saveNewsDataList(AccountManager.accountInfo.getUID(),
                                bean.data.items);
                        loadLatestPosts();
                    } else {
                        // An empty feed refreshes an existing child that is not a followed feed; a
                        // null child or a followed feed is replaced by a new recommended child.
                        if (contentFragment != null
                                && !(contentFragment instanceof HomeFollowFragment)) {
                            ((HomeRecommendFollowFragment) contentFragment).onRefresh();
                        } else {
                            //发现没有更多关注动态，展示推荐的关注内容
                            contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Same cache fallback as followListCallback.onError, except that it does not
                    // check the follow list inside the cached object. When a child already exists,
                    // it only ends the load with FAILED, with no tip or toast.
                    if (contentFragment == null) {
                        //从缓存读取信息
                        GbFollowList cachedFollow =
                                FollowInfoCache.getFollowerList(AccountManager.accountInfo.getUID());
                        List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> cachedHome =
                                FollowInfoCache.getNewsDataList(AccountManager.accountInfo.getUID());
                        if (cachedFollow != null && cachedHome != null
                                && !TextUtils.isEmpty(AccountManager.accountInfo.getUID())) {
                            contentFragment = prepareFragment(new HomeFollowFragment());
                            if (contentFragment instanceof HomeFollowCallback) {
                                ((HomeFollowCallback) contentFragment).onLoadingChanged(true);
                                ((HomeFollowCallback)contentFragment).onPageChanged(0);
                                ((HomeFollowCallback) contentFragment)
                                        .onGubaListLoaded(cachedFollow);
                                ((HomeFollowCallback) contentFragment)
                                        .onHomeFollowLoaded(cachedHome);
                            }
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();

                            if (hasRecentPost()) {
                                List<PostArticle>
                                        posts =
                                        FollowInfoCache.getPostList(
                                                AccountManager.accountInfo.getUID());
                                if (!CollectionUtils.isEmpty(posts)) {
                                    List<Object> fakeBeans = PostTranslator.toPostBeans(posts);
                                    ((HomeFollowFragment) contentFragment)
                                            .setExtraItems(fakeBeans);
                                }
                            }
                        } else {
                            //没有缓存时，展示推荐的关注
                            contentFragment = prepareFragment(new HomeRecommendFollowFragment());
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.frag_content, contentFragment)
                                    .commitAllowingStateLoss();
                        }
                    } else {
                        requesting = false;
                        loadingView.hide();
                        lastRefreshTime = System.currentTimeMillis();
                        statusController.setStatus(IHomeParentFragment.Status.FAILED);
                    }
                }
            };

    /**
     * Last step, fired by loadLatestPosts when a recent post exists; errors leave the current
     * extra items unchanged.
     */
    private RequestCallback<PostList> postListCallback = new RequestCallback<PostList>() {
        @Override
        public void onSuccess(PostList list) {
            handlePostList(list);
        }

            // Each post is checked by PostTranslator in this order: news, DouGu, normal, otherwise
            // vote. The converted bean is kept only when it is non-null and its checkState is not
            // "1", and the raw post is kept alongside it for the cache.
            public void handlePostList(PostList list) {
                if (list == null) {
                    return;
                }

                List<Object> extraItems = new ArrayList<>();
                List<PostArticle> storagePosts = new ArrayList<>();

                if (!CollectionUtils.isEmpty(list.getRe())) {
                    // One try wraps the whole loop, so an exception from any conversion stops it
                    // while keeping what was collected. For example, if the third of five posts
                    // throws, only the first two, when they pass the filter, are shown and cached.
                    try {
                        for (PostArticle post : list.getRe()) {
                            if (PostTranslator.isNewsPost(post)) {
                                GubaArticleBean article = PostTranslator.toArticleBean(post);
                                if (article != null && !"1".equals(article.checkState)) {
                                    extraItems.add(article);
                                    storagePosts.add(post);
                                }
                            } else if (PostTranslator.isDouGuPost(post)) {
                                TypeDouGu douGu = PostTranslator.toTypeDouGu(post);
                                if (douGu != null && !"1".equals(douGu.checkState)) {
                                    extraItems.add(douGu);
                                    storagePosts.add(post);
                                }
                            } else if (PostTranslator.isNormalPost(post)) {
                                GubaPostBean postBean = PostTranslator.toPostBean(post);
                                if (postBean != null && !"1".equals(postBean.checkState)) {
                                    extraItems.add(postBean);
                                    storagePosts.add(post);
                                }
                            } else {
                                GubaVotePostBean votePost = PostTranslator.toVotePostBean(post);
                                if (votePost != null && !"1".equals(votePost.checkState)) {
                                    extraItems.add(votePost);
                                    storagePosts.add(post);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The cache is replaced only when at least one post passed the filter, so an empty
                // result keeps the earlier cached posts, while the followed feed still gets the
                // possibly empty list.
                if (!CollectionUtils.isEmpty(storagePosts)) {
                    FollowInfoCache.clearPostList(AccountManager.accountInfo.getUID());
                    FollowInfoCache.savePostList(AccountManager.accountInfo.getUID(),
                            storagePosts);
                }
                if (contentFragment instanceof HomeFollowFragment) {
                    ((HomeFollowFragment) contentFragment).setExtraItems(extraItems);
                }
            }

            @Override
        public void onError(int errorCode, String msg) {
        }
    };

    /**
     * First step of the chain for logged-in accounts, fired by loadContent.
     */
    private RequestCallback<String> userInfoCallback = new RequestCallback<String>() {
        @Override
        public void onSuccess(String s) {
            handleUserInfo(s);
        }

            public void handleUserInfo(String response) {
                // The user info is cached under currentUid only when its rc field is 1. A JSON
                // error is printed and, like a request error, does not stop the chain: the
                // follow-list request is made either way.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        UserInfo userInfo = UserInfo.parse(new JSONObject(response));
                        if (userInfo.getRc() == 1) {
                            FollowInfoCache.saveUserInfo(currentUid, userInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                followListRequest.request();
            }

            @Override
        public void onError(int errorCode, String msg) {
            followListRequest.request();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any Throwable from tracking is logged and swallowed, so a tracking failure cannot break
        // view creation.
        try {
            Tracking.trackFragmentName(this, "tab.homepage.gz");
        } catch (Throwable e) {
            Logger3.log("HomeFollowWrapperFragment", "trackTab:throwable:" + e.getMessage());
        }
    }
}
