/*
 * Flattens a list of item groups into one list of trade menu rows, showing a group header (divider
 * and optional name) on the first row of each group and child dividers between rows. getCount
 * rebuilds groupSizes on every call, and getChildAt, getGroupIndexAt and isLastInGroup all read
 * that array, so getCount must have run before getView, as the list does before binding. Names
 * come from setGroupNames by group index. Clicks briefly disable the row, send a tracking event
 * and pass the item to the listener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

public class TradeEntryListAdapter2 extends BaseAdapter {

    /**
     * Held by reference; a null group counts as zero rows but still keeps its slot in groupSizes.
     */
    private List<List<TradeEntryListItem>> groups;
    private Context context;
    private int layoutRes;
    private String[] groupNames;
    /**
     * Per-group row counts cached by getCount, null until it first runs; index i matches groups
     * index i.
     */
    private int[] groupSizes;
    /**
     * Never changed in the shown code, so headers depend only on whether a row starts a group.
     */
    private boolean showGroupName = true;

    public TradeEntryListAdapter2(Context context, List<List<TradeEntryListItem>> items, @LayoutRes int layoutRes) {
        this.groups = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (groups != null) {
            // Reallocated on every call so that changes to the groups are picked up on the next
            // count.
            groupSizes = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                List<TradeEntryListItem> group = groups.get(i);
                if (group != null) {
                    size += group.size();
                    groupSizes[i] = group.size();
                }
            }
        }
        return size;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Walks the running totals until pos falls inside group i, then computes the offset within it.
     * Sizes [2,3], pos 3: total is 2 after group 0, 5 after group 1, so index is 3 - (5-1-3) - 1 =
     * 1, the second row of group 1. Returns null past the total; groupSizes must match current
     * group sizes.
     */
    private TradeEntryListItem getChildAt(int pos) {
        int idx = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            idx += groupSizes[i];
            if (pos < idx) {
                return groups.get(i).get(groups.get(i).size() - (idx - 1 - pos) - 1);
            }
        }
        return null;
    }

    /**
     * Returns the group that starts at pos, or -1 inside a group. With sizes [2,3]: pos 0 → 0, pos
     * 2 → 1, pos 5 → 2, pos 1 → -1. With sizes [2,0,3], pos 2 returns 2, and with [0,3], pos 0
     * returns 1, skipping the empty group that also starts there.
     */
    private int getGroupIndexAt(int pos) {
        if (pos == 0 && groupSizes[0] != 0) return 0;
        int idx = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            idx += groupSizes[i];
            if (pos == idx && (i + 1 >= groupSizes.length || groupSizes[i + 1] != 0)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * True when position is the last row of any group, i.e. a running total minus one; sizes [2,3]
     * give true at 1 and 4. An empty group repeats the previous total and gives no new position.
     */
    private boolean isLastInGroup(int position) {
        int index = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            index += groupSizes[i];
            if (position == index - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);

            holder = new ListItemHolder();
            holder.divider = convertView.findViewById(R.id.group_view_divider);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.text1View = (TextView) convertView.findViewById(R.id.text1);
            holder.iconRightView = (ImageView) convertView.findViewById(R.id.iconRight);
            holder.text2View = (TextView) convertView.findViewById(R.id.text2);
            holder.childDivider = convertView.findViewById(R.id.child_view_divider);

            holder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupNameDivider = convertView.findViewById(R.id.group_name_divider);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Null only for a null entry inside a group, since getView positions stay below the total.
        final TradeEntryListItem item = getChildAt(position);

        if (item != null) {
            int resId = getIconResId(item);
            // The menu-name drawable is placeholder and error image for the 20 by 20 icon; the 30
            // by 15 corner badge falls back to transparent.
            ImageUtil.loadImageSized(item.getmIconUrl(), holder.iconView, 20, 20, resId, resId);
            holder.text1View.setText(item.getmText());

            ImageUtil.loadImageSized(item.getmCornerUrl(), holder.iconRightView, 30, 15, android.R.color.transparent, android.R.color.transparent);

            // GONE rather than INVISIBLE, so a row without highlight text takes no space for it.
            if (TextUtils.isEmpty(item.getmImportText())) {
                holder.text2View.setVisibility(View.GONE);
            } else {
                holder.text2View.setVisibility(View.VISIBLE);
                holder.text2View.setText(item.getmImportText());
            }

            // 分组处理
            int groupIndex = getGroupIndexAt(position);
            // Only a row that starts a group gets the header divider. Sizes [2,3] with names
            // ["A","B"]: pos 0 shows A, pos 2 shows B, pos 1 and 3 show none.
            if (groupIndex != -1 && showGroupName) {
                holder.divider.setVisibility(View.VISIBLE);
                // Fewer names than groups, or no names, hide only the name and its divider; the
                // header divider stays visible.
                if (groupNames != null && groupIndex < groupNames.length && groupIndex < groupSizes.length && groupSizes[groupIndex] != 0) {
                    holder.groupNameView.setText(groupNames[groupIndex]);
                    holder.groupNameView.setVisibility(View.VISIBLE);
                    holder.groupNameDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.groupNameView.setVisibility(View.GONE);
                    holder.groupNameDivider.setVisibility(View.GONE);
                }
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.groupNameView.setVisibility(View.GONE);
                holder.groupNameDivider.setVisibility(View.GONE);
            }

            // 处理最后一个
            if (position == getCount() - 1) {
                holder.childDivider.setVisibility(View.GONE);
            } else {
                int newIndex = getGroupIndexAt(position + 1);
                if (newIndex != -1) {
                    holder.childDivider.setVisibility(View.GONE);
                } else {
                    holder.childDivider.setVisibility(View.VISIBLE);
                }
            }

            // 绑定
            final View itemView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(itemView, 1000);
                    Tracking.newEvent(item.getLogevent(), v).send();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        } else {
            // A null item skips binding and only sets layout params to fill the parent in both
            // directions.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        }

        // 最后一个时隐藏下边的分割线
        if (isLastInGroup(position)) {
            holder.childDivider.setVisibility(View.GONE);
        } else {
            // 处理行内分割线
            holder.childDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Hong Kong and US variants of the same entry share one drawable, e.g. list_usa_zjcr and
     * list_hk_zjcr both give trade_list_hk_zjcr; other names are looked up as "trade_" plus the
     * name, giving 0 if absent. A null item keeps transparent; a null menu name throws at the
     * switch.
     */
    private int getIconResId(TradeEntryListItem item) {
        int resId = android.R.color.transparent;
        if (item != null) {
            switch (item.getmMenuName()) {
                case "list_online":
                case "list_hk_online": {
                    resId = R.drawable.trade_list_online;
                    break;
                }
                case "list_feedback":
                case "list_hk_feedback": {
                    resId = R.drawable.trade_list_feedback;
                    break;
                }
                case "list_usa_zjcr":
                case "list_hk_zjcr": {
                    resId = R.drawable.trade_list_hk_zjcr;
                    break;
                }
                case "list_usa_zjtq":
                case "list_hk_zjtq": {
                    resId = R.drawable.trade_list_hk_zjtq;
                    break;
                }
                case "list_usa_hbdh":
                case "list_hk_hbdh": {
                    resId = R.drawable.trade_list_hk_hbdh;
                    break;
                }
                case "list_usa_gpzr":
                case "list_hk_gpzr": {
                    resId = R.drawable.trade_list_hk_stocktransfer;
                    break;
                }
                case "list_usa_queryprocessing":
                case "list_hk_queryprocessing": {
                    resId = R.drawable.trade_list_hk_queryprocessing;
                    break;
                }
                case "list_usa_hstrade":
                case "list_hk_hstrade": {
                    resId = R.drawable.trade_list_hk_hstrade;
                    break;
                }
                case "list_usa_fundtrade":
                case "list_hk_fundtrade": {
                    resId = R.drawable.trade_list_hk_fundtrade;
                    break;
                }
                default: {
                    try {
                        resId = context.getResources().getIdentifier("trade_" + item.getmMenuName(),
                                "drawable", context.getPackageName());
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        return resId;
    }

    /**
     * Optional; with none set, a click still disables the row and sends the tracking event.
     */
    private OnListItemClickListener itemClickListener;

    public void setOnItemClickListener(OnListItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnListItemClickListener {
        void onItemClick(TradeEntryListItem item);
    }

    private static class ListItemHolder {
        View divider;
        ImageView iconView;
        TextView text1View;
        ImageView iconRightView;
        TextView text2View;
        View childDivider;

        TextView groupNameView;
        View groupNameDivider;
    }

    /**
     * Name i labels group i; no change notification is sent, so the names show on the next bind,
     * and null hides all names while keeping the header dividers.
     */
    public void setGroupNames(String[] groupNames) {
        this.groupNames = groupNames;
    }

    private final String tag = getClass().getSimpleName();
}
