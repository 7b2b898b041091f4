/*
 * Renders a login prompt card. It fills the title and the link text from a DynamicLoginItem and
 * makes the link text open the item's jump URL, then sends a tracking event, when tapped. Both
 * bind entry points cast the item and route to bindLoginItem.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.sdk.home.bean.DynamicLoginItem;

/**
 * description:
 * 登陆引导卡片
 */
public class LoginCard extends AbstractItemProvider {

    @Override
    int getLayoutId() {
        return R.layout.item_dynamic_login_card;
    }

    /**
     * The click listener is replaced on every bind. A recycled holder therefore opens the URL of
     * the item it now shows, not the one it showed before. The listener captures the final item
     * parameter for this.
     */
    protected void bindLoginItem(ViewCacheHolder holder, final DynamicLoginItem item) {
        holder.setText2(R.id.title, item.getTitle());
        holder.setText2(R.id.jumpText, item.getJumpText());
        holder.findView(R.id.jumpText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openUrl(view.getContext(), item.getJumpUrl());
                Tracking.newEvent("homepage.column.lzdl.dl", view).send();
            }
        });
    }


    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindLoginItem(holder, (DynamicLoginItem) item);

    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindLoginItem((ViewCacheHolder) holder, (DynamicLoginItem) object);
    }

    @Override
    protected void onViewHolderCreated(ViewGroup viewGroup, ViewCacheHolder holder) {
        
    }

}
