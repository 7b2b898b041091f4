/*
 * Shows a pull-to-refresh, load-more list of posts and handles every tap on a row. A background
 * thread reads the last cached first page, and the EventBus network callback parses each reply for
 * the current request. Both hand a WrapData to the main-thread handler, which merges it into two
 * parallel lists, mList and mGInfoDataList, then rebuilds the adapter or appends to it. Once any
 * network page has arrived, a cached page still waiting in the queue is dropped. Likes, follows,
 * recommended-user swaps and deletions edit both lists at the same index and then refresh only
 * that row.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.manager.BannerManager;
import com.elveza.android.gubainfo.manager.GubaFavUserManager;
import com.elveza.android.gubainfo.manager.GubaFollowPersonManager;
import com.elveza.android.gubainfo.network.bean.BannerRe;
import com.elveza.android.gubainfo.network.bean.BannerRePic;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the list and style type and may override hooks such as onItemContentClick,
 * onItemClick, insertData, hasBanner and canShowTopSimpleView.
 */
public abstract class PostBaseListFragment extends ListBaseFragment {
    /**
     * 网络数据填充
     */
    private static final int MSG_NETWORK = 200;
    /**
     * 缓存数据填充
     */
    private static final int MSG_CACHE = 300;
    private static final int CACHE_VERSION = 1;
    /**
     * Written on the EventBus background thread and read on the main thread, so it is volatile.
     * Once it is true, cached data can no longer overwrite network data.
     */
    private volatile boolean hasNetData = false;
    private boolean isLoaded;
    // 列表相关的key
    private final String KEY_POST_LIST = KEY_HEAD + "_postlist";

