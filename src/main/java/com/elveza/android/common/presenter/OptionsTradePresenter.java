/*
 * Drives an OptionsView. It formats typed code, amount and price text, and sends
 * OptionHoldListProtocol, Option30091Protocol, OptionRequest and OptionQueryProtocol requests
 * through TradeRequestBuilder. It also searches the local stock table for suggestions and fires a
 * keyword URL request. Most request callbacks post a numbered Message to messageHandler, and
 * handleMessage maps each number to one view method; queryStock instead calls the view directly.
 * TradeEvent2 events arriving over EventBus both update dataValid, which picks the URL, and refill
 * stockList. The constructor registers with EventBus and with the handler, so each instance needs
 * a matching unregister call.
 */
package com.elveza.android.common.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.common.view.OptionsView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.option.OptionRequest;
import com.elveza.android.trade.socket.protocol.option.model.OptionRequestResult;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.android.trade.socket.protocol.optionlist2.OptionHoldListProtocol;
import com.elveza.android.trade.socket.protocol.optionlist2.model.OptionAccountResponse;
import com.elveza.android.trade.socket.protocol.optionquery2.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.option30091.Option30091Protocol;
import com.elveza.android.trade.util.OptionTradeSettings;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.option.OptionsInfo;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期权交易的请求与结果分发
 */
public class OptionsTradePresenter implements MessageHandlerHelper.MessageCallback, ExtendedQueryPresenter {
    /**
     * Starts true and is only ever ANDed with each event's success flag in onEvent, so one failed
     * TradeEvent2 keeps it false for the life of this presenter. setKeyword reads it to choose
     * between the two quote URLs.
     */
    private boolean dataValid = true;
    /**
     * Set through the constructor or setView; queryStock's callbacks skip their update when it is
     * null.
     */
    private OptionsView view;
    /**
     * Filled only in onEvent from type 135 events; cleared at the start of setKeyword and again
     * before each parse.
     */
    private List<Stock> stockList = new ArrayList();
    /**
     * Always the DefaultTradeFormatter created in the constructor, since nothing else assigns it;
     * every text-formatting callback routes through it.
     */
    private TradeCodeFormatter formatter;
    /**
     * Handler from MessageHandlerHelper.getInstance() with this presenter as its callback. Request
     * callbacks post numbered messages to it, and handleMessage maps those numbers to view calls.
     */
    private MessageHandlerHelper messageHandler;

    /**
     * Registers with EventBus and becomes the handler callback; unregister is the only method that
     * undoes both.
     */
    public OptionsTradePresenter(OptionsView _view) {
        this.setView(_view);
        this.formatter = new DefaultTradeFormatter();
        EventBus.getDefault().register(this);
        this.messageHandler = MessageHandlerHelper.getInstance();
        this.messageHandler.setCallback(this);
    }

    public void setView(OptionsView view) {
        this.view = view;
    }

    @Override
    public void onCodeChanged(String input) {
        String code = this.formatter.formatStockCode(input, this.getVolPlus());
        this.view.showTitle(code);
    }

    @Override
    public void onAmountChanged(String input) {
        // Amount uses the same volume step and also writes the title, so the title shows whichever
        // of code or amount changed last.
        String amount = this.formatter.formatEntrustAmount(input, this.getVolPlus());
        this.view.showTitle(amount);
    }

    @Override
    public void onQueryStock(String input, int defaultPriceRatio) {
        // Non-decimal input is ignored and leaves the subtitle as it was. Decimal input is
        // formatted against the option minimum price step.
        if (TradeUtils.isDecimal(input)) {
            String price = this.formatter.formatPrice(input, defaultPriceRatio, this.getMinStep());
            this.view.showSubtitle(price);
        }

    }

    @Override
    public void onSelectStock(String actual, int defaultPriceRatio) {
        // Same decimal guard as onQueryStock, but the text goes through formatPriceUp.
        if (TradeUtils.isDecimal(actual)) {
            String price = this.formatter.formatPriceUp(actual, defaultPriceRatio, this.getMinStep());
            this.view.showSubtitle(price);
        }

    }

