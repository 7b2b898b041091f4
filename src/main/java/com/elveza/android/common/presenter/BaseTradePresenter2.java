/*
 * Drives credit repay and order screens by checking user input, building credit trade requests and
 * sending them through TradeNetManager, but only while the native-trade check on this device
 * passes. Replies arrive in setView(Processor), which branches on the message id, copies order
 * fields into presenter state and pushes results to view5. Fields filled from replies, such as
 * authFlag, bizFlag, secAccount and the extra values, are read later by submitEntrust, the
 * formatting methods and the getters. setView(CreditTradeView) and setFormatter must run before
 * replies or input events arrive. revokeEntrustBatch must run before submitCreditOrder for its
 * extra values to be sent, and hideKeyboard removes the callback that the constructor registers.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.common.view.CreditTradeView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.MGPositionEntity;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditEntrustResult;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.CreditTradeMode;
import com.elveza.service.trade.common.CreditTradeType;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.req.credit.CashRepayReq;
import com.elveza.service.trade.req.credit.CreditAccountReq;
import com.elveza.service.trade.req.credit.CreditAssetsReq;
import com.elveza.service.trade.req.credit.CreditHoldingRequest;
import com.elveza.service.trade.req.credit.CreditListQueryReq;
import com.elveza.service.trade.req.credit.CreditPositionReq;
import com.elveza.service.trade.req.credit.CreditRepayOrderReq;
import com.elveza.service.trade.response2.CreditAccountParser;
import com.elveza.service.trade.response2.CreditAssetsParser;
import com.elveza.service.trade.response2.CreditCustomerCapitalParser;
import com.elveza.service.trade.response2.CreditEntrustResultParser;
import com.elveza.service.trade.response2.CreditHolderListResponse;
import com.elveza.service.trade.response2.CreditHyProductParser;
import com.elveza.service.trade.response.credit.CreditMoneyFundPositionParser;
import com.elveza.service.trade.response2.CreditProductParser;
import com.elveza.service.trade.response2.MGPositionParser;
import com.elveza.service.trade.response2.RepayInfoRsp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for credit trade screens. Requests go out through sendRequest and replies come back to
 * setView(Processor), which dispatches on the response message id. Per-order state is reset in
 * submitCreditOrder and clearSuggestions, and filled again from replies with id 1302.
 */