    /**
     * Kept index-aligned with mGInfoDataList: every add, clear, remove and set below touches both
     * lists at the same position.
     */
    protected ArrayList<PostArticle> mList = new ArrayList<>();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<>();
    protected PostListAdapter mAdapter;
    protected PostDataAdapter mDataAdapter;
    protected PostList mPostList;
    /**
     * Id of the top post after the last successful refresh. onCompleted counts how many new posts
     * appear above it.
     */
    protected String mFirstId;
    protected int mInsertPosition;
    protected int mInsertCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loadData and the network callback use mDataAdapter to convert posts into row data,
        // so it has to exist before either one runs.
        mDataAdapter = new PostDataAdapter();
        mDataAdapter.setListType(getListType());
        mDataAdapter.setStyleType(getStyleType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping the top button asks the refresh layout to re-initialise the list.
        getTopBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtrLayout.initList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share-card bitmap is recycled only once, and only if it exists.
        if (share_bitmap != null && !share_bitmap.isRecycled()) {
            share_bitmap.recycle();
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // A handler pass that was stopped by canPassHandlerListView is replayed here. Message 0
        // matches neither data type, so it skips merging and only redoes the broadcast and adapter
        // steps.
        if (isNotPassedHandlerListView) {
            handler.sendEmptyMessage(0);// 刷新
        }
    }

    @Override
    public void loadData() {
        // 从数据库加载
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread. It loads the PostList saved from the last first-page
                // network reply, using cache version 1.
                PostList postList = CommonCache.where(getKey(KEY_POST_LIST)).version(CACHE_VERSION).load(PostList.class);

                // With no cache, or a cache without a post array, nothing is posted and the list
                // waits for the network.
                if (postList == null || postList.getRe() == null) {
                    return;
                }

                WrapData data = new WrapData();
                // A cached page always replaces the list, so it is marked as a first request and
                // mainCompleted clears old rows before adding it.
                data.isFirstRequest = true;
                data.postList = postList;

                if (postList.getRe() != null) {
                    data.postArticles = postList.getRe();
                    data.gInfoDatas = mDataAdapter.changeDataTypeList(data.postArticles);
                }

                // The converted rows are handed to the main-thread handler. It discards them if
                // network data has already arrived.
                Message msg = handler.obtainMessage(MSG_CACHE, data);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initListView() {
        mListView.setListType(getListType());
        mListView.setStyleType(getStyleType());
        // A pull-down refresh starts doRefresh, and reaching the bottom starts doGetDown to fetch
        // the next page.
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });


        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });


        // 设置点击事件监听器
        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {

            @Override
            public void onClick(final int index, final View view, int moduleType) {
                PostArticle data = null;
                // The tapped row's PostArticle is stored as a view tag under the item layout id.
                // Taps on views without that tag are ignored.
                Object object = view.getTag(R.layout.item_gubainfo_listview);
                if (object != null && object instanceof PostArticle) {
                    data = (PostArticle) object;
                }

                if (data == null) {
                    return;
                }

                // The subclass hook runs first for every module type, but it cannot stop the
                // default handling below.
                PostBaseListFragment.this.onItemContentClick(index, view, moduleType, data);

                if (mActivity != null) {
                    mActivity.getClass().getSimpleName();
                }

                final PostArticle desArticle = data;
                String code = desArticle.getPost_id();


                // moduleType says which part of the row was tapped. Types that match no case do
                // nothing.
                switch (moduleType) {
                    // 分享点击
                    case 2: {
                        GubaUtils.shareDialog(view, desArticle, getActivity(), 0);
                    }
                    break;
                    // 回复点击
                    case 3: {
                        // When a subclass opens the post with this fragment as host,
                        // mDeletePosition remembers the row so onActivityResult can remove it
                        // after a successful delete.
                        final boolean needSendCheck = PostArticleUtils.isZWPageGray(desArticle);
                        if (getActivity() != null) {
                            mDeletePosition = index;
                            NewsNavigator.openGubaPostWithFragment(PostBaseListFragment.this, view, desArticle.getPost_id()
                                    , String.valueOf(0), false, desArticle.isFackeData(), needSendCheck, desArticle.getPost_source_id(), desArticle.getPost_type());
                        } else {
                            NewsNavigator.openGubaPostResult(view, desArticle.getPost_id(), String.valueOf(0), false, desArticle.isFackeData(), needSendCheck, desArticle.getPost_source_id(), desArticle.getPost_type());
                        }
                    }
                    break;
                    // 评论点击
                    case 4: {
                        // Taps less than 500 ms after the previous one on the same view are
                        // swallowed.
                        if (ViewClickUtil.interceptClick(view, 500)) {
                            return;
                        }

                        if (desArticle.isFackeData()) {
                            EMToast.show(R.string.guba_post_is_checking);
                            return;
                        }

                        Tracking.newEvent("gb.cell.pinglun", view).put("infoCode", code).put("infoCodeType", "0").put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();
                        //随手记统计
                        if (getListType() == 4) {
                            Tracking.newEvent("fx.tiezi.pinglun", view).send();
                        }

                        // 热门股吧的评论点击
                        if (desArticle instanceof SelectPost) {
                            Tracking.newEvent("fx.btn.guba.rmgd.pl", view).put("infoCode", code).put("infoCodeType", ((SelectPost) desArticle).getSelectedPostCode()).send();
                        }

                        // A post with no comments, where the count is blank or "0", opens the
                        // reply dialog directly, prefilled from getDraftsData. Otherwise the post
                        // detail opens with the fourth argument set to true and the fake-data flag
                        // forced to false.
                        if (StringUtil.isBlank(desArticle.getPost_comment_count()) || desArticle.getPost_comment_count().equals("0")) {
                            // 在开启评论框之前先检测阅读权限
                            if (openAuthDialog()) {
                                return;
                            }
                            DraftsData draftsData = getDraftsData(desArticle);
                            // 评论
                            StartActivityUtils.startReplyDialog(mActivity, desArticle.getPost_id(), "", PostArticleUtils.getNameFormat(desArticle),
                                    true, 0, 0, draftsData);

                        } else {
                            final boolean needSendCheck1 = PostArticleUtils.isZWPageGray(desArticle);
                            if (getActivity() != null) {
                                mDeletePosition = index;
                                NewsNavigator.openGubaPostWithFragment(PostBaseListFragment.this, view, desArticle.getPost_id()
                                        , String.valueOf(0), true, false, needSendCheck1, desArticle.getPost_source_id(), desArticle.getPost_type());
                            } else {
                                NewsNavigator.openGubaPostResult(view, desArticle.getPost_id(), String.valueOf(0), true, false, needSendCheck1, desArticle.getPost_source_id(), desArticle.getPost_type());
                            }
                        }
                    }
                    break;
                    // 点赞点击
                    case 7: {
                        if (desArticle.isFackeData()) {
                            EMToast.show(R.string.guba_post_is_checking);
                            return;
                        }
                        Tracking.newEvent("gb.cell.zan", view).put("infoCode", code).put("infoCodeType", "0").put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();
                        if (getListType() == 4) {
                            Tracking.newEvent("fx.tiezi.zan", (View) null).send();
                        }
                        final PostArticle data1 = data;
                        // Liking needs a login. The callback checks again that the user is logged
                        // in and that the activity is still alive, because the login flow may end
                        // either way.
                        openLoginDialog(new RouteCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                if (!isLogin()) {
                                    return;
                                }
                                if (view == null || mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }

                                // The row's view holder is the view's plain tag. It is updated
                                // directly so the like icon and count change without waiting for a
                                // rebind.
                                final NormalViewHolder holder = (NormalViewHolder) view.getTag();
                                GInfoData gInfoData = (GInfoData) view.getTag(R.id.ll_look_all);

                                // 发送取消赞
                                if (data1.getIsLikedFormat()) {
                                    sendCancelLike(data1, index, holder, gInfoData);
                                } else {
                                    // 发送赞
                                    sendLike(data1, index, holder, gInfoData);
                                }
                            }
                        });
                    }
                    break;
                    // 股吧名称点击
                    case 6: {
                        Tracking.newEvent("gb.cell.gb", view).put("infoCode", code).put("infoCodeType", "0").put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();
                        Guba guba;
                        guba = desArticle.getPost_guba();

                        if (guba == null) {
                            return;
                        }
                        // List types 1 and 4, and posts whose stock name is greyed out, do not
                        // open the stock home from this tap.
                        if (getListType() == 1 ||
                                getListType() == 4 ||
                                desArticle.getStockNameGray()) {
                            return;
                        }

                        // For a referring bar the post's source bar is opened instead. If that is
                        // missing, nothing happens.
                        if (guba.isRefer()) {
                            guba = desArticle.getSource_post_guba();

                            if (guba == null){
                                return;
                            }
                        }

                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                    break;
                    // 发送关注
                    case 9: {
                        // need login
                        final PostArticle data1 = data;
                        openLoginDialog(new RouteCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                if (!isLogin()) {
                                    return;
                                }
                                if (view == null || mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }

                                // The add_attention tag holds which of the recommended users was
                                // tapped. Only positions 0 to 2 send a tracking event, but the
                                // follow is sent for any position.
                                int userIndex = (int) view.getTag(R.id.add_attention);
                                if (userIndex == 0) {
                                    Tracking.newEvent("guba.interested.guanzhu1", (View) null).send();
                                } else if (userIndex == 1) {
                                    Tracking.newEvent("guba.interested.guanzhu2", (View) null).send();
                                } else if (userIndex == 2) {
                                    Tracking.newEvent("guba.interested.guanzhu3", (View) null).send();

                                }


                                try {
                                    sendFollowPerson(view, index, data1, userIndex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                    // 发送更多换一换
                    case 10: {
                        Tracking.newEvent("guba.interested.change", (View) null).send();
                        try {
                            sendFavUser(view, index, desArticle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // gubaUserDataList
                    case 11: {
                        // In this row type the plain tag is the recommended user, not a holder,
                        // and add_attention holds the user's position for tracking.
                        GubaUserDataList gubaUserDataList = (GubaUserDataList) view.getTag();
                        int type = (int) view.getTag(R.id.add_attention);
                        if (type == 0) {
                            Tracking.newEvent("guba.interested.touxiang1", (View) null).send();
                        } else if (type == 1) {
                            Tracking.newEvent("guba.interested.touxiang2", (View) null).send();
                        } else if (type == 2) {
                            Tracking.newEvent("guba.interested.touxiang3", (View) null).send();
                        }

                        StartActivityUtils.startUserHome(mActivity, gubaUserDataList.uId);
                    }
                    break;
                    // banner
                    // 点击事件
                    case 12: {
                        Tracking.newEvent("guba.banner", (View) null).send();

                        // A banner picture without a link URL is ignored. Otherwise the link opens
                        // in the in-app web view under the "url" extra.
                        BannerRePic bannerRePic = (BannerRePic) view.getTag();
                        int pageIndex = (int) view.getTag(R.layout.item_gubainfo_hots_viewpager);

                        if (bannerRePic == null || TextUtils.isEmpty(bannerRePic.getBanner_link_url())) {
                            return;
                        }

                        Intent intent = new Intent(mActivity, GubaWebViewAcitivity.class);
                        intent.putExtra("url", bannerRePic.getBanner_link_url());
                        mActivity.startActivity(intent);
                    }
                    break;
                    // 删除点击
                    case 13: {
                        // Removes the row from both parallel lists at the same index, then tells
                        // the adapter to remove only that row.
                        mList.remove(index);
                        mGInfoDataList.remove(index);
                        mAdapter.notifyDataDelete2Index(index);
                    }
                    break;
                }
            }
        });
        // 设置加载完毕监听器
        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {

            @Override
            public void preSetAdapter() {
                // Runs before the adapter is attached, so the adapter knows whether the top simple
                // view may be shown.
                getAdapter().getListAdapter().setCanShowTopSimpleView(canShowTopSimpleView());
            }


            @Override
            public void onCompleted(int errorType) {
                // Counts the posts that come before the previous top post. For example, with
                // mFirstId "A" and a new page [X, Y, A, ...], count is 2 and "共2条新信息" is shown. If
                // "A" is not in the page, count equals the page size.
                if (!isLoaded && mPostList != null &&
                        mPostList.getRe() != null && mRefreshPopEnable
                        && errorType == 0
                        && mPostList.getRe().size() > 0 &&
                        NetworkUtil.isConnectedWithAppContext()) {
                    int count = 0;
                    for (PostArticle pa : mPostList.getRe()) {
                        if (pa.getPost_id().equals(mFirstId)) {
                            break;
                        }
                        count++;
                    }
                    // 刷新结果
                    if (count == 0) {
                        showListRefreshPopResult("没有新消息");
                    } else {
                        showListRefreshPopResult("共" + count + "条新信息");
                    }
                }
                // The new top id is saved only after an error-free, non-empty page, so a failed
                // refresh keeps the older baseline.
                if (null!=mPostList && mPostList.getRe() != null && mRefreshPopEnable
                        && errorType == 0
                        && mPostList.getRe().size() > 0) {
                    mFirstId = mPostList.getRe().get(0).getPost_id();
                }

                // List type 3 skips the load-complete callback and the normal tip.
                if (getListType() != 3) {

                    if (mListener != null) {
                        mListener.onMoreDataLoadComplete(errorType);
                    }
                    handTip(ErrorType.NORMAL);
                }
                isLoaded = false;
            }
        });
        // 头像点击事件监听器
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostArticle data = null;
                Object object = v.getTag(R.layout.item_gubainfo_listview);
                if (object != null && object instanceof PostArticle) {
                    data = (PostArticle) object;
                }

                if (data == null || data.getPost_user() == null) {
                    return;
                }
                if (mActivity != null) {
                    mActivity.getClass().getSimpleName();
                }

                final PostArticle desArticle = data;

                final String code = desArticle.getPost_id();
                Tracking.newEvent("gb.cell.touxiang", v).put("infoCode", code).put("infoCodeType", "0").put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();

                // For a user flagged as majia, the avatar opens the post's stock bar, except in
                // list types 1 and 4 or when the post has no bar.
                if (desArticle.getPost_user().getUserIsMajia()) {
                    if (getListType() == 1 ||
                            getListType() == 4
                            || desArticle.getPost_guba() == null) {
                        return;
                    } else {
                        StartActivityUtils.startStockHome(mActivity, desArticle.getPost_guba());
                    }
                } else {
                    final String uid = desArticle.getPost_user().getUser_id();
                    // Because && binds tighter than ||, the user home opens in any list type other
                    // than 2. In type 2 it opens only when the avatar belongs to the logged-in
                    // account.
                    if (getListType() != 2 || uid != null && uid.equals(AccountManager.accountInfo.getUID())) {
                        int userType = UserHomeHelper.getUserTypeFromBizFlag(desArticle.getPost_user().getUserBizFlag());
                        StartActivityUtils.startUserHomePage(mActivity, desArticle.getPost_user().getUser_id(), 1, userType);
                    }
                }
            }
        });
        // 列表item点击事件
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subclass returns true from onItemClick to take over the tap entirely.
                if (PostBaseListFragment.this.onItemClick(parent, view, position, id)) {
                    return;
                }

                Object object = view.getTag(R.layout.item_gubainfo_listview);
                PostArticle postArticle = null;
                if (object != null && object instanceof PostArticle) {
                    postArticle = (PostArticle) object;
                }

                if (postArticle == null) {
                    return;
                }

                // 热门股吧点击跳转
                if (postArticle instanceof SelectPost) {
                    Tracking.newEvent("fx.btn.guba.rmgd.tz", view).put("infoCode", postArticle.getPost_id()).put("infoCodeType", ((SelectPost) postArticle).getSelectedPostCode()).send();
                }
                // 是否是页面灰
                boolean needSendCheck = PostArticleUtils.isZWPageGray(postArticle);

                if (getActivity() != null) {
                    // The same mDeletePosition bookkeeping as in the content-click cases, so a
                    // post deleted from its detail page can be removed here.
                    mDeletePosition = position;
                    NewsNavigator.openGubaPostWithFragment(PostBaseListFragment.this, view, postArticle.getPost_id()
                            , String.valueOf(0), false, postArticle.isFackeData(), needSendCheck, postArticle.getPost_source_id(), postArticle.getPost_type());
                } else {
                    NewsNavigator.openGubaPostResult(view, postArticle.getPost_id(), String.valueOf(0), false, postArticle.isFackeData(), needSendCheck, postArticle.getPost_source_id(), postArticle.getPost_type());
                }
            }
        });
        mListView.setAdapter(null);
    }

    protected void onItemContentClick(int index, View view, int moduleType, PostArticle data){}

    /**
     * Bound to the main looper, so every merge of mList and every adapter change happens on the UI
     * thread, whichever thread posted the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A fragment that is detached from its activity ignores all messages.
            if (getActivity() == null){
                return;
            }

            int what = msg.what;
            Object obj = msg.obj;

            // 已经有网络数据了，就不要填充数据库的数据了
            if (what == MSG_CACHE && hasNetData) {
                Logger2.log(TAG, "hasNetData,cache removed");
                return;
            }

            // Only data messages are merged. An exception while merging abandons the message
            // before the refresh-end broadcast and adapter update.
            if ((what == MSG_NETWORK || what == MSG_CACHE) && obj != null && obj instanceof WrapData) {
                WrapData data = (WrapData) obj;
                try {
                    if (mainCompleted(data)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // 广播到目前页面，关闭刷新
            Intent intent = new Intent("com.action.gubainfo.refresh.end");
            intent.putExtra("refreshId", mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);

            // When the subclass is not ready, the update is postponed. onCustomResumed later sends
            // message 0 to finish it.
            if (!canPassHandlerListView()) {
                isNotPassedHandlerListView = true;
                return;
            }
            isNotPassedHandlerListView = false;

            // view都没有，改你妹呀
            if (mListView == null) {
                return;
            }

            // mPageChangeFlag 0 means a first page, which ends the pull-to-refresh. Any other
            // value means a later page, so load-more is enabled again.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            // A first page gets a new adapter over the same list objects. Later pages only report
            // that items were appended.
            if (null == mAdapter || mPageChangeFlag == 0) {

                mAdapter = new PostListAdapter(mList, mGInfoDataList);
                mAdapter.setListType(getListType());
                mAdapter.setStyleType(getStyleType());
                mListView.setDataAdapter(mAdapter);
            } else {

                mAdapter.notifyDataAddAll();

            }

            // When a first network page has fewer than 10 posts, the next page is requested at
            // once, but only if the layout allows automatic load-more. For example, 6 posts
            // trigger doGetDown, while 0 or 10 do not.
            if (what == MSG_NETWORK && mPageChangeFlag == 0
                    && mPtrLayout.isAutoLoadMore()
                    && mList != null
                    && mList.size() > 0 && mList.size() < 10) {
                doGetDown();
            }
        }
    };

    protected void showTopBtn(int state) {
        getTopBtn().setVisibility(state);
    }


    /**
     * Marks the post as liked before the request is sent. The row data, the count text and the
     * icon are all updated straight away.
     */
    private void sendLike(final PostArticle data, final int index, NormalViewHolder holder, GInfoData gInfoData) {
        if (data == null || data.getPost_guba() == null) {
            return;
        }
        data.setPost_is_like("true");
        int count = 0;
        try {
            // An unreadable like count is treated as 0, so it becomes "1". For example, "12"
            // becomes "13".
            count = Integer.parseInt(data.getPost_like_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.setPost_like_count((count + 1) + "");

        // The row data is rebuilt from the changed post, and only that index is refreshed in the
        // adapter.
        mGInfoDataList.set(index, mDataAdapter.changeDataType(data));
        mAdapter.notifyDataChangedIndex(index);

        if (getListType() == 4) {
            holder.txtLookAll.setText(PostArticleUtils.getLikeCountFormatBlack(data));
        } else {
            holder.txtLookAll.setText(PostArticleUtils.getLikeCountFormat(data));
        }

        GubaUtils.setLikeView(true, holder.imgLookAll);
        // GubaConfig.isLikeOn picks the like effect. Otherwise a simple scale animation is played
        // on the icon.
        if (GubaConfig.isLikeOn.get()) {
            GbLikeUtils.startLikeEffect(getActivity(), holder.imgLookAll, R.drawable.gb_listitem_reply_like
                    , R.drawable.gb_listitem_reply_unlike, true, 0);
        } else {
            Animation scaleAnim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
            holder.imgLookAll.startAnimation(scaleAnim);
        }
        // 发送赞
        GubaApiImpl.getInstance().requestLikePost(data.getPost_id(), 0);

    }

    /**
     * Mirrors sendLike for un-liking: the state is set to "false", the count goes down by one, the
     * row is rebuilt and the unlike request is sent.
     */
    private void sendCancelLike(final PostArticle data, final int index, NormalViewHolder holder, GInfoData gInfoData) {

        if (data == null || data.getPost_guba() == null) {
            return;
        }
        data.setPost_is_like("false");
        // An unreadable count defaults to 1, so it becomes "0" rather than "-1".
        int count = 1;
        try {
            count = Integer.parseInt(data.getPost_like_count());
        } catch (Exception e) {

            e.printStackTrace();
        }
        data.setPost_like_count((count - 1) + "");
        mGInfoDataList.set(index, mDataAdapter.changeDataType(data));
        mAdapter.notifyDataChangedIndex(index);

        if (getListType() == 4) {
            holder.txtLookAll.setText(PostArticleUtils.getLikeCountFormatBlack(data));
        } else {
            holder.txtLookAll.setText(PostArticleUtils.getLikeCountFormat(data));
        }
        GubaUtils.setLikeView(false, holder.imgLookAll);
        // 贴子取消赞
        GubaApiImpl.getInstance().requestUnlikePost(data.getPost_id(), 0);

    }

    /**
     * EventBus delivers every network task on a background thread. Only replies whose request id
     * matches the current mRequest are handled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GubaNetworkTask result) {
        // 不是某一个的返回结果
        if (mRequest == null || result.requestId != mRequest.requestId) {
            return;
        }

        // A failed task and an unparsable body both go to exceptionHandler. A parsed reply whose
        // rc is not "1" goes to dataErrorHandler.
        if (!result.success) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }

        PostList postList = PostList.parseData((String) result.data);

        Logger3.log(TAG, "postList=" + postList);

        if (null == postList) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }

        if (!"1".equals(postList.getRc())) {
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }

        // Set before the message is posted, so any cached page that is still queued gets dropped.
        hasNetData = true;

        WrapData data = new WrapData();
        // A reply is a first page when its id equals mFirstRequestId. That makes mainCompleted
        // clear the lists before adding.
        data.isFirstRequest = result.requestId == mFirstRequestId;
        data.postList = postList;

        if (postList.getRe() != null) {
            // 特殊处理，去除重复数据
            if (mRequest.requestId == mFirstRequestId) {// 第一条，存进数据库
                CommonCache.where(getKey(KEY_POST_LIST)).version(CACHE_VERSION).save(postList);
                data.postArticles = postList.getRe();
                insertData(data, postList);
            } else {
                // Dedup is needed because paging can return posts that are already near the end of
                // the list.
                data.postArticles = removeRepeated(postList.getRe());
            }

            // Rows are converted here on the background thread. When re is null, both arrays stay
            // null and only mPostList and the first-page clear take effect.
            data.gInfoDatas = mDataAdapter.changeDataTypeList(data.postArticles);

        }

        Message msg = handler.obtainMessage(MSG_NETWORK, data);
        handler.sendMessage(msg);
    }

    protected void insertData(WrapData data, PostList postList){

    }

    /**
     * Merges a WrapData into the parallel lists and records the last post id used for the next
     * page. This code always returns false, so the handler always continues to the view update.
     */
    private boolean mainCompleted(WrapData data) {
        if (null == data) {
            return false;
        }

        mPostList = data.postList;

        // Locks mList so removeRepeated on the background thread never copies it in the middle of
        // a clear or addAll.
        synchronized (mList) {
            if (data.isFirstRequest) {// 第一次的情况
                mList.clear();
                mGInfoDataList.clear();
            }

            if (data.postArticles != null) {
                mList.addAll(data.postArticles);
                mGInfoDataList.addAll(data.gInfoDatas);
            }
        }
        // mLastGetId keeps its old value when the list is empty.
        if (mList.size() > 0) {
            mLastGetId = mList.get(mList.size() - 1).getPost_id();
        }
        return false;
    }

    /**
     * Carries one page from the cache thread or the network thread to the main-thread handler.
     * postArticles and gInfoDatas line up by index.
     */
    static class WrapData {
        PostList postList;
        ArrayList<PostArticle> postArticles;
        ArrayList<GInfoData> gInfoDatas;
        boolean isFirstRequest;
    }


    /**
     * Returns a new list of the incoming posts whose ids do not match any of the last 30 posts
     * already shown. Null input returns null.
     */
    private ArrayList<PostArticle> removeRepeated(ArrayList<PostArticle> re) {
        if (null == re)
            return null;

        ArrayList<PostArticle> temp = new ArrayList<PostArticle>();

        ArrayList<PostArticle> lastPostList = new ArrayList<PostArticle>();

        synchronized (mList) {
            lastPostList.addAll(mList);
        }

        // Only the tail of the current list is compared. With 50 rows, the checks cover positions
        // 49 down to 20. With 12 rows, all 12 are checked.
        int COMPARE_NUM = 30;
        int lastPostSize = COMPARE_NUM > lastPostList.size() ? lastPostList.size() : COMPARE_NUM;

        for (PostArticle postArticle : re) {
            boolean isRepeated = false;
            for (int i = 0; i < lastPostSize; i++) {

                // Posts with a null id never count as repeated and are always kept.
                if (postArticle.getPost_id() != null &&
                        postArticle.getPost_id().equals(lastPostList.get(lastPostList.size() - i - 1).getPost_id())) {
                    isRepeated = true;
                    Logger3.log(TAG, "removeRepeatedPostId:" + postArticle.getPost_id());
                    break;
                }
            }

            if (!isRepeated) {
                temp.add(postArticle);
            }
        }
        return temp;
    }

    @Override
    public boolean isListEmpty() {
        // A null or empty mList counts as empty.
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the latest merged reply, from cache or network, held at least one post.
        return null != mPostList && mPostList.getRe() != null && mPostList.getRe().size() > 0;
    }

    /**
     * 如果最后一次的数据请求时有错误提示，就显示它，否则返回父类的值
     */
    @Override
    public String getErrorTxtText() {
        // Once any reply has been merged, its message text is used, even if it is null.
        return null != mPostList ? mPostList.getMe() : super.getErrorTxtText();
    }

    protected boolean hasBanner() {
        return false;
    }

    protected boolean canShowTopSimpleView() {
        return false;
    }

    public PostListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Builds the draft for the reply dialog from the post's bar code (when it has a bar), the
     * formatted author name, the title and the content.
     */
    private DraftsData getDraftsData(PostArticle data) {
        DraftsData temp = new DraftsData();
        Guba guba = data.getPost_guba();
        if (guba != null) {
            temp.setCode(guba.getStockbar_code());
        }
        temp.setAtText(PostArticleUtils.getNameFormat(data));
        temp.setPostTitle(data.getPost_title());
        temp.setPostText(data.getPost_content());
        return temp;
    }

    /**
     * -1 means no row is pending. It is set whenever a post is opened with this fragment as host.
     */
    private int mDeletePosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 888 with RESULT_OK and isSuccess true removes the remembered row. The
        // bounds check skips a position that is no longer inside the list.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                if (!isSuccess) {
                    return;
                }
                if (0 <= mDeletePosition && mDeletePosition < mList.size()) {
                    mList.remove(mDeletePosition);
                    mGInfoDataList.remove(mDeletePosition);
                    mAdapter.notifyDataDelete2Index(mDeletePosition);
                }
            }
        }
    }

    /**
     * Recycled in onDestroy if it is set.
     */
    protected Bitmap share_bitmap;// 分享卡

    private String mCurrentShareId;
    private String mCurrentShareContent;

    /**
     * 发送关注
     */
    protected void sendFollowPerson(final View v, int index, PostArticle postArticle, int userIndex) {

        // The follow button stays disabled until the manager replies, which stops a second request
        // while one is in flight.
        v.setEnabled(false);
        // The user is taken from the post's banner by the tapped position, so the banner and its
        // user list must be present.
        final GubaUserDataList user = postArticle.getBanner().getBanner_re().getReUsers().get(userIndex);

        final PostArticle desArticle = postArticle;

        // The handler runs on the main looper. Its reply carries a Bundle whose isSuccess flag
        // decides whether the stored follow state is flipped.
        GubaFollowPersonManager.getInatance(user.uId, user.isFollow).send((new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                v.setEnabled(true);

                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    if (isSuccess) {
                        user.isFollow = !user.isFollow;

                        // The row is looked up by the post object again, because the list may have
                        // changed while the request ran. A post that is gone is skipped.
                        int i = mList.indexOf(desArticle);

                        if (i >= 0) {
                            mGInfoDataList.set(i, mDataAdapter.changeDataType(desArticle));
                            mAdapter.notifyDataChangedIndex(i);
                        }

                    }
                }
            }

        }));
    }

    /**
     * 更新收藏用户功能
     */
    private void sendFavUser(final View v, int index, PostArticle postArticles) {

        // The change button stays disabled until the swap request replies.
        v.setEnabled(false);
        final PostArticle desArticle = postArticles;
        final BannerRe bannerRe = postArticles.getBanner().getBanner_re();

        // On success, the banner's users are replaced with the UserData list, and the banner is
        // saved through BannerManager before the row is rebuilt.
        GubaFavUserManager.getInatance().send((new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                v.setEnabled(true);
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ArrayList<GubaUserDataList> gubaUserDataList = null;
                    if (isSuccess) {
                        gubaUserDataList = (ArrayList<GubaUserDataList>) bundle.getSerializable("UserData");
                        bannerRe.setReUsers(gubaUserDataList);

                        BannerManager.getInstance(mActivity).saveData(desArticle.getBanner());

                        // As with follows, the current index of the post is looked up again, and
                        // nothing is refreshed if the post has left the list.
                        int i = mList.indexOf(desArticle);

                        if (i >= 0) {
                            mGInfoDataList.set(i, mDataAdapter.changeDataType(desArticle));
                            mAdapter.notifyDataChangedIndex(i);
                        }

                    }
                }
            }

        }));
    }


}
