/*
 * Shows a tappable refresh row in the home list. A tap is throttled, logged with the row's adapter
 * position at that moment, and then sent through HomeEvent.dispatch as event 755 with a null
 * argument.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.util.ClickThrottle;

public class RefreshItemProvider extends BaseItemProvider<HomeRefreshItem> {
    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_refresh;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, HomeRefreshItem item) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.throttle(v, 500);
                AnalyticsLogger.log("page", "lasttime", viewHolder.getAdapterPosition());
                HomeEvent.dispatch(755,null);
            }
        });
    }
}
