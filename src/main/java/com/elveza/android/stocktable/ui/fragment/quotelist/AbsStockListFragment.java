/*
 * Base for stock list screens: it inflates a stock list layout and wires a title bar with back,
 * search and refresh buttons. It also finds the table view, fixes its first column and leaves
 * refreshing to subclasses. onViewCreated runs setupTitleBar, initTableView and then the
 * onLayoutReady hook in that order, so both titleBar and tableView are set by the time the hook
 * runs. The refresh button starts a spinning icon that turns until stopRefreshIcon is called, then
 * calls refreshData. Icon calls may come from any thread and are moved to the main thread.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;

/**
 * 股票列表基类
 */
public abstract class AbsStockListFragment extends QuoteTabBaseFragment {

    public final String className = this.getClass().getSimpleName();
    protected EMTitleBar titleBar;
    /**
     * tableview
     */
    protected TableView tableView;

    /**
     * main handler
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container and registers the root with ScreenKeepManager;
        // onDestroyView detaches it again.
        View root = inflater.inflate(R.layout.fragment_stock_list, container, false);
        ScreenKeepManager.getInstance().attachView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: titleBar and tableView are assigned before onLayoutReady, so subclasses
        // can use both there.
        setupTitleBar(view);
        initTableView(view);
        onLayoutReady(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenKeepManager.getInstance().detachView(getView());
    }

    protected void setupTitleBar(View contentView) {
        // The layout must hold an EMTitleBar with id title_bar; without it the lookup returns null
        // and the listener calls below throw.
        titleBar = (EMTitleBar) contentView.findViewById(R.id.title_bar);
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
    }

    protected void initTableView(View root){
        tableView = (TableView)root.findViewById(R.id.tableview);
        // Fixes the first column's position for every subclass table before onLayoutReady runs.
        tableView.setFirstColumnPositionFixed();
    }
    
    /**
     * 开始刷新loading
     */
    protected void startRefreshIcon() {
        // The bar is copied into a final local, so a posted runnable uses the bar seen at call
        // time even if titleBar changes before it runs.
        final EMTitleBar bar = titleBar;
        if (bar != null) {
            // View animations are started on the UI thread, so calls from other threads are posted
            // through mainHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startSpin(bar.getRightSecondaryCtv());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startSpin(bar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * 停止刷新loading
     */
    protected void stopRefreshIcon() {
        // Follows the same capture and thread rule as startRefreshIcon.
        final EMTitleBar bar = titleBar;
        if (bar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopSpin(bar.getRightSecondaryCtv());
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSpin(bar.getRightSecondaryCtv());
                    }
                });
            }
        }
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

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * Empty hook called at the end of onViewCreated; subclasses override it to finish setup once
     * the title bar and table are found.
     */
    protected void onLayoutReady(@NonNull View view) {

    }

}
