/*
 * Shows a three-column grid of up to twelve suggested stocks and lets the user pick some, then
 * returns or imports the picks. initData attaches RecommendStockPresenter, which calls back clear
 * and update; getItems gives it noDisplayStocks, taken from the intent or else from the current
 * self stocks. update takes up to nine self stocks, then adds up to three more: hot stocks first,
 * then leftover self stocks, skipping codes already shown. On skip or done the selected stocks are
 * either imported into the current group (when the data flag is set) or put into the result
 * Intent. Every exit sets RESULT_OK, and onDestroy detaches the presenter.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.adapter.StockRecommendAdapter;
import com.elveza.android.account.adapter.StockRecommendViewHolder;
import com.elveza.android.account.bean.StockItem2;
import com.elveza.android.account.image.GridSpacingDecoration;
import com.elveza.android.account.presenter.RecommendStockPresenter;
import com.elveza.android.account.presenter.StockListView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.ImportSelfStocksManager;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

@SuppressWarnings("SameParameterValue")
public class RecommendSelfStockActivity extends BaseActivity implements View.OnClickListener, StockListView<Stock> {
    /**
     * Intent extra keys: the stock list for the presenter, the returned picks, and the import
     * flag.
     */
    private final static String PARAM_NO_DISPLAY_DATA = "RECOMMENDNoDisplayData";
    private final static String PARAM_RECOMMEND_RESULT_DATA = "RECOMMEND_RESULT_DATA";
    private final static String PARAM_DATA_FLAG = "RECOMMENDDealDataFlag";

    private ProgressBar progressBar; // 自选为空时的进度条
    private TextView recommendView; // 为空后重新获取按钮
    private TextView actionView; // 完成设置按钮
    private RecyclerView recyclerView;
    private StockRecommendAdapter adapter;
    private GridLayoutManager layoutManager;

    private RecommendStockPresenter presenter;

    private ArrayList<Stock> noDisplayStocks;
    /**
     * When true, picks are imported on exit and not returned in the result.
     */
    private boolean dealDataFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_self_stock_recommend);

        // 参数初始化
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                dealDataFlag = bundle.getBoolean(PARAM_DATA_FLAG, false);
                if (bundle.containsKey(PARAM_NO_DISPLAY_DATA)) {
                    // When the extra is absent the field stays null and initData fills it from the
                    // current self stocks.
                    noDisplayStocks = (ArrayList<Stock>) bundle.getSerializable(PARAM_NO_DISPLAY_DATA);
                }
            }
        }

        initViews();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The custom status bar color is used only when translucency is supported and the theme
        // suffix ends with "_blackmode".
        if (isTranslucentSupport() && SkinManager.getInstance().getThemeSuffix().endsWith("_blackmode")) {
            StatusBarUtil.setStatusBarColor(activity, SkinColors.getSkinColor(R.color.em_skin_color_6_3));
        } else {
            super.onSetStatusBar(activity);
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // 跳过
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
        // list
        recyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        int screenWidth = ScreenUtils.getScreenWidth();
        int itemWidth = ScreenUtils.dpToPx(327.0F);
        // The spare width is split into four gaps around three columns. For example, a 1080 px
        // screen with 327 dp at density 3 (981 px) gives 99 / 4 = 24 px. A zero or negative result
        // falls back to 24.
        int itemMargin = (screenWidth - itemWidth) / 4;
        if (itemMargin <= 0) {
            itemMargin = 24;
        }
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, itemMargin, false));
        adapter = new StockRecommendAdapter(this, new StockRecommendViewHolder.OnStockActionListener() {
            @Override
            public void onStockToggle(View view, StockItem2 item) {
                // After the scan, unselect is true exactly when at least one item is selected. The
                // loop stops early only at the toggled item after a selected item has already been
                // seen. The tracking event name follows the toggled item's current isSelected
                // state.
                boolean unselect = false;
                int size = adapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    StockItem2 stockItem = adapter.getItem(i);
                    if (item == stockItem) {
                        adapter.notifyItemChanged(i, item);

                        // 埋点
                        try {
                            Tracking.newEvent(stockItem.isSelected() ? "homepage.column.zxkp.tj" : "homepage.column.zxkp.qx", view)
                                    .put("Location", Integer.valueOf(i))
                                    .put("Stockname", stockItem.getStock().getStockName())
                                    .put("StockCode", stockItem.getStock().getStockCodeWithMarket())
                                    .send();
                        } catch (Exception e) {
                        }

                        if (unselect) {
                            break;
                        }
                    }

                    if (stockItem.isSelected()) {
                        unselect = true;
                    }
                }

                // actionView is selected exactly when no item is selected.
                actionView.setSelected(!unselect);
            }
        });
        recyclerView.setAdapter(adapter);
        // no stock
        progressBar = (ProgressBar) findViewById(R.id.pb_recommend);
        recommendView = (TextView) findViewById(R.id.tv_recommend);
        recommendView.setOnClickListener(this);

        presenter = new RecommendStockPresenter();
        initData(noDisplayStocks);
    }

    @Override
    public void clear() {
        recommendView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(List<Stock> selfStocks, List<Stock> hotStocks) {
        progressBar.setVisibility(View.GONE);
        // When both lists are empty, the retry text is shown in place of the grid.
        if (selfStocks.size() == 0 && hotStocks.size() == 0) {
            // 找不到则显示添加自选股
            recommendView.setVisibility(View.VISIBLE);
        } else {
            // 3*4=12
            List<StockItem2> stocks = new ArrayList<>(12);

            // 自选股(9)+热门股(3)
            int selfStocksSize = 0;
            if (selfStocks != null) {
                selfStocksSize = selfStocks.size();
                List<Stock> removeStocks = new ArrayList<>(9);
                // Takes the first nine self stocks in order and removes them from the caller's
                // list, so selfStocksSize becomes the leftover count. For example, 11 self stocks
                // give 9 shown and 2 left.
                for (int i = 0; i < selfStocksSize && i < 9; i++) {
                    Stock s = selfStocks.get(i);
                    StockItem2 item = new StockItem2(s);
                    stocks.add(item);
                    removeStocks.add(s);
                }
                selfStocksSize -= removeStocks.size();
                selfStocks.removeAll(removeStocks);
            }
            int hotStocksSize = 0;
            if (hotStocks != null) {
                int size = hotStocks.size();
                // Adds up to three hot stocks whose codes are not already in the grid.
                for (int i = 0; i < size && hotStocksSize < 3; i++) {
                    Stock s = hotStocks.get(i);
                    if (!containsStock(stocks, s.getStockCodeWithMarket())) {
                        StockItem2 item = new StockItem2(s);
                        stocks.add(item);
                        hotStocksSize++;
                    }
                }
            }

            // Pads the last slots from the leftover self stocks. For example, 2 leftovers and 1
            // new hot stock give 9 + 1 + 2 = 12 items.
            if (selfStocksSize > 0 && hotStocksSize < 3) {
                for (int i = 0; i < selfStocksSize && hotStocksSize < 3; i++) {
                    Stock s = selfStocks.get(i);
                    if (!containsStock(stocks, s.getStockCodeWithMarket())) {
                        StockItem2 item = new StockItem2(s);
                        stocks.add(item);
                        hotStocksSize++;
                    }
                }
            }

            actionView.setSelected(true);
            adapter.setItems(stocks);
        }
    }

    /**
     * Matches with endsWith on the market-qualified code, so any stored code ending in stockCode
     * counts as present. A null list or a blank code gives false.
     */
    private static boolean containsStock(List<StockItem2> stocks, String stockCode) {
        if (stocks == null || StringUtil.isBlank(stockCode)) {
            return false;
        }

        int size = stocks.size();
        for (int i = 0; i < size; i++) {
            StockItem2 item = stocks.get(i);
            if (item.getStock().getStockCodeWithMarket().endsWith(stockCode)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Stock> getItems() {
        // Returns the list passed in the intent or built in initData; null only before initData
        // runs.
        return noDisplayStocks;
    }

    public void initData(ArrayList<Stock> noDisplayStocks) {
        // 未传入时取当前自选股
        if (noDisplayStocks == null) {
            // When the parameter is null, the field is built from a copy of the self stocks,
            // mapped to their Stock objects.
            ArrayList<SelfStockPo> stockPoList = SelfStockManager.getInstance().getStockCopy(true);
            int size = stockPoList.size();
            ArrayList<Stock> noDisplayData = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                noDisplayData.add(stockPoList.get(i).getStock());
            }
            this.noDisplayStocks = noDisplayData;
        }

        // Attached after the field is set, so the presenter's getItems call sees the list.
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_recommend) {
            // The retry text just re-attaches the presenter, which starts a new load.
            presenter.attachView(this);
        } else if (id == R.id.tv_skip || id == R.id.tv_action) {
            // 埋点
            Tracking.newEvent(id == R.id.tv_skip ? "homepage.column.zxkp.tg" : "homepage.column.zxkp.wc", (View) null).send();

            // With dealDataFlag the picks go into the group in use, and stocks is nulled so the
            // result carries no list.
            ArrayList<Stock> stocks = adapter.getSelectedStocks();
            if (dealDataFlag) {
                ImportSelfStocksManager.importSelfStocks(stocks,
                        SelfStockManager.getInstance().getUsingGroup(true).getGroupId());
                stocks = null;
            }

            Intent intent = new Intent();
            if (stocks != null) {
                intent.putExtra(PARAM_RECOMMEND_RESULT_DATA, stocks);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.back_img) {
            // The back button returns RESULT_OK with an empty Intent, the same as the back key.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }

        // Only the first back event finishes; repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView calls made in initData and on retry.
        presenter.detachView(this);
    }
}
