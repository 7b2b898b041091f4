/*
 * Shows seven rank-type choices in a dropdown panel and reports the one the user picks. Each tab
 * TextView carries a PfRankType as its tag. A click on a tab marks it selected, notifies the
 * OnRankChangedListener and closes the PopupWindow given through bindPopWindow; a click on the
 * panel itself only closes the popup. setSelectedRank can also be called from outside to show the
 * current choice without notifying the listener.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * 组合排行下拉选择View
 */
public class PfChartsSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Sized for the seven tabs filled in initViews; the click wiring and findViewByRank walk every
     * entry, so each slot must be set.
     */
    private TextView[] tabViews = new TextView[7];
    private PopupWindow popupWindow;
    /**
     * Currently highlighted tab, or null until a rank is first selected.
     */
    private TextView selectedView;
    private OnRankChangedListener rankChangedListener;

    public PfChartsSelectView(Context context) {
        super(context);
        initViews();
    }

    public PfChartsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PfChartsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.pf_layout_charts_select, this);

        TextView hours8BuyTabView = (TextView) findViewById(R.id.tv_charts_hour_buy);
        TextView dayBuyTabView = (TextView) findViewById(R.id.tv_charts_day_buy);
        TextView week4BuyTabView = (TextView) findViewById(R.id.tv_charts_week_buy);
        TextView hours8SellTabView = (TextView) findViewById(R.id.tv_charts_hour_sell);
        TextView daySellTabView = (TextView) findViewById(R.id.tv_charts_day_sell);
        TextView week4SellTabView = (TextView) findViewById(R.id.tv_charts_week_sell);
        TextView holdingTabView = (TextView) findViewById(R.id.tv_charts_hold);

        hours8BuyTabView.setTag(PfRankType.CHARTS_HOUR_BUY);
        dayBuyTabView.setTag(PfRankType.CHARTS_DAY_BUY);
        week4BuyTabView.setTag(PfRankType.CHARTS_WEEK_BUY);

        hours8SellTabView.setTag(PfRankType.CHARTS_HOUR_SELL);
        daySellTabView.setTag(PfRankType.CHARTS_DAY_SELL);
        week4SellTabView.setTag(PfRankType.CHARTS_WEEK_SELL);

        holdingTabView.setTag(PfRankType.CHARTS_HOLD);

        this.tabViews[0] = hours8BuyTabView;
        this.tabViews[1] = dayBuyTabView;
        this.tabViews[2] = week4BuyTabView;
        this.tabViews[3] = hours8SellTabView;
        this.tabViews[4] = daySellTabView;
        this.tabViews[5] = week4SellTabView;
        this.tabViews[6] = holdingTabView;

        for (TextView tabView : this.tabViews) {
            tabView.setOnClickListener(this);
        }

        // The panel itself has no tag, so its own clicks take the dismiss-only path in onClick.
        setOnClickListener(this);
    }

    public void bindPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Clicks on anything without a PfRankType tag, such as the panel background, only close
        // the popup.
        if (v.getTag() == null || !(v.getTag() instanceof PfRankType)) {
            dismissPopWindow();
            return;
        }

        PfRankType rankType = (PfRankType) v.getTag();
        // Re-tapping the tab that is already selected closes the popup without calling the
        // listener again, so listeners hear only about real changes.
        if (this.selectedView != null && this.selectedView.getTag() == rankType) {
            dismissPopWindow();
        } else {
            setSelectedRank(rankType);
            if (this.rankChangedListener != null) {
                this.rankChangedListener.onRankSelected(rankType);
            }
            dismissPopWindow();
        }
    }

    /**
     * 设置被选中的排行榜类别
     */
    public void setSelectedRank(PfRankType rankType) {
        // The previous tab is unselected first; if no tab matches rankType, the field keeps
        // pointing at that now-unselected tab.
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }

        TextView tabView = findViewByRank(rankType);
        if (tabView != null) {
            this.selectedView = tabView;
            this.selectedView.setSelected(true);
        }
    }

    /**
     * 关闭PopupWindow
     */
    private void dismissPopWindow() {
        // Does nothing until bindPopWindow has supplied a window.
        if (this.popupWindow != null)
            this.popupWindow.dismiss();
    }

    /**
     * 查找某个排行榜类别的TextView
     */
    private TextView findViewByRank(PfRankType rankType) {
        for (TextView tabView : this.tabViews) {
            // Tags are compared by reference, so rankType must be the same PfRankType constant
            // stored in initViews; returns null when no tab matches.
            if (tabView.getTag() == rankType) {
                return tabView;
            }
        }

        return null;
    }

    /**
     * 排行版发生变化的监听器
     */
    public interface OnRankChangedListener {
        void onRankSelected(PfRankType rankType);
    }

    /**
     * 设置排行版发生变化的监听器
     */
    public void setOnRankChangedListener(OnRankChangedListener listener) {
        this.rankChangedListener = listener;
    }
}
