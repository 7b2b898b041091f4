/*
 * Tab view that builds its own centered AppCompatTextView in code, with 16dp text and skin colors
 * that switch with the tab's state. update copies the tab text into that view, and reSkin resets
 * only its text color. Tabs come from the nested factory because the constructor is private.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.lib.content.R;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * Tab文字样式
 */

public class TextTabView extends TabView implements Skinnable {

    private int padding = ScreenUtils.dpToPx(12);

    private TextTabView(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        AppCompatTextView tv = new AppCompatTextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(
            DsyTabLayout.createColorStateList(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16), SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_4)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        Tab tab = getTab();
        // 12dp of horizontal padding is added only when the tab already exists and its mode is 0;
        // a tab not yet attached gets no padding.
        if (tab != null && tab.getMode() == 0) {
            tv.setPadding(padding, 0, padding, 0);
        }
        return tv;
    }

    /**
     * Relies on getView() returning the view built in onCreateView, which is an AppCompatTextView.
     */
    @Override
    protected void update(View view, Tab tab) {
        ((AppCompatTextView) getView()).setText(tab.getText());
    }

    /**
     * Only the color list is rebuilt from the current skin, and the background and padding are
     * left alone.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        ((AppCompatTextView) getView())
            .setTextColor(DsyTabLayout.createColorStateList(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16), SkinManager.getSkinResources().getColor(R.color.em_skin_color_3_4)));
    }

    public static class TextTabViewFactory implements TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            return new TextTabView(context);
        }
    }
}
