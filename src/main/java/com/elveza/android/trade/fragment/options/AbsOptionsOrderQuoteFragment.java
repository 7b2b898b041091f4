/*
 * Runs an options order-entry screen. A contract reaches it by search, by a holdings suggestion,
 * by the left/right neighbour selectors or by a TradeEvent, and applyStock then resets the entry
 * fields and asks the presenter for the quote table for that contract. Placing an order goes
 * through submitOrder, which checks the inputs, picks an entrust-mode code from 400 to 405, and
 * then submits directly, shows a confirmation, or shows a split-order confirmation. Many methods
 * read shared state: stock3 (current contract), entrustType (limit vs market-style), reserveMode
 * (covered mode), closeFlags and quoteList. quoteList is filled asynchronously by showAcList and
 * supplies the security name, seat code and multipliers. Presenter callbacks update the five order
 * buttons and the orderable text, and most user actions end in refreshOrderInfo, which asks for
 * the orderable amounts again.
 */
package com.elveza.android.trade.fragment.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.common.presenter.ExtendedQueryPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.optionlist2.model.OptionAccountResponse;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;
import com.elveza.android.trade.socket.protocol.option30091.record.Option30091Record;
import com.elveza.android.trade.socket.protocol.option.model.OptionRequestResult;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionTradeSettings;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.FullScreenDialog;
import com.elveza.android.trade.widget.OptionsBuySellButtonLayout;
import com.elveza.android.trade.widget.OptionsEntrustTypeDialog;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.option.OptionsInfo;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 描述：委托报价基类
 */
public abstract class AbsOptionsOrderQuoteFragment extends OptionsOrderQuoteBaseFragment implements View.OnFocusChangeListener {

    /**
     * Covered (备兑) mode flag. When true, sell-open sends 404 instead of 402, buy-close sends 405
     * instead of 403, and showXResult prints covered open/close limits instead of the ordinary
     * ones. It is changed only through setReserveMode, so the button styles change with it.
     */
    private boolean reserveMode = false;

    /** 点击报价按钮按钮 */
    private static final int CLICK_BUY_OPEN = 0;// 买开
    /**
     * These values also serve as indexes into buttonLayouts, whose order in registerServerReceiver
     * must match: buy open 0, sell close 1, sell open 2, buy close 3, auto close 4.
     */
    private static final int CLICK_SELL_CLOSE = 1;// 卖平
    private static final int CLICK_SELL_OPEN = 2;// 卖开
    private static final int CLICK_BUY_CLOSE = 3;// 买平
    private static final int CLICK_AUTO_CLOSE = 4;// 自动平

    /** 可卖平、可买平、可备兑平 */
    private boolean[] closeFlags = new boolean[3];

    /**
     * Null until the first setEntrustType. getEntrustTypeCode treats null as LMT, but
     * isLimitPriceMode reports false for null.
     */
    protected OptionsEntrustTypeDialog.EntrustTypeDict entrustType;

    /**
     * Not assigned in this class, yet search, queries and both submit paths call it without a null
     * check, so it must be set before any of them run.
     */
    protected ExtendedQueryPresenter presenter;

    /**
     * Neighbour list for the left/right selectors. Only showStocks(List) fills it, and every fresh
     * search or reset clears it, so arrow navigation does nothing until a search result has
     * arrived.
     */
    public List<Stock> stockList = new ArrayList<>();

    /** 加载框 */
    private FullScreenDialog loadingDialog;

    /**
     * Shows the names of the contracts before and after stock3 in stockList, or "--" when there is
     * none.
     */
    private TextView leftSelectorTv;
    private TextView rightSelectorTv;

    private TextView queryTv;

    /**
     * Toggle for covered mode; setReserveMode sets its colours.
     */
    private TextView reserveTv;

    /**
     * The five quick-order buttons in CLICK_* order. Index 0 supplies the limit price that
     * refreshOrderInfo sends, and index 4 is the auto-close button, which receives the close flags
     * from showXResult.
     */
    private OptionsBuySellButtonLayout[] buttonLayouts;

    /**
     * Created in registerServerReceiver. It supplies holdings for covered-style button styling and
     * for code suggestions, and refreshBlocked refreshes it.
     */
    protected OptionsTabBottomFragment bottomFragment;
    /**
     * The currently selected contract. It is null until applyStock runs and is set back to null by
     * subscribeTongFlags. While it is null, submitOrder drops taps silently and no queries are
     * sent.
     */
    protected Stock stock3;
    /**
     * Cleared by loadParameters and replaced by showOptionInfo only when the reply is non-null.
     */
    private OptionsInfo optionsInfo;

    /**
     * Set by applyStockSelection. applyQuotePrice uses it and resets it on every call.
     */
    private boolean focusPending = false;// 行情返回后是否把焦点交给数量输入框

