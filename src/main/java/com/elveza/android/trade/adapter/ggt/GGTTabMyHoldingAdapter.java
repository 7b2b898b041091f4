/*
 * Shows GGTPosition holdings as four-column rows, with a column header drawn only on the first
 * row. sourceType decides what a tap on a row does. In positionFragment mode the tap toggles
 * selectedPosition and rebinds every row, so at most one row shows its option area. In buyFragment
 * and sellFragment modes the tap sends the holding straight to itemListener. The option area's
 * four buttons call itemListener, three through createClickListener and the detail button through
 * onItemsSelected. highlighted sets the header background and divider, and it is read whenever row
 * 0 binds.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格listview
 */

public class GGTTabMyHoldingAdapter extends BaseTradeAdapter<GGTPosition> {
    /**
     * Picks which tap behaviour the adapter uses. It is set through setSourceType and defaults to
     * positionFragment.
     */
    public static enum SourceType {
        positionFragment, buyFragment, sellFragment
    }

    private SourceType sourceType = SourceType.positionFragment;
    /**
     * Stored as each inflated row's tag, so the header, content, option area and its four buttons
     * are looked up only once.
     */
    class HoldingViewHolder {
        LinearLayout topArea;
        TextView stockType;    //股票类别显示 深/沪
        ListHeadView head;
        SimpleTabLayout content;

        LinearLayout optionArea;   //操作区域

        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
        LinearLayout optionDetailLayout;

        View dividerLine;
    }

    public GGTTabMyHoldingAdapter(Context context, List<GGTPosition> items) {
        super(context, items);
    }

    /**
     * The expanded row's index in positionFragment mode. It starts at 0, so the first row opens
     * expanded, and -1 means no row is open.
     */
    private int selectedPosition = 0;

    /**
     * Expands the first row again. It does not call notifyDataSetChanged, so the change appears on
     * the next rebind.
     */
    public void resetSelection() {
        selectedPosition = 0;
    }

