/*
 * Adapts a list of selectable stock groups to a list widget, with an optional extra "new group"
 * row. setData copies the non-null entries and sets the mode flags. getGroupAt maps each row
 * position to a group or to null; getView draws a null as the add row, and toggleSelection treats
 * a null as an add click. Tapping a row's icon flips the selection flag stored on the group object
 * itself, notifies the OnSelectChangeListener and redraws the list. The selection getters and
 * getChangedGroups read these flags back, and getChangedGroups compares them with each group's
 * state from before the action.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;

import java.util.ArrayList;
import java.util.List;

public class StockGroupSelectAdapter extends BaseAdapter {
    /**
     * Holds the caller's own group objects, so selection changes made here also show on them.
     */
    protected List<SelectableSelfStockGroupPo> groups;

    private boolean multiSelect;
    private boolean showAddItem;
    private LayoutInflater layoutInflater;
    private OnSelectChangeListener changeListener;

    public StockGroupSelectAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count starts at one for the add row. Example: 3 groups with showAddItem false gives
        // 4 rows; with showAddItem true that extra row is taken away again, giving 3.
        int size = 1;
        if (groups != null) {
            size += groups.size();
        }

        if (showAddItem) {
            size -= 1;
        }

        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getGroupAt(position);
    }

    public SelectableSelfStockGroupPo getGroupAt(int position) {
        // 未隐藏时第一项是“新建分组”
        if (!showAddItem) {
            // With showAddItem false, row 0 maps to index -1 and returns null (the add row), and
            // row 1 maps to groups[0]; with it true, rows map one to one.
            position = position - 1;
        }
        // Out-of-range positions return null instead of throwing.
        return groups != null && position >= 0 && position < groups.size() ? groups.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_select_stock_group, parent, false);
        }

        ImageView checkView = (ImageView) ViewFinder.findViewCached(convertView, R.id.action_iv);
        TextView groupNameView = (TextView) ViewFinder.findViewCached(convertView, R.id.group_name_tv);
        final SelectableSelfStockGroupPo group = getGroupAt(position);

        // A null group is drawn as the add row with the add icon.
        if (group == null) {
            groupNameView.setText("新建分组");
            groupNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            checkView.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.self_add));
        } else {
            groupNameView.setText(group.getSelfStockGroupPo().getGroupName());
            groupNameView.setTextColor(SkinColors.getSkinColor(R.color.select_group_text));

            if (group.isGroupSelected()) {
                checkView.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.checked));
            } else {
                checkView.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.unchecked));
            }
        }
        // The listener is set again on every bind because a recycled row may now show a different
        // group; only the icon reacts to taps, not the whole row.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(group);
            }
        });

        return convertView;
    }


    /**
     * A null group means the add row was tapped, so only onAddClick fires and the list is not
     * redrawn.
     */
    public void toggleSelection(SelectableSelfStockGroupPo group) {
        if (group == null) {
            if (changeListener != null) {
                changeListener.onAddClick();
            }
        } else {
            boolean selected = group.isGroupSelected();
            group.setGroupSelected(!selected);
            // When multiSelect is true and the group has just become selected, every other group
            // is cleared, leaving it as the only selection. Deselecting leaves the other groups as
            // they are, and with multiSelect false no other group is changed here.
            if (multiSelect && !selected) {
                int count = groups == null ? 0 : groups.size();
                for (int i = 0; i < count; i++) {
                    SelectableSelfStockGroupPo _group = groups.get(i);
                    if (!_group.equals(group)) {
                        _group.setGroupSelected(false);
                    }
                }
            }

            if (changeListener != null) {
                changeListener.onSelectionChanged();
            }
            notifyDataSetChanged();
        }

    }

    public void setData(List<SelectableSelfStockGroupPo> data, boolean multiSelect, boolean showAddItem) {
        this.multiSelect = multiSelect;
        this.showAddItem = showAddItem;

        // A null list is treated as empty, and null entries are dropped so the later loops need no
        // null checks.
        if (data == null) {
            data = new ArrayList<>();
        }

        int size = data.size();
        groups = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            SelectableSelfStockGroupPo groupPo = data.get(i);
            if (groupPo != null) {
                groups.add(groupPo);
            }
        }

        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Returns the first selected group in list order, or null if none is selected.
     */
    public SelectableSelfStockGroupPo getSelectedGroup() {
        int count = groups == null ? 0 : groups.size();
        for (int i = 0; i < count; i++) {
            SelectableSelfStockGroupPo group = groups.get(i);
            if (group.isGroupSelected()) {
                return group;
            }
        }
        return null;
    }

    public int getSelectedCount() {
        if (groups == null) {
            return 0;
        }

        int size = groups.size();
        int selectedCount = 0;
        for (int i = 0; i < size; i++) {
            SelectableSelfStockGroupPo po = groups.get(i);
            if (po.isGroupSelected()) {
                ++selectedCount;
            }
        }

        return selectedCount;
    }

    /**
     * Returns null, not an empty list, when no group is selected or no data was set.
     */
    public List<SelfStockGroupPo> getSelectedStockGroups() {

        if (groups == null) {
            return null;
        }

        int size = groups.size();
        List<SelfStockGroupPo> list = null;
        for (int i = 0; i < size; i++) {
            SelectableSelfStockGroupPo groupPo = groups.get(i);
            if (groupPo.isGroupSelected()) {
                if (null == list) {
                    list = new ArrayList<>();
                }
                list.add(groupPo.getSelfStockGroupPo());
            }
        }

        return list;
    }

    /**
     * Element 0 holds groups that are selected now but were not before the action; element 1 holds
     * groups that were selected before but are not now; either is null when it has no members.
     * Example: before {A} and now {B} gives [[B], [A]].
     */
    public List<SelectableSelfStockGroupPo>[] getChangedGroups() {
        int count = groups == null ? 0 : groups.size();
        List<SelectableSelfStockGroupPo> addedList = null;
        List<SelectableSelfStockGroupPo> deletedList = null;

        for (int i = 0; i < count; i++) {
            SelectableSelfStockGroupPo group = groups.get(i);
            boolean _st = group.isGroupSelectedAtBeforeAction();
            boolean st = group.isGroupSelected();

            if (_st == st) {
                continue;
            }

            if (st) {
                if (addedList == null) {
                    addedList = new ArrayList<>();
                }
                addedList.add(group);
            } else {
                if (deletedList == null) {
                    deletedList = new ArrayList<>();
                }
                deletedList.add(group);
            }
        }

        return new List[]{addedList, deletedList};
    }

    public void setOnSelectChangeListener(OnSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnSelectChangeListener {

        void onSelectionChanged();

        void onAddClick();
    }

}
