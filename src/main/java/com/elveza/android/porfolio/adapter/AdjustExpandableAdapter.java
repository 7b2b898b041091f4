/*
 * Shows a portfolio's trade records in an expandable list, with one group per month and the
 * month's trades as its children. The caller calls setMonthItems, then initChildLists, so that
 * each group has a child list. When a group is expanded, it asks the AdjustListener to load that
 * month. The loaded items come back through setGroupChildren. Tapping a child toggles its key in
 * checkedChildren, which shows or hides its action bar. Both the action buttons and the "more"
 * link lead to the listener or to navigation.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.YearMonthFormatter;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 移动端调仓记录适配
 */
public class AdjustExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private final LayoutInflater inflater;
    /** 每组的子项列表，下标为组序号 */
    private List<ArrayList<PfAdjustItem>> childItems = new ArrayList<>();
    /** 月份分组 */
    private List<VPfAdjustMonthItem> monthItems;

    /** 已经加载的组 */
    private Set<Integer> loadedGroups = new ArraySet<>();
    /** 选中的Children */
    private Set<ChildPosition> checkedChildren = new ArraySet<>();
    /** 有更多的组 */
    private Set<Integer> moreGroups = new ArraySet<>();

    /**
     * Receives load requests and button taps. The child click handlers call it with no null check,
     * so setListener must run before any child is shown.
     */
    private AdjustListener listener;

    private String ownerUid;
    private String portfolioId;
    private String portfolioName;
    /**
     * Picks the button labels in getChildView: true gives the simulated buy/sell labels, false
     * gives the follow buy/sell labels.
     */
    private boolean simulated;

    /**
     * These colours are read once in the constructor, so a later change in PfTextHelper's colours
     * only shows up in a new adapter.
     */
    private int riseColor;
    private int fallColor;

    public AdjustExpandableAdapter(Context context, String ownerUid, String portfolioId, String portfolioName,
                                   boolean simulated) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.ownerUid = ownerUid;
        this.portfolioId = portfolioId;
        this.portfolioName = portfolioName;
        this.simulated = simulated;
        riseColor = PfTextHelper.getRiseColor();
        fallColor = PfTextHelper.getFallColor();
    }

    @Override
    public int getGroupCount() {
        // setMonthItems must have run first, because monthItems starts as null.
        return monthItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This needs initChildLists to have created a list for this group, even if it is still
        // empty. Otherwise get throws IndexOutOfBoundsException.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return monthItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ID is only unique within one group, so (0,3) and (2,3) both give 3. hasStableIds
        // returns false to match this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vpf_item_adjust_list_group_view, parent, false);
            holder = new GroupViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Views are recycled, so the date text and the arrow are both set again on every bind.
        VPfAdjustMonthItem monthItem = monthItems.get(groupPosition);
        String date = monthItem.getTzrq();
        try {
            // The first six characters of tzrq become year-dash-month, so "YYYYMM…" shows as
            // "YYYY-MM". A null value or one shorter than six characters throws, and the group
            // then shows "--".
            holder.dateText.setText(date.substring(0, 4) + "-" + date.substring(4, 6));
        } catch (Exception e) {
            holder.dateText.setText("--");
            e.printStackTrace();
        }
        // The arrow image follows isExpanded: the up arrow while open, the down arrow while
        // closed.
        holder.arrowIcon.setBackgroundDrawable(isExpanded ? SkinManager.getSkinResources()
                .getDrawable(R.drawable.pf_ic_adjust_up_arrow) : SkinManager.getSkinResources()
                .getDrawable(R.drawable.pf_ic_adjust_down_arrow));

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (listener != null) {
            // The first group is reloaded on every expansion when it is the current year-month,
            // because that month can still gain trades. Other months are fetched only once.
            if (groupPosition == 0 && YearMonthFormatter.currentYearMonth().equals(monthItems.get(groupPosition).getTzrq())) {
                listener.onGroupLoad(groupPosition);
                // After a reload, the indexes in group 0 may point at different trades. So any
                // checked keys in group 0 are dropped and no stale action bar stays open.
                removeUncheckedChildren();
                return;
            }
            // A group enters loadedGroups only when setGroupChildren gets a non-empty list. An
            // empty reply therefore leads to a new request on the next expansion.
            if (!loadedGroups.contains(groupPosition)) {
                listener.onGroupLoad(groupPosition);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vpf_item_adjust_list_child_view, parent, false);
            holder = new ChildViewHolder();
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.ll_click);
            holder.buyIcon = (TextView) convertView.findViewById(R.id.tv_buy_icon);
            holder.stockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
            holder.stockCode = (TextView) convertView.findViewById(R.id.tv_stock_code);
            holder.hold1 = (TextView) convertView.findViewById(R.id.tv_hold1);
            holder.hold2 = (TextView) convertView.findViewById(R.id.tv_hold2);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.operateArea = (LinearLayout) convertView.findViewById(R.id.ll_operate);
            holder.pushSet = (TextView) convertView.findViewById(R.id.tv_push_set);
            holder.cancelFollow = (TextView) convertView.findViewById(R.id.tv_cancel_follow);
            holder.markets = (TextView) convertView.findViewById(R.id.tv_markets);
            holder.more = (TextView) convertView.findViewById(R.id.tv_more);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // childList is also captured by the "more" handler. The month list then receives the items
        // that are loaded at the time of the tap.
        final ArrayList<PfAdjustItem> childList = childItems.get(groupPosition);
        final PfAdjustItem item = childList.get(childPosition);

        GradientDrawable tv_buy_icon_background = (GradientDrawable) holder.buyIcon.getBackground();
        // Both the long and the short buy/sell marks are accepted. The badge background and both
        // holding texts get the rise colour for a buy and the fall colour for a sell.
        if ("买入".equals(item.getMmbz()) || "买".equals(item.getMmbz())) {
            holder.buyIcon.setText("买");
            tv_buy_icon_background.setColor(riseColor);
            holder.hold1.setTextColor(riseColor);
            holder.hold2.setTextColor(riseColor);
        } else if ("卖出".equals(item.getMmbz()) || "卖".equals(item.getMmbz())) {
            holder.buyIcon.setText("卖");
            tv_buy_icon_background.setColor(fallColor);
            holder.hold1.setTextColor(fallColor);
            holder.hold2.setTextColor(fallColor);
        }

        holder.stockName.setText(item.getStkName());
        try {
            // A failure in formatting the code is caught, so one bad item shows "--" and the list
            // still renders.
            holder.stockCode.setText(StockMarketUtil.getStockCodeDisplay(item.getStkMktCode(), item.getStkName()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.stockCode.setText("--");
        }
        holder.hold1.setText(context.getString(R.string.pf_detail_hold, item.getHold1()));
        holder.hold2.setText(context.getString(R.string.pf_detail_hold, item.getHold2()));
        holder.price.setText(context.getString(R.string.pf_detail_price, item.getCjjg()));
        try {
            String tzrq = item.getTzrq();
            String tzsj = item.getTzsj();
            // The time is built from the month and day of tzrq (characters 4–8) and the hours and
            // minutes of tzsj (characters 0–4). For example, "YYYYMMDD" with "HHmm…" gives "MM-DD
            // HH:mm". If either string is too short or null, the text falls back to "--".
            holder.time.setText(tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8) + "  " + tzsj.substring(0, 2)
                    + ":" + tzsj.substring(2, 4));
        } catch (Exception e) {
            holder.time.setText("--");
        }
        holder.pushSet.setText(simulated ? "模拟买入" : "跟买");
        holder.cancelFollow.setText(simulated ? "模拟卖出" : "跟卖");

        // The key is compared by value through ChildPosition.equals, so a new key made on the next
        // bind matches the one stored when the row was tapped.
        final ChildPosition key = new ChildPosition(groupPosition, childPosition);
        // Visibility is set on every bind because a recycled view may still show the action bar of
        // another row.
        holder.operateArea.setVisibility(checkedChildren.contains(key) ? View.VISIBLE : View.GONE);
        holder.pushSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPushSetClick(item);
            }
        });
        holder.cancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelFollowClick(item);
            }
        });
        holder.markets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMarketClick(item);
            }
        });


        // The "more" link appears only under the last loaded child of a group that the loader
        // marked as having more rows.
        if (moreGroups.contains(groupPosition) && childPosition == childList.size() - 1) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openVPfMonthAdjustList(context, ownerUid, portfolioId, portfolioName,
                            monthItems.get(groupPosition).getTzrq(), childList);
                }
            });
        } else {
            // The listener is cleared as well as the view hidden, so a recycled view cannot open
            // the month list of another group.
            holder.more.setVisibility(View.GONE);
            holder.more.setOnClickListener(null);
        }

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips its checked state. Several rows, even in different groups,
                // can be open at once.
                if (checkedChildren.contains(key)) {
                    checkedChildren.remove(key);
                } else {
                    checkedChildren.add(key);
                }
                // This rebinds all visible rows, which is how the changed checkedChildren set
                // reaches operateArea.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * A null list is ignored, so any list set earlier stays in place.
     */
    public void setMonthItems(List<VPfAdjustMonthItem> monthItems) {
        if (monthItems != null) {
            this.monthItems = monthItems;
        }
    }

    /**
     * Appends one empty child list per month. It must run after setMonthItems and before the list
     * queries children. Each further call appends another full set of lists.
     */
    public void initChildLists() {
        for (int index = 0; index < monthItems.size(); index++) {
            childItems.add(new ArrayList<PfAdjustItem>());
        }
    }

    public void setGroupChildren(int groupPosition, boolean hasMore, List<PfAdjustItem> adjustItems) {
        // Out-of-range positions are ignored. The call also does nothing when the list is null or
        // empty, and then the group is neither marked loaded nor has its old children replaced.
        if (groupPosition < 0 || groupPosition > monthItems.size()) {
            return;
        }
        if (adjustItems == null || adjustItems.size() <= 0) {
            return;
        }

        // Marking the group loaded stops onGroupExpanded from asking for it again, except for the
        // current month in group 0.
        loadedGroups.add(groupPosition);
        if (hasMore) {
            moreGroups.add(groupPosition);
        }

        // The existing list is refilled in place rather than replaced, so the list object captured
        // by a bound "more" handler is kept up to date.
        List<PfAdjustItem> children = childItems.get(groupPosition);
        children.clear();
        children.addAll(adjustItems);
    }

    private void removeUncheckedChildren() {
        Iterator<ChildPosition> iterator = checkedChildren.iterator();
        while (iterator.hasNext()) {
            ChildPosition position = iterator.next();
            // Only keys in group 0 are removed; checked rows in other months stay open.
            if (position.getGroupPos() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Throws if initChildLists has not created a list for this position.
     */
    public boolean isGroupEmpty(int groupPosition) {
        List<PfAdjustItem> childList = childItems.get(groupPosition);
        return childList.isEmpty();
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    private static class GroupViewHolder {
        TextView dateText;
        ImageView arrowIcon;
    }


    /**
     * The key for one checked child, given by its group and child index. equals and hashCode
     * follow both fields so the key works in the ArraySet.
     */
    private class ChildPosition {
        private int groupPos;
        private int childPos;

        ChildPosition(int groupPos, int childPos) {
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        public int getGroupPos() {
            return groupPos;
        }

        public int getChildPos() {
            return childPos;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (o instanceof ChildPosition) {
                ChildPosition position = (ChildPosition) o;
                return (groupPos == position.getGroupPos()) && (childPos == position.getChildPos());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The two indexes are joined as decimal text and hashed. For example, (2,5) gives the
            // hash of "25". (1,12) and (11,2) share a hash, but equals still tells them apart.
            String result = String.valueOf(groupPos) + String.valueOf(childPos);
            return result.hashCode();
        }
    }


    private static class ChildViewHolder {
        /** 点击区域 */
        LinearLayout clickArea;
        /** 买入卖出控制 */
        TextView buyIcon;
        /** 股票名称 */
        TextView stockName;
        /** 股票代码 */
        TextView stockCode;

        TextView hold1;
        TextView hold2;

        /**	价格 */
        TextView price;
        /** 时间 */
        TextView time;


        /** 底部操作栏 */
        LinearLayout operateArea;
        /**	模拟买入 */
        TextView pushSet;
        /** 模拟卖出*/
        TextView  cancelFollow;
        /**	行情 */
        TextView markets;

        TextView more;
    }

    /**
     * Implemented by the screen that hosts the list. It gets requests to load a month and the item
     * behind each tapped action button.
     */
    public interface AdjustListener {
        void onGroupLoad(int groupPosition);

        void onPushSetClick(PfAdjustItem item);

        void onCancelFollowClick(PfAdjustItem item);

        void onMarketClick(PfAdjustItem item);
    }
}
