/*
 * Base screen for one margin-account holding, with previous/next switching over a list of holdings
 * passed in the arguments and buy, sell, quote and cost-price actions for the selected one.
 * onCreate reads the argument list and index, and onActivityCreated wires the shared buttons.
 * switchProduct is the single place that moves the index, updates the arrow states, sets
 * currentProduct and asks the subclass to redraw through refreshDetail. Buy, sell, quote and cost
 * changes all act on currentProduct. Cost changes go out as a network request whose reply arrives
 * in completed and is passed to onModifyCostSuccess.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.BottomListPopup;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeHoldCostChangeTopView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.modify.ModifyCostPriceRequest;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.modify.ModifyCostPriceResponse;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 信用持仓详情操作基础类
 *
 */
public abstract class CreditHoldingBaseDetailFragment extends TradeBaseFragment implements View.OnClickListener{

    /**
     * 顶部标题
     */
    protected EMTitleBarWithSubTitle titleBar;
    /**
     * 上一只
     */
    protected ImageView prevButton;
    /**
     * 下一只
     */
    protected ImageView nextButton;
    /**
     * 买入
     */
    private TextView buyButton;
    /**
     * 卖出
     */
    private TextView sellButton;
    /**
     * 行情
     */
    private TextView hqButton;
    /**
     * 近股管理器
     */
    protected NearStockManager nearStockManager;
    /**
     * User key captured in onCreate; onResume compares it with the live value to detect that the
     * logged-in user changed.
     */
    protected String keyFunc;

