/*
 * Replays one trading day of a stock for the playback screen. A date comes from the caller or from
 * a server-time request; loadPanKouDetail then fetches the detail records and, for stocks that
 * show a queue, the order-queue records in parallel, and the two callbacks meet at a two-party
 * CyclicBarrier. processRecords folds the records into per-minute rows in dayData, maps each
 * minute index to the record where that minute begins and snapshots both sides of the order book
 * per minute into the TickCache. dispatchToSeekBar rewinds to a chosen minute and builds a Job
 * that a LoopJob runs every 3000 / dispatchInterval. Each run replays one record into the minute
 * chart, the tick cache, the queue view and the host activity.
 */
package com.elveza.android.stockdetail.playback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.replay.job.ReplayJob;
import com.elveza.android.sdk.net.replay.market.OrderQueueOneReplay;
import com.elveza.android.sdk.net.replay.market.OrderQueueOneRequest;
import com.elveza.android.sdk.net.replay.market.PanKouDetailReplay;
import com.elveza.android.sdk.net.replay.market.base.ReplayKeys;
import com.elveza.android.sdk.net.replay.market.base.header.ReplayHeader;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.playback.cache.TickCache;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ReplayMarketConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * 回放
 */
public class PlaybackGroupFragment extends ChartFragment {
    /**
     * Two parties: the detail callback and the order-queue callback each await here, so
     * processRecords sees both record arrays. A timed-out await breaks the barrier, which is why
     * loadPanKouDetail resets it before each new request.
     */
    private CyclicBarrier dataBarrier = new CyclicBarrier(2);

    /**
     * Key under which processRecords attaches the matching order-queue record to a detail record;
     * the dispatch job and the paused path read it back to feed dealQueueFragment.
     */
    private static final DataKey<TypedDataMap> BUY_SELL_KEY = DataKey.of("买卖一详情");
    //-------------------- 成员变量 ---------------------
    /**
     * 盘口详情数据
     */
    private TypedDataMap[] replayRecords;
    /**
     * 买卖一详情数据
     */
    private TypedDataMap[] orderQueueRecords;
    /**
     * 分钟索引 : 盘口详情数据下标
     */
    private ConcurrentSkipListMap<Integer, Integer> minuteIndexes = new ConcurrentSkipListMap<Integer, Integer>();
    /**
     * 当日分时数据
     */
    private OneDayData dayData;
    /**
     * 数据分发速度, 分发间隔为 3000 / dispatchInterval
     */
    private int dispatchInterval = 60;
    /**
     * 由表头日期得到的时间基数, 加上分钟时间即为分钟数据的时间
     */
    private long timeBaseOffset;
    /**
     * 表头标记, 为 true 时校验分钟索引数量
     */
    private boolean isFirstSnapshot;
    /**
     * 请求的日期
     */
    private int requestDate = 0;
    /**
     *最近的交易日
     */
    private int latestDate;
    /**
     * 转换手数时使用
     */
    private boolean isIndexStock = false;
    /**
     * Holds the per-minute order-book snapshots (buySeries/sellSeries), the live
     * priceMap/volumeMap being replayed and the rolling tick history of at most 40 entries.
     * onReset replaces it on every load.
     */
    TickCache playbackCache;
    /**
     * 数据分发
     */
    private LoopJob dispatchLoop;
    /**
     * The replay step built by dispatchToSeekBar. It keeps its own record position, so a new
     * LoopJob made from it resumes where the last one stopped.
     */
    private Job dispatchJob;

    private Stock stock;
    /**
     * Set in onAttach only when the host is a PlaybackStockActivity; it receives seek progress,
     * current time, price and date updates.
     */
    private PlaybackStockActivity stockActivity;
    private PlaybackMinuteFragment minuteFragment;
    private PlaybackBuyDealFragment buyDealFragment;
    /**
     * Stays null when the stock shows no queue; every use is guarded by hasDealQueue or a null
     * check.
     */
    private PlaybackDealQueueFragment dealQueueFragment;

    private View queueContainer;

    /**
     * Decides whether the order-queue request is made, whether the barrier waits 15 s or 0 s, and
     * whether queue data is delivered.
     */
    private boolean hasDealQueue;
    /**
     * Cleared only by stopDispatchLoop(true); internal stops pass false, so a seek keeps playing
     * afterwards.
     */
    private boolean isPlaying = true;
    /**
     * Lets onActivate start the first load once; later activations only resume the loop.
     */
    private boolean isFirstActivate = true;

    /**
     * A non-zero date makes the first onActivate load that date directly instead of asking the
     * server for the latest trade date.
     */
    public void setRequestDate(int requestDate) {
        this.requestDate = requestDate;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_group, container, false);
        // onBindStock needs queueContainer, so the view must exist before a stock is bound.
        queueContainer = view.findViewById(R.id.queue_chart_container);
        return view;
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        // isIndexStock only changes how the volume and amount texts are formatted in the dispatch
        // job.
        isIndexStock = StockMarketUtil.isPlainCodeAType23(this.stock.getStockCodeWithMarket(), this.stock.getStockType());
        hasDealQueue = StockDetailUtil.isShowQueue(stock);
        // Child fragments are reused if already present; the minute chart shares this fragment's
        // DataBus.
        minuteFragment = (PlaybackMinuteFragment) showOrCreateFragment(R.id.one_day_chart_container, PlaybackMinuteFragment.class, "PlaybackMinuteFragment");
        minuteFragment.bindDataBus(getDataBus());
        buyDealFragment = (PlaybackBuyDealFragment) showOrCreateFragment(R.id.buy_sell_and_deal_detail_chart_container, PlaybackBuyDealFragment.class, "PlaybackBuyDealFragment");

