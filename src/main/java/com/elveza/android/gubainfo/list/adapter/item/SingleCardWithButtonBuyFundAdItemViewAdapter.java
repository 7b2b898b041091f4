/*
 * Binds a fund advertisement shown as a single fund card with a buy button. PostItemBindHelper
 * fills the header and footer. Only the first entry of the ad's fund list then supplies the name,
 * SYData and SYType texts, and its getLinkAndor link becomes the target of both the buy button and
 * the card. With a null or empty list, those texts are left untouched and the link stays empty.
 * The close icon passes the position and item to the close listener from the holder's context map,
 * and does nothing, not even tracking, when that listener is absent.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.JItem;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;

import java.util.List;

public class SingleCardWithButtonBuyFundAdItemViewAdapter extends ItemViewAdapter<PostRetFundAdVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_gb_fund_ad_single_with_button_buy;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final PostRetFundAdVo data, final int position) {
        PostListLogEventHelper.logEventScroll(holder, data);
        final GubaPostListFragment.CloseFundAdListener closeFundAdListener = holder.getContextMap().get(GubaPostListFragment.$CloseFundAdListener);
        final Context context = holder.itemView.getContext();
        View fundItemContainer = holder.findViewById(R.id.ll_fund_item);
        ImageView fundAdClose = (ImageView) holder.findViewById(R.id.fundAdClose);
        TextView tvFundName = (TextView) holder.findViewById(R.id.fundName);
        TextView tvFundRatio = (TextView) holder.findViewById(R.id.fundRatio);
        TextView tvFundIntro = (TextView) holder.findViewById(R.id.fundIntro);
        TextView btnBuyFund = (TextView) holder.findViewById(R.id.btn_buy);
        // The cast assumes every PostRetFundAdVo bound here carries an AdvertiseFundResp; the
        // helper calls and the list read below use it without a null check.
        AdvertiseFundResp advertiseFundResp = (AdvertiseFundResp) data.getSourceData().getAdvertiseResp();
        PostItemBindHelper.bindFundAdHead(holder, advertiseFundResp);
        PostItemBindHelper.bindFundAdFoot(holder, advertiseFundResp);
        // link is reassigned inside the if, so it is not effectively final; it is copied into
        // finalBuyFundUrl so the anonymous listeners can capture it.
        String link = "";
        List<JItem> jItemList = advertiseFundResp.getJItemList();
        if (null != jItemList && jItemList.size() > 0) {
            JItem jItem = jItemList.get(0);
            tvFundName.setText(jItem.getJJName());
            tvFundRatio.setText(jItem.getSYData());
            tvFundIntro.setText(jItem.getSYType());
            link = jItem.getLinkAndor();
        }
        // The label comes from the ad response itself rather than from a fund entry, so it is set
        // even when the list is empty.
        btnBuyFund.setText(advertiseFundResp.getJBtnName());
        final String finalBuyFundUrl = link;
        btnBuyFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("", v).send();
                ActivityLauncher.openUrl(context, finalBuyFundUrl);
            }
        });
        fundItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("", v).send();
                ActivityLauncher.openUrl(context, finalBuyFundUrl);
            }
        });
        // The close listener receives both the adapter position and the item, so the receiver can
        // remove this ad from its list.
        fundAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFundAdListener != null) {
                    Tracking.newEvent("", v).send();
                    closeFundAdListener.onCloseFundAd(position, data);
                }
            }
        });
    }
}
