/*
 * Binds one CPfHold record per row into the day-detail layout, reusing the base class for
 * everything except the layout and the field binding. The record's buy or sell flag picks the
 * icon. Both time fields are reformatted from digit strings into colon-separated groups before
 * display.
 */
package com.elveza.android.porfolio.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.CPfHold;

public class HoldDayDetailAdapter extends AdjustDayDetailAdapter {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.rpf_item_adjust_day_detail_list;
    }

    @Override
    public void onFillItemView(CachedViewHolder cachedViewHolder, Object item, int position) {
        // The cast assumes every item in this adapter is a CPfHold.
        bindItem(cachedViewHolder,(CPfHold)item,position);
    }

    @Override
    public void bindItem(CachedViewHolder holder, CPfHold item, int position) {
        ImageView ivIcon = (ImageView) holder.findViewCached(R.id.iv_icon);
        TextView tvEntrustState = (TextView) holder.findViewCached(R.id.tv_entrust_state);
        TextView tvEntrustTime = (TextView) holder.findViewCached(R.id.tv_entrust_time);
        TextView tvDealPrice = (TextView) holder.findViewCached(R.id.tv_deal_price);
        TextView tvDealTime = (TextView) holder.findViewCached(R.id.tv_deal_time);
        TextView tvDealHoldPos = (TextView) holder.findViewCached(R.id.tv_deal_hold_pos);

        String mmbz = item.getMmbz();// 买卖状态
        // Only the exact strings 买入 and 卖出 set an icon; any other value, including empty, leaves
        // the icon as the view already has it.
        if (!TextUtils.isEmpty(mmbz) && mmbz.equals("买入")) {
            ivIcon.setImageResource(R.drawable.rpf_buy_icon);
        } else if (!TextUtils.isEmpty(mmbz) && mmbz.equals("卖出")) {
            ivIcon.setImageResource(R.drawable.rpf_sell_icon);
        }
        tvEntrustState.setText(item.getWtzt());// 委托状态
        String wtsj = formatTime(item.getWtsj());// 委托时间
        tvEntrustTime.setText(wtsj);
        String cjjg = item.getCjjg();// 成交价格
        tvDealPrice.setText(cjjg);
        String cjsj = formatTime(item.getCjsj());// 成交时间
        tvDealTime.setText(cjsj);

        String cw = item.getCw();
        tvDealHoldPos.setText(cw);
    }

    /**
     * Accepts only 7 or 8 characters. A 7-character value is left-padded with 0, then the first
     * six characters become three colon-separated pairs, so "9301500" becomes "09301500" and then
     * "09:30:15". Empty input or any other length gives the dash placeholder.
     */
    private static String formatTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            int length = time.length();
            if (length == 7 ||length == 8) {
                if (length == 7) {
                    time = "0"+time;
                }
                return time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
                        + time.substring(4, 6);
            }
        }
        return DataFormatter.SYMBOL_DASH;
    }
}
