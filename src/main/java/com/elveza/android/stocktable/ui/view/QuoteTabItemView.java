/*
 * Shows one tab of the scrollable tab layout: the tab's title plus a red dot that can be shown or
 * hidden. onCreateView inflates the layout, caches the title and dot views, applies the stored dot
 * state and a skin-based text colour list, and adds 10 dp side padding for mode 0 tabs. update
 * then copies the tab text in. The dot flag is kept in a field, so setRedDotVisible works before
 * or after inflation. The nested factory gives the tab layout a new instance per tab.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.UiThread;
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

public class QuoteTabItemView extends TabView implements Skinnable {
    private TextView titleText;
    private View redDot;
    private boolean redDotVisible = false;

    public QuoteTabItemView(Context context) {
        super(context);
    }

    @UiThread
    public void setRedDotVisible(boolean visible) {
        // The flag is stored first so that onCreateView can apply it when the dot view does not
        // exist yet.
        redDotVisible = visible;
        if (redDot != null)
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void update(View view, Tab tab) {
        // titleText is assigned only in onCreateView, so that method must have run before this
        // one.
        titleText.setText(tab.getText());
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // here.
        View v = LayoutInflater.from(context).inflate(R.layout.quote_tab_view, null);
        titleText = (TextView) v.findViewById(R.id.text);
        redDot = v.findViewById(R.id.red_dot);
        redDot.setVisibility(redDotVisible ? View.VISIBLE : View.GONE);
        // The colours come from the skin active at creation time; reSkin rebuilds the same list
        // when the theme changes.
        ColorStateList colorStateList = DsyTabLayout.createColorStateList(
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_16_1), SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        titleText.setTextColor(colorStateList);
        Tab tab = getTab();
        // The tab may not be bound yet, so it is checked for null; only mode 0 tabs get the
        // horizontal padding.
        if (tab != null && tab.getMode() == 0) {
            int pad = ScreenUtils.dpToPx(10.0F);
            v.setPadding(pad, 0, pad, 0);
        }
        return v;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        ColorStateList colorStateList = DsyTabLayout.createColorStateList(
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_16_1), SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        titleText.setTextColor(colorStateList);
    }

    public static class QuoteTabItemViewFactory implements TabView.TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            return createTabView(context);
        }

        public QuoteTabItemView createTabView(Context context) {
            QuoteTabItemView tabView = new QuoteTabItemView(context);
            return tabView;
        }
    }
}
