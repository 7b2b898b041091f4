/*
 * Shows one CPfHold per row of a single-layout list: the trade direction in a rise, fall or flat
 * colour, the order state and time, the deal price and time, and the cw value. onFillItemView
 * hands each row object to bindItem. bindItem looks up the six TextViews through the holder's view
 * cache and fills all of them on every bind. formatTime turns 7- or 8-character time strings into
 * HH:mm:ss.
 */
package com.elveza.android.porfolio.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.CPfHold;

/**
 * 调仓当日明细适配器
 * <p>
 * 用于显示调仓当天的委托/成交明细，包含：
 * <ul>
 *   <li>交易方向（买入/卖出）- 根据方向着色</li>
 *   <li>委托状态</li>
 *   <li>委托时间</li>
 *   <li>成交价格</li>
 *   <li>成交时间</li>
 *   <li>成交/持仓</li>
 * </ul>
 * </p>
 *
 */
public class AdjustDayDetailAdapter extends LayoutItemAdapter {

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // Every data object given to this adapter must be a CPfHold, or this cast throws
        // ClassCastException.
        bindItem(holder, (CPfHold) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.cpf_item_adjust_day_detail_list;
    }

    /**
     * 绑定调仓明细项
     *
     * @param holder         视图缓存容器
     * @param detail         调仓明细数据
     * @param position       列表位置
     */
    public void bindItem(CachedViewHolder holder, CPfHold detail, int position) {
        // 交易方向（买入/卖出，根据方向着色）
        TextView tvTradeDirection = (TextView) holder.findViewCached(R.id.tv_trade_direction);
        // 委托状态
        TextView tvEntrustState = (TextView) holder.findViewCached(R.id.tv_entrust_state);
        // 委托时间
        TextView tvEntrustTime = (TextView) holder.findViewCached(R.id.tv_entrust_time);
        // 成交价格
        TextView tvDealPrice = (TextView) holder.findViewCached(R.id.tv_deal_price);
        // 成交时间
        TextView tvDealTime = (TextView) holder.findViewCached(R.id.tv_deal_time);
        // 成交/持仓
        TextView tvDealHoldPos = (TextView) holder.findViewCached(R.id.tv_deal_hold_pos);

        // 设置买卖方向和颜色
        String entrustState = detail.getMmbz();
        // Only the exact values "买入" and "卖出" pick the rise or fall colour; null, empty or any
        // other value takes the flat colour and the dash, so a recycled row never keeps the
        // previous row's colour or text.
        if (!TextUtils.isEmpty(entrustState) && entrustState.equals("买入")) {
            tvTradeDirection.setTextColor(PfTextHelper.getRiseColor());
            tvTradeDirection.setText("买入");
        } else if (!TextUtils.isEmpty(entrustState) && entrustState.equals("卖出")) {
            tvTradeDirection.setTextColor(PfTextHelper.getFallColor());
            tvTradeDirection.setText("卖出");
        } else {
            tvTradeDirection.setTextColor(PfTextHelper.getFlatColor());
            tvTradeDirection.setText(DataFormatter.SYMBOL_DASH);
        }

        // 委托状态
        tvEntrustState.setText(detail.getWtzt());

        // 委托时间（格式化为 HH:mm:ss）
        tvEntrustTime.setText(formatTime(detail.getWtsj()));

        // 成交价格
        tvDealPrice.setText(detail.getCjjg());

        // 成交时间（格式化为 HH:mm:ss）
        tvDealTime.setText(formatTime(detail.getCjsj()));

        // 成交/持仓
        tvDealHoldPos.setText(detail.getCw());
    }

    /**
     * 格式化时间字符串
     * <p>
     * 接受 7 或 8 位的时间字符串，不足 8 位时前补 0，取前 6 位格式化为 HH:mm:ss
     * </p>
     *
     * @param time 时间字符串（如 "9254600" 或 "09254600"）
     * @return 格式化后的时间字符串（如 "09:25:46"），如果输入无效则返回默认值 "--"
     */
    private static String formatTime(String time) {
        // Null or empty input yields the dash placeholder instead of reaching substring.
        if (TextUtils.isEmpty(time)) {
            return DataFormatter.SYMBOL_DASH;
        }
        int len = time.length();
        // Only the length is checked, so any length other than 7 or 8 (for example 6 or 9) also
        // yields the dash.
        if (len != 7 && len != 8) {
            return DataFormatter.SYMBOL_DASH;
        }

        // A 7-character value is treated as having lost its leading zero: "9254600" becomes
        // "09254600".
        if (len == 7) {
            time = "0" + time;
        }
        // Only the first six characters are used, so "09254600" becomes "09:25:46" and the last
        // two characters are dropped.
        return time.substring(0, 2) + ":" +
                time.substring(2, 4) + ":" +
                time.substring(4, 6);
    }
}
