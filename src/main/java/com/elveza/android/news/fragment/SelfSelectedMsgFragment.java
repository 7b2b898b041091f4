/*
 * Shows messages for the user's self-selected stocks inside TabBaseFragment, starting from a saved
 * position kept in SharedPreferences. onActivityCreated reads that position, onCustomResumed
 * passes it to the request model before loading an empty list, and onActivityResult replaces it
 * when request 101 returns OK. That result clears the list, stores the new position and sets
 * needReload, so the next resume registers the model again before loading. A tip view with an
 * empty-message image stands in for the list when the user is logged out or no data comes back,
 * and the notify bar is rechecked on every resume.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.elveza.android.lib.content.model.params.ModelParams;
import com.elveza.android.lib.content.model.ContentModel;
import com.elveza.android.news.adapter.SelfMsgAdapter;
import com.elveza.android.news.decoration.DateItemDecoration;
import com.elveza.android.news.model.SelfMsgRequestModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.news.ui.PushOnNotifyBar;
import com.elveza.android.push.core.PushManager;
import com.elveza.android.push.channel.eastmoney.EastmoneyPushChannel;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AppContext;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;

import java.util.List;

import skin.lib.SkinTheme;

/**
 * 自选股
 */
public class SelfSelectedMsgFragment extends TabBaseFragment {
    private static final String TAG = "SelfSelectedMsgFragment";

    private TextView tipsView;

    private PushOnNotifyBar notifyBar;
    private DateItemDecoration itemDecoration;

    /**
     * Stored under callcenter_curpos; null until a position has been saved.
     */
    private String callCenterPosition; // 记住拉取的位置
    private SharedPreferences spNewsCenter;

    /**
     * Set by onActivityResult so the next resume registers the model with the request manager
     * again.
     */
    private boolean needReload;

    /**
     * Set on an OK result and cleared on the next resume; nothing else here reads it.
     */
    private boolean hasPendingResult;

    @Override
    public ListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ContentModel onCreateAndRegisterModel(ModelParams mp) {
        return createRequestModel(mp);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initViews(view);
    }

    private void initViews(View rootView) {
        ViewStub vsCenter = (ViewStub) rootView.findViewById(R.id.vs_center);
        vsCenter.setVisibility(View.VISIBLE);
        // The tip view is looked up inside the layout the stub just inflated.
        LinearLayout centerTip = (LinearLayout) rootView.findViewById(R.id.news_center_info_inflate);
        tipsView = (TextView) centerTip.findViewById(R.id.self_news_tips);

        tipsView.setBackgroundDrawable(null);
        tipsView.setPadding(0, 0, 0, DensityUtil.dp2px(60));
        listPresenter.getPtrLayout().setBackgroundDrawable(null);
        // Empty text with size 0 leaves only the drawable visible; tapping it opens the stock
        // manager screen by class name.
        tipsView.setText("");
        tipsView.setTextSize(0);
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.empty_message), null, null);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(v.getContext(), "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                startActivity(intent);
            }
        });

        notifyBar = (PushOnNotifyBar) rootView.findViewById(R.id.push_on_notify_bar);
        // The bar is given this fragment; its visibility is rechecked through
        // checkShouldBarVisible on each resume.
        notifyBar.setFragment(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        spNewsCenter = AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // Read before super.onActivityCreated so the saved position is in place before the base
        // class runs.
        callCenterPosition = spNewsCenter.getString("callcenter_curpos", null);
        checkLaunchArgs();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The push channel starts only when arguments exist and carry no "from" value; without
     * arguments it is not started, while PushManager is initialised either way.
     */
    private void checkLaunchArgs() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            String from = arguments.getString("from");
            if (TextUtils.isEmpty(from)) {
                EastmoneyPushChannel.getInstance().start();
            }
        }
        PushManager.init(getContext());
    }

    /**
     * 界面显示空数据
     */
    private void showEmptyState() {
        if (tipsView != null && tipsView.getVisibility() != View.VISIBLE){
            tipsView.setVisibility(View.VISIBLE);
        }
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.GONE);
        listPresenter.getPtrLayout().setRefreshEnabled(false);
        listPresenter.notifyClearListData();
    }

    public SelfMsgRequestModel createRequestModel(ModelParams mp) {
        SelfMsgRequestModel requestModel = new SelfMsgRequestModel(true, mp);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public SelfMsgAdapter createAdapter() {
        SelfMsgAdapter adapter = new SelfMsgAdapter() {
            @Override
            protected boolean filter(String source) {
                return NewsFilter.shouldFilter(source);
            }
        };
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        itemDecoration = new DateItemDecoration(new DateItemDecoration.DateProvider() {
            @Override
            public String getDateKey(int pos) {
                List<SelfMsgItem> dataList = listPresenter.getListRequestModel().getDataList();
                if (!dataList.isEmpty() && pos < dataList.size()) {
                    try {
                        // The date key is the first ten characters of the item value's show time;
                        // an item without a value or with a short time string gives null.
                        return dataList.get(pos).getValue().getShowTime().substring(0, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();

        if (needReload) {
            needReload = false;
            getReqModelManager().register(listPresenter.getListRequestModel());
        }

        if (hasPendingResult) {
            hasPendingResult = false;
        }

        // Logged in with an empty model: restore the list and load from callCenterPosition, which
        // may be null. Logged out: show the empty state instead.
        if (AccountManager.isLogin()) {
            if (listPresenter.getListRequestModel().isEmpty()) {
                showContent();
                // 这里传入最新一条资讯的position
                listPresenter.getListRequestModel().setStartPosition(callCenterPosition);
                listPresenter.loadData();
            }
        } else {
            showEmptyState();
        }

        if(notifyBar != null) {
            notifyBar.checkShouldBarVisible();
        }
    }

    private void showContent() {
        if (tipsView != null && tipsView.getVisibility() != View.GONE){
            tipsView.setVisibility(View.GONE);
        }
        listPresenter.getRecyclerView().setVisibility(View.VISIBLE);
        listPresenter.getPtrLayout().setRefreshEnabled(true);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean isclean, boolean hasMore) {
        super.onListRequestSuccess(isRefresh, isclean, hasMore);
        showContent();
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        showEmptyState();
    }

    @Override
    public void onListRequestError(int errorcode, String msg, boolean isRefresh) {
        super.onListRequestError(errorcode, msg, isRefresh);
        // An error keeps the list visible rather than the empty tip.
        showContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 with RESULT_OK changes the saved position; other results are
        // ignored here.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                hasPendingResult = true;
                // 保存位置
                if(listPresenter.getListRequestModel().getDataList().size() > 0) {
                    // The new position is the UID, a pipe and the key of the first loaded item;
                    // for example UID u1 and key k9 give "u1|k9". With no loaded items the
                    // previous position is kept.
                    callCenterPosition = AccountManager.currentUser.getUID()
                            + "|"
                            + ((SelfMsgItem) listPresenter.getListRequestModel().getDataList().get(0)).getKey();
                }
                listPresenter.notifyClearListData();
                // commit writes the preference synchronously, so the stored position is in place
                // before the reload that follows.
                spNewsCenter.edit().putString("callcenter_curpos", callCenterPosition).commit();

                // Registered now and, through needReload, again on the next resume, which then
                // loads from the new position if the model is empty.
                getReqModelManager().register(listPresenter.getListRequestModel());
                needReload = true;
                showEmptyState();
            }
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // itemDecoration must already be set by onCustomizeRecyclerView.
        itemDecoration.reSkin();
    }

}
