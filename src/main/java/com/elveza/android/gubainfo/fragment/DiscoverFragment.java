/*
 * Builds a scrolling discover page of five server-fed sections (hot posts, hot stock bars, hot
 * topics, active users, certified users) plus a banner slider, all placed in one header view of an
 * otherwise empty pull-to-refresh list. On start it shows a placeholder banner and draws each
 * section from the ShareManager cache, or shows a loading row where the cache is empty. A pull to
 * refresh sends one request per section and one for banners; onHandleGubaEvent matches each reply
 * to the latest stored request, caches good lists and posts a Message to the main-thread handler.
 * The handler draws the list; on failure it falls back to the cached copy, and otherwise shows a
 * fail row whose retry re-requests that section alone. A local broadcast receiver, registered on
 * resume and removed on pause, restarts the list when an external refresh signal arrives.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.HotGuBaActivity;
import com.elveza.android.gubainfo.activity.HotPostActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespBannerList;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.network.resp.RespTopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.ShareManager;
import com.elveza.android.lib.router.Router;
import com.elveza.config.GubaConfig;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.view.sliding.AbSlidingPlayView;
import com.elveza.android.ui.view.sliding.IndexClickListener;
import com.elveza.android.ui.view.sliding.ScrollListener;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on ParentFragment for mActivity, uiThreadHandler, getBaseActivity, getStrResoure, isLogin
 * and the onCustomResumed, onCustomPaused and onHandleGubaEvent hooks it overrides.
 */
public class DiscoverFragment extends ParentFragment {
    
    /**
     * 自选股刷新 action
     */
    public static final String REFRESH_ACTION= "com.elveza.android.selfstock.REFRESHINGACTION";
    
    /**
     * 加载完成广播 action
     */
    public static final String COMPLETEDACTIOM = "COMPLETEDACTIOM";
    
    /**
     * 最热资讯id
     */
    private static final int SHOW_HOT_GUBA_ARTICLE_ID = 0;
    
    /**
     * 热门股吧id
     */
    private static final int GUBA_HOT_ID = 1;
    
    /**
     * 热门主题id
     */
    private static final int HOT_TOPIC_ID = 2;
    
    /**
     * 活跃用户id
     */
    private static final int HOT_USER_ID = 3;
    
    /**
     * 专门认证
     */
    private static final int FAV_USER_ID = 4;
    
    /**
     * Pull-to-refresh container. Its refresh handler, set in initView, runs sendDiscover, and
     * initList is called on it after the cache fill and whenever a refresh broadcast arrives.
     */
    private EMPtrLayout mPtrLayout;
    
    /**
     * The list's only content is the header built in initHeadView. Its bottom margin is switched
     * on every resume according to login state.
     */
    private GListView mListView;
    
    /**
     * Scroll view inside the header, passed to the banner slider through setParentScrollView.
     */
    private ScrollView mScrollView;
    
    /**
     * Search bar in the header; tapping it opens the activity whose class name ActivityNames
     * supplies.
     */
    private RelativeLayout rlSearchLayout;
    
    /** 接口 */
    private EMRequest mHotGubaArticlesRequest, mHotGubaRequest, mHotTopicsRequest, mHotUserRequest, mFavUserRequest,mBannerListRequest;
    
    /**
     * Banner slider created in code and added to mPagerLayout. Its pages are cleared and rebuilt
     * each time initSlidingPlayView runs.
     */
    private AbSlidingPlayView mSlidingPlayView;
    
    /**
     * This layout and the next four each hold one section's rows. Each is cleared and refilled
     * with data rows by its inflate method, or with a single loading or fail row by
     * inflateLoadOrFailView.
     */
    private LinearLayout mHotGubaArticleListLayout;
    
    private LinearLayout mHotGubaListLayout;
    
    private LinearLayout mHotTopicListLayout;
    
    private LinearLayout mHotUserListLayout;
    
    private LinearLayout mFavUserListLayout;
    
    private LinearLayout mPagerLayout;
    
    /**
     * This "more" link and the next four are disabled while their section shows a loading or fail
     * row, and re-enabled once data rows are drawn.
     */
    private TextView mHotGubaArticleMoreTv;
    
    private TextView mHotGubaMoreTv;
    
    private TextView mHotTopicMoreTv;
    
    private TextView mHotUserMoreTv;
    
    private TextView mFavUserMoreTv;
    
    /**
     * 列表布局参数
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    
    /**
     * 未登陆进入、注册
     */
    private RelativeLayout mLoginLayout;
    
    /**
     * Opens the account login route.
     */
    private Button mLoginBtn;
    
    /**
     * Opens the same login route with register=true.
     */
    private TextView mLogonTv;

    /**
     * Cache of the last good list for each section, keyed by the constant's name, for example
     * "GUBA_HOT_ID". It is read on start and on every failed reply, and written only with
     * non-empty lists.
     */
    private ShareManager sessionManager;
    
    /**
     * Root view inflated in onCreateView; initView looks up every view through it.
     */
    private View mView;
    /**
     * Inflater kept from onCreateView and reused for the header, every row, every fail row and
     * every banner page.
     */
    private LayoutInflater mInflater;
    /**
     * viewpager自动轮播模块,是否是第一次轮播
     */
    private boolean isFirstPlay = true;
    
    /**
     * Message.what codes for failures, kept apart from the success codes 2001 to 2005 and 2018.
     * ERROR carries the section id in arg1 and a hint string in obj; EXCEPTION carries the section
     * id boxed in obj.
     */
    private final int ERROR = 404, EXCEPTION = 202;
    
