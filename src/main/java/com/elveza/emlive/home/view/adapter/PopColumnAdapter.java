package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.HomePageOperation;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The hot list's operation column: an icon and a name each; a tap opens the entry's link.
 */
public class PopColumnAdapter extends BaseQuickAdapter<HomePageOperation, BaseViewHolder> {

    private final Context context;

    public PopColumnAdapter(Context context, int layoutResId, List<HomePageOperation> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomePageOperation item) {
        ((SimpleDraweeView) helper.getView(R.id.pop_column_icon)).setImageURI(item.getImg_url());
        ((TextView) helper.getView(R.id.pop_column_name)).setText(item.getTitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigate(context, item.getUrl());
            }
        });
    }
}