    /**
     * Read when a row is tapped and when each row decides whether to show its option area.
     */
    public void setSourceType(SourceType type) {
        sourceType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldingViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings, null);
            viewHolder = new HoldingViewHolder();
            viewHolder.topArea = (LinearLayout) convertView.findViewById(R.id.top_area);
            viewHolder.stockType = (TextView) convertView.findViewById(R.id.stock_type);
            viewHolder.head = (ListHeadView) convertView.findViewById(R.id.head);
            viewHolder.content = (SimpleTabLayout) convertView.findViewById(R.id.content);
            viewHolder.optionArea = (LinearLayout) convertView.findViewById(R.id.option);
            viewHolder.optionHqLayout = (LinearLayout) convertView.findViewById(R.id.option_hq_layout);
            viewHolder.optionSellLayout = (LinearLayout) convertView.findViewById(R.id.option_sell_layout);
            viewHolder.optionBuyLayout = (LinearLayout) convertView.findViewById(R.id.option_buy_layout);
            viewHolder.optionDetailLayout = (LinearLayout) convertView.findViewById(R.id.option_detail_layout);
            viewHolder.dividerLine = convertView.findViewById(R.id.title_divider_line);
            // The header labels and color never change, so they are set once per inflated row.
            // Whether the header is visible is decided on each bind below.
            viewHolder.head.showStringList(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
            viewHolder.head.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HoldingViewHolder) convertView.getTag();
        }
        final GGTPosition holding = items.get(position);
        // ykje only chooses the color. It stays 0 when ljyk is empty or fails to parse, which
        // gives the neutral color.
        double ykje = 0.00;
        String ljyk = DecimalMath.roundScale(holding.getLjyk(), 2);
        try {
            if (!TextUtils.isEmpty(ljyk)) {
                ykje = Double.parseDouble(ljyk);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An empty profit shows "-", and the percentage below is then "-" too instead of
        // formatting getYkbl.
        if (TextUtils.isEmpty(ljyk)) {
            ljyk = "-";
        }
        int color = SkinManager.getSkin().getColor(R.color.em_skin_color_13);
        // Example: ljyk "-12.50" parses to -12.5 and gives em_skin_color_19_1, "3.20" gives
        // em_skin_color_20, and "0.00" keeps em_skin_color_13.
        if (ykje > 0) {
            color = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
        } else if (ykje < 0) {
            color = SkinManager.getSkin().getColor(R.color.em_skin_color_19_1);
        }
        String zysj = DecimalMath.roundScale(holding.getZxsz(), 2);
        // The columns pair formatted name with market value at 2 places, held with available
        // quantity, current with cost price at 3 places, and profit with percentage.
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{TradeFormatUtil.formatStockName(holding.mMarket, holding.mZqmc), holding.getZqsl(), DecimalMath.roundScale(holding.getZxjg(), 3), ljyk},
                new String[]{zysj, holding.getKysl(), DecimalMath.roundScale(holding.getCbjg(), 3), "-".equals(ljyk) ? "-" : DecimalMath.formatPercent3(holding.getYkbl())}
        );
        styleTabs(data);
        // The profit column's title and content share the color chosen from the profit's sign.
        data.get(3).titleTextColor = data.get(3).contentTextColor = color;
        viewHolder.content.showData(data);
        viewHolder.stockType.setVisibility(View.GONE);
        // Only row 0 shows the header, so the list header is part of the first row's view.
        if (position == 0) {
            viewHolder.head.setVisibility(View.VISIBLE);
            //设置背景色
            updateHeaderStyle(viewHolder.head, viewHolder.dividerLine);
        } else {
            viewHolder.head.setVisibility(View.GONE);
        }

        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == SourceType.positionFragment) {
                    // Tapping the expanded row collapses it by setting -1, while tapping another
                    // row expands that one instead. notifyDataSetChanged rebinds every row, so the
                    // previously open row closes.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (itemListener != null) {
                        itemListener.onQuoteAction(holding.mZqdm, holding.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (itemListener != null) {
                        itemListener.onTransferRequest(holding.mZqdm, holding.mZqmc,
                                holding.mMarket, holding.mGddm);
                    }
                }

            }
        });

        // Rows expand only in positionFragment mode. A collapsed row also hides the divider, which
        // overrides what updateHeaderStyle set on row 0.
        if (selectedPosition == position && sourceType == SourceType.positionFragment) {
            viewHolder.optionArea.setVisibility(View.VISIBLE);
        } else {
            viewHolder.optionArea.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.GONE);
        }

        // Type codes for createClickListener: the buy layout passes 0, the sell layout 1 and the
        // hq layout 2. The values for this row's holding are captured on each bind.
        viewHolder.optionBuyLayout.setOnClickListener(createClickListener(
                holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 0));
        viewHolder.optionSellLayout.setOnClickListener(createClickListener(
                holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 1));
        viewHolder.optionHqLayout.setOnClickListener(createClickListener(
                holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 2));
        viewHolder.optionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The cast needs items to be an ArrayList when the button is tapped. The
                    // listener receives the whole list together with the tapped index.
                    itemListener.onItemsSelected((ArrayList<GGTPosition>) items, position);
                }
            }
        });

        //按下statelist背景控制
        TradeUtils.bindPressFilter(viewHolder.optionBuyLayout, (ImageView) convertView.findViewById(R.id.iv_buy));
        // The four icons are looked up from convertView on every bind rather than kept in the
        // holder.
        TradeUtils.bindPressFilter(viewHolder.optionSellLayout, (ImageView) convertView.findViewById(R.id.iv_sell));
        TradeUtils.bindPressFilter(viewHolder.optionDetailLayout, (ImageView) convertView.findViewById(R.id.iv_detail));
        TradeUtils.bindPressFilter(viewHolder.optionHqLayout, (ImageView) convertView.findViewById(R.id.iv_hq));
        return convertView;
    }

    /**
     * Read only when row 0 binds. setHighlighted does not refresh the list itself.
     */
    private boolean highlighted = false;

    /**
     * 设置是否高亮值
     *
     * @param highlighted true 表示高亮值
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * 根据highlighted的值来设置header的颜色,以及隐藏或显示dividerLine
     */
    private void updateHeaderStyle(ListHeadView head, View dividerLine) {
        // When highlighted, row 0's divider is shown over one skin background. Otherwise the
        // divider is hidden over another skin background.
        if (highlighted) {
            dividerLine.setVisibility(View.VISIBLE);
            head.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_5));
        } else {
            dividerLine.setVisibility(View.GONE);
            head.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * 操作按钮的回调
     */
    private View.OnClickListener createClickListener(final String code, final String name, final String market, final String zhmc, final int type) {
        // Type 0 calls onQuoteAction, 1 calls onTransferRequest with market and zhmc, and any
        // other value calls onOrderAction. So the buy layout ends up in onQuoteAction and the hq
        // layout in onOrderAction. itemListener is checked for null when the button is tapped, not
        // when the row is bound.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    if (type == 0) {
                        itemListener.onQuoteAction(code, name);
                    } else if (type == 1) {
                        itemListener.onTransferRequest(code, name, market, zhmc);
                    } else {
                        itemListener.onOrderAction(code, name);
                    }
                }
            }
        };
    }
}
