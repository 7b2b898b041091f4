/*
 * Topic tab whose title looks heavier when selected, because a StrokeSpan covers the whole text.
 * update stores the tab and picks the span from its selected flag. onTabSelected and
 * onTabUnselected later rebuild the text from that stored tab with the matching span. The title
 * view found in onCreateView gets a skin color state list, which reSkin rebuilds.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
 * Description : 话题TabView，选中时文字加粗
 */

public class TopicTabView extends TabView implements Skinnable {

    /**
     * Kept from the last update so the selection callbacks can rebuild the text without a tab
     * argument.
     */
    private Tab tabData;
    private TextView titleView;
    private View redDot;

    /**
     * Width 1 gives the stroked, heavier look and width 0 the plain look; both span instances are
     * reused for every rebuild.
     */
    private StrokeSpan selectedSpan = new StrokeSpan(1);
    private StrokeSpan unselectedSpan = new StrokeSpan(0);

    public TopicTabView(Context context) {
        super(context);
    }

    @Override
    protected void update(View contentView, Tab tab) {
        // The tab is stored before the empty check, so later selection callbacks see it even when
        // its text is empty, and they then also return early.
        this.tabData = tab;
        if (tab == null || TextUtils.isEmpty(tab.getText())) {
            return;
        }

        // A fresh builder on each call keeps the old span off the new text, and the span covers
        // index 0 through the full length.
        SpannableStringBuilder builder = new SpannableStringBuilder(tab.getText());
        if (tab.isSelected()) {
            builder.setSpan(selectedSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(unselectedSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // titleView is set in onCreateView, so the view must be created before update runs.
        titleView.setText(builder);
    }

    @Override
    protected void onTabSelected() {
        // Null or empty text leaves the title showing whatever it had before.
        if (tabData == null || TextUtils.isEmpty(tabData.getText())) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tabData.getText());
        builder.setSpan(selectedSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);
    }

    @Override
    protected void onTabUnselected() {
        if (tabData == null || TextUtils.isEmpty(tabData.getText())) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tabData.getText());
        builder.setSpan(unselectedSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);
    }

    @Override
    protected View onCreateView(Context context) {
        // The inflated layout supplies the text and red_dot views, which are looked up once and
        // kept.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_view_news_topic, null);
        titleView = (TextView) view.findViewById(R.id.text);
        redDot = view.findViewById(R.id.red_dot);
        ColorStateList color = DsyTabLayout.createColorStateList(
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_16),
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        titleView.setTextColor(color);
        return view;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        ColorStateList color = DsyTabLayout.createColorStateList(
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_16),
                SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        titleView.setTextColor(color);
    }

    public static class TopicTabViewFactory implements TabViewFactory {
        @Override
        public TabView onCreateTabView(Context context) {
            return new TopicTabView(context);
        }
    }
}
