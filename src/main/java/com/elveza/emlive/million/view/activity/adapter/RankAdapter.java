package com.elveza.emlive.million.view.activity.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elribex.android.util.haitunutil.PriceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.million.util.AvatarLoader;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The million show's ranking below the top three: rank, avatar, nickname and prize.
 */
public class RankAdapter extends BaseQuickAdapter<MillionWinner, BaseViewHolder> {

    public RankAdapter(List<MillionWinner> data) {
        super(R.layout.item_million_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MillionWinner item) {
        ((TextView) helper.getView(R.id.million_rank_index)).setText(String.valueOf(item.getRank()));
        AvatarLoader.load((SimpleDraweeView) helper.getView(R.id.million_rank_avatar), item.getAvatarUrl());
        ((TextView) helper.getView(R.id.million_rank_name)).setText(item.getNickname());
        ((TextView) helper.getView(R.id.million_rank_price)).setText("￥" + PriceUtil.format(item.getPrice()));
    }
}
