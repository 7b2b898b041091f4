/*
 * Builds the portfolio home screen: a search box in the title bar, a top ad, rank, chart and
 * operation sections, and a pull-to-refresh frame. One HomeLoader, registered in onCreate, is
 * requested on each custom resume, on pull refresh and on reload. Its callback binds the returned
 * PfHome into all three section holders. Whether homeData is still null decides between the
 * full-screen loading view and an in-place tip. The isMoniStock argument picks which key
 * openTradeTab sends to the web view service and whether the create button is shown. That button
 * leads through login or the real-name check to the create page, and onActivityResult resumes the
 * flow after login.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.HomeLoader;
import com.elveza.android.porfolio.util.TipUtil;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.android.porfolio.viewholder.HomeOperateHolder;
import com.elveza.android.porfolio.viewholder.HomeRankHolder;
import com.elveza.android.porfolio.viewholder.HomeStockHolder;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.config.PortfolioConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfDR;

import skin.lib.SkinManager;

/**
 * <pre>
 *     desc   : 组合-主页
 * </pre>
 */
public class PfHomeFragment extends PfBaseFragment {
    /**
     * Anchor view for TipUtil tips shown after a failed refresh.
     */
    private RelativeLayout rootLayout;
    /**
     * Pull-to-refresh frame; load-more is turned off in initViews, so only pull refresh is used.
     */
    private EMPtrLayout refreshLayout;
    private PfLoadingView loadingView;

    private HomeRankHolder rankView;
    private HomeStockHolder chartsView;
    private HomeOperateHolder operateView;

    private ImageView topAdView; //置顶广告

    private ImageView createMoniView;

    /**
     * Last non-null home data; it stays null until the first successful load, which lets the
     * callbacks tell a first load from a refresh.
     */
    private PfHome homeData;
    /**
     * Read in onAttach, so it is already set when initViews decides whether to show the create
     * button; it is false when there are no arguments.
     */
    private boolean isMoniStock;

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The back arrow finishes the host activity.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The title text view is restyled into a rounded search box that tracks a click event and
        // opens anchor selection.
        TextView searchCtv = titleBar.getTitleCtv();
        // Removes the width cap, so the 70dp side margins set below decide the box width.
        searchCtv.setMaxWidth(Integer.MAX_VALUE);
        int padding = ScreenUtils.dpToPx(10);
        searchCtv.setPadding(padding, 0, padding, 0);
        searchCtv.setBackgroundResource(
                SkinManager.getSkin().getId(R.drawable.shape_title_searchbox));
        searchCtv.setCompoundDrawablesWithIntrinsicBounds(
                SkinManager.getSkin().getDrawable(R.drawable.searchbox_icon),
                null, null, null);
        searchCtv.setCompoundDrawablePadding(ScreenUtils.dpToPx(3));
        searchCtv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        searchCtv.setText(StringResUtil.getString3(R.string.pf_home_title_search));
        searchCtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        searchCtv.setTypeface(Typeface.DEFAULT);
        searchCtv.setTextColor(SkinManager.getSkin().getColor(R.color.title_bar_middle_search));
        // Height and margins are applied only when the title bar lays this view out in a
        // RelativeLayout; otherwise its default layout params stay.
        if (searchCtv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchCtv.getLayoutParams();
            lp.height = ScreenUtils.dpToPx(29);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.leftMargin = ScreenUtils.dpToPx(70);
            lp.rightMargin = ScreenUtils.dpToPx(70);
            searchCtv.setLayoutParams(lp);
        }

        searchCtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zhsy.nav.search", v).track();
                PfNavigator.openAnchorSelect(v.getContext());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle != null) {
            isMoniStock = bundle.getBoolean("isMoniStock");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers homeRequest with the fragment's request manager before any request is made.
        getReqModelManager().register(homeRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pf_fragment_home, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the cached ad data stored under the front page key to the top image.
        PortfolioAdHelper.bindAd(topAdView, PortfolioAdHelper.getCachedHomePageData("portfolio_frontpage"));
        // Opens the trade tab as soon as the activity is created; the key sent depends on
        // isMoniStock.
        openTradeTab();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Reloads the home data on every custom resume.
        homeRequest.request();
    }

    private void openTradeTab(){
        if(isMoniStock){
            ModuleRouter.getService(WebViewCallback.class).openUrl("mncg");
        }else{
            ModuleRouter.getService(WebViewCallback.class).openUrl("TZZH");
        }
    }

    private void initViews(View root) {
        rootLayout = (RelativeLayout) root.findViewById(R.id.rl_root);
        refreshLayout = (EMPtrLayout) root.findViewById(R.id.ptr_frame_layout);
        loadingView = (PfLoadingView) root.findViewById(R.id.v_loading);
        // Reload puts the loading view back into its loading state and repeats the same request.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                homeRequest.request();
            }
        });
        rankView = new HomeRankHolder(root.findViewById(R.id.rank));
        chartsView = new HomeStockHolder(root.findViewById(R.id.charts));
        operateView = new HomeOperateHolder(root.findViewById(R.id.operate));
        topAdView = (ImageView) root.findViewById(R.id.iv_top_ad);

        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                homeRequest.request();
            }
        });

        createMoniView = (ImageView) root.findViewById(R.id.iv_create_moni);
        // The create button is shown and made clickable only when isMoniStock is true.
        if(isMoniStock){
            createMoniView.setVisibility(View.VISIBLE);
            createMoniView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCreateMoni();
                }
            });
        }
    }


    private void handleCreateMoni(){
        // For a logged-in user, when startRealNameFlow returns false the handler runs at once;
        // otherwise BindPhoneHelper is given the handler for later.
        if(AccountManager.isLogin()){
            if (!BindPhoneHelper.startRealNameFlow(this,
                    PortfolioConfig.userRealNameVerify.getCurrentConfig(),
                    AppConfigManager.getInstance().getUserGroupText(), selfEventHandler)) {
                selfEventHandler.dealSelfEvent();
            }
        }
        else{
            // A logged-out user is sent to login for a result with requestCode, and
            // onActivityResult carries on to the create page.
            PfNavigator.openLoginForResult(this, requestCode);
        }
    }

    /**
     * Request code that onActivityResult matches to resume after login.
     */
    private final int requestCode = 1001;

    /**
     * Shared continuation of the create flow; it opens the create page with the value 1.
     */
    private final BindPhoneHelper.SelfEventListener selfEventHandler = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            startLoginFlow(PfHomeFragment.this.activity);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result check, so BindPhoneHelper sees every result, including cancelled
        // ones.
        BindPhoneHelper.runIfRealNamed(requestCode, selfEventHandler);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only a successful result for this fragment's own login request opens the create page.
        if(requestCode ==this.requestCode){
            startLoginFlow(activity);
        }
    }

    private static void startLoginFlow(Context context) {
        PfNavigator.openCreateVPf(context, 1);
    }


    /**
     * On success with data, the first load hides the loading view and later loads end the pull
     * refresh. A non-null homeData marks that content has been shown. Null data shows the message
     * for code -10000002 in the loading view on the first load, and as a tip after refresh otherwise.
     */
    private HomeLoader homeRequest = new HomeLoader(new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            handleSuccess((PfDR) response);
        }

        // The response is cast to PfDR without a check, so the loader must deliver that type.
        void handleSuccess(PfDR<PfHome> dr) {
            PfHome home = dr.getData();
            if (home != null) {
                if (homeData == null) {
                    loadingView.hide();
                } else {
                    refreshLayout.refreshComplete();
                }
                // Stored before the sections are bound, so any later null result is treated as a
                // failed refresh.
                homeData = home;
                rankView.bindData(homeData);
                chartsView.bindData(homeData);
                operateView.bindData(homeData);
            } else if (homeData == null) {
                loadingView.hint(ResultPoster.getErrorMessage(-10000002, ""));
            } else {
                refreshLayout.refreshComplete();
                TipUtil.show(rootLayout, ResultPoster.getErrorMessage(-10000002, ""));
            }
        }

        @Override
        public void onError(int code, String message) {
            // Errors follow the same split: a hint in the loading view before any data has
            // arrived, otherwise the refresh ends and a tip shows the message.
            if (homeData == null) {
                loadingView.hint(message);
            } else {
                refreshLayout.refreshComplete();
                TipUtil.show(rootLayout, message);
            }
        }
    });
}
