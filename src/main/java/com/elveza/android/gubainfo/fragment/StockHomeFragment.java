/*
 * Shows the home screen of one stock bar. It has a title bar with back, post and refresh actions,
 * a header with the bar's code, name, post count and follow state, and three tabs whose content
 * fragments are built by the ChangeFragmentManager declared near the end. onAttach reads the bar
 * code and name from the arguments before the view is built. onActivityCreated then sets up the
 * child fragment manager, selects the first tab and loads the header. Header info is shown first
 * from a local cache keyed by the code. It is then refreshed by a network request whose reply
 * comes to onHandleGubaEvent, is matched against the stored request id, cached again and rendered
 * by handleData.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaInfo;
import com.elveza.android.gubainfo.pages.themepostlist.ThemeHotPostListFragment;
import com.elveza.android.gubainfo.ui.GubaTabBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import skin.lib.SkinManager;

/**
 * 个股首页
 */
public class StockHomeFragment extends ParentFragment{

    /**
     * The prefix is the runtime class's simple name, so a subclass would build different cache
     * keys from the same code.
     */
    private final String KEY_HEAD = this.getClass().getSimpleName();
    /**
     * getKey appends the stock code to this to make the header cache key, e.g.
     * StockHomeFragment_gubainfo300059.
     */
    private final String KEY_GUBAINFO = KEY_HEAD + "_gubainfo";
    public static final String TAG_GUBA = "guba";
    public static final String TAG_LIST_TYPE = "list_type";
    public static final String TAG_LIST_CODE = "list_code";

    /**
     * Used when no Guba argument is supplied; onAttach replaces it with the argument's code
     * otherwise.
     */
    private String mCode = "300059";
    private EMTitleBar emTitleBar;
    private GubaTabBar tabBar;
    /**
     * Refresh target for the post list on tab 0 or 1; it is set when either list is created and
     * when either tab is selected.
     */
    private RefreshChild mListFragment;
    private TextView mTxtTopicHead;/** 标题栏的股吧头 */
    private TextView mTxtTopicName;/** 股吧名称 */
    private TextView mTxtTopicCollect;/** 关注股吧 */
    private TextView mTxtTopicPostCount;
    private View mRoot;
    /**
     * Id of the latest header request; onHandleGubaEvent ignores replies carrying any other id, so
     * only the newest send() gets rendered.
     */
    private int mReqId;
    /**
     * Tab index; 2 means the friend list, which the refresh button reloads through doRefresh
     * instead of RefreshChild.
     */
    private int mCurrentPosition = 0;
    private Guba mGuba;
    private String[] tabThemeNames;
    private String sName;  // 股吧名称

