/*
 * Base for chart fragments that show quote and deal data for one stock. It keeps a weak reference
 * to the host activity from attach time, loads the minute config on activation, and records the
 * stock, orientation and request tag suffix when a stock is bound. Subclasses use it to cancel
 * their two jobs, to decide whether the panel or the activity layout applies, and to open the
 * more-info or level-2 screens. The panel and layout checks read portrait and stock, so they
 * depend on onBindStock having run first.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

public abstract class AbsBuyDealFragment extends ChartFragment {

    /**
     * Weak so this fragment does not keep the activity alive; each use must check get() for null.
     */
    protected WeakReference<Activity> activityRef;

    protected Stock stock;

    protected boolean portrait;

    /**
     * Assigned by subclasses; cancelJobs cancels whichever of the two is non-null.
     */
    protected Job quoteJob;
    protected Job dealJob;
    MinuteConfigData configData;

    /**
     * Replaced in onBindStock by the parameter value; the cast throws ClassCastException if that
     * parameter is not a String.
     */
    protected String requestTagSuffix = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        configData = StockDetailUtil.getMinuteConfig();
    }

    /**
     * 保存stock属性，并且得到portrait属性和请求标签后缀的值
     * */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        this.stock = stock;
        // Calling equals on the literal means a missing orientation parameter gives false, so the
        // fragment is treated as non-portrait instead of throwing.
        portrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));// 方向信息
        requestTagSuffix = (String) getParameter("REQS_TAG_SUFFIX");
    }

    protected void cancelJobs() {
        if (quoteJob != null)
            quoteJob.cancel();
        if (dealJob != null)
            dealJob.cancel();
    }

    /**
     * Returns whether the host activity's trade panel is visible; any other activity type, or a
     * cleared reference, gives false.
     */
    protected boolean isActivityLandscape() {
        // 首先判断Activity存活状态
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get() instanceof StockActivity) {
                return ((StockActivity) activityRef.get()).isTradeFragmentVisible();
            }
            else if (activityRef.get() instanceof SuperLv2Activity) {
                return ((SuperLv2Activity) activityRef.get()).isTradeFragmentVisible();
            }
            else if (activityRef.get() instanceof HorizontalSuperLv2Activity) {
                return ((HorizontalSuperLv2Activity) activityRef.get()).isTradeVisible();
            }
        }

        return false;
    }

    protected void openMoreActivity() {

        // The tracking event is sent before the launch, so it is recorded even if starting the
        // activity fails.
        Tracking.newEvent("fx.cj.more", (View) null).send();

        final Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    protected void openSuperLv2Activity() {

        Intent intent = new Intent();
        intent.setClass(getContext(), SuperLv2Activity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * 检测雷达站是否可用
     * 1。必须是竖屏展示
     * 2。必须是主图或第一个对比图模式
     * 3。股票必须支持
     * 4。必须配置开启
     */
    protected boolean shouldShowThunderStall() {

        // Short-circuit order matters: when the fragment is not portrait, or is in another chart
        // mode, the stock check and the config lookup are never reached.
        return portrait
                && (getMode() == ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO1)
                && StockDetailUtil.isThunderStallSupported(stock) && isThunderStallEnabled();
    }

    /**
     * 1。必须是竖屏展示
     * 2。必须是主图或第一个对比图模式
     * 3。Activity中的成交界面可见
     */
    protected boolean shouldUseActivityLayout() {
        return portrait
                && (getMode() == ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO1)
                && isActivityLandscape();

    }

    protected boolean isThunderStallEnabled() {

        // Reloads the config when this is called before onActivate has set it.
        if (configData == null) {
            configData = StockDetailUtil.getMinuteConfig();
        }

        return configData.isThunderStallOn();
    }

    /**
     * 判断Activity存活状态，并且是StockActivity
     */
    protected boolean isStockActivityAlive() {
        // The null checks come first so that isFinishing and instanceof are only reached with a
        // live reference.
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && activityRef.get() instanceof StockActivity;
    }


}
