/*
 * Supplies the closing row of the high-attention list. onCreateViewHolder inflates the end layout
 * into a ViewCacheHolder, and onBindViewHolder casts the holder and item before wiring the tip
 * text so that a tap opens HighAttentionActivity.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.activity.HighAttentionActivity;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.ItemViewProvider;
import com.elveza.sdk.home.bean.HighAttentionEndItem;

public class HighAttentionEndProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both casts assume the holder came from createViewHolder and the item is a
        // HighAttentionEndItem; any other type throws ClassCastException.
        bindEndItem((ViewCacheHolder) viewHolder, (HighAttentionEndItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewCacheHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with the parent's context rather than the inflater argument, and with
        // attachToRoot false so the RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_high_attention_end, parent,
                false);
        return new ViewCacheHolder(convertView);
    }

    /**
     * The item is never read here; binding only installs a click listener, which each rebind
     * replaces.
     */
    protected void bindEndItem(ViewCacheHolder holder, final HighAttentionEndItem item) {
        TextView attentionTextView = (TextView) holder.findView(R.id.tv_tip);
        attentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is taken from the clicked view at tap time, so the provider holds no
                // context of its own.
                Context mContext = v.getContext();
                Intent intent = new Intent(mContext, HighAttentionActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