    /**
     * Holdings passed in through the arguments; null when no arguments were given, in which case
     * both arrows end up disabled and currentProduct stays null.
     */
    protected List<CreditProduct> productList;
    /**
     * Index into productList of the holding on screen; only switchProduct moves it, and it is not
     * clamped there.
     */
    protected int currentIndex;
    /**
     * Holding the actions operate on. It is set only when currentIndex falls inside productList,
     * so it keeps its old value if the index leaves the range.
     */
    protected CreditProduct currentProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before buildNearStockManager, because that method reads the productList filled
        // here.
        loadArguments();
        keyFunc = UserInfo.getInstance().getKeyFunc();
        nearStockManager = buildNearStockManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen when no user is available, or when the user key differs from the one
        // seen at creation. A null saved key skips the second check.
        if (UserInfo.getInstance().isUserAvailable()) {
            if (keyFunc != null && !keyFunc.equals(UserInfo.getInstance().getKeyFunc())) {
                mActivity.finish();
            }
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up after super.onActivityCreated so that mRootView is already inflated;
        // subclasses call this first and then use the same fields.
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.layout_titlebar);
        prevButton = (ImageView) mRootView.findViewById(R.id.operation_switch_prev);
        nextButton = (ImageView) mRootView.findViewById(R.id.operation_switch_next);
        buyButton = (TextView) mRootView.findViewById(R.id.operation_buy);
        sellButton = (TextView) mRootView.findViewById(R.id.operation_sell);
        hqButton = (TextView) mRootView.findViewById(R.id.operation_hq);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        hqButton.setOnClickListener(this);
    }

    private void loadArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // The unchecked cast assumes the sender put a List of CreditProduct under this key. A
            // missing index defaults to 0.
            productList = (List<CreditProduct>) b.getSerializable("BUNDLE_KEY_CREDIT_PRODUCT_LIST");
            currentIndex = b.getInt("BUNDLE_KEY_CREDIT_PRODUCT", 0);
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
        // The progress dialog is hidden inside runOnUiThread, so it is removed even when the
        // failure is reported on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Subclasses redraw the detail for currentProduct here; switchProduct calls it on every
     * switch.
     */
    protected abstract void refreshDetail();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operation_switch_prev) {
            // Both arrows pass refresh=true so the index moves by one before the view updates.
            switchProduct(true, false);
        } else if (v.getId() == R.id.operation_switch_next) {
            switchProduct(true, true);
        } else if (v.getId() == R.id.operation_buy) {
            showBuyMenu();
        } else if (v.getId() == R.id.operation_sell) {
            showSellMenu();
        } else if (v.getId() == R.id.operation_hq) {
            showQuote();
        }
    }

    /**
     * With refresh false, the index is not moved and only the arrows and detail are redrawn, which
     * is how the initial display and reloads reuse this path. For example, with three holdings and
     * index 1 going next, the index becomes 2: prev stays enabled, next is disabled because 2 <
     * 3-1 is false, and currentProduct becomes the third entry.
     */
    protected void switchProduct(boolean refresh, boolean isNext) {
        if (refresh) {
            if (isNext) {
                currentIndex++;
            } else {
                currentIndex--;
            }
        }
        // Index 0 or below disables the left arrow and shows its disabled image.
        if (currentIndex <= 0) {
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
            prevButton.setImageResource(R.drawable.ic_bill_left_disable);
        } else {
            prevButton.setEnabled(true);
            prevButton.setClickable(true);
            prevButton.setImageResource(R.drawable.ic_bill_left);
        }

        // Next is enabled only while an entry exists after the current one; a null list always
        // disables it.
        if (productList != null && currentIndex < productList.size() - 1) {
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setImageResource(R.drawable.ic_bill_right);
        } else {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.ic_bill_right_disable);
        }

        if (productList != null && currentIndex >= 0 && currentIndex < productList.size()) {
            currentProduct = productList.get(currentIndex);
        }
        refreshDetail();
    }

    /**
     * 调整成本价输入框
     */
    protected void showCostEditor(String originCost) {
        // When the user confirms, the keyboard is hidden and the float is sent as its
        // String.valueOf text, so 12.5f is sent as "12.5".
        TradeHoldCostChangeTopView view = new TradeHoldCostChangeTopView(mActivity, new TradeHoldCostChangeTopView.CostChangeListener() {
            @Override
            public void onCostConfirmed(float afterCost) {
                KeyboardManager.getInstance().hide();
                modifyCostPrice(String.valueOf(afterCost));
            }
        });
        // The editor starts with the cost shown on screen.
        view.setCurrCost(originCost);
        // Shows the shared custom keyboard with the cost view on top, bound to its input field.
        // Auto-dismiss is off, so the keyboard closes only through the confirm callback or
        // onBackPressed.
        KeyboardManager.getInstance().newBuilder().setKeyboardType(52).setEditText(view.getmCostChangeEnterEt()).setAutoDismiss(false).setDimAmount(0.6F).setHandler(new Handler() {
        }).setTopView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)).show(mActivity);
    }

    private void modifyCostPrice(String price) {
        // Nothing is sent and no dialog appears when no holding is selected.
        if (currentProduct != null) {
            showProgressDialog(R.string.dlg_progress_loading);
            // The request is built from the current holding's market, shareholder code and
            // security code plus the user's main credit account.
            TradeRequest r = new ModifyCostPriceRequest(currentProduct.market, currentProduct.gddm, currentProduct.zqdm, UserInfo.getInstance().getUser().getMainCreditAccount(), price).build();
            sendRequest(new TradeRequestTask(r, 0, null, true));
        }
    }

    protected abstract void onModifyCostSuccess();

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        // Only replies with message id 1244 are treated as cost-change replies here; subclasses
        // handle other ids in their own override after calling super.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser r = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, "{trade Response]" + r.getHeader().getmPkgSize() + ">>>>>>>" + (int) r.getHeader().getmMsgId());
            if (r.getHeader().getmMsgId() == 1244) {
                final TradeResponse response = new ModifyCostPriceResponse(r);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // A timed-out reply hides the dialog but shows no message.
                        if (response.isSuccess()) {
                            onModifyCostSuccess();
                        } else if (!response.isTimeout()) {
                            showToastDialog(response.getMessage());
                        }
                    }
                });
            }
        }
    }

    private void showBuyMenu() {
        // The three labels map in order to sub-tab positions 0, 1 and 2 of the buy page.
        final List<String> names = Arrays.asList(new String[] {mActivity.getString(R.string.trade_credit_buy), mActivity.getString(R.string.trade_credit_margin_buy), mActivity.getString(R.string.trade_credit_buy_repay)});
        final BottomListPopup popup = new BottomListPopup.Builder(names)
                .setTitle(mActivity.getString(R.string.app_cancel))
                .setVisibleCount(3)
                .setCancelable(true)
                .build(mActivity)
                .build();
        popup.setListener(new BottomListPopup.StringSelectListener() {
            @Override
            public void onItemSelected(String name) {
                if (mActivity.getString(R.string.trade_credit_buy).equals(name)) {
                    popup.dismiss();
                    openBuyTab(0);
                } else if (mActivity.getString(R.string.trade_credit_margin_buy).equals(name)) {
                    popup.dismiss();
                    openBuyTab(1);
                } else if (mActivity.getString(R.string.trade_credit_buy_repay).equals(name)) {
                    popup.dismiss();
                    openBuyTab(2);
                } else if (mActivity.getString(R.string.app_cancel).equals(name)) {
                }
            }
        });
        // The popup is shown only while the host activity is still alive.
        if (mActivity!=null && !mActivity.isFinishing()) {
            popup.show();
        }
    }

    private void showSellMenu() {
        // The same pattern as the buy menu, with the three sell labels mapping to sell sub-tabs 0
        // to 2.
        final List<String> names = Arrays.asList(new String[] {mActivity.getString(R.string.trade_credit_sell), mActivity.getString(R.string.trade_credit_margin_sell), mActivity.getString(R.string.trade_credit_sell_repay)});
        final BottomListPopup popup = new BottomListPopup.Builder(names)
                .setTitle(mActivity.getString(R.string.app_cancel))
                .setVisibleCount(3)
                .setCancelable(true)
                .build(mActivity)
                .build();
        popup.setListener(new BottomListPopup.StringSelectListener() {
            @Override
            public void onItemSelected(String name) {
                if (mActivity.getString(R.string.trade_credit_sell).equals(name)) {
                    popup.dismiss();
                    openSellTab(0);
                } else if (mActivity.getString(R.string.trade_credit_margin_sell).equals(name)) {
                    popup.dismiss();
                    openSellTab(1);
                } else if (mActivity.getString(R.string.trade_credit_sell_repay).equals(name)) {
                    popup.dismiss();
                    openSellTab(2);
                } else if (mActivity.getString(R.string.app_cancel).equals(name)) {
                }
            }
        });
        if (mActivity!=null && !mActivity.isFinishing()) {
            popup.show();
        }
    }

    /**
     * The market and code default to values derived from the raw security code. When
     * formatStockName returns a non-empty name, both are taken from that name instead.
     * tab_position 0 selects the buy side.
     */
    private void openBuyTab(int position) {
        if (currentProduct == null) {
            return;
        }
        String stockName = TradeUtils.formatStockName(mActivity, currentProduct.zqmc, currentProduct.zqdm);

        String stockCode = TradeRule.getQuoteMarket(currentProduct.zqdm);
        String stockNum = currentProduct.zqdm;
        if (!TextUtils.isEmpty(stockName)) {
            TradeLog.logDebug(TAG, stockName + ">>>>>>>>buyBtnClick>>>>>>>>");
            stockCode = StockMarketUtil.getCodeWithSeparator(stockName);
            stockNum = StockMarketUtil.getDisplayCode(stockName);
        }
        // The cast assumes the host is a TradeFrameActivity; any exception, such as a failed cast,
        // is only printed.
        try {
            Bundle pBundle = new Bundle();
            pBundle.putInt("tab_position", 0);
            pBundle.putInt("sub_tab_position", position);
            pBundle.putString("stock_market", stockCode);
            pBundle.putString("stock_code", stockNum);
            pBundle.putString("stock_name", currentProduct.zqmc);
            pBundle.putString("BUNDLE_KEY_SOURCE_TO_FRAME", "position");
            ((TradeFrameActivity) mActivity).openTradeFrame(pBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSellTab(int position) {
        if (currentProduct == null) {
            return;
        }
        String stockName = TradeUtils.formatStockName(mActivity, currentProduct.zqmc, currentProduct.zqdm);

        String stockCode = TradeRule.getQuoteMarket(currentProduct.zqdm);
        String stockNum = currentProduct.zqdm;
        if (!TextUtils.isEmpty(stockName)) {
            TradeLog.logDebug(TAG, stockName + ">>>>>>>>sellBtnClick>>>>>>>>");
            stockCode = StockMarketUtil.getCodeWithSeparator(stockName);
            stockNum = StockMarketUtil.getDisplayCode(stockName);
        }
        try {
            Bundle pBundle = new Bundle();
            // tab_position 1 selects the sell side. The sell bundle also carries the holding's
            // market and shareholder code.
            pBundle.putInt("tab_position", 1);
            pBundle.putInt("sub_tab_position", position);
            pBundle.putString("stock_market", stockCode);
            pBundle.putString("stock_code", stockNum);
            pBundle.putString("stock_name", currentProduct.zqmc);
            pBundle.putString("MIDGATE_MARKET", currentProduct.market);
            pBundle.putString("MIDGATE_GDDM", currentProduct.gddm);
            pBundle.putString("BUNDLE_KEY_SOURCE_TO_FRAME", "position");
            ((TradeFrameActivity) mActivity).openTradeFrame(pBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a best-match name is found and the near-stock manager knows it, the quote opens with
     * the manager so the quote screen can page through the holdings. Otherwise it opens by name,
     * or by market prefix plus code when no name matched.
     */
    private void showQuote() {
        if (currentProduct != null) {
            String stockName = StockDataBaseHelper.getBestMatchStockName(currentProduct.zqmc, currentProduct.zqdm);
            if (!TextUtils.isEmpty(stockName)) {
                TradeLog.logDebug(TAG, stockName + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    int curPos = nearStockManager.getPosition(stockName);
                    if (curPos >= 0) {
                        // The manager's position is set to this stock, then getPreviousStock and
                        // getNextStock are called in that order; only the result of getNextStock
                        // is opened.
                        nearStockManager.setCurrentPosition(curPos);
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);
                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, stockName, currentProduct.zqmc);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, stockName, currentProduct.zqmc);
                }
            } else {
                TradeJumpUtils.openStockDetail(mActivity, TradeRule.getQuoteMarket(currentProduct.zqdm) + currentProduct.zqdm, currentProduct.zqmc);
            }
        }
    }

    private void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        try {
            Intent intent = new Intent();
            // The activity is started by class name, and any failure, including an unresolved
            // class, is ignored.
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open custom keyboard and consumes the press; otherwise it returns
        // false and leaves back to the host.
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().hide();
            return true;
        }
        return false;
    }

    @Nullable
    private NearStockManager buildNearStockManager() {
        try {
            if (productList != null) {
                StringBuilder sb = new StringBuilder();
                final int total = productList.size();
                for (int i = 0; i < total && i < 20; i++) {
                    sb.append("'");
                    sb.append(productList.get(i).zqdm);
                    sb.append("'");
                    if (i < total - 1 && i < 19) {
                        sb.append(",");
                    }
                }
                NearStockManager manager = NearStockManager.newInstance();
                List<StockDataBaseHelper.StockRecord> allRecords = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCode(sb.toString());
                for (StockDataBaseHelper.StockRecord record : allRecords) {
                    String name = record.name;
                    // Each entry's key is the numeric market code from getStockNumericCode
                    // followed by the record's code.
                    String code = StockDataBaseHelper.getStockNumericCode(record) + record.code;
                    manager.add(code, name);
                }
                return manager;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
