/*
 * Drives a multi-type RecyclerView list in which CPfAdjustItem rows use AdjustItemHolder and any
 * other object uses AboutHeaderHolder, whose info icon opens an explanatory dialog. Each item row
 * shows its date only when it differs from the row above, shows buy and sell summary blocks chosen
 * by their counts, and shows an operate area whose open state lives in expandedPositions, keyed by
 * adapter position. Tapping the stock info area toggles that position and calls the listener's
 * onExpandChanged; the adapter does not refresh itself, so the change appears only when the owner
 * rebinds. Call setUid before binding, because every bind compares it with the current user to
 * choose the button labels.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataFormatter;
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

/**
 * 调仓详情列表适配器
 * <p>
 * 用于展示组合调仓的历史明细，支持展开/折叠操作按钮。
 * 包含头部提示信息和调仓记录列表两种视图类型。
 * </p>
 */
public class AdjustDetailAdapter extends MultiRecyclerViewAdapter {

    /** 调仓操作监听器，用于处理按钮点击事件 */
    private OnAdjustActionListener listener;

    /** 组合用户ID，用于判断跟买/跟卖按钮文字 */
    private String uid;

    /** 展开状态管理，记录哪些条目的操作按钮处于展开状态 */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    /**
     * 设置组合用户ID
     *
     * @param uid 组合用户ID
     */
    public void setUid(String uid) {
        // Read on every bind and compared with AccountManager.currentUser.getUID(); a null uid
        // never matches, so rows then show the follow-trade labels.
        this.uid = uid;
    }


    /** 清空展开状态 */
    public void clearExpanded() {
        // The set holds positions, not items, so call this whenever the data list is replaced;
        // otherwise rows that land at formerly expanded positions open up.
        expandedPositions.clear();
    }

