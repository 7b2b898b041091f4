/*
 * Tab view built from the news_tab_child_tabview layout. It inflates the layout, keeps its tv_name
 * label, and styles it with a skin-based two-color state list and a selector background. update
 * writes the tab text into that label, and reSkin reapplies the colors and background when the
 * theme changes. Instances come only from the nested factory because the constructor is private.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * Tab文字样式
 */

public class TextTabChildView extends TabView implements Skinnable {
    private TextView label;

    private TextTabChildView(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_tab_child_tabview, null);
        // The label is cached for update and reSkin, and both skip their work while it is still
        // null before the view exists.
        label = (TextView) view.findViewById(R.id.tv_name);

        // The state list pairs two skin colors, so the text color follows the tab's state.
        ColorStateList color = DsyTabLayout.createColorStateList(
                SkinManager.getSkinResources().getColor(com.elveza.android.lib.content.R.color.em_skin_color_16),
                SkinManager.getSkinResources().getColor(com.elveza.android.lib.content.R.color.em_skin_color_3_4));
        label.setTextColor(color);
        label.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_tab_child_tab_view_selector));
        return view;
    }

    @Override
    protected void update(View view, Tab tab) {
        if (label != null) {
            label.setText(tab.getText());
        }
    }

    /**
     * Re-reads both colors and the selector drawable from the current skin resources and leaves
     * the label text as it is.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (label != null) {
            ColorStateList color = DsyTabLayout.createColorStateList(
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_16),
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_4));
            label.setTextColor(color);
            label.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_tab_child_tab_view_selector));
        }
    }

    public static class TextTabChildViewFactory implements TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            return new TextTabChildView(context);
        }
    }
}
