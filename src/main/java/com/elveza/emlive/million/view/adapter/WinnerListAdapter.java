package com.elveza.emlive.million.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elribex.android.util.haitunutil.PriceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.WinnerItemListener;
import com.elveza.emlive.million.util.AvatarLoader;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The winners of a round, side by side: avatar, nickname and prize.
 */
public class WinnerListAdapter extends BaseQuickAdapter<MillionWinner, BaseViewHolder> {
    private WinnerItemListener itemListener;

    public WinnerListAdapter() {
        super(R.layout.item_million_winner, new ArrayList<MillionWinner>());
    }

    public void setItemListener(WinnerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MillionWinner item) {
        AvatarLoader.load((SimpleDraweeView) helper.getView(R.id.million_winner_avatar), item.getAvatarUrl());
        ((TextView) helper.getView(R.id.million_winner_name)).setText(item.getNickname());
        ((TextView) helper.getView(R.id.million_winner_price)).setText("￥" + PriceUtil.format(item.getPrice()));
    }
}
