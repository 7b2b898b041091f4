/*
 * Shows stocks in a RecyclerView. Each row has a name, a code, a market/type suffix tag whose
 * colour depends on the suffix and the code, a marker for funds, and an optional add-to-watchlist
 * control. Tapping a row records the stock as recently searched and opens the stock detail
 * activity, and the tap is tracked with the module key and the 1-based position.
 * enableChangeListener(true) creates a SelfStockAdder, and its Handler reports back. An "added"
 * message sends a tracking event with the code and position saved at the last add click. Any other
 * message carrying a stock refreshes every row with the same market code through a partial payload
 * bind.
 */
package com.elveza.android.search.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.manager.RecentSearchStockManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private String moduleKey;
    /**
     * Owned by the adapter and never null. setStocks copies the caller's elements into it instead
     * of keeping the caller's list.
     */
    private List<Stock> stocks = new ArrayList<>();

    private LayoutInflater inflater;
    private SelfStockAdder operator;
    /**
     * Set by the most recent add click and read when the handler receives the "added" message. One
     * pair is shared by all rows, so a second add click before that message replaces the values.
     */
    private String tradeCode = "";
    private int location = 0;

    public StockListAdapter(Activity activity, String moduleKey) {
        this.activity = activity;
        // A null module key becomes an empty string, which turns off row-click tracking in the
        // holder.
        this.moduleKey = null == moduleKey ? "" : moduleKey;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Passing false drops the adder. Rows bound afterwards hide the add control, but rows already
     * on screen keep their state until they are bound again.
     */
    public void enableChangeListener(boolean isEnabled) {
        if (isEnabled) {
            if (operator == null) {
                // 操作加自选后返回通知
                operator = new SelfStockAdder(activity, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Messages that arrive after the activity is finishing or gone are
                        // dropped.
                        if (null == activity || activity.isFinishing()) {
                            return;
                        }
                        if (msg.what == SelfStockAdder.MSG_STOCK_ADDED) {
                            Tracking.newEvent("ss.ryq-ssjg.tjzxg", (View) null)
                                    .put("LocModuleKey", moduleKey)
                                    .put("tradeCode", tradeCode)
                                    .put("Location", location)
                                    .send();

                        } else {
                            // 操作加自选返回
                            Bundle bundle = (Bundle) msg.obj;
                            if (bundle != null) {
                                Stock returnedStock = (Stock) bundle.getSerializable("STOCK_KEY");
                                // Rows are not refreshed for anonymous users, because isSelfStock
                                // always returns false for them.
                                if (AccountManager.isAnonymous() || returnedStock == null) {
                                    return;
                                }
                                // 找出位置
                                if (StringUtil.isBlank(returnedStock.getStockCodeWithMarket())) {
                                    return;
                                }
                                // Collects every position whose market code matches the returned
                                // stock. If the code sits at positions 2 and 5, both rows are
                                // refreshed.
                                Map<Integer, Stock> locationMap = new HashMap<>();
                                if (null != stocks) {
                                    int size = stocks.size();
                                    for (int i = 0; i < size; ++i) {
                                        Stock stockAtIndex = stocks.get(i);
                                        if (stockAtIndex.getStockCodeWithMarket().equals(returnedStock.getStockCodeWithMarket())) {
                                            locationMap.put(i, stockAtIndex);
                                        }
                                    }
                                }
                                // 更新页面
                                for (Map.Entry<Integer, Stock> each : locationMap.entrySet()) {
                                    if (null == each) {
                                        continue;
                                    }
                                    // Passing the stock as a payload sends the refresh through the
                                    // payload overload of onBindViewHolder. That rebinds only this
                                    // row, and the add icon or "added" text is checked again
                                    // against the watchlist.
                                    notifyItemChanged(each.getKey(), each.getValue());
                                }
                            }
                        }
                    }
                });
            }
        } else {
            operator = null;
        }
    }

    public void setStocks(List<Stock> stocks) {
        // The list is cleared and refilled under its own lock. notifyDataSetChanged is called
        // after the lock is released.
        synchronized (this.stocks) {
            this.stocks.clear();
            if (null != stocks) {
                this.stocks.addAll(stocks);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to count-1 instead of throwing.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return stocks.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StockViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> receivedPayloads) {
        // Only the first payload is used. A null first payload leaves the row as it was.
        if (receivedPayloads != null && !receivedPayloads.isEmpty()) {
            // 取处理过的对象
            Object payload = receivedPayloads.get(0);
            if (null == payload) {
                return;
            }
            StockViewHolder stockHolder = (StockViewHolder) holder;
            // The payload is the Stock posted by the handler, so bind replaces the holder's stock
            // with that object.
            stockHolder.bind(payload, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (null == item) {
            return;
        }
        StockViewHolder stockHolder = (StockViewHolder) holder;
        stockHolder.bind(item, position);
    }

    /**
     * The holder keeps the stock and position from its last bind, and both click listeners read
     * them.
     */
    class StockViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until the first successful bind. The click handlers skip their work while it is
         * null.
         */
        private Stock stock;
        private int position;

        public TextView typeView;
        public TextView nameView;
        public TextView codeView;
        public TextView marketTypeView;
        public FrameLayout addContainer;
        public ImageView addIcon;
        public TextView addedText;

        public StockViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.item_search_stock, parent, false));
            typeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_type);
            nameView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_name);
            codeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_code);
            marketTypeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_market_type);
            addContainer = (FrameLayout) ViewFinder.findViewCached(itemView, R.id.f_add);
            addIcon = (ImageView) ViewFinder.findViewCached(itemView, R.id.iv_add);
            addedText = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_added);

            addContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The control is disabled for 500 ms so a quick double tap does not add twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    if (null != stock && null != operator) {
                        operator.addStock(stock, true, !AccountManager.isAnonymous(), true);
                        tradeCode = stock.getStockCodeWithMarket();
                        // The location is stored 1-based, so the third row reports 3 when the
                        // "added" message is tracked.
                        location = position + 1;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == stock) {
                        return;
                    }

                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // The tap is tracked only when a module key was given, but the detail screen
                    // opens either way.
                    if (StringUtil.isNotBlank(moduleKey)) {
                        Tracking.newEvent("ss.ryq.rynr", v)
                                .put("LocModuleKey", moduleKey)
                                .put("tradeCode", stock.getStockCodeWithMarket())
                                .put("Location", position + 1)
                                .send();
                    }
                    openStockDetail(activity, stock);
                }
            });
        }

        public void bind(Object item, int position) {
            if (null == item) {
                return;
            }

            // Whether the add control shows depends on the adapter's adder at bind time, not at
            // holder creation.
            boolean needShowAddMark = null != operator;
            // An item that is not a Stock leaves the row's earlier content and stock unchanged.
            if (!(item instanceof Stock)) {
                return;
            }
            stock = (Stock) item;
            this.position = position;

            if (null == stock) {
                return;
            }

            String combinedTitle = stock.getSearchDisplayName();
            // The search display name is used when it is not blank, and the plain stock name
            // otherwise.
            String stockDisplayName = StringUtil.isBlank(combinedTitle) ? stock.getStockName() : combinedTitle;
            nameView.setText(stockDisplayName);
            codeView.setText(stock.getCode());
            String showSuffix = StockMarketUtil.getSuffixByMarketAndType(stock.getMarketValue(), stock.getStockType(), stock.getNameType());

            typeView.setText(showSuffix);
            applyBackground(showSuffix, stock, typeView);
            // marketTypeView is visible only when isJiJin() is true. Checking the visibility first
            // skips redundant setVisibility calls on recycled rows.
            if (stock.isJiJin()) {
                if (marketTypeView.getVisibility() != View.VISIBLE) {
                    marketTypeView.setVisibility(View.VISIBLE);
                }
            } else {
                if (marketTypeView.getVisibility() != View.GONE) {
                    marketTypeView.setVisibility(View.GONE);
                }
            }

            // 添加可显示
            if (needShowAddMark) {
                if (addContainer.getVisibility() != View.VISIBLE) {
                    addContainer.setVisibility(View.VISIBLE);
                }
                // A stock already on the watchlist shows the "added" text instead of the add icon.
                if (isSelfStock(stock.getStockCodeWithMarket())) {
                    addIcon.setVisibility(View.GONE);
                    addedText.setVisibility(View.VISIBLE);
                } else {
                    addIcon.setVisibility(View.VISIBLE);
                    addedText.setVisibility(View.GONE);
                }
            } else {
                if (addContainer.getVisibility() != View.GONE) {
                    addContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Always false for anonymous users, whatever the watchlist manager holds.
         */
        public boolean isSelfStock(String newCode) {
            // 非匿名状态
            return !AccountManager.isAnonymous() && SelfStockManager.getInstance().hasStock(newCode, true);
        }

        /**
         * The branches are tested in order and the first match decides the colour. A suffix of
         * "曾用" or "退市" therefore gets em_skin_color_16_1 whatever the code is, and a code that
         * matches none of the market checks gets em_skin_color_23.
         */
        public void applyBackground(String showSuffix, Stock stock, View typeView) {
            if (null == typeView) {
                return;
            }
            if ("曾用".equals(showSuffix) || "退市".equals(showSuffix)) {//曾用、退市
                typeView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

            } else if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket()) || StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket())) {
                typeView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_33));

            } else if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                typeView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_4));

            } else if (StockMarketUtil.isUsExchangeCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())) {
                typeView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_7));

            } else {
                //默认
                typeView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_23));

            }
        }

        private void openStockDetail(Activity activity, Stock stock) {
            if (null == stock || null == activity) {
                return;
            }
            // The stock is added to the recent-search list before the detail activity starts.
            RecentSearchStockManager.getInstance().addStock(stock);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The activity is targeted by class name, and the stock is passed as a Serializable
            // extra under "stock".
            intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
            bundle.putSerializable("stock", stock);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

}
