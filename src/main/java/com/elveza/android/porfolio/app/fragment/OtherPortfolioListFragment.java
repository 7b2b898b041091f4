/*
 * Shows the portfolio list of the user whose id arrives in the "user_id" argument, filling it
 * first from the adapter's per-user cache and then from a network request. Replies reach
 * onResponse, which turns them into codes posted to the handler: 10034 with a non-empty list, 9004
 * for an empty list, and 9001 with a message for a parse, result or network failure. The handler
 * switches the screen among loading, list, error and empty views and resets the sort arrows
 * whenever new data arrives. Header taps sort the current list in place, with each arrow's tag
 * holding the sort state that updateSortHeaders flips before sortNav or sortJrzf read it. A
 * broadcast only marks the list stale; the reload happens at the next fragment resume.
 */
package com.elveza.android.porfolio.app.fragment;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PortfolioItemClickListener;
import com.elveza.android.porfolio.adapter.PortfolioListAdapter2;
import com.elveza.android.porfolio.app.activity.AccountManageActivity;
import com.elveza.android.porfolio.app.activity.PortfolioDetailActivity;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.net.request.PortfolioListRequest;
import com.elveza.android.porfolio.net.parser.PortfolioListParser;
import com.elveza.android.porfolio.bean.dto.PortfolioListData;
import com.elveza.android.porfolio.bean.dto.PortfolioListDto;
import com.elveza.android.porfolio.util.ActivityLauncher;
import com.elveza.android.porfolio.util.DayRatioComparator;
import com.elveza.android.porfolio.util.DialogUtil;
import com.elveza.android.porfolio.util.NetValueComparator;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.ui.PortfolioListView;
import com.elveza.android.ui.pullablelist.PullListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 他人的组合列表Fragment
 */
public class OtherPortfolioListFragment extends PortfolioBaseFragment {

    /**
     * Name column header; tapping it clears both sort states and requests the list again.
     */
    private TextView zumcHeader;
    PortfolioListView listView;
    /**
     * Loading and error panel; it also acts as a retry button, showing the spinner and requesting
     * the list again when tapped.
     */
    private LinearLayout hintLayout;
    private ProgressBar hintProgress;
    /**
     * Panel shown by showLandmine when the server returns an empty list.
     */
    private LinearLayout landmineLayout;
    private TextView hintFailText;
    /**
     * Sort arrows whose Integer tag holds the column's sort state: -1 is unsorted, then 0 and 1
     * alternate on each tap; at most one of the two tags is non-negative at a time.
     */
    ImageView zxjzArrow;
    ImageView jrzfArrow;
    private TextView zxjzText;
    private TextView jrzfText;
    private LinearLayout zxjzLayout;
    private LinearLayout jrzfLayout;
    /**
     * Owner of the listed portfolios; set once from the "user_id" argument and passed to the
     * request, the cache lookup and every adapter.setData or clearData call.
     */
    String userId;

    // 列表的适配器
    PortfolioListAdapter2 adapter;

    /**
     * Kept so initViews can look up child views after onActivityCreated has read the arguments.
     */
    private View rootView;
    // 是否需要刷新列表
    boolean needRefresh = false;

