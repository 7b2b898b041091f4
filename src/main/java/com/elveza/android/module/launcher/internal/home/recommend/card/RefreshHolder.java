/*
 * Binds the list footer row. Tapping it logs a page event with its adapter position and posts bus
 * event 755 with no payload. bindObject and onBindViewHolder both route to bindRefresh, which
 * installs only this click listener.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.bean.FooterItem;
import com.elveza.android.util.ViewClickUtil;

public class RefreshHolder extends AbstractItemProvider {

    @Override
    protected void bindObject(ViewCacheHolder holder, Object item) {
        bindRefresh(holder, (FooterItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindRefresh((ViewCacheHolder) holder, (FooterItem) item);
    }


    protected void bindRefresh(final ViewCacheHolder holder, FooterItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks repeat taps for 500 ms so a double tap does not log and post the bus
                // event twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                LogEventSender.sendEventWithArgs("page", "lasttime", holder.getAdapterPosition());

                BusEvent.post(755, null);
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_refresh;
    }
}
