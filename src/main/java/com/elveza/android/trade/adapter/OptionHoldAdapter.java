/*
 * Renders one option holding per row with its own view holder. The row shows the position kind,
 * values per contract unit, profit colours, settlement date and days remaining. getView inflates
 * or reuses a row and calls bindHoldItem. In action mode it also tags the top area and the trade
 * and quote areas with the row position and routes their clicks to onClick. onClick turns the tag
 * back into an item and either toggles the expanded row or calls the listener. The expanded row is
 * kept in selectedPosition and drawn on the next getView. For correct display, setSelectable and
 * setActionMode must be called before rows are drawn.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

import skin.lib.SkinManager;

public class OptionHoldAdapter extends BaseTradeAdapter<OptionHoldItem> implements View.OnClickListener {
    /**
     * When true, getView attaches click handling to each row's top, trade and quote areas.
     */
    private boolean actionMode = false;
    private OnOptionHoldActionListener listener;
    /**
     * Position whose bottomClickLayout is shown. -1 means no row is expanded.
     */
    private int selectedPosition = -1;
    /**
     * When true, tapping the top area expands or collapses the row instead of calling
     * onDetailClick.
     */
    private boolean selectable = false;

    /**
     * Callbacks for the three click areas of a row. The item passed may be null if the tag or
     * lookup fails.
     */
    public interface OnOptionHoldActionListener {

        void onDetailClick(OptionHoldItem optionHoldItem);

        void onTradeClick(OptionHoldItem optionHoldItem);

        void onQuoteClick(OptionHoldItem optionHoldItem);

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById. One instance is stored as
     * the row view's tag.
     */
    class OptionHoldViewHolder {

        TextView leftText;
        TextView rightText;
        SimpleTabLayout tabLayout;
        TextView bottomText1;
        TextView bottomText2;
        TextView bottomText3;
        TextView bottomImage1;
        View bottomLayout;
        View bottomChild1Layout;
        View bottomChild2Layout;
        View optionLayout;
        View tradeLayout;
        View hqLayout;
        TouchChangeAlphaButton actionButton;
        View bottomClickLayout;
        View topArea;

    }

    public OptionHoldAdapter(Context context, List<OptionHoldItem> list) {
        super(context, list);
    }

    public void setItemListener(OnOptionHoldActionListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        OptionHoldViewHolder optionHoldViewHolder;

        if (view == null) {

            optionHoldViewHolder = new OptionHoldViewHolder();

            // A new row is inflated only when there is no view to reuse. Otherwise the cached
            // holder is read back from the tag.
            view = LayoutInflater.from(context).inflate(R.layout.list_option_hold_item, null);
            optionHoldViewHolder.leftText = (TextView) view.findViewById(R.id.text_option_item_ext_left);
            optionHoldViewHolder.rightText = (TextView) view.findViewById(R.id.text_option_item_ext_right);
            optionHoldViewHolder.tabLayout = (SimpleTabLayout) view.findViewById(R.id.view_option_simple_tab);
            optionHoldViewHolder.bottomText1 = (TextView) view.findViewById(R.id.text_option_item_bottom_1);
            optionHoldViewHolder.bottomText2 = (TextView) view.findViewById(R.id.text_option_item_bottom_2);
            optionHoldViewHolder.bottomText3 = (TextView) view.findViewById(R.id.text_option_item_bottom_3);
            optionHoldViewHolder.bottomImage1 = (TextView) view.findViewById(R.id.image_option_item_bottom_1);
            optionHoldViewHolder.bottomLayout = view.findViewById(R.id.layout_option_item_bottom);
            optionHoldViewHolder.bottomChild1Layout = view.findViewById(R.id.layout_option_item_bottom_child_1);
            optionHoldViewHolder.bottomChild2Layout = view.findViewById(R.id.layout_option_item_bottom_child_2);
            optionHoldViewHolder.optionLayout = view.findViewById(R.id.option);
            optionHoldViewHolder.tradeLayout = view.findViewById(R.id.trade_layout);
            optionHoldViewHolder.hqLayout = view.findViewById(R.id.hq_layout);
            optionHoldViewHolder.actionButton = (TouchChangeAlphaButton) view.findViewById(R.id.btn_option_item_bottom_1);
            optionHoldViewHolder.topArea = view.findViewById(R.id.top_area);
            optionHoldViewHolder.bottomClickLayout = view.findViewById(R.id.option_bottom_click_show_layout);

            view.setTag(optionHoldViewHolder);

        } else {

            optionHoldViewHolder = (OptionHoldViewHolder) view.getTag();
        }

        // The lookup goes through TradeUtils.getItemAt, and a null result skips binding.
        OptionHoldItem optionHoldItem = TradeUtils.getItemAt(items, position);

        if(optionHoldItem != null) {

            bindHoldItem(optionHoldViewHolder, optionHoldItem);
        }

        if(actionMode) {

            // The position is stored in each target's tag, so one shared listener can tell rows
            // apart after views are recycled.
            bindClickListener(optionHoldViewHolder.topArea, optionHoldItem, position);
            bindClickListener(optionHoldViewHolder.tradeLayout, optionHoldItem, position);
            bindClickListener(optionHoldViewHolder.hqLayout, optionHoldItem, position);
            TradeUtils.bindPressFilter(optionHoldViewHolder.tradeLayout, (ImageView) view.findViewById(R.id.iv_trade));
            TradeUtils.bindPressFilter(optionHoldViewHolder.hqLayout, (ImageView) view.findViewById(R.id.iv_hq));


        }
        // Visibility is set in both branches, so a recycled row never keeps another row's expanded
        // state.
        if(selectedPosition==position){
            optionHoldViewHolder.bottomClickLayout.setVisibility(View.VISIBLE);

        }else{
            optionHoldViewHolder.bottomClickLayout.setVisibility(View.GONE);

        }

        return view;
    }

    private void bindClickListener(View target, OptionHoldItem data, int position) {
        if(target != null) {

            // The tag must be an Integer position, because onClick ignores any other tag type.
            target.setTag(position);
            target.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched on view id. A missing or non-Integer tag leaves position at -1 and
        // data at null.
        int id = v.getId();
        Object tag = v.getTag();
        int position = -1;
        OptionHoldItem data = null;

        if(tag instanceof Integer) {

            position = (Integer) tag;
            data = TradeUtils.getItemAt(items, position);
        }

        if(id == R.id.top_area) {
            if(selectable){
                // Tapping the expanded row again collapses it, and tapping another row moves the
                // expansion there. notifyDataSetChanged redraws the rows so getView can show or
                // hide bottomClickLayout.
                if(selectedPosition  == position){
                    selectedPosition=-1;
                }else{
                    selectedPosition = position;
                }
                notifyDataSetChanged();

            }else{
                if(listener != null) {

                    listener.onDetailClick(data);
                }
            }
        } else if(id == R.id.trade_layout) {

            if(listener != null) {

                listener.onTradeClick(data);
            }
        } else if(id == R.id.hq_layout) {

            if(listener != null) {

                listener.onQuoteClick(data);
            }
        }
    }

    protected void bindHoldItem(OptionHoldViewHolder holder, OptionHoldItem optionHoldItem) {
        if(optionHoldItem != null) {
            // Index 0 of the split is the option code and index 1 is the name.
            String[] optionCodeAndName = OptionsTradeUtil.splitByMarkChar(optionHoldItem.contractName);
            String optionCode = optionCodeAndName[0];
            String optionName = optionCodeAndName[1];
            // These defaults remain when a division below throws ArithmeticException.
            String marketValue = "0.0000";
            String buyCost = "0.0000";

            try {
                // The value is divided first by the real position and then by the contract unit,
                // at scale 4 each step. For example, market value 12000, position 2 and unit 10000
                // give 6000.0000, then 0.6000. Any non-decimal input gives "0".
                marketValue = DecimalMath.setScale2(formatValue(
                                formatValue(optionHoldItem.contractMarketValue, optionHoldItem.contractRealPosition, 4),
                                optionHoldItem.contractUnit, 4),
                        4);
            } catch (ArithmeticException e) {
                //empty
            }

            try {
                // Buying cost is reduced in the same two steps as market value.
                buyCost = DecimalMath.setScale2(formatValue(
                                formatValue(optionHoldItem.buyCostRealtime, optionHoldItem.contractRealPosition, 4),
                                optionHoldItem.contractUnit, 4),
                        4);
            } catch (ArithmeticException e) {
                //empty
            }

            holder.leftText.setVisibility(View.VISIBLE);

            // "L" must match exactly, while "C" matches either case. Any other direction,
            // including null, falls to the last branch. Each of the three kinds gives leftText its
            // own pair of selected and enabled states.
            if("L".equals(optionHoldItem.positionDirection)) {  //权利仓
                holder.leftText.setText("权利");
                holder.leftText.setSelected(false);
                holder.leftText.setEnabled(true);

                holder.bottomChild2Layout.setVisibility(View.GONE);
            } else if("C".equalsIgnoreCase(optionHoldItem.positionDirection)) {    //备兑仓
                holder.leftText.setText("备兑");
                holder.leftText.setSelected(true);
                holder.leftText.setEnabled(true);

                // Covered positions show market value and cost negated.
                marketValue = DecimalMath.multiply3("-1", marketValue);
                buyCost = DecimalMath.multiply3("-1", buyCost);

                holder.bottomChild2Layout.setVisibility(View.GONE);
            } else {   //义务仓
                holder.leftText.setText("义务");
                holder.leftText.setSelected(false);
                holder.leftText.setEnabled(false);

                // The margin line is hidden only when the margin is a decimal that rounds to zero
                // at 2 places, such as "0.001". A non-decimal margin keeps the line visible and
                // shows "-".
                if(TradeUtils.isDecimal(optionHoldItem.marginDeposit) && DecimalMath.compare("0", DecimalMath.setScale2(optionHoldItem.marginDeposit, 2)) == 0) {

                    holder.bottomChild2Layout.setVisibility(View.GONE);
                } else {

                    holder.bottomChild2Layout.setVisibility(View.VISIBLE);
                    holder.bottomText3.setText(TradeUtils.isDecimal(optionHoldItem.marginDeposit) ? DecimalMath.setScale2(optionHoldItem.marginDeposit, 2) : "-");
                }

                // Obligation positions are negated in the same way as covered ones.
                marketValue = DecimalMath.multiply3("-1", marketValue);
                buyCost = DecimalMath.multiply3("-1", buyCost);
            }

            // The arrays pair code with name, real position with available quantity, market value
            // with buying cost, and floating profit with today's position profit.
            List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{optionCode, optionHoldItem.contractRealPosition, marketValue,
                            DecimalMath.setScale2(optionHoldItem.floatingProfit, 2)},
                    new String[]{optionName, optionHoldItem.availableQuantity, buyCost,
                            DecimalMath.setScale2(optionHoldItem.todayPositionProfit, 2)});
            styleTabs(list);

            // Both colours start from the neutral skin colour and change only when both profits
            // parse.
            int floatingProfitColor  = SkinManager.getSkinResources().getColor(R.color.em_skin_color_13);
            int totalProfitColor  = SkinManager.getSkinResources().getColor(R.color.em_skin_color_13);

            try {

                // Both values are parsed before any colour is chosen. If either parse fails, both
                // colours stay neutral.
                double floatingProfit = Double.parseDouble(optionHoldItem.floatingProfit);
                double todayPositionProfit = Double.parseDouble(optionHoldItem.todayPositionProfit);

                // Positive values take em_skin_color_20 and negative ones take em_skin_color_19_1.
                // Zero keeps the neutral colour.
                if(floatingProfit > 0.0) {

                    floatingProfitColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
                } else if(floatingProfit < 0.0) {

                    floatingProfitColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
                }

                if(todayPositionProfit > 0.0) {

                    totalProfitColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
                } else if(todayPositionProfit < 0.0) {

                    totalProfitColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The last column's title carries floating profit and its content carries today's
            // position profit, so each gets its own colour.
            list.get(list.size() - 1).titleTextColor = floatingProfitColor;//浮动盈亏
            list.get(list.size() - 1).contentTextColor = totalProfitColor;
            // The existing layout params are reused when present. Otherwise new ones are created
            // at full width and wrapped height, so the 25dp left margin always applies.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tabLayout.getLayoutParams();

            if(layoutParams == null) {

                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.leftMargin = DensityUtil2.dip2px(25.0F);

            holder.tabLayout.setLayoutParams(layoutParams);
            holder.tabLayout.showData(list);

            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomImage1.setVisibility(View.VISIBLE);
            holder.bottomText1.setText(OptionsTradeUtil.formatDate(optionHoldItem.settlementDate));

            holder.bottomText2.setVisibility(View.VISIBLE);

            int endDayColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);

            // Remaining days of 10 or fewer, for example "3", switch the label to
            // em_skin_color_20. A non-decimal value keeps the default colour.
            if(TradeUtils.isDecimal(optionHoldItem.remainingDays) && Double.parseDouble(optionHoldItem.remainingDays) <= 10) {

                endDayColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
            }

            holder.bottomText2.setTextColor(endDayColor);
            // Exactly "0" shows the "today" string. Any other value is formatted into the
            // days-remaining string.
            holder.bottomText2.setText("0".equalsIgnoreCase(optionHoldItem.remainingDays) ? context.getString(R.string.option_end_days_today) : context.getString(R.string.option_end_days, optionHoldItem.remainingDays));
        }
    }

    /**
     * Replaces the base styling: the first column is aligned left and the rest right, with bold
     * 13dp text throughout.
     */
    @Override
    protected void styleTabs(List<SimpleTabLayout.TabItem> tabItems) {

        for(int i = 0; i < tabItems.size(); i++) {

            SimpleTabLayout.TabItem tabItem = tabItems.get(i);
            if(i == 0){
                tabItem.gravity = Gravity.LEFT;
            }else{
                tabItem.gravity =  Gravity.RIGHT;
            }

            tabItems.get(i).contentBold = true;
            tabItems.get(i).titleBold = true;
            tabItems.get(i).contentTextSize = DensityUtil2.dip2px(13.0F);
            tabItems.get(i).titleTextSize = DensityUtil2.dip2px(13.0F);
        }

        // Only the first column's content colour is changed, and the other columns keep the tab
        // layout's colour.
        tabItems.get(0).contentTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
    }

    /**
     * Returns value divided by unit at the given scale. It returns "0" when either input is not
     * decimal or the unit is exactly "0".
     */
    private String formatValue(String value, String unit, int scale) {
        if(TradeUtils.isDecimal(value) && TradeUtils.isDecimal(unit) && !"0".equals(unit)) {

            return DecimalMath.divide2(value, unit, scale);
        }

        return "0";
    }
}
