/*
 * Shows the logged-in user's portfolio list, or the list for the stored account when logged out,
 * and keeps the screen in one of four states: loading, list, failure, or a hint shown when the
 * server returns no rows. fetchList sends a network request, and onResponse parses the reply and
 * posts a result code with the rows to resultHandler. resultHandler then updates the adapter, the
 * header arrows and the visible state. Two column headers toggle in-place sorts, and each sort's
 * direction is kept in its arrow's view tag (-1 none chosen, 0 descending, 1 ascending). A
 * successful list load starts a self-reposting 30-second refresh that pull, quiet refresh and
 * pause cancel, while broadcasts and a change of user id trigger reloads.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PortfolioListAdapter;
import com.elveza.android.porfolio.app.activity.CreateNewPortfolioActivity;
import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.app.activity.PortfolioDetailActivity;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.net.request.PortfolioListRequest;
import com.elveza.android.porfolio.net.parser.PortfolioListParser;
import com.elveza.android.porfolio.bean.dto.PortfolioListData;
import com.elveza.android.porfolio.bean.dto.PortfolioListDto;
import com.elveza.android.porfolio.util.ActivityLauncher;
import com.elveza.android.porfolio.util.AccountManager;
import com.elveza.android.porfolio.util.DayRatioComparator;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.NetValueComparator;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.util.UserStateUtil;
import com.elveza.android.porfolio.ui.OnQuietRefreshListener;
import com.elveza.android.porfolio.ui.PortfolioListView;
import com.elveza.android.ui.pullablelist.PullListener;
import com.elveza.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on the base fragment for mActivity, isActive, sendRequest, sendMessage and the resume,
 * pause, response and error hooks. The integer constants double as Handler message codes and as
 * the request types matched in onResponse.
 */
public class PortfolioListFragment extends PortfolioBaseFragment {
    /** 结果handler int*/
    /** 无数据*/
    private static final int GET_NODATA = 9001;
    /** 接口失败*/
    private static final int GET_FAIL = 9003;
    /** 排雷*/
    private static final int LANDMINE_DATA = 9004;
    /** 获取组合帐户列表成功*/
    private static final int GET_ZHANGHU_LIST_SUCCESS = 10034;
    /** 获取帐户成功 */
    private static final int GET_ZHANGHU_ACCOUNT_SUCCESS = 10036;
    
    /**fragment 根view*/
    private View rootView;
    
    /** 帐户List*/
    PortfolioListView listView;

    /** 加载提示框*/
    private LinearLayout hintLayout;
    /** 加载数据进度条*/
    private ProgressBar hintProgress;
    /** 加载失败提示 */
    private TextView hintFailText;
    /** 排雷提示*/
    LinearLayout landmineLayout;

    /** zumc标题TextView*/
    TextView zumcTextView;
    /** 最新净值标题bar*/
    private LinearLayout zxjzLayout;
    /** 最新净值标题TextView*/
    TextView zxjzText;
    /** 最新净值标题img*/
    ImageView zxjzArrow;
    /** 净日收益率标题bar*/
    private LinearLayout jrzfLayout;
    /** 净日收益率标题TextView*/
    TextView jrzfText;
    /** 净日收益率标题img*/
    ImageView jrzfArrow;
    /** 创建组合*/
    private RelativeLayout createAccountLayout;

    /** 组合列表ListView 的Adapter*/
    PortfolioListAdapter adapter;
    
    /** ---------- 用于检查账户是否有发生变化 begin ---------- */
    /** UserKey*/
    private String currentUserKey;
    /** 首次进入*/
    private boolean firstResume = true;
    /** ---------- 用于检查账户是否有发生变化 end ---------- */
    