    /**
     * Any broadcast only sets needRefresh, so no list work runs inside onReceive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_other_portfolio_list_layout,
                container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("user_id")) {
            userId = args.getString("user_id");
        }

        // A missing or empty user id closes the host activity without registering the receiver or
        // building the views.
        if (TextUtils.isEmpty(userId)) {
            mActivity.finish();
        } else {
            // 注册接收器
            PortfolioCommonUtil.registerReceiver(mActivity, receiver);

            initViews();
        }

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // 刷新列表
        if (null != listView && needRefresh) {
            // listView stays null when initViews never ran, for example after the activity was
            // finished for lack of a user id.
            listView.iniList();
            // Clearing the flag here means several broadcasts between two resumes cause a single
            // reload.
            needRefresh = false;
        }
    }

    /**
     * 初始化列表
     */
    private void initViews() {
        // The adapter is created before the views are wired because the click listeners,
        // loadCachedList and refreshList all read it.
        adapter = new PortfolioListAdapter2(mActivity);

        zumcHeader = (TextView) rootView.findViewById(R.id.portfolio_zumc_layout);
        listView = (PortfolioListView) rootView.findViewById(R.id.portfolio_listview);
        hintLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_hint_layout);
        hintProgress = (ProgressBar) rootView.findViewById(R.id.portfolio_hint_tip_progress);
        landmineLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_hint_landmine_info_layout);
        hintFailText = (TextView) rootView.findViewById(R.id.portfolio_hint_tip_fail);
        zxjzText = (TextView) rootView.findViewById(R.id.portfolio_zxjz_tv);
        jrzfText = (TextView) rootView.findViewById(R.id.portfolio_jrzf_tv);

        // Pull-to-refresh is on and the bottom loader is off; the handler turns the bottom loader
        // off again after every message.
        listView.setRefreshValid(true);
        listView.setBottomEnable(false);
        hintLayout.setVisibility(View.GONE);
        zxjzLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_zxjz_layout);
        zxjzArrow = (ImageView) rootView.findViewById(R.id.portfolio_zxjz_img);
        jrzfLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_jrzf_layout);
        jrzfArrow = (ImageView) rootView.findViewById(R.id.portfolio_jrzf_img);

        zxjzArrow.setVisibility(View.INVISIBLE);
        jrzfArrow.setVisibility(View.INVISIBLE);

        // -1=无排序, 0=下箭头, 1=上箭头
        zxjzArrow.setTag(-1);
        jrzfArrow.setTag(-1);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullListener() {

            @Override
            public void onRefresh() {

                refreshList();
            }

            @Override
            public void onGetDown() {

            }
        });

        // 最新净值排序
        zxjzLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Lists of fewer than two rows are not sorted, and then the header colours and
                // arrow tag are left unchanged too.
                if ((null != adapter && null != adapter.getData()
                        && adapter.getData().size() > 1) && null != zxjzArrow) {
                    // updateSortHeaders must run before the tag is read: it flips the tag, e.g. -1
                    // becomes 0 on the first tap and 0 becomes 1 on the second, and sortNav sorts
                    // by that new value.
                    updateSortHeaders(1);
                    int tag = (Integer) zxjzArrow.getTag();
                    List<PortfolioListData> dataList = adapter.getData();
                    // sortNav sorts the list returned by getData in place and returns that same
                    // reference, so setData receives it reordered.
                    dataList = sortNav(dataList, tag);
                    // 重新加载适配器
                    adapter.setData(dataList, userId);
                }
            }
        });

        // 今日涨幅排序
        jrzfLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if ((null != adapter && null != adapter.getData()
                        && adapter.getData().size() > 1) && null != jrzfArrow) {
                    // Same flow as the net value column, using the day-ratio sort and the other
                    // arrow.
                    updateSortHeaders(2);
                    int tag = (Integer) jrzfArrow.getTag();
                    List<PortfolioListData> dataList = adapter.getData();
                    dataList = sortJrzf(dataList, tag);
                    // 重新加载适配器
                    adapter.setData(dataList, userId);
                }
            }
        });

        zumcHeader.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 组合名称排序重置列表
                updateSortHeaders(0);
                // Unlike the two sort columns, this header has no size guard and no local sort; it
                // resets both arrows and fetches the list again without showing the loading view.
                refreshList();

            }

        });

        // 点击列表Item后进入组合详情
        adapter.setOnItemClickListener(new PortfolioItemClickListener() {

            @Override
            public void onItemClick(PortfolioListData item) {

                // A null item is ignored.
                if (null == item) {
                    return;
                }

                // Rows that are owned but not flagged by getIsZhuhe open the account-switch
                // dialog; all other rows go straight to the detail screen.
                if (!item.getIsZhuhe() && item.getIsowened()) {
                    showExchangeDialog(item);
                } else {
                    Bundle fBundle = new Bundle();
                    // 添加交易帐号
                    fBundle.putString("PROTFOLIO_ACCOUNT",
                            item.getZjzh());

                    // 添加标志位，1为我的组合、2为他人的组合
                    fBundle.putInt("ACTIVITY_TYPE",
                            item.getIsowened() ? 1 : 2);

                    // 开始跳转
                    ActivityLauncher.start(mActivity,
                            PortfolioDetailActivity.class, fBundle);
                }

            }
        });

        // Tapping the hint panel while it shows the failure text retries: the spinner appears and
        // a new request is sent.
        hintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新操作
                showLoading();
                refreshList();
            }
        });

        // 加载列表
        showLoading();
        // Order matters: showLoading first, then loadCachedList may switch to the list view at
        // once, then refreshList sends the request whose reply replaces the cached rows.
        loadCachedList();
        refreshList();
    }

    /**
     * 加载缓存列表数据
     */
    private void loadCachedList() {
        List<PortfolioListData> cachedList = adapter.getCachedList(userId);
        // Cached rows are used only when non-empty and the adapter holds nothing yet, so they
        // never overwrite data already shown.
        if (null != cachedList && cachedList.size() > 0 && adapter.isEmpty()) {
            adapter.setData(cachedList, userId);
            showList();

        }
    }

    /**
     * 刷新列表
     */
    final void refreshList() {
        if (null != adapter) {
            requestList();
        }
    }

    /**
     * 更新排序样式
     * 0=组合名称;1=最新净值；2=今日涨幅
     */
    private void updateSortHeaders(int type) {

        // Type 0 highlights the name header and clears both tags to -1; type 1 or 2 highlights
        // that column, shows its arrow, flips its tag and resets the other tag to -1; any other
        // type changes nothing.
        if (0 == type) {
            zumcHeader.setTextColor(getResources().getColor(R.color.portfolio_tableview_header_bg));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzArrow.setVisibility(View.INVISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);
            // -1=无排序, 0=下箭头, 1=上箭头
            zxjzArrow.setTag(-1);
            jrzfArrow.setTag(-1);
        } else if (1 == type) {
            zumcHeader.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_header_bg));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzArrow.setVisibility(View.VISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);
            int tag = (Integer) zxjzArrow.getTag();
            // Toggle: an unsorted (-1) or 1 column becomes 0, and 0 becomes 1, so taps cycle 0, 1,
            // 0 until another header or new data resets the tag.
            if (tag == -1 || tag == 1) {
                zxjzArrow.setTag(0);
            } else {
                zxjzArrow.setTag(1);
            }
            jrzfArrow.setTag(-1);
        } else if (2 == type) {
            zumcHeader.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            zxjzText.setTextColor(getResources().getColor(R.color.portfolio_tableview_right_header_textcolor));
            jrzfText.setTextColor(getResources().getColor(R.color.portfolio_tableview_header_bg));
            zxjzArrow.setVisibility(View.INVISIBLE);
            jrzfArrow.setVisibility(View.VISIBLE);
            // -1=无排序, 0=下箭头, 1=上箭头
            zxjzArrow.setTag(-1);
            int tag = (Integer) jrzfArrow.getTag();
            if (tag == -1 || tag == 1) {
                jrzfArrow.setTag(0);
            } else {
                jrzfArrow.setTag(1);
            }
        }
    }

    /**
     * 请求组合列表
     */

    private synchronized void requestList() {
        // Only userId varies between calls; the other arguments are fixed. The reply arrives later
        // through onResponse or onException.
        PortfolioListRequest request = PortfolioListRequest.create(userId, "", -1, -1, false);
        sendRequest(request);
    }

    @Override
    protected void onResponse(HttpResponse3 httpResponse) {
        super.onResponse(httpResponse);

        // Only string responses are handled; other response types go no further than the base
        // class.
        if (httpResponse instanceof StringResponse) {

            StringResponse response = (StringResponse) httpResponse;

            // 10034 is the request code handled here, and the same value is reused as the handler
            // message code for a non-empty list.
            short reqType = response.requestCode;
            String content = response.content;

            switch (reqType) {
                case 10034:
                    PortfolioListDto dto = PortfolioListParser.parse(content);

                    // Parse failures and negative result codes both post 9001; the handler
                    // substitutes a default text when the message is empty.
                    if (null == dto) {

                        sendHandlerMessage(handler, 9001, "");
                        return;

                    } else if (dto.getResult() < 0) {

                        sendHandlerMessage(handler, 9001,
                                dto.getMessage());
                        return;
                    }

                    List<PortfolioListData> dataList = dto.getListData();

                    if (null == dataList) {

                        // A missing list is treated as empty so it takes the 9004 path below.
                        dataList = new ArrayList<PortfolioListData>();
                    }

                    int dataSize = dataList.size();

                    // For example, a result of 0 with zero rows posts 9004 with the server
                    // message, while three rows post 10034 with the list as msg.obj.
                    if (dataSize <= 0) {
                        if (reqType == 10034) {

                            sendHandlerMessage(handler, 9004,
                                    dto.getMessage());
                        }

                    } else {
                        sendHandlerMessage(handler, reqType, dataList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onException(Exception exception, NetworkError error) {
        super.onException(exception, error);
        // Only failures of the list URL are reported; exceptions for other requests are left to
        // the base class.
        if (error.getUrl().contains(PortfolioListRequest.getUrl())) {
            sendHandlerMessage(handler, 9001, "");
        }
    }

    /**
     * 加载状态
     */
    final void showLoading() {
        // The four show methods each set the same five views, so one of loading, list, error or
        // empty is visible after any call; loading shows the hint panel with its spinner.
        hintLayout.setVisibility(View.VISIBLE);
        hintProgress.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        hintFailText.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }

    /**
     * 数据列表
     */
    final void showList() {
        hintLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        hintFailText.setVisibility(View.GONE);
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }

    /**
     * 数据加载错误
     */
    final void showError() {
        // Error reuses the hint panel with the failure text in place of the spinner, so a tap on
        // it retries.
        hintLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        hintFailText.setVisibility(View.VISIBLE);
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.GONE);
    }

    /**
     * 列表无数据时的提示
     */
    final void showLandmine() {
        // The retry listener sits on the hint panel, which is hidden here, so the empty panel
        // offers no tap-to-retry.
        hintLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hintFailText.setVisibility(View.GONE);
        hintProgress.setVisibility(View.GONE);
        landmineLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 异步处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Every message first ends any running pull-to-refresh animation, whether the outcome is
        // data, empty or failure.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            listView.onRefreshComplete();
            listView.setBottomEnable(false);

            switch (msg.what) {
                case 9001: {
                    // msg.obj is the message string from onResponse or onException, possibly
                    // empty.
                    String message = msg.obj.toString();

                    if (TextUtils.isEmpty(message)) {
                        message = getStrResoure(R.string.portfolio_find_error);
                    }

                    DialogUtil.showMessage(mActivity, message);

                    // The error panel replaces the list only when nothing is shown; cached or
                    // earlier rows stay on screen and only the dialog reports the failure.
                    if (adapter.isEmpty()) {
                        jrzfArrow.setVisibility(View.INVISIBLE);
                        zxjzArrow.setVisibility(View.INVISIBLE);

                        // -1=无排序, 0=下箭头, 1=上箭头
                        zxjzArrow.setTag(-1);
                        jrzfArrow.setTag(-1);

                        showError();
                    }
                }

                break;

                case 9004:
                    jrzfArrow.setVisibility(View.INVISIBLE);
                    zxjzArrow.setVisibility(View.INVISIBLE);

                    // -1=无排序, 0=下箭头, 1=上箭头
                    zxjzArrow.setTag(-1);
                    jrzfArrow.setTag(-1);

                    // An empty server list removes this user's rows from the adapter before the
                    // empty panel appears.
                    adapter.clearData(userId);
                    showLandmine();
                    break;
                // New data resets both sort tags to -1 so the next header tap starts from state 0
                // again; rows appear in the order received.
                case 10034:
                    jrzfArrow.setVisibility(View.INVISIBLE);
                    zxjzArrow.setVisibility(View.INVISIBLE);
                    // -1=无排序, 0=下箭头, 1=上箭头
                    zxjzArrow.setTag(-1);
                    jrzfArrow.setTag(-1);

                    @SuppressWarnings("unchecked")
                    List<PortfolioListData> dataList = (List<PortfolioListData>) msg.obj;

                    // A null list is turned into a 9001 message, which shows the default error
                    // text.
                    if (dataList == null) {
                        sendHandlerMessage(handler, 9001, "");
                    } else {

                        adapter.setData(dataList, userId);
                        showList();
                    }

                    break;

                default:
                    break;

            }

        }
    };

    /**
     * 按最新净值排序
     */
    private List<PortfolioListData> sortNav(List<PortfolioListData> data,
                                            int tag) {

        if (null != data) {

            boolean isAsc = false;

            zxjzArrow.setVisibility(View.VISIBLE);
            jrzfArrow.setVisibility(View.INVISIBLE);

            // tag is the value already flipped by updateSortHeaders: 0 (or -1) passes true to the
            // comparator and 1 passes false; the arrow drawable follows the same flag.
            if (tag == -1
                    || tag == 0) {

                isAsc = true;
            }

            // Collections.sort reorders the given list in place and is stable, so rows with equal
            // net values keep their previous relative order.
            Collections.sort(data, new NetValueComparator(isAsc));

            zxjzArrow.setImageResource(isAsc ? R.drawable.portfolio_sortdownarrow
                    : R.drawable.portfolio_sortuparrow);

        }

        return data;
    }

    /**
     * 按今日涨幅排序
     */
    final List<PortfolioListData> sortJrzf(List<PortfolioListData> data,
                                           int tag) {

        if (null != data) {

            boolean isAsc = false;

            jrzfArrow.setVisibility(View.VISIBLE);
            zxjzArrow.setVisibility(View.INVISIBLE);

            // Same rule as sortNav: tags -1 and 0 pass true to DayRatioComparator, 1 passes false.
            if (tag == -1
                    || tag == 0) {

                isAsc = true;
            }

            Collections.sort(data, new DayRatioComparator(isAsc));

            jrzfArrow.setImageResource(isAsc ? R.drawable.portfolio_sortdownarrow
                    : R.drawable.portfolio_sortuparrow);
        }

        return data;
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
    }

    /**
     * 显示切换帐户提示对话框
     */
    private void showExchangeDialog(final PortfolioListData item) {
        if (item != null) {
            final String jyzh = item.getZjzh();
            final String zhuheName = item.getZhuheName();
            // The dialog appears only when the row has both an account and a portfolio name;
            // otherwise the tap does nothing.
            if (!TextUtils.isEmpty(jyzh) && !TextUtils.isEmpty(zhuheName)) {
                DialogUtil.showDialog(
                        mActivity,
                        "",
                        getStrResoure(R.string.portfolio_exchange_hint),
                        "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            // 确定
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirm opens account management with the portfolio name and
                                // account, plus GOTO_ACCOUNT_MANAGER set to "1".
                                Bundle fBundle = new Bundle();
                                fBundle.putString(
                                        "GOTO_ACCOUNT_MANAGER", "1");
                                fBundle.putString(
                                        "PORTFOLIO_NAME", zhuheName);
                                fBundle.putString(
                                        "PROTFOLIO_ACCOUNT", jyzh);
                                ActivityLauncher.start(mActivity,
                                        AccountManageActivity.class, fBundle);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != receiver) {
            // Unregisters through the same utility used for registration in onActivityCreated.
            PortfolioCommonUtil.unregisterReceiver(mActivity, receiver);
        }
    }
}
