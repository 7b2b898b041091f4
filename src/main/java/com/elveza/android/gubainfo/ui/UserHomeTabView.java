/*
 * Supplies the tab view for a scrolling tab strip. The constructor is private, so instances come
 * only from the nested factory. `onCreateView` inflates the tab item layout. `update` binds the
 * tab's text and shows the down-arrow image only for the tab whose text is exactly "斗股".
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;

/**
 * @Description: 个人首页 顶部 tab
 */

public class UserHomeTabView extends TabView {

    private int currentType = 0;

    /**
     * Private, so the strip can create this view only through UserHomeTabViewFactory.
     */
    private UserHomeTabView(Context context) {
        super(context);
    }

    @Override
    protected void update(View view, Tab tab) {
        TextView txtView = (TextView) view.findViewById(R.id.txt_tab);
        ImageView imgView = (ImageView) view.findViewById(R.id.img_arrow_down);
        // A null tab text, or any text not exactly equal to "斗股", hides the arrow with GONE, so it
        // takes no space.
        if (tab.getText() != null && "斗股".equals(tab.getText().toString())) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
        txtView.setText(tab.getText());
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.guba_user_home_item_tab, null);
    }

    /**
     * The factory returns a new view on each call, so tabs do not share instances.
     */
    public static class UserHomeTabViewFactory implements TabViewFactory {
        @Override
        public TabView onCreateTabView(Context context) {
            return new UserHomeTabView(context);
        }
    }

}
