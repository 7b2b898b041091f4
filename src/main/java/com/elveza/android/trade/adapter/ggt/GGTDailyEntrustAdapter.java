/*
 * Renders each GGTDailyEntrust as a four-column tab row with a revoke button, reusing recycled
 * rows through DailyEntrustViewHolder. Name, order price, order quantity and direction go in one
 * array, and order time, deal price, deal quantity and status text in the other. The direction
 * column is colored by buy or sell. A tap on the row goes to the inherited clickListener with the
 * index in the view's tag. The revoke button is enabled only when TradeRule.isGGTRevokeable
 * accepts the order's status flag, and it passes the bound entrust to revokeListener.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class GGTDailyEntrustAdapter<T extends GGTDailyEntrust> extends
        BaseTradeAdapter<T> {

    /**
     * Stored as each inflated row's tag, so the button, tab layout and divider are looked up only
     * once.
     */
    public class DailyEntrustViewHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton; // 撤单按钮
        public View dividerLine;
    }

    public GGTDailyEntrustAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * Read when the revoke button is tapped, so setItemListener may be called before or after rows
     * are bound.
     */
    private GGTCancelOrderAdapter.RevokeClickListener revokeListener;

    public void setItemListener(GGTCancelOrderAdapter.RevokeClickListener revokeListener) {
        this.revokeListener = revokeListener;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder holder = null;
        if (convertView == null) {
            holder = new DailyEntrustViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_ggt_dailyentrust, null);

            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DailyEntrustViewHolder) convertView.getTag();
        }

        // Declared final so the revoke handler sends this exact object, not whatever sits at the
        // same index later.
        final GGTDailyEntrust dailyEntrust = items.get(position);

        String zqdm = TradeFormatUtil.formatStockName(dailyEntrust.mMarket4,
                dailyEntrust.mZqmc9);
        // The order price and deal price are rounded to 3 places. The two quantities and the
        // status text are shown as received.
        String wtjg = DecimalMath.roundScale(dailyEntrust.mWtjg32, 3);
        String wtsl = dailyEntrust.mWtsl32;
        String mmlb = TradeFormatUtil.formatBuySell(dailyEntrust.mMmlb16);

        String wtsj = TradeFormatUtil.formatTime(dailyEntrust.mWtsj32);
        String cjjg = DecimalMath.roundScale(dailyEntrust.mCjjg32, 3);
        String cjsl = dailyEntrust.mCjsl32;
        String wtzt = dailyEntrust.mWtzt10;
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{zqdm, wtjg, wtsl, mmlb},
                new String[]{wtsj, cjjg, cjsl, wtzt}
        );
        styleTabs(data);
        // Column 0's title uses the smallest font size resource, as a pixel size.
        data.get(0).titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.smallest_font_size);
        // The fourth column's title color comes from the direction, and any value that is neither
        // buy nor sell falls back to the neutral skin color.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(dailyEntrust.mMmlb16);
        if (bs == TradeRule.BS.B) {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_19_1);
        } else {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_13);
        }
        holder.tabLayout.showData(data);
        // The row index goes into the tapped view's tag before clickListener runs. When
        // clickListener is null, the tap does nothing.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    v.setTag(position);
                    clickListener.onClick(v);
                }
            }
        });

        // 撤单按钮是否可用
        if (TradeRule.isGGTRevokeable(dailyEntrust.mWtztbz4)) {
            // A revokable order gets the active shape, the active text color and an enabled
            // button. Both branches set all three, so a recycled button never keeps the other
            // row's state.
            holder.revokeButton
                    .setBackgroundResource(SkinManager.getSkin().getId(R.drawable.trade_entrust_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_23));
            holder.revokeButton.setEnabled(true);
        } else {
            holder.revokeButton
                    .setBackgroundResource(SkinManager.getSkin().getId(R.drawable.trade_entrust_unable_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_12_1));
            // A disabled button delivers no clicks, so the handler below runs only for rows that
            // can be revoked.
            holder.revokeButton.setEnabled(false);
        }
        // The handler is replaced on every bind, so a recycled button reports the current row's
        // entrust.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revokeListener != null) {
                    revokeListener.onRevoke(dailyEntrust);
                }
            }
        });

        // Every bind sets the divider one way or the other, so a view recycled from the last row
        // gets its divider back elsewhere.
        if (position == (items.size() - 1)) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
