/*
 * Hosts a portfolio detail page whose behaviour comes from a presenter chosen by portfolio type.
 * Through PfDetailPageHost, it hands that presenter the title bar, root view, loading view and
 * portfolio code. The arguments choose the layout, give the account code and say whether to jump
 * to the replies once content loads. The presenter is refreshed on each custom resume and receives
 * every activity result. On request, a discussion content fragment is loaded by class name into
 * screen_container, and the scroll listener sends a one-time tracking event when that container
 * comes into view.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.ContentScrollView;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.detail.base.PfDetailLifecycleListener;
import com.elveza.android.porfolio.app.detail.base.PfDetailPageHost;
import com.elveza.android.porfolio.app.detail.base.PfDetailPresenterFactory;
import com.elveza.android.porfolio.util.PfReceiverHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.search.SearchProvider;

/**
 * 组合详情Fragment
 *
 */
public class PfDetailFragment extends PfBaseFragment implements PfDetailPageHost {
    /**
     * Extra distance the scroll must go past the point where screen_container's top meets the
     * viewport's bottom before the container counts as seen.
     */
    public static final int SCROLL_OFFSET = ScreenUtils.dpToPx(20.0F);
    // 回复滑动标识，若为true，则滑动到帖子
    private boolean scrollToReply;
    //预加载内容是否可见
    protected boolean replyVisible = false;
    //内容界面Class对象
    protected Class contentClass = null;
    public final String scrollToReplyArg = "ARG_IS_SCROLL_TO_REPLY";
    private View screenContainer;

    private LoadingView loadingView;
    private ContentScrollView scrollView;
    private EMTitleBar titleBar;
    private String recentProfit;
    private String netValue;
    private PfDetailLifecycleListener presenter;
    private int pfType;
    private String accountCode;

    public void setRecentProfit(String recentProfit) {
        this.recentProfit = recentProfit;
    }

    public void setNetValue(String netValue) {
        this.netValue = netValue;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The type is read here, ahead of onActivityCreated, because it decides which layout to
        // inflate. A missing "pf_type" key reads as 0, which gives the standard layout.
        Bundle args = getArguments();
        if (args != null) {
            pfType = args.getInt("pf_type");
            scrollToReply = args.getBoolean(scrollToReplyArg, false);
        }

        int resId;
        if (1 == pfType) {
            resId = R.layout.pf_fragment_detail_v2;
        } else {
            resId = R.layout.pf_fragment_detail;
        }

        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountCode = args.getString("zjzh");
            pfType = args.getInt("pf_type");
        }
        // The view event is sent even when accountCode is empty. The soft-input mode set below
        // keeps the keyboard from resizing or panning this window.
        Tracking.newEvent("view.zh", getView())
                .addParam("infoCode", accountCode)
                .send();
        initViews();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1000 that carry data go to PfReceiverHelper first. The
        // presenter is then given every result, whatever its request code.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK
                && data != null) {
            PfReceiverHelper.handleResult(activity, data.getExtras());
        }

        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initTitleBar(EMTitleBar et) {
        super.initTitleBar(et);
        titleBar = et;
    }

    /**
     * The scroll listener is attached before the account check. Without an account code, no
     * presenter is created and the hint-click reload is never wired, so the "参数错误" hint stays on
     * screen.
     */
    private void initViews() {
        View root = getView();
        if (root == null) {
            return;
        }

        loadingView = (LoadingView) root.findViewById(R.id.v_loading);
        scrollView = (ContentScrollView) root.findViewById(R.id.sv_detail);
        screenContainer = root.findViewById(R.id.screen_container);
        scrollView.setOnScrollListener(new ContentScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (!replyVisible) {
                    checkScrollPosition(t);
                }
            }
        });

        if (TextUtils.isEmpty(accountCode)) {
            loadingView.hint("参数错误");
            return;
        }

        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        });
        presenter = PfDetailPresenterFactory.create(pfType, this);
    }

    /**
     * Fires once scrollY passes screenContainer's top minus the viewport height plus
     * SCROLL_OFFSET. For example, a top of 2000, a height of 1200 and an offset of 60 give a
     * threshold of 860. Setting replyVisible stops further checks, so the event is sent once, with
     * the event name chosen by whether SearchProvider is available.
     */
    private void checkScrollPosition(int scrollY) {
        if ((scrollView != null) && (screenContainer != null) && (scrollY > screenContainer.getTop() - scrollView.getHeight() + SCROLL_OFFSET)) {
            replyVisible = true;
            if (ModuleRouter.getService(SearchProvider.class).isAvailable()) {
                Tracking.newEvent("pllb.ym.jr2", scrollView).send();
            } else {
                Tracking.newEvent("pllb.ym.jr1", scrollView).send();
            }
        }
    }

    /**
     * contentClass serves as a once-only guard: after the first class lookup succeeds, later calls
     * return early. Type 2 gets the plain content fragment; every other type gets the R variant,
     * along with recentProfit and netValue from the setters, which must therefore be set first.
     * Lookup or instantiation errors are caught and logged. The commit allows state loss, so it
     * does not throw if it runs after the state has been saved.
     */
    @Override
    public void openPage(String uid, String userCombineId, int type) {
        try {
            if (contentClass != null){
                return;
            }
            FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
            Bundle data = new Bundle();
            data.putString("bundle_uid", uid);
            data.putString("bundle_combieid", userCombineId);
            data.putInt("bundle_pf_type", type);
            if (type != 2) {
                contentClass = Class.forName("com.elveza.android.gubainfo.fragment.ForRPortfolioContentFragment");
                data.putBoolean("tag_is_from_rpf_detail", true);
                data.putString("recent_profit", recentProfit);
                data.putString("net_value", netValue);
                data.putBoolean("use_new_layout", true);
            } else {
                contentClass = Class.forName("com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment");
                data.putBoolean("tag_is_from_rpf_detail", false);
            }

            if (contentClass == null) {
                return;
            }
            Fragment contentFragment = (Fragment) contentClass.newInstance();
            contentFragment.setArguments(data);
            mFragmentTransaction.replace(R.id.screen_container, contentFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once: the flag is cleared so later content loads do not jump again. After a 300 ms
     * delay, it scrolls to the child's height minus the container's height minus the current
     * scrollY. For example, 3000 − 1800 − 0 = 1200.
     */
    @Override
    public void onContentLoaded() {
        if (scrollToReply) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollView.getScrollX(), scrollView.getChildAt(0).getHeight() - screenContainer.getHeight() - scrollView.getScrollY());
                }
            }, 300L);
            scrollToReply = false;
        }
    }

    @Override
    public String getPortfolioCode() {
        return accountCode;
    }

    @Override
    public EMTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
