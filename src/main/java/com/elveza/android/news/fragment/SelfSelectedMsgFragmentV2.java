/*
 * Shows a logged-in user's message list in a pull-to-refresh RecyclerView with date section
 * headers, and swaps to a clickable empty-state image when nobody is logged in or no data comes
 * back. The list model is built and registered with the request-model manager through
 * onCreateAndRegisterModel. listPresenter loads it and reports back through the success, no-data
 * and error callbacks, which flip the screen between showListState and showEmptyState. Each resume
 * loads again only if the model holds no items.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.ListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.model.ContentModel;
import com.elveza.android.lib.content.model.params.ModelParams;
import com.elveza.android.news.adapter.NewsListAdapter2;
import com.elveza.android.news.decoration.DateItemDecoration;
import com.elveza.android.news.model.SelfMsgRequestModel2;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.news.ui.PushOnNotifyBar;
import com.elveza.android.push.core.PushManager;
import com.elveza.android.push.channel.eastmoney.EastmoneyPushChannel;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItemV2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * Description:自选消息页
 */
public class SelfSelectedMsgFragmentV2 extends TabBaseFragment {
    private static final String TAG = "SelfSelectedMsgFragmentV2";
    private TextView tv_center_info;
    /**
     * Assigned in onActivityCreated and written in onActivityResult, so that callback relies on
     * onActivityCreated having run first.
     */
    private SharedPreferences prefs = null;
    /**
     * Holds the "callcenter_curpos" preference as read at creation, possibly null. A 101/RESULT_OK
     * result writes it back unchanged.
     */
    private String savedPos;
    /**
     * Set only by onActivityResult and cleared by the next onCustomResumed, so the model is
     * registered again exactly once after that result.
     */
    private boolean needRequery;
    private boolean needReload;
    /**
     * Created in onCustomizeRecyclerView; reSkin dereferences it, so it must exist before any skin
     * change reaches this fragment.
     */
    private DateItemDecoration sectionDecoration;
    private PushOnNotifyBar pushOnNotifyBar;

    @Override
    public ListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ContentModel onCreateAndRegisterModel(ModelParams params) {
        return createListModel(params);
    }

    /**
     * 创建列表请求Model
     */
    public SelfMsgRequestModel2 createListModel(ModelParams params) {
        // The same instance is registered again later in onCustomResumed and onActivityResult, so
        // the manager may see it more than once.
        SelfMsgRequestModel2 listRequestModel = new SelfMsgRequestModel2(true, params);
        getReqModelManager().register(listRequestModel);
        return listRequestModel;
    }

    /**
     * 创建适配器
     */
    public NewsListAdapter2 createAdapter() {
        // The anonymous subclass delegates its stock-code test to the static NewsFilter, so every
        // adapter built here shares that one filter.
        return new NewsListAdapter2() {
            @Override
            protected boolean matches(final String stockCodeWithMarket) {
                return NewsFilter.matches(stockCodeWithMarket);
            }
        };
    }