    /** 是否在自动刷新*/
    private boolean autoRefreshing = false;
    /** 是否忽略下一次收到的刷新广播*/
    boolean ignoreNextRefresh = false;
    /** 接收组合刷新广播*/
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is acted on, although initViews registers the same receiver through
            // both the refresh and the update helpers.
            if (action.equals("com.elveza.android.selfstock.REFRESH_CONBINATION")) {
                if (isActive() && !ignoreNextRefresh) {
                    refreshOnBroadcast();
                }
                // Any matching broadcast consumes the skip flag, so it suppresses at most one
                // refresh. The flag is also cleared when the fragment is inactive.
                ignoreNextRefresh = false;
            }
        }
    };
    
    /**
     * 结果处理Handler
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every result, success or failure, ends a running pull or quiet refresh and turns the
            // load-more footer off before the case-specific handling.
            listView.onRefreshComplete();
            listView.setBottomEnable(false);
            switch (msg.what) {
                /** 无数据*/
                case GET_NODATA: 
                    PortfolioCommonUtil.hideLoading(mActivity);
                    // The failure screen only replaces an empty list. Rows already on screen stay,
                    // and a visible landmine hint is not overwritten.
                    if (adapter.isEmpty()) {
                        jrzfArrow.setVisibility(View.INVISIBLE);
                        zxjzArrow.setVisibility(View.INVISIBLE);
                        zxjzArrow.setTag(-1);
                        jrzfArrow.setTag(-1);
                        if (landmineLayout.getVisibility() != View.VISIBLE) {
                            showFailState();
                        }
                    }
                    break;
                /** 接口失败*/
                case GET_FAIL:
                    PortfolioCommonUtil.hideLoading(mActivity);
                    break;
                /** 排雷*/
                case LANDMINE_DATA:
                    PortfolioCommonUtil.hideLoading(mActivity);
                    jrzfArrow.setVisibility(View.INVISIBLE);
                    zxjzArrow.setVisibility(View.INVISIBLE); 
                    zxjzArrow.setTag(-1);
                    jrzfArrow.setTag(-1);
                    // Rows are cleared before the hint is shown, so a later broadcast finds an
                    // empty adapter and does a full reload instead of a quiet refresh.
                    adapter.clear();
                    showLandmineState();
                    stopAutoRefresh();
                    break;
                /** 获取组合列表成功*/
                case GET_ZHANGHU_LIST_SUCCESS:
                    PortfolioCommonUtil.hideLoading(mActivity);
                    showListState();
                    // A full list load resets both arrows and all header colours, so new rows
                    // appear in server order with no column highlighted.
                    jrzfArrow.setVisibility(View.INVISIBLE);
                    zxjzArrow.setVisibility(View.INVISIBLE);
                    zxjzArrow.setTag(-1);
                    jrzfArrow.setTag(-1);
                    zumcTextView.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
                    zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
                    jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));

                    List<PortfolioListData> list = (List<PortfolioListData>) msg.obj;
                    // A null list is sent down the no-data path. A non-null list (onResponse only
                    // posts non-empty ones) replaces the rows and starts auto refresh, which posts
                    // only once while a cycle is running.
                    if (list == null) {
                        /**数据为空，按照没有数据处理*/
                        sendMessage(resultHandler, GET_NODATA, "");
                    } else {
                        adapter.setList(list);
                        startAutoRefresh();
                    }
                    break;
                /** 获取组合列表成功*/
                case GET_ZHANGHU_ACCOUNT_SUCCESS:
                    PortfolioCommonUtil.hideLoading(mActivity);
                    showListState();
                    List<PortfolioListData> accounts = (List<PortfolioListData>) msg.obj;
                    if (accounts == null) {
                        // A null account list counts as a failure, which only hides the loading
                        // indicator and leaves the current rows.
                        sendMessage(resultHandler, GET_FAIL, "");
                    } else {
                        // An account result keeps the current sort: the visible arrow re-sorts the
                        // fresh rows with its existing tag, without toggling it. For example, tag
                        // 1 keeps ascending order. The two sort methods hide each other's arrow,
                        // so at most one of these branches sorts.
                        if (zxjzArrow.getVisibility() == View.VISIBLE) {
                            accounts = sortByNetValue(accounts, (Integer) zxjzArrow.getTag());
                        }
                        if (jrzfArrow.getVisibility() == View.VISIBLE) {
                            accounts = sortByDayRatio(accounts, (Integer) jrzfArrow.getTag());
                        }
                        adapter.setList(accounts);
                    }
                    break;
                default:
                    break;

            }

        }

    };
    
    /**
     * 自动刷新Handler
     */
    Handler refreshHandler = new Handler();

    /** 组合定时刷新Runnable*/
    private Runnable autoRefreshTask = new Runnable() {

        @Override
        public void run() {
            // Stops the cycle when there are no rows, so an empty list never polls. Otherwise it
            // fetches quietly and reposts itself every 30000 ms until stopAutoRefresh removes it.
            if (adapter == null || adapter.isEmpty()) {
                stopAutoRefresh();
            } else {
                LogUtil.e("TAG", ">>>>  autorefresh  >>>>");
                fetchList(true);
                if (refreshHandler != null) {
                    refreshHandler.postDelayed(this, 30000);
                }
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_self_portfolio_list_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Remembers the user id at creation so later resumes can detect a switch of user.
        currentUserKey = MyApp.userId;
        
        initViews();
    }
    
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // The first resume is skipped because initViews has already shown the cache and requested
        // the list.
        if (!firstResume) {
            checkAccountChange();
        }
        firstResume = false;
    }
    
    private void checkAccountChange() {
        // A changed user id reloads everything behind the loading screen. The same user only gets
        // the list view's own resume refresh.
        if (!currentUserKey.equals(MyApp.userId)) {
            currentUserKey = MyApp.userId;
            reloadAll();
        } else {
            listView.refreshOnResume();
        }
    }
    
    /** 显示加载状态，重新加载并刷新全部数据*/
    public void reloadAll() {
        // Does nothing before initViews has created the list view and adapter. Cached rows replace
        // the loading screen only if the adapter is still empty; otherwise the loading screen
        // stays until a result arrives.
        if (listView!=null && adapter!=null) {
            showLoadingState();
            loadCachedList();
            requestList(); 
        }
    }
    
    /** 通过广播刷新，如果界面目前没有数据，则重新加载所有数据，否则无提示刷新*/
    final void refreshOnBroadcast() {
        if (listView!=null && adapter!=null) {
            // With no rows a quiet refresh would leave nothing visible, so the loading screen and
            // a full reload are used instead.
            if (adapter.isEmpty()) {
                reloadAll();
            } else {
                listView.quietRefresh();
            }
        }
    }

    /**
     * 初始化主界面
     */
    private void initViews() {
        /**组合列表ListView Adapter*/
        adapter = new PortfolioListAdapter(mActivity);

        zumcTextView = (TextView) rootView.findViewById(R.id.portfolio_zumc_layout);
        /**组合列表ListView*/
        listView = (PortfolioListView) rootView.findViewById(R.id.portfolio_listview);

        /**加载提示框*/
        hintLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_hint_layout);
        /**加载数据进度条*/
        hintProgress = (ProgressBar) rootView.findViewById(R.id.portfolio_hint_tip_progress);
        /**排雷提示*/
        landmineLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_hint_landmine_info_layout);
        /**加载失败提示 */
        hintFailText = (TextView) rootView.findViewById(R.id.portfolio_hint_tip_fail);

        /**zxjz标题TextView*/
        zxjzText = (TextView) rootView.findViewById(R.id.portfolio_zxjz_tv);
        /**jrzf标题TextView*/
        jrzfText = (TextView) rootView.findViewById(R.id.portfolio_jrzf_tv);
        /**创建组合按钮*/
        createAccountLayout = (RelativeLayout) rootView.findViewById(R.id.portfolio_create_account);
        
        // Pull-to-refresh is on and the load-more footer is off. Every result message turns the
        // footer off again.
        listView.setRefreshValid(true);
        listView.setBottomEnable(false);
        
        hintLayout.setVisibility(View.GONE);
        
        /**最新净值标题bar*/
        zxjzLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_zxjz_layout);
        /**最新净值标题img*/
        zxjzArrow = (ImageView) rootView.findViewById(R.id.portfolio_zxjz_img);
        /**净日收益率标题bar*/
        jrzfLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_jrzf_layout);
        /**净日收益率标题img*/
        jrzfArrow = (ImageView) rootView.findViewById(R.id.portfolio_jrzf_img);
        
        // Both arrows start hidden with tag -1, the value updateSortHeaders treats as no sort
        // chosen.
        zxjzArrow.setVisibility(View.INVISIBLE);
        jrzfArrow.setVisibility(View.INVISIBLE);
        zxjzArrow.setTag(-1);
        jrzfArrow.setTag(-1);
        
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullListener() {

            @Override
            public void onRefresh() {
                LogUtil.e("TAG", "PortfolioListFragment>>>开始下拉刷新列表数据");
                // The timer is cancelled after the request is sent, and the next list-success
                // message starts it again.
                requestList();
                stopAutoRefresh();
            }

            @Override
            public void onGetDown() {
            }

        });
        
        listView.setOnQuietRefreshListener(new OnQuietRefreshListener() {
            @Override
            public void onQuietRefresh() {
                LogUtil.e("TAG", "PortfolioListFragment>>>开始静默地刷新列表数据");
                requestList();
                stopAutoRefresh();
            }
           
        });

        zumcTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name header clears both sorts and restores server order by refetching, not
                // by sorting locally.
                updateSortHeaders(0);
                requestList();
            }
        });
        
        zxjzLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sorting needs at least two rows. Each click toggles the tag before sorting: -1
                // becomes 0 (descending), 0 becomes 1 (ascending) and 1 becomes 0.
                if (adapter != null && adapter.getList() != null
                        && adapter.getList().size() > 1) {
                    if (zxjzArrow != null) {
                        updateSortHeaders(1);
                        List<PortfolioListData> list = sortByNetValue(
                                adapter.getList(), (Integer) zxjzArrow.getTag());
                        adapter.setList(list);
                    }
                }
            }
        });
        
        jrzfLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getList() != null
                        && adapter.getList().size() > 1) {
                    if (jrzfArrow != null) {
                        // Same toggle for the day-ratio column. Clicking it resets the net-value
                        // tag to -1, so going back to that column starts descending again.
                        updateSortHeaders(2);
                        List<PortfolioListData> list = sortByDayRatio(
                                adapter.getList(), (Integer) jrzfArrow.getTag());
                        adapter.setList(list);
                    }
                }
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                if (adapter != null) {
                    List<PortfolioListData> list = adapter.getList();
                    if (list != null && list.size() > 0) {
                        // The adapter index is the clicked position minus one, so list-view
                        // position 1 opens element 0.
                        int position = mPosition - 1;
                        PortfolioListData planAccount = list.get(position);
                        if (planAccount == null) {
                            return;
                        }
                        // Items with getIsZhuhe true, or not owned, open the detail screen with
                        // ACTIVITY_TYPE 1 when owned and 2 when not. Owned items without
                        // getIsZhuhe get the exchange dialog.
                        if (planAccount.getIsZhuhe() || !planAccount.getIsowened()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PROTFOLIO_ACCOUNT", planAccount.getZjzh());
                            bundle.putInt("ACTIVITY_TYPE",
                                    planAccount.getIsowened() ? 1
                                            : 2);
                            ActivityLauncher.startActivity(mActivity, PortfolioDetailActivity.class,
                                    bundle);
                        } else {
                            showExchangeHint(planAccount);
                        }
                        
                    }
                }
            }
        });

        /**加载 进度条和失败界面 点击事件*/
        hintLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the loading or failure panel retries behind the loading screen.
                showLoadingState();
                requestList();
            }
        });

        /**排雷界面点击事件*/
        landmineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**跳转到创建组合页面*/
                ActivityLauncher
                        .startActivity(mActivity, CreateNewPortfolioActivity.class);
            }
        });

        /**创建组合ImageView点击事件*/
        createAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**跳转到创建组合页面*/
                ActivityLauncher.startActivity(mActivity, CreateNewPortfolioActivity.class);
            }
        });
        
        // The same receiver is registered through two helpers, and onDestroy makes a single
        // unregister call with it.
        PortfolioCommonUtil.registerRefreshReceiver(mActivity, refreshReceiver);
        PortfolioCommonUtil.registerUpdateReceiver(mActivity, refreshReceiver);
        
        // Initial order: loading screen, then cached rows if any (switching to the list state),
        // then the network request.
        showLoadingState();
        loadCachedList();
        requestList();
        
    }
    
    /** 显示缓存的数据*/
    private void loadCachedList() {
        // The cache is used only when it has rows and the adapter is still empty, so it never
        // overwrites rows already loaded.
        List<PortfolioListData> cache = adapter.getCachedList();
        if (cache != null && cache.size() > 0 && adapter.isEmpty()) {
            LogUtil.e("TAG", "PortfolioListFragment>>开始加载缓存里面的数据");
            adapter.setList(cache);
            showListState();
        }
    }
    
    /**
     * 更新排序图标
     */
    private void updateSortHeaders(int sortType) {
        // sortType 0 is the name column, 1 net value and 2 day ratio. Any other value changes
        // nothing.
        if (sortType == 0) {
            zumcTextView.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor_selected));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzArrow.setVisibility(View.INVISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);
            zxjzArrow.setTag(-1);
            jrzfArrow.setTag(-1);
        } else if (sortType == 1) {
            zumcTextView.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor_selected));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));

            zxjzArrow.setVisibility(View.VISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);
            // Toggle example: a first click turns -1 into 0, a second turns 0 into 1, and a third
            // turns 1 back into 0. The other column's tag is reset to -1.
            int sortState = (Integer) zxjzArrow.getTag();
            if (sortState == -1 || sortState == 1) {
                zxjzArrow.setTag(0);
            } else {
                zxjzArrow.setTag(1);
            }
            jrzfArrow.setTag(-1);
        } else if (sortType == 2) {
            zumcTextView.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor_selected));

            zxjzArrow.setVisibility(View.INVISIBLE);
            jrzfArrow.setVisibility(View.VISIBLE);
            zxjzArrow.setTag(-1);
            int sortState = (Integer) jrzfArrow.getTag();
            if (sortState == -1 || sortState == 1) {
                jrzfArrow.setTag(0);
            } else {
                jrzfArrow.setTag(1);
            }
        }
    }
    
    /**
     * 请求组合列表
     */
    final void requestList() {
        // Always a non-quiet fetch, and it is skipped before initViews creates the adapter.
        if (adapter != null) {
            LogUtil.e("TAG", "PortfolioListFragment>>>开始请求数据");
            fetchList(false); 
        }
    }
    
    /**
     * 获得帐户用于组合列表界面
     */
    private synchronized void requestListForAccount(boolean quiet) {
        // Logged-out requests send an empty user id with the stored account, and
        // requestListForUser does the reverse with MyApp.userId. Both pass -1 twice and the quiet
        // flag unchanged.
        sendRequest(PortfolioListRequest.create("", 
                AccountManager.getInstance().getAccount(mActivity), 
                -1,
                -1,
                quiet));
    }

    /**
     * 获取组合列表
     */
    private synchronized void requestListForUser(boolean quiet) {
        sendRequest(PortfolioListRequest.create(MyApp.userId,
                "",
                -1,
                -1,
                quiet));
    }

    /**
     * 获取组合列表
     */
    final synchronized void fetchList(boolean quiet) {
        // The loading indicator is shown for quiet and normal fetches alike, including
        // auto-refresh runs. Each result code the handler knows hides it again.
        PortfolioCommonUtil.showLoading(mActivity);

        // Synchronized on the fragment, like the two request helpers it picks between.
        if (!UserStateUtil.isLoggedIn()) {
            requestListForAccount(quiet); 
        } else {
            requestListForUser(quiet);
        }

    }
    
    @Override
    protected void onResponse(HttpResponse3 response) {
        super.onResponse(response);
        if (response instanceof StringResponse) {
            StringResponse resp = (StringResponse) response;
            short reqType = resp.reqType;
            String data = resp.content;
            switch (reqType) {
                /**获取组合列表 事件返回*/
                case GET_ZHANGHU_ACCOUNT_SUCCESS:
                    // An account-type response is dropped unless auto refresh is running.
                    // Otherwise control falls through to the shared parsing below.
                    if (!autoRefreshing && reqType == GET_ZHANGHU_ACCOUNT_SUCCESS) {
                        break;
                    }
                case GET_ZHANGHU_LIST_SUCCESS:
                    PortfolioListDto planListDto = PortfolioListParser.parse(data);
                    // A parse failure maps to GET_FAIL for account responses, which keeps the
                    // shown rows, and to GET_NODATA for list responses, which can switch to the
                    // failure screen.
                    if (planListDto == null && reqType == GET_ZHANGHU_ACCOUNT_SUCCESS) {
                        sendMessage(resultHandler, GET_FAIL, "");
                        break;
                    }
                    if (planListDto == null && reqType == GET_ZHANGHU_LIST_SUCCESS) {
                        sendMessage(resultHandler, GET_NODATA, "");
                        break;
                    }

                    if (planListDto.isSuccess()) {

                        List<PortfolioListData> planAccounts = planListDto.getListData();
                        // A successful reply with a null list is treated as empty, so it leads to
                        // the landmine hint rather than a null message.
                        if (planAccounts == null) {
                            planAccounts = new ArrayList<PortfolioListData>();
                        }

                        if (planAccounts.size() > 0) {
                            // Rows are posted under the response's own type. The handler's account
                            // case then keeps the current sort, while the list case resets it and
                            // starts auto refresh.
                            sendMessage(resultHandler, reqType, planAccounts);
                        } else {
                            sendMessage(resultHandler, LANDMINE_DATA, planListDto.getMessage());
                        }
                    } else {
                        // An unsuccessful reply follows the same split as a parse failure and
                        // carries the server message.
                        if (reqType == GET_ZHANGHU_ACCOUNT_SUCCESS) {
                            sendMessage(resultHandler, GET_FAIL, planListDto.getMessage());
                        } else {
                            sendMessage(resultHandler, GET_NODATA, planListDto.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void onError(Exception exception, NetworkError error) {
        super.onError(exception, error);
        // 失败 ，显示错误界面
        if (error.getUrl().contains(PortfolioListRequest.getUrl())) {
            if (adapter != null && error.getUrl().contains("reqtype=10036")) {
                sendMessage(resultHandler, GET_FAIL, "");
            } else {
                sendMessage(resultHandler, GET_NODATA, "");
            }
        }
    }
    
    /**
     * 弹出窗口提示用户转组合
     */
    private void showExchangeHint(final PortfolioListData planAccount) {
        if (planAccount != null) {
            final String zh = planAccount.getZjzh();
            final String zhName = planAccount.getZhuheName();
            // Accounts missing an account number or a name get no dialog at all.
            if (TextUtils.isEmpty(zh) || TextUtils.isEmpty(zhName)) {
                return;
            }

            // Confirm opens the exchange screen with the account number and name, and cancel only
            // dismisses.
            DialogUtil.showDialog(mActivity,
                    "",
                    getStrResoure(R.string.portfolio_exchange_hint),
                    "确定", 
                    "取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PORTFOLIO_ACCOUNT", zh);
                            bundle.putString("PORTFOLIO_ZHMC", zhName);
                            ActivityLauncher.startActivity(mActivity, ExchangePortfolioAccountActivity.class,
                                    bundle);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
    
    /**
     * 显示加载状态
     */
    final void showLoadingState() {
        // Each of the four state methods sets all six views, so whichever was called last fully
        // defines the screen. Here only the hint panel and its progress bar are visible.
        hintLayout.setVisibility(View.VISIBLE);
        hintProgress.setVisibility(View.VISIBLE);
        
        listView.setVisibility(View.GONE);
        createAccountLayout.setVisibility(View.GONE);
        hintFailText.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }
    
    /**
     * 显示列表状态
     */
    final void showListState() {
        // The list state also shows the create button, and the hint panel, progress bar, failure
        // text and landmine hint are hidden.
        hintLayout.setVisibility(View.GONE);
        
        listView.setVisibility(View.VISIBLE);
        createAccountLayout.setVisibility(View.VISIBLE);
        hintFailText.setVisibility(View.GONE);
        
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }
    
    /**
     * 显示失败状态
     */
    final void showFailState() {
        // Failure reuses the hint panel with the text instead of the progress bar, so tapping it
        // retries through the panel's click listener.
        hintLayout.setVisibility(View.VISIBLE);
        
        listView.setVisibility(View.GONE);
        createAccountLayout.setVisibility(View.GONE);
        hintFailText.setVisibility(View.VISIBLE);
        
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }
    
    /**
     * 显示排雷状态
     */
    final void showLandmineState() {
        // The landmine state hides the create button as well, and the landmine layout itself links
        // to portfolio creation.
        hintLayout.setVisibility(View.GONE);

        listView.setVisibility(View.GONE);
        createAccountLayout.setVisibility(View.GONE);
        hintFailText.setVisibility(View.GONE);
        
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 开始自动刷新
     */
    final void startAutoRefresh() {
        // The flag prevents a second pending post when successes arrive during a running cycle.
        // The first run happens 30000 ms after the call.
        if (!autoRefreshing) {
            LogUtil.e("TAG", "start autorefresh");
            autoRefreshing = true;
            refreshHandler.postDelayed(autoRefreshTask, 30000);
        }
    }
    
    /**
     * 停止自动刷新
     */
    final void stopAutoRefresh() {
        if (refreshHandler != null && autoRefreshTask != null) {
            // Clearing the flag lets the next list success restart the timer, and removeCallbacks
            // drops any pending run.
            autoRefreshing = false;
            LogUtil.e("TAG", "stop autorefresh");
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
    }
    
    private List<PortfolioListData> sortByNetValue(List<PortfolioListData> list, int backType) {
        if (list == null) {
            // 没有数据
            return null;
        } else {
            // Sorts the given list in place and returns it, showing this column's arrow and hiding
            // the other. A null list yields null with no view changes.
            zxjzArrow.setVisibility(View.VISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);
            boolean desc = false;
            // Tag -1 or 0 sorts descending with the down arrow, and tag 1 sorts ascending with the
            // up arrow. After the first header click the tag is 0, so rows go descending.
            if (backType == -1 || backType == 0) {
                desc = true;
            }
            NetValueComparator comparator = new NetValueComparator(desc);
            Collections.sort(list, comparator);
            zxjzArrow.setImageResource(desc ? R.drawable.portfolio_sortdownarrow : R.drawable.portfolio_sortuparrow);
            return list;
        }
    }

    /**
     * Mirror of sortByNetValue for the day-ratio column, with the same tag-to-direction rule and
     * the net-value arrow hidden.
     */
    final List<PortfolioListData> sortByDayRatio(List<PortfolioListData> list, int backType) {
        if (list == null) {
            // 没有数据
            return null;
        } else {
            jrzfArrow.setVisibility(View.VISIBLE);
            zxjzArrow.setVisibility(View.INVISIBLE);
            boolean desc = false;
            if (backType == -1 || backType == 0) {
                desc = true;
            }
            DayRatioComparator comparator = new DayRatioComparator(desc);
            Collections.sort(list, comparator);
            jrzfArrow.setImageResource(desc ? R.drawable.portfolio_sortdownarrow : R.drawable.portfolio_sortuparrow);
            return list;
        }
    }
    
    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        // Pausing cancels polling, which restarts only after a later list-success message.
        stopAutoRefresh();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending auto-refresh before unregistering, so the timer cannot fire after
        // destroy.
        stopAutoRefresh();
        if (refreshReceiver != null) {
            PortfolioCommonUtil.unregisterReceiver(mActivity, refreshReceiver);
        }
    }
}
