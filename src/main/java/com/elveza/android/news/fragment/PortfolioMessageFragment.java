/*
 * Shows one portfolio's message list, real or virtual as chosen by the tag_is_virtual argument,
 * inside TabBaseFragment. A tip view inflated from a ViewStub stands in for the list: logged-out
 * users see a login prompt, an empty result shows a no-data text, and success or error hides it.
 * On resume, once the user is logged in and the model is still empty, the list is turned back on
 * and loaded. Rows are grouped by the first ten characters of each item's time.
 */
package com.elveza.android.news.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.ListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.model.params.ModelParams;
import com.elveza.android.lib.content.model.ContentModel;
import com.elveza.android.news.adapter.PortfolioAdapter;
import com.elveza.android.news.decoration.DateItemDecoration;
import com.elveza.android.news.model.PortfolioListRequestModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.news.bean.PortfolioData;

import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class PortfolioMessageFragment extends TabBaseFragment {
    private static final String TAG = "PortfolioMessageFragment";

    /**
     * Read from the arguments in createRequestModel; stays false when no arguments are set.
     */
    private boolean virtual = false;

    private TextView tipsView;

    private DateItemDecoration itemDecoration;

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
        // Called after super.initView, so the views in listPresenter already exist.
        initEmptyView(view);
    }

    private void initEmptyView(View rootView) {
        ViewStub vsCenter = (ViewStub) rootView.findViewById(R.id.vs_center);
        // Making the stub visible inflates its layout, which is where self_news_tips lives, so the
        // lookup must come after this.
        vsCenter.setVisibility(View.VISIBLE);
        tipsView = (TextView) rootView.findViewById(R.id.self_news_tips);
        tipsView.setBackgroundDrawable(null);
        Drawable dr = SkinManager.getInstance().getDrawable(R.drawable.portfolio_message_nologin);
        // setCompoundDrawables draws with the bounds given here, so the image appears at 169 by 95
        // dp.
        dr.setBounds(0, 0, DensityUtil.dp2px(169), DensityUtil.dp2px(95));
        tipsView.setCompoundDrawables(null, dr, null, null);
        tipsView.setPadding(0, 0, 0, DensityUtil.dp2px(60));
        tipsView.setCompoundDrawablePadding(DensityUtil.dp2px(5));
        listPresenter.getPtrLayout().setBackgroundDrawable(null);

        // Logged-out state: the loading indicator, pull-to-refresh and list are all turned off so
        // only the login prompt remains; onCustomResumed undoes this after login.
        if (!AccountManager.isLogin()) {
            showLoginPrompt();
            listPresenter.getLoadingView().hide();
            listPresenter.getPtrLayout().setRefreshEnabled(false);
            listPresenter.getRecyclerView().setVisibility(View.GONE);
        }
    }

    private void showLoginPrompt() {
        tipsView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        tipsView.setText("您尚未登录,请登录后使用");
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Tapping the prompt opens the account login route; showNoDataTip removes this listener
        // again.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.build("account", "login").navigate(getActivity());
            }
        });
    }


    private void showNoDataTip() {
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            // Clears the login click handler left by showLoginPrompt, so tapping the no-data text
            // does nothing.
            tipsView.setOnClickListener(null);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tipsView.setText(ResourceUtils.getString(R.string.no_portfolio_message));
        }
    }

    private void hideTip() {
        if (tipsView != null) {
            if (tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The model is created with the virtual flag and then registered with the request manager.
     */
    public PortfolioListRequestModel createRequestModel(ModelParams mp) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            virtual = arguments.getBoolean("tag_is_virtual", false);
        }
        PortfolioListRequestModel requestModel = new PortfolioListRequestModel(true, mp, virtual);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public PortfolioAdapter createAdapter() {
        PortfolioAdapter adapter = new PortfolioAdapter() {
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
                // Same date keying as the other lists: the first ten characters of getTime, or
                // null when the position is out of range or the time string is null or too short.
                List<PortfolioData> dataList = listPresenter.getListRequestModel().getDataList();
                if (!dataList.isEmpty() && pos < dataList.size()) {
                    try {
                        return dataList.get(pos).getTime().substring(0, 10);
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
        // Both conditions are needed: a logged-out user keeps the prompt, and a list that already
        // has data is not reloaded.
        if (listPresenter.getListRequestModel().isEmpty() && AccountManager.isLogin()) {
            hideTip();
            listPresenter.getRecyclerView().setVisibility(View.VISIBLE);
            listPresenter.getPtrLayout().setRefreshEnabled(true);
            listPresenter.loadData();
        }
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean isclean, boolean hasMore) {
        super.onListRequestSuccess(isRefresh, isclean, hasMore);
        hideTip();
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        // After no data the list and refresh are disabled, so the user cannot pull to retry; the
        // next resume with an empty model and a logged-in user reloads.
        showNoDataTip();
        listPresenter.getLoadingView().hide();
        listPresenter.getRecyclerView().setVisibility(View.GONE);
        listPresenter.getPtrLayout().setRefreshEnabled(false);
    }

    @Override
    public void onListRequestError(int errorcode, String msg, boolean isRefresh) {
        super.onListRequestError(errorcode, msg, isRefresh);
        hideTip();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Requires onCustomizeRecyclerView to have set itemDecoration first.
        itemDecoration.reSkin();
    }
}