    /**
     * Quote-table rows for stock3, looked up by entrust mode through findQuoteByCode.
     * updateOrderable clears it before each reload, so getSecurityName and getSeatCode return
     * empty strings until showAcList delivers the new rows.
     */
    private List<Option30091Record> quoteList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_buy_sell;
    }

    @Override
    protected void registerServerReceiver() {
        super.registerServerReceiver();
        // Every control on the screen is wired to the single clickListener2, so all taps go
        // through one dispatch by view id.
        OptionsBuySellButtonLayout buyOpen = (OptionsBuySellButtonLayout) mRootView.findViewById(R.id.buy_open_layout); // 买开
        OptionsBuySellButtonLayout sellClose = (OptionsBuySellButtonLayout) mRootView
                .findViewById(R.id.sell_close_layout);// 卖平
        OptionsBuySellButtonLayout sellOpen = (OptionsBuySellButtonLayout) mRootView.findViewById(R.id.sell_open_layout);// 卖开
        OptionsBuySellButtonLayout buyClose = (OptionsBuySellButtonLayout) mRootView.findViewById(R.id.buy_close_layout);// 买平
        OptionsBuySellButtonLayout autoCloseLayout = (OptionsBuySellButtonLayout) mRootView.findViewById(R.id.close_layout);

        buyOpen.setOnClickListener(clickListener2);
        sellClose.setOnClickListener(clickListener2);
        sellOpen.setOnClickListener(clickListener2);
        buyClose.setOnClickListener(clickListener2);
        autoCloseLayout.setOnClickListener(clickListener2);

        // The array order must equal the CLICK_* values, because getButtonPrice and
        // refreshOrderInfo index it with them.
        buttonLayouts = new OptionsBuySellButtonLayout[]{buyOpen, sellClose, sellOpen, buyClose, autoCloseLayout};

        leftSelectorTv = (TextView) mRootView.findViewById(R.id.selector_left_tv);
        rightSelectorTv = (TextView) mRootView.findViewById(R.id.selector_right_tv);
        rightSelectorTv.setOnClickListener(clickListener2);
        leftSelectorTv.setOnClickListener(clickListener2);
        mRootView.findViewById(R.id.selector_arrow_left_iv).setOnClickListener(clickListener2);
        mRootView.findViewById(R.id.selector_arrow_right_iv).setOnClickListener(clickListener2);

        // When the price box loses focus, onFocusChange runs and asks again for orderable amounts
        // at the new price.
        priceEdit.setOnFocusChangeListener(this);

        reserveTv = (TextView) mRootView.findViewById(R.id.bd_tv);
        reserveTv.setOnClickListener(clickListener2);
        mRootView.findViewById(R.id.search_iv).setOnClickListener(clickListener2);

        // Subclass hook. getHoldItem and refreshBlocked both allow for a null result.
        bottomFragment = createBottomFragment();
        queryTv = (TextView) mRootView.findViewById(R.id.query_tv);

        // Puts the entry state back to LMT, empty selectors and no contract. It must run after
        // buttonLayouts and the selector views are assigned, since it dereferences them.
        subscribeTongFlags();
    }

    /**
     * Supplies the bottom tab fragment, which is asked for holdings and refreshed on
     * refreshBlocked.
     */
    protected abstract OptionsTabBottomFragment createBottomFragment();

    /**
     * Lets the user choose which close to send when more than one close is available. Flag index 0
     * is sell close, 1 buy close and 2 covered close, matching how showXResult fills closeFlags.
     */
    private void showOrderTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_options_select_order_type, null);
        TextView tvBuyClose = (TextView) dialogContent.findViewById(R.id.tv_buy_close);
        TextView tvSellClose = (TextView) dialogContent.findViewById(R.id.tv_sell_close);
        TextView tvBDClose = (TextView) dialogContent.findViewById(R.id.tv_reserve_close);
        TextView tvCancel = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        // Each row whose flag is false is hidden. For example, flags {true,false,true} leave only
        // the sell-close and covered-close rows.
        if (!closeFlags[0]) tvSellClose.setVisibility(View.GONE);
        if (!closeFlags[1]) tvBuyClose.setVisibility(View.GONE);
        if (!closeFlags[2]) tvBDClose.setVisibility(View.GONE);
        // The local dialog is shown before the listeners are attached, and each listener captures
        // it so it can dismiss it.
        AlertDialog dialog = builder.setView(dialogContent).show();
        tvBuyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitOrder(CLICK_BUY_CLOSE, "403");
            }
        });
        tvSellClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitOrder(CLICK_SELL_CLOSE, "401");
            }
        });
        tvBDClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The covered-close row passes CLICK_BUY_CLOSE with 405, so in limit mode its
                // price is read from the buy-close button.
                submitOrder(CLICK_BUY_CLOSE, "405");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disables the tapped view for 1000 ms, so a quick second tap on the same view does
            // not reach this handler.
            TradeUtils.disableClickTemporarily(v, 1000);
            int id = v.getId();
            if (id == R.id.search_iv) { // 搜索按钮
                showStockQueryShow();
            } else if (id == R.id.bd_tv) { // 点击备兑按钮
                toggleReserveMode();
            } else if (id == R.id.selector_left_tv || id == R.id.selector_arrow_left_iv) { // 上一个标的
                selectPrevStock();
            } else if (id == R.id.selector_right_tv || id == R.id.selector_arrow_right_iv) { // 下一个标的
                selectNextStock();
            } else if (id == R.id.buy_open_layout) { // 买开
                submitOrder(CLICK_BUY_OPEN, "400");
            } else if (id == R.id.sell_close_layout) { // 卖平
                submitOrder(CLICK_SELL_CLOSE, "401");
            } else if (id == R.id.sell_open_layout) { // 卖开
                // Covered mode swaps the sell-open code 402 for 404.
                String wtms_sell_open = "402";
                if (reserveMode) {
                    wtms_sell_open = "404";
                }
                submitOrder(CLICK_SELL_OPEN, wtms_sell_open);
            } else if (id == R.id.buy_close_layout) { // 买平
                // Covered mode swaps the buy-close code 403 for 405.
                String wtms_buy_close = "403";
                if (reserveMode) {
                    wtms_buy_close = "405";
                }
                submitOrder(CLICK_BUY_CLOSE, wtms_buy_close);
            } else if (id == R.id.close_layout) { // 自动平仓
                // The dialog path below reaches submitOrder only after a row is chosen, so the
                // contract text is checked here first.
                String code = getStockQueryText();
                if (TextUtils.isEmpty(code)) {
                    showToastDialog("请输入标的证券，合约编码等基础信息后重试。");
                    return;
                }
                // If exactly one close flag is set, its code is sent directly: only [0] sends 401,
                // only [1] sends 403, only [2] sends 405. Two or three flags open
                // showOrderTypeDialog, and no flags does nothing.
                if (closeFlags[0] || closeFlags[1] || closeFlags[2]) {
                    if (closeFlags[0] && !closeFlags[1] && !closeFlags[2]) {
                        submitOrder(CLICK_AUTO_CLOSE, "401");
                    } else if (!closeFlags[0] && closeFlags[1] && !closeFlags[2]) {
                        submitOrder(CLICK_AUTO_CLOSE, "403");
                    } else if (!closeFlags[0] && !closeFlags[1] && closeFlags[2]) {
                        submitOrder(CLICK_AUTO_CLOSE, "405");
                    } else {
                        showOrderTypeDialog();
                    }
                }
            }
        }
    };

    // 切换备兑模式
    private void toggleReserveMode() {
        // Ignored while the code box is empty or contains a mark character. After a toggle the
        // amounts are queried again, because the text showXResult builds depends on the mode.
        if (isCodeValid()) {
            setReserveMode(!reserveMode);
            refreshOrderInfo();
        }
    }

    // 设置备兑模式
    private void setReserveMode(boolean mode) {
        reserveMode = mode;

        if (reserveMode) {
            reserveTv.setBackgroundDrawable(new ColorDrawable(SkinManager.b().getColor(R.color.options_common_blue)));
            reserveTv.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_12_1));
        } else {
            reserveTv.setBackgroundDrawable(SkinManager.b().getDrawable(R.drawable.stock_add_minus_button_bg_selector));
            reserveTv.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_16));
        }

        // Each button restyles from three inputs: covered mode, whether the holdings have a
        // covered position for stock3, and whether limit pricing is on.
        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.onSetReserveStyle(reserveMode, OptionsTradeUtil.hasCoveredHolding(stock3, getHoldItem()), isLimitPriceMode());
        }
    }

    private boolean isCodeValid() {
        String code = getStockQueryText();
        // The code is valid when the text is non-empty and OptionsTradeUtil.containsMarkChar finds
        // no mark character in it.
        return !TextUtils.isEmpty(code) && !OptionsTradeUtil.containsMarkChar(code);
    }

    /**
     * @param position 事件索引
     * @return 返回报价按钮委托价格，市价时为空
     */
    private String getButtonPrice(int position) {
        // Market-style types send an empty price. In limit mode the price comes from the tapped
        // button, not from the price box.
        String wtjg = "";
        if (isLimitPriceMode()) {
            wtjg = buttonLayouts[position].getPrice();
        }
        return wtjg;
    }

    /**
     * @return 返回委托类型，默认限价委托
     * @see com.elveza.android.trade.widget.OptionsEntrustTypeDialog.EntrustTypeDict
     */
    private String getEntrustTypeCode() {
        // A null entrustType maps to LMT here, although isLimitPriceMode reports false for null.
        OptionsEntrustTypeDialog.EntrustTypeDict type = entrustType == null ? OptionsEntrustTypeDialog.EntrustTypeDict.LMT : entrustType;
        return type.getCode();
    }

    private String getOrderSubType() {
        String sub_type = "";
        // Returns the configured split size only when splitting is switched on, otherwise an empty
        // string. submitOrder applies a digits check to this value before it considers splitting.
        if (OptionTradeSettings.isSplitOnOff()) {
            sub_type = OptionTradeSettings.getSplitNumber();
        }
        return sub_type;
    }

    /**
     * Example: text 25 and splitNumber 10 give times 2 and last 5, so options_split_tips receives
     * 3, 10, 2 and 5. Text 30 gives last 0, and the other string receives 3, 10 and 3. Non-digit
     * input returns an empty string, which drops the split line in showSplitConfirmDialog.
     */
    private String splitTipsStr(String text, String splitNumber) {
        if (TradeUtils.isDigitsOnly(text) && TradeUtils.isDigitsOnly(splitNumber)) {
            int number = Integer.parseInt(text);
            int reminder = Integer.parseInt(splitNumber);
            int times = number / reminder;
            int last = number % reminder;
            String tips = "";
            if (last == 0) {
                tips = StringResUtil.getFormattedString(R.string.options_split_tips_other, times, reminder, times);
            } else {
                tips = StringResUtil.getFormattedString(R.string.options_split_tips, times + 1, reminder, times, last);
            }
            return tips;
        }
        return "";
    }

    // 实际的委托类型
    private String getEntrustTypeLabel(String entrustType) {
        // Maps a type code back to its label by testing each known dictionary entry in turn. An
        // unknown code falls back to the selected type's label, or to an empty string when no type
        // is selected.
        String entrustTypeLabel = "";
        if (OptionsEntrustTypeDialog.EntrustTypeDict.LMT.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.LMT.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.LOK.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.LOK.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.FAL.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.FAL.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.FAK.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.FAK.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.FOK.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.FOK.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.SJQCHC.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.SJQCHC.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.SJBFZY.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.SJBFZY.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.SJDSZY.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.SJDSZY.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.SJJSCJ.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.SJJSCJ.getLabel();
        } else if (OptionsEntrustTypeDialog.EntrustTypeDict.SJZYWDJSCJ.getCode().equals(entrustType)) {
            entrustTypeLabel = OptionsEntrustTypeDialog.EntrustTypeDict.SJZYWDJSCJ.getLabel();
        } else if (this.entrustType != null) {
            entrustTypeLabel = this.entrustType.getLabel();
        }
        return entrustTypeLabel;
    }

    // 当前价格模式
    private boolean isLimitPriceMode() {
        // Only LMT and LOK carry a price. Every other type, and null, counts as market-style, so
        // getButtonPrice sends no price and the confirmation omits the price line.
        if (entrustType == OptionsEntrustTypeDialog.EntrustTypeDict.LMT || entrustType == OptionsEntrustTypeDialog.EntrustTypeDict.LOK) {
            return true;
        } else {
            return false;
        }
    }

    private void submitOrder(int clickPosition, String wtms) {
        // Checks run in this order: contract text, then price text, then quantity. Each failure
        // shows its own prompt.
        String code = getStockQueryText();
        String price = getPriceText();
        String number = getAmountText();
        if (TextUtils.isEmpty(code)) {
            showToastDialog("请输入标的证券，合约编码等基础信息后重试。");
        } else if (TextUtils.isEmpty(price)) {
            showToastDialog("请输入委托价格");
        } else if (!TextUtils.isEmpty(number) && !(TradeUtils.isDigitsOnly(number) && Integer.parseInt(number) < 1)) {
            // With no selected contract the tap is dropped silently.
            if (stock3 != null) {
                String hybm = stock3.getCode();
                String market = stock3.getStockMarketStr();
                String wtjg = getButtonPrice(clickPosition);
                String cdfs = getEntrustTypeCode();
                String cdsx = getOrderSubType();

                // The seat code comes from the quote row for this entrust mode. If the table has
                // not arrived or the row has no code, a code derived from the market is used
                // instead.
                String gddm = getSeatCode(wtms);
                if (TextUtils.isEmpty(gddm)) {
                    gddm = OptionsTradeUtil.marketToOptionCode(market);
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    // The split path is taken when splitting is on, the split size is numeric and
                    // the quantity is greater than it: quantity 25 with size 10 splits, quantity
                    // 10 with size 10 does not. The arguments map as short name = code text,
                    // business = wtms, behaviour = cdfs, split size = cdsx and board = gddm.
                    if (OptionTradeSettings.isSplitOnOff() && TradeUtils.isDigitsOnly(cdsx) && DecimalMath.compare(
                            number, cdsx) > 0) {
                        String tipsStr = splitTipsStr(number, cdsx);
                        showSplitConfirmDialog(code, hybm, wtjg, number, wtms, cdfs, tipsStr, cdsx, gddm);
                    } else {
                        // Outside the split path, the order-confirm setting chooses between a
                        // confirmation dialog and an immediate submit.
                        if (OptionTradeSettings.isOrderConfirm()) {
                            showConfirmDialog(code, hybm, market, wtjg, number, wtms, cdfs, cdsx);
                        } else {
                            submitBuyOrder(hybm, wtjg, number, wtms, cdfs, cdsx, gddm);
                        }
                    }
                } else {
                    showToastDialog(StringResUtil.getString(R.string.options_network_error));
                }
            }
        } else {
            showToastDialog("请输入委托数量");
        }
    }

    // 委托弹框
    private void showConfirmDialog(final String code, final String contractCode,
                                   final String marketStr, final String price, final String number, final String wtms,
                                   final String cdfs, final String cdsx) {

        // The security name comes from the quote row for wtms. It is empty when the table is not
        // loaded yet, a case handled after the dialog is shown.
        String name = getSecurityName(wtms);
        StringBuilder buff = new StringBuilder();

        // The label comes straight from entrustType, whereas the split dialog maps the code
        // through getEntrustTypeLabel.
        String entrustTypeLabel = getOrderModeLabel();
        boolean isLimitPrice = isLimitPriceMode();

        buff.append("证券代码：").append(name).append("<br/>");
        buff.append("合约编码：").append(contractCode).append("<br/>");
        buff.append("合约简称：").append(code).append("<br/>");
        buff.append("报价方式：").append(entrustTypeLabel).append("<br/>");
        if (isLimitPrice) {
            buff.append("委托价格：").append(price).append("<br/>");
        }
        buff.append("委托数量：").append(number).append("<br/>").append("<br/>");

        // For the limit sell-side modes 401, 402 and 404, a fee warning replaces the usual bottom
        // tip when result[1] (quantity times margin ratio) is greater than result[0] (order
        // amount).
        boolean iskLargerThanWTJE = false;
        // 期权委托提示框
        if (isLimitPrice && ("401".equals(wtms) || "402".equals(wtms) || "404".equals(
                wtms))) {// 卖平、卖开、卖开备兑
            // 先计算委托金额
            String[] result = calcOrderAmounts(wtms, price, number);
            // calcOrderAmounts always returns a two-slot array whose entries stay null when inputs
            // are missing. The comparison runs only when both entries pass isDecimal.
            if (result != null && TradeUtils.isDecimal(result[0]) && TradeUtils.isDecimal(
                    result[1]) && DecimalMath.compare(result[1], result[0]) > 0) {
                buff.append(StringResUtil.getFormattedString(R.string.options_order_tips_fee_exceed_wtje,
                        OptionsTradeUtil.getBusinessTypeName(wtms)));
                iskLargerThanWTJE = true;
            }
        }

        if (!iskLargerThanWTJE) {
            buff.append(StringResUtil.getFormattedString(R.string.options_order_dialog_bottom_tips,
                    OptionsTradeUtil.getBusinessTypeName(wtms)));
        }

        android.support.v7.app.AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "提示", buff.toString(),
                Gravity.LEFT, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The seat code is looked up again at confirm time, so a quote table that
                        // arrived while the dialog was open is used.
                        dialog.dismiss();
                        if (NetworkUtil.isNetworkAvailable()) {
                            String gddm = getSeatCode(wtms);
                            if (TextUtils.isEmpty(gddm)) {
                                gddm = OptionsTradeUtil.marketToOptionCode(marketStr);
                            }
                            submitBuyOrder(contractCode, price, number, wtms, cdfs, cdsx,
                                    gddm);
                        } else {
                            showToastDialog("网络连接异常");
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

        // An empty or dash name means the quote table was missing, so loadParameters clears it and
        // requests it again. The dialog already on screen keeps the empty name.
        if (!TradeUtils.isNotEmptyAndNotDash(name)) {
            loadParameters();
        }

    }

    /**
     * Example: price 0.5, number 2 and multiplier 10000 give result[0] = 10000 rounded to 2
     * places. A margin ratio of 3000 gives result[1] = 2 × 3000 = 6000, so no warning is shown.
     * result[1] is set only alongside result[0], and both stay null when no quote row matches
     * wtms.
     */
    private String[] calcOrderAmounts(String wtms, String price, String number) {
        String[] result = new String[2];
        Option30091Record mRecord = findQuoteByCode(wtms);
        if (mRecord != null) {
            String hyzs = mRecord.getContractMultiplier();
            String bzjbl = mRecord.getMarginRatio();

            if (TradeUtils.isDecimal(price) && TradeUtils.isDecimal(number) && TradeUtils.isDecimal(
                    hyzs)) {
                String multiResult1 = DecimalMath.multiply(price, number);
                result[0] = DecimalMath.multiply(multiResult1, hyzs);// 乘以合约乘数
                result[0] = DecimalMath.roundScale(result[0], 2);
                if (TradeUtils.isDecimal(bzjbl)) {
                    result[1] = DecimalMath.multiply(number, bzjbl);
                    result[1] = DecimalMath.roundScale(result[1], 2);
                }
            }
        }
        return result;
    }

    /**
     * Linear search that returns the first row whose entrust mode equals wtms. It returns null for
     * an empty wtms, an empty list or no match.
     */
    private Option30091Record findQuoteByCode(String wtms) {
        Option30091Record mRecord = null;
        if (TextUtils.isEmpty(wtms)) return mRecord;

        int size = TradeUtils.sizeOf(quoteList);

        if (size > 0) {
            for (Option30091Record e : quoteList) {
                if (wtms.equals(e.getEntrustMode())) {
                    mRecord = e;
                    break;
                }
            }
        }
        return mRecord;
    }

    /**
     * Steps to the entry before stock3 in stockList after forcing the type back to LMT. Example:
     * list [A,B,C,D] with stock3 C (index 2) makes B current, puts C in the right label and A in
     * the left label.
     */
    private void selectPrevStock() {
        if (stock3 == null) return;
        List<Stock> list = stockList;
        int index = indexOfStock(stock3, list);
        if (index >= 0) {
            if (setEntrustType(OptionsEntrustTypeDialog.EntrustTypeDict.LMT)) {// 切换委托类型
                updatePriceMode(true);
                refreshOrderInfo();
            }
            Stock newStock = getStockAt(list, index - 1);
            if (newStock != null) {
                // false keeps stockList and skips the new search, so further arrow taps keep
                // working from the new position.
                applyStock(newStock, false);
                rightSelectorTv.setText(getStockAt(list, index).getStockName());
            }
            Stock leftStock = getStockAt(list, index - 2);
            if (leftStock != null) {
                leftSelectorTv.setText(leftStock.getStockName());
            } else {
                leftSelectorTv.setText("--");
            }
        }
    }

    /**
     * Mirror of selectPrevStock. Example: list [A,B,C,D] with stock3 B makes C current, puts B in
     * the left label and D in the right label.
     */
    private void selectNextStock() {
        if (stock3 == null) return;
        List<Stock> list = stockList;
        int index = indexOfStock(stock3, list);
        if (index >= 0) {
            if (setEntrustType(OptionsEntrustTypeDialog.EntrustTypeDict.LMT)) {// 切换委托类型
                updatePriceMode(true);
                refreshOrderInfo();
            }
            Stock newStock = getStockAt(list, index + 1);
            if (newStock != null) {
                applyStock(newStock, false);
                leftSelectorTv.setText(getStockAt(list, index).getStockName());
            }
            Stock rightStock = getStockAt(list, index + 2);
            if (rightStock != null) {
                rightSelectorTv.setText(rightStock.getStockName());
            } else {
                rightSelectorTv.setText("--");
            }
        }
    }

    @Override
    protected void showStockQueryShow() {
        String url = String.format("dfcft://quotelist/qiquan?requestCode=%s&exceptFO=true", String.valueOf(103));
        // The interceptor puts the hosting activity into the handle context and returns false, so
        // routing carries on with that context.
        CustomURL.handle(url, new CustomURL.UrlInterceptor() {
            @Override
            public boolean onHandle(CustomURL customURL, String link, CustomURL.HandleContext context) {
                context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
                return false;
            }
        });
    }

    @Override
    public void showStocks(List<Stock> stocks, int object) {
        // Applies the entry at the chosen index of a search result as a fresh search. If no item
        // is found at that index, nothing changes.
        Stock item = TradeUtils.getItemAt(stocks, object);
        if (item != null) {
            applyStock(item, true);
        }
    }

    protected void applyStock(Stock item, boolean searchedOrMiddle) {
        if (item == null) return;
        stock3 = item;
        // The default open-number setting fills the quantity box, and 不设置 leaves it empty.
        String number = OptionTradeSettings.getOpenNumber();
        if ("不设置".equals(number)) {
            amountEdit.setText("");
        } else {
            amountEdit.setText(number);
        }
        // Read after the type is reset to LMT, so the price box is refilled with the default
        // price for the new contract.
        if (setEntrustType(OptionsEntrustTypeDialog.EntrustTypeDict.LMT)) {// 切换委托类型
            updatePriceMode(true);
        }
        boolean isLimitPrice = isLimitPriceMode();
        if (isLimitPrice) {
            // Only a literal default price is written now. 最新价, 涨停价 and 跌停价 need quote data, so
            // the box stays empty until applyQuotePrice resolves them from the five-level view.
            String priceText = OptionTradeSettings.getDefaultOpenPrice();
            if ("最新价".equals(priceText) || "涨停价".equals(priceText) || "跌停价".equals(priceText))
                priceText = "";

            priceEdit.setText(priceText);
            priceEdit.setSelection(priceEdit.length());
            onStockCodeTextChanged(priceText);
            // Clears the orderable text left over from the previous contract.
            maxOperateNumberText.setText("");
        }

        String text = item.getStockName();
        // true comes from search, suggestions or events: it scrolls to the top, clears the
        // neighbour list and searches by name/market so that showStocks(List) can refill it. false
        // is the arrow path, which prefixes the display text with the search display name and
        // keeps the list.
        if (searchedOrMiddle) {
            mScrollView.smoothScrollTo(0, 0);
            orderAttrText.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_15_1));
            stockList.clear();

            leftSelectorTv.setText("--");
            rightSelectorTv.setText("--");
            onStockCodeChanged(item.getStockName().concat("/").concat(item.getStockMarketStr()));
        } else {
            text = item.getSearchDisplayName() + text;
        }
        // Covered mode is re-checked against the code box text and switched off if isCodeValid
        // fails.
        if (reserveMode) {
            setReserveMode(isCodeValid());
        }
        // selectStock and loadParameters run after stock3 is assigned, so the quote-table request
        // uses the new contract.
        selectStock(item.getCode(), item.getStockMarketStr(), text);

        loadParameters();

    }

    @Override
    protected void onStockCodeChanged(String text) {
        // Starts a keyword search. Results arrive in showStocks(List), which refills stockList.
        stockList.clear();
        presenter.setKeyword(text);
    }

    @Override
    public void showStocks(List<Stock> list) {
        stockList.clear();
        stockList.addAll(list);
        int index = indexOfStock(stock3, list);

        if (index < 0) {
            rightSelectorTv.setText("--");
            leftSelectorTv.setText("--");
        } else if (index == 0) {
            Stock stock = getStockAt(list, index + 1);
            if (stock != null) {
                rightSelectorTv.setText(stock.getStockName());
            } else {
                rightSelectorTv.setText("--");
            }
            leftSelectorTv.setText("--");
        } else {
            Stock stock = getStockAt(list, index - 1);
            if (stock != null) {
                leftSelectorTv.setText(stock.getStockName());
            } else {
                leftSelectorTv.setText("--");
            }
            stock = getStockAt(list, index + 1);
            if (stock != null) {
                rightSelectorTv.setText(stock.getStockName());
            } else {
                rightSelectorTv.setText("--");
            }
        }

    }

    private void refreshOrderInfo() {
        // 清空可委托信息后重新查询
        maxOperateNumberText.setText("");
        buttonLayouts[4].setCloseModeStatus(new boolean[3], isLimitPriceMode());
        // The query needs both stock3 and the inherited stock. In limit mode it sends the buy-open
        // button's price, otherwise an empty price.
        if (stock3 != null && stock != null) {
            String cdfs = getEntrustTypeCode();
            queryOrderAvailable(stock3.getStockMarketStr(), stock3.getCode(), isLimitPriceMode() ? buttonLayouts[0].getPrice() : "", cdfs);
        }
    }

    // 查询最大可委托
    public void queryOrderAvailable(String mStockMarketStr, String hybm, String wtjg, String cdfs) {
        // Forwards to the presenter; the answer is handled in showXResult.
        presenter.queryStock(mStockMarketStr, hybm, wtjg, cdfs);
    }

    // 最大可委托
    @Override
    public void showXResult(OptionAccountResponse data, String wtms) {
        // A null reply leaves the flags, buttons and text as refreshOrderInfo left them.
        if (data == null) return;
        String maxBuyOpen = data.getMaxBuyOpen();// 买开
        String sellCloseAvailable = data.getSellCloseAvailable();// 卖平
        String sellOpenAvailable = data.getSellOpenAvailable();// 卖开
        String buyCloseAvailable = data.getBuyCloseAvailable();// 买平

        String singleReserveOpen = data.getSingleReserveOpen();// 单笔可备开
        String maxReserveOpen = data.getMaxReserveOpen();// 最多可备开
        String singleReserveClose = data.getSingleReserveClose();// 单笔可备平
        String maxReserveClose = data.getMaxReserveClose();// 最多可备平

        // Each flag is true only for a decimal amount above zero. Example: sell close "3", buy
        // close "0" and a non-decimal covered close give {true,false,false}, so an auto-close tap
        // sends 401 directly.
        closeFlags[0] = TradeUtils.isDecimal(sellCloseAvailable) && DecimalMath.compare(sellCloseAvailable,
                "0") > 0;
        closeFlags[1] = TradeUtils.isDecimal(buyCloseAvailable) && DecimalMath.compare(buyCloseAvailable,
                "0") > 0;
        closeFlags[2] = TradeUtils.isDecimal(singleReserveClose) && DecimalMath.compare(singleReserveClose,
                "0") > 0;

        // Six button flags, in order: buy open, sell close, sell open, buy close, covered open,
        // covered close. The close entries reuse closeFlags.
        boolean[] mFlags = new boolean[6];
        mFlags[0] = TradeUtils.isDecimal(maxBuyOpen) && DecimalMath.compare(maxBuyOpen, "0")
                > 0;// 买开
        mFlags[1] = closeFlags[0];// 卖平;
        mFlags[2] = TradeUtils.isDecimal(sellOpenAvailable) && DecimalMath.compare(sellOpenAvailable,
                "0") > 0;// 卖开
        mFlags[3] = closeFlags[1];
        mFlags[4] = TradeUtils.isDecimal(singleReserveOpen) && DecimalMath.compare(singleReserveOpen,
                "0") > 0;// 单笔可备开
        mFlags[5] = closeFlags[2];

        buttonLayouts[4].setCloseModeStatus(closeFlags, isLimitPriceMode());
        // After its close flags change, the auto-close button receives the current price and
        // five-level data again.
        String price = priceEdit.getRealText().toString().trim();
        buttonLayouts[4].onBSFiveDataRefreshed(price, fiveBsView, priceDecimals);

        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.setButtonModeStatus(mFlags, isLimitPriceMode());
        }

        // 处理最大可委托文字显示
        StringBuilder builder = new StringBuilder();

        // In covered mode the text lists the covered open and close limits. When the maximum
        // equals the single-order limit, only the maximum is shown; when the maximum is smaller,
        // nothing is added. Example: max 50 and single 10 give 最多可备开50张，单笔可备开10张.
        if (reserveMode) {
            if (TradeUtils.isDecimal(singleReserveOpen) && TradeUtils.isDecimal(maxReserveOpen)) {
                if (DecimalMath.compare(maxReserveOpen, singleReserveOpen) > 0) {
                    builder.append(String.format("最多可备开%1$s张，单笔可备开%2$s张", maxReserveOpen, singleReserveOpen));
                } else if (DecimalMath.compare(maxReserveOpen, singleReserveOpen) == 0) {
                    builder.append(String.format("最多可备开%1$s张", maxReserveOpen));
                }
            }

            if (TradeUtils.isDecimal(singleReserveClose) && TradeUtils.isDecimal(maxReserveClose)) {
                if (DecimalMath.compare(maxReserveClose, singleReserveClose) > 0) {
                    builder.append(String.format("，最多可备平%1$s张，单笔可备平%2$s张", maxReserveClose, singleReserveClose));
                } else if (DecimalMath.compare(maxReserveClose, singleReserveClose) == 0) {
                    builder.append(String.format("，最多可备平%1$s张", maxReserveClose));
                }
            }

        } else {
            // Outside covered mode, buy-open and sell-open amounts are shown whenever they are
            // decimal, even zero, while close amounts appear only above zero.
            if (TradeUtils.isDecimal(maxBuyOpen)) {
                builder.append("最多可买开").append(maxBuyOpen).append("张");
            }
            if (TradeUtils.isDecimal(sellCloseAvailable) && DecimalMath.compare(sellCloseAvailable,
                    "0") > 0) {
                builder.append("，可卖平").append(sellCloseAvailable).append("张");
            }
            if (TradeUtils.isDecimal(sellOpenAvailable)) {
                builder.append("，可卖开").append(sellOpenAvailable).append("张");
            }
            if (TradeUtils.isDecimal(buyCloseAvailable) && DecimalMath.compare(buyCloseAvailable,
                    "0") > 0) {
                builder.append("，可买平").append(buyCloseAvailable).append("张");
            }
        }
        maxOperateNumberText.setText(builder);
    }

    @Override
    protected void loadParameters() {
        // Drops the cached option info and reloads the quote table. It runs after each contract
        // change and when the confirmation found no security name.
        optionsInfo = null;
        updateOrderable();
    }

    @Override
    protected void updateOrderable() {
        // Clears quoteList first, so lookups return nothing, rather than rows of the previous
        // contract, until showAcList delivers the new table.
        if (quoteList != null) {
            quoteList.clear();
        }
        if (stock3 != null) {
            presenter.searchStock("0", stock3.getCode(), "", stock3.getStockMarketStr());
        }
    }

    // 报价表查询结果
    @Override
    public void showAcList(List<Option30091Record> list, String s) {
        // Replaces the table as a whole; an empty or null list leaves it empty.
        if (quoteList != null) {
            quoteList.clear();
        } else {
            quoteList = new ArrayList<>();
        }
        if (TradeUtils.isNotEmptyList(list)) {
            quoteList.addAll(list);
        }
    }

    @Override
    public void showOptionInfo(OptionsInfo optionsInfo, String s) {
        // A null reply keeps the stored value, which is null right after loadParameters.
        if (optionsInfo != null) {
            this.optionsInfo = optionsInfo;
        }
    }

    // 普通委托下单
    @Override
    protected void submitBuyOrder(String hybm, String wtjg, String wtsl, String zqyw, String cdfs, String cdsx, String gddm) {
        // Normal order path: logs every field, with cdfs labelled ywxw, and hands them to the
        // presenter.
        TradeLog.logError("AbsOptionsOrderQuoteFragment", "submitBuyOrder()=hybm:" + hybm + ",wtjg:" + wtjg + ",wtsl:" + wtsl + ",zqyw:" + zqyw + ",ywxw:" + cdfs + ",cdsx:" + cdsx);
        presenter.searchStockDetailed(hybm, wtjg, wtsl, zqyw, cdfs, cdsx, gddm);
    }

    // 拆单委托下单
    @Override
    protected void submitSellOrder(String hybm, String wtjg, String wtsl, String zqyw, String cdfs, String cdsx, String gddm) {
        // Split order path, reached here only from the split confirmation, which has already shown
        // loadingDialog; showAfList dismisses it.
        TradeLog.logError("AbsOptionsOrderQuoteFragment", "submitSellOrder()=hybm:" + hybm + ",wtjg:" + wtjg + ",wtsl:" + wtsl + ",zqyw:" + zqyw + ",ywxw:" + cdfs + ",cdsx:" + cdsx);
        presenter.queryStockDetailed(hybm, wtjg, wtsl, zqyw, cdfs, cdsx, gddm);
    }

    @Override
    public void showAeResult(final OptionRequestResult bean) {
        // Offers to resend the order as a split order. Choosing 重新委托 only closes the dialog.
        hideProgressDialog();
        if (bean != null) {
            String title = getString(R.string.trade_dailog_title);
            String msg = getString(R.string.options_split_entrust_tips);
            android.support.v7.app.AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, title, msg, Gravity.CENTER, "拆单委托", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String cdfs = bean.getSplitMode();
                    // The split mode from the reply is shown as the split line of the
                    // confirmation.
                    showSplitEntrustDialog(cdfs, bean);
                }
            }, "重新委托", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    /**
     * Rebuilds the order from the server reply rather than from the input boxes. The short name is
     * derived from the contract code, and the current split-size setting is added.
     */
    private void showSplitEntrustDialog(String mm, OptionRequestResult que) {
        String hybm = que.getContractCode(); // 合约编码
        String wtjg = que.getEntrustPrice(); // 委托价格
        String wtsl = que.getEntrustQuantity(); // 委托数量
        String zqyw = que.getSecurityBusiness(); // 证券业务
        String ywxw = que.getBusinessCode(); // 业务行为
        String hyjc = OptionsTradeUtil.getOptionName(hybm); // 合约简称
        String cdfs = mm; // 拆单方式
        String jybk = que.getTradingBoard(); // 交易板块
        String cdcl = getOrderSubType();
        TradeLog.logError("AbsOptionsOrderQuoteFragment", "showSplitEntrustDialog()=hybm:" + hybm + ",wtjg:" + wtjg + ",wtsl:" + wtsl + ",zqyw:" + zqyw + ",ywxw:" + ywxw + ",hyjc:" + hyjc + ",cdfs:" + cdfs + ",jybk:" + jybk + ",cdsx:" + cdcl);
        showSplitConfirmDialog(hyjc, hybm, wtjg, wtsl, zqyw, ywxw, cdfs, cdcl, jybk);
    }

    // 开始委托
    @Override
    public void showEmpty() {
        // Shows the entrust progress dialog; hideProgressDialog in showAeResult and
        // showOptionMessage closes it.
        showProgressDialog(R.string.tips_entrust_loading, true);
    }

    // 委托结果
    @Override
    public void showOptionMessage(String status, String msg) {
        // A non-empty status is reported with a prefix, and dismissing that dialog queries the
        // amounts again. An empty status shows msg alone, with no new query.
        hideProgressDialog();
        if (!TextUtils.isEmpty(status)) {
            String content = getString(R.string
                    .options_order_result_tips) + status;
            showToastDialog(content, new DialogInterface
                    .OnDismissListener
                    () {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshOrderInfo();
                }
            }, true);
        } else {
            showToastDialog(msg);
        }
    }

    // 拆单委托结果
    @Override
    public void showAfList(List<OptionQueryResult> discomLists, String errorText) {
        // Counts results with status 1 as sent. For status 0 only the last failure's message is
        // kept. Example: statuses 1, 0, 1 show 2 sent of 3 along with the failure message. A null
        // or empty list shows errorText.
        dismissLoadingDialog();
        int TOTAL_SIZE = discomLists != null ? discomLists.size() : 0;
        String displayErrorMsg = "";//显示给用户的错误信息
        int sendSuccessNum = 0;
        String sendSuccessTips = "";
        String allNumTips = "";
        if (TOTAL_SIZE > 0) {
            for (int i = 0; i < TOTAL_SIZE; i++) {
                OptionQueryResult mQueryResult = discomLists.get(i);
                if ("0".equals(mQueryResult.getStatus())) {//失败时记录错误信息
                    displayErrorMsg = mQueryResult.getMessage();
                } else if ("1".equals(mQueryResult.getStatus())) {//成功则叠加
                    sendSuccessNum += 1;
                }
            }
            // Only the case where every result was sent uses the all-success layout. Anything
            // else, including all failures or unknown statuses, uses the partial layout with the
            // error line. Both dialogs offer 查看委托, which switches a TradeSwitchTabBaseFragment
            // parent to tab 2, and 返回, which queries the amounts again.
            if (sendSuccessNum == TOTAL_SIZE) {//全部成功
                View mcontentView = View.inflate(mActivity, R.layout
                        .dialog_options_split_entrust_result_all_success, null);
                TextView bottomTips = (TextView) mcontentView
                        .findViewById(R.id.bottom_tips_tv);
                // A colour and a count are formatted into the string resources, and the joined
                // result is rendered with Html.fromHtml.
                sendSuccessTips = getString(R.string
                        .options_split_entrust_result_send_num_tips, "#FF0000", String
                        .valueOf(sendSuccessNum));
                allNumTips = getString(R.string
                                .options_split_entrust_result_all_num_tips, "#FF0000",
                        String.valueOf(TOTAL_SIZE));
                bottomTips.setText(Html.fromHtml(sendSuccessTips + allNumTips));

                android.support.v7.app.AlertDialog mDialog = DialogUtils
                        .createViewDialog(mActivity, "拆单委托", mcontentView, "查看委托", new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //通知宿主切换到委托
                                        Fragment parentFragment = getParentFragment();
                                        if (parentFragment instanceof TradeSwitchTabBaseFragment) {
                                            ((TradeSwitchTabBaseFragment) parentFragment).setTabPosition(2);
                                        }
                                    }
                                }, "返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        refreshOrderInfo();
                                    }
                                });
                DialogUtils.showDialogSafely(mActivity, mDialog);
            } else {//部分成功
                View mcontentView = View.inflate(mActivity,
                        R.layout.dialog_options_split_entrust_result_part_success,
                        null);
                TextView bottomTips = (TextView) mcontentView
                        .findViewById(R.id.bottom_tips_tv);
                sendSuccessTips = getString(R.string
                                .options_split_entrust_result_send_num_tips, "#FF0000",
                        String.valueOf
                                (sendSuccessNum));
                allNumTips = getString(R.string
                                .options_split_entrust_result_all_num_tips, "#FF0000",
                        String
                                .valueOf(TOTAL_SIZE));
                bottomTips.setText(Html.fromHtml(sendSuccessTips + allNumTips));

                TextView bottomErrorTv = (TextView) mcontentView
                        .findViewById(R.id.bottom_error_tv);
                bottomErrorTv.setVisibility(View.VISIBLE);
                bottomErrorTv.setText(displayErrorMsg);

                android.support.v7.app.AlertDialog mDialog = DialogUtils
                        .createViewDialog(mActivity, "拆单委托", mcontentView, "查看委托", new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //通知宿主切换到委托
                                        Fragment parentFragment = getParentFragment();
                                        if (parentFragment instanceof TradeSwitchTabBaseFragment) {
                                            ((TradeSwitchTabBaseFragment) parentFragment).setTabPosition(2);
                                        }
                                    }
                                }, "返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        refreshOrderInfo();
                                    }
                                });
                DialogUtils.showDialogSafely(mActivity, mDialog);
            }
        } else {//其他显示
            showToastDialog(errorText);
        }
    }

    /**
     * Lines are joined with <br/>. The short-name line is skipped when empty, and the price line
     * when empty or a dash, so market-style orders show no price. Confirming shows loadingDialog
     * and then calls submitSellOrder; without network it shows an error instead.
     */
    private void showSplitConfirmDialog(final String hyjc, final String hybm, final String wtjg,
                                        final String wtsl, final String zqyw, final String ywxw,
                                        final String splitTips, final String cdcl, final String jybk) {
        StringBuilder buff = new StringBuilder();

        String mMemBerName = getSecurityName(zqyw);
        buff.append("证券代码：").append(mMemBerName).append("<br/>");
        buff.append("合约编码：").append(hybm).append("<br/>");
        if (!TextUtils.isEmpty(hyjc)) {
            buff.append("合约简称：").append(hyjc).append("<br/>");
        }
        // The behaviour code is mapped back to a label, falling back to the selected type for
        // unknown codes.
        buff.append("报价方式：").append(getEntrustTypeLabel(ywxw)).append("<br/>");
        if (TradeUtils.isNotEmptyAndNotDash(wtjg)) {
            buff.append("委托价格：").append(wtjg).append("<br/>");
        }
        buff.append("委托数量：").append(wtsl).append("<br/>");
        if (!TextUtils.isEmpty(splitTips)) {
            buff.append("拆单方式：").append(splitTips).append("<br/><br/>");
        }
        buff.append(getString(R.string.options_split_entrust_dialog_bottom_tips)).append
                ("<br/>").append("<br/>").append(getString(R.string
                .options_order_dialog_bottom_tips, OptionsTradeUtil.getBusinessTypeName(zqyw)));

        android.support.v7.app.AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "拆单提示",
                buff.toString(), Gravity.LEFT, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (NetworkUtil.isNetworkAvailable()) {
                            showLoadingDialog();//显示加载框
                            submitSellOrder(hybm, wtjg, wtsl, zqyw, ywxw, cdcl, jybk);
                        } else {
                            showToastDialog("网络连接异常");
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Creates the dialog once and reuses it, setting the content view again on each show. Back can
     * cancel it, but taps outside cannot. dismissLoadingDialog closes it from showAfList and
     * onFivePricesUpdated.
     */
    private FullScreenDialog showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new FullScreenDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);//可返回
        }
        loadingDialog.setContentView(R.layout.dialog_intermediate_loading);
        DialogUtils.showDialogSafely(mActivity, loadingDialog);
        return loadingDialog;
    }

    // 根据委托模式获取证券代码
    protected String getSecurityName(String zqyw) {
        // Returns an empty string when the row is missing or its name is empty or a dash.
        String mString = "";
        Option30091Record mRecord = findQuoteByCode(zqyw);
        if (mRecord != null) {
            mString = mRecord.getSecurityName();
            if (!TradeUtils.isNotEmptyAndNotDash(mString)) {
                mString = "";
            }
        }
        return mString;
    }

    // 根据委托模式获取交易板块
    protected String getSeatCode(String zqyw) {
        // Same rule as getSecurityName. On an empty result, submitOrder and the confirmation fall
        // back to the market mapping.
        String mString = "";
        Option30091Record mRecord = findQuoteByCode(zqyw);
        if (mRecord != null) {
            mString = mRecord.getSeatCode();
            if (!TradeUtils.isNotEmptyAndNotDash(mString)) {
                mString = "";
            }
        }
        return mString;
    }

    // 弹出报价方式选择框
    @Override
    protected void onCodeChanged(String text) {
        // Opens the entrust-type picker. Contracts in market ZO get the market type list and all
        // others the standard list, both with the current type marked.
        OptionsEntrustTypeDialog dialog = new OptionsEntrustTypeDialog(mActivity);
        if (stock3 != null && "ZO".equals(stock3.getStockMarketStr())) {
            dialog.showMarketTypes(entrustType);
        } else {
            dialog.showStandardTypes(entrustType);
        }
        dialog.setListener(new OptionsEntrustTypeDialog.EntrustTypeListener() {
            @Override
            public void onTypeSelected(OptionsEntrustTypeDialog.EntrustTypeDict dict) {
                // A changed type switches the price box between limit and market mode and queries
                // again. Picking the current type again does nothing, because setEntrustType
                // returns false.
                if (setEntrustType(dict)) {// 切换委托类型
                    orderAttrText.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_15_1));
                    updatePriceMode(isLimitPriceMode());
                    refreshOrderInfo();
                }
            }

            @Override
            public void onTipsClicked() {

            }
        });
    }

    // 处理限价和市价的切换
    private void updatePriceMode(boolean isLimitPriceMode) {
        // Entering limit mode replaces the 市价 placeholder with the default open price, resolving
        // 最新价, 涨停价 and 跌停价 from the five-level view; a price the user typed is kept. Leaving limit
        // mode writes 市价, hides the delete icon and locks the box.
        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.onChangePriceMode(isLimitPriceMode);
        }
        if (isLimitPriceMode) {
            if ("市价".equals(getPriceText())) {
                String priceText = OptionTradeSettings.getDefaultOpenPrice();
                if ("最新价".equals(priceText)) {
                    priceText = OptionsTradeUtil.getLatestPriceText(fiveBsView, priceDecimals);
                } else if ("涨停价".equals(priceText)) {
                    priceText = OptionsTradeUtil.getLimitUpText(fiveBsView, priceDecimals);
                } else if ("跌停价".equals(priceText)) {
                    priceText = OptionsTradeUtil.getLimitDownText(fiveBsView, priceDecimals);
                }

                priceEdit.setText(priceText);
                priceEdit.setSelection(priceEdit.length());
                onStockCodeTextChanged(priceText);
            }

            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
        } else {
            priceEdit.setText("市价");
            priceEdit.showDeleteImg(false);
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
        }
    }

    // 价格输入框失去焦点时刷新可委托信息
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Only losing focus on the price box counts, so an edit triggers one query when the user
        // leaves the box.
        if (view.getId() == R.id.buy_sell_price && !hasFocus) {
            refreshOrderInfo();
        }

    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the holdings, then marks the tab visible, which switches quotes to stock3 in
        // setFragmentVisible.
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
        setFragmentVisible(true);
    }

    //清除底部按钮状态，切换限价报价
    @Override
    public void subscribeTongFlags() {
        // setEntrustType updates the label only when the type changes, but the buttons are
        // switched to limit mode either way. The attribute colour set here (18_1) differs from the
        // one used after a user choice (15_1).
        super.subscribeTongFlags();
        maxOperateNumberText.setText("");
        setEntrustType(OptionsEntrustTypeDialog.EntrustTypeDict.LMT);
        orderAttrText.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_18_1));
        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.onChangePriceMode(true);
        }
        leftSelectorTv.setText("--");
        rightSelectorTv.setText("--");
        stockList.clear();
        stock3 = null;
        focusPending = false;
    }

    // 传统/快速 下单模式刷新
    private void updateOrderModeUi() {
        // simpleMode is true only when the trade-style setting equals 传统下单. This runs on every
        // resume, so a changed setting takes effect.
        boolean simpleMode = "传统下单".equals(OptionTradeSettings.getTradeStyle());
        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.onUpdateOrderMode(simpleMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateOrderModeUi();
    }

    private List<OptionHoldItem> getHoldItem() {
        // Null when there is no bottom fragment; callers pass it on or size it with
        // TradeUtils.sizeOf.
        return bottomFragment != null ? bottomFragment.getHoldItems() : null;
    }

    @Override
    protected LinearLayout getKeyboardContainer() {
        // The keyboard attaches to the OptionsFrameFragment header; any other parent gets null.
        if (getParentFragment() instanceof OptionsFrameFragment) {
            return ((OptionsFrameFragment) getParentFragment()).getHeaderLayout();
        } else {
            return null;
        }

    }

    @Override
    protected void onQuoteDelayedRefresh() {
        // Hands limit-up and limit-down prices to the price keyboard under keys -20 and -21, the
        // same codes handleCustomMessage handles for those keys.
        if (priceData == null || stock == null) return;
        Map<Integer, String> keyBoardSupportData = new HashMap<>();
        keyBoardSupportData.put(-20, sanitizeQuoteValue(priceData.getStrTopPrice()));// 涨停价
        keyBoardSupportData.put(-21, sanitizeQuoteValue(priceData.getStrDownPrice()));// 跌停价
        if (priceEdit != null) {
            priceEdit.setKeyboardSubData(keyBoardSupportData);
        }
    }

    // 价格键盘按键处理
    @Override
    protected void handleCustomMessage(int msg) {
        // Quote keys need both priceData and stock; without them priceKeyboard stays empty and the
        // keyboard stays open. 对手价 and 挂单价 are passed on as literal labels.
        String priceKeyboard = "";
        switch (msg) {
            case -34:// 对手价
                if (priceData != null && stock != null) {
                    priceKeyboard = "对手价";
                }
                break;
            case -32:// 挂单价
                if (priceData != null && stock != null) {
                    priceKeyboard = "挂单价";
                }
                break;
            case -31:// 最新价
                if (priceData != null && stock != null) {
                    priceKeyboard = OptionsTradeUtil.getLatestPriceText(fiveBsView, priceDecimals);
                }
                break;
            case -21:// 跌停价
                if (priceData != null && stock != null) {
                    priceKeyboard = OptionsTradeUtil.getLimitDownText(fiveBsView, priceDecimals);
                }
                break;
            case -20:// 涨停价
                if (priceData != null && stock != null) {
                    priceKeyboard = OptionsTradeUtil.getLimitUpText(fiveBsView, priceDecimals);
                }
                break;
            case -19:
                onTradeTypeClick();
                break;
            case -8:// 关闭价格键盘
                KeyboardManager.getInstance().hide();
                break;
            case -4:// 回删键
                // Backspace clears the whole box when it holds non-numeric text such as a label.
                if (priceEdit.hasFocus() && hasPriceText() && !TradeUtils.isNumeric(getPriceText())) {
                    priceEdit.setText(null);
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(priceKeyboard)) {
            // The chosen value reaches the price box only in limit mode, but a new query runs in
            // every mode.
            onFiveBSValueChanged(priceKeyboard);
            KeyboardManager.getInstance().hide();
        }
    }

    @Override
    protected void onStockCodeTextChanged(String text) {
        // Pushes the price text to all five buttons, together with the five-level view and the
        // decimal count.
        for (OptionsBuySellButtonLayout layout : buttonLayouts) {
            layout.onBuySellPriceSet(text, fiveBsView, priceDecimals);
        }
    }

    @Override
    protected void onFiveDataApplied() {
        // Skipped until the price box exists and five-level data is present; after that, every
        // button is refreshed with the current price.
        if (priceEdit == null) {
            return;
        }
        if (fiveBsView != null && fiveBsView.getFivePriceData() != null) {
            String price = priceEdit.getRealText().toString().trim();
            for (OptionsBuySellButtonLayout layout : buttonLayouts) {
                layout.onBSFiveDataRefreshed(price, fiveBsView, priceDecimals);
            }
        }
    }

    @Override
    protected void onFivePricesUpdated(String topPrice, String downPrice) {
        // Dismissing here means a fresh quote also closes loadingDialog if it is still open.
        applyQuotePrice(topPrice, downPrice);
        dismissLoadingDialog();
    }

    protected void applyQuotePrice(String topPrice, String downPrice) {
        // A literal default price passes through unchanged; the three quote-based choices are
        // resolved from the five-level view.
        String priceTxt = OptionTradeSettings.getDefaultOpenPrice();
        if ("最新价".equals(priceTxt)) {
            priceTxt = OptionsTradeUtil.getLatestPriceText(fiveBsView, priceDecimals);
        } else if ("涨停价".equals(priceTxt)) {
            priceTxt = OptionsTradeUtil.getLimitUpText(fiveBsView, priceDecimals);
        } else if ("跌停价".equals(priceTxt)) {
            priceTxt = OptionsTradeUtil.getLimitDownText(fiveBsView, priceDecimals);
        }
        onFiveBSValueChanged(priceTxt);

        // focusPending is cleared on every call, so focus moves to the quantity box at most once
        // per suggestion pick, and only if a price ended up in the box.
        if (hasPriceText() && focusPending) {// 行情返回后把焦点交给数量输入框
            amountEdit.requestFocusFromTouch();
            amountEdit.requestFocus();
        }
        focusPending = false;
    }

    @Override
    protected void onFiveBSValueChanged(String text) {
        // A dash from the quote counts as no price.
        if (DataFormatter.SYMBOL_DASH.equals(text)) {
            text = "";
        }
        if (isLimitPriceMode()) {
            priceEdit.setText(text, true);
            priceEdit.setSelection(priceEdit.length());
            onStockCodeTextChanged(text);
        }
        refreshOrderInfo();
    }

    protected boolean hasPriceText() {
        String text = priceEdit.getRealText().toString().trim();
        return !TextUtils.isEmpty(text);
    }

    // 获取价格
    protected String getPriceText() {
        // Empty when the price box does not exist yet.
        return priceEdit != null ? priceEdit.getRealText().toString().trim() : "";
    }

    // 合约代码输入框内容
    protected String getStockQueryText() {
        // Reads the code box text, which is what isCodeValid and submitOrder check, not stock3.
        return stockQueryEdit != null ? stockQueryEdit.getText().trim() : "";
    }

    // 委托数量
    protected String getAmountText() {
        // The quantity stays text; submitOrder and splitTipsStr parse it.
        return amountEdit != null ? amountEdit.getRealText().toString().trim() : "";
    }

    protected String getOrderModeLabel() {
        // Empty when no type has been chosen.
        return entrustType != null ? entrustType.getLabel() : "";
    }

    /**
     * Returns true only on an actual change, and only then updates the attribute label. Callers
     * use the result to skip price-mode switching and new queries for a repeated choice. newType
     * must not be null, since its label is read.
     */
    private boolean setEntrustType(OptionsEntrustTypeDialog.EntrustTypeDict newType) {
        if (entrustType != newType) {
            entrustType = newType;
            orderAttrText.setText(entrustType.getLabel());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter after the base teardown.
        super.onDestroy();
        if (presenter != null) {
            presenter.unregister();
        }
    }


    //标记TAB生命周期中的可见性
    @Override
    public void setFragmentVisible(boolean visible) {
        // Becoming visible with a contract switches quotes to it by its market-prefixed symbol.
        // Becoming invisible, or visible with no contract, hides the keyboard.
        fragmentVisible = visible;
        if (visible && stock3 != null) {
            String symbol = stock3.getStockMarketStr().concat(stock3.getCode());
            String name = stock3.getStockName();
            switchStock(symbol, name);
        } else {
            hideKeyboard();
        }

    }

    private static Stock getStockAt(List<Stock> list, int index) {
        return TradeUtils.getItemAt(list, index);
    }

    private static int indexOfStock(Stock stock, List<Stock> list) {
        // Matches on the market-prefixed code and takes the first hit. Returns -1 for a null
        // stock, a null or empty list, an empty code or no match.
        int count = list == null ? 0 : list.size();
        int index = -1;
        if (count > 0 && stock != null) {
            String symbol = stock.getStockCodeWithMarket();
            if (!TextUtils.isEmpty(symbol)) {
                for (int i = 0; i < count; i++) {
                    if (symbol.equals(list.get(i).getStockCodeWithMarket())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    @Override
    protected boolean isValidStockCode(String stockCode) {
        // Accepts exactly eight digits: 10001234 passes, while 1000123 and 1000123A fail.
        return !TextUtils.isEmpty(stockCode) && TradeUtils.isDigitsOnly(stockCode) && stockCode.length() == 8;
    }

    // 持仓合约作为联想数据
    @Override
    protected List<EditTextStockQueryNew.StockItem2> getRecommendStocks() {
        // Turns each holding into a suggestion with contract number and name, the market mapped
        // from the trading board and a position-direction label. No holdings gives an empty list,
        // never null.
        List<OptionHoldItem> optionHoldItems = getHoldItem();
        int size = TradeUtils.sizeOf(optionHoldItems);
        List<EditTextStockQueryNew.StockItem2> tmpStockItems = new ArrayList<>();
        if (size > 0) {
            EditTextStockQueryNew.StockItem2 tmpStockItem = null;
            for (int i = 0; i < size; i++) {
                OptionHoldItem optionHoldItem = optionHoldItems.get(i);
                tmpStockItem = new EditTextStockQueryNew.StockItem2();
                // 设置合约代码
                tmpStockItem.code = optionHoldItem.contractNumber;
                // 设置合约名称
                tmpStockItem.name = optionHoldItem.contractName;
                tmpStockItem.market = OptionsTradeUtil.optionCodeToMarket(optionHoldItem.tradeBoard);
                tmpStockItem.option = OptionsTradeUtil.getPositionTypeName(optionHoldItem.positionDirection);
                tmpStockItems.add(tmpStockItem);
            }
        }
        return tmpStockItems;
    }

    @Override
    protected boolean applyStockSelection(String market, String code, String name) {
        // Builds a bare Stock from the suggestion and applies it as a search. focusPending makes
        // applyQuotePrice move focus to the quantity box once prices arrive. Always reports the
        // selection as handled.
        Stock param = new Stock();
        param.setStockName(name);
        param.setStockCodeWithMarket(market + code);
        focusPending = true;
        applyStock(param, true);
        return true;
    }

    private boolean dismissLoadingDialog() {
        // Returns whether a showing dialog was dismissed; the callers in this class ignore the
        // result.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) loadingDialog);
            return true;
        }
        return false;
    }


    /*
     * 接收其他页面选中合约的事件，切换到该合约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeEvent event) {
        // Delivered on the main thread. The market prefix is inferred from the option code when
        // possible, otherwise taken from the event's market field. Both known event names apply
        // the contract the same way; any other name only scrolls to the top.
        String eventName = event.eventType;
        String code = event.stockCode;
        String stockName = event.stockName;
        String market = event.market;
        String mStockcode = OptionsTradeUtil.getLocalMarket(code);//根据期权代码判断交易板块
        if (TextUtils.isEmpty(mStockcode)) {
            mStockcode = OptionsTradeUtil.optionCodeToMarket(market);
        }
        Stock mStock = new Stock();
        mStock.setStockName(stockName);
        mStock.setStockCodeWithMarket(mStockcode + code);//拼接交易板块
        if ("type_item".equals(eventName)) {
            applyStock(mStock, true);
        } else if ("type_trade_btn".equals(eventName)) {
            applyStock(mStock, true);
        }
        mScrollView.smoothScrollTo(0, 0);

    }

}
