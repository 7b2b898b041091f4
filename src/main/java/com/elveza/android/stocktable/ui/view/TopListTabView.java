/*
 * Supplies the tab view for a scrolling tab layout: the nested factory builds instances,
 * onCreateView inflates one TextView label and colours it from the current skin theme, update
 * copies the tab's text into it, and reSkin rebuilds the colours after a theme change. The label
 * is assigned only in onCreateView, so update and reSkin expect that to have run first.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TopListTabView extends TabView implements Skinnable {
    public static class TabViewFactory implements TabView.TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            // create returns the narrower TopListTabView type, and this override delegates to it.
            return create(context);
        }

        public TopListTabView create(Context context) {
            return new TopListTabView(context);
        }

    }

    private TextView label;

    public TopListTabView(Context context) {
        super(context);
    }

    @Override
    protected void update(View view, Tab tab) {
        label.setText(tab.getText());
    }

    @Override
    protected View onCreateView(Context context) {
        label = (TextView) LayoutInflater.from(context).inflate(R.layout.toplist_tab_view, null);
        // The colours are read from the theme that is current when the view is inflated, and
        // reSkin repeats this step so the label follows later theme switches.
        ColorStateList stateList = DsyTabLayout.createColorStateList(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_16_1), SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_23_2));
        label.setTextColor(stateList);
        Tab tab = getTab();
        // horizontal padding only for tabs in mode 0
        if (tab != null && tab.getMode() == 0) {
            // 10 dp is converted to pixels for this screen and applied only on the left and right.
            int padding = ScreenUtils.dpToPx(10f);
            label.setPadding(padding, 0, padding, 0);
        }
        return label;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // The skinTheme argument is ignored in favour of SkinManager's current theme, as in
        // onCreateView.
        ColorStateList stateList = DsyTabLayout.createColorStateList(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_16_1), SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_23_2));
        label.setTextColor(stateList);
    }
}
