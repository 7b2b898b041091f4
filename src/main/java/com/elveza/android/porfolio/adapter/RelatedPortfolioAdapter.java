/*
 * Feeds a ListView with PfRelatedItem rows. getView inflates a row once, caches its six TextViews
 * in a RelatedViewHolder stored as the view's tag, and fills the portfolio name, manager, yearly
 * return, cost, holding ratio and last buy time. Row taps go to the optional click listener.
 * setItems keeps the given list object itself and does not notify, so the caller must call
 * notifyDataSetChanged; clearItems empties that same list object in place and does notify.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.PfRelatedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关组合列表适配器
 * <p>
 * 主要功能：
 * <ul>
 *   <li>展示组合名称、管理人、收益率等信息</li>
 *   <li>支持点击事件回调</li>
 *   <li>数据操作方法使用 synchronized 声明</li>
 * </ul>
 * </p>
 *
 * @see PfRelatedItem 相关组合项数据实体
 */
public class RelatedPortfolioAdapter extends BaseAdapter {

    /** 相关组合数据列表 */
    private List<PfRelatedItem> items = new ArrayList<>();
    /** 布局加载器 */
    private final LayoutInflater inflater;
    /** 上下文 */
    private Context context;
    /** 列表项点击监听器 */
    private OnRelatedItemClickListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public RelatedPortfolioAdapter(Context context) {
        this.context = context;
        // The inflater is fetched once here and reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Gives 0 for a null or empty list, so the ListView draws no rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null only when the list itself is null; a position outside the list makes get
        // throw.
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the position, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelatedViewHolder holder;

        // A new row is inflated and its views are looked up only when the ListView offers no
        // recycled view; recycled rows get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portfolio_item_correlaton_layout, parent, false);
            holder = new RelatedViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_name);
            holder.managerText = (TextView) convertView.findViewById(R.id.portfolio_user_name);
            holder.profitText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_shouyi);
            holder.costText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cjj);
            holder.weightText = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cw);
            holder.buyTimeText = (TextView) convertView.findViewById(R.id.portfolio_mrsj);
            convertView.setTag(holder);
        } else {
            holder = (RelatedViewHolder) convertView.getTag();
        }

        // final so the click listener below can capture the item for this row.
        final PfRelatedItem item = items.get(position);

        // 收益率
        try {
            // The yearly rate is multiplied by 100, passed to truncate with 2, and followed by
            // "%". Any exception from these calls leaves the text empty rather than keeping a
            // recycled row's value.
            holder.profitText.setText(PortfolioNumbers.truncate(PortfolioNumbers.multiply2(item.getYkRateYear(), "100"), 2) + "%");
        } catch (Exception e) {
            holder.profitText.setText("");
        }
        // 管理人
        holder.managerText.setText("管理人：" + item.getUidNick());
        // 成本价
        try {
            // The cost goes through truncate with 3 and gets "元" appended; on any exception the
            // text is empty.
            holder.costText.setText(PortfolioNumbers.truncate(item.getCbj(), 3) + "元");
        } catch (Exception e) {
            holder.costText.setText("");
        }
        // 仓位
        try {
            // Same handling as the return rate, applied to getHoldRat.
            holder.weightText.setText(PortfolioNumbers.truncate(PortfolioNumbers.multiply2(item.getHoldRat(), "100"), 2) + "%");
        } catch (Exception e) {
            holder.weightText.setText("");
        }
        // 买入时间
        holder.buyTimeText.setText("买入时间：" + item.getLastBuyDate() + "  " + item.getLastBuyTime());
        // 组合名称
        holder.nameText.setText(item.getZhuheName());

        //整个item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            // A listener is attached on every getView so that it carries this row's item; with no
            // listener set, taps do nothing.
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        return convertView;
    }

    /**
     * 设置相关组合数据列表
     * <p>
     * 使用 synchronized 声明
     * </p>
     *
     * @param listItems 相关组合数据列表
     */
    public synchronized void setItems(List<PfRelatedItem> listItems) {
        // Stores the reference as given, with no copy and no refresh.
        this.items = listItems;
    }

    /**
     * 清空所有相关组合数据
     * <p>
     * 使用 synchronized 声明
     * </p>
     */
    public synchronized void clearItems() {
        // Clears the stored list object itself, which is the same object passed to setItems, and
        // then refreshes the view.
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * 判断列表是否为空
     * <p>
     * 使用 synchronized 声明
     * </p>
     *
     * @return true 表示列表为空或数据为null
     */
    @Override
    public synchronized boolean isEmpty() {
        // Counts a null list as empty, matching getCount.
        return items == null || items.size() <= 0;
    }

    /**
     * 设置列表项点击监听器
     *
     * @param listener 点击监听器
     */
    public void setListener(OnRelatedItemClickListener listener) {
        // May stay null; the row click handler checks it before calling.
        this.listener = listener;
    }

    /**
     * 列表项点击监听器接口
     */
    public interface OnRelatedItemClickListener {
        /**
         * 列表项点击回调
         *
         * @param item 被点击的相关组合项
         */
        void onItemClick(PfRelatedItem item);
    }

    /**
     * 相关组合列表项视图持有者
     * <p>
     * 用于缓存列表项的视图引用
     * </p>
     */
    private static class RelatedViewHolder {
        /** 组合名称 */
        TextView nameText;
        /** 管理人 */
        TextView managerText;
        /** 收益率 */
        TextView profitText;
        /** 成本价 */
        TextView costText;
        /** 仓位 */
        TextView weightText;
        /** 买入时间 */
        TextView buyTimeText;
    }
}
