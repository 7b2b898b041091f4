/*
 * Binds a hot-stock recommendation card that shows three stocks at a time, with a flipper of posts
 * and a button that cycles through groups of three. fillStockCard trims the incoming list to a
 * multiple of three, splits it into groups keyed 0, 1, 2 and so on, and wires up to three flippers
 * from the first stock of groups 0 to 2. It then calls fillStockRows for group 0. fillStockRows
 * fills the three rows for one group, rebinds the row clicks and keeps only the flipper matching
 * activeIndex visible, so it must run after fillStockCard has assigned the flipper fields. The
 * change button advances activeIndex and calls fillStockRows again with the same holder and the
 * stockBean field.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.ui.CommentFlipperView;
import com.elveza.android.cfh.ui.MarqueeView;
import com.elveza.android.cfh.ui.MarqueeViewAdapter;
import com.elveza.android.cfh.ui.StockCardViewFactory;
import com.elveza.android.cfh.ui.StockNameSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.square.bean.HotStockBean;
import com.elveza.stock.util.StockMarketUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 热门个股推荐
 */
public class HotStockCard extends ItemViewAdapter {
    /**
     * 数据 bean
     */
    private HotStockBean stockBean;

    /**
     * 以3只股票为一组的数据
     */
    private Map<Integer, List<HotStockBean.HotStockDataList>> groupedStocks = new HashMap<>();

    /**
     * Flipper fed by the first stock of group 0 through a MarqueeViewAdapter; the two
     * CommentFlipperView fields below serve groups 1 and 2. All three are looked up from the
     * holder in fillStockCard and are dereferenced again by fillStockRows.
     */
    private MarqueeView<LinearLayout, HotStockBean.HotStockDataList.ItemInfo> firstFlipper;
    private CommentFlipperView secondFlipper;
    private CommentFlipperView thirdFlipper;

    /**
     * Pattern "0" prints no decimals, so an upRatio of 0.634 becomes 63.4 and is shown as "63".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0");

    /**
     * Key into groupedStocks of the group currently shown in the rows; reset to 0 for each new
     * bean and advanced by the change button.
     */
    private int activeIndex;

