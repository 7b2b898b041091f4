/*
 * Hosts one stock page for the horizontal stock screen. It inflates the item layout into itself,
 * finds the chart fragment whose view sits inside that layout, and then forwards stock binding,
 * activation, the full-screen click listener, the drawing board and bullet-config changes to that
 * fragment. The fragment lookup runs once during construction, and every forwarding call relies on
 * it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class HorizontalStockItem extends LinearLayout {

    private int index = 0;
    private ViewGroup contentView;
    private Stock stock;
    private StockChartGroupHorizontalFragment chartFragment;

    public HorizontalStockItem(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalStockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view. The fragment lookup that follows needs the
        // fragment's view to be inside it already.
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.stock_item_full, this);
        findChartFragment(this);
    }

    /**
     * Scans every fragment held by the host activity's support fragment manager and keeps the
     * first chart fragment whose view is nested in this item. The context must be a
     * HorizontalStockActivity for the cast to work. If nothing matches, the constructor throws.
     */
    private void findChartFragment(ViewGroup contentView) {
        List<Fragment> fragments = ((HorizontalStockActivity) (getContext())).getSupportFragmentManager()
                .getFragments();
        for (Fragment f : fragments) {
            if (f instanceof StockChartGroupHorizontalFragment && isDescendant(contentView, f.getView())) {
                chartFragment = (StockChartGroupHorizontalFragment) f;
                break;
            }
        }
        if (null == chartFragment) {
            throw new RuntimeException("StockChartGroupFragment not found!");
        }
    }

    /**
     * Walks up the parent chain of descendant. Returns false when either argument is null, or when
     * descendant is viewGroup itself, because the walk starts at its parent.
     */
    private boolean isDescendant(ViewGroup viewGroup, View descendant) {
        if (null != viewGroup && null != descendant) {
            ViewParent parent = descendant.getParent();
            while (null != parent) {
                if (viewGroup == parent) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * 获取图表Fragment
     */
    public StockChartGroupHorizontalFragment getStockChartGroupFragment() {
        return chartFragment;
    }

    /**
     * 绑定股票
     */
    public void bindStock(Stock stock) {
        this.stock = stock;
        chartFragment.bindStock(stock);
    }

    /**
     * 获取绑定的股票
     */
    public Stock getStock() {
        return this.stock;
    }

    public void activate() {
        chartFragment.activate();
    }

    public void inactivate() {
        chartFragment.inactivate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requesting this on ACTION_DOWN leaves the whole gesture to this item, so a scrolling
        // ancestor cannot take over drags meant for the chart.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置全屏的点击事件
     */
    public void setOnToFullScreenButtClickListener(OnClickListener onClickListener) {
        if (null != chartFragment) {
            chartFragment.setClickListener(onClickListener);
        }
    }

    /**
     * 设置画图管理器
     */
    public void setDrawingBoard(DrawingBoard drawingBoard) {
        if (null != chartFragment) {
            chartFragment.setDrawingBoard(drawingBoard);
        }
    }

    /**
     * 通知弹幕配置变化
     */
    public void notifyBulletConfigChanged(String newConfig) {
        if (chartFragment == null) {
            return;
        }
        // The new configuration reaches the fragment as a one-entry map keyed by the bullet
        // config-changed event.
        TypedDataMap map = new TypedDataMap().put2(BulletConfig.CONFIG_CHANGED_EVENT, newConfig);
        chartFragment.dispatchData(map);
    }
}