    private GubaInfo mGubaInfo;
    private StockHomeFriendListFragment mListFriendFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before onCreateView, so initTopicTitle already has the bar name
        // for the title. Without a TAG_GUBA entry, mCode keeps its default and sName stays null.
        Bundle bundle = getArguments();
        if ( bundle != null ) {
            mGuba = (Guba)bundle.getSerializable(TAG_GUBA);
            if (mGuba != null) {
                mCode = mGuba.getStockbar_code();
                sName = mGuba.getStockbar_name();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab names feed both the tab bar labels and the child fragment manager, so they are
        // loaded before the view is built.
        tabThemeNames = getArrayResoure(R.array.frg_stock_home_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated and wired only once and kept across view recreation. It is detached
        // from any earlier parent before being returned, because a view can have only one parent.
        if ( mRoot == null ) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup)mRoot.getParent();
        if ( parent != null ) {
            parent.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager gets the tab names and the container id before tab 0 is selected, because
        // the tab listener switches fragments through it.
        fragmentManager.init(getChildFragmentManager(), tabThemeNames, R.id.frag_content);
        tabBar.setItemClicked(0);
        loadData();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Restores the static refresh icon so it does not keep spinning after a pause while a
        // request is pending.
        closeTitleProgress();
    }

    private void loadData() {
        // Cached header info, if present, is shown at once; the request is sent either way and its
        // reply replaces what the cache showed.
        GubaSessionManager manager = new GubaSessionManager(mActivity);
        mGubaInfo = manager.select(getKey(KEY_GUBAINFO), GubaInfo.class);
        if ( mGubaInfo != null ) handleData();
        manager.close(manager.getGubaDao());
        send();
    }

    /**
     * Gives each bar its own cache entry by appending the code; e.g. prefix P and code 300059 give
     * P300059.
     */
    private String getKey(String key) {
        return key + mCode;
    }

    private void initView() {
        initTitleBar();
        initHeadView();
        initTabBar();
        initScrollView();
    }

    private void initTitleBar() {
        emTitleBar = (EMTitleBar)mRoot.findViewById(R.id.em_title_bar);
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        emTitleBar.setRightDrawable(R.drawable.gubainfo_title_post_selected, 25, 25);
        emTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is reported before the auth check, so it is counted even when
                // openAuthDialog returns true and the post screen is not opened.
                Tracking.newEvent("gb.gg.fatie", (View) null).report();
                if ( StockHomeFragment.this.openAuthDialog() ) return;
                Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                intent.putExtra("intent_guba_code", mCode);
                startActivity(intent);
            }
        });
        initTopicTitle();
    }

    private void initScrollView() {
        final LKHScrollView scrollView = (LKHScrollView)mRoot.findViewById(R.id.sv);
        // The bottom content is sized to the scroll view's height minus 50dp, e.g. a 1200px view
        // with 150px for 50dp leaves 1050px.
        observerViewHeight(scrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The measured height travels in the message's what field.
                int height = msg.what;
                ViewGroup frameLayout = (ViewGroup)mRoot.findViewById(R.id.frag_content);
                scrollView.initBottomContent(frameLayout, height - ScreenUtils.dpToPx(50.0F));
            }
        });
    }

    private void initTopicTitle() {
        emTitleBar.setTitleText(sName);
        emTitleBar.setRightSecondaryDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_stock_refresh), 25, 25);
        emTitleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh reloads the header and also the list of the current tab.
                startTitleProgress();
                send();
                if ( mCurrentPosition == 2 ) {
                    if ( mListFriendFragment != null ) {
                        mListFriendFragment.doRefresh();
                    }
                } else {
                    if ( mListFragment instanceof RefreshChild ) {
                        mListFragment.onRefresh();
                    }
                }
            }

        });
    }

    /**
     * The rotating drawable acts as a busy sign; closeTitleProgress restores the static one after
     * a reply, an error, a pause, or a state change in the friend list.
     */
    public void startTitleProgress() {
        emTitleBar.setRightSecondaryDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_stock_refresh_rotate), 25, 25);
    }

    public void closeTitleProgress() {
        emTitleBar.setRightSecondaryDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_stock_refresh), 25, 25);
    }

    private void initHeadView() {
        // The header block is shown and its text views are looked up once; handleData fills them
        // later.
        mRoot.findViewById(R.id.head_topic).setVisibility(View.VISIBLE);
        initHeadTopic();
    }

    private void initHeadTopic() {
        final View view = mRoot.findViewById(R.id.head_topic);
        mTxtTopicHead = (TextView)view.findViewById(R.id.txt_guba_headportrait);/** 标题栏的股吧头 */
        mTxtTopicName = (TextView)view.findViewById(R.id.tv_guba_titlename);
        mTxtTopicCollect = (TextView)view.findViewById(R.id.tv_guba_collect);/** 关注股吧 */
        mTxtTopicPostCount = (TextView)view.findViewById(R.id.txt_tiezi_count);
    }

    private void initTabBar() {
        tabBar = (GubaTabBar)mRoot.findViewById(R.id.guba_tab_bar);
        tabBar.initTabs(tabThemeNames);
        tabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View currentView, int currentPosition) {
                // Only tabs 0 and 1 hold post lists, so mListFragment is updated just for them; on
                // tab 2 it keeps pointing at the last post list.
                mCurrentPosition = currentPosition;
                if ( mCurrentPosition == 0 || mCurrentPosition == 1 ) {
                    mListFragment = (RefreshChild)fragmentManager.getFragmentHasAdd(currentPosition);
                }
                fragmentManager.changeFragment(currentPosition);
            }
        });
    }

    private void send() {
        // Overwriting the id makes the reply to any earlier request stale.
        mReqId = GubaApiImpl.getInstance().requestByStringTwo(mCode).requestId;
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        int type = task.type;
        boolean success = task.success;
        // Only type 44 events are handled; the id check then drops replies to superseded requests.
        if ( type == 44 ) {
            if ( mReqId != task.requestId ) return;
            // A failure or a non-string payload only resets the refresh icon; the header keeps
            // whatever it showed before.
            if ( !success || !(task.data instanceof String) ) {
                handleException();
                return;
            }
            mGubaInfo = GubaInfo.parseData((String)task.data);
            // Only a successful parse is cached. handleData runs either way, and on a null parse
            // it just resets the icon.
            if ( mGubaInfo != null ) {
                GubaSessionManager manager = new GubaSessionManager(mActivity);
                manager.insert(getKey(KEY_GUBAINFO), mGubaInfo, 7);
                manager.close(manager.getGubaDao());
            }
            handleData();
        }
    }

    private void handleData() {
        closeTitleProgress();
        if ( mGubaInfo == null ) return;
        // The header avatar text shows the code, while the name comes from the reply.
        mTxtTopicHead.setText(mCode);
        mTxtTopicName.setText(mGubaInfo.getStockbar_name());
        mTxtTopicPostCount.setText(StringUtils3.formatCountString(mGubaInfo.getStockbar_post_count()));
        setAdd();
    }

    private void handleException() {
        closeTitleProgress();
    }

    private void setAdd() {
        if ( mGubaInfo == null ) return;
        // The follow flag picks both the label and the background, cancel-follow styling when
        // following and add styling otherwise.
        if ( mGubaInfo.getStockBarIsFollowingFormat() ) {
            mTxtTopicCollect.setText(getStrResoure(R.string.frg_stock_home_follow_cancel));
            mTxtTopicCollect.setBackgroundResource(R.drawable.gubainfo_detail_uncollect_bg);
        } else {
            mTxtTopicCollect.setText(getStrResoure(R.string.frg_stock_home_follow_add));// 加自选
            mTxtTopicCollect.setBackgroundResource(R.drawable.gubainfo_detail_collect_bg);
        }
    }

    /**
     * Builds a new child fragment for a tab position. Post lists get the code under "code", and
     * the friend list gets it under TAG_LIST_CODE with list type -1. Positions outside 0 to 2 give
     * null.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int pos) {
            Fragment switchFragment = null;
            switch (pos) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("code", mCode);
                // Creating a post list also makes it the current refresh target.
                mListFragment = new ThemePostListFragment();// 最新贴子页面
                mListFragment.getFragment().setArguments(bundle);
                switchFragment = mListFragment.getFragment();
                break;
            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putString("code", mCode);
                mListFragment = new ThemeHotPostListFragment();// 热门贴子页面
                mListFragment.getFragment().setArguments(bundle);
                switchFragment = mListFragment.getFragment();
                break;
            }
            case 2:
                // The friend list is kept in a field so the refresh button can call its doRefresh.
                mListFriendFragment = new StockHomeFriendListFragment();
                Bundle b = new Bundle();
                b.putString(TAG_LIST_CODE, mCode);
                b.putInt(TAG_LIST_TYPE, -1);
                mListFriendFragment.setArguments(b);
                switchFragment = mListFriendFragment;
                break;
            default:
                break;
            }
            return switchFragment;
        }
    };

    /**
     * 监听当前view的高度，控制bottom的高度
     */
    public static void observerViewHeight(final View view, final Handler handler) {
        if ( view == null ) return;
        // The listener is not removed here, so the handler gets a message on every layout pass
        // that reports a positive height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = view.getHeight();
                if ( handler != null && height > 0 ) handler.sendEmptyMessage(height);
            }

        });
    }
}
