/*
 * Shows holdings as rows of a four-column SimpleTabLayout: name/market value, quantity/available,
 * price/cost, and profit/ratio. Each row can also carry a header and an expandable action strip.
 * getView parses the rounded profit figures to choose a sign color, shows accumulated or daily
 * profit depending on showAccumulatedProfit, and decides whether the row carries a header. With
 * showCurrencyGroup set there is one header per currency group; otherwise only the first row has
 * one. Row taps depend on sourceType: the positions screen toggles selectedPosition and redraws,
 * while the buy and sell screens call itemListener directly. The strip's buy and sell buttons
 * first try openOptionPage; the quote and detail buttons go straight to itemListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class TabMyHoldingsAdapter extends BaseTradeAdapter<Position> {
    /**
     * 是否可以进行累计盈亏/当日盈亏切换
     */
    public static boolean showProfitToggle = false;
    private boolean showCurrencyGroup = false;
    private SourceType sourceType = SourceType.positionFragment;
    /**
     * -1 means no row is expanded. Only clearSelection and row taps change it.
     */
    private int selectedPosition = -1;//当前选中的position
    /**
     * Flipped by the header toggle; decides which profit figure and ratio fill column 3 and which
     * value drives its color.
     */
    private boolean showAccumulatedProfit = true;//是否展示累计盈亏
    /**
     * Only chooses the header background and divider visibility in styleHeader.
     */
    private boolean highlighted = false;

    public TabMyHoldingsAdapter(Context context, List<Position> items) {
        super(context, items);
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setShowCurrencyGroup(boolean showCurrencyGroup) {
        this.showCurrencyGroup = showCurrencyGroup;
    }

    public void setSourceType(SourceType srcType) {
        this.sourceType = srcType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings, null);

            holder = new ViewHolder2();
            holder.topArea = (LinearLayout) view.findViewById(R.id.top_area);
            holder.stockTypeView = (TextView) view.findViewById(R.id.stock_type);
            holder.headView = (ListHeadView) view.findViewById(R.id.head);
            holder.contentTabLayout = (SimpleTabLayout) view.findViewById(R.id.content);
            holder.optionArea = (LinearLayout) view.findViewById(R.id.option);
            holder.optionHqLayout = (LinearLayout) view.findViewById(R.id.option_hq_layout);
            holder.optionSellLayout = (LinearLayout) view.findViewById(R.id.option_sell_layout);
            holder.optionBuyLayout = (LinearLayout) view.findViewById(R.id.option_buy_layout);
            holder.optionDetailLayout = (LinearLayout) view.findViewById(R.id.option_detail_layout);
            holder.dividerLine = view.findViewById(R.id.title_divider_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        final Position item = items.get(position);

        // The rounded string is parsed only when matchesPattern accepts it; otherwise ljykNum
        // stays 0 and gets the neutral color. For example, "-12.50" parses to -12.5 and gets
        // em_skin_color_19_1.
        String ljyk = DecimalMath.roundScale(item.getLjyk(), 2); // 累计盈亏
        double ljykNum = 0;
        if (TradeUtils.matchesPattern(ljyk)) {
            try {
                ljykNum = Double.parseDouble(ljyk);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String dryk = DecimalMath.roundScale(item.getDryk(), 2);// 当日盈亏
        double drykNum = 0;
        if (TradeUtils.matchesPattern(dryk)) {
            try {
                drykNum = Double.parseDouble(dryk);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Values that come back empty after rounding are shown as "-".
        if (TextUtils.isEmpty(ljyk)) {
            ljyk = "-";
        }
        if (TextUtils.isEmpty(dryk)) {
            dryk = "-";
        }
        // Column 0 uses formatCode, which adds an "HK" prefix for codes that TradeRule.isHgtOrSgt
        // accepts.
        String[] tabLeft = {formatCode(item.mZqdm, item.mZqmc),// 证券名称
                item.getZqsl(),// 持仓
                DecimalMath.roundScale(item.getZxjg(), 3),// 现价
                showAccumulatedProfit ? ljyk : dryk, // 累计或当日盈亏
        };
        // When the shown profit is "-", its ratio is "-" too; otherwise getYkbl or getDrykbl goes
        // through formatPercent3.
        String[] tabRight = new String[]{
                DecimalMath.roundScale(item.getZxsz(), 2),// 市值
                item.getKysl(),// 可用
                DecimalMath.roundScale(item.getCbjg(), 3),// 成本价
                showAccumulatedProfit ? (ljyk.equals("-") ? "-" : DecimalMath.formatPercent3(item.getYkbl()))
                        : (dryk.equals("-") ? "-" : DecimalMath.formatPercent3(item.getDrykbl()))// 累计或当日盈亏比例
        };

        final List<SimpleTabLayout.TabItem> contentItems = SimpleTabLayout.TabDataFactory.createTabItems(tabLeft, tabRight);
        styleTabs(contentItems);

        // 累计盈亏或当日盈亏按正负着色
        int ykFlag = showAccumulatedProfit ? 1 : 2;
        // ykFlag is 1 for accumulated profit and 2 for daily profit. A positive value gets color
        // 20, a negative one 19_1, and zero or an unparsed value keeps 13; the profit and its
        // ratio share the color.
        int ykColor = SkinManager.getInstance().getColor(R.color.em_skin_color_13);
        if (ykFlag == 1) {
            if (ljykNum > 0) {
                ykColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
            } else if (ljykNum < 0) {
                ykColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
            }
        } else {
            if (drykNum > 0) {
                ykColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
            } else if (drykNum < 0) {
                ykColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
            }
        }
        contentItems.get(3).titleTextColor = ykColor;
        contentItems.get(3).contentTextColor = ykColor;

        // Gravity is set after styleTabs, so these assignments win. Every cell is bold.
        for (int i = 0; i < contentItems.size(); i++) {
            SimpleTabLayout.TabItem tab = contentItems.get(i);
            if (i == 0) {
                tab.gravity = Gravity.LEFT;
            } else {
                tab.gravity = Gravity.RIGHT;
            }
            contentItems.get(i).contentBold = true;
            contentItems.get(i).titleBold = true;
        }

        // 第一列内容文字颜色
        int blackTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_16);
        contentItems.get(0).contentTextColor = blackTextColor;

        holder.contentTabLayout.showData(contentItems);

        // With grouping, a row gets the currency title and header only when it is first or its
        // money type differs from the row before. Types A, A, B put headers on rows 0 and 2, so
        // the list must be ordered by currency to get one header per group.
        if (showCurrencyGroup) {
            if (position != 0 && items.get(position - 1).getMoneyType().equals(item.getMoneyType())) {
                holder.stockTypeView.setVisibility(View.GONE);
                setupHeadView(holder.headView, false);
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                styleHeader(holder.stockTypeView, holder.headView, holder.dividerLine);
                holder.stockTypeView.setVisibility(View.VISIBLE);
                holder.stockTypeView.setText(TradeRule.currencyToMarket(item.getMoneyType()));
                setupHeadView(holder.headView, true);
            }
        } else {
            // Without grouping, only row 0 gets the header and the currency title stays hidden.
            if (position == 0) {
                styleHeader(holder.stockTypeView, holder.headView, holder.dividerLine);
                setupHeadView(holder.headView, true);
            } else {
                setupHeadView(holder.headView, false);
                holder.dividerLine.setVisibility(View.GONE);
            }
            holder.stockTypeView.setVisibility(View.GONE);
        }

        // On the positions screen, tapping the expanded row collapses it (3 becomes -1), and
        // tapping another row moves the selection there. notifyDataSetChanged rebinds every row so
        // that only the selected one shows its strip.
        holder.contentTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == SourceType.positionFragment) {
                    selectedPosition = selectedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (null != itemListener) {
                        itemListener.onQuoteAction(item.mZqdm, item.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (null != itemListener) {
                        itemListener.onTransferRequest(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm);
                    }
                }
            }
        });

        // The else branch matters because recycled views may still show a strip from an earlier
        // row.
        if (selectedPosition == position && sourceType == SourceType.positionFragment) {
            holder.optionArea.setVisibility(View.VISIBLE);
        } else {
            holder.optionArea.setVisibility(View.GONE);
        }
        // Action codes match createActionListener: 0 buy, 1 sell, 2 quote.
        holder.optionBuyLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc,
                item.mMarket, item.mGddm, 0));
        holder.optionSellLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc,
                item.mMarket, item.mGddm, 1));
        holder.optionHqLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc,
                item.mMarket, item.mGddm, 2));

        // The cast requires the list held as items to be an ArrayList; otherwise the click throws
        // ClassCastException.
        holder.optionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.onItemsSelected((ArrayList<Position>) items, position);
                }
            }
        });

        //点击高亮
        TradeUtils.bindPressFilter(holder.optionBuyLayout, (ImageView) view.findViewById(R.id.iv_buy));
        // The icon views are looked up again on every bind and attached to their layouts for press
        // highlighting.
        TradeUtils.bindPressFilter(holder.optionSellLayout, (ImageView) view.findViewById(R.id.iv_sell));
        TradeUtils.bindPressFilter(holder.optionDetailLayout, (ImageView) view.findViewById(R.id.iv_detail));
        TradeUtils.bindPressFilter(holder.optionHqLayout, (ImageView) view.findViewById(R.id.iv_hq));

        return view;
    }

    /**
     * Header items are rebuilt on each call. The toggle arrow and click handler appear only when
     * showProfitToggle is set and sourceType is positionFragment; a click flips
     * showAccumulatedProfit and rebinds every row and header. A null headView is ignored.
     */
    private void setupHeadView(ListHeadView headView, boolean show) {
        if (headView != null) {
            if (show) {
                headView.setVisibility(View.VISIBLE);

                final List<ListHeadView.HeadItem> headerItems;
                if (showProfitToggle && sourceType == SourceType.positionFragment) {
                    headerItems = ListHeadView.ItemFactory.fromStrings(new String[]{"股票/市值",
                            "持仓/可用",
                            "现价/成本",
                            showAccumulatedProfit ? "累计盈亏" : "当日盈亏"});
                    headerItems.get(3).drawableRight = SkinManager.getInstance().getId(R.drawable.ic_dryk_switch);
                    headerItems.get(3).clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAccumulatedProfit = !showAccumulatedProfit;
                            notifyDataSetChanged();
                        }
                    };
                } else {
                    headerItems = ListHeadView.ItemFactory.fromStrings(new String[]{"股票/市值",
                            "持仓/可用",
                            "现价/成本",
                            "盈亏"});
                }

                headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
                headView.show(headerItems);
            } else {
                headView.setVisibility(View.GONE);
            }
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * The header and the currency title share the background: color 5 with a visible divider when
     * highlighted, otherwise color 6 with the divider hidden.
     */
    private void styleHeader(TextView stockTypeTitle, ListHeadView head, View dividerLine) {
        if (highlighted) {
            dividerLine.setVisibility(View.VISIBLE);
            //更改表头背景色
            head.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
            stockTypeTitle.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        } else {
            dividerLine.setVisibility(View.GONE);
            //更改表头背景色
            head.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
            stockTypeTitle.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * 证券显示名称，沪港通/深港通证券加 HK 前缀
     *
     * @param code 证券代码
     * @param name 证券名称
     */
    private String formatCode(String code, String name) {
        // A null code skips the check and returns the bare name.
        if (code != null && TradeRule.isHgtOrSgt(code)) {
            return "HK" + name;
        } else {
            return name;
        }
    }


    /**
     * 创建按键响应事件监听器
     *
     * @param code   证券代码
     * @param name   证券名称
     * @param market 交易市场
     * @param gddm   股东代码
     * @param action 0-买入，1-卖出，2-行情
     */
    private View.OnClickListener createActionListener(final String code,
                                                      final String name,
                                                      final String market,
                                                      final String gddm,
                                                      final int action) {
        // Nothing happens while itemListener is null, including the option page. For buy or sell,
        // the listener is called and the tracking event sent only when openOptionPage returns
        // false; quote goes straight to onOrderAction.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemListener) {
                    if (action == 0) {
                        if (!openOptionPage(market, code, 0)) {
                            itemListener.onQuoteAction(code, name);
                            Tracking.newEvent("zjcc.jy.buy", view).send();
                        }
                    } else if (action == 1) {
                        if (!openOptionPage(market, code, 1)) {
                            itemListener.onTransferRequest(code, name, market, gddm);
                            Tracking.newEvent("zjcc.jy.sell", view).send();
                        }
                    } else {
                        itemListener.onOrderAction(code, name);
                        Tracking.newEvent("zjcc.jy.hangqing", view).send();
                    }
                }
            }
        };
        return listener;
    }


    /**
     * 期权打开页面
     *
     * @param market  市场
     * @param type    0-买入，1-卖出
     * @param stockId 产品代码
     * @return 是否已打开
     */
    private boolean openOptionPage(String market, String stockId, int type) {
        // Tries the page only when TradeUtils.isNotEmptyAndNotDash(market) is false. Type 1
        // appends "&pageIndex=1" and type 0 appends nothing; an unhandled URL returns false, so
        // the caller falls back to itemListener.
        if (!TradeUtils.isNotEmptyAndNotDash(market)) {
            String url = String.format("dfcft://emrn?id=xsb&page=Option%s&code=%s",
                    (type == 1 ? "&pageIndex=1" : ""),
                    stockId);
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
                return true;
            }
        }
        return false;
    }

    /**
     * Decides what a row tap does: expand the strip, open a quote action, or request a transfer.
     */
    public enum SourceType {
        positionFragment,
        buyFragment,
        sellFragment
    }

    class ViewHolder2 {
        LinearLayout topArea;
        TextView stockTypeView;
        ListHeadView headView;
        SimpleTabLayout contentTabLayout;
        LinearLayout optionArea;
        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
        LinearLayout optionDetailLayout;
        View dividerLine;
    }
}
