package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The users near the current one; a tap opens the user's page.
 */
public class NearPersonAdapter extends BaseQuickAdapter<NearPersonEntity, BaseViewHolder> {

    private final Activity activity;

    public NearPersonAdapter(Activity activity, List<NearPersonEntity> data) {
        super(R.layout.item_live_simple_row, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NearPersonEntity item) {
        ((SimpleDraweeView) helper.getView(R.id.row_avatar)).setImageURI(item.getAvatarUrl());
        ((TextView) helper.getView(R.id.row_title)).setText(item.getNickname());
        ((TextView) helper.getView(R.id.row_subtitle)).setText(item.getIntroduce());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileNavigator.openProfile(activity, item.getId());
            }
        });
    }
}
