/*
 * Drives a two-type list: a header row with an info icon, and one row per CPfAdjustItem showing a
 * trade-date heading, a buy half and a sell half. getViewType gives adjust items type 1 and
 * everything else type 0, and onCreateItemViewAdapter maps those to the item and header binders.
 * Item rows hide the date heading when the previous item has the same date string, and hide any
 * half whose parsed count is zero. Two sets shared by all rows hold per-position expansion state
 * for each half's action panel. Action buttons open the trade flow or the stock page, and detail
 * icons pass the item's full code and date to an optional DetailClickListener.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

public class AdjustListAdapter extends MultiRecyclerViewAdapter {

    /**
     * Compared with the logged-in UID on every item bind to pick the button labels, and passed to
     * each trade call. A null value makes every row use the follow labels.
     */
    private String uid;
    public void setUid(String uid) {
        this.uid = uid;
    }

    //记录items的更多内容显示状态
    private final Set<Integer> expandedBuyPositions = new ArraySet<>();
    /**
     * Holds positions whose sell action panel is expanded. Like the buy set, it is read on each
     * bind and changed only by a tap on the half's header.
     */
    private final Set<Integer> expandedSellPositions = new ArraySet<>();

    /**
     * Clears both sets so the next bind of each row hides both panels. Because state is keyed by
     * position, this is how expansion stops being applied to different items that later fill those
     * positions.
     */
    public void clearExpandedPositions() {
        expandedBuyPositions.clear();
        expandedSellPositions.clear();
    }

    //Item点击交互
    public interface DetailClickListener {
        void onDetailClick(String fullStockCode, String tradeDate);
    }

    /**
     * Optional. The detail icons check it for null at click time, so it may be set or replaced
     * after rows are bound.
     */
    private DetailClickListener listener;

    public void setListener(DetailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType(Object data, int position) {
        // Null and any non-adjust object fall to type 0; instanceof alone already rejects null.
        if (data != null && data instanceof CPfAdjustItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        if (viewType == 1) {
            // Any view type other than 1 gets the header binder, so an unexpected type renders as
            // a header rather than failing.
            return new AdjustItemAdapter();
        }
        return new TopHeaderAdapter();
    }

    private class TopHeaderAdapter extends ItemViewAdapter {

        @Override
        protected int onGetLayoutId() {
            return R.layout.rpf_layout_adjust_detail_top_holder;
        }

        @Override
        public void bindData(ItemViewHolder holder, Object o, int position) {
            ImageView aboutIcon = (ImageView) holder.findViewCached(R.id.iv_about);
            aboutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is read from the icon at click time, so the dialog opens on the
                    // window that hosts the row.
                    Context context = aboutIcon.getContext();
                    PfDialogBuilder.showTitledWithConfirm(context,
                            "调仓数据说明",
                            context.getResources().getString(R.string.cpf_adjust_detail_hint),
                            "知道了", null);
                }
            });
        }
    }

    private class AdjustItemAdapter extends ItemViewAdapter {

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(ItemViewHolder holder, Object o, int position) {
            // Only reached for type-1 rows, which getViewType guarantees are CPfAdjustItem, so the
            // cast holds.
            bindItem(holder, (CPfAdjustItem) o, position);
        }

        @Override
        protected int onGetLayoutId() {
            return R.layout.rpf_item_adjust_detail_list;
        }

        @SuppressLint("SetTextI18n")
        public void bindItem(ItemViewHolder holder, CPfAdjustItem item, final int position) {
            View vSetDivider = holder.findViewCached(R.id.v_data_set_divider);
            TextView tvTradeDate = (TextView) holder.findViewCached(R.id.tv_trade_date);
            View vDateDivider = holder.findViewCached(R.id.v_date_divider);

            TextView tvBuyStockName = (TextView) holder.findViewCached(R.id.tv_buy_stock_name);
            TextView tvBuyStockCode = (TextView) holder.findViewCached(R.id.tv_buy_stock_code);
            TextView tvSellStockName = (TextView) holder.findViewCached(R.id.tv_sell_stock_name);
            TextView tvSellStockCode = (TextView) holder.findViewCached(R.id.tv_sell_stock_code);

            LinearLayout llBuyClick = (LinearLayout) holder.findViewCached(R.id.ll_buy_click);
            View vDivider = holder.findViewCached(R.id.bs_divider);
            LinearLayout llSellClick = (LinearLayout) holder.findViewCached(R.id.ll_sell_click);
            TextView tvBuyCount = (TextView) holder.findViewCached(R.id.tv_buy_count);
            TextView tvBuyRate = (TextView) holder.findViewCached(R.id.tv_buy_rate);
            TextView tvBuyPrice = (TextView) holder.findViewCached(R.id.tv_buy_price);

            TextView tvSellCount = (TextView) holder.findViewCached(R.id.tv_sell_count);
            TextView tvSellRate = (TextView) holder.findViewCached(R.id.tv_sell_rate);
            TextView tvSellPrice = (TextView) holder.findViewCached(R.id.tv_sell_price);

            ImageView rlBuyDetail = (ImageView) holder.findViewCached(R.id.iv_buy_detail);
            ImageView rlSellDetail = (ImageView) holder.findViewCached(R.id.iv_sell_detail);

            RelativeLayout rlBuyOperate = (RelativeLayout) holder.findViewCached(R.id.rl_buy_operate);
            TextView tvBuyDetailBuy = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_buy);
            TextView tvBuyDetailSell = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_sell);
            TextView tvBuyDetailHq = (TextView) holder.findViewCached(R.id.tv_buy_detail_bottom_hq);

            RelativeLayout rlSellOperate = (RelativeLayout) holder.findViewCached(R.id.rl_sell_operate);
            TextView tvSellDetailBuy = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_buy);
            TextView tvSellDetailSell = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_sell);
            TextView tvSellDetailHq = (TextView) holder.findViewCached(R.id.tv_sell_detail_bottom_hq);

            // Consecutive items with the same date string form one group under a single heading
            // and divider. For example, dates A, A, B show headings on the first and third rows
            // only.
            if (isSameDateAsPrevious(position)) {
                vSetDivider.setVisibility(View.GONE);
                tvTradeDate.setVisibility(View.GONE);
                vDateDivider.setVisibility(View.GONE);
            } else {
                vSetDivider.setVisibility(View.VISIBLE);
                tvTradeDate.setVisibility(View.VISIBLE);
                vDateDivider.setVisibility(View.VISIBLE);
                String tzrq = item.getTzrq();
                // An eight-character value is shown as 4-2-2 with dashes, e.g. "12345678" becomes
                // "1234-56-78"; other lengths show the dash placeholder.
                if (tzrq.length() == 8) {
                    tzrq = tzrq.substring(0, 4) + "-" + tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8);
                } else {
                    tzrq = DataFormatter.SYMBOL_DASH;
                }
                tvTradeDate.setText(tzrq);
            }

            String buy;
            String sell;
            // The account viewing its own uid gets the plain buy and sell labels; any other uid
            // gets the follow labels on both halves.
            if (AccountManager.accountInfo.getUID().equals(uid)) {
                buy = "实盘买入";
                sell = "实盘卖出";
            } else {
                buy = "实盘跟买";
                sell = "实盘跟卖";
            }
            tvBuyDetailBuy.setText(buy);
            tvBuyDetailSell.setText(sell);
            tvSellDetailBuy.setText(buy);
            tvSellDetailSell.setText(sell);

            tvBuyStockName.setText(item.getStkName());
            String code = StockMarketUtil.getStockCodeDisplay(item.getStkMktCode(), item.getStkName());
            tvBuyStockCode.setText(code);
            tvSellStockName.setText(item.getStkName());
            tvSellStockCode.setText(code);
            final int lshjMr_ = PortfolioNumbers.parseIntSafe(item.getLshj_mr());
            final int lshjMc_ = PortfolioNumbers.parseIntSafe(item.getLshj_mc());

            // 笔数都不为0才显示vDivider
            if (lshjMr_ == 0 || lshjMc_ == 0) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
            //买入
            if (lshjMr_ != 0) {
                // A zero count hides the buy header entirely. Otherwise a count of 3 shows as
                // "3笔", the price gets the 元 suffix, and the rate is shown as given.
                llBuyClick.setVisibility(View.VISIBLE);
                tvBuyCount.setText(lshjMr_ + "笔");
                tvBuyRate.setText(item.getCwhj_mr());
                tvBuyPrice.setText(item.getCjjg_mr() + "元");
            } else {
                llBuyClick.setVisibility(View.GONE);
            }

            //卖出
            if (lshjMc_ != 0) {
                llSellClick.setVisibility(View.VISIBLE);
                tvSellCount.setText(lshjMc_ + "笔");
                tvSellRate.setText(item.getCwhj_mc());
                tvSellPrice.setText(item.getCjjg_mc() + "元");
            } else {
                llSellClick.setVisibility(View.GONE);
            }

            // 展开
            if (expandedBuyPositions.contains(position)) {
                // Both panels are set on every bind, even when their half is hidden, so a recycled
                // view never keeps the previous row's panel state.
                rlBuyOperate.setVisibility(View.VISIBLE);
            } else {
                rlBuyOperate.setVisibility(View.GONE);
            }
            if (expandedSellPositions.contains(position)) {
                rlSellOperate.setVisibility(View.VISIBLE);
            } else {
                rlSellOperate.setVisibility(View.GONE);
            }

            //按钮交互
            final Context context = holder.itemView.getContext();
            // Listeners are replaced on each bind and capture this bind's item, position and panel
            // views. The boolean is true from the buy buttons and false from the sell buttons on
            // both halves.
            tvBuyDetailBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openTradeWithLoginDialog(context, true, item.getStkMktCode(), item.getStkName(), uid);
                }
            });

            tvBuyDetailSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openTradeWithLoginDialog(context, false, item.getStkMktCode(), item.getStkName(), uid);
                }
            });

            tvBuyDetailHq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock page call takes only the market code and name; uid is not passed.
                    PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
                }
            });
            tvSellDetailBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openTradeWithLoginDialog(context, true, item.getStkMktCode(), item.getStkName(), uid);
                }
            });
            tvSellDetailSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openTradeWithLoginDialog(context, false, item.getStkMktCode(), item.getStkName(), uid);
                }
            });
            tvSellDetailHq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
                }
            });

            // 展开详情
            rlBuyDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both detail icons send the same tracking event. When a listener is set, they
                    // report the item's full code and its raw, unformatted date string.
                    Tracking.newEvent("spzh.qbtc.tcxq", v).send();
                    // With no listener, the tap is still tracked but does nothing else.
                    if (listener == null) {
                        return;
                    }
                    listener.onDetailClick(item.getFullcode(), item.getTzrq());
                }
            });

            rlSellDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("spzh.qbtc.tcxq", v).send();
                    if (listener == null) {
                        return;
                    }
                    listener.onDetailClick(item.getFullcode(), item.getTzrq());
                }
            });

            // 展开操作itemview
            llBuyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. Set.remove boxes it and removes
                    // it by value, not by index.
                    if (expandedBuyPositions.contains(position)) {
                        expandedBuyPositions.remove(position);
                    } else {
                        expandedBuyPositions.add(position);
                    }
                    // Only this row's panel is updated, through the view captured at bind time; no
                    // other row is rebound.
                    rlBuyOperate.setVisibility(expandedBuyPositions.contains(position) ? View.VISIBLE : View.GONE);
                }
            });

            llSellClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedSellPositions.contains(position)) {
                        expandedSellPositions.remove(position);
                    } else {
                        expandedSellPositions.add(position);
                    }
                    rlSellOperate.setVisibility(expandedSellPositions.contains(position) ? View.VISIBLE : View.GONE);
                }
            });
        }

        /*
         * 是否与前一个item日期相同
         */
        private boolean isSameDateAsPrevious(int position) {
            // Index 0 of dataList has no predecessor, so it never merges into a previous group.
            if (position <= 0) {
                return false;
            }
            Object beforeItem = dataList.get(position - 1);
            // When the previous entry is not an adjust item, such as the header, this row starts a
            // new group. The current entry is cast without a check because bindItem only runs for
            // adjust items.
            if (beforeItem instanceof CPfAdjustItem) {
                final CPfAdjustItem before = (CPfAdjustItem) beforeItem;
                final CPfAdjustItem current = (CPfAdjustItem) dataList.get(position);
                // An empty date never matches, so each such row keeps its own heading showing the
                // dash placeholder.
                return !TextUtils.isEmpty(current.getTzrq()) && current.getTzrq().equals(before.getTzrq());
            }
            return false;
        }
    }
}
