/*
 * Lists combined option positions (HoldResponse) on the combination-release page. Each row shows
 * the strategy label, the two legs and the held quantity in a SimpleTabLayout, plus a relieve
 * button. getView recycles rows through RelieveHolder and hands off to bindItem, which builds and
 * styles the tab data, applies the column weights passed to the constructor and sets the margins.
 * Button taps go to the OnRelieveListener with the hold and the two leg strings built during
 * binding.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 解除组合页面持仓列表
 *
 */
public class RelieveCombineAdapter extends com.elveza.android.common.adapter.BaseTradeAdapter<HoldResponse> {
    /**
     * Column weights applied on every bind. The array reference is stored as passed in, not
     * copied.
     */
    private int[] weights;

    public RelieveCombineAdapter(Context context, List<HoldResponse> items, int[] weights) {
        super(context, items);
        this.weights = weights;
    }

    class RelieveHolder {
        public SimpleTabLayout tabLayout;
        public Button relieveButton;
    }

    private RelieveCombineAdapter.OnRelieveListener listener;

    public void setItemListener(OnRelieveListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelieveHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_relieve_combine, null);
            holder = new RelieveHolder();
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.view_option_simple_tab);
            holder.relieveButton = (Button) convertView.findViewById(R.id.btn_option_relieve);
            convertView.setTag(holder);
        } else {
            holder = (RelieveHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    /**
     * A null entry hides the row content and clears the click handler before returning.
     */
    private void bindItem(RelieveHolder holder, int position) {
        final HoldResponse hold = items.get(position);
        if (hold == null) {
            holder.tabLayout.setVisibility(View.INVISIBLE);
            holder.relieveButton.setVisibility(View.INVISIBLE);
            holder.relieveButton.setOnClickListener(null);
            return;
        }
        // Visibility is restored on every bind, because a recycled row may have been hidden by a
        // null entry.
        holder.tabLayout.setVisibility(View.VISIBLE);
        holder.relieveButton.setVisibility(View.VISIBLE);
        // Each leg reads as its name, a dash, then the short name of its position side. The first
        // leg fills the title line of column 1 and the second leg fills its content line.
        final String comName = hold.getFirstLegName().concat("-").concat(OptionsTradeUtil.getPositionTypeShortName(hold.getFirstLegSide()));
        final String comCode = hold.getSecondLegName().concat("-").concat(OptionsTradeUtil.getPositionTypeShortName(hold.getSecondLegSide()));

        // Columns are strategy label, legs and quantity. Columns 0 and 2 get null second lines,
        // which hideEmptyText hides below.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{
                        OptionsTradeUtil.getCombineStrategyLabel(hold.getStrategyCode()), comName, hold.getHoldQuantity()},
                new String[]{null, comCode, null});
        styleTabs(items);
        // Overrides styleTabs for every column with 14dp text, no bold and one skin color. The
        // per-column settings after this loop must stay after it, or the loop would reset them.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).titleTextSize = DensityUtil2.dp2px(14f);
            items.get(i).contentTextSize = DensityUtil2.dp2px(14f);
            items.get(i).contentBold = false;
            items.get(i).titleBold = false;
            items.get(i).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1);
            items.get(i).contentTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1);
        }

        // Column 0 alone uses 13dp content text and may wrap its title over several lines.
        items.get(0).contentTextSize = DensityUtil2.dp2px(13f);
        items.get(0).hideEmptyText = true;
        items.get(0).titleSingleLine = false;

        items.get(1).titleGravity = Gravity.CENTER;
        items.get(1).contentGravity = Gravity.CENTER;

        items.get(2).hideEmptyText = true;
        holder.tabLayout.setWeights(weights);
        holder.tabLayout.showData(items);
        // Sets 15dp above and below the tab layout.
        setMargins(holder, 15, 15);
        // A new listener is created on each bind so that it captures this row's hold and leg
        // strings; while the listener field is null, taps do nothing.
        holder.relieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRelieve(hold, comName, comCode);
                }
            }
        });
    }

    /**
     * Edits the tab layout's current LayoutParams in place. The cast requires them to be
     * RelativeLayout.LayoutParams, otherwise it throws ClassCastException.
     */
    private void setMargins(RelieveHolder holder, int topDp, int bottomDp) {
        if (holder != null && holder.tabLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tabLayout.getLayoutParams();
            params.topMargin = DensityUtil2.dp2px(topDp);
            params.bottomMargin = DensityUtil2.dp2px(bottomDp);
        }
    }

    /**
     * Receives the tapped hold together with the leg strings exactly as the row shows them.
     */
    public interface OnRelieveListener {
        void onRelieve(HoldResponse hold, String comName, String comCode);
    }
}