    @Override
    public void onCustomizeRecyclerView(final RecyclerView recyclerView) {
        sectionDecoration = new DateItemDecoration(new DateItemDecoration.DateProvider() {
            @Override
            public String getDateKey(final int i) {
                // Returns the item's time, taken as epoch milliseconds, as a "yyyy-MM-dd" string
                // for grouping. It returns null for an index past the list or a time that
                // Long.valueOf cannot parse. Example: a time of "0" gives 1970-01-01 in UTC or any
                // zone east of it, but 1969-12-31 in zones west of UTC, because formatTime uses
                // the device's default zone.
                List<SelfMsgItemV2> dataList = listPresenter.getListRequestModel().getDataList();
                if (!dataList.isEmpty() && i < dataList.size()) {
                    try {
                        return formatTime(Long.valueOf(dataList.get(i).getTime()), "yyyy-MM-dd");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        recyclerView.addItemDecoration(sectionDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is off, so the list does not pass nested scroll events to its parents;
        // fixed size tells RecyclerView that adapter changes do not resize it.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onInitViews(final View container) {
        super.onInitViews(container);
        initViews(container);
    }

    private void initViews(final View container) {
        // Setting the stub visible inflates it, and the layout with id news_center_info_inflate
        // can only be found after this line.
        ViewStub vs = (ViewStub) container.findViewById(R.id.vs_center);
        vs.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) container.findViewById(R.id.news_center_info_inflate);
        tv_center_info = (TextView) layout.findViewById(R.id.self_news_tips);
        tv_center_info.setBackgroundDrawable(null);
        // The 60dp bottom padding lifts the empty-state image above the middle of the area.
        tv_center_info.setPadding(0, 0, 0, DensityUtil.dp2px(60f));

        listPresenter.getPtrLayout().setBackgroundDrawable(null);

        tv_center_info.setText("");
        // The text is emptied and sized zero, so the view shows only the top drawable set on the
        // next lines.
        tv_center_info.setTextSize(0);
        Drawable drawable = getResources().getDrawable(R.drawable.empty_message);
        tv_center_info.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        // Tapping the empty state opens the self-stock manager activity by class name;
        // startActivity expects no result, so this launch never reaches onActivityResult.
        tv_center_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClassName(v.getContext(), "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                startActivity(intent);
            }
        });

        pushOnNotifyBar = (PushOnNotifyBar) container.findViewById(R.id.push_on_notify_bar);
        pushOnNotifyBar.setFragment(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Prefs and push setup run before super.onActivityCreated, so they are ready before the
        // base class finishes its setup.
        prefs = AppContext.get().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        savedPos = prefs.getString("callcenter_curpos", null);

        initPush();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        // The push channel is started only when arguments exist and carry no "from" value.
        // PushManager.init runs in every case, with or without arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String from = bundle.getString("from");
            if (TextUtils.isEmpty(from)) {
                EastmoneyPushChannel.getInstance().start();
            }
        }
        PushManager.init(getContext());
    }

    /**
     * Hides the loading view and the list, turns off pull-to-refresh so an empty page can't
     * trigger a reload, and clears the adapter's data.
     */
    private void showEmptyState() {
        if (null != tv_center_info) {
            if (tv_center_info.getVisibility() != View.VISIBLE) {
                tv_center_info.setVisibility(View.VISIBLE);
            }
        }
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.GONE);
        listPresenter.getPtrLayout().setRefreshEnabled(false);
        listPresenter.notifyClearListData();
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // The model is registered again first, so a load started below goes through the registered
        // model.
        if (needRequery) {
            needRequery = false;
            getReqModelManager().register(listPresenter.getListRequestModel());
        }
        if (needReload) {
            needReload = false;
        }
        // When logged in, data is requested only if the model is empty, so coming back to a filled
        // list sends no request. When logged out, the empty state is shown whatever the model
        // holds.
        if (AccountManager.isLoggedIn()) {
            if (listPresenter.getListRequestModel().isEmpty()) {
                showListState();
                listPresenter.loadData();
            }
        } else {
            showEmptyState();
        }

        if (null != pushOnNotifyBar) {
            // Checked on every resume so the notify bar can follow a change made while the
            // fragment was away.
            pushOnNotifyBar.checkShouldBarVisible();
        }
    }

    private void showListState() {
        if (null != tv_center_info) {
            if (tv_center_info.getVisibility() != View.GONE) {
                tv_center_info.setVisibility(View.GONE);
            }
        }
        listPresenter.getRecyclerView().setVisibility(View.VISIBLE);
        listPresenter.getPtrLayout().setRefreshEnabled(true);
    }

    @Override
    public void onListRequestSuccess(final boolean isRefresh, final boolean isEmpty, final boolean hasMore) {
        // Both success and error keep the list visible. Only no-data and the logged-out case
        // switch to the empty state.
        super.onListRequestSuccess(isRefresh, isEmpty, hasMore);
        showListState();
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        showEmptyState();
    }

    @Override
    public void onListRequestError(final int errCode, final String errMessage, final boolean isRefresh) {
        super.onListRequestError(errCode, errMessage, isRefresh);
        showListState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the list is cleared, the position read at creation
        // is written back, and the model is registered now. needRequery then makes the next resume
        // register it again, and the empty state stays up until data arrives.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            needReload = true;
            int count = listPresenter.getListRequestModel().getDataList().size();
            listPresenter.notifyClearListData();

            // commit() writes synchronously, so the restored value is on disk before the model is
            // registered.
            prefs.edit().putString("callcenter_curpos", savedPos).commit();

            getReqModelManager().register(listPresenter.getListRequestModel());
            needRequery = true;
            showEmptyState();
        }
    }

    @Override
    public void reSkin(final SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Also repaints the date headers, which the base reSkin does not know about.
        sectionDecoration.reSkin();
    }

    @Override
    public String onGetNoDateHint() {return null;}

    //格式化时间戳
    private String formatTime(long timesamp, String format) {
        // A new SimpleDateFormat is built on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(timesamp);
        return sdf.format(date);
    }
}
