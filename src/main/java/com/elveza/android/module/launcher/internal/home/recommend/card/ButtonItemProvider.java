/*
 * Binds a button card: it shows the card's text and, on tap, logs a click event when one is
 * attached and opens the card's jump URL. Both bindItem and onBindViewHolder are overridden to go
 * straight to bindButton, so the base class's dynamic/regular split never applies to this card.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.sdk.home.bean.ButtonStyleItem;

public class ButtonItemProvider extends AbstractItemProvider {

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindButton(holder, (ButtonStyleItem) item);
    }

    @Override
    protected void onBindViewHolder(
            RecyclerView.ViewHolder holder, Object item) {
        bindButton((ViewCacheHolder)holder, (ButtonStyleItem) item);
    }


    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_button;
    }

    protected void bindButton(final ViewCacheHolder holder, final ButtonStyleItem item) {
        holder.setText2(R.id.text, item.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmAppLogEventInfo info = item.getLogEventInfo();
                if (info != null) {
                    // Read at click time rather than bind time, so the logged position follows any
                    // later inserts or moves in the list.
                    int position = holder.getAdapterPosition();
                    info.setP1(position);
                    info.setP2(HomeFunctionManager.getPageNumber(position));
                    LogEventSender.sendEmEvent(info);
                }
                // The URL opens whether or not a log event was attached.
                ActivityLauncher.openUrl(v.getContext(), item.getJumpUrl());
            }
        });
    }
}
