package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索页的快速定位条：字母之上多一个“↑”，点它回到列表顶部（搜索框所在处）
 */
public class SideBarSearch extends SideBar {

    private static final char TOP = '\u2191';
    private static final char[] ENTRIES = ("" + TOP + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    public SideBarSearch(Context context) {
        super(context);
    }

    public SideBarSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected char[] getEntries() {
        return ENTRIES;
    }

    @Override
    protected void onEntrySelected(char entry) {
        if (entry == TOP) {
            scrollListToTop();
        } else {
            super.onEntrySelected(entry);
        }
    }

    private void scrollListToTop() {
        if (getListView() != null) {
            getListView().setSelection(0);
        }
    }
}
