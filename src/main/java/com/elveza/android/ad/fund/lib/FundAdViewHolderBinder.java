package com.elveza.android.ad.fund.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.ad.fund.FundListAdHolder;
import com.elveza.android.ad.fund.FundSingleAdHolder;

/**
 * 按基金广告的 AdType 选出对应的 {@link FundAdItem2}，创建并绑定它的 itemView
 */
public class FundAdViewHolderBinder<T> {

    public static final String TYPE_SINGLE_CARD = "3901";

    private final FundAdItem2<T> item;

    @SuppressWarnings("unchecked")
    public FundAdViewHolderBinder(String adType) {
        // 3901 is the single card; the vertical (3902) and horizontal (3903) cards are lists.
        this.item = (FundAdItem2<T>) (TYPE_SINGLE_CARD.equals(adType) ? new FundSingleAdHolder() : new FundListAdHolder());
    }

    public FundAdViewHolderBinder(FundAdItem2<T> item) {
        this.item = item;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(createView(parent)) {
        };
    }

    /**
     * A holder without a layout (id 0) builds its views itself into a vertical LinearLayout.
     */
    public View createView(ViewGroup parent) {
        View itemView;
        if (item.getLayoutId() == 0) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            itemView = layout;
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
        }
        item.initView(parent.getContext(), itemView);
        return itemView;
    }

    public void bind(final View itemView, final T data) {
        item.bindData(itemView, data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onItemClicked(data);
            }
        });
    }

    public void setCloseListener(View itemView, View.OnClickListener closeListener) {
        item.setCloseListener(itemView, closeListener);
    }
}