    @Override
    public void bindData(ItemViewHolder holder, Object bean, int position) {
        // Casts without checking, so the bound item must be a HotStockBean.
        HotStockBean hotStock = (HotStockBean) bean;
        fillStockCard(holder, hotStock, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_hot_stock_recommend;
    }

    public void fillStockCard(ItemViewHolder holder, final HotStockBean stockBean, final int position) {
        // Skips all work when the very same bean object is bound again, compared by reference
        // rather than by content. The field is set before the empty check, so a bean with no
        // stocks is still remembered and is not processed on a later bind.
        if (this.stockBean == stockBean) return;

        this.stockBean = stockBean;

        List<HotStockBean.HotStockDataList> stockList = stockBean.dataList;
        if (CollectionUtils.isEmpty(stockList)) return;

        final int size = stockList.size();

        List<HotStockBean.HotStockDataList> showList = new ArrayList<>();
        showList.clear();

        // Drops the leftover stocks so every group is full: for 8 stocks, 8 % 3 is 2, so only the
        // first 6 are kept; with 1 or 2 stocks nothing is kept.
        switch (size % 3) {
            case 1:
                showList.addAll(stockList.subList(0, size - 1));
                break;

            case 2:
                showList.addAll(stockList.subList(0, size - 2));
                break;

            default:
                showList.addAll(stockList);
                break;
        }

        groupedStocks.clear();
        // subList(i, i + 3) cannot run past the end because showList's size is a multiple of
        // three, and each entry is a view backed by showList. With 12 stocks this makes groups 0
        // to 3, though the change button only ever selects keys 0 to 2.
        for (int i = 0; i < showList.size(); i += 3) {
            groupedStocks.put(i / 3, showList.subList(i, i + 3));
        }
        // Returns when fewer than three stocks were given, leaving the views as they were.
        if (groupedStocks.isEmpty()) return;

        // The unchecked cast relies on the layout holding a MarqueeView with LinearLayout items at
        // this id.
        firstFlipper = (MarqueeView<LinearLayout, HotStockBean.HotStockDataList.ItemInfo>) holder.getView(R.id.flipper_view_first);
        secondFlipper = (CommentFlipperView) holder.getView(R.id.flipper_view_second);
        thirdFlipper = (CommentFlipperView) holder.getView(R.id.flipper_view_third);

        // All three flippers get the same rounded background with a 12.0F radius.
        firstFlipper.setBackgroundDrawable(DrawableUtils.createRoundRect(12.0F, Color.parseColor("#6694730D")));
        secondFlipper.setBackgroundDrawable(DrawableUtils.createRoundRect(12.0F, Color.parseColor("#6694730D")));
        thirdFlipper.setBackgroundDrawable(DrawableUtils.createRoundRect(12.0F, Color.parseColor("#6694730D")));

        // A new bean always starts on group 0.
        activeIndex = 0;

        List<HotStockBean.HotStockDataList> list = groupedStocks.get(0);
        // Only the first stock of each group feeds its flipper; group 0 exists here because the
        // map is not empty.
        final HotStockBean.HotStockDataList item = list.get(0);

        // The flipper shows only when that stock has posts and showDetails is exactly the string
        // "1".
        if (item != null && !CollectionUtils.isEmpty(item.postItems) && TextUtils.equals(stockBean.showDetails, "1")) {
            firstFlipper.setVisibility(View.VISIBLE);
            MarqueeViewAdapter<LinearLayout, HotStockBean.HotStockDataList.ItemInfo> adapter = new StockCardViewFactory(AppContextHolder.getContext());
            adapter.setData(item.postItems);
            firstFlipper.setInAndOutAnim(R.anim.flipper_anim_bottom_in, R.anim.flipper_anim_top_out);
            firstFlipper.setMarqueeFactory(adapter);
            // A single post is shown without starting the flip animation.
            if (item.postItems != null && item.postItems.size() > 1) {
                firstFlipper.startFlipping();
            }

            // A tap on any post opens the stock screen for the flipper's stock, item, not for the
            // tapped post, and reports the card position in infoCode, for example
            // "position=4,infoType=5200".
            firstFlipper.setOnItemClickListener(new MarqueeView.OnItemClickListener<LinearLayout, HotStockBean.HotStockDataList.ItemInfo>() {
                @Override
                public void onItemClick(LinearLayout textView, HotStockBean.HotStockDataList.ItemInfo stockData, int i) {
                    ViewClickUtil.disableClickTemporarily(textView, 500);
                    Tracking.newEvent("homepage.hot.card.stock", textView).report();
                    Tracking.newEvent("homepage.list.hot", textView).put("infoCode", "position=" + position + ",infoType=5200").report();
                    StartActivityUtils.openStock2GubaActivity(textView.getContext(), StockMarketUtil.buildCodeWithMarket(item.market, item.code), item.name);
                }
            });
        } else {
            firstFlipper.setVisibility(View.GONE);
        }

        // Runs only when group 1 exists; otherwise the second flipper is not touched here, and
        // fillStockRows hides it anyway while activeIndex is 0.
        if (groupedStocks.size() > 1) {
            final HotStockBean.HotStockDataList item2 = groupedStocks.get(1).get(0);

            if (item2 != null && !CollectionUtils.isEmpty(item2.postItems) && TextUtils.equals(stockBean.showDetails, "1")) {
                secondFlipper.setVisibility(View.VISIBLE);
                secondFlipper.startWithList(item2.postItems);

                secondFlipper.setOnItemClickListener(new CommentFlipperView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i, View view) {
                        ViewClickUtil.disableClickTemporarily(view, 500);
                        Tracking.newEvent("homepage.hot.card.stock", view).report();
                        // Unlike the first flipper, the infoCode position here is the tapped post
                        // index i.
                        Tracking.newEvent("homepage.list.hot", view).put("infoCode", "position=" + i + ",infoType=5200").report();
                        StartActivityUtils.openStock2GubaActivity(view.getContext(), StockMarketUtil.buildCodeWithMarket(item2.market, item2.code), item2.name);
                    }
                });
            } else {
                secondFlipper.setVisibility(View.GONE);
            }
        }

