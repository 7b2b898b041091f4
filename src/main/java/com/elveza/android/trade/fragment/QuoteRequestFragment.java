/*
 * Keeps one stock's order-book, price and minute-chart data current, either through looping socket
 * requests or, when the stock's group has its quote switch at 0, through URL fetches made with
 * TradeApi whose replies come back through onHandleTradeEvent. switchStock sets the stock and
 * picks the path, and onLoop repeats the fetch path. requestQuotes starts the socket loops, whose
 * callbacks parse into the shared priceData and chartController and then post message 1 or 3 to a
 * main-thread Handler, which runs onQuoteUpdated or repaintMinute. Every loop carries a
 * FragmentLifeChecker stamped with loopGeneration, so raising that counter in requestQuotes or
 * onDestroy ends all earlier loops. The static screenId, raised on each stock switch, goes into
 * every request factory and parser.
 */
package com.elveza.android.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5504.DayChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5522.ClearChartProtocol;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.chart.MinuteGroupView;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.api.TradeApi;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.quotepush.BuySellFivePushParser;
import com.elveza.service.trade.parser.quote.MinuteSnapshotParser;
import com.elveza.service.trade.parser.quote.P5066ReqFactory;
import com.elveza.service.trade.quotepush.QuotePackageParser;
import com.elveza.service.trade.req.quote.DepthQuoteReqFactory;
import com.elveza.service.trade.req.quote.MinuteReqFactory;
import com.elveza.service.trade.req.quote.SnapshotReqFactory;
import com.elveza.service.trade.req.quote.StockQuoteReqFactory;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteRequestFragment extends TradeBaseFragment {
    /**
     * Of these modes, only MODE_TONG_FLAG and MODE_HK are read here. MODE_TONG_FLAG adds the flag
     * loop on the Windows-server path, and MODE_HK makes onHandleTradeEvent copy chart times into
     * TradePriceCalc.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_MINUTE = 1;
    public static int MODE_HK = 2;
    public static int MODE_TONG_FLAG = 3;

    /**
     * Static, so all instances of this class share it. switchStock raises it by one, onDestroy
     * resets it to 0, and each socket request factory and parser receives it.
     */
    public static short screenId;
    protected int reqMode = MODE_NORMAL;
    /**
     * On the server-changed action this calls requestQuotes. That raises the generation, so the
     * old loops die, and new loops start for the current stock.
     */
    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED"
                    .equals(intent.getAction())) {
                requestQuotes();
            }
        }
    };
    /**
     * Holds buySellFiveData and the minute view data. The socket callbacks, the chart-time loops
     * and onHandleTradeEvent all write into it.
     */
    protected MinuteChartUpdater chartController = new MinuteChartUpdater();
    protected MinuteGroupView minuteGroupView;
    protected FiveBSView fiveBsView;
    protected Stock stock;
    /**
     * Filled by the two quote parsers and by onHandleTradeEvent, then handed to fiveBsView
     * together with chartController.
     */
    protected StockGroupPriceData priceData = new StockGroupPriceData();
    private TypedDataMap loopParams = new TypedDataMap();
    protected boolean isInitialLoad = true;
    protected boolean useFirstServer = true;
    /**
     * Request id of the latest fetchStockInfo call. onHandleTradeEvent parses only the reply whose
     * requestId equals it.
     */
    private int resultCode;
    /**
     * Each FragmentLifeChecker copies this value when it is built and compares it on every state
     * query. It is volatile so that raises made in requestQuotes and onDestroy are seen by checks
     * on any thread.
     */
    private volatile int loopGeneration;
    /**
     * Passed to every socket request factory as the push mode.
     */
    protected PushType pushType = PushType.PUSH_REQUEST;
    JobCallback2 quoteSuccessCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            boolean success;
            // The stock code is passed as null when no stock is set. When parsing returns false,
            // nothing below runs and neither the chart data nor the UI changes.
            success = QuotePackageParser.parseQuote(null != stock ? stock.getStockCodeWithMarket() : null, job, priceData, chartController.buySellFiveData, screenId);
            if (success) {
                chartController.buySellFiveData.yesClosePrice = priceData.getYesterdayClosePrice();
                chartController.getMinuteViewData().setClosePrice(priceData.getYesterdayClosePrice());
                chartController.getMinuteViewData().setUpPrice(priceData.getHighPrice());
                chartController.getMinuteViewData().setDownPrice(priceData.getLowPrice());
                chartController.getMinuteViewData().setTopPrice(priceData.getTopprice());
                chartController.getMinuteViewData().setLimitPrice(priceData.getLimitprice());
                chartController.getMinuteViewData().startTime = MinuteChartUpdater.formatTime(priceData.getStartTime());
                // The && binds tighter than ||, so panhou time is used when isPlainCodeAType23
                // holds, or when isPlainCodeBType80 holds and newCybSwitch is 1. For example, a
                // type-80 code with newCybSwitch 0 falls to getEndTime.
                if (null != stock && (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), -1)
                        || (StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), -1))
                        && TradeGlobalConfigManager.newCybSwitch == 1)) {
                    chartController.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(priceData.getPanhouTime());
                } else {
                    chartController.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(priceData.getEndTime());
                }

                // The target-price marks are painted only while getStockStatus returns false.
                chartController.getMinuteViewData().needPaintTPFlag = !priceData.getStockStatus();

                // Both decimal lengths take the same value here, unlike tradeSuccessCallback,
                // which reads decLen2 from getDelLen2.
                chartController.getMinuteViewData().decLen = chartController.getMinuteViewData().decLen2 = priceData.getDelLen();
                TradeLog.logDebug(TAG, ">>>>>data.getTopprice()=" + priceData.getHighPrice() + ">>>data.getLowPrice()="
                        + priceData.getLowPrice() + ">>>>time1=" + priceData.getStartTime() + ",time2=" + priceData.getEndTime()
                        + ",stock status=" + priceData.getStockStatus() + ",trade status=" + (int) priceData.getTradeStatus() + ">>>>>data" + ".getNextTopprice()=" +
                        priceData.getStrNextTopPrice() + ">>>data.getNextLowPrice()=" + priceData.getStrNextDownPrice());

                //设置行情数据
                if (null != fiveBsView && null != stock) {
                    // The flag passes the stock's own type to isPlainCodeAType23, while the
                    // end-time choice above passes -1.
                    boolean kcbFlag = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
                    fiveBsView.setMinuteController(kcbFlag, chartController, priceData);
                }

                //发uiMessage，刷新行情界面
                sendUiMessage(1, 0);
            }
        }
    };


    JobCallback2 minuteSuccessCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            // A null parse result skips the whole update, so the chart keeps its previous data.
            NetworkStats minuteData = P5066ReqFactory.parse(job, screenId);
            TradeLog.logDebug(TAG, "p5066SuccessCallback minuteData=" + minuteData + ">>>>");
            if (null != minuteData) {
                chartController.updateMinuteData(minuteData, stock);

                boolean success;
                // decLen is set by the quote handlers and by onHandleTradeEvent. While it is not
                // positive, no price range is computed and a title-bar refresh is broadcast
                // instead.
                success = chartController.getMinuteViewData().decLen > 0;
                TradeLog.logError(TAG, "success=" + success + ">>>>>screenID=" + screenId + ">>>" + chartController.buySellFiveData.yesClosePrice + ">>>>");
                if (success) {
                    if (chartController.getMinuteViewData().isNotSymmetric) {
                        chartController.computeAsymmetricRange();
                    } else {
                        chartController.computeSymmetricRange();
                    }
                } else {
                    Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
                }

                //设置分时图数据
                if (null != minuteGroupView && null != stock) {
                    minuteGroupView.getMinView().setMinuteViewData(chartController.getMinuteViewData());
                }

                //发uiMessage，刷新分时图界面
                sendUiMessage(3, 0);
            }
        }
    };

    JobCallback2 quoteFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            Logger2.debug(TAG, "P5056 request failed!");
        }
    };

    JobCallback2 minuteFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            Logger2.debug(TAG, "P5066 request failed!");
        }
    };

    JobCallback2 tradeSuccessCallback = new JobCallback2() {
        @Override
        public void run(Job job) {
            boolean success;
            // Same flow as quoteSuccessCallback but for the P5512 reply. It leaves startTime and
            // endTime alone and takes decLen2 separately from getDelLen2.
            success = BuySellFivePushParser.parsePushPackage(null != stock ? stock.getStockCodeWithMarket() : null, job, priceData, chartController.buySellFiveData, screenId);
            if (success) {
                chartController.buySellFiveData.yesClosePrice = priceData.getYesterdayClosePrice();
                chartController.getMinuteViewData().setClosePrice(priceData.getYesterdayClosePrice());
                chartController.getMinuteViewData().setUpPrice(priceData.getHighPrice());
                chartController.getMinuteViewData().setDownPrice(priceData.getLowPrice());
                chartController.getMinuteViewData().setTopPrice(priceData.getTopprice());
                chartController.getMinuteViewData().setLimitPrice(priceData.getLimitprice());
                chartController.getMinuteViewData().needPaintTPFlag = !priceData.getStockStatus();
                chartController.getMinuteViewData().decLen = priceData.getDelLen();
                chartController.getMinuteViewData().decLen2 = priceData.getDelLen2();
                TradeLog.logError(TAG, "wp" + ">>>>>data.getTopprice()=" + priceData.getHighPrice() + ">>>data.getLowPrice()=" + priceData.getLowPrice());

                if (null != fiveBsView && null != stock) {
                    boolean kcbFlag = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
                    fiveBsView.setMinuteController(kcbFlag, chartController, priceData);
                }

                sendUiMessage(1, 0);
            }
        }
    };

    JobCallback2 tradeFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            Logger2.warn(TAG, "P5512 request failed!");
        }
    };

    JobCallback2 tradeMinuteSuccessCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            // The current minute data array and its length are handed to the parser along with the
            // job.
            NetworkStats minuteData = MinuteSnapshotParser.parse(job, screenId, chartController.getMinuteViewData().data, chartController.getMinuteViewData().length);
            TradeLog.logDebug(TAG, "wp" + " minuteData=" + minuteData + ">>>>");
            if (null != minuteData) {
                chartController.updateMinuteData(minuteData, stock);

                boolean success = chartController.getMinuteViewData().decLen > 0;
                TradeLog.logDebug(TAG, "wp success=" + success + ">>>>>screenID=" + screenId + ">>>" + chartController.buySellFiveData.yesClosePrice + ">>>>");
                if (success) {
                    if (chartController.getMinuteViewData().isNotSymmetric) {
                        chartController.computeAsymmetricRange();
                    } else {
                        chartController.computeSymmetricRange();
                    }
                } else {
                    Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
                }

                //设置分时图数据
                if (null != minuteGroupView && null != stock) {
                    minuteGroupView.getMinView().setMinuteViewData(chartController.getMinuteViewData());
                }

                //发uiMessage，刷新分时图界面
                sendUiMessage(3, 0);
            }
        }
    };

    JobCallback2 tradeMinuteFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            Logger2.warn(TAG, "P5523 request failed!");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so a server change
        // re-requests quotes for the whole life of the fragment.
        registerServerReceiver();
        startLooper();
    }

    @Override
    public void onResume() {
        // Only logs. Loops keep running while the fragment is paused or hidden, because
        // FragmentLifeChecker checks detachment and generation, not visibility.
        super.onResume();
        TradeLog.logDebug(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeLog.logDebug(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared screenId affects every instance of this class, because the field is
        // static.
        screenId = 0;
        TradeLog.logDebug(TAG, "onDestroy");

        // Raising the generation makes every FragmentLifeChecker made before now report dead at
        // its next check, which stops all loops started by this fragment.
        loopGeneration++;
        if (null != serverChangedReceiver) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, serverChangedReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TradeLog.logDebug(TAG, "onHiddenChanged:" + hidden);
    }

    /**
     * 刷新股票行情
     */
    public void refreshQuotes() {
        // With no stock there is nothing to request, so only the title bar is told to refresh.
        if (null == stock) {
            Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
            return;
        }
        requestQuotes();
    }

    /**
     * 注册服务器切换广播接收器，内部请求行情
     */
    private void registerServerReceiver() {
        IntentFilter filter = new IntentFilter("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
        LocalBroadcastUtil.registerReceiver(mActivity, serverChangedReceiver, filter);
    }

    /**
     * 切换股票
     *
     * @param stockCode
     * @param stockMarket
     */
    protected void switchStock(String stockCode, String stockMarket) {
        // The hook runs before stock is replaced, so an override still sees the previous stock.
        onBeforeStockChange();
        stock = new Stock(stockCode, stockMarket);
        chartController.getMinuteViewData().needPaintAvgLine = false;
        chartController.getMinuteViewData().isNotSymmetric = true;
        TradeLog.logDebug(TAG, "stock:" + stock.getStockCodeWithMarket() + ">>>" + chartController.getMinuteViewData()
                .getPosition());

        // The new screenId goes into the requests that follow, so their requests and parsing carry
        // the new value rather than the old one.
        screenId++;
        isInitialLoad = true;
        TradeLog.logDebug(TAG, "switch:" + TradeGlobalConfigManager.quoteSwitch + ">>>" + HkUsaGlobalConfigManager.quoteSwitchHk + ">>>" + HkUsaGlobalConfigManager.quoteSwitchUsa);
        // The fetch path is taken when the stock's group has its switch at 0. For example,
        // isGangGu with quoteSwitchHk 0 fetches by URL, while a stock whose matching switches are
        // all non-zero goes to requestQuotes.
        if ((!stock.isToWindowsServer() && TradeGlobalConfigManager.quoteSwitch == 0)
                || (stock.isGangGu() && HkUsaGlobalConfigManager.quoteSwitchHk == 0)
                || (stock.isUSA() && HkUsaGlobalConfigManager.quoteSwitchUsa == 0)) {
            fetchStockInfo(stock.isToWindowsServer(), stock.getCode(), stock.getStockMarketStr());
        } else {
            requestQuotes();
        }
    }

    /**
     * 子类重写此方法设置是否需要停止
     *
     * @return
     */
    protected boolean shouldStopLoop() {
        // The default false keeps loops alive until the fragment is detached or collected, or a
        // newer generation starts.
        return false;
    }

    /**
     * Holds the fragment only weakly so a running loop does not keep it alive. The loop is
     * reported dead once the fragment is collected or detached, once a newer set of loops is
     * started, or once shouldStopLoop returns true. That last check is made on every state query,
     * so a subclass can end all loops later.
     */
    private class FragmentLifeChecker extends LoopJob.Life {

        private WeakReference<Fragment> fragmentRef;
        /**
         * Copied from the outer field when the checker is built. If loopGeneration is 4 and
         * requestQuotes raises it to 5, checkers built afterwards hold 5 and the older ones
         * holding 4 report dead.
         */
        private final int generation = loopGeneration;

        public FragmentLifeChecker(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public State getState(LoopJob loopJob) {
            Fragment fragment = fragmentRef.get();

            if (fragment == null || fragment.isDetached() || generation != loopGeneration) {
                return State.STATE_DEAD;
            }

            if (shouldStopLoop()) {
                return State.STATE_DEAD;
            }

            return State.STATE_ALIVE;
        }

        @Override
        protected void onLoopStop(LoopJob job) {

        }

        @Override
        protected void onLoopStart(LoopJob job) {

        }
    }

    /**
     * 开始轮询子类重写此方法
     */
    @Override
    protected void onLoop() {
        try {
            if (null == stock) {
                return;
            }

            // Same switch test as in switchStock. Each tick repeats the URL fetch only for stocks
            // on that path, and socket-path stocks do nothing here.
            if ((!stock.isToWindowsServer() && TradeGlobalConfigManager.quoteSwitch == 0)
                    || (stock.isGangGu() && HkUsaGlobalConfigManager.quoteSwitchHk == 0)
                    || (stock.isUSA() && HkUsaGlobalConfigManager.quoteSwitchUsa == 0)) {
                // Any exception from the fetch is caught and dropped below.
                fetchStockInfo(stock.isToWindowsServer(), stock.getCode(), stock.getStockMarketStr());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 请求p5056和p5066，或p5512和p5523
     */
    protected void requestQuotes() {
        // Every call starts a new set of loop jobs. Earlier ones end when their
        // FragmentLifeChecker sees the newer generation and reports dead.
        loopGeneration++;
        // The generation is already raised before this check, so a call with no stock still ends
        // the loops that are running.
        if (null == stock || null == chartController) {
            return;
        }

        // Stocks routed to the Windows server use the P5512/P5523 pair on
        // MarketSessionLife.COMM. All others use P5056/P5066 on MarketSessionLife.DEFAULT.
        if (stock.isToWindowsServer()) {
            //请求买五卖五
            SocketRequestBuilder.create(new DepthQuoteProtocol(), this.getClass().getSimpleName() + "-P5512")
                    .withParams(DepthQuoteReqFactory.create(screenId, stock.getStockCodeWithMarket(), pushType))
                    .onSuccess(tradeSuccessCallback)
                    .onFailure(tradeFailCallback)
                    .asLoop()
                    .withLife(new FragmentLifeChecker(this))
                    .withServer(MarketSessionLife.COMM)
                    .build()
                    .start();

            //请求分时图
            SocketRequestBuilder.create(new QuoteSnapshotProtocol(), this.getClass().getSimpleName() + "-P5523")
                    .withParams(SnapshotReqFactory.create(screenId, stock.getStockCodeWithMarket(), pushType))
                    .onSuccess(tradeMinuteSuccessCallback)
                    .onFailure(tradeMinuteFailCallback)
                    .asLoop()
                    .withLife(new FragmentLifeChecker(this))
                    .withServer(MarketSessionLife.COMM)
                    .build()
                    .start();

            // The flag loop and one chart-time loop are started only on the Windows-server path.
            if (reqMode == MODE_TONG_FLAG) {
                startTongFlagLoop();
            }
            // isGangGu stocks get their chart times from the P5522 loop and the rest from P5504.
            if (stock.isGangGu()) {
                requestGangChart();
            } else {
                requestDayChart();
            }
        } else {
            TradeLog.logDebug(TAG, "send request,mReqMode:" + pushType);

            //请求买五卖五
            SocketRequestBuilder.create(new StockQuoteProtocol(), this.getClass().getSimpleName() + "-P5056")
                    .withParams(StockQuoteReqFactory.create(screenId, stock.getStockCodeWithMarket(), pushType))
                    .onSuccess(quoteSuccessCallback)
                    .onFailure(quoteFailCallback)
                    .asLoop()
                    .withLife(new FragmentLifeChecker(this))
                    .withServer(MarketSessionLife.DEFAULT)
                    .build()
                    .start();

            //请求分时图
            SocketRequestBuilder.create(new P5066Request(), this.getClass().getSimpleName() + "-P5066")
                    .withParams(MinuteReqFactory.create(screenId, stock.getStockCodeWithMarket(), 0L, pushType))
                    .onSuccess(minuteSuccessCallback)
                    .onFailure(minuteFailCallback)
                    .asLoop()
                    .withLife(new FragmentLifeChecker(this))
                    .withServer(MarketSessionLife.DEFAULT)
                    .build()
                    .start();
        }
    }


    /**
     * 转通推送-订阅5501
     */
    private void subscribeTongFlags() {
        // Clearing first drops keys left from an earlier stock, since loopParams is a field reused
        // on each call.
        loopParams.clear();
        // Asks for no data type, only the two flag fields for the current stock code.
        loopParams.put2(Protocol5501Keys.codeKey, stock.getStockCodeWithMarket())
                .put2(Protocol5501Keys.dataTypeKey, DataType.Nothing)
                .put2(Protocol5501Keys.fieldIdListKey, new SocketField[]{Protocol5501Keys.huGangTongFlagKey, Protocol5501Keys.shenGuTongFlagKey});
    }

    private void startTongFlagLoop() {
        subscribeTongFlags();
        // The success callback forwards the result to dispatchTongFlags, which calls
        // onTongFlagsChanged on the UI thread.
        SocketRequestBuilder.create(new Protocol5501Keys(), "StockMoreActivity-P5501")
                .withParams(loopParams)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        dispatchTongFlags(job.getResult());
                    }
                })
                .withLoop(LoopJob.DEFAULT_LOOP)
                .withLife(new FragmentLifeChecker(QuoteRequestFragment.this))
                .build()
                .start();
    }

    private void dispatchTongFlags(TypedDataMap tags) {
        // A null result is ignored. Otherwise both flags are read from the quoteData group before
        // the hook is posted.
        if (null != tags) {
            TypedDataMap tagGroup = tags.get(Protocol5501Keys.quoteData);
            final HuGangTongFlag huGang = tagGroup.get(Protocol5501Keys.huGangTongFlagKey);
            final ShenGuTongFlag shenGu = tagGroup.get(Protocol5501Keys.shenGuTongFlagKey);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTongFlagsChanged(huGang, shenGu);
                }
            });
        }
    }

    /**
     * Empty hook that runs on the UI thread with the latest flags. Subclasses override it to show
     * them.
     */
    protected void onTongFlagsChanged(HuGangTongFlag huGang, ShenGuTongFlag shenGu) {

    }

    /**
     * A looping request that takes the start time from the first entry's startTimeKey and the end
     * time from the last entry's endTimeKey. With three entries these are list[0] and list[2]. An
     * empty list leaves both times as they were.
     */
    private void requestDayChart() {
        final TypedDataMap req = new TypedDataMap();
        req.put2(DayChartProtocol.stockCodeKey, stock.getStockCodeWithMarket());
        SocketRequestBuilder.create(new DayChartProtocol(), "OneDayChartFragment-P5504")
                .withParams(req)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap[] list = job.getResult().get(DayChartProtocol.dataListKey);
                        if (list.length > 0) {
                            chartController.getMinuteViewData().startTime = MinuteChartUpdater.formatTime(list[0].get(DayChartProtocol.startTimeKey));
                            chartController.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(list[list.length - 1].get(DayChartProtocol.endTimeKey));
                            // The formatted times are also stored in TradePriceCalc through its
                            // setUsa methods.
                            TradePriceCalc.setUsaStartTime(chartController.getMinuteViewData().startTime);
                            TradePriceCalc.setUsaEndTime(chartController.getMinuteViewData().endTime);
                        }
                    }
                })
                .asLoop()
                .withLoop(LoopJob.DEFAULT_LOOP)
                .withLife(new FragmentLifeChecker(QuoteRequestFragment.this))
                .build()
                .start();
    }

    /**
     * Sends flag 0 and the stock's clear market string. Both chart times come from timeKey of the
     * first and last minute entries, and nothing is copied to TradePriceCalc.
     */
    private void requestGangChart() {
        final TypedDataMap req = new TypedDataMap();
        req.put2(ClearChartProtocol.flagKey, 0);
        req.put2(ClearChartProtocol.marketKey, stock.getClearStockMarketStr());
        SocketRequestBuilder.create(new ClearChartProtocol(), "OneDayChartFragment-P5522")
                .withParams(req)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap[] list = job.getResult().get(ClearChartProtocol.minuteListKey);
                        if (list.length > 0) {
                            chartController.getMinuteViewData().startTime = MinuteChartUpdater.formatTime(list[0].get(ClearChartProtocol.timeKey));
                            chartController.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(list[list.length - 1].get(ClearChartProtocol.timeKey));
                        }
                    }
                })
                .asLoop()
                .withLoop(LoopJob.DEFAULT_LOOP)
                .withLife(new FragmentLifeChecker(QuoteRequestFragment.this))
                .build()
                .start();
    }

    /**
     * Needs minuteGroupView to be set. The view is painted and then invalidated to schedule a
     * redraw.
     */
    protected void repaintMinute() {
        minuteGroupView.getMinView().paint();
        minuteGroupView.getMinView().invalidate();
    }

    /**
     * Bound to the main looper, so callbacks running on any thread can hand UI work here through
     * sendUiMessage.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    repaintMinute();
                    break;
                case 1:
                    onQuoteUpdated();
                    break;
            }
        }
    };


    /**
     * Empty hook that runs on the main thread after each successful quote update.
     */
    protected void onQuoteUpdated() {

    }

    /**
     * Empty hook that runs at the start of switchStock, before the new stock is set.
     */
    protected void onBeforeStockChange() {
    }


    /**
     * Callers pass stock.isToWindowsServer() as forHuKu. The base URL is the primary one while
     * useFirstServer is true and the backup one after it turns false.
     */
    private void fetchStockInfo(boolean forHuKu, String code, String marketStr) {
        if (forHuKu) {
            // 走接口
            StringBuilder url = new StringBuilder();
            url.append(useFirstServer ? HkUsaGlobalConfigManager.quoteUrl : HkUsaGlobalConfigManager.quoteBackupUrl);
            // The URL is built as base + code + "/" + the market string with every "|" removed.
            // For example, code ABC and market X|Y give base + "ABC/XY".
            url.append(code + "/");
            url.append(marketStr.replace("|", ""));

            // Only this branch appends a suffix: "/1" when the user's getmSfhqsshq value is "1",
            // and "/0" otherwise.
            if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) {
                url.append("/1");
            } else {
                url.append("/0");
            }
            // The request id is kept so that onHandleTradeEvent can pick out the reply to this
            // request.
            resultCode = TradeApiImpl.getInstance().requestQuote(url.toString()).requestId;
        } else {
            // 走接口
            TradeApi api = TradeApiImpl.getInstance();
            String rUrl = useFirstServer ? TradeGlobalConfigManager.quoteUrl : TradeGlobalConfigManager.quoteBackupUrl;
            StringBuilder url = new StringBuilder();
            url.append(rUrl);
            url.append(code + "/");
            url.append(marketStr.replace("|", ""));
            resultCode = api.requestQuote(url.toString()).requestId;
        }
    }

    /**
     * Returns an empty list when the response fails or has no body. An exception while reading
     * elements keeps the items already added. For example, if the third element lacks "Name", the
     * first two are returned.
     */
    protected ArrayList<EditTextStockQueryNew.StockItem2> searchStocks(String w) {
        ArrayList<EditTextStockQueryNew.StockItem2> items = new ArrayList<EditTextStockQueryNew.StockItem2>();
        try {
            TradeApi api = TradeApiImpl.getInstance();
            TradeGlobalConfigManager.getInstance();
            // The search always uses the primary quoteUrl, whatever the state of useFirstServer.
            // The third argument comes from the isExtendedSearch hook.
            Response response = api.search(TradeGlobalConfigManager.quoteUrl + "search", w, isExtendedSearch());
            if (response != null && response.isSuccessful() && response.body() != null) {
                JSONArray arria = new JSONArray(response.body().toString());
                for (int i = 0; i < arria.length(); i++) {
                    JSONObject obj = null;
                    obj = arria.getJSONObject(i);
                    EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
                    item.code = obj.getString("Code");
                    item.option = obj.getString("Pinyin");
                    item.name = obj.getString("Name");
                    // The suffix comes from the numeric Market and Leibie values, and the market
                    // prefix comes from Market read as a string.
                    item.type = StockMarketUtil.getSuffixByMarketAndType(obj.getInt("Market"), obj.getInt
                            ("Leibie"), 1);
                    item.market = StockMarketUtil.parseMarketPrefix(obj.getString("Market"), false);
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return items;
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        TradeLog.logDebug(TAG, "content1=" + event.requestId + ">>>>" + event.type + ">>>>" + event.isSuccess() + ">>>>>" + event.status);

        // useFirstServer can only go from true to false. It starts true, and the first failed
        // event of type 0 or 111 switches later fetches to the backup URL for good.
        if (event.type == 0 || event.type == 111) {
            useFirstServer = (event.isSuccess() && useFirstServer);
        }
        // Sent for every event, whatever its type or outcome.
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);

        // Only a type-111 event that answers the latest fetchStockInfo request and has a non-empty
        // message is parsed.
        if (event.type == 111 && event.requestId == resultCode && !TextUtils.isEmpty(event.msg)) {
            try {
                JSONObject obj = new JSONObject(event.msg);
                // The "five" object supplies the five bid and ask prices and counts (b1..b5,
                // bc1..bc5, s1..s5, sc1..sc5), and its "yc" value becomes yesClosePrice.
                chartController.buySellFiveData.buy1 = obj.getJSONObject("five").getLong("b1");
                chartController.buySellFiveData.buy1_count = obj.getJSONObject("five").getLong("bc1");
                chartController.buySellFiveData.buy2 = obj.getJSONObject("five").getLong("b2");
                chartController.buySellFiveData.buy2_count = obj.getJSONObject("five").getLong("bc2");
                chartController.buySellFiveData.buy3 = obj.getJSONObject("five").getLong("b3");
                chartController.buySellFiveData.buy3_count = obj.getJSONObject("five").getLong("bc3");
                chartController.buySellFiveData.buy4 = obj.getJSONObject("five").getLong("b4");
                chartController.buySellFiveData.buy4_count = obj.getJSONObject("five").getLong("bc4");
                chartController.buySellFiveData.buy5 = obj.getJSONObject("five").getLong("b5");
                chartController.buySellFiveData.buy5_count = obj.getJSONObject("five").getLong("bc5");
                chartController.buySellFiveData.sale1 = obj.getJSONObject("five").getLong("s1");
                chartController.buySellFiveData.sale1_count = obj.getJSONObject("five").getLong("sc1");
                chartController.buySellFiveData.sale2 = obj.getJSONObject("five").getLong("s2");
                chartController.buySellFiveData.sale2_count = obj.getJSONObject("five").getLong("sc2");
                chartController.buySellFiveData.sale3 = obj.getJSONObject("five").getLong("s3");
                chartController.buySellFiveData.sale3_count = obj.getJSONObject("five").getLong("sc3");
                chartController.buySellFiveData.sale4 = obj.getJSONObject("five").getLong("s4");
                chartController.buySellFiveData.sale4_count = obj.getJSONObject("five").getLong("sc4");
                chartController.buySellFiveData.sale5 = obj.getJSONObject("five").getLong("s5");
                chartController.buySellFiveData.sale5_count = obj.getJSONObject("five").getLong("sc5");
                chartController.buySellFiveData.yesClosePrice = obj.getJSONObject("five").getLong("yc");
                chartController.getMinuteViewData().setClosePrice(obj.getJSONObject("five").getLong("yc"));
                // High and low come from the "real" object, and tp and bp come from the top level
                // of the message.
                chartController.getMinuteViewData().setUpPrice(obj.getJSONObject("real").getLong("h"));
                chartController.getMinuteViewData().setDownPrice(obj.getJSONObject("real").getLong("l"));
                chartController.getMinuteViewData().setTopPrice(obj.getLong("tp"));
                chartController.getMinuteViewData().setLimitPrice(obj.getLong("bp"));
                // 设置实时行情报价
                priceData.setTopprice(obj.getLong("tp"));
                // The "dot" value is used for both decimal arguments of each formatter call.
                priceData.setStrTopPrice(DataFormatter.formatWithDecimalZeroToDetch(obj.getInt("tp"), obj.getInt("dot"), obj.getInt("dot")));
                priceData.setLimitprice(obj.getLong("bp"));
                priceData.setStrDownPrice(DataFormatter.formatWithDecimalZeroToDetch(obj.getInt("bp"), obj.getInt("dot"), obj.getInt("dot")));
                priceData.setStrNewPrice(DataFormatter.formatWithDecimal(obj.getJSONObject("real").getLong("c"), obj.getInt
                        ("dot"), obj.getInt("dot")));
                priceData.setNewPrice(obj.getJSONObject("real").getLong("c"));
                priceData.setStrDeltaRate(DataFormatter.formatRate(obj.getJSONObject("real").getLong("c"), obj.getJSONObject(
                        "five").getLong("yc")));
                priceData.setNewPriceColor(DataFormatter.getColor(obj.getJSONObject("real").getLong("c"), obj.getJSONObject
                        ("five").getLong("yc")));
                // For example, with c 1050 and yc 1000 the formatter gets 50 with "dot" decimals.
                // The difference is cast to int before formatting.
                String deltaPrice = DataFormatter.formatWithDecimal((int) (obj.getJSONObject("real").getLong("c") - obj.getJSONObject("five").getLong("yc")), obj.getInt("dot"), obj.getInt("dot"));
                // When c is 0 a dash is shown in place of the computed difference.
                if (obj.getJSONObject("real").getLong("c") == 0) {
                    priceData.setStrDeltaPrice(DataFormatter.SYMBOL_DASH);
                } else {
                    priceData.setStrDeltaPrice(deltaPrice);
                }
                priceData.setStrYesterdayClosePrice(DataFormatter.formatPrice(obj.getJSONObject("five").getLong("yc"), obj.getInt("dot")));
                priceData.setStrNewPrice(DataFormatter.formatWithDecimal((int) obj.getJSONObject("real").getLong("c"), obj.getInt
                        ("dot"), obj.getInt("dot")));

                // Here message 1 is posted only when both fiveBsView and stock are set.
                if (null != fiveBsView && null != stock) {
                    boolean kcbFlag = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
                    fiveBsView.setMinuteController(kcbFlag, chartController, priceData);//设置行情数据
                    sendUiMessage(1, 0);//发uiMessage，刷新行情界面
                }

                // Both decimal lengths take "dot", which is the same value that the minute-range
                // code tests in the socket callbacks.
                chartController.getMinuteViewData().decLen = chartController.getMinuteViewData().decLen2 = obj.getInt("dot");
                // Minute rows are optional. The start and end strings are stored as given, without
                // formatTime.
                if (obj.has("minutedata")) {
                    chartController.getMinuteViewData().startTime = obj.getString("starttime");
                    chartController.getMinuteViewData().endTime = obj.getString("endtime");
                    if (reqMode == MODE_HK) {
                        TradePriceCalc.setUsaStartTime(chartController.getMinuteViewData().startTime);
                        TradePriceCalc.setUsaEndTime(chartController.getMinuteViewData().endTime);
                    }
                    NetworkStats minuteData = new NetworkStats();
                    // Each row is a comma-separated string. For example, "930,1234,1230,500"
                    // becomes {930, 12340, 12300, 500, 0}: the second and third values are
                    // multiplied by ten, and the fifth column is 0.
                    long[][] data = new long[obj.getJSONArray("minutedata").length()][5];
                    // precount and totalcount are copied from the message, and count is the number
                    // of rows.
                    minuteData.setPreCount(obj.getInt("precount"));
                    minuteData.setTotalCount(obj.getInt("totalcount"));
                    minuteData.setCount(obj.getJSONArray("minutedata").length());
                    for (int i = 0; i < data.length; i++) {
                        String[] minuteDataAtom = obj.getJSONArray("minutedata").getString(i).split(",");
                        data[i][0] = Long.parseLong(minuteDataAtom[0]);
                        data[i][1] = Long.parseLong(minuteDataAtom[1]) * 10;
                        data[i][2] = Long.parseLong(minuteDataAtom[2]) * 10;
                        data[i][3] = Long.parseLong(minuteDataAtom[3]);
                        data[i][4] = 0;
                    }

                    minuteData.setData(data);
                    // Without a chart view or a stock, the parsed rows are dropped and the chart
                    // is left unchanged.
                    if (null != minuteGroupView && null != stock) {
                        //根据从后台拿到的数据设置行情，刷新分时图
                        chartController.updateMinuteData(minuteData, stock);//分时数据
                        if (chartController.getMinuteViewData().isNotSymmetric) {
                            chartController.computeAsymmetricRange();
                        } else {
                            chartController.computeSymmetricRange();
                        }
                        minuteGroupView.getMinView().setMinuteViewData(chartController.getMinuteViewData());
                        sendUiMessage(3, 0);//发uiMessage，刷新分时图界面
                    }
                }
            } catch (Exception ex) {
                // A missing key, a bad number or a row with fewer than four values ends up here.
                // Fields already set keep their new values, and the next fetch switches to the
                // backup URL.
                ex.printStackTrace();
                useFirstServer = false;
            }
        }
    }

    /**
     * Passed as the third argument of api.search. Subclasses override it to change the search.
     */
    protected boolean isExtendedSearch() {
        return false;
    }

    /**
     * Ids 1 and 3 are the ones uiHandler acts on, and the callers here always pass 0 as data.
     */
    protected void sendUiMessage(int id, Object data) {
        Message msg = new Message();
        msg.what = id;
        msg.obj = data;
        uiHandler.sendMessage(msg);
    }
}
