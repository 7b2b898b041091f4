package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Adapter of an EListView: gives the list the group header that it pins over its top rows, and
 * tells it when the next group's header pushes the pinned one up.
 */
public abstract class StickyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The list that draws the pinned header; it is the parent the header is made for.
     */
    public interface HeaderHost {
    }

    private EListView listView;

    private View pinnedHeader;

    public void attachListView(EListView listView) {
        this.listView = listView;
    }

    /**
     * The group of the row at this flat list position.
     */
    public int getGroupPositionForItem(int flatPosition) {
        return ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(flatPosition));
    }

    /**
     * The header pinned over the list: the group's own header view, reusing convertView.
     */
    public View getPinnedHeader(int groupPosition, boolean isExpanded, View convertView, HeaderHost host) {
        pinnedHeader = getGroupView(groupPosition, isExpanded, convertView, (ViewGroup) host);
        return pinnedHeader;
    }

    /**
     * True when the top row is the last one of its group and ends above the pinned header's
     * bottom, so the next group's header pushes the pinned one up.
     */
    public boolean isHeaderPushed() {
        View top = listView.getChildAt(0);
        long packed = listView.getExpandableListPosition(listView.getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        boolean lastOfGroup = child == -1 ? !listView.isGroupExpanded(group) || getChildrenCount(group) == 0
                : child == getChildrenCount(group) - 1;
        return lastOfGroup && group < getGroupCount() - 1 && top.getBottom() < pinnedHeader.getMeasuredHeight();
    }

    /**
     * Called when a group header is clicked, before the list expands or collapses it.
     */
    public void onGroupClicked(int groupPosition) {
    }
}
