/*
 * Lists credit-account holdings as rows of tab items, each with an expandable panel of trade
 * actions, and forwards taps to callbacks from CreditTradeListBaseAdapter. A tap on a row's tabs
 * depends on sourceType: in the position screen it toggles selectedPosition and redraws so at most
 * one row shows its option panel, while other source types send the stock straight to listener.
 * The buy, sell, margin, repay and quote buttons share createActionListener, which opens a
 * three-choice popup for buy and sell and calls listener directly for the rest. The setters only
 * change fields that getView and the click handlers read, so their effect appears on the next bind
 * or click.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomListPopup;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MyHoldingsCreditAdapter extends CreditTradeListBaseAdapter<CreditProduct> {

    /**
     * Static, so it holds no reference to the adapter. All its views are found once when the row
     * is inflated; the four press-filter ImageViews are not cached here and are looked up on every
     * bind.
     */
    static class HoldingViewHolder {

        LinearLayout topArea;
        TextView stockType;
        ListHeadView listHeadView;
        View titleDivider;
        SimpleTabLayout contentTabs;

        View optionLayout;
        View buyLayout;
        View sellLayout;
        View marginLayout;
        View repayLayout;
        View hqLayout;
        View detailLayout;
    }

    /**
     * When true, getView never touches stockType, the header or the title divider, so they keep
     * the visibility from the layout or from a recycled row.
     */
    private boolean showStockType = false;
    private SourceType sourceType = SourceType.positionFragment;
    /**
     * Position of the row whose option panel is open, or -1 when none is. clearSelection only
     * resets this field, so the list changes on screen after the next notifyDataSetChanged.
     */
    private int selectedPosition = -1;
    /**
     * Read only by updateHeader, which getView calls just for row 0 while showStockType is false.
     */
    private boolean showListHead = false;
    /**
     * Attached to the first tab's title icon, which appears only when rqmckzy is a positive
     * decimal. Rows bound before this is set keep the old value until rebound.
     */
    private View.OnClickListener buttonClickListener;

    public MyHoldingsCreditAdapter(Context context, List<CreditProduct> list){
        super(context,list);
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setShowStockType(boolean show) {
        showStockType = show;
    }

    public void setSourceType(SourceType type) {
        sourceType = type;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldingViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings_credit, null);
            holder = new HoldingViewHolder();
            holder.topArea = (LinearLayout) convertView.findViewById(R.id.top_area);
            holder.stockType = (TextView) convertView.findViewById(R.id.stock_type);
            holder.listHeadView = (ListHeadView) convertView.findViewById(R.id.head);
            holder.contentTabs = (SimpleTabLayout) convertView.findViewById(R.id.content);

            holder.optionLayout = convertView.findViewById(R.id.option);
            holder.buyLayout = convertView.findViewById(R.id.option_buy_layout);
            holder.sellLayout = convertView.findViewById(R.id.option_sell_layout);

            holder.marginLayout = convertView.findViewById(R.id.option_rong_layout);
            holder.repayLayout = convertView.findViewById(R.id.option_repay_layout);

            holder.hqLayout = convertView.findViewById(R.id.option_hq_layout);
            holder.detailLayout = convertView.findViewById(R.id.option_detail_layout);
            holder.titleDivider = convertView.findViewById(R.id.title_divider_line);

            // Header labels are set once per inflated row; whether the header shows is decided on
            // each bind below.
            holder.listHeadView.showStringList(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
            convertView.setTag(holder);
        } else {
            holder = (HoldingViewHolder) convertView.getTag();
        }

        final CreditProduct product = items.get(position);
        // stockHolder depends only on market and is passed only to the rqsellFragment and
        // repaysellFragment callbacks.
        final String stockHolder = TradeRule.getCreditStockHolderWithMarket(product.market);
        // The rounded fdyk text is parsed only to pick a color. If it parses to 12.5 the value is
        // positive and em_skin_color_20 is used, -3 selects em_skin_color_19_1, and an empty or
        // unparsable text leaves fdykValue at 0 and em_skin_color_13.
        String fdyk = DecimalMath.roundScale(product.fdyk, 2);
        double fdykValue = 0;
        if (!TextUtils.isEmpty(fdyk)) {
            try {
                fdykValue = Double.parseDouble(fdyk);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // An empty result becomes "-", which also makes the percentage column show "-" instead of
        // formatting ykbl.
        if (TextUtils.isEmpty(fdyk)) {
            fdyk = "-";
        }

        int valueColor = SkinManager.getResources().getColor(R.color.em_skin_color_13);
        if (fdykValue > 0) {
            valueColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else if (fdykValue < 0) {
            valueColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        List<SimpleTabLayout.TabItem> modelItems = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{buildStockCode(product.zqdm, product.zqmc),
                        product.zqsl,
                        DecimalMath.roundScale(product.zxjg, 3),
                        fdyk},
                new String[]{DecimalMath.roundScale(product.sz, 2) ,
                        product.gfky,
                        DecimalMath.roundScale(product.cbjg, 3),
                        "-".equals(fdyk) ? "-" : DecimalMath.formatPercent3(product.ykbl)

                });
        styleTabs(modelItems);
        // Applied after styleTabs, so the profit/loss color replaces both the title and the
        // content color of the fourth item.
        modelItems.get(3).titleTextColor = valueColor;
        modelItems.get(3).contentTextColor = valueColor;

        // The disclosure icon and its click handler are added only when rqmckzy is a decimal
        // greater than 0. "0", empty or non-numeric values leave the first item plain, and since
        // modelItems is rebuilt on each bind, nothing carries over from a recycled row.
        if(TradeUtils.isDecimal(product.rqmckzy)
                && DecimalMath.compare(product.rqmckzy,"0")>0) {
            modelItems.get(0).titleDrawableRes = R.drawable.ic_trade_credit_my_hold_detail_disclosure;
            modelItems.get(0).titleClickListener = buttonClickListener;
        }
        holder.contentTabs.showData(modelItems);

        // Only in this mode is the header managed. Row 0 shows it and lets updateHeader set the
        // divider and background, and every other row hides both, so a recycled first row does not
        // bring its header along.
        if (!showStockType) {
            holder.stockType.setVisibility(View.GONE);
            if (position == 0) {
                holder.listHeadView.setVisibility(View.VISIBLE);
                updateHeader(holder.listHeadView, holder.titleDivider);
            } else {
                holder.listHeadView.setVisibility(View.GONE);
                holder.titleDivider.setVisibility(View.GONE);
            }
        }

        // Built per bind because it captures position and product, but it reads sourceType and
        // selectedPosition at click time. In the position screen with no selection, tapping row 2
        // sets selectedPosition to 2 and tapping it again resets it to -1. Tapping row 5 instead
        // moves it to 5, and notifyDataSetChanged redraws so row 2's panel closes.
        holder.contentTabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == SourceType.positionFragment) {
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                    return;
                }

                // Every other source type needs listener and maps to exactly one callback; a
                // sourceType matched by no branch does nothing.
                if (listener == null) return;
                if (sourceType == SourceType.buyFragment) {
                    listener.onQuoteAction(product.zqdm, product.zqmc);
                } else if (sourceType == SourceType.sellFragment) {
                    listener.onTransferRequest(product.zqdm, product.zqmc, product.market, product.gddm);
                } else if (sourceType == SourceType.rzbuyFragment) {
                    listener.onBuyAction(product.zqdm,product.zqmc);
                } else if (sourceType == SourceType.repaybuyFragment) {
                    listener.onSellAction(product.zqdm,product.zqmc);
                } else if (sourceType == SourceType.rqsellFragment) {
                    listener.onBuyActionWithCode(product.zqdm,product.zqmc,product.market,stockHolder);
                } else if (sourceType == SourceType.repaysellFragment) {
                    listener.onSellActionWithCode(product.zqdm,product.zqmc,product.market,stockHolder);
                }

            }
        });
        // The panel is shown only for the selected row in the position screen and is hidden
        // explicitly otherwise, since a recycled row may arrive with it open.
        if (selectedPosition == position && sourceType == SourceType.positionFragment) {
            holder.optionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.optionLayout.setVisibility(View.GONE);
        }

        // The last argument picks the branch in createActionListener: 0 buy popup, 1 sell popup, 2
        // margin buy, 3 repay, 4 quote.
        holder.buyLayout.setOnClickListener(createActionListener(product.zqdm, product.zqmc,
                product.market, product.gddm, 0));
        holder.sellLayout.setOnClickListener(createActionListener(product.zqdm, product.zqmc,
                product.market, product.gddm, 1));
        holder.marginLayout.setOnClickListener(createActionListener(product.zqdm, product.zqmc,
                product.market, product.gddm, 2));
        holder.repayLayout.setOnClickListener(createActionListener(product.zqdm, product.zqmc,
                product.market, product.gddm, 3));
        holder.hqLayout.setOnClickListener(createActionListener(product.zqdm, product.zqmc,
                product.market, product.gddm, 4));

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The cast requires items to be an ArrayList, otherwise this click throws
                    // ClassCastException. The callback receives the whole list plus this row's
                    // position.
                    itemListener.onItemsSelected((ArrayList<CreditProduct>) items, position);
                }
            }
        });

        // Only buy, sell, detail and quote get a press filter, and their ImageViews are looked up
        // from convertView on every bind.
        TradeUtils.bindPressFilter(holder.buyLayout, (ImageView) convertView.findViewById(R.id.iv_buy));
        TradeUtils.bindPressFilter(holder.sellLayout, (ImageView) convertView.findViewById(R.id.iv_sell));
        TradeUtils.bindPressFilter(holder.detailLayout, (ImageView) convertView.findViewById(R.id.iv_detail));
        TradeUtils.bindPressFilter(holder.hqLayout, (ImageView) convertView.findViewById(R.id.iv_hq));

        return convertView;
    }

    public void setShowListHead(boolean showListHead) {
        this.showListHead = showListHead;
    }

    /**
     * Divider visibility and header background switch together: em_skin_color_5 with the divider
     * shown when showListHead is true, em_skin_color_6 with it hidden otherwise.
     */
    private void updateHeader(ListHeadView listHeadView, View dividerLine) {
        if (showListHead) {
            dividerLine.setVisibility(View.VISIBLE);
            listHeadView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_5));
        } else {
            dividerLine.setVisibility(View.GONE);
            listHeadView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * Returns the name, not the code, and prepends "HK" when stockCode passes
     * TradeRule.isHgtOrSgt, so name ABC with such a code shows HKABC. A null code skips the check,
     * and a null name with a matching code becomes HKnull through string concatenation.
     */
    private String buildStockCode(String stockCode, String stockName) {
        String unwrappedStockName = stockName;
        if (stockCode != null && TradeRule.isHgtOrSgt(stockCode)) {
            unwrappedStockName = "HK" + unwrappedStockName;
        }
        return unwrappedStockName;
    }

    /**
     * Returns a fresh listener holding one row's stock data and an action code; at click time it
     * does nothing if listener or context is null. The buy and sell popups cast context to
     * Activity, so a non-Activity context throws ClassCastException on those taps.
     */
    private View.OnClickListener createActionListener(final String stockCode, final String stockName, final String market,
                                                      final String holderCode, final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || context == null) return;

                // Inside this branch the local items list shadows the adapter's field and holds
                // only the three popup labels.
                if (action == 0) {
                    // 买入方式选择
                    ArrayList<String> items = new ArrayList<>();
                    items.add(context.getString(R.string.trade_credit_buy));
                    items.add(context.getString(R.string.trade_credit_margin_buy));
                    items.add(context.getString(R.string.trade_credit_buy_repay));
                    final BottomListPopup popup = new BottomListPopup.Builder(items)
                            .setTitle(context.getString(R.string.app_cancel))
                            .setVisibleCount(3)
                            .setCancelable(true)
                            .build((Activity)context).build();
                    // A choice is matched by comparing the selected label with the same string
                    // resources. Each match dismisses the popup, calls listener and then sends its
                    // Tracking event. The cancel label, also used as the title, only sends an
                    // event and does not call dismiss here.
                    popup.setListener(new BottomListPopup.StringSelectListener() {
                        @Override
                        public void onItemSelected(String item) {
                            if (context.getString(R.string.trade_credit_buy).equals(item)) {
                                popup.dismiss();
                                listener.onQuoteAction(stockCode, stockName);
                                Tracking.event("rzrqcc.mrtc.ptmr", (View) null).send();
                            } else if (context.getString(R.string.trade_credit_margin_buy).equals(item)) {
                                popup.dismiss();
                                listener.onBuyAction(stockCode, stockName);
                                Tracking.event("rzrqcc.mrtc.rzmr", (View) null).send();
                            } else if (context.getString(R.string.trade_credit_buy_repay).equals(item)) {
                                popup.dismiss();
                                listener.onSellAction(stockCode, stockName);
                                Tracking.event("rzrqcc.mrtc.mqhq", (View) null).send();
                            } else if(context.getString(R.string.app_cancel).equals(item)){
                                Tracking.event("rzrqcc.mrtc.qx", (View) null).send();
                            }
                        }
                    });
                    popup.show();
                    // Sent when the popup opens, separately from the event for whichever choice is
                    // picked later.
                    Tracking.event("rzrqcc.jy.buy", (View) null).send();
                } else if (action == 1) {
                    // 卖出方式选择
                    ArrayList<String> items = new ArrayList<>();
                    items.add(context.getString(R.string.trade_credit_sell));
                    items.add(context.getString(R.string.trade_credit_margin_sell));
                    items.add(context.getString(R.string.trade_credit_sell_repay));
                    final BottomListPopup popup = new BottomListPopup.Builder(items)
                            .setTitle(context.getString(R.string.app_cancel))
                            .setVisibleCount(3)
                            .setCancelable(true)
                            .build((Activity)context).build();
                    // Same matching as the buy popup. The plain sell label goes to
                    // onTransferRequest and the other two to onBuyActionWithCode and
                    // onSellActionWithCode, each with market and holderCode.
                    popup.setListener(new BottomListPopup.StringSelectListener() {
                        @Override
                        public void onItemSelected(String item) {
                            if (context.getString(R.string.trade_credit_sell).equals(item)) {
                                popup.dismiss();
                                listener.onTransferRequest(stockCode, stockName, market, holderCode);
                                Tracking.event("rzrqcc.mctc.ptmc", (View) null).send();
                            } else if (context.getString(R.string.trade_credit_margin_sell).equals(item)) {
                                popup.dismiss();
                                listener.onBuyActionWithCode(stockCode, stockName, market, holderCode);
                                Tracking.event("rzrqcc.mctc.rqmc", (View) null).send();
                            } else if (context.getString(R.string.trade_credit_sell_repay).equals(item)) {
                                popup.dismiss();
                                listener.onSellActionWithCode(stockCode, stockName, market, holderCode);
                                Tracking.event("rzrqcc.mctc.mqhk", (View) null).send();
                            } else if(context.getString(R.string.app_cancel).equals(item)){
                                Tracking.event("rzrqcc.mctc.qx", (View) null).send();
                            }

                        }
                    });
                    popup.show();
                    Tracking.event("rzrqcc.jy.sell", (View) null).send();
                } else if (action == 2) {
                    // 融资买入
                    listener.onBuyAction(stockCode, stockName);
                } else if (action == 3) {
                    // 还款
                    listener.onRepayAction(stockCode, stockName);
                } else if (action == 4) {
                    // 行情
                    listener.onOrderAction(stockCode, stockName);
                    Tracking.event("rzrqcc.jy.hangqing", (View) null).send();
                }

            }
        };
    }
}
