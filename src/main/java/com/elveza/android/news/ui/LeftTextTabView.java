/*
 * Tab view from the shared tab library whose label is left-aligned and vertically centered instead
 * of using the library default, with a factory that builds it at text size 16.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.ui.tab.scroll.TextTabView;
import com.elveza.android.lib.ui.tab.scroll.TabView;

/**
 * Description : 默认文字居中,更改文字左对齐
 */

public class LeftTextTabView extends TextTabView {
    public LeftTextTabView(Context context, float textSize) {
        super(context, textSize);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = super.onCreateView(context);
        // Only a TextView content gets the new gravity, and any other view from the superclass is
        // returned unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        return view;
    }

    /**
     * Factory the tab layout calls for each tab, and every tab it makes uses text size 16.
     */
    public static class LeftTextTabViewFactory implements TabView.TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            return new LeftTextTabView(context, 16);
        }
    }
}
