/*
 * A tab in the home header that shows a title and an optional red dot. The title colours come from
 * the current skin and are rebuilt on a skin change. Tabs in mode 0 get extra horizontal padding,
 * which is narrowed while the dot shows. A clicked flag is set on each click and stays set until a
 * caller clears it. The nested factory lets the tab layout create these views.
 */
package com.elveza.android.module.launcher.internal.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 *
 * 主页头部Tab栏的TabView
 */

public class HomeTabView extends TabView implements Skinnable {

    private TextView titleText;
    private View redDot;

    /**
     * Outer horizontal padding for mode 0 tabs, 8dp converted once to pixels.
     */
    private static final int tabPadding = ScreenUtils.dpToPx(8);
    /**
     * Title padding for mode 0 tabs, and the amount taken off the outer padding while the red dot
     * shows.
     */
    private static final int tabPaddingSmall = ScreenUtils.dpToPx(4);

    /** 是否点击过 */
    private boolean clicked;


    public HomeTabView(Context ctx) {
        super(ctx);
    }

    @Override
    protected View onCreateView(Context ctx) {
        // Inflated with no parent; the base TabView decides where the returned view is placed.
        View view = LayoutInflater.from(ctx).inflate(R.layout.home_tab_view, null);
        titleText = (TextView) view.findViewById(R.id.text);
        redDot = view.findViewById(R.id.red_dot);
        // A state list built from two skin colours; the captured values go stale after a skin
        // change, which reSkin handles.
        ColorStateList textColor = DsyTabLayout.createColorStateList(
                SkinManager.getCurrent().getColor(com.elveza.android.lib.content.R.color.em_skin_color_15_1),
                SkinManager.getCurrent().getColor(com.elveza.android.lib.content.R.color.em_skin_color_3_4));

        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        Tab tab = getTab();
        // Only mode 0 tabs get this padding; other modes keep the layout's own padding.
        if (tab != null && tab.getMode() == 0) {
            view.setPadding(tabPadding, 0, tabPadding, 0);
            titleText.setPadding(tabPaddingSmall, 0, tabPaddingSmall, 0);
        }
        return view;
    }

    @Override
    protected void update(View view, Tab tab) {
        // Only the text is refreshed; the red dot and clicked state are left as they are.
        titleText.setText(tab.getText());
    }

    @Override
    public void onClick(View v) {
        // Set before super.onClick, so anything that runs from that call already sees isClicked as
        // true.
        clicked = true;
        super.onClick(v);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Rebuilds the colour list from the new skin, because the one from onCreateView holds the
        // old colours.
        ColorStateList textColor = DsyTabLayout.createColorStateList(
                SkinManager.getCurrent().getColor(com.elveza.android.lib.content.R.color.em_skin_color_15_1),
                SkinManager.getCurrent().getColor(com.elveza.android.lib.content.R.color.em_skin_color_3_4));

        titleText.setTextColor(textColor);
    }

    public void setRedDotVisible(boolean visible) {
        Tab tab = getTab();
        if (tab != null && tab.getMode() == 0) {
            // With the dot shown, the outer padding is 8dp minus 4dp, so 4dp; hidden, it goes back
            // to 8dp.
            int padding = tabPadding - (visible ? tabPaddingSmall : 0);
            getView().setPadding(padding, 0, padding, 0);
        }
        redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isRedDotVisible() {
        // False before onCreateView has run, when redDot is still null.
        return redDot != null ? redDot.getVisibility() == View.VISIBLE : false;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * The flag is never reset by the view itself, so a caller has to clear it after reading it.
     */
    public void clearClicked() {
        clicked = false;
    }

    /**
     * Lets the tab layout build a HomeTabView for each tab.
     */
    public static class HomeTabViewFactory implements TabViewFactory {

        @Override
        public TabView onCreateTabView(Context ctx) {
            return new HomeTabView(ctx);
        }

    }

}