public abstract class BaseTradePresenter2 extends AbstractTradePresenter
        implements EntrustPresenter, HttpCallback {
    /**
     * Set by setView(CreditTradeView) and used directly by submitEntrust, submitQuery and every
     * reply branch, so it must be set before those run or a NullPointerException follows.
     */
    protected CreditTradeView view5;
    protected String accountNo;
    /**
     * Together with authUrl, comes from a 1302 reply. When it is "Z" and authUrl is usable,
     * submitEntrust shows authUrl and stops there.
     */
    private String authFlag;
    private String authUrl;
    /**
     * Comes from a 1302 reply, or is cleared to "" by an error reply with code -1. getAccountId
     * and getEntrustStatus return "" while it is empty.
     */
    private String secAccount;
    private String entrustNo;
    /**
     * extraBalance, extraAmount and extraRate stay null until a successful 1302 reply fills them.
     * submitCreditOrder and clearSuggestions set them back to null.
     */
    private String extraBalance;
    private String extraAmount;
    private String extraRate;
    protected String market;
    /**
     * Set by revokeEntrustBatch and cleared by refresh. When it is set, submitCreditOrder sends
     * extraParam2 and extraParam3 only if extraStockCode equals the code being submitted.
     */
    protected boolean extraParamsSet;
    protected String stockCode;
    protected String extraStockCode;
    protected String extraParam2;
    protected String extraParam3;
    /**
     * Set by setEntrustType. isEnabled derives its answer from this value, and that answer picks
     * between the two price-handling paths across the class.
     */
    protected EntrustTypeDict entrustType;
    /**
     * Needs setFormatter before showSuggestions, onKeywordChanged, onQueryStock, onSelectStock or
     * setMarket run, because each of them calls it without a check.
     */
    protected ValueFormatter helper;
    /**
     * Returned by getMarketCode. It changes only when a 1302 reply carries a value that
     * TradeUtils.isDecimal accepts, and otherwise falls back to "0", which makes the formatters
     * receive "100" or null instead of this value.
     */
    private String bizFlag = "0";
    /**
     * Filled from a 1302 reply and passed to showOrderDetail or showOrderResult. It is cleared to
     * "" on each new order and by clearSuggestions.
     */
    private String limitPrice;

    /**
     * The callback is registered only when the device check passes, so replies reach
     * setView(Processor) only in that case. initMarket is abstract and runs from this constructor,
     * so a subclass override runs before the subclass's own field initializers.
     */
    public BaseTradePresenter2() {
        if (isTradeConfigEnabled()) {
            TradeNetManager.getInstance().addCallback(this);
        }
        initMarket("");
    }

    protected abstract void initMarket(String market);

    @Override
    public void setFormatter(ValueFormatter helper) {
        this.helper = helper;
    }

    /**
     * Callers pass the market prefix joined to the code, for example this.market + stockcode. A
     * false result on the non-BS path means the price is blanked or replaced.
     */
    protected static boolean isValidStockCode(String stockcode) {
        return StockMarketUtil.isPlainCodeAType23(stockcode, -1);
    }

    /**
     * The checks run in a fixed order: stock code, price, count, pending authorization, then the
     * extra values. The first one that fails reports the problem and returns, and view5.onStop3
     * runs only when all of them pass.
     */
    @Override
    public void submitEntrust(String stockCode, String price, String count) {
        if (showErrorIfEmpty(stockCode, R.string.trade_stockcode_noempty_message)) {
            return;
        }

        if (TextUtils.isEmpty(price)) {
            if (isEnabled()) {
                view.showErrorCode(getInputHintRes());
            } else {
                // On the non-BS path an empty price is reported only for the code last given to
                // submitCreditOrder, and only if that code is valid. In every other case the
                // method returns without any message.
                if (stockCode.equals(this.stockCode) && isValidStockCode(this.market + stockCode)) {
                    view.showErrorCode(R.string.trade_please_input_protected_limit_price);
                }
            }
            return;
        }

        if (TextUtils.isEmpty(count)) {
            view.showErrorCode(R.string.trade_stocknum_noempty_message);
            return;
        }

        // This check comes before the extra-value check, so a pending authorization link always
        // wins over showing the revoke amounts.
        if ("Z".equals(authFlag) && TradeUtils.isNotEmptyAndNotDash(authUrl)) {
            view5.showCancelled(authUrl);
            return;
        }

        // isPriceRequired is false in this class, so this step only takes effect in subclasses
        // that override it, and then only when both extraBalance and extraAmount are usable.
        if (isPriceRequired()) {
            if (TradeUtils.isNotEmptyAndNotDash(extraBalance) && TradeUtils.isNotEmptyAndNotDash(extraAmount)) {
                view5.showRevokeResult(extraBalance, extraAmount, extraRate);
                return;
            }
        }
        view5.onStop3();
    }

    /**
     * Subclass hook that turns on the extra-value step in submitEntrust.
     */
    protected boolean isPriceRequired() {
        return false;
    }

    /**
     * Returns true after it has shown the error, so the caller can stop at once.
     */
    private boolean showErrorIfEmpty(String stockCode, int resId) {
        if (TextUtils.isEmpty(stockCode)) {
            view.showErrorCode(resId);
            return true;
        }
        return false;
    }

    /**
     * Every outgoing request in this class passes through here. When the device check fails, the
     * task is dropped without any error reaching the view.
     */
    protected void sendRequest(TradeRequestTask task) {
        if (isTradeConfigEnabled()) {
            TradeNetManager.getInstance().sendPacket(task, false, this);
        }
    }

    /**
     * Clears only the flag. extraStockCode and the two extra params remain stored, but
     * submitCreditOrder ignores them until revokeEntrustBatch runs again.
     */
    @Override
    public void refresh() {
        extraParamsSet = false;
    }


    /**
     * Accepts every Packet2 and does nothing with it. Replies are handled in setView(Processor).
     */
    @Override
    public boolean setView(Packet2 pkt) {
        return true;
    }


    /**
     * Saves these values for the next submitCreditOrder with the same stock code.
     */
    @Override
    public void revokeEntrustBatch(String stockCode, String extraParam2, String extraParam3) {
        extraParamsSet = true;
        extraStockCode = stockCode;
        this.extraParam2 = extraParam2;
        this.extraParam3 = extraParam3;
    }

    /**
     * The market comes from reponse when it is non-empty, otherwise from the code. The non-BS
     * validity check uses the field this.market, which was set by the last submitCreditOrder, and
     * not this local market.
     */
    public void submitQuery(String stockcode, String price, String count, String reponse, CreditTradeType creditTradeType) {
        view5.clearForm();
        String market;
        if (TextUtils.isEmpty(reponse))
            market = TradeRule.getMarketWithCode(stockcode);
        else
            market = reponse;
        String sqflag = TradeRule.getCreditStockHolderWithMarket(market);
        String gddm = getStockHolder(market);

        String orderType = creditTradeType.code();
        if (!isEnabled()) {
            if (!isValidStockCode(this.market + stockcode)) {
                price = "";
            }
        }
        // The request is sent with the fixed values "0" and "" and the order type code taken from
        // creditTradeType.
        TradeRequest request = new CreditRepayOrderReq(gddm, market, sqflag, stockcode, price, count, "0", orderType, "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }


    /**
     * The per-order fields are reset before any validation. So even a call that returns early
     * clears the data from the previous reply, and a later 1302 reply fills it again.
     */
    public void submitCreditOrder(String stockcode, String count, String price, String market, String yestodayPrice, String limitPrice,
                                  CreditTradeMode mode, CreditTradeType creditTradeType) {

        this.stockCode = stockcode;
        this.market = market;
        this.accountNo = "";
        this.authUrl = "";

        this.extraBalance = null;
        this.extraAmount = null;
        this.extraRate = null;
        this.limitPrice = "";

        // Looked up from the market argument, which is also stored in this.market just above.
        String gddm = getStockHolder(market);

        // On the non-BS path an invalid code gets a substitute price. When
        // TradeRule.isShowYesterdayPrice(yestodayPrice) is true, the limitPrice argument is used,
        // not the field that was just cleared; otherwise yestodayPrice is used.
        if (!isEnabled()) {
            if (!isValidStockCode(this.market + stockcode)) {
                price = TradeRule.isShowYesterdayPrice(yestodayPrice) ? limitPrice : yestodayPrice;
            }
        } else {
            // On the BS path a price such as "" or "0" fails this check, so nothing is sent and
            // onSubmitted does not run.
            if (!TradeUtils.isPositiveNumber(price)) {
                return;
            }
        }

        String orderType = creditTradeType.code();
        // An empty stock code sends nothing and skips onSubmitted, but the fields above have
        // already been reset.
        if (!TextUtils.isEmpty(stockcode)) {
            TradeRequest request;
            // The null check on extraStockCode comes before equals, so no values stored by
            // revokeEntrustBatch means the short constructor is used.
            if (extraParamsSet && extraStockCode != null && extraStockCode.equals(stockcode)) {
                request = new CashRepayReq(stockcode, market, count, price, gddm, orderType, extraParam2, extraParam3).build();
            } else {
                request = new CashRepayReq(stockcode, market, count, price, gddm, orderType).build();
            }
            sendRequest(new TradeRequestTask(request, 0, null, true));

            // Receives the market derived from the code, not the market argument passed to this
            // method.
            onSubmitted(stockcode, count, TradeRule.getMarketWithCode(stockcode));
        }
    }

    /**
     * No-op hook that subclasses can override to react after an order is sent.
     */
    protected void onSubmitted(String stockcode, String count, String show) {
    }

    /**
     * Supplies the holder value that submitQuery and submitCreditOrder place in their requests.
     */
    protected abstract String getStockHolder(String market);

    /**
     * The type argument is ignored. This only re-sends the RMB assets request through reset.
     */
    @Override
    public void selectEntrust(String type) {
        reset();
    }
    /**
     * Builds CreditAccountReq from sec, amt, rate and rsvd with three empty strings, and sends it
     * without waiting for anything.
     */
    @Override
    public void submitEntrustFull(String sec, String amt, String rate, String rsvd, String feeAmt, String actRate, String limitPrice) {
        TradeRequest request = new CreditAccountReq(sec, amt,rate,rsvd,"","","").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
    /**
     * The request receives reponse2 before reponse, which is the reverse of this method's
     * parameter order. This call also uses the three-argument TradeRequestTask constructor.
     */
    @Override
    public void revokeEntrust(String reponse,String reponse2){
        TradeRequest request = new CreditHoldingRequest("", reponse2, reponse).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }
    /**
     * Requests credit assets using the name of TradeRule.BZ.RMB as the currency value.
     */
    @Override
    public void reset() {
        TradeRequest request = new CreditAssetsReq(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
    /**
     * Requests credit positions. The reply is handled by id in setView(Processor).
     */
    @Override
    public void clear() {
        TradeRequest request = new CreditPositionReq().build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }



    @Override
    public void setView(CreditTradeView view) {
        view5 = view;
    }

    /**
     * Base64-encodes the bytes of the secure Android id, using the platform default charset, and
     * asks the global config manager whether native trade applies. It runs again on each call, so
     * registration and sending can get different answers.
     */
    private boolean isTradeConfigEnabled() {
        return TradeGlobalConfigManager.getInstance().isNativeTrade(
                CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
    }

    /**
     * Only TradeResponseParser replies are handled, and any other Processor is ignored. Each
     * branch wraps the reply in its own parser and sends the result to view5. An id with no
     * matching branch does nothing.
     */
    @Override
    public void setView(Processor p) {
        if(p instanceof TradeResponseParser){
            final TradeResponseParser tradeResponse = (TradeResponseParser) p;
            TradeLog.logDebug(className, tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + tradeResponse.getHeader().getmMsgId());
            // Handles the entrust result. On success the first item's mWtbh is shown, or "" when
            // the list is empty. On failure a timeout calls onBack, a non-empty list shows the
            // first item's style, url, errmsg, title, left and desc, and any other failure shows
            // the parser's message.
            if (tradeResponse.getHeader().getmMsgId() == 1201) {
                final CreditEntrustResultParser creditEntrustResultParser = new CreditEntrustResultParser(tradeResponse);
                TradeLog.logDebug(className, creditEntrustResultParser.getMessage() + ">>>>>>>" + creditEntrustResultParser.isSuccess());
                if (creditEntrustResultParser.isSuccess()) {
                    ArrayList<CreditEntrustResult> list = creditEntrustResultParser.getList();
                    String entrustNo = "";
                    if (list != null && list.size() > 0) {
                        entrustNo = list.get(0).mWtbh;
                    }
                    view5.showQuote(entrustNo, creditEntrustResultParser.getMessage());
                } else {
                    if (!creditEntrustResultParser.isTimeout()) {

                        if (creditEntrustResultParser.getCount() > 0) {
                            ArrayList<CreditEntrustResult> list = creditEntrustResultParser.getList();

                            if (list != null && list.size() > 0) {
                                CreditEntrustResult item = list.get(0);

                                view5.showEntrustResult(item.style, item.url, item.errmsg, item.title, item.left, item.desc);
                            } else {
                                view5.showFailure(creditEntrustResultParser.getMessage());
                            }
                        } else {
                            view5.showFailure(creditEntrustResultParser.getMessage());
                        }
                    } else {
                        view5.onBack();
                    }
                }
            } else if (tradeResponse.getMsgId() == 1302) {
                // On success every per-order field is overwritten, including the inherited code
                // field that showSuggestions and setMarket read. An empty code is sent to
                // showOrderDetail as null.
                final RepayInfoRsp repayInfoRsp = new RepayInfoRsp(tradeResponse);
                if(repayInfoRsp.isSuccess()){
                    this.accountNo = repayInfoRsp.getAccountNo();
                    this.code = repayInfoRsp.getCode();
                    this.secAccount = repayInfoRsp.getSecAccount();
                    this.extraBalance = repayInfoRsp.getExtraBalance();
                    this.extraAmount = repayInfoRsp.getExtraAmount();
                    this.extraRate = repayInfoRsp.getExtraRate();
                    this.limitPrice = repayInfoRsp.getLimitPrice();

                    if (TradeUtils.isDecimal(repayInfoRsp.getBizFlag())) {
                        bizFlag = repayInfoRsp.getBizFlag();
                    } else {
                        bizFlag = "0";
                    }

                    String memo = repayInfoRsp.getMemo();

                    this.authFlag = repayInfoRsp.getAuthFlag();
                    this.authUrl = repayInfoRsp.getAuthUrl();
                    this.entrustNo = repayInfoRsp.getEntrustNo();

                    if (!TextUtils.isEmpty(repayInfoRsp.getCode())) {
                        view5.showOrderDetail(repayInfoRsp.status, repayInfoRsp.getAccountNo(), repayInfoRsp.getOrderInfo(), this.limitPrice, memo, repayInfoRsp.getCode(), repayInfoRsp.getExtraInfo());
                    } else {
                        view5.showOrderDetail(repayInfoRsp.status, repayInfoRsp.getAccountNo(), repayInfoRsp.getOrderInfo(), this.limitPrice, memo, null, repayInfoRsp.getExtraInfo());
                    }
                }else {
                    // Only error code -1 is handled, and other error codes leave state and view
                    // unchanged. accountNo is replaced only when the new value is usable.
                    // entrustNo, secAccount and limitPrice fall back to "", bizFlag falls back to
                    // "0", and a dash or empty memo becomes "".
                    if(repayInfoRsp.getErrorCode()==-1){
                        if (TradeUtils.isNotEmptyAndNotDash(repayInfoRsp.getAccountNo())) {
                            this.accountNo = repayInfoRsp.getAccountNo();
                        }
                        if (TradeUtils.isNotEmptyAndNotDash(repayInfoRsp.getEntrustNo())) {
                            this.entrustNo = repayInfoRsp.getEntrustNo();
                        }else{
                            this.entrustNo = "";
                        }
                        if (TradeUtils.isNotEmptyAndNotDash(repayInfoRsp.getSecAccount())) {
                            this.secAccount = repayInfoRsp.getSecAccount();
                        }else{
                            this.secAccount = "";
                        }
                        if (TradeUtils.isDecimal(repayInfoRsp.getBizFlag())) {
                            bizFlag = repayInfoRsp.getBizFlag();
                        } else {
                            bizFlag = "0";
                        }
                        if (TradeUtils.isNotEmptyAndNotDash(repayInfoRsp.getLimitPrice())) {
                            this.limitPrice = repayInfoRsp.getLimitPrice();
                        }else{
                            this.limitPrice = "";
                        }
                        String memo = repayInfoRsp.getMemo();
                        if (!TradeUtils.isNotEmptyAndNotDash(memo)) {
                            memo = "";
                        }
                        view5.showOrderResult(repayInfoRsp.status, this.accountNo, repayInfoRsp.getOrderInfo(), this.limitPrice, memo, null);
                    }
                }
            } else if (tradeResponse.getMsgId() == 1219) {
                // After parsing this reply, the order list is queried again through
                // queryOrderStatus.
                new CreditAccountParser(tradeResponse);
                queryOrderStatus();
            } else if (tradeResponse.getMsgId() == 1220) {
                new CreditHolderListResponse(tradeResponse);
            } else if (tradeResponse.getHeader().getmMsgId() == 1204) {
                // When the first assets item exists, zjkys goes to showTip and rzfzhj to
                // showLimit. An empty list calls only showLimit(null), and a failed reply calls
                // showDenied(null) and showSubmitted(null).
                CreditAssetsParser parser = new CreditAssetsParser(tradeResponse);
                if (parser.isSuccess()) {
                    List list = parser.getList();
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        CreditAssets assets = (CreditAssets) list.get(0);
                        view5.showTip(assets.zjkys);
                        view5.showLimit(assets.rzfzhj);
                    } else {
                        view5.showLimit(null);
                    }
                } else {
                    view5.showDenied(null);
                    view5.showSubmitted(null);
                }
            } else if (tradeResponse.getHeader().getmMsgId() == 1270) {
                // A successful reply with no item at index 0 is reported like a failure, with the
                // parser's message and a null capital.
                CreditCustomerCapitalParser parser = new CreditCustomerCapitalParser(tradeResponse);
                if (parser.isSuccess()) {
                    CreditCustomerCapital capital = TradeUtils.getItemAt(parser.getList(), 0);
                    if (capital != null) {
                        view5.showCapital(capital, null);
                    } else {
                        view5.showCapital(null, parser.getMessage());
                    }
                } else {
                    view5.showCapital(null, parser.getMessage());
                }
            } else if (tradeResponse.getHeader().getmMsgId() == 1304) {
                // On success any non-null list is passed on, even an empty one, and a null list
                // falls back to the parser's message.
                CreditMoneyFundPositionParser parser = new CreditMoneyFundPositionParser(tradeResponse);
                if (parser.isSuccess()) {
                    ArrayList<CreditMoneyFundPosition> list = parser.getList();
                    if (list != null) {
                        view5.showPositions(list, null);
                    } else {
                        view5.showPositions(null, parser.getMessage());
                    }
                } else {
                    view5.showPositions(null, parser.getMessage());
                }
            } else if (tradeResponse.getHeader().getmMsgId() == 1212) {
                // Adds up yhzqsl over the items, skipping null items and values that
                // TradeUtils.isDecimal rejects. For example, items "100", null and "50" give
                // "150", and an empty list gives "0".
                CreditHyProductParser parser = new CreditHyProductParser(tradeResponse);
                if (parser.isSuccess()) {
                    List list = parser.getList();
                    int size = list == null ? 0 : list.size();
                    int count = 0;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            CreditHyProduct creditHyProduct = (CreditHyProduct) list.get(i);

                            if (creditHyProduct != null) {
                                if (TradeUtils.isDecimal(creditHyProduct.yhzqsl)) {
                                    count += Integer.parseInt(creditHyProduct.yhzqsl);
                                }
                            }
                        }
                    }
                    view5.showConfirmMessage(String.valueOf(count));
                } else {
                    view5.showNotice(null);
                }
            } else if (tradeResponse.getHeader().getmMsgId() == 1223) {
                // Shows the first item's mZqky, or "0" when the list is empty or that value is
                // empty. A failed reply calls onStart3.
                final MGPositionParser mgPositionParser = new MGPositionParser(tradeResponse);
                if (mgPositionParser.isSuccess()) {
                    List list = mgPositionParser.getList();
                    if (list != null && list.size() > 0 && !TextUtils.isEmpty(((MGPositionEntity) list.get(0)).mZqky)) {
                        view5.showPending(((MGPositionEntity) list.get(0)).mZqky);
                    } else {
                        view5.showPending("0");
                    }
                } else {
                    view5.onStart3();
                }
            } else if (tradeResponse.getHeader().getmMsgId() == 1205) {
                // Unlike the other branches, this one hands every view5 call to AppUtil2.post
                // instead of calling the view directly. The first product's cbjg is shown, or ""
                // when there are no products.
                final CreditProductParser creditProductParser = new CreditProductParser(tradeResponse);
                if (creditProductParser.isSuccess()) {
                    final List products = creditProductParser.getList();
                    if (products != null && products.size() > 0) {
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                view5.showWarn(((CreditProduct) products.get(0)).cbjg);
                            }
                        });
                    } else {
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                view5.showWarn("");
                            }
                        });
                    }
                } else {
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            view5.showProgressText(creditProductParser.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * The exception message goes to showSuccess2 as it is, and it can be null.
     */
    @Override
    public void onError(Exception e, HttpHandler httphandler) {
        view5.showSuccess2(e.getMessage());
    }

    /**
     * When getMarketCode is "0", "100" and null are passed to the formatters in place of the
     * market code. Any exception thrown inside is caught, and the view is then left unchanged.
     */
    @Override
    public void showSuggestions(String price) {

        try {
            String available;
            if ("0".equals(getMarketCode())) {
                available = helper.formatRate(code, 1, "100");
            } else {
                available = helper.formatRate(code, 1, getMarketCode());
            }
            String cash;
            if ("0".equals(getMarketCode())) {
                cash = helper.formatAmount(price, null);
            } else {
                cash = helper.formatAmount(price, getMarketCode());
            }
            // The limit message appears when cash is larger than available, unless available is
            // "0" for a non-"0" code. For example, available "0" with code "600000" shows the cash
            // warning instead.
            if (isLargerThan(cash, available) && (!"0".equals(available) || "0".equals(code))) {
                view.showTitleRes(
                        getExceedMaxMessageRes());
            } else {
                view.showWarning(cash);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Formats the count with the same rule as above: null when getMarketCode is "0", and the
     * market code otherwise.
     */
    @Override
    public void onKeywordChanged(String stockCount) {

        String bankCode;
        if ("0".equals(getMarketCode())) {
            bankCode = helper.formatQuantity(stockCount, null);
        } else {
            bankCode = helper.formatQuantity(stockCount, getMarketCode());
        }

        view.showWarning(bankCode);
    }

    /**
     * The price step is requested with false on the BS path and true otherwise. On the non-BS path
     * nothing is shown unless this.market + stockCode is a valid code.
     */
    @Override
    public void onQueryStock(String price, int pricetype) {
        if (isEnabled()) {
            String priceStep = "";
            priceStep = "" + CreditProductUtil.getPriceStep(pricetype, false);
            String amt = helper.formatValue(price, pricetype, priceStep);
            view.showSuccess(amt);
        } else {
            if (isValidStockCode(this.market + stockCode)) {
                String priceStep = "";
                priceStep = "" + CreditProductUtil.getPriceStep(pricetype, true);
                String amt = helper.formatValue(price, pricetype, priceStep);
                view.showSuccess(amt);
            }
        }
    }

    /**
     * Follows the same rules as onQueryStock, but formats with formatPrice instead of formatValue.
     */
    @Override
    public void onSelectStock(String price, int pricetype) {
        if (isEnabled()) {
            String priceStep = "";
            priceStep = "" + CreditProductUtil.getPriceStep(pricetype, false);
            String amt = helper.formatPrice(price, pricetype, priceStep);
            view.showSuccess(amt);
        } else {
            if (isValidStockCode(this.market + stockCode)) {
                String priceStep = "";
                priceStep = "" + CreditProductUtil.getPriceStep(pricetype, true);
                String amt = helper.formatPrice(price, pricetype, priceStep);
                view.showSuccess(amt);
            }
        }
    }

    /**
     * Formats the inherited code with the given pricetype, passing "100" as the market when
     * getMarketCode is "0".
     */
    @Override
    public void setMarket(int pricetype) {
        String bankCode;
        if ("0".equals(getMarketCode())) {
            bankCode = helper.formatRate(code, pricetype, "100");
        } else {
            bankCode = helper.formatRate(code, pricetype, getMarketCode());
        }

        view.showInfo(bankCode);
    }

    /**
     * Unlike submitCreditOrder, this leaves accountNo, secAccount, entrustNo and bizFlag
     * untouched, so getMarketCode and the getters keep their last values.
     */
    @Override
    public void clearSuggestions() {
        code = "";
        authFlag = "";
        authUrl = "";

        market = "";
        stockCode = "";

        view.clearInput();

        extraBalance = null;
        extraAmount = null;
        extraRate = null;
        limitPrice = "";
    }

    /**
     * Null stocks and codes that StockMarketUtil.isPrefixCodeG accepts are ignored. Only other
     * stocks reach showToastText.
     */
    @Override
    public void showStock(Stock stock) {
        if (stock == null) {
            return;
        } else {
            if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
                return;
            }
        }

        view.showToastText(stock.getStockCodeWithMarket());
    }

    /**
     * Removes every callback registered for this presenter, so later replies no longer reach
     * setView(Processor). It still depends on the device check passing at the time of this call.
     */
    @Override
    public void hideKeyboard() {
        if (isTradeConfigEnabled()) {
            TradeNetManager.getInstance().removeAllCallbacks(BaseTradePresenter2.this);
        }
    }

    /**
     * Searches the local stock database and returns a new list, which is empty when nothing
     * matches. Records are skipped when they are not tradable or have no numeric code, and
     * item.market holds that numeric code.
     */
    @Override
    public ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String query) {
        TradeLog.logDebug("stockquery result start..:", query);
        ArrayList<EditTextStockQueryNew.StockItem2> results = new ArrayList<EditTextStockQueryNew.StockItem2>();
        List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().searchStocks(query);
        if (list != null && list.size() > 0) {

            int size = list.size();
            for (int i = 0; i < size; i++) {
                StockDataBaseHelper.StockRecord record = list.get(i);
                String code = record.code;
                String name = record.name;
                if (record.name != null) {
                    // Removes all whitespace from the name, so "A B" becomes "AB". The raw name is
                    // kept when it is null.
                    name = record.name.replaceAll("\\s*", "");
                }
                if (!TradeUtils.isTradableStock(record.market, record.code))
                    continue;
                String state = StockDataBaseHelper.getStockNumericCode(record);
                TradeLog.logDebug("stockquery result..:" + record.market, state + ">>>>>" + code + ">>>>" + name);
                if (state != null) {
                    EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();

                    item.code = code;
                    item.option = record.pinyin;
                    item.name = name;
                    item.type = StockDataBaseHelper.getMarketName(record);
                    item.market = state;

                    results.add(item);
                }
            }
        }
        return results;
    }

    @Override
    public void setEntrustType(EntrustTypeDict type) {
        entrustType = type;
    }

    /**
     * The result depends only on accountNo, which submitCreditOrder sets to "" and a 1302 reply
     * fills.
     */
    @Override
    public boolean isLoaded() {
        return TradeRule.hasFjjjAuthenticated(accountNo);
    }

    /**
     * Returns "" while secAccount is empty. Otherwise it pads the value with
     * TradeUtils.prefixLeadingZero and then scales it with DecimalMath.setScale2 using 3.
     */
    @Override
    public String getAccountId() {
        String secAccount = "";
        if (!TextUtils.isEmpty(this.secAccount)) {
            secAccount = TradeUtils.prefixLeadingZero(this.secAccount);
            secAccount = DecimalMath.setScale2(secAccount, 3);
        }
        return secAccount;
    }

    /**
     * Uses the same empty rule and padding as getAccountId, then formats the result with the given
     * entrustStatus through TradeUtils.formatToScale3.
     */
    @Override
    public String getEntrustStatus(@NonNull String entrustStatus) {
        String orderStatus = "";
        if (!TextUtils.isEmpty(this.secAccount)) {
            orderStatus = TradeUtils.prefixLeadingZero(this.secAccount);
            orderStatus = TradeUtils.formatToScale3(orderStatus, entrustStatus);
        }
        return orderStatus;
    }

    /**
     * Returns bizFlag and not any market field. Its default "0" is what the formatting methods
     * test for.
     */
    @Override
    public String getMarketCode() {
        return bizFlag;
    }

    /**
     * True when TradeRule.isBSTrade accepts the entrust type from setEntrustType. That value
     * selects the BS or the non-BS branch in submitEntrust, submitQuery, submitCreditOrder,
     * onQueryStock and onSelectStock.
     */
    @Override
    public boolean isEnabled() {
        return TradeRule.isBSTrade(entrustType);
    }

    /**
     * Returns the entrustNo from the last 1302 reply, or "" after an error reply with code -1.
     */
    @Override
    public String getTradeType() {
        return entrustNo;
    }

    /**
     * Sent after each 1219 reply, using empty strings and 0 as the query values.
     */
    public void queryOrderStatus() {
        TradeRequest request = new CreditListQueryReq("", "", 0).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
}
