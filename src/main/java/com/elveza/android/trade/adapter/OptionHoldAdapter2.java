/*
 * Renders OptionHold entries as list rows that combine a four-column SimpleTabLayout, a side
 * label, expiry and remaining-day texts, and an action button. getView inflates and caches views
 * in an OptionHoldViewHolder stored as the row tag, calls bindHold for non-null items and tags the
 * action button with the row position. The adapter is itself the button's click listener: onClick
 * reads the position back from the tag, looks the item up again and passes it to the
 * OnOptionHoldClickListener. bindHold is protected so a subclass can extend a row after the base
 * binding, and styleTabs sets the base look that bindHold then adjusts column by column.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabDataFactory;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ViewClickUtil;

import java.util.List;

import skin.lib.SkinManager;

public class OptionHoldAdapter2 extends BaseTradeAdapter<OptionHold> implements View.OnClickListener {

    /**
     * The three colours are read once from the skin resources when the adapter is built; neutral
     * is used for a zero or unparsable profit, up for positive and down for negative.
     */
    private int neutralColor = SkinManager.getResources().getColor(
            R.color.em_skin_color_13);

    private int upColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);

    private int downColor = SkinManager.getResources()
            .getColor(R.color.em_skin_color_19_1);

    /**
     * May be null, in which case button clicks do nothing.
     */
    private OnOptionHoldClickListener listener;
    public interface OnOptionHoldClickListener {
        void onOptionHoldClick(OptionHold optionHold);
    }

    public void setItemListener(OnOptionHoldClickListener listener) {
        this.listener = listener;
    }

    public OptionHoldAdapter2(Context context, List<OptionHold> list) {
        super(context, list);
    }

    /**
     * Caches the views found when a row is first inflated.
     */
    class OptionHoldViewHolder {
        TextView extLeftText;
        TextView extRightText;
        SimpleTabLayout simpleTab;
        TextView bottomText1;
        TextView bottomText2;
        TextView bottomText3;
        TextView imageBottomText;
        View bottomLayout;
        View bottomChild1;
        View bottomChild2;
        View optionLayout;
        TouchChangeAlphaButton actionButton;
        View bottomClickLayout;
        View topArea;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionHoldViewHolder holder;
        if (convertView == null) {
            holder = new OptionHoldViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_option_hold_item, null);
            holder.extLeftText = (TextView) convertView.findViewById(R.id.text_option_item_ext_left);
            holder.extRightText = (TextView) convertView.findViewById(R.id.text_option_item_ext_right);
            holder.simpleTab = (SimpleTabLayout) convertView.findViewById(R.id.view_option_simple_tab);
            holder.bottomText1 = (TextView) convertView.findViewById(R.id.text_option_item_bottom_1);
            holder.bottomText2 = (TextView) convertView.findViewById(R.id.text_option_item_bottom_2);
            holder.bottomText3 = (TextView) convertView.findViewById(R.id.text_option_item_bottom_3);
            holder.imageBottomText = (TextView) convertView.findViewById(R.id.image_option_item_bottom_1);
            holder.bottomLayout = convertView.findViewById(R.id.layout_option_item_bottom);
            holder.bottomChild1 = convertView.findViewById(R.id.layout_option_item_bottom_child_1);
            holder.bottomChild2 = convertView.findViewById(R.id.layout_option_item_bottom_child_2);
            holder.optionLayout = convertView.findViewById(R.id.option);
            holder.actionButton = (TouchChangeAlphaButton) convertView.findViewById(R.id.btn_option_item_bottom_1);
            holder.topArea = convertView.findViewById(R.id.top_area);
            holder.bottomClickLayout = convertView.findViewById(R.id.option_bottom_click_show_layout);

            // Made visible once at inflation; nothing in this class hides it again, so every row
            // keeps it.
            holder.actionButton.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (OptionHoldViewHolder) convertView.getTag();
        }

        // A null item skips bindHold, so a recycled row keeps its earlier content, but the button
        // is still re-tagged below.
        OptionHold bean = TradeUtils.getItemAt(items, position);
        if (bean != null) {
            bindHold(holder, bean);
        }

        // Run on every call because a recycled row's button must carry its current position.
        setClickTag(holder.actionButton, position);

        return convertView;
    }

    private void setClickTag(View view, int position) {
        if (view != null) {
            view.setTag(position);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        int id = v.getId();
        OptionHold entrustItem = null;
        Object tag = v.getTag();
        // The position comes from the tag set in setClickTag; a missing or non-Integer tag leaves
        // the item null, and the listener is still called with null.
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            entrustItem = TradeUtils.getItemAt(items, position);
        }

        // Only the action button's id dispatches to the listener.
        if (id == R.id.btn_option_item_bottom_1) {
            if (listener != null) {
                listener.onOptionHoldClick(entrustItem);
            }
        }
    }

    protected void bindHold(OptionHoldViewHolder holder, OptionHold entrustItem) {
        if (entrustItem != null) {
            // The two parts of the split hyjc become the first column's title and content, so the
            // result must hold at least two elements.
            String[] expirationDate = OptionsTradeUtil.splitByMarkChar(entrustItem.hyjc);

            // Each value is hysz (or hymrcbss for cost) divided by hysjcc and then by hydw at four
            // decimals, e.g. 1200 / 10 / 10000 gives 0.0120; a non-decimal input or an
            // ArithmeticException leaves "0.0000".
            String trailNums = "0.0000";
            try {
                if (TradeUtils.isDecimal(entrustItem.hysz)
                        && TradeUtils.isDecimal(entrustItem.hysjcc)
                        && TradeUtils.isDecimal(entrustItem.hydw)) {
                    trailNums = DecimalMath.setScale2(DecimalMath.div(
                            DecimalMath.div(entrustItem.hysz,
                                    entrustItem.hysjcc, 4), entrustItem.hydw,
                            4), 4);
                } else {
                    trailNums = "0.0000";
                }
            } catch (ArithmeticException e) {

            }

            String costNums = "0.0000";
            try {
                if (TradeUtils.isDecimal(entrustItem.hymrcbss)
                        && TradeUtils.isDecimal(entrustItem.hysjcc)
                        && TradeUtils.isDecimal(entrustItem.hydw)) {
                    costNums = DecimalMath.setScale2(DecimalMath.div(
                            DecimalMath.div(entrustItem.hymrcbss,
                                    entrustItem.hysjcc, 4), entrustItem.hydw,
                            4), 4);
                } else {
                    costNums = "0.0000";
                }
            } catch (ArithmeticException e) {

            }

            // For ccfx "S" or "C" both values are negated, so 0.0120 becomes -0.0120; "L" and any
            // other code keep the sign.
            if ("S".equals(entrustItem.ccfx) || "C".equals(entrustItem.ccfx)) {
                trailNums = DecimalMath.mul("-1", trailNums);

                costNums = DecimalMath.mul("-1", costNums);
            }

            // Floating profit is shown to two decimals, or as a dash when fdyk is not a decimal
            // string.
            String profitText = TradeUtils.isDecimal(entrustItem.fdyk) ? DecimalMath.setScale2(entrustItem.fdyk, 2) : "-";
            // Columns are the split hyjc, hysjcc over hykysl, trail over cost, and profit over an
            // empty line that is hidden further down.
            List<TabItem> tabDatas = TabDataFactory.createTabItems(
                    new String[]{expirationDate[0], entrustItem.hysjcc, trailNums, profitText},
                    new String[]{expirationDate[1], entrustItem.hykysl, costNums, ""});

            styleTabs(tabDatas);
            // Both colours start neutral and are parsed in order: a null or non-numeric fdyk stops
            // before either changes, while a bad ljpcyk alone leaves the title colour already set.
            int profitColor = neutralColor;
            int rightColor = neutralColor;
            try {
                double currentProfit = Double.parseDouble(entrustItem.fdyk);
                if (currentProfit > 0) {
                    rightColor = upColor;
                } else if (currentProfit < 0) {
                    rightColor = downColor;
                }
                double lastProfit = Double.parseDouble(entrustItem.ljpcyk);
                if (lastProfit > 0) {
                    profitColor = upColor;
                } else if (lastProfit < 0) {
                    profitColor = downColor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last column's title colour follows the sign of fdyk and its content colour the
            // sign of ljpcyk.
            tabDatas.get(tabDatas.size() - 1).titleTextColor = rightColor;
            tabDatas.get(tabDatas.size() - 1).contentTextColor = profitColor;

            tabDatas.get(tabDatas.size() - 1).hideEmptyText = true;
            tabDatas.get(1).contentGravity = Gravity.CENTER;
            tabDatas.get(1).titleGravity = Gravity.CENTER;
            tabDatas.get(2).contentGravity = Gravity.CENTER;
            tabDatas.get(2).titleGravity = Gravity.CENTER;

            // The existing params are reused, and the cast requires them to be RelativeLayout
            // params; only when there are none are match-parent by wrap-content params created,
            // before the 25dp left margin is set.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.simpleTab
                    .getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.leftMargin = DensityUtil2.dp2px(25.0F);
            holder.simpleTab.setLayoutParams(params);
            holder.simpleTab.showData(tabDatas);

            holder.bottomLayout.setVisibility(View.VISIBLE);

            holder.imageBottomText.setVisibility(View.VISIBLE);
            holder.bottomText1.setText(OptionsTradeUtil.formatDate(entrustItem.qqxqr));
            holder.bottomText2.setVisibility(View.VISIBLE);
            int sytsColor = SkinManager.getResources().getColor(R.color.em_skin_color_13);
            // A decimal syts of ten or less, zero and negatives included, switches to the second
            // colour; a non-decimal value keeps the default.
            if (TradeUtils.isDecimal(entrustItem.syts) && Double.parseDouble(entrustItem.syts) <= 10) {
                sytsColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
            }
            holder.bottomText2.setTextColor(sytsColor);
            // Only the exact text "0" uses the today string; any other value, even a non-numeric
            // one, is formatted into the days string.
            holder.bottomText2.setText("0".equalsIgnoreCase(entrustItem.syts) ? context.getString(R.string.option_end_days_today)
                    : context.getString(R.string.option_end_days, entrustItem.syts));
            holder.extLeftText.setVisibility(View.VISIBLE);
            // Hidden first and shown again only for "S", so a recycled row does not keep
            // bottomText3 from an earlier "S" item.
            holder.bottomChild2.setVisibility(View.GONE);
            // ccfx picks one of three labels and states: "L" is unselected and enabled, "S"
            // unselected and disabled, and any other code is selected and enabled.
            if ("L".equals(entrustItem.ccfx)) {
                holder.extLeftText.setText("权利");
                holder.extLeftText.setSelected(false);
                holder.extLeftText.setEnabled(true);
            } else if ("S".equals(entrustItem.ccfx)) {
                holder.extLeftText.setText("义务");
                holder.extLeftText.setSelected(false);
                holder.extLeftText.setEnabled(false);
                holder.bottomChild2.setVisibility(View.VISIBLE);
                // bzj is shown to two decimals, or as a dash when it is not decimal.
                holder.bottomText3.setText(TradeUtils.isDecimal(entrustItem.bzj) ? DecimalMath.setScale2(entrustItem.bzj, 2) : "-");
            } else {
                holder.extLeftText.setText("备兑");
                holder.extLeftText.setSelected(true);
                holder.extLeftText.setEnabled(true);
            }
        }
    }

    @Override
    protected void styleTabs(List<TabItem> tabItems) {
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            if (i == 0) {
                item.gravity = Gravity.LEFT;
            } else {
                item.gravity = Gravity.RIGHT;
            }
            tabItems.get(i).contentBold = true;
            tabItems.get(i).titleBold = true;
            tabItems.get(i).contentTextSize = DensityUtil2.dp2px(13.0F);
            tabItems.get(i).titleTextSize = DensityUtil2.dp2px(13.0F);
        }
        tabItems.get(0).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_16);
    }
}
