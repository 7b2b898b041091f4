/*
 * Abstract RecyclerView adapter base that holds the row data, the column keys and the layout sizes
 * that subclasses use to bind table cells. setup must run with a non-null key list that sets a
 * nonzero content start before updateItems will do anything. An update copies the new rows into
 * the adapter's own list. A change in row count refreshes the whole list, while an equal count
 * re-notifies only the visible positions, with the row as payload. It also supplies shared helpers
 * for sign-based text and gradient colours, the market tag cell and the horizontal scroll range.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现了表格的基本布局功能
 *
 * @param <D> the type parameter
 * @param <K> the type parameter
 * @Description 对RecyclerView.Adapter进行继承，具体对RecyclerView的滚动和表格内容进行设置
 */
public abstract class TableAdapter<D, K> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView.Adapter的上下文
     */
    public Context context;

    /**
     * 定制的点击回调
     */
    public ItemClickListener<D> listener;

    /**
     * 表格数据
     */
    public List<D> items;

    /**
     * 表格列的键
     */
    public List<K> keys;

    /**
     * 列的数量
     */
    public int count;

    /**
     * 表格类型
     */
    public int type;


    /**
     * 间距
     */
    protected int spacing;

    /**
     * 内容起始位置（左侧宽度）
     */
    protected int contentStart;

    /**
     * 每列的宽度
     */
    public int itemWidth;

    /**
     * 表格条目的高度
     */
    protected int itemHeight;

    /**
     * 表格宽度
     */
    protected int viewWidth;

    /**
     * 第一列（市场标识列）的宽度：子类不交给 setup，自己保存
     */
    protected int firstColumnWidth;

    /**
     * 每行的高度，TableItemView 按它排列一行
     */
    protected int rowHeight = ScreenUtils.dpToPx(48.0F);

    /**
     * 整片表格的第0列是否锁定
     */
    public boolean fixed;

    /**
     * Size of the market tag text, used by bindMarket and getMinLeftWidth. getMinLeftWidth caches
     * its result on the first call, so changing this later does not change the cached width.
     */
    public float textSize = ScreenUtils.spToPx(7f);

    public float tableTextSize;

    public float titleTextSize;

    public float smallTextSize;

    public int reserved;

    /**
     * 最小左侧宽度的缓存
     */
    public int cachedMinWidth;

	/**
	 * 构造
	 */
    public TableAdapter(Context context,
                        ItemClickListener<D> listener,
                        int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;

        tableTextSize = TableTextSizeUtil.getTableTextSize();
        titleTextSize = TableTextSizeUtil.getTableTitleTextSize();
        smallTextSize = ScreenUtils.spToPx(11.0F);
        items = new ArrayList<>();
    }

    public interface ItemClickListener<D> {
        void onItemClick(View view, D item);

        void onItemLongClick(View view, D item);
    }

    /**
     * 更新数据并刷新列表
     *
     * @param payload
     * @param layoutManager
     */
    public void updateItems(List<D> payload,
                            LinearLayoutManager layoutManager) {
        if (contentStart == 0) {
            // contentStart is only set by setup, so rows are ignored until the layout sizes are
            // known.
            return; // 未设置参数时不刷新
        }
        if (layoutManager == null) {
            return;
        }
        if (payload == null) {
            return;
        }
        int countBefore = items.size();
        int countAfter = payload.size();
        // The adapter keeps its own list and refills it, so later changes to the caller's payload
        // list do not alter what is shown.
        items.clear();
        items.addAll(payload);
        // 数量变化时整体刷新，否则只刷新可见条目
        if (countBefore != countAfter) {
            notifyDataSetChanged();
        } else {
            // With an equal count only the rows on screen are notified, for example first 3 and
            // last 9 give seven notifyItemChanged calls. Rows off screen get the new data when
            // they are next bound.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                for (int i = first; i <= last; i++) {
                    D data = getItemAt(items, i);
                    if(data == null) continue;
                    notifyItemChanged(i, data);
                }
            }
        }
    }

    /**
     * 安全地获取指定位置的数据，越界或异常时返回null
     *
     * @param datas
     * @param position
     * @return
     */
    public D getItemAt(List<D> datas, int position) {
        // A position past the end returns null early. A negative position, or a null list, throws
        // inside get or size, and the catch turns that into null too.
        D data = null;
        try {
            if (position >= datas.size()) {
                return null;
            }
            data = datas.get(position);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 为了后续的设置而做的初始化设置
     */
    public void setup(int viewWidth,
                      int contentLeft,
                      int spacing,
                      List<K> keys,
                      int contentWidth,
                      int itemHeight) {
        // A null key list leaves every earlier size untouched, so an adapter that was never set up
        // stays inactive.
        if (keys == null) {
            return;
        }

        this.viewWidth = viewWidth;
        this.contentStart = contentLeft;
        this.spacing = spacing;

        this.keys = keys;
        this.count = keys.size();
        this.itemWidth = contentWidth;
        this.itemHeight = itemHeight;

        // Each setup clears the fixed flag, so setFixed(true) has to be called after setup, not
        // before.
        setFixed(false);
    }

    /**
     * 根据文字大小返回最小左侧宽度
     */
    public int getMinLeftWidth() {
        if (cachedMinWidth > 0) {
            return cachedMinWidth;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        // The result is the width of the tag text "UK" at textSize, plus TableItemView.Cell2.gap
        // on each side. It is cached while it stays positive.
        cachedMinWidth = (int) (mPaint.measureText("UK") + TableItemView.Cell2.gap * 2);

        return cachedMinWidth;
    }


    /**
     * 返回可横向滑动的最大距离
     *
     * @return
     */
    public int getScrollableWidth() {
        // Example: contentStart 100, five columns of 80 and viewWidth 360 give 100 + 400 - 360 =
        // 140. When the content is narrower than the view the value goes negative and is not
        // clamped here.
        return contentStart + (count * itemWidth) - viewWidth;
    }

    /**
     * 表格条目数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 单纯的设置表格的文字大小
     *
     * @param tableSize
     * @param titleSize
     */
    public void setTextSizes(float tableSize, float titleSize) {
        this.tableTextSize = tableSize;
        this.titleTextSize = titleSize;
    }

    /**
     * 看表格是不是滑动表格
     *
     * @param isFixed
     */
    public void setFixed(boolean isFixed) {
        this.fixed = isFixed;
    }

    /**
     *  是不是是普通表格
     * @return
     */
    public boolean isNotFixed() {
        return !fixed;
    }

    /**
     * 获取本表格的内容
     *
     * @return
     */
    public List<D> getItems(boolean clone) {
        if (clone) {
            // The clone is a shallow copy of the list. The cast holds while items is the ArrayList
            // created in the constructor, since updateItems only clears and refills it.
            return items != null ? (ArrayList) ((ArrayList) items).clone() : items;
        } else {
            return items;
        }
    }

    /**
     * 获取表格的数据条数
     *
     * @return
     */
    public int getSize() {
        return items != null ? items.size() : 0;
    }

    /**
     * 获取某个数据下的颜色
     *
     * @param v
     * @return
     */
    public int getTextColor(double v) {
        // Positive values get the up colour and negative values the down colour. Zero gets the
        // default colour, and so does NaN, because both comparisons are false for it.
        if (v > 0) {
            // R 红色
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (v < 0) {
            // G 绿色
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
    }

    /**
     * 返回默认的表格文字颜色
     *
     * @return
     */
    public int getDefaultTextColor() {
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    /**
     * 获取某个条目的渐变颜色
     */
    public int getGradientColor(double v) {
        if (v > 0) {
            // R 红色
            return SkinColors.getSkinColor(R.color.up_gradient_color);
        } else if (v < 0) {
            // G 绿色
            return SkinColors.getSkinColor(R.color.down_gradient_color);
        } else {
            // Zero returns 0, a fully transparent colour int, so no gradient shows.
            return 0;
        }
    }

    /**
     * 根据代码设置美国、英国和香港市场的标识文字和背景颜色
     *
     * @param view
     * @param code
     */
    public void bindMarket(TableItemView.TextCell view, String code) {
        if (view == null) {
            return;
        }
        // A code that matches no market gets empty text and a transparent background, which also
        // clears a tag left on a recycled cell. The US check runs first, so it wins if a code
        // matches more than one check.
        String s = "";
        int color = 0x00000000;
        if (StockMarketUtil.isUsExchangeCode(code) || StockMarketUtil.isUsBlockCode(code)) {
            s = "US";
            color = SkinColors.getSkinColor(R.color.em_skin_color_53_7);
        } else if (StockMarketUtil.isLseOrPrefixCode(code)) {
            s = "UK";
            color = SkinColors.getSkinColor(R.color.em_skin_color_53_4);
        } else if (StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkBlockCode(code)) {
            s = "HK";
            color = SkinColors.getSkinColor(R.color.em_skin_color_33);
        }

        view.setText(s, SkinColors.getSkinColor(R.color.em_skin_color_12_1), textSize);
        view.setBackgroundColor(color);
    }

}
