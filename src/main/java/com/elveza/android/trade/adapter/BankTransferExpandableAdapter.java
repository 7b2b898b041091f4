/*
 * Backs an animated expandable list in which each group is one month's transfer sum and each
 * group's children are that month's transfer records. Two parallel lists hold the data: monthSums
 * holds the groups, and childRecords holds one child list per group at the same index. addGroups
 * appends to both in step, addChildren later fills one group's child list, and clearAll empties
 * both. Group rows show the month, the formatted sum and an up or down arrow, while child rows
 * show the type, a trimmed date and a signed amount.
 */
package com.elveza.android.trade.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getBankStTransferHistoryRecord;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getBankStTransferMonthSum;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.AnimatedExpandableListView;
import com.elveza.android.util.StringResUtil;

import java.util.ArrayList;
import java.util.List;

public class BankTransferExpandableAdapter extends AnimatedExpandableListView.BaseTableAdapter {

    /**
     * Index i holds the children of monthSums index i. addGroups creates an empty list for each
     * new group so that this list always has the same length as monthSums.
     */
    private List<List<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord>> childRecords;
    private List<FP_getBankStTransferMonthSum.Response.BankTransHisSumItem> monthSums;

    public BankTransferExpandableAdapter() {
        monthSums = new ArrayList<>();
        childRecords = new ArrayList<>();
    }

    /**
     * Appends the groups plus one empty child list for each. A null or empty argument adds nothing
     * but still refreshes the list.
     */
    public void addGroups(List<FP_getBankStTransferMonthSum.Response.BankTransHisSumItem> items) {
        if (items != null && items.size() > 0) {
            monthSums.addAll(items);
            for (int i = 0; i < items.size(); i++) {
                ArrayList<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord> children = new ArrayList<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord>();
                childRecords.add(children);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends records only to a group that already exists. An out-of-range groupPosition or an
     * empty list is ignored. This method does not call notifyDataSetChanged, so the new rows
     * appear only on the list's next refresh.
     */
    public void addChildren(List<FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord> items, int groupPosition) {
        if (items != null && items.size() > 0) {
            if (childRecords != null && childRecords.size() > groupPosition) {
                childRecords.get(groupPosition).addAll(items);
            }
        }
    }

    /**
     * True only when the group exists and already holds at least one record, which tells apart a
     * group whose children were added from one still empty.
     */
    public boolean hasChildren(int groupPosition) {
        return childRecords.size() > groupPosition && childRecords.get(groupPosition) != null && childRecords.get(groupPosition).size() > 0;
    }

    /**
     * Each inner list is cleared before the outer list, so groups and children are emptied
     * together and stay paired before the refresh.
     */
    public void clearAll() {
        monthSums.clear();
        if (childRecords != null && childRecords.size() > 0) {
            for (int i = 0; i < childRecords.size(); i++) {
                if (childRecords.get(i) != null) {
                    childRecords.get(i).clear();
                }
            }
            childRecords.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return monthSums.size();
    }

    /**
     * Returns null instead of throwing for a position past the end, and getGroupView checks for
     * that null before binding.
     */
    public FP_getBankStTransferMonthSum.Response.BankTransHisSumItem getMonthSum(int groupPosition) {
        if (monthSums != null && monthSums.size() > 0 && monthSums.size() > groupPosition) {
            return monthSums.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getMonthSum(groupPosition);
    }

    /**
     * Unlike getChildRecord, this indexes childRecords directly, so groupPosition must be below
     * getGroupCount.
     */
    @Override
    public int getChildItemCount(int groupPosition) {
        if (childRecords.get(groupPosition) != null) {
            return childRecords.get(groupPosition).size();
        }
        return 0;
    }

    /**
     * Returns null when the group index is out of range. childPosition must still be within that
     * group's list.
     */
    public FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord getChildRecord(int groupPosition, int childPosition) {
        if (childRecords.size() > groupPosition && childRecords.get(groupPosition) != null) {
            return childRecords.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildRecord(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are declared unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        GroupViewHolder viewHolder;
        // Inflates against the parent with attachToRoot false, so the layout params from the
        // parent apply while the list itself adds the view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.list_item_bank_transfer_group_view, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.monthText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.amountText = (TextView) view.findViewById(R.id.tv_transfer_amount);
            viewHolder.arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }
        FP_getBankStTransferMonthSum.Response.BankTransHisSumItem item = getMonthSum(groupPosition);
        if (item != null) {
            viewHolder.monthText.setText(item.calcMonth);
            // The month sum is rounded to two decimals and placed into the
            // trade_bank_transfer_mouth_sum format string.
            viewHolder.amountText.setText(StringResUtil.getFormattedString(R.string.trade_bank_transfer_mouth_sum, DecimalMath.roundScale(item.fundEffect, 2)));
        }

        // Set on every bind, outside the null check, because a recycled group view may still show
        // the other arrow.
        int arrowRid = isExpanded ? R.drawable.ic_more_arrow_up : R.drawable.ic_more_arrow_down;
        viewHolder.arrowIcon.setImageResource(arrowRid);

        return view;
    }

    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ChildViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.list_item_bank_transfer_child_view, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.typeText = (TextView) view.findViewById(R.id.tv_transfer_type);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.amountText = (TextView) view.findViewById(R.id.tv_amount);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }
        FP_getBankStTransferHistoryRecord.Response.BankStTransferHistoryRecord record = getChildRecord(groupPosition, childPosition);
        if (record != null) {
            viewHolder.typeText.setText(record.Ywmc);
            // The first five characters are dropped, so a value shaped like YYYY-MM-DD shows as
            // MM-DD. A null, empty or four-character value shows blank, and a five-character value
            // also ends up empty.
            if (!TextUtils.isEmpty(record.Zzrq) && record.Zzrq.length() > 4)
                viewHolder.timeText.setText(record.Zzrq.substring(5));
            else
                viewHolder.timeText.setText("");
            // Amounts that are not decimal show blank. A positive value without a plus sign gets
            // one in front of its two-decimal form. Zero, negatives and values that already
            // contain + are only rounded; for example, +300 parses as positive but gets no second
            // sign.
            if (TradeUtils.isDecimal(record.Zzje)) {
                if (Double.valueOf(record.Zzje) > 0 && !record.Zzje.contains("+")) {
                    viewHolder.amountText.setText("+" + DecimalMath.roundScale(record.Zzje, 2));
                } else {
                    viewHolder.amountText.setText(DecimalMath.roundScale(record.Zzje, 2));
                }
            } else {
                viewHolder.amountText.setText("");
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child clicks are passed on to the list.
        return true;
    }

    private static class GroupViewHolder {
        TextView monthText;
        TextView amountText;
        ImageView arrowIcon;
    }

    private static class ChildViewHolder {
        TextView typeText;
        TextView timeText;
        TextView amountText;
    }
}