    @Override
    public int getViewType(Object data, int position) {
        // instanceof is already false for null, so null data and every non-CPfAdjustItem object
        // get type 0, the header.
        if (data != null && data instanceof CPfAdjustItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Type 1 maps to the item holder; every other value, including 0, maps to the header
        // holder.
        if (viewType == 1) {
            return new AdjustItemHolder();
        } else {
            return new AboutHeaderHolder();
        }
    }

    /**
     * 设置调仓操作监听器
     *
     * @param listener 监听器对象
     */
    public void setListener(OnAdjustActionListener listener) {
        // May stay null; each use inside the item holder checks it first.
        this.listener = listener;
    }

    /**
     * 头部提示信息ViewHolder
     * <p>
     * 展示调仓数据说明入口，点击可查看详情
     * </p>
     */
    private class AboutHeaderHolder extends ItemViewAdapter {

        @Override
        protected int onGetLayoutId() {
            return R.layout.pf_layout_adjust_detail_top_holder;
        }

        @Override
        public void bindData(ItemViewHolder holder, Object data, int position) {
            // 调仓数据说明按钮
            ImageView ivAbout = (ImageView) holder.findView(R.id.iv_about);
            // A new click listener is attached on each bind, and it loads the hint text through
            // the icon's own context when clicked.
            ivAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹出调仓数据说明对话框
                    Context context = ivAbout.getContext();
                    PfDialogBuilder.showTitledWithConfirm(context,
                            "调仓数据说明",
                            context.getResources().getString(R.string.cpf_adjust_detail_hint),
                            "知道了",
                            null);
                }
            });
        }
    }

    /**
     * 调仓明细项ViewHolder
     * <p>
     * 展示单条调仓记录，包含股票信息、交易信息以及操作按钮。
     * 支持展开/折叠操作按钮和查看当日详情。
     * </p>
     */
    private class AdjustItemHolder extends ItemViewAdapter {

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(ItemViewHolder holder, Object data, int position) {
            // Only type 1 reaches this holder, and getViewType gives type 1 only to CPfAdjustItem,
            // so this cast holds.
            bindItem(holder, (CPfAdjustItem) data, position);
        }

        @Override
        protected int onGetLayoutId() {
            return R.layout.cpf_item_adjust_detail_list;
        }

        /**
         * 绑定调仓明细项数据
         *
         * @param holder   视图缓存容器
         * @param item     调仓明细数据项
         * @param position 列表位置索引
         */
        @SuppressLint("SetTextI18n")
        public void bindItem(ItemViewHolder holder, CPfAdjustItem item, int position) {

            // 日期区域
            TextView tvTradeDate = (TextView) holder.findView(R.id.tv_trade_date);
            View vDateDivider = holder.findView(R.id.v_date_divider);

            // 股票信息区域
            View llStockInfo = holder.findView(R.id.ll_stock_info);
            TextView tvStockName = (TextView) holder.findView(R.id.tv_stock_name);
            TextView tvStockCode = (TextView) holder.findView(R.id.tv_stock_code);

            // 交易信息区域
            LinearLayout llTradeInfoBuy = (LinearLayout) holder.findView(R.id.ll_trade_info_buy);
            TextView tvBuyCount = (TextView) holder.findView(R.id.tv_buy_count);
            TextView tvBuyRate = (TextView) holder.findView(R.id.tv_buy_rate);
            TextView tvBuyPrice = (TextView) holder.findView(R.id.tv_buy_price);

            View vTradeInfoDivider = holder.findView(R.id.v_trade_info_divider);

            LinearLayout llTradeInfoSell = (LinearLayout) holder.findView(R.id.ll_trade_info_sell);
            TextView tvSellCount = (TextView) holder.findView(R.id.tv_sell_count);
            TextView tvSellRate = (TextView) holder.findView(R.id.tv_sell_rate);
            TextView tvSellPrice = (TextView) holder.findView(R.id.tv_sell_price);

            // 查看当日详情按钮
            TextView tvViewDetail = (TextView) holder.findView(R.id.tv_view_detail);

            // 操作按钮区域
            LinearLayout llOperate = (LinearLayout) holder.findView(R.id.ll_operate);
            TextView tvBuy = (TextView) holder.findView(R.id.tv_buy);
            TextView tvSell = (TextView) holder.findView(R.id.tv_sell);
            TextView tvMarkets = (TextView) holder.findView(R.id.tv_markets);

            // 日期显示逻辑：同一天的记录只显示一次日期
            if (!isSameDateAsPrevious(position)) {
                tvTradeDate.setVisibility(View.VISIBLE);
                vDateDivider.setVisibility(View.VISIBLE);
                String tzrq = item.getTzrq();
                // An 8-character tzrq in yyyyMMdd form is shown as yyyy-MM-dd; any other length
                // shows the dash.
                if (tzrq.length() == 8) {
                    tvTradeDate.setText(tzrq.substring(0, 4) + "-" +
                            tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8));
                } else {
                    tvTradeDate.setText(DataFormatter.SYMBOL_DASH);
                }
            } else {
                tvTradeDate.setVisibility(View.GONE);
                vDateDivider.setVisibility(View.GONE);
            }

            // 判断当前用户是否为组合所有者，设置按钮文字
            boolean isRealAccount = AccountManager.currentUser.getUID().equals(uid);
            // The owner sees live-trade labels (实盘买入/实盘卖出); anyone else sees follow-buy and
            // follow-sell labels (跟买/跟卖).
            tvBuy.setText(isRealAccount ? "实盘买入" : "跟买");
            tvSell.setText(isRealAccount ? "实盘卖出" : "跟卖");

            tvStockName.setText(item.getStkName());
            tvStockCode.setText(StockMarketUtil.getStockCodeDisplay(item.getStkMktCode(), item.getStkName()));


            // The two counts decide which trade blocks appear and whether the divider between them
            // appears.
            int count_mr = PortfolioNumbers.parseIntSafe(item.getLshj_mr());
            int count_mc = PortfolioNumbers.parseIntSafe(item.getLshj_mc());

            // The divider appears only when both sides have trades: counts 2 and 0 show just the
            // buy block, while 2 and 1 show both blocks with the divider.
            if (count_mr != 0 && count_mc != 0) {
                vTradeInfoDivider.setVisibility(View.VISIBLE);
            } else {
                vTradeInfoDivider.setVisibility(View.GONE);
            }

            if (count_mr != 0) {
                llTradeInfoBuy.setVisibility(View.VISIBLE);
                // A buy count of 3 is shown as "3笔", and the price gets "元" appended.
                tvBuyCount.setText(count_mr + "笔");
                tvBuyRate.setText(item.getCwhj_mr());
                tvBuyPrice.setText(item.getCjjg_mr() + "元");
            } else {
                llTradeInfoBuy.setVisibility(View.GONE);
            }

            if (count_mc != 0) {
                llTradeInfoSell.setVisibility(View.VISIBLE);
                tvSellCount.setText(count_mc + "笔");
                // Mirrors the buy block for the sell side, using the mc fields.
                tvSellRate.setText(item.getCwhj_mc());//仓位
                tvSellPrice.setText(item.getCjjg_mc() + "元");
            } else {
                llTradeInfoSell.setVisibility(View.GONE);
            }

            // 展开/折叠操作按钮
            boolean isExpanded = expandedPositions.contains(position);
            // Visibility is recomputed from the set on every bind, so a recycled view takes the
            // state of its new position.
            llOperate.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            // 买入按钮点击
            Context context = holder.itemView.getContext();
            // Listeners are rebound on every bind and capture the current item, so taps on a
            // recycled view act on the row it now shows.
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy and sell handlers differ only in the boolean passed here, true for
                    // buy and false for sell.
                    PfNavigator.openTradeWithLoginCheck(context, true, item.getStkMktCode(), item.getStkName());
                }
            });

            // 卖出按钮点击
            tvSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openTradeWithLoginCheck(context, false, item.getStkMktCode(), item.getStkName());
                }
            });

            // tvMarkets 按钮点击，跳转个股页面
            tvMarkets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the stock page with the same code and name that the trade buttons
                    // pass.
                    PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
                }
            });

            // 查看当日详情按钮点击
            tvViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is ignored.
                    if (listener == null) {
                        return;
                    }
                    // Passes the full code and the raw tzrq so the listener can load that stock's
                    // details for that day.
                    listener.onViewDetail(item.getFullcode(), item.getTzrq());
                }
            });

            // 点击股票信息区域展开/折叠操作按钮
            llStockInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. Set has no remove(int), so the int
                    // is boxed and removed as a value, not as an index.
                    if (expandedPositions.contains(position)) {
                        expandedPositions.remove(position);
                    } else {
                        expandedPositions.add(position);
                    }
                    // Only the set changes here; the operate area opens or closes once the
                    // listener rebinds the list.
                    if (listener != null) {
                        listener.onExpandChanged();
                    }
                }
            });
        }

        /**
         * 检查当前条目的日期是否与前一条目相同
         * <p>
         * 用于判断是否需要显示日期，同一天的记录只显示一次日期
         * </p>
         *
         * @param position 当前条目位置
         * @return true表示与前一条目同一天，false表示不同天或无前一条目
         */
        private boolean isSameDateAsPrevious(int position) {
            // A position of 0 or less has no predecessor, so the date is shown.
            if (position <= 0) {
                return false;
            }
            // Reads the outer adapter's list directly; a header before this row fails the
            // instanceof test, so the first item after a header always shows its date.
            Object prevData = AdjustDetailAdapter.this.dataList.get(position - 1);
            if (prevData instanceof CPfAdjustItem) {
                CPfAdjustItem prevItem = (CPfAdjustItem) prevData;
                // This cast holds because only AdjustItemHolder calls this method, and it is bound
                // only to CPfAdjustItem rows.
                CPfAdjustItem currItem = (CPfAdjustItem) AdjustDetailAdapter.this.dataList.get(position);
                // An empty tzrq never counts as a match, so such rows always show their own dash
                // date.
                if (!TextUtils.isEmpty(currItem.getTzrq()) &&
                        currItem.getTzrq().equals(prevItem.getTzrq())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 调仓操作监听器接口
     * <p>
     * 用于处理调仓列表中的用户交互事件
     * </p>
     */
    public interface OnAdjustActionListener {
        /**
         * 操作按钮展开/折叠状态变化回调
         */
        void onExpandChanged();

        /**
         * 查看详情按钮点击回调
         *
         * @param fullcode 股票完整代码
         * @param date     调仓日期
         */
        void onViewDetail(String fullcode, String date);
    }

}
