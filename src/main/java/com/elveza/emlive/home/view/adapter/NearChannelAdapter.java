package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The anchors live near the user; a tap opens the anchor.
 */
public class NearChannelAdapter extends BaseQuickAdapter<NearChannelEntity, BaseViewHolder> {

    private final Activity activity;

    public NearChannelAdapter(Activity activity, List<NearChannelEntity> data) {
        super(R.layout.item_live_simple_row, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NearChannelEntity item) {
        final Anchor anchor = item.getAnchor();
        if (anchor == null) {
            ((SimpleDraweeView) helper.getView(R.id.row_avatar)).setImageURI((String) null);
            ((TextView) helper.getView(R.id.row_title)).setText(null);
            ((TextView) helper.getView(R.id.row_subtitle)).setText(null);
            helper.itemView.setOnClickListener(null);
            return;
        }
        ((SimpleDraweeView) helper.getView(R.id.row_avatar)).setImageURI(anchor.getAvatarUrl());
        ((TextView) helper.getView(R.id.row_title)).setText(anchor.getNickname());
        ((TextView) helper.getView(R.id.row_subtitle)).setText(anchor.getIntroduce());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileNavigator.openProfile(activity, anchor.getId());
            }
        });
    }
}