    @Override
    public void onPriceInput(int defaultPriceRatio, int intValue) {
        // There is no decimal guard here. The integer becomes text by string concatenation (5
        // becomes "5") and goes through formatPriceDown with no option minimum step.
        String price = this.formatter.formatPriceDown("" + intValue, defaultPriceRatio, "");
        this.view.showSubtitle(price);
    }

    /**
     * Both settings getters are called per formatting request; nothing is cached in a field.
     */
    private String getVolPlus() {
        return OptionTradeSettings.getVolPlusDefault();
    }

    private String getMinStep() {
        return OptionTradeSettings.getMinStep();
    }

    @Override
    public void queryStock(String stkbd, String bizactionfor, String stocktyp, String stocknum) {
        if ("".equals(stkbd)) {
            stkbd = "";
        } else if ("".equals(stkbd)) {
            stkbd = "";
        }

        // The option account is looked up by the board value. With no account, the trading account
        // field is sent empty.
        OptionAccount account = OptionsTradeUtil.findOptionAccount(stkbd);
        String shareholdercode = "";
        if (null != account) {
            shareholdercode = account.khdmPart5;
        }

        // Arguments fill fields by position, not by name: bizactionfor goes to optNumField,
        // stocktyp to orderPriceField and stocknum to stkBizActionField. The first field comes
        // from the current user's getYybdm().
        TypedDataMap req = new TypedDataMap();
        req.put2(OptionHoldListProtocol.intOrgField, UserInfo.getInstance().getUser().getYybdm());
        req.put2(OptionHoldListProtocol.stkbdField, stkbd);
        req.put2(OptionHoldListProtocol.trdacctField, shareholdercode);
        req.put2(OptionHoldListProtocol.optNumField, bizactionfor);
        req.put2(OptionHoldListProtocol.orderPriceField, stocktyp);
        req.put2(OptionHoldListProtocol.stkBizActionField, stocknum);
        TradeRequestBuilder.create(new OptionHoldListProtocol(), "").addParams(req)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A null data map shows nothing. Otherwise only the first list entry is
                        // used, and when there is none the server message is shown instead.
                        TypedDataMap map = job.getData();
                        if (null != map) {
                            String msg = map.get(TradePackCodec.MESSAGE);
                            OptionAccountResponse stocks = TradeUtils.getItemAt(map.get(OptionHoldListProtocol.listDataKey), 0);
                            if (null != stocks) {
                                // Unlike the other requests, these callbacks update the view
                                // directly instead of posting to messageHandler.
                                if (OptionsTradePresenter.this.view != null) {
                                    OptionsTradePresenter.this.view.showXResult(stocks, null);
                                }
                            } else if (OptionsTradePresenter.this.view != null) {
                                OptionsTradePresenter.this.view.showXResult((OptionAccountResponse) null, msg);
                            }
                        }

                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte resultCode, String msg, String requestString) {
                        // The result and error callbacks both report msg with no account data.
                        if (OptionsTradePresenter.this.view != null) {
                            OptionsTradePresenter.this.view.showXResult((OptionAccountResponse) null, msg);
                        }

                    }
                }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        if (OptionsTradePresenter.this.view != null) {
                            OptionsTradePresenter.this.view.showXResult((OptionAccountResponse) null, msg);
                        }

                    }
                }).build(true).start();
    }

    @Override
    public void setKeyword(String _keyword) {
        // Drops the previous results; onEvent is the only place that refills the list.
        this.stockList.clear();
        String url;
        // quoteSwitchUrl1 is used until any TradeEvent2 has failed, and quoteSwitchUrl2 from then
        // on.
        if (this.dataValid) {
            url = TradeGlobalConfigManager.quoteSwitchUrl1;
        } else {
            url = TradeGlobalConfigManager.quoteSwitchUrl2;
        }

        // The keyword is appended without encoding, so keyword abc gives the base URL followed by
        // optionlist/abc. A null keyword makes String.concat throw NullPointerException.
        url = url + "optionlist/";
        url = url.concat(_keyword);
        TradeLog.logError("Option", url + ">>>>>>>>>>");
        TradeApiImpl.getInstance().requestStringP(url);
    }

    @Override
    public void searchStock(String stktype, String stkBizAction, String code, String entrustType) {
        // Fields are filled in a different order from the parameters: entrustType goes to
        // requestField3 and stkBizAction to requestField4.
        TypedDataMap req = new TypedDataMap();
        req.put2(Option30091Protocol.requestField1, UserInfo.getInstance().getUser().getYybdm());
        req.put2(Option30091Protocol.requestField2, stktype);
        req.put2(Option30091Protocol.requestField3, entrustType);
        req.put2(Option30091Protocol.requestField4, stkBizAction);
        req.put2(Option30091Protocol.requestField5, code);
        TradeRequestBuilder.create(new Option30091Protocol(), "").addParams(req).setJobCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap map = job.getData();
                if (null != map) {
                    String msg = map.get(TradePackCodec.MESSAGE);
                    // A record list whose TradeUtils.sizeOf is positive posts message 11 with the
                    // list. Otherwise message 12 carries the server message, as it also does from
                    // the result and error callbacks.
                    List stocks = map.get(Option30091Protocol.recordsKey);
                    if (TradeUtils.sizeOf(stocks) > 0) {
                        OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(11, stocks));
                    } else {
                        OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(12, msg));
                    }

                }
            }
        }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte resultCode, String msg, String requestString) {
                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(12, msg));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String msg) {
                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(12, msg));
            }
        }).build(true).start();
    }

    @Override
    public void searchStockDetailed(String entrustType, String count, String price, String entrustDirection, String entrustProp, String stockCode, String marketCode) {
        // Message 13 is posted before the request is built, so the view is emptied through
        // showEmpty whether or not a reply arrives.
        this.messageHandler.obtainMessage(13).sendToTarget();
        OptionAccount account = OptionsTradeUtil.findOptionAccount(marketCode);
        String shareholdercode = "";
        String orderId = "";
        String coveredStock = "";
        String accountId = "";
        // The option account for marketCode supplies khdmPart5 as the shareholder code
        // (fieldKeyQ), khdmPart14 for fieldKeyI and khdmPart2 for fieldKeyP. With no account all
        // three stay empty.
        if (null != account) {
            shareholdercode = account.khdmPart5;
            orderId = account.khdmPart14;
            coveredStock = "";
            accountId = account.khdmPart2;
        }

        TypedDataMap req = new TypedDataMap();
        req.put2(OptionRequest.fieldKeyB, UserInfo.getInstance().getUser().getYybdm());
        req.put2(OptionRequest.fieldKeyC, marketCode);
        req.put2(OptionRequest.fieldKeyD3, entrustType);
        req.put2(OptionRequest.fieldKeyE3, count);
        req.put2(OptionRequest.fieldKeyF3, price);
        req.put2(OptionRequest.fieldKeyG, entrustDirection);
        req.put2(OptionRequest.fieldKeyH, entrustProp);
        req.put2(OptionRequest.fieldKeyI, orderId);
        req.put2(OptionRequest.fieldKeyJ, "");
        req.put2(OptionRequest.fieldKeyK, "");
        req.put2(OptionRequest.fieldKeyL, "");
        req.put2(OptionRequest.fieldKeyM, "");
        req.put2(OptionRequest.fieldKeyN, "");
        req.put2(OptionRequest.fieldKeyO, coveredStock);
        req.put2(OptionRequest.fieldKeyP, accountId);
        req.put2(OptionRequest.fieldKeyQ, shareholdercode);
        req.put2(OptionRequest.fieldKeyR, stockCode);
        TradeRequestBuilder.create(new OptionRequest(), "").addParams(req)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getData();
                        if (null != map) {
                            String msg = map.get(TradePackCodec.MESSAGE);
                            // Only the first result entry is used. Its getData() is posted as
                            // message 6, which handleMessage casts to String for
                            // showOptionMessage. With no entry, message 7 carries the server
                            // message.
                            OptionRequestResult stocks = TradeUtils.getItemAt(map.get(OptionRequest.resultKey), 0);
                            if (null != stocks) {
                                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(6, stocks.getData()));

                            } else {
                                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(7, msg));
                            }

                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte resultCode, String msg, String requestString) {
                        // Result code -2 is the one case that still reads the reply: the first
                        // entry gets msg as its error and is posted as 8 for showAeResult. With -2
                        // but no entry it posts 7, and with -2 and no data map nothing is posted.
                        // Any other code posts 7, as the error callback does.
                        if (-2 == resultCode) {
                            TypedDataMap map = job.getData();
                            if (null != map) {
                                OptionRequestResult stocks = TradeUtils.getItemAt(map.get(OptionRequest.resultKey), 0);
                                if (null != stocks) {
                                    stocks.setError(msg);
                                    OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(8, stocks));
                                } else {
                                    OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(7, msg));
                                }

                            }
                        } else {
                            OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(7, msg));
                        }

                    }
                }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(7, msg));
                    }
                }).build(true).start();
    }

    @Override
    public void queryStockDetailed(String stordid, String serial, String stockname, String orderFlag, String bizactauth, String stockflag, String stktype) {
        // Same account lookup as searchStockDetailed, keyed here by stktype.
        OptionAccount account = OptionsTradeUtil.findOptionAccount(stktype);
        String shareholdercode = "";
        String orderId = "";
        String coveredStock = "";
        String accountId = "";
        if (null != account) {
            shareholdercode = account.khdmPart5;
            orderId = account.khdmPart14;
            coveredStock = "";
            accountId = account.khdmPart2;
        }

        // Parameters fill keys by position rather than name: stordid to priceKey, serial to
        // volumeKey, stockname to amountKey, orderFlag to statusKey, bizactauth to sideKey and
        // stockflag to costKey. The account's order id, account id and shareholder code go to
        // orderIdKey, stockKey and quantityKey, and coveredStock goes to nameKey.
        TypedDataMap req = new TypedDataMap();
        req.put2(OptionQueryProtocol.accountKey, UserInfo.getInstance().getUser().getYybdm());
        req.put2(OptionQueryProtocol.marketKey, stktype);
        req.put2(OptionQueryProtocol.priceKey, stordid);
        req.put2(OptionQueryProtocol.volumeKey, serial);
        req.put2(OptionQueryProtocol.amountKey, stockname);
        req.put2(OptionQueryProtocol.statusKey, orderFlag);
        req.put2(OptionQueryProtocol.sideKey, bizactauth);
        req.put2(OptionQueryProtocol.orderIdKey, orderId);
        req.put2(OptionQueryProtocol.dateKey, "");
        req.put2(OptionQueryProtocol.timeKey, "");
        req.put2(OptionQueryProtocol.remarkKey, "");
        req.put2(OptionQueryProtocol.feeKey, "");
        req.put2(OptionQueryProtocol.codeKey, "");
        req.put2(OptionQueryProtocol.nameKey, coveredStock);
        req.put2(OptionQueryProtocol.stockKey, accountId);
        req.put2(OptionQueryProtocol.quantityKey, shareholdercode);
        req.put2(OptionQueryProtocol.costKey, stockflag);
        TradeRequestBuilder.create(new OptionQueryProtocol(), "").addParams(req)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap map = job.getData();
                        if (null != map) {
                            String msg = map.get(TradePackCodec.MESSAGE);
                            List stocks = map.get(OptionQueryProtocol.resultKey);
                            // A list with positive size posts 9 for showAfList. Otherwise message
                            // 10 carries the message, as it also does from the result and error
                            // callbacks.
                            if (TradeUtils.sizeOf(stocks) > 0) {
                                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(9, stocks));
                            } else {
                                OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(10, msg));
                            }

                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte resultCode, String msg, String requestString) {
                        OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(10, msg));
                    }
                }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        OptionsTradePresenter.this.messageHandler.sendMessage(OptionsTradePresenter.this.messageHandler.obtainMessage(10, msg));
                    }
                }).build(true).start();
    }

    @Override
    public void unregister() {
        // Releases the handler and removes the EventBus subscription taken in the constructor;
        // after this, onEvent receives no further events.
        this.messageHandler.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String keyword) {
        // Always returns a list, empty when the options-trade search finds nothing. Records
        // without a numeric code are skipped, so the result can be shorter than the search.
        ArrayList<EditTextStockQueryNew.StockItem2> suggestions = new ArrayList<>();
        List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().searchStocksByType(keyword, StockTableSearchType.ONLY_OPTIONS_STOCK_TRADE);
        if (null != list && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; ++i) {
                StockDataBaseHelper.StockRecord record = list.get(i);
                String code = record.code;
                String name = null != record.name ? record.name.replaceAll("", "") : record.name;
                String numericCode = StockDataBaseHelper.getStockNumericCode(record);
                if (null != numericCode) {
                    EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
                    item.code = code;
                    item.option = record.pinyin;
                    item.name = name;
                    item.type = StockDataBaseHelper.getMarketName(record);
                    item.market = numericCode;
                    suggestions.add(item);
                }
            }
        }

        return suggestions;
    }

    /**
     * EventBus delivers this on the Android main thread, so the view calls below run there.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(TradeEvent2 tradeEvent) {
        // Runs for every event type, not only 135. Starting from true, a success keeps it true, a
        // failure sets it false, and a later success cannot restore it.
        this.dataValid = tradeEvent.isSuccess() && this.dataValid;
        // Only type 135 events with a non-empty message are parsed. The message is a JSON object
        // whose name becomes every stock's search display name and whose poslist array supplies
        // the stocks.
        if (tradeEvent.type == 135 && !TextUtils.isEmpty(tradeEvent.msg)) {
            try {
                JSONObject stockjson = new JSONObject(tradeEvent.msg);
                String groupName = stockjson.getString("name");
                JSONArray array = stockjson.getJSONArray("poslist");
                this.stockList.clear();
                if (null != array) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.getJSONObject(i);
                        Stock stock = new Stock();
                        String market = obj.getString("");
                        String code = obj.getString("");
                        // A non-empty market is placed directly in front of the code, with no
                        // separator.
                        if (!TextUtils.isEmpty(market)) {
                            code = market.concat(code);
                        }

                        stock.setStockCodeWithMarket(code);
                        stock.setStockName(obj.getString(""));
                        stock.setSearchDisplayName(groupName);
                        this.stockList.add(stock);
                    }

                    // An empty poslist leaves stockList cleared and does not update the view.
                    if (this.stockList.size() > 0) {
                        this.view.showStocks(this.stockList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // For each view method the even number fills the first argument and the odd number the
        // second, leaving the other null: 0/1 showXResult, 2/3 and 6/7 showOptionMessage, 4/5
        // showOptionInfo, 9/10 showAfList, 11/12 showAcList. Message 8 goes to showAeResult, 13 to
        // showEmpty, and any other number is ignored.
        switch (msg.what) {
            case 0:
                this.view.showXResult((OptionAccountResponse) msg.obj, null);
                break;
            case 1:
                this.view.showXResult((OptionAccountResponse) null, (String) msg.obj);
                break;
            case 2:
                this.view.showOptionMessage((String) msg.obj, null);
                break;
            case 3:
                this.view.showOptionMessage(null, (String) msg.obj);
                break;
            case 4:
                this.view.showOptionInfo((OptionsInfo) msg.obj, null);
                break;
            case 5:
                this.view.showOptionInfo(null, (String) msg.obj);
                break;
            case 6:
                this.view.showOptionMessage((String) msg.obj, null);
                break;
            case 7:
                this.view.showOptionMessage(null, (String) msg.obj);
                break;
            case 8:
                this.view.showAeResult((OptionRequestResult) msg.obj);
                break;
            case 9:
                this.view.showAfList((List) msg.obj, null);
                break;
            case 10:
                this.view.showAfList((List) null, (String) msg.obj);
                break;
            case 11:
                this.view.showAcList((List) msg.obj, null);
                break;
            case 12:
                this.view.showAcList(null, (String) msg.obj);
                break;
            case 13:
                this.view.showEmpty();
        }

    }
}
