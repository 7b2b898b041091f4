/*
 * Horizontal RecyclerView adapter for fund advertisement cards. It inflates one card layout per
 * item and fills it from a JItem. The buy button's label is shared and comes from the
 * advertisement response. Both the buy button and the whole card open the item's link, each with
 * its own tracking event. A null or empty item list yields zero items.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.JItem;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ActivityLauncher;

import java.util.List;

public class HorizontalFundAdAdapter extends RecyclerView.Adapter<HorizontalFundAdAdapter.HorizontalFundViewHolder>{
    /**
     * Used both to inflate rows and to open links from click handlers.
     */
    private Context mContext;
    /**
     * Supplies only the shared buy-button label. It must be non-null whenever the item list has
     * entries.
     */
    private AdvertiseFundResp fundResp;
    private List<JItem> itemList;

    public HorizontalFundAdAdapter(Context mContext, AdvertiseFundResp fundResp, List<JItem> itemList) {
        this.mContext = mContext;
        this.fundResp = fundResp;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public HorizontalFundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gb_fund_ad_list_horizontal, parent, false);
        return new HorizontalFundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalFundViewHolder holder, int position) {
        if (null != itemList && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                JItem jItem = itemList.get(position);
                holder.tvFundRatio.setText(jItem.getSYData());
                holder.tvFundTitle.setText(jItem.getJJInr());
                holder.tvRatioType.setText(jItem.getSYType());
                holder.tvSubTitle.setText(jItem.getJJName());
                holder.btnBuy.setText(fundResp.getJBtnName());
                holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("gblb.hpkpgg.an", v).send();
                        ActivityLauncher.openUrl(mContext, jItem.getLinkAndor());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("gblb.hpkpgg.gg", v).send();
                        ActivityLauncher.openUrl(mContext, jItem.getLinkAndor());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report 0, so onBindViewHolder is not called for them.
        return null != itemList && itemList.size() > 0 ? itemList.size() : 0;
    }

    /**
     * Caches the five card views found once when the holder is created, so binding does no
     * lookups.
     */
    class HorizontalFundViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFundRatio;
        private TextView tvFundTitle;
        private TextView tvRatioType;
        private TextView tvSubTitle;
        private TextView btnBuy;

        public HorizontalFundViewHolder(View itemView) {
            super(itemView);
            tvFundRatio = itemView.findViewById(R.id.fundRatio);
            tvFundTitle = itemView.findViewById(R.id.fundTitle);
            tvRatioType = itemView.findViewById(R.id.ratioType);
            tvSubTitle = itemView.findViewById(R.id.subTitle);
            btnBuy = itemView.findViewById(R.id.btn_buy);
        }
    }
}