        if (!hasDealQueue) {
            // Without a queue, the container is hidden and dealQueueFragment is never created.
            queueContainer.setVisibility(View.GONE);
        } else {
            dealQueueFragment = (PlaybackDealQueueFragment) showOrCreateFragment(R.id.queue_chart_container, PlaybackDealQueueFragment.class, "PlaybackDealQueueFragment");
            dealQueueFragment.bindStock(stock);
        }
        minuteFragment.bindStock(stock);
        buyDealFragment.bindStock(stock);
    }

    @Override
    protected void onReset() {
        // Empty arrays rather than null, so getTimeByIndex and processRecords see zero records
        // until a response arrives.
        replayRecords = new TypedDataMap[0];
        orderQueueRecords = new TypedDataMap[0];
        dayData = new OneDayData();
        // initDayData reads stock, so the minute count is right only when onBindStock has run
        // before this.
        initDayData(dayData);
        playbackCache = new TickCache();
        // Cleared so that minute lookups cannot hit record indexes from the previous date.
        minuteIndexes.clear();
    }

    /**
     * 根据股票类型, 初始化分时图参数
     */
    private void initDayData(OneDayData oneDay) {
        if (oneDay == null) {
            return;
        }
        oneDay.chartMode = 2;
        oneDay.showPreMarket = false;
        oneDay.openTimeText = "09:30";
        oneDay.closeTimeText = "15:00";
        // With the after-hours session totalMinutes is 271, which is 30 more than 241, matching
        // the close moving from 15:00 to 15:30. processRecords checks the number of minute indexes
        // against these two values.
        if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            oneDay.totalMinutes = 271;
            oneDay.hasAfterHours = true;
            oneDay.afterHoursCloseTime = "15:30";
        } else {
            oneDay.totalMinutes = 241;
            oneDay.hasAfterHours = false;
        }
    }

    @Override
    protected void onActivate() {
        // The first activation starts loading. With no preset date, the server date is requested
        // first, and its callback calls loadPanKouDetail.
        if (isFirstActivate) {
            if (requestDate == 0) {
                requestTradeDate(stock);
            } else {
                loadPanKouDetail(requestDate, stock.getStockCodeWithMarket());
            }
            isFirstActivate = false;
        } else {
            // Later activations resume the existing dispatchJob in a new LoopJob, but only while
            // playing and once minute rows exist. The job object keeps its position, so replay
            // continues where it stopped. Example: dispatchInterval 60 gives 3000 / 60 = 50.
            if (dispatchJob != null && isPlaying) {
                if (dayData != null && dayData.volumeRows != null && dayData.volumeRows.length > 0) {
                    int times = 3000 / dispatchInterval;
                    //重启循环
                    dispatchLoop = dispatchJob.toLoopJob().setInterval(times).addLives(new FragmentLife(this));
                    dispatchLoop.setName("dispatch-pan_kou-data").start();
                }

            }
        }
        // Children are activated on every activation, after any load or resume has started.
        if (minuteFragment != null) {
            minuteFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();

        }
        if (dealQueueFragment != null) {
            dealQueueFragment.activate();

        }
    }

    private void requestTradeDate(final Stock stock) {
        // Asks the server time protocol for the date. The result's DATE becomes latestDate, which
        // the not-found dialog later compares with requestDate.
        SocketRequestBuilder.create(new ServerTimeProtocol(), "request-date-P5505")
                .withDefaults()
                .attach(this)
                .withLife(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap featureData = job.getResult();
                        latestDate = featureData.get(ServerTimeProtocol.DATE);
                        // Loads the latest date and shows it in the host; this needs
                        // stockActivity, which is set only for a PlaybackStockActivity host.
                        loadPanKouDetail(latestDate, stock.getStockCodeWithMarket());
                        //设置日期
                        stockActivity.setDateText(latestDate);
                    }
                })
                .build()
                .start();
    }


    @Override
    protected void onInactivate() {
        // Only the children are inactivated here; this method does not stop the dispatch loop.
        if (minuteFragment != null) {
            minuteFragment.inactivate();
        }

        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        if (dealQueueFragment != null) {
            dealQueueFragment.inactivate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type leaves stockActivity null.
        try {
            stockActivity = (PlaybackStockActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    public void dispatchChartEvent(DataBus m) {
        // Rebinds this fragment and the minute chart to the given bus; the other children are not
        // rebound.
        bindDataBus(m);
        if (minuteFragment != null) {
            minuteFragment.bindDataBus(m);
        }

    }

    /**
     * 根据分钟索引得到日期时间, 如果没有该分钟索引, 返回最后一个分钟索引对应的时间
     *
     * @param minute 分钟索引
     * @return 返回该分钟索引对应的日期时间, 无数据时返回 93000
     */
    public long getTimeByIndex(int minute) {
        // Looks up the record where the minute begins. A missing minute falls back to the last
        // minute, volumeRows.length - countBeforeOpen - 1; for example, 243 rows with 2 pre-open
        // rows gives minute 240. If that minute is missing too, record 0 is used.
        Integer index = minuteIndexes.get(minute);
        if (index == null) {
            if (dayData != null && dayData.volumeRows.length - dayData.countBeforeOpen > 0) {
                int lastMinute = dayData.volumeRows.length - dayData.countBeforeOpen - 1;
                index = minuteIndexes.get(lastMinute);
                if (index == null) {
                    index = 0;
                }
            } else {
                // With no minute rows after the pre-open ones, 93000 is returned without touching
                // replayRecords.
                return 93000L;
            }
        }
        if (replayRecords == null || replayRecords.length == 0) {
            return 93000L;
        }
        // An index past the end is clamped to the last record, whose indexTime is returned.
        if (index >= replayRecords.length) {
            index = replayRecords.length - 1;
        }
        return replayRecords[index].get(PanKouDetailReplay.indexTime);
    }

    /**
     * 请求盘口详情数据
     */
    public void loadPanKouDetail(int date, String stockCodeWithMarket) {
        Logger3.info("PlaybackGroupFragment", "sendPanKouDetailRequest:" + date);
        // requestDate is set first, so callbacks for an earlier date, whose header date no longer
        // matches, are dropped.
        requestDate = date;
        // Pauses without clearing isPlaying, then clears all state and the children so nothing
        // from the previous date stays on screen.
        stopDispatchLoop(false);

        onReset();
        minuteFragment.reset();
        minuteFragment.broadcastFundTitle(dayData);

        buyDealFragment.reset();
        // Hands the fresh, empty TickCache to the buy/deal view; later updates mutate this same
        // object.
        buyDealFragment.updateTickCache(playbackCache);
        if (dealQueueFragment != null && hasDealQueue) {
            dealQueueFragment.reset();
        }
        // Dates before the configured begin date are refused with a dialog, and no request is
        // made. The setting is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        if (date < Integer.valueOf(ReplayMarketConfig.superLookbackBeginDate.get())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is skipped when the fragment is detached or the host is
                    // finishing.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    try {
                        DialogUtils.showMessageDialog(getActivity(), "提示", "已超出最大可选日期，请选择其他日期回放");
                        if (minuteFragment != null) {
                            minuteFragment.refresh();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
            return;
        }
        // A barrier broken by an earlier timeout would make every await throw at once, so it is
        // reset before either request starts.
        dataBarrier.reset();
        // The queue request starts before the detail request, so both callbacks can meet at the
        // barrier.
        if (hasDealQueue) {
            //买卖一详情请求
            requestOrderQueue(date, stockCodeWithMarket);
        }
        // Detail records for the date; the success callback does the whole build and starts
        // playback.
        ReplayJob panKouDetailReplay = new ReplayJob(PanKouDetailReplay.instance, date, stockCodeWithMarket);
        panKouDetailReplay.onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                if (job.getResult() != null) {
                    ReplayHeader header = job.getResult().get(ReplayKeys.headerKey);
                    // dateTime carries six digits after the date, so dividing by 1000000 gives the
                    // date to compare with requestDate.
                    if (header.dateTime / 1000000L != requestDate) {
                        return;//头部返回日期不一致, 丢弃
                    }
                    // applyHeader must run before processRecords, which adds timeBaseOffset to
                    // every row time.
                    applyHeader(header);
                    replayRecords = job.getResult().get(ReplayKeys.recordsKey);
                    try {
                        if (hasDealQueue) {
                            // With a queue, this waits up to 15 s for the queue callback. Without
                            // one there is no second party, so the zero-timeout await throws
                            // TimeoutException at once; the exception is caught and processing
                            // goes on. A failed or late queue response leaves orderQueueRecords as
                            // the empty array set by onReset.
                            dataBarrier.await(15, TimeUnit.SECONDS);
                        } else {
                            dataBarrier.await(0, TimeUnit.SECONDS);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // orderQueueRecords is read only after the barrier, so matching queue records
                    // can be attached.
                    processRecords(replayRecords, orderQueueRecords);
                    buyDealFragment.setPriceInfo(dayData.pricePrecision, dayData.sessionLength, dayData.preClosePrice);
                    if (hasDealQueue) {
                        dealQueueFragment.setPriceParams(dayData.pricePrecision, dayData.sessionLength, dayData.preClosePrice);
                    }
                    isPlaying = true;
                    // Starts playback from minute 0, with isPlaying forced to true.
                    dispatchToSeekBar(0);

                }
            }
        }).onFail(new JobCallback2() {
            @Override
            public void run(final Job job) {
                // Only the not-found error reaches the user; other failures and a null result are
                // ignored.
                if (job.getResult() == null) {
                    return;
                }
                final String string = job.getResult().get(ReplayJob.errorMessageKey);
                if ("文件未找到".equals(string)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            try {
                                // latestDate is set only by requestTradeDate. When the date came
                                // from setRequestDate, latestDate stays 0, so requestDate <
                                // latestDate is false and the no-data message is chosen.
                                String message = requestDate < latestDate ? "个股当日无交易数据，请选择其他日期回放" : "暂无复盘数据";
                                DialogUtils.showMessageDialog(getActivity(), "提示", message);
                                if (minuteFragment != null) {
                                    minuteFragment.refresh();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void requestOrderQueue(int date, final String stockCodeWithMarket) {
        // Chooses between OrderQueueOneReplay and OrderQueueOneRequest. processRecords reads
        // queueTime or time based on its own check on the stock, so the two choices must agree.
        boolean index = StockMarketUtil.isPlainCodeAType23(stockCodeWithMarket, -1);
        if (index) {
            ReplayJob queueIndexReplay = new ReplayJob(OrderQueueOneReplay.instance, date, stockCodeWithMarket);
            queueIndexReplay.onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    ReplayHeader header = job.getResult().get(ReplayKeys.headerKey);
                    // On a date mismatch this returns before awaiting, so the detail callback
                    // waits out its 15 s timeout.
                    if (header.dateTime / 1000000L != requestDate) {
                        return;//头部返回日期不一致, 丢弃
                    }
                    orderQueueRecords = job.getResult().get(ReplayKeys.recordsKey);
                    try {
                        // Second party of dataBarrier; it releases the detail callback once the
                        // records are stored.
                        dataBarrier.await(15, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).onFail(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // Failures are only logged. The barrier is not awaited, so the detail side
                    // waits until its timeout.
                    Logger3.info("PlaybackGroupFragment", "P_OrderQueueOne onFail:" + requestDate);
                }
            }).toLoopJob().setLoopConfig(new LoopJob.LoopConfig(LoopJob.DEFAULT_INTERVAL, false, 3))
                    .addLives(LoopJob.DEFAULT_LIFE)
                    .addLives(new FragmentLife(this))
                    .start();
        } else {
            // Same flow as the branch above, using OrderQueueOneRequest. Both branches run inside
            // a LoopJob with the given LoopConfig, bound to LoopJob.DEFAULT_LIFE and to this
            // fragment.
            ReplayJob queueReplay = new ReplayJob(OrderQueueOneRequest.INSTANCE, date, stockCodeWithMarket);
            queueReplay.onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    ReplayHeader header = job.getResult().get(ReplayKeys.headerKey);
                    if (header.dateTime / 1000000L != requestDate) {
                        return;//头部返回日期不一致, 丢弃
                    }
                    orderQueueRecords = job.getResult().get(ReplayKeys.recordsKey);
                    try {
                        dataBarrier.await(15, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).onFail(new JobCallback2() {
                @Override
                public void run(Job job) {
                    Logger3.info("PlaybackGroupFragment", "P_OrderQueueOne onFail:" + requestDate);
                }
            }).toLoopJob().setLoopConfig(new LoopJob.LoopConfig(LoopJob.DEFAULT_INTERVAL, false, 3))
                    .addLives(LoopJob.DEFAULT_LIFE)
                    .addLives(new FragmentLife(this))
                    .start();
        }
    }

    public void setDispatchInterval(int progress) {
        // Takes effect on a running loop at once. Example: progress 30 gives an interval of 3000 /
        // 30 = 100, and progress 60 gives 50. Progress 0 throws ArithmeticException, and values
        // above 3000 give 0.
        dispatchInterval = progress;
        if (dispatchLoop != null) {
            dispatchLoop.setInterval(3000 / dispatchInterval);
        }
    }

    public void stopDispatchLoop(final boolean isCancel) {
        if (dispatchLoop != null) {
            // Stops the loop by attaching a Life whose getState always reports STATE_DEAD. The
            // loop reference is kept. With no loop, nothing happens, not even the isPlaying
            // change.
            dispatchLoop.addLives(new LoopJob.Life() {
                @Override
                protected void onStart(LoopJob job) {

                }

                @Override
                protected void onStop(LoopJob job) {

                }

                @Override
                public LoopJob.Life.State getState(LoopJob job) {
                    return LoopJob.Life.State.STATE_DEAD;
                }
            });
            // Only a user cancel clears isPlaying; the internal callers pass false.
            if (isCancel) {
                isPlaying = false;
            }
        }
    }

    public void restartDispatchLoop() {
        // Does nothing until a dispatch job and minute rows exist. Otherwise it replaces the loop
        // with a fresh one over the same job, so replay resumes at the job's position, and it
        // marks playback as playing.
        if (dispatchJob != null) {
            if (dayData == null || dayData.volumeRows == null || dayData.volumeRows.length <= 0) {
                return;
            }
            stopDispatchLoop(false);
            int times = 3000 / dispatchInterval;
            dispatchLoop = dispatchJob.toLoopJob().setInterval(times).addLives(new FragmentLife(this));
            dispatchLoop.setName("dispatch-pan_kou-data").start();
            isPlaying = true;
        }
    }

    public void dispatchToSeekBar(int changeIndex) {
        try {
            if (replayRecords == null) {
                return;
            }
            // The job works on this copy, so a later load that replaces replayRecords does not
            // change the array a running job indexes.
            final TypedDataMap[] recordsCopy = replayRecords.clone();
            Logger3.info("PlaybackGroupFragment", "dispatchDataRefer2SeekBar");
            //暂停分发
            stopDispatchLoop(false);
            // The current loop is already paused at this point, whatever happens below.
            if (dayData == null) {
                return;
            }
            long[][] initialRows = new long[0][];
            // startIndex is the record where minute changeIndex begins.
            Integer startIndex = minuteIndexes.get(changeIndex);
            if (startIndex == null) {//没有该分钟索引时, 跳到最后一分钟
                // For an unknown minute, every row from countBeforeOpen on is taken and playback
                // jumps to the last one. Example: 243 rows with 2 pre-open rows give 241 rows and
                // changeIndex 240.
                initialRows = appendRows(initialRows, dayData.volumeRows, dayData.countBeforeOpen);
                if (initialRows.length - 1 < 0) {
                    // With no trading-minute rows at all, the user is told and the loop stays
                    // stopped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            try {
                                DialogUtils.showMessageDialog(getActivity(), "提示", "暂无复盘数据");
                                if (minuteFragment != null) {
                                    minuteFragment.refresh();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    });
                    return;
                }
                changeIndex = initialRows.length - 1;
                // The host's seek bar, time and price move to the last minute, using column 1 of
                // its row as the price.
                stockActivity.setSeekProgress(changeIndex);
                stockActivity.setCurrentTime(getTimeByIndex(changeIndex));
                stockActivity.updatePrice(dayData.preClosePrice, initialRows[changeIndex][1], dayData.pricePrecision, dayData.sessionLength);
                startIndex = minuteIndexes.get(changeIndex);
                // Falls back to record 0 if the last minute has no index.
                if (startIndex == null) {
                    startIndex = 0;
                    Logger3.warn("PlaybackGroupFragment", "startIndex error:" + startIndex);
                }

            } else {
                // For a known minute, rows are copied from countBeforeOpen up to, but not
                // including, countBeforeOpen + changeIndex, i.e. minutes 0 to changeIndex - 1.
                // Example: countBeforeOpen 1 and changeIndex 10 copy rows 1 to 10. The job appends
                // minute changeIndex itself when it reaches that minute's first record.
                initialRows = appendRowRange(initialRows, dayData.volumeRows, dayData.countBeforeOpen, dayData.countBeforeOpen + changeIndex);
            }
            //缓存 盘口详情到index
            ConcurrentSkipListMap<Long, Long> head = playbackCache.getSellMap(changeIndex);
            ConcurrentSkipListMap<Long, Long> tail = playbackCache.getBuyMap(changeIndex);
            playbackCache.priceMap = tail != null ? new ConcurrentSkipListMap<>(tail) : new ConcurrentSkipListMap<Long, Long>();
            playbackCache.volumeMap = head != null ? new ConcurrentSkipListMap<>(head) : new ConcurrentSkipListMap<Long, Long>();
            //缓存最后40个大单数据
            playbackCache.history.clear();
            if (recordsCopy != null && recordsCopy.length > 0) {
                int maxIndex = Math.min(startIndex, recordsCopy.length);
                long snapshotPrice = 0L;
                short snapshotDirection = 0;
                // Price and direction carry forward from the last record that had them, because a
                // record may omit either.
                for (int i = 0; i < maxIndex; i++) {
                    TypedDataMap record = recordsCopy[i];
                    TypedDataMap itemValue = record.get(PanKouDetailReplay.fieldValues);
                    //收集大单
                    Long elementPrice = itemValue.get(PanKouDetailReplay.price);
                    Long elementStat = itemValue.get(PanKouDetailReplay.curVolume);
                    Short elementDirection = itemValue.get(PanKouDetailReplay.curDirection);

                    snapshotPrice = elementPrice != null ? elementPrice : snapshotPrice;
                    snapshotDirection = elementDirection != null ? elementDirection : snapshotDirection;
                    if (elementStat != null) {
                        TickCache.Tick temp = new TickCache.Tick();
                        temp.timestamp = record.get(PanKouDetailReplay.indexTime);
                        temp.volume = elementStat;
                        temp.price = snapshotPrice;
                        temp.side = snapshotDirection;
                        // Ticks with zero or negative volume, or with direction 0xFF, are not
                        // stored. Either way, the history is trimmed to its 40 newest entries.
                        if (temp.volume > 0 && snapshotDirection != 0xFF) {
                            playbackCache.history.add(temp);
                        }

                        if (playbackCache.history.size() > 40) {
                            playbackCache.history.pollFirst();
                        }
                    }

                }
            }


            // Locals are copied into finals for the anonymous job. rows is cloned as an array of
            // row references, so the inner long[] rows are still shared with dayData.volumeRows.
            final int currentIndex = startIndex;
            final long[][] rowValues = initialRows;
            dispatchJob = new Job("dispatch-pan_kou-data") {
                int pos = currentIndex;
                long[][] rows = rowValues.clone();
                long lastTime;

                {
                    setTag("dispatch-pan_kou-data");
                    if (rows.length > 0) {
                        // lastTime holds the minute value without the date base, recovered from
                        // the last copied row.
                        lastTime = rows[rows.length - 1][0] - timeBaseOffset;
                    } else {
                        lastTime = 0L;
                    }
                }

                @Override
                protected State execute() {
                    // Running past the last record, or reaching a record that cannot be placed in
                    // any minute, ends the step with failure.
                    if (recordsCopy == null || pos >= recordsCopy.length) {
                        return State.failure();
                    }
                    TypedDataMap record = recordsCopy[pos];
                    TypedDataMap valueTuple = record.get(PanKouDetailReplay.fieldValues);
                    // A record with curTime names its minute; a record without it belongs to
                    // lastTime.
                    Integer currentTime = valueTuple.get(PanKouDetailReplay.curTime);
                    if (currentTime != null) {//当前分钟已经结束
                        lastTime = currentTime;
                    } else {//当前分钟未结束
                        if (lastTime == 0) {
                            Logger3.error("PlaybackGroupFragment", "currentMinute error, exit dispatch!!!");
                            return State.failure();
                        }
                    }
                    boolean hasExtended = stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType());
                    // Without the after-hours session, any minute past 1500 is folded into the
                    // 1500 row.
                    if (lastTime > 1500L && !hasExtended) {//约定时间用完, 直接设置为最后一分钟
                        lastTime = 1500L;
                    }
                    long[][] old = new long[1][10];
                    if (rows.length > 0) {
                        // For the same minute, old aliases the last row, so the updates below
                        // change it in place. For a new minute, the last row is cloned so
                        // unchanged columns carry over, then appended, and the seek bar moves to
                        // rows.length - 1. That is the minute index, because rows holds no
                        // pre-open rows.
                        if (rows[rows.length - 1][0] == timeBaseOffset + lastTime) {//同一分钟
                            old[0] = rows[rows.length - 1];
                        } else {//换下一分钟
                            old[0] = rows[rows.length - 1].clone();
                            rows = appendRows(rows, old, 0);//rows- 分钟数据
                            stockActivity.setSeekProgress(rows.length - 1);

                        }
                    } else {
                        // The first row of the replay is seeded from the last pre-open row when
                        // there is one, otherwise it is all zeros.
                        if (dayData.countBeforeOpen > 0) {
                            old[0] = dayData.volumeRows[dayData.countBeforeOpen - 1].clone();
                        }
                        rows = appendRows(rows, old, 0);//rows- 分钟数据
                    }
                    // Row layout: 0 time, 1 price, 2 averageValue times 10, 3 total volume, 4
                    // turnover, 5 max, 6 min, 7 and 8 copies of 3 and 4, 9 direction. Absent
                    // fields keep the carried value. processRecords builds the same layout.
                    old[0][0] = timeBaseOffset + lastTime;
                    Long elementOfOpen = valueTuple.get(PanKouDetailReplay.price);
                    Long elementOfAverage = valueTuple.get(PanKouDetailReplay.averageValue);
                    Long elementOfVolume = valueTuple.get(PanKouDetailReplay.totalVolume);
                    Long elementOfTurnover = valueTuple.get(PanKouDetailReplay.turnover);
                    Long elementOfHigh = valueTuple.get(PanKouDetailReplay.maxPrice);
                    Long elementOfLow = valueTuple.get(PanKouDetailReplay.minPrice);
                    Short elementOfDirection = valueTuple.get(PanKouDetailReplay.curDirection);
                    old[0][1] = elementOfOpen != null ? elementOfOpen : old[0][1];
                    old[0][2] = elementOfAverage != null ? elementOfAverage * 10 : old[0][2];
                    old[0][3] = elementOfVolume != null ? elementOfVolume : old[0][3];
                    old[0][4] = elementOfTurnover != null ? elementOfTurnover : old[0][4];
                    old[0][5] = elementOfHigh != null ? elementOfHigh : old[0][5];
                    old[0][6] = elementOfLow != null ? elementOfLow : old[0][6];
                    old[0][7] = old[0][3];
                    old[0][8] = old[0][4];
                    old[0][9] = elementOfDirection != null ? elementOfDirection : old[0][9];
                    // Volume and amount texts are formatted from the row's running totals before
                    // the chart refreshes.
                    dayData.volumeText = DataFormatter.formatVolume2Hand(old[0][3], isIndexStock, DataFormatter.FormatType.FORMAT_VOLUMN);
                    dayData.amountText = DataFormatter.formatVolume2Hand(old[0][4], isIndexStock, DataFormatter.FormatType.FORMAT_MONEYOUTER);
                    dayData.dayRows = rows;
                    minuteFragment.refresh();

                    // 大单同步
                    Long elementFs = valueTuple.get(PanKouDetailReplay.curVolume);
                    // The tick uses the row's price and direction, which already carry forward,
                    // with the same filter and 40-entry cap as the rebuild above.
                    if (elementFs != null) {
                        TickCache.Tick temp = new TickCache.Tick();
                        temp.timestamp = record.get(PanKouDetailReplay.indexTime);
                        temp.price = old[0][1];
                        temp.side = (int) old[0][9];
                        temp.volume = elementFs;
                        if (temp.volume > 0 && temp.side != 0xFF) {
                            playbackCache.history.add(temp);
                        }
                        if (playbackCache.history.size() > 40) {
                            playbackCache.history.pollFirst();
                        }
                    }

                    // Applies this record's book changes to the live maps. If bit1 is set, the
                    // price is removed; otherwise the volume is stored. bit0 picks priceMap when
                    // clear and volumeMap when set. Example: flag 3 removes from volumeMap, and
                    // flag 0 puts into priceMap.
                    for (TypedDataMap askBid : record.get(PanKouDetailReplay.askBids)) {
                        long price = askBid.get(PanKouDetailReplay.abPrice);
                        short bit = askBid.get(PanKouDetailReplay.abFlag);
                        if ((bit & 2) == 0) {// 标志位: bit0 区分两侧, bit1 置位表示删除
                            long vol = askBid.get(PanKouDetailReplay.abSumVol);
                            if ((bit & 1) == 0) {
                                playbackCache.priceMap.put(price, vol);
                            } else {
                                playbackCache.volumeMap.put(price, vol);
                            }
                        } else {
                            if ((bit & 1) == 0) {
                                playbackCache.priceMap.remove(price);
                            } else {
                                playbackCache.volumeMap.remove(price);
                            }
                        }

                    }
                    buyDealFragment.updateTickCache(playbackCache);
                    //换算时间
                    stockActivity.setCurrentTime(record.get(PanKouDetailReplay.indexTime));
                    stockActivity.updatePrice(dayData.preClosePrice, old[0][1], dayData.pricePrecision, dayData.sessionLength);
                    if (hasDealQueue) {
                        // A record without attached queue data shows the nearest earlier record
                        // that has some. If none is found, nothing is delivered; at pos 0, the
                        // null itself is delivered.
                        TypedDataMap queue = record.get(BUY_SELL_KEY);
                        if (queue == null) {
                            if (pos > 0) {
                                for (int i = pos - 1; i >= 0; i--) {//查看前一个有没有, 没有就跳过
                                    TypedDataMap temp = recordsCopy[i];
                                    TypedDataMap fullQueue = temp.get(BUY_SELL_KEY);
                                    if (fullQueue != null) {
                                        dealQueueFragment.deliverData(temp.get(BUY_SELL_KEY));
                                        break;
                                    }
                                }
                            } else {
                                dealQueueFragment.deliverData(queue);
                            }
                        } else {
                            dealQueueFragment.deliverData(queue);
                        }
                    }

                    // The position advances only after a full step, so the next run reads the next
                    // record.
                    ++pos;
                    return State.success();
                }
            };

            // The loop is always rebuilt. When paused, it is not started; instead the chosen
            // minute is drawn once from initialRows, and the queue view is filled from startIndex
            // or from the nearest earlier record with queue data.
            int times = 3000 / dispatchInterval;
            dispatchLoop = dispatchJob.toLoopJob().setInterval(times).addLives(new FragmentLife(this));
            //开启或重启循环
            if (isPlaying) {
                dispatchLoop.setName("dispatch-pan_kou-data").start();
            } else {
                dayData.dayRows = initialRows;
                minuteFragment.refresh();
                buyDealFragment.updateTickCache(playbackCache);
                if (hasDealQueue) {
                    TypedDataMap queue = recordsCopy[startIndex].get(BUY_SELL_KEY);
                    if (queue == null && startIndex > 0) {
                        for (int i = startIndex - 1; i >= 0; i--) {//查看前一个有没有, 没有就跳过
                            TypedDataMap temp = recordsCopy[i];
                            TypedDataMap fullQueue = temp.get(BUY_SELL_KEY);
                            if (fullQueue != null) {
                                dealQueueFragment.deliverData(temp.get(BUY_SELL_KEY));
                                break;
                            }
                        }
                    } else {
                        dealQueueFragment.deliverData(queue);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the rewind is only logged, and the loop stays stopped.
            Logger3.error("PlaybackGroupFragment", e.getMessage());

        }
    }

    private void applyHeader(ReplayHeader header) {
        // The date part of dateTime is multiplied by 10000, then 200000000000 is subtracted. For
        // an eight-digit date starting with 20, this leaves yymmdd followed by four zeros, so
        // adding an HHmm minute such as 931 gives yymmdd0931 as the row time.
        this.timeBaseOffset = header.dateTime / 1000000 * 10000 - 200000000000L;
        // flag 1 turns on the minute-count check at the end of processRecords.
        this.isFirstSnapshot = header.flag == 1;
        this.dayData.pricePrecision = header.pricePrecision;
        this.dayData.sessionLength = header.sessionLength;
    }

    /**
     * 处理数据(解包, 生成当日分钟数据和图表价格轴)
     */
    private void processRecords(TypedDataMap[] panKouDetailRecords, TypedDataMap[] queue) {
        if (dayData == null) {
            return;
        }
        // isIndex must match the check in requestOrderQueue, since it picks which time key the
        // queue records are read with.
        final boolean isIndex = stock != null && StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
        final boolean hasExtended = stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType());//是否有盘后交易时段

        ConcurrentSkipListMap<Long, Long> priceMap = new ConcurrentSkipListMap<Long, Long>();
        ConcurrentSkipListMap<Long, Long> volumeMap = new ConcurrentSkipListMap<Long, Long>();

        int minuteIndex = 0;
        int orderQueueIndex = 0;
        long preTime = 0L;


        for (int index = 0; index < panKouDetailRecords.length; index++) {
            TypedDataMap record = panKouDetailRecords[index];
            long recordTime = record.get(PanKouDetailReplay.indexTime);
            //买卖一详情匹配
            if (queue != null && orderQueueIndex < queue.length) {
                TypedDataMap queueRecord = queue[orderQueueIndex];
                long qt = queueRecord.get(isIndex ? OrderQueueOneReplay.queueTime : OrderQueueOneRequest.time);
                if (recordTime == qt) {
                    record.put2(BUY_SELL_KEY, queueRecord);
                    orderQueueIndex++;
                } else if (recordTime > qt) {
                    do {
                        orderQueueIndex++;
                        if (orderQueueIndex >= queue.length) {
                            break;
                        }
                        queueRecord = queue[orderQueueIndex];
                        qt = queueRecord.get(isIndex ? OrderQueueOneReplay.queueTime : OrderQueueOneRequest.time);
                    } while (recordTime > qt);
                    if (recordTime == qt) {
                        record.put2(BUY_SELL_KEY, queueRecord);
                        orderQueueIndex++;
                    }
                }

            }
            TypedDataMap itemValue = record.get(PanKouDetailReplay.fieldValues);
            //昨收
            Long closePrice = itemValue.get(PanKouDetailReplay.closePrice);
            // preClosePrice and avgVolume5 end up with the last non-null value in the records.
            if (closePrice != null) {
                dayData.preClosePrice = closePrice;
                Logger3.info("PlaybackGroupFragment", "closePrice:" + closePrice);
            }
            //五日均量
            Long aveVol5 = itemValue.get(PanKouDetailReplay.aveVol5);
            if (aveVol5 != null) {
                dayData.avgVolume5 = aveVol5;
                Logger3.info("PlaybackGroupFragment", "evg5Volume:" + aveVol5);
            }
            // Same flag rules as in the dispatch job; these maps build the state that is
            // snapshotted at the start of each minute.
            for (TypedDataMap askBid : record.get(PanKouDetailReplay.askBids)) {
                long price = askBid.get(PanKouDetailReplay.abPrice);
                short bit = askBid.get(PanKouDetailReplay.abFlag);
                if ((bit & 2) == 0) {// 标志位: bit0 区分两侧, bit1 置位表示删除
                    long vol = askBid.get(PanKouDetailReplay.abSumVol);
                    if ((bit & 1) == 0) {
                        priceMap.put(price, vol);
                    } else {
                        volumeMap.put(price, vol);

                    }
                } else {
                    if ((bit & 1) == 0) {
                        priceMap.remove(price);
                    } else {
                        volumeMap.remove(price);
                    }
                }

            }
            //-------------------------------分钟数据
            long[][] rows = new long[1][10];
            Integer currentTime = itemValue.get(PanKouDetailReplay.curTime);
            // A new curTime starts a minute, while a missing or repeated one updates the last row
            // in place. So a row must already exist when a record without a new curTime arrives.
            if (currentTime != null && currentTime != preTime) {//当前分钟已经结束
                // Past 1500 without the after-hours session, updates go to the last row and no
                // minute index is recorded, so later records keep overwriting that row.
                if (currentTime > 1500 && !hasExtended) {//约定时间用完, 直接设置为最后一分钟
                    rows[0] = dayData.volumeRows[dayData.volumeRows.length - 1];
                } else {
                    if (dayData.volumeRows.length > 0) {
                        // The clone carries the previous minute's values forward, so fields absent
                        // from this record keep them.
                        rows[0] = dayData.volumeRows[dayData.volumeRows.length - 1].clone();
                        dayData.volumeRows = appendRows(dayData.volumeRows, rows, 0);//rows- 分钟数据

                    } else {
                        dayData.volumeRows = appendRows(dayData.volumeRows, rows, 0);//第一笔数据

                    }
                    rows[0][0] = timeBaseOffset + currentTime;
                    // Minutes from 930 on get minute index 0, 1, 2 and so on; earlier ones only
                    // raise countBeforeOpen. Minute index m is therefore row countBeforeOpen + m
                    // of volumeRows, and minuteIndexes maps m to the record index where that
                    // minute begins.
                    if (currentTime >= 930) {
                        // The snapshot is taken after this record's book changes were applied, and
                        // the dispatch job reapplies them when it starts from this record.
                        minuteIndexes.put(minuteIndex, index);
                        ConcurrentSkipListMap<Long, Long> priceMapCopy = new ConcurrentSkipListMap<>(priceMap);
                        playbackCache.buySeries.put(minuteIndex, priceMapCopy);
                        ConcurrentSkipListMap<Long, Long> volumeMapCopy = new ConcurrentSkipListMap<>(volumeMap);
                        playbackCache.sellSeries.put(minuteIndex, volumeMapCopy);
                        minuteIndex++;
                    } else {
                        // Pre-open minutes get no index or snapshot; they only shift where minute
                        // 0 sits in volumeRows.
                        dayData.countBeforeOpen++;
                        Logger3.info("PlaybackGroupFragment", "index:" + index + " countBeforeOpen:" + dayData.countBeforeOpen);
                    }

                    // Set only for minutes that got a new row, so a repeated curTime is treated as
                    // the same minute.
                    preTime = currentTime;
                }
            } else {//当前分钟未结束
                rows[0] = dayData.volumeRows[dayData.volumeRows.length - 1];
            }
            Long elementOfOpen = itemValue.get(PanKouDetailReplay.price);
            Long elementOfAverage = itemValue.get(PanKouDetailReplay.averageValue);
            Long elementOfVolume = itemValue.get(PanKouDetailReplay.totalVolume);
            Long elementOfTurnover = itemValue.get(PanKouDetailReplay.turnover);
            Long elementOfHigh = itemValue.get(PanKouDetailReplay.maxPrice);
            Long elementOfLow = itemValue.get(PanKouDetailReplay.minPrice);
            Short elementOfDirection = itemValue.get(PanKouDetailReplay.curDirection);

            // Same column layout as the dispatch job's rows.
            rows[0][1] = elementOfOpen != null ? elementOfOpen : rows[0][1];
            rows[0][2] = elementOfAverage != null ? elementOfAverage * 10 : rows[0][2];
            rows[0][3] = elementOfVolume != null ? elementOfVolume : rows[0][3];
            rows[0][4] = elementOfTurnover != null ? elementOfTurnover : rows[0][4];
            rows[0][5] = elementOfHigh != null ? elementOfHigh : rows[0][5];
            rows[0][6] = elementOfLow != null ? elementOfLow : rows[0][6];
            rows[0][7] = rows[0][3];
            rows[0][8] = rows[0][4];
            rows[0][9] = elementOfDirection != null ? elementOfDirection : rows[0][9];
        }
        Logger3.info("PlaybackGroupFragment", "orderQueueIndex:" + orderQueueIndex);
        //保证开盘数据都有
        if (isFirstSnapshot && minuteIndexes.size() != 241 && minuteIndexes.size() != 271) {
            Logger3.warn("PlaybackGroupFragment", "minuteIndex size error:" + minuteIndexes.size());
        }
        // Redraws once the whole day has been built.
        refresh();
    }


    /**
     * 把 appendRows 从 startIndex 起的行追加到 defaultRows 之后
     */
    public static long[][] appendRows(long[][] defaultRows, long[][] appendRows, int startIndex) {
        // Appends appendRows from startIndex on and returns a new array, or returns the original
        // when there is nothing to add. Rows are copied by reference. Example: 2 rows plus a 5-row
        // source from startIndex 3 gives 4 rows.
        int appendSize = appendRows.length - startIndex;
        if (appendSize <= 0) {
            return defaultRows;
        }
        int destIndex = defaultRows.length;
        defaultRows = Arrays.copyOf(defaultRows, defaultRows.length + appendSize);
        System.arraycopy(appendRows, startIndex, defaultRows, destIndex, appendSize);
        return defaultRows;
    }

    public static long[][] appendRowRange(long[][] defaultRows, long[][] appendRows, int startIndex, int endIndex) {
        // The emptiness check uses only startIndex. endIndex is clamped to the source length, and
        // endIndex - startIndex rows are copied by reference. Example: 3 source rows, start 1 and
        // end 10 give 2 rows.
        int appendSize = appendRows.length - startIndex;
        if (appendSize <= 0) {
            return defaultRows;
        }
        if (endIndex > appendRows.length) {
            endIndex = appendRows.length;
        }
        int destIndex = defaultRows.length;
        defaultRows = Arrays.copyOf(defaultRows, defaultRows.length + endIndex - startIndex);
        System.arraycopy(appendRows, startIndex, defaultRows, destIndex, endIndex - startIndex);
        return defaultRows;
    }
}