        // Same setup as the second flipper, for the first stock of group 2.
        if (groupedStocks.size() > 2) {
            final HotStockBean.HotStockDataList item3 = groupedStocks.get(2).get(0);

            if (item3 != null && !CollectionUtils.isEmpty(item3.postItems) && TextUtils.equals(stockBean.showDetails, "1")) {
                thirdFlipper.setVisibility(View.VISIBLE);
                thirdFlipper.startWithList(item3.postItems);

                thirdFlipper.setOnItemClickListener(new CommentFlipperView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i, View view) {
                        ViewClickUtil.disableClickTemporarily(view, 500);
                        Tracking.newEvent("homepage.hot.card.stock", view).report();
                        Tracking.newEvent("homepage.list.hot", view).put("infoCode", "position=" + i + ",infoType=5200").report();
                        StartActivityUtils.openStock2GubaActivity(view.getContext(), StockMarketUtil.buildCodeWithMarket(item3.market, item3.code), item3.name);
                    }
                });
            } else {
                thirdFlipper.setVisibility(View.GONE);
            }
        }

        // Fills the rows with group 0. Because activeIndex is 0, fillStockRows then hides the
        // second and third flippers configured above, so each appears only after the change button
        // selects its group.
        fillStockRows(holder, list, position, TextUtils.equals(stockBean.showChg, "1"), TextUtils.equals(stockBean.showDiscusNum, "1"));

        TextView change = (TextView) holder.getView(R.id.change);
        // The button shows only when showExchange is "1", but its listener is set either way.
        change.setVisibility(TextUtils.equals(stockBean.showExchange, "1") ? View.VISIBLE : View.GONE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.card.stock.refresh", v).report();
                ViewClickUtil.disableClickTemporarily(v, 500);
                // With a single group the tap is only tracked and nothing else changes.
                if (groupedStocks.size() > 1) {
                    // Cycles the group key over the existing groups, at most 0, 1, 2, 0.
                    activeIndex = (activeIndex + 1) % Math.min(groupedStocks.size(), 3);
                    List<HotStockBean.HotStockDataList> list = groupedStocks.get(activeIndex);
                    // Reads the stockBean field, not the parameter; both refer to the same object
                    // until another bean is bound.
                    fillStockRows(holder, list, position, TextUtils.equals(stockBean.showChg, "1"), TextUtils.equals(stockBean.showDiscusNum, "1"));
                }
            }
        });
    }

    /**
     * Needs the flipper fields already assigned by fillStockCard, since the visibility block at
     * the end dereferences all three.
     */
    private void fillStockRows(ItemViewHolder holder, List<HotStockBean.HotStockDataList> stockDataList, final int position, boolean showChg, boolean showDiscusNum) {
        // Anything other than exactly three stocks leaves the rows untouched; groups built by
        // fillStockCard always hold three.
        if (stockDataList == null || stockDataList.size() != 3) return;

        TextView firstStockName = (TextView) holder.getView(R.id.first_stock_name);
        TextView secondStockName = (TextView) holder.getView(R.id.second_stock_name);
        TextView thirdStockName = (TextView) holder.getView(R.id.third_stock_name);

        TextView firstCommentCount = (TextView) holder.getView(R.id.first_comment);
        TextView secondCommentCount = (TextView) holder.getView(R.id.second_comment);
        TextView thirdCommentCount = (TextView) holder.getView(R.id.third_comment);

        final HotStockBean.HotStockDataList item1 = stockDataList.get(0);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(item1.name);
        // Each row gets its own StockNameSpan colour over the whole name.
        ssb1.setSpan(new StockNameSpan(Color.parseColor("#AF8928"), 1.0F), 0, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstStockName.setText(ssb1);

        StringBuilder hs1 = new StringBuilder();

        // With both flags set, the text is the rounded bullish percentage, its fixed label and two
        // spaces, then the formatted post count and its label. With neither flag set, the row text
        // is empty.
        if (showChg) {
            hs1.append(percentFormat.format(item1.upRatio * 100.0)).append("%股友看涨  ");
        }

        if (showDiscusNum) {
            hs1.append(com.elveza.android.lib.content.format.NumberFormatter.formatCount(item1.postCount)).append("讨论");
        }

        firstCommentCount.setText(hs1.toString());

        final HotStockBean.HotStockDataList item2 = stockDataList.get(1);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(item2.name);
        ssb2.setSpan(new StockNameSpan(Color.parseColor("#4F75A0"), 1.0F), 0, ssb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondStockName.setText(ssb2);

        StringBuilder hs2 = new StringBuilder();

        if (showChg) {
            hs2.append(percentFormat.format(item2.upRatio * 100.0)).append("%股友看涨  ");
        }

        if (showDiscusNum) {
            hs2.append(com.elveza.android.lib.content.format.NumberFormatter.formatCount(item2.postCount)).append("讨论");
        }

        secondCommentCount.setText(hs2.toString());

        final HotStockBean.HotStockDataList item3 = stockDataList.get(2);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(item3.name);
        ssb3.setSpan(new StockNameSpan(Color.parseColor("#B17441"), 1.0F), 0, ssb3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        thirdStockName.setText(ssb3);

        StringBuilder hs3 = new StringBuilder();

        if (showChg) {
            hs3.append(percentFormat.format(item3.upRatio * 100.0)).append("%股友看涨  ");
        }

        if (showDiscusNum) {
            hs3.append(com.elveza.android.lib.content.format.NumberFormatter.formatCount(item3.postCount)).append("讨论");
        }

        thirdCommentCount.setText(hs3.toString());

        // Listeners are replaced on every call, so each row opens the stock it currently shows,
        // using the market-qualified code from StockMarketUtil.buildCodeWithMarket.
        holder.getView(R.id.rl_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.newEvent("homepage.hot.card.stock", v).report();
                Tracking.newEvent("homepage.list.hot", v).put("infoCode", "position=" + position + ",infoType=5200").report();
                StartActivityUtils.openStock2GubaActivity(v.getContext(), StockMarketUtil.buildCodeWithMarket(item1.market, item1.code), item1.name);
            }
        });

        holder.getView(R.id.rl_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.newEvent("homepage.hot.card.stock", v).report();
                Tracking.newEvent("homepage.list.hot", v).put("infoCode", "position=" + position + ",infoType=5200").report();
                StartActivityUtils.openStock2GubaActivity(v.getContext(), StockMarketUtil.buildCodeWithMarket(item2.market, item2.code), item2.name);
            }
        });

        holder.getView(R.id.rl_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.newEvent("homepage.hot.card.stock", v).report();
                Tracking.newEvent("homepage.list.hot", v).put("infoCode", "position=" + position + ",infoType=5200").report();
                StartActivityUtils.openStock2GubaActivity(v.getContext(), StockMarketUtil.buildCodeWithMarket(item3.market, item3.code), item3.name);
            }
        });

        // Overrides the visibility set in fillStockCard. The flipper matching the shown group is
        // visible when its stock has posts and showDetails is "1", and the other two are hidden
        // and stopped.
        boolean showPosts = !CollectionUtils.isEmpty(item1.postItems) && TextUtils.equals(stockBean.showDetails, "1");
        if (activeIndex == 0) {
            firstFlipper.setVisibility(showPosts ? View.VISIBLE : View.GONE);
            secondFlipper.setVisibility(View.GONE);
            thirdFlipper.setVisibility(View.GONE);

            // A list with one post is stopped rather than flipped.
            if (showPosts && item1.postItems.size() > 1) {
                firstFlipper.startFlipping();
            } else {
                firstFlipper.stopFlipping();
            }

            secondFlipper.stopFlipping();
            thirdFlipper.stopFlipping();
        } else if (activeIndex == 1) {
            firstFlipper.setVisibility(View.GONE);
            secondFlipper.setVisibility(showPosts ? View.VISIBLE : View.GONE);
            thirdFlipper.setVisibility(View.GONE);

            firstFlipper.stopFlipping();
            if (showPosts) {
                secondFlipper.startFlipping();
                secondFlipper.setNotices(item1.postItems);
            } else {
                secondFlipper.stopFlipping();
            }
            thirdFlipper.stopFlipping();
        } else if (activeIndex == 2) {
            firstFlipper.setVisibility(View.GONE);
            secondFlipper.setVisibility(View.GONE);
            thirdFlipper.setVisibility(showPosts ? View.VISIBLE : View.GONE);

            firstFlipper.stopFlipping();
            secondFlipper.stopFlipping();
            if (showPosts) {
                thirdFlipper.startFlipping();
                thirdFlipper.setNotices(item1.postItems);
            } else {
                thirdFlipper.stopFlipping();
            }
        }
    }
}