    /**
     * A Handler made with the no-arg constructor is bound to the looper of the thread that creates
     * the fragment, so each view change below runs on that thread and not on the network thread
     * that called onHandleGubaEvent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whether success or failure, first broadcasts iscomplete=1 on
            // COMPLETEDACTIOM. This pairs with the iscomplete=0 sent when a pull to refresh
            // begins.
            Intent intent = new Intent(DiscoverFragment.COMPLETEDACTIOM);
            intent.putExtra("iscomplete", 1);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);
            // A raw List lets one variable feed each typed inflate method through an unchecked
            // conversion.
            List list = null;
            switch (msg.what) {
                case 2001: // 显示最热资讯
                    list = (List)msg.obj;
                    inflateRMTZView(list);
                    break;
                case 2002: // 热门股吧
                    list = (List)msg.obj;
                    inflateGubaHotView(list);
                    break;
                case 2003: // 热门主题
                    list = (List)msg.obj;
                    inflateHotTopicView(list);
                    break;
                case 2004: // 大展身手的股民
                    List<GubaUserDataList> gubaUserDataList = (List<GubaUserDataList>)msg.obj;
                    inflateHotUserView(gubaUserDataList);
                    break;
                case 2005: // 专门认证的用户
                    gubaUserDataList = (List<GubaUserDataList>)msg.obj;
                    inflateFavUserView(gubaUserDataList);
                    break;
                // Reached when the reply failed to parse, its code was not "1", or its list was
                // empty. The cached list under the same key is drawn if it has entries; otherwise
                // a fail row shows the hint.
                case ERROR:
                    String errorInfo = (String)msg.obj;
                    switch (msg.arg1) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            // Example: if the hot-post reply returns code "0" but the cache still
                            // holds an earlier list, the earlier rows are drawn again and no fail
                            // row appears.
                            list = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateRMTZView(list);
                            } else {
                                loadError(msg.arg1, errorInfo);
                            }
                            break;
                        case GUBA_HOT_ID:
                            list = sessionManager.select("GUBA_HOT_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateGubaHotView(list);
                            } else {
                                loadError(msg.arg1, errorInfo);
                            }
                            break;
                        case HOT_TOPIC_ID:
                            list = sessionManager.select("HOT_TOPIC_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateHotTopicView(list);
                            } else {
                                loadError(msg.arg1, errorInfo);
                            }
                            break;
                        case HOT_USER_ID:
                            gubaUserDataList = sessionManager.select("HOT_USER_ID", List.class);
                            if (gubaUserDataList != null && gubaUserDataList.size() > 0) {
                                inflateHotUserView(gubaUserDataList);
                            } else {
                                loadError(msg.arg1, errorInfo);
                            }
                            break;
                        case FAV_USER_ID:
                            gubaUserDataList = sessionManager.select("FAV_USER_ID", List.class);
                            if (gubaUserDataList != null && gubaUserDataList.size() > 0) {
                                inflateFavUserView(gubaUserDataList);
                            } else {
                                loadError(msg.arg1, errorInfo);
                            }
                            break;
                    }
                    break;
                // The network task itself failed. The same cache-first fallback applies, but this
                // message holds the section id in obj, not arg1, so it is unboxed here.
                case EXCEPTION:
                    int arg1 = (Integer)msg.obj;
                    switch (arg1) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            list = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateRMTZView(list);
                            } else {
                                loadException(arg1);
                            }
                            break;
                        case GUBA_HOT_ID:
                            list = sessionManager.select("GUBA_HOT_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateGubaHotView(list);
                            } else {
                                loadException(arg1);
                            }
                            break;
                        case HOT_TOPIC_ID:
                            list = sessionManager.select("HOT_TOPIC_ID", List.class);
                            if (list != null && list.size() > 0) {
                                inflateHotTopicView(list);
                            } else {
                                loadException(arg1);
                            }
                            break;
                        case HOT_USER_ID:
                            gubaUserDataList = sessionManager.select("HOT_USER_ID", List.class);
                            if (gubaUserDataList != null && gubaUserDataList.size() > 0) {
                                inflateHotUserView(gubaUserDataList);
                            } else {
                                loadException(arg1);
                            }
                            break;
                        case FAV_USER_ID:
                            gubaUserDataList = sessionManager.select("FAV_USER_ID", List.class);
                            if (gubaUserDataList != null && gubaUserDataList.size() > 0) {
                                inflateFavUserView(gubaUserDataList);
                            } else {
                                loadException(arg1);
                            }
                            break;
                    }
                    break;
                // Banner list from onHandleGubaEvent. An empty list hides the slider.
                case 2018: // 股吧轮播图
                    list = (List<BannerList>) msg.obj;
                    initSlidingPlayView(list);
                    break;
            }
        }
    };
    
    /**
     * Reacts to REFRESH_ACTION local broadcasts. It is registered in onCustomResumed and
     * unregistered in onCustomPaused, so broadcasts sent while the page is paused are not
     * received.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            
            String action = intent.getAction();
            
            if (!action.equals(DiscoverFragment.REFRESH_ACTION)) {
                return;
            }
            
            // Only an explicit isRefresh=true extra restarts the list; a missing extra reads as
            // false and the broadcast is ignored.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                mPtrLayout.initList();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it.
        mView = inflater.inflate(R.layout.activity_scroll_listview, container, false);
        
        // A single params object is reused; onCustomResumed changes its bottom margin and applies
        // it to the list again.
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set before onActivityCreated, which reads the cache through it.
        sessionManager = ShareManager.getInstance(mActivity);
        initView();
        return mView;
    }
    
    @Override
    public void onCustomResumed() {
        // Broadcasts a finished state on every resume, since onCustomPaused may have ended a
        // refresh before any reply arrived.
        Intent intent = new Intent(DiscoverFragment.COMPLETEDACTIOM);
        intent.putExtra("iscomplete", 1);
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
        super.onCustomResumed();
        if (!isLogin()) {
            // When the user is logged out, a 50dp bottom margin leaves space under the list for
            // the login bar, which is then shown; when logged in, the margin is 0 and the bar is
            // removed from layout.
            mLayoutParams.bottomMargin = ScreenUtils.dpToPx(50.0f);
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLayoutParams.bottomMargin = ScreenUtils.dpToPx(0.0f);
            mLoginLayout.setVisibility(View.GONE);
        }
        
        // The margin change has effect only once the params are applied to the list again here.
        mListView.setLayoutParams(mLayoutParams);

        IntentFilter filter = new IntentFilter(com.elveza.android.gubainfo.fragment.DiscoverFragment.REFRESH_ACTION);
        // Pairs with the unregister call in onCustomPaused, so each resume adds one registration
        // and each pause removes it.
        LocalBroadcastUtil.registerReceiver(mActivity,receiver, filter);
    }
    
    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (mSlidingPlayView != null) {
            // Auto-play stops while the page is paused. startBulletinPlay or the slider's scroll
            // callbacks start it again.
            mSlidingPlayView.stopPlay();
        }
        if(mListView != null)
        {
            // Closes any open refresh indicator so it does not stay open while the page is paused.
            mPtrLayout.refreshComplete();
        }
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The placeholder banner goes first, so the slider has one default page before any banner
        // reply arrives.
        sendModelBulletinBoard();
        // Draws sections from the cache and shows loading rows for the rest. No send method is
        // called in this path.
        sendLoadDiscover();
    }

    private void initView() {
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        mLoginLayout = (RelativeLayout) mView.findViewById(R.id.tab_main_no_login);
        mLoginBtn = (Button) mView.findViewById(R.id.tab_main_login_btn);
        mLogonTv = (TextView) mView.findViewById(R.id.tab_main_logon);
        // Ties the pull-to-refresh layout's last-update time to this fragment.
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // iscomplete=0 tells listeners that a refresh is in progress. The handler sends 1
                // when the next reply of any kind arrives.
                Intent intent = new Intent(DiscoverFragment.COMPLETEDACTIOM);
                intent.putExtra("iscomplete", 0);
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                // The indicator closes after 200 ms, before the requests go out at 500 ms. The
                // page stays scrollable while sections reload in place, each showing its old rows
                // until its reply arrives.
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 200);
                // After the delay, sendDiscover issues all six requests. Their replies update the
                // slider and sections independently and in whatever order they arrive.
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendDiscover();
                    }
                }, 500);
            }
        });
        initHeadView();
        
        mLoginBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Router.newBuilder("account", "login")
                        .navigate(mActivity);
            }
        });
        
        mLogonTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Router.newBuilder("account", "login")
                        .with("register", true).navigate(mActivity);
            }
        });
        
    }
    
    private void initHeadView() {
        // The header is inflated without a parent and added to the list as a header at the end of
        // this method.
        View headView = mInflater.inflate(R.layout.activity_gubainfo_hots, null);
        mScrollView = (ScrollView) headView.findViewById(R.id.hots_scroll_view);
        rlSearchLayout = (RelativeLayout) headView.findViewById(R.id.rlSearchLayout);
        mPagerLayout = (LinearLayout) headView.findViewById(R.id.hots_viewpager_content);
        mHotGubaArticleMoreTv = (TextView) headView.findViewById(R.id.hots_rmtz_more);
        mHotGubaArticleListLayout = (LinearLayout) headView.findViewById(R.id.hots_rmtz_list_layout);
        mHotGubaMoreTv = (TextView) headView.findViewById(R.id.hots_rmg_more);
        mHotGubaListLayout = (LinearLayout) headView.findViewById(R.id.hots_rmg_list_layout);
        mHotTopicMoreTv = (TextView) headView.findViewById(R.id.hots_rmztb_more);
        mHotTopicListLayout = (LinearLayout) headView.findViewById(R.id.hots_rmztb_list_layout);
        mHotUserMoreTv = (TextView) headView.findViewById(R.id.hots_hyyh_more);
        mHotUserListLayout = (LinearLayout) headView.findViewById(R.id.hots_hyyh_list_layout);
        mFavUserMoreTv = (TextView) headView.findViewById(R.id.hots_zmrzyh_more);
        mFavUserListLayout = (LinearLayout) headView.findViewById(R.id.hots_zmrzyh_list_layout);
        // The slider starts with no pages; initSlidingPlayView fills it.
        mSlidingPlayView = new AbSlidingPlayView(getBaseActivity());
        mPagerLayout.addView(mSlidingPlayView);
        
        // Launches the search activity by class name on the base activity.
        rlSearchLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getBaseActivity(), ActivityNames.getSearchActivityName());
                getBaseActivity().startActivity(intent);
            }
        });
        
        // Logs a tracking event, then opens the full hot-post screen.
        mHotGubaArticleMoreTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.find.hottie", view)
                        .send();
                Intent intent = new Intent(getBaseActivity(), HotPostActivity.class);
                
                getBaseActivity().startActivity(intent);
            }
        });
        
        // Logs a tracking event, then opens the full hot stock bar screen.
        mHotGubaMoreTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.find.hotba", view)
                        .send();
                Intent intent = new Intent(getBaseActivity(), HotGuBaActivity.class);
                getBaseActivity().startActivity(intent);
            }
        });
        
        mHotTopicMoreTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.find.hotzhuti", view)
                        .send();
                // The hot topic list is the H5 page the find page's topic segment also opens.
                Router.newBuilder("", "").with("url", GubaConfig.gubaHotTopicListUrl.get()).navigate(getBaseActivity());
            }
        });
        
        // This "more" link sends the active-user request again instead of opening another screen;
        // the reply redraws this section's rows.
        mHotUserMoreTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.find.active", view)
                        .send();
                sendHotUser();
            }
        });
        
        // Like the active-user link, this sends the certified-user request again and redraws the
        // section.
        mFavUserMoreTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.find.famous", view)
                        .send();
                sendFavUser();
            }
        });
        
        // The header view is the only content the list shows.
        mListView.addHeaderView(headView);
        // With a null adapter, the list has no rows beyond the header.
        mListView.setAdapter(null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Auto-play is also stopped on destroy, in case the fragment is destroyed without a prior
        // pause.
        if (mSlidingPlayView != null) { 
            mSlidingPlayView.stopPlay();
        }
    }
    
    /**
     * Receives finished network tasks. task.type picks the section, and task.requestId must equal
     * the id of the request last stored for that section. Replies to older requests, or to
     * requests this fragment did not send, are dropped.
     */
    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // 请求失败
        if (!task.success) {
            // Failed tasks for the five sections become EXCEPTION messages with the section id.
            switch (task.type) {
                case 23: // 最热资讯
                    if (mHotGubaArticlesRequest != null && mHotGubaArticlesRequest.requestId == task.requestId) {
                        sendHandlerMsg(EXCEPTION, SHOW_HOT_GUBA_ARTICLE_ID);
                    }
                    break;
                case 45: // 热门股吧
                    if (mHotGubaRequest != null && mHotGubaRequest.requestId == task.requestId) {
                        sendHandlerMsg(EXCEPTION, GUBA_HOT_ID);
                    }
                    break;
                case 46: // 热门主题
                    if (mHotTopicsRequest != null && mHotTopicsRequest.requestId == task.requestId) {
                        sendHandlerMsg(EXCEPTION, HOT_TOPIC_ID);
                    }
                    break;
                case 58: // 大展身手的股民
                    if (mHotUserRequest != null && mHotUserRequest.requestId == task.requestId) {
                        sendHandlerMsg(EXCEPTION, HOT_USER_ID);
                    }
                    break;
                case 59: // 专门认证的用户
                    if (mFavUserRequest != null && mFavUserRequest.requestId == task.requestId) {
                        sendHandlerMsg(EXCEPTION, FAV_USER_ID);
                    }
                    break;
            }
            // Returning here keeps failed tasks out of the parsing below.
            return;
        }
        switch (task.type) {
            case 23: // 最热资讯
                if (mHotGubaArticlesRequest != null && mHotGubaArticlesRequest.requestId == task.requestId) {
                    // task.data must be the reply body as a String; the response class parses it
                    // into a BaseDTO, or null if parsing fails.
                    BaseDTO topPostTitleData = RespTopPostTitleData.getRespData((String)task.data);
                    // A null parse sends an empty hint, which loadError later replaces with the
                    // generic network-error string.
                    if (topPostTitleData == null) {
                        sendHandlerMsg(ERROR, SHOW_HOT_GUBA_ARTICLE_ID, "");
                    } else if ("1".equals(topPostTitleData.code)) {
                        List<TopPostTitleData> topPostTitleDataList = topPostTitleData.topPostTitleDataList;
                        if (topPostTitleDataList != null && topPostTitleDataList.size() > 0) {
                            // The cache is overwritten only here and only with a non-empty list,
                            // so a later empty or failed reply never erases the fallback copy.
                            sessionManager.insert("SHOW_HOT_GUBA_ARTICLE_ID", topPostTitleDataList);
                            sendHandlerMsg(2001, topPostTitleDataList);
                        } else {
                            // Code "1" with no entries is treated as an error carrying the server
                            // hint; the handler still tries the cache first.
                            sendHandlerMsg(ERROR, SHOW_HOT_GUBA_ARTICLE_ID, topPostTitleData.resultHint);
                        }
                    } else {
                        // Any code other than "1" sends the server's resultHint as the error text.
                        sendHandlerMsg(ERROR, SHOW_HOT_GUBA_ARTICLE_ID, topPostTitleData.resultHint);
                    }
                }
                break;
            case 45: // 热门股吧
                if (mHotGubaRequest != null && mHotGubaRequest.requestId == task.requestId) {
                    // Same flow for the hot stock bars, task type 45, cached under "GUBA_HOT_ID"
                    // and sent as message 2002.
                    BaseDTO gubaListData = RespGubaListData.getRespData((String)task.data);
                    if (gubaListData == null) {
                        sendHandlerMsg(ERROR, GUBA_HOT_ID, "");
                    } else if ("1".equals(gubaListData.code)) {
                        List<GubaListData> gubaListDatas = gubaListData.gubaListDataList;
                        if (gubaListDatas != null && gubaListDatas.size() > 0) {
                            sessionManager.insert("GUBA_HOT_ID", gubaListDatas);
                            sendHandlerMsg(2002, gubaListDatas);
                        } else {
                            sendHandlerMsg(ERROR, GUBA_HOT_ID, gubaListData.resultHint);
                        }
                    } else {
                        sendHandlerMsg(ERROR, GUBA_HOT_ID, gubaListData.resultHint);
                    }
                }
                break;
            case 46: // 热门主题
                if (mHotTopicsRequest != null && mHotTopicsRequest.requestId == task.requestId) {
                    // Hot topics use the same parser as hot stock bars but are cached under their
                    // own key and sent as message 2003.
                    BaseDTO gubaListData = RespGubaListData.getRespData((String)task.data);
                    if (gubaListData == null) {
                        sendHandlerMsg(ERROR, HOT_TOPIC_ID, "");
                    } else if ("1".equals(gubaListData.code)) {
                        List<GubaListData> gubaListDatas = gubaListData.gubaListDataList;
                        if (gubaListDatas != null && gubaListDatas.size() > 0) {
                            sessionManager.insert("HOT_TOPIC_ID", gubaListDatas);
                            sendHandlerMsg(2003, gubaListDatas);
                        } else {
                            sendHandlerMsg(ERROR, HOT_TOPIC_ID, gubaListData.resultHint);
                        }
                    } else {
                        sendHandlerMsg(ERROR, HOT_TOPIC_ID, gubaListData.resultHint);
                    }
                }
                break;
            case 58: // 大展身手的股民
                if (mHotUserRequest != null && mHotUserRequest.requestId == task.requestId) {
                    // Active users are parsed into user rows, cached under "HOT_USER_ID" and sent
                    // as message 2004.
                    BaseDTO gubaUserDataList = RespUserDataList.getRespData((String)task.data);
                    if (gubaUserDataList == null) {
                        sendHandlerMsg(ERROR, HOT_USER_ID, "");
                    } else if ("1".equals(gubaUserDataList.code)) {
                        List<GubaUserDataList> gubaUserDataLists = gubaUserDataList.gubaUserDataList;
                        if (gubaUserDataLists != null && gubaUserDataLists.size() > 0) {
                            sessionManager.insert("HOT_USER_ID", gubaUserDataLists);
                            sendHandlerMsg(2004, gubaUserDataLists);
                        } else {
                            sendHandlerMsg(ERROR, HOT_USER_ID, gubaUserDataList.resultHint);
                        }
                    } else {
                        sendHandlerMsg(ERROR, HOT_USER_ID, gubaUserDataList.resultHint);
                    }
                }
                break;
            case 59: // 专门认证的用户
                if (mFavUserRequest != null && mFavUserRequest.requestId == task.requestId) {
                    // Certified users use the same user parser, are cached under "FAV_USER_ID" and
                    // are sent as message 2005.
                    BaseDTO gubaUserDataList = RespUserDataList.getRespData((String)task.data);
                    if (gubaUserDataList == null) {
                        sendHandlerMsg(ERROR, FAV_USER_ID, "");
                    } else if ("1".equals(gubaUserDataList.code)) {
                        List<GubaUserDataList> gubaUserDataLists = gubaUserDataList.gubaUserDataList;
                        if (gubaUserDataLists != null && gubaUserDataLists.size() > 0) {
                            sessionManager.insert("FAV_USER_ID", gubaUserDataLists);
                            sendHandlerMsg(2005, gubaUserDataLists);
                        } else {
                            sendHandlerMsg(ERROR, FAV_USER_ID, gubaUserDataList.resultHint);
                        }
                    } else {
                        sendHandlerMsg(ERROR, FAV_USER_ID, gubaUserDataList.resultHint);
                    }
                }
                break;
            case 66://股吧轮播图
                // Banner replies are never cached and never produce an ERROR message. Every
                // outcome, including a bad parse, is a 2018 message.
                if(mBannerListRequest != null && mBannerListRequest.requestId == task.requestId)
                {
                    BaseDTO bannerList=RespBannerList.getRespData((String)task.data);
                    if (bannerList != null && "1".equals(bannerList.code)) {
                        List<BannerList> sldingBulletins=bannerList.bannerList;
                        if (sldingBulletins != null && sldingBulletins.size() > 0) {
                            sendHandlerMsg(2018, sldingBulletins);
                        }else 
                        {
                            // An empty banner list hides the slider, so a successful but empty
                            // reply also removes the placeholder page.
                            sendHandlerMsg(2018, new ArrayList<BannerList>());
                        }
                    }else 
                    {
                        sendHandlerMsg(2018, new ArrayList<BannerList>());
                    }
                }
                break;
        }
    }

    /**
     * Success and EXCEPTION variant: sets only what and obj, so arg1 stays 0. A new Message is
     * built for each send.
     */
    private void sendHandlerMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    
    /**
     * ERROR variant: the section id goes in arg1 and the hint in obj, which is how the handler's
     * ERROR branch reads them.
     */
    private void sendHandlerMsg(int what, int arg1, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    
    /***
     * 加载状态
     */
    private void loading(LinearLayout contentLayout, TextView moreTv) {
        // Passes -1 as the type because the loading row has no retry button and never uses it.
        inflateLoadOrFailView(true, -1, "", contentLayout, moreTv);
    }
    
    /***
     * 加载失败
     * 
     * @param type 类型
     * @param msg 提示语
     */
    private void loadError(int type, String msg) {
        // A null or empty hint becomes the generic network-error string; for example, a null parse
        // sends "" and ends up showing that string.
        msg = TextUtils.isEmpty(msg) ? getStrResoure(R.string.guba_info_internet_error) : msg;
        loadEnd(type, msg);
    }
    
    /***
     * 加载异常,转换为加载失败
     * 
     * @param type 类型
     */
    private void loadException(int type) {
        // Failed tasks carry no server hint, so the generic network-error string is always shown.
        loadEnd(type, getStrResoure(R.string.guba_info_internet_error));
    }
    
    /***
     * 加载完成,失败
     */
    private void loadEnd(int type, String msg) {
        // Maps a section id to its layout and "more" link; an id outside 0 to 4 changes nothing.
        switch (type) {
            case SHOW_HOT_GUBA_ARTICLE_ID: // 最热资讯
                inflateLoadOrFailView(false, SHOW_HOT_GUBA_ARTICLE_ID, msg, mHotGubaArticleListLayout,
                        mHotGubaArticleMoreTv);
                break;
            case GUBA_HOT_ID: // 热门股吧
                inflateLoadOrFailView(false, GUBA_HOT_ID, msg, mHotGubaListLayout, mHotGubaMoreTv);
                break;
            case HOT_TOPIC_ID: // 热门主题
                inflateLoadOrFailView(false, HOT_TOPIC_ID, msg, mHotTopicListLayout, mHotTopicMoreTv);
                break;
            case HOT_USER_ID: // 活跃用户
                inflateLoadOrFailView(false, HOT_USER_ID, msg, mHotUserListLayout, mHotUserMoreTv);
                break;
            case FAV_USER_ID: //专门认证
                inflateLoadOrFailView(false, FAV_USER_ID, msg, mFavUserListLayout, mFavUserMoreTv);
                break;
            
        }
    }
    
    /**
     * Replaces every row in the section with a single loading row or fail row.
     */
    private void inflateLoadOrFailView(boolean isLoading, final int type, String msg, final LinearLayout layout,
            final TextView moreTv) {
        // The "more" link stays disabled until the section's inflate method draws data rows and
        // enables it again.
        moreTv.setEnabled(false);
        layout.removeAllViews();
        
        View view;
        if (isLoading) {
            view = mInflater.inflate(R.layout.item_gubainfo_load, null);
        } else {
            view = mInflater.inflate(R.layout.item_gubainfo_load_fail, null);
            TextView failTv = (TextView) view.findViewById(R.id.gubainfo_textView);
            Button failBtn = (Button) view.findViewById(R.id.gubainfo_button);
            failTv.setText(msg);
            // Retry shows the loading row again, then sends only this section's request. type,
            // layout and moreTv are final so the click listener can capture them.
            failBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    loading(layout, moreTv);
                    switch (type) {
                        case SHOW_HOT_GUBA_ARTICLE_ID:
                            sendShowHotGubaArticle();
                            break;
                        case GUBA_HOT_ID:
                            sendGubaHot();
                            break;
                        case HOT_TOPIC_ID:
                            sendHotTopic();
                            break;
                        case HOT_USER_ID:
                            sendHotUser();
                            break;
                        case FAV_USER_ID:
                            sendFavUser();
                            break;
                    }
                }
            });
        }
        // The row is added after removeAllViews, so the section holds exactly one status row.
        layout.addView(view);
    }

    /**
     * 固定布局轮播图
     */
    private void initSlidingPlayView(List<BannerList> sldingBulletins) {
        // Old pages are cleared first, so the placeholder followed by server banners, or repeated
        // refreshes, never stack pages.
        mSlidingPlayView.removeAllViews();
        // A null or empty list skips the setup below and hides the slider.
        if (sldingBulletins != null && sldingBulletins.size() > 0) {
            mSlidingPlayView.setVisibility(View.VISIBLE);
            for (int i = 0; i < sldingBulletins.size(); i++) {
                final BannerList data = sldingBulletins.get(i);

                // Each banner becomes one page made from the viewpager item layout.
                View view = mInflater.inflate(R.layout.item_gubainfo_hots_viewpager, null);
                TextView viewpagerTv = (TextView) view.findViewById(R.id.list_item_viewpager_tv);
                ImageView viewpagerImg = (ImageView) view.findViewById(R.id.list_item_viewpager_img);
                viewpagerImg.setScaleType(ScaleType.FIT_XY);
                // A null or empty title hides the caption, and the page shows only the picture.
                if (TextUtils.isEmpty(data.bannerTitile)) {
                    viewpagerTv.setVisibility(View.GONE);
                } else {
                    viewpagerTv.setVisibility(View.VISIBLE);
                    viewpagerTv.setText(data.bannerTitile);
                }
                // bulletin_board_defaults is passed to ImageUtil as the placeholder shown in the
                // page's image view.
                ImageUtil.loadImageWithPlaceholder(data.bannerPicUrl, viewpagerImg,
                        R.drawable.bulletin_board_defaults);
                mSlidingPlayView.addView(view);
                
                // data is final per loop pass, so each page's listener opens its own banner's
                // post.
                view.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // Opens the banner's post by bannerPostId, with "0" as the second
                        // argument, as the hot-post rows also do.
                        NewsNavigator.openGubaPost(view, data.bannerPostId, String.valueOf(0));
                    }
                });
            }
            // The page indicator is aligned to the right.
            mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
            DisplayMetrics dm = new DisplayMetrics();
            getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full screen width and one third of screen height, computed from the default display;
            // for example, 1080x1920 pixels gives 1080x640.
            mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels / 3));
            // The header's scroll view is passed to the slider as its parent scroll view.
            mSlidingPlayView.setParentScrollView(mScrollView);
            mSlidingPlayView.hidePoint();
            mSlidingPlayView.setOnItemClickListener(new IndexClickListener() {
                @Override
                public void onClick(int index) {
                }
            });
            // isFirstPlay is a field that is never reset, so only the first onScroll in the
            // fragment's life starts play. Every later onScroll stops play, and onScrollStoped
            // starts it again. This holds across rebuilds of the pages.
            mSlidingPlayView.setOnPageScrolledListener(new ScrollListener() {
                
                @Override
                public void onScrollStoped() {
                    mSlidingPlayView.startPlay();
                }
                
                public void onScrollToRight() {
                }
                
                public void onScrollToLeft() {
                }
                
                @Override
                public void onScroll(int arg0) {
                    if (isFirstPlay){
                        mSlidingPlayView.startPlay();
                        isFirstPlay=false;
                    }
                    else
                        mSlidingPlayView.stopPlay();
                }
            });
            // Auto-play starts once every page has been added.
            startBulletinPlay();
        }else {
            // The slider is hidden when there are no banners; the one-item placeholder list keeps
            // it visible at start.
            mSlidingPlayView.setVisibility(View.GONE);
        }
    }
    
    /***
     * 启动轮播
     */
    public void startBulletinPlay() {
        if (mSlidingPlayView != null) {
            // Stopping before starting means repeated calls always begin from a stopped state.
            mSlidingPlayView.stopPlay();
            mSlidingPlayView.startPlay();
        }
    }
    
    /***
     * 最热资讯
     */
    private void inflateRMTZView(List<TopPostTitleData> topPostTitleDataList) {
        // All five inflate methods lock on the fragment, so one section's rebuild completes before
        // another starts.
        synchronized (this) {
            // For a null or empty list, the "more" link is disabled and the current rows, such as
            // a loading row, are left in place.
            if (topPostTitleDataList == null || topPostTitleDataList.size() <= 0) {
                mHotGubaArticleMoreTv.setEnabled(false);
                return;
            }
            
            // Data rows enable the "more" link that the loading or fail row disabled.
            mHotGubaArticleMoreTv.setEnabled(true);
            // Old rows are removed before the new list is drawn, so rows are replaced rather than
            // appended.
            mHotGubaArticleListLayout.removeAllViews();
            for (int i = 0; i < topPostTitleDataList.size(); i++) {
                final TopPostTitleData topPostTitleData = topPostTitleDataList.get(i);
                View view = mInflater.inflate(R.layout.item_gubainfo_rmtz_layout, null);
                TextView titleTv = (TextView) view.findViewById(R.id.list_item_tv);
                TextView clickNumTv = (TextView) view.findViewById(R.id.list_item_clik_num);
                TextView commentTv = (TextView) view.findViewById(R.id.list_item_from);
                titleTv.setText(topPostTitleData.postTitle);
                
                // A blank click count is written back as "0" on the item itself before parsing, so
                // the change is kept in that list object.
                if (TextUtils.isEmpty(topPostTitleData.postClickCount)) {
                    topPostTitleData.postClickCount = "0";
                }
                
                // postClickCount must hold a decimal int; otherwise Integer.parseInt throws
                // NumberFormatException.
                int number = Integer.parseInt(topPostTitleData.postClickCount);
                // Counts above 9999 are shown in units of ten thousand, rounded down: 123456 /
                // 10000 = 12, giving the click label, a space, 12 and the ten-thousand unit
                // string. A count of 9999 is shown as is.
                if (number > 9999) {
                    int quantifier_wan = number / 10000;
                    clickNumTv.setText(getStrResoure(R.string.gubainfo_listview_tv_click) + " " + quantifier_wan
                            + getStrResoure(R.string.gubainfo_quantifier_wan));
                } else {
                    clickNumTv.setText(getStrResoure(R.string.gubainfo_listview_tv_click) + " "
                            + topPostTitleData.postClickCount);
                }
                // The source line is the "come from" label, a space and the stock bar name.
                commentTv.setText(getStrResoure(R.string.ac_hot_post_come_from) + " " + topPostTitleData.stockBarName);
                
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tracking event carries the post id and is sent before the post is
                        // opened.
                        Tracking.newEvent("gb.list.hottie", view)
                                .put("infoCode", topPostTitleData.postId)
                                .put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                                .send();
                        NewsNavigator.openGubaPost(view, topPostTitleData.postId, String.valueOf(0));
                    }
                });
                
                mHotGubaArticleListLayout.addView(view);
            }
        }
    }
    
    /***
     * 热门股吧
     */
    private void inflateGubaHotView(List<GubaListData> gubaListDataList) {
        synchronized (this) {
            if (gubaListDataList == null || gubaListDataList.size() <= 0) {
                mHotGubaMoreTv.setEnabled(false);
                return;
            }
            
            mHotGubaMoreTv.setEnabled(true);
            mHotGubaListLayout.removeAllViews();
            for (int i = 0; i < gubaListDataList.size(); i++) {
                // The same row layout is used by the hot stock bar, hot topic and both user
                // sections.
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView titleTv = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView contentTv = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaListData data = gubaListDataList.get(i);
                
                final TextView gubaImgView = (TextView) view.findViewById(R.id.txt_guba_pic);	
                // In this section, a text badge showing the stock code replaces the picture.
                gubaImgView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gubaImgView.setText(data.stockCode);
                
                titleTv.setText(data.stockName);
                contentTv.setText(data.soDescription);
                
                parentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracking.newEvent("gb.list.hotba", view)
                                .put("infoCode", data.stockCode)
                                .put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                                .send();
                        // Builds the Guba target from the row; quote and exchange are turned into
                        // Strings by concatenating them with "".
                        Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, ""
                                + data.stockbarQuote, "" + data.stockbarExchange);
                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                });
                
                mHotGubaListLayout.addView(view);
            }
        }
    }

    /***
     * 热门主题
     */
    private void inflateHotTopicView(List<GubaListData> gubaListDataList) {
        // Draws hot topics the same way as hot stock bars; only the tracking event name differs.
        synchronized (this) {
            if (gubaListDataList == null || gubaListDataList.size() <= 0) {
                mHotTopicMoreTv.setEnabled(false);
                return;
            }
            
            mHotTopicMoreTv.setEnabled(true);
            mHotTopicListLayout.removeAllViews();
            for (int i = 0; i < gubaListDataList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView titleTv = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView contentTv = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaListData data = gubaListDataList.get(i);

                final TextView gubaImgView = (TextView) view.findViewById(R.id.txt_guba_pic);	
                gubaImgView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gubaImgView.setText(data.stockCode);
                
                titleTv.setText(data.stockName);
                contentTv.setText(data.soDescription);
                
                parentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracking.newEvent("gb.list.zhuti", view)
                                .put("infoCode", data.stockCode)
                                .put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                                .send();
                        Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, ""
                                + data.stockbarQuote, "" + data.stockbarExchange);
                        StartActivityUtils.startStockHome(mActivity, guba);
                    }
                });
                
                mHotTopicListLayout.addView(view);
            }
        }
    }

    /***
     * 活跃用户
     */
    private void inflateHotUserView(List<GubaUserDataList> gubaUserDataList) {
        synchronized (this) {
            if (gubaUserDataList == null || gubaUserDataList.size() <= 0) {
                mHotUserMoreTv.setEnabled(false);
                return;
            }
            
            mHotUserMoreTv.setEnabled(true);
            mHotUserListLayout.removeAllViews();
            for (int i = 0; i < gubaUserDataList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView titleTv = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView contentTv = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaUserDataList data = gubaUserDataList.get(i);
                
                // Loads the avatar into the picture view with a default head image, passing the V
                // level from GubaUtils.getVLevel(uV) and the literal 141 to UserAvatar.
                UserAvatar.loadAvatarByUrl(data.picUrl, imageView, 141,
                        R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
                titleTv.setText(data.uNickName);
                contentTv.setText(data.userDescription);
                
                parentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracking.newEvent("gb.list.active", view)
                                .put("infoCode", data.uId)
                                .put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                                .send();
                        // Opens the user's home by uId after the tracking event is sent.
                        StartActivityUtils.startUserHome(mActivity, data.uId);
                    }
                });
                
                mHotUserListLayout.addView(view);
            }
        }
    }

    /***
     * 专门认证用户
     */
    private void inflateFavUserView(List<GubaUserDataList> gubaUserDataList) {
        // Draws certified users the same way as active users; only the tracking event name
        // differs.
        synchronized (this) {
            if (gubaUserDataList == null || gubaUserDataList.size() <= 0) {
                mFavUserMoreTv.setEnabled(false);
                return;
            }
            
            mFavUserMoreTv.setEnabled(true);
            mFavUserListLayout.removeAllViews();
            for (int i = 0; i < gubaUserDataList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                TextView titleTv = (TextView) view.findViewById(R.id.list_item_hots_title);
                TextView contentTv = (TextView) view.findViewById(R.id.list_item_hots_content);
                RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                final GubaUserDataList data = gubaUserDataList.get(i);
                
                UserAvatar.loadAvatarByUrl(data.picUrl, imageView, 141,
                        R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
                titleTv.setText(data.uNickName);
                contentTv.setText(data.userDescription);
                
                parentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracking.newEvent("gb.list.famous", view)
                                .put("infoCode", data.uId)
                                .put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                                .send();
                        StartActivityUtils.startUserHome(mActivity, data.uId);
                    }
                });
                
                mFavUserListLayout.addView(view);
            }
        }
    }
    
    /***
     * 从缓存加载数据并刷新页面
     */
    private void sendLoadDiscover() {
        // 最热资讯
        loadShowHotGubaArticle();
        // 热门股吧
        loadGubaHot();
        // 热门主题
        loadHotTopic();
        // 大展身手的股民
        loadHotUser();
        // 专门认证的用户
        loadFavUser();
        // initList runs after all five sections show cached rows or loading rows.
        mPtrLayout.initList();
    }
    

    /***
     * 更新热门股吧栏目数据
     */
    private void sendDiscover() {
        // 轮播广告
        sendBulletinBoard();
        // 最热资讯
        sendShowHotGubaArticle();
        // 热门股吧
        sendGubaHot();
        // 热门主题
        sendHotTopic();
        // 大展身手的股民
        sendHotUser();
        // 专门认证的用户
        sendFavUser();
    }
    
    /***
     * 最热资讯
     */
    private void loadShowHotGubaArticle() {
        // Each load method follows the same rule: a non-empty cached list is drawn directly,
        // otherwise a loading row stays until the section's reply or failure arrives.
        List<TopPostTitleData> topPostTitleDataList = sessionManager.select("SHOW_HOT_GUBA_ARTICLE_ID", List.class);
        if (topPostTitleDataList != null && topPostTitleDataList.size() > 0) {
            inflateRMTZView(topPostTitleDataList);
        } else {
            // With no cache, the section keeps its loading row and a disabled "more" link.
            loading(mHotGubaArticleListLayout, mHotGubaArticleMoreTv);
        }
    }
    
    /***
     * 热门股吧
     */
    private void loadGubaHot() {
        // Cached hot stock bars, or a loading row.
        List<GubaListData> gubaListDatas = sessionManager.select("GUBA_HOT_ID", List.class);
        if (gubaListDatas != null && gubaListDatas.size() > 0) {
            inflateGubaHotView(gubaListDatas);
        } else {
            loading(mHotGubaListLayout, mHotGubaMoreTv);
        }
    }
    
    /***
     * 热门主题
     */
    private void loadHotTopic() {
        // Cached hot topics, or a loading row.
        List<GubaListData> gubaListDatas = sessionManager.select("HOT_TOPIC_ID", List.class);
        if (gubaListDatas != null && gubaListDatas.size() > 0) {
            inflateHotTopicView(gubaListDatas);
        } else {
            loading(mHotTopicListLayout, mHotTopicMoreTv);
        }
    }
    
    /***
     * 活跃用户
     */
    private void loadHotUser() {
        // Cached active users, or a loading row.
        List<GubaUserDataList> gubaUserDataLists = sessionManager.select("HOT_USER_ID", List.class);
        if (gubaUserDataLists != null && gubaUserDataLists.size() > 0) {
            inflateHotUserView(gubaUserDataLists);
        } else {
            loading(mHotUserListLayout, mHotUserMoreTv);
        }
    }
    
    /***
     * 专门认证
     */
    private void loadFavUser() {
        // Cached certified users, or a loading row.
        List<GubaUserDataList> gubaUserDataLists = sessionManager.select("FAV_USER_ID", List.class);
        if (gubaUserDataLists != null && gubaUserDataLists.size() > 0) {
            inflateFavUserView(gubaUserDataLists);
        } else {
            loading(mFavUserListLayout, mFavUserMoreTv);
        }
    }
    
    /***
     * 请求轮播广告
     */
    private void sendBulletinBoard() {
        // The returned request is stored so onHandleGubaEvent can match the banner reply, task
        // type 66, by requestId.
        mBannerListRequest = GubaApiImpl.getInstance().requestDefaultDetail();
    }
    
    /**
     * 加载默认轮播图
     */
    private void sendModelBulletinBoard() {
        // A single placeholder banner with blank title, picture URL and post id.
        List<BannerList> modelSldingBulletins = new ArrayList<BannerList>();
        BannerList bannerList=new BannerList();
        bannerList.bannerPicUrl = "";
        bannerList.bannerTitile = "";
        bannerList.bannerPostId="";
        modelSldingBulletins.add(bannerList);
        // With one placeholder, the slider is shown with its caption hidden, and ImageUtil gets a
        // blank URL with the default drawable.
        initSlidingPlayView(modelSldingBulletins);
    }
    
    /***
     * 最热资讯
     */
    private void sendShowHotGubaArticle() {
        // Storing the new request replaces the previous one, so a reply to an earlier hot-post
        // request no longer matches and is dropped.
        mHotGubaArticlesRequest = GubaApiImpl.getInstance().requestByIntFive(5);
    }
    
    /***
     * 热门股吧
     */
    private void sendGubaHot() {
        // Stored for requestId matching of task type 45.
        mHotGubaRequest = GubaApiImpl.getInstance().requestByIntSeven(5);
    }
    
    /***
     * 热门主题
     */
    private void sendHotTopic() {
        // Stored for requestId matching of task type 46.
        mHotTopicsRequest = GubaApiImpl.getInstance().requestByIntNine(5);
    }
    
    /***
     * 大展身手的股民
     */
    private void sendHotUser() {
        // Stored for requestId matching of task type 58; also sent by the active-user "more" link.
        mHotUserRequest = GubaApiImpl.getInstance().requestByStringIntDetail("", 5);
    }
    
    /***
     * 专门认证
     */
    private void sendFavUser() {
        // Stored for requestId matching of task type 59; also sent by the certified-user "more"
        // link.
        mFavUserRequest = GubaApiImpl.getInstance().requestByIntEight(5);
    }
}
