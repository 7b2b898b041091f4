/*
 * Base for quote list screens: it inflates a table layout and wires a title bar with back, search
 * and refresh buttons. Content setup, the first load and refreshing are left to subclasses.
 * onActivityCreated picks the page size, then sets up the title bar, which ends by calling
 * initContent, and then calls loadData, so both hooks see titleBar and the final pageSize. Later
 * refreshes come from setActive(true), from onResume while the tab is active and visible, and from
 * the refresh button, which also starts a spinning icon that stops only when stopRefreshIcon is
 * called.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;

import skin.lib.SkinTheme;

/**
 * 行情列表基类
 */
public abstract class AbsQuoteListFragment extends QuoteTabBaseFragment {

    public String className = this.getClass().getSimpleName();
    protected EMTitleBar titleBar;

    protected String titleText = DataFormatter.SYMBOL_DASH;
    /**
     * Stays 30 unless isLargeScreen is true in onActivityCreated, where it becomes 45 before
     * loadData runs.
     */
    protected int pageSize = 30;// 每页数据数量，需要按照设备高度调整，见 isLargeScreen
    /**
     * Replaced by a new object in reSkin, so a reference kept from before a skin change still
     * points at the old config.
     */
    protected StyleConfig tableTheme = TableViewFactory.createStyleConfig();

    /**
     * 排序方式
     */
    protected HeaderCell.SortType sortType = HeaderCell.SortType.NONE;

    /**
     * 列表页码
     */
    protected int currentPage = 0;

    /**
     * tableview所显示的数据
     */
    protected final TypedDataMap quoteData = new TypedDataMap();

    /**
     * tableview
     */
    protected TableView tableView;

    /**
     * tableview数据刷新
     */
    protected TableAdapter tableRefresher;

    /**
     * main handler
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Inflates without attaching to container and registers the root with ScreenKeepManager;
     * onDestroyView detaches it again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tableview1, container, false);
        ScreenKeepManager.getInstance().attachView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenKeepManager.getInstance().detachView(getView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a subclass onCreateView returning no view; in that case nothing is set up
        // or loaded.
        View contentView = getView();
        if (contentView == null)
            return;

        // Must come before setupTitleBar and loadData so that initContent and the first load both
        // use the adjusted page size.
        if (isLargeScreen()) {
            pageSize = 45;
        }

        setupTitleBar(contentView);

        loadData();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        // A fresh style config is built after the theme change, and the adapter, if a subclass has
        // set one, redraws with it.
        tableTheme = TableViewFactory.createStyleConfig();
        if (tableRefresher != null) {
            tableRefresher.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the active state on resume only when the tab is already active and visible;
        // through setActive this calls refreshData.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // isAdded keeps refreshData from running while the fragment is not attached to an
        // activity.
        if (active && isAdded()) {
            refreshData();
        }
    }

    protected void setupTitleBar(View contentView) {
        titleBar = (EMTitleBar) contentView.findViewById(R.id.TitleBar);
        // An empty or null titleText leaves the bar's existing title untouched.
        if (!TextUtils.isEmpty(titleText))
            titleBar.setTitleText(titleText);

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null activity or a throwing onBackPressed falls back to finish; a second
                // failure is ignored.
                try {
                    getActivity().onBackPressed();
                } catch (Exception ignored) {
                    try {
                        getActivity().finish();
                    } catch (Exception ignored2) {
                    }
                }
            }
        });
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                }).setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the spinning icon, which keeps turning until stopRefreshIcon is
                        // called, then asks the subclass to reload.
                        startRefreshIcon();
                        refreshData();
                    }
                });

        // initContent runs last, after titleBar is assigned and its listeners are set, so
        // subclasses may use titleBar there.
        initContent(contentView);
    }

    /**
     * 开始刷新loading
     */
    protected void startRefreshIcon() {
        if (titleBar != null) {
            // View animations are started on the UI thread, so calls from other threads are posted
            // to mainHandler; the posted runnable reads titleBar when it runs, not when it was
            // posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startSpin(titleBar.getRightSecondaryCtv());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startSpin(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * 停止刷新loading
     */
    protected void stopRefreshIcon() {
        if (titleBar != null) {
            // Follows the same thread rule as startRefreshIcon.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopSpin(titleBar.getRightSecondaryCtv());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSpin(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    protected abstract void initContent(View contentView);

    protected abstract void loadData();

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * 判断是不是大屏，每行的高度按48dp计算
     */
    public static boolean isLargeScreen() {
        // Uses the application context, so it works without a fragment instance. The status bar,
        // the 45dp title bar and the 27dp header are subtracted from the full display height.
        final Context context = AppContextHolder.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        int titleBarHeight = ScreenUtils.dpToPx(45.0F);// 标题栏45dp
        int tableHeaderHeight = ScreenUtils.dpToPx(27.0F);// 表头高度
        int tableContentHeight = height - StatusBarUtil.getStatusBarHeight() - titleBarHeight - tableHeaderHeight;

        // Integer division counts whole 48dp rows. For example, at three pixels per dp with a 72px
        // status bar, a 2560px screen gives 2560 - 72 - 135 - 81 = 2272, and 2272 / 144 = 15, so
        // true. A 1920px screen gives 1632 / 144 = 11, so false.
        return tableContentHeight / ScreenUtils.dpToPx(48.0F) >= 15;// 是否能显示15行及以上
    }

    protected void startSpin(View v) {
        if (null != v) {
            // An animation still attached to the view is restarted with startNow instead of
            // creating another one.
            Animation anim = v.getAnimation();
            if (anim != null) {
                anim.startNow();
            }
            else {
                // Builds an endless 0 to 360 degree turn around a pivot given as fractions of the
                // view's own width and height. It turns at constant speed, one turn every 700 ms.
                anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                        0.4596354f, Animation.RELATIVE_TO_SELF, 0.5f);

                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.RESTART);
                anim.setInterpolator(new LinearInterpolator());

                anim.setDuration(700);
                v.startAnimation(anim);
            }
        }
    }

    protected void stopSpin(View v) {
        if (null != v) {
            // Cancels whatever animation the view holds; a view with no animation is left alone.
            Animation anim = v.getAnimation();
            if (null != anim) {
                anim.cancel();
            }
        }
    }

}
