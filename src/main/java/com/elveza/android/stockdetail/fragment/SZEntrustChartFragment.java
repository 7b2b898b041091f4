/*
 * Keeps a live list of Shenzhen order-queue records for the bound stock and redraws the chart
 * after each response. requestEntrustData builds a push subscription whose responses are posted to
 * the handler as message 5205. The handler drops responses for any other stock, then applyPushData
 * merges the rows into entrustData, and refreshChart trims the list, clamps the scroll offset and
 * redraws. A full snapshot puts records by key, while incremental rows add, shrink or cancel
 * records according to their status group. Fully filled and canceled keys are queued in two lists
 * and removed at different points of refreshChart, so the order of its steps matters.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5025.TransactionDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.PushFlag;
import com.elveza.android.stockdetail.bean.TradeSummary.TradeRecord;
import com.elveza.android.stockdetail.util.StockDetailUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 深圳市场委托的盘口数据tab
 */
public class SZEntrustChartFragment extends AbsEntrustChartFragment {

    /**
     * Keys of canceled records. They stay in entryMap until the chart has been drawn once, then
     * each is removed and total drops by one.
     */
    private List<Long> canceledEntryIds = new ArrayList<Long>();
    /**
     * Keys of records whose remaining amount reached zero; they are removed at the start of the
     * next refreshChart.
     */
    private List<Long> zeroEntryIds = new ArrayList<Long>();

    @Override
    protected void onActivate() {
        super.onActivate();
        // Drops responses still queued from an earlier request so they are not applied on top of
        // the new subscription.
        handler.removeMessages(5205);
        requestEntrustData("SZEntrustChartFragment-P5205").start();
    }

    /**
     * Returns an unstarted job, so the caller must call start. On success the response is posted
     * to the handler, so merging and drawing run on the thread the handler was created on.
     */
    public final Job requestEntrustData(final String jobName) {
        TypedDataMap paramsBox = new TypedDataMap();
        paramsBox.put2(TransactionDetailProtocol.codeField, stock.getStockCodeWithMarket());
        // Only these four columns are requested, and applyPushData reads exactly these from each
        // row.
        paramsBox.put2(TransactionDetailProtocol.fieldIdListField,
                new SocketField[] {
                        TransactionDetailProtocol.volumeField,
                        TransactionDetailProtocol.weituoField,
                        TransactionDetailProtocol.bigFlagField,
                        TransactionDetailProtocol.statusField });
        paramsBox.put2(TransactionDetailProtocol.pushTypeField, PushType.PUSH_REQUEST);
        paramsBox.put2(TransactionDetailProtocol.buySellFlagField, buySellFlag);
        paramsBox.put2(TransactionDetailProtocol.dealPriceField, Long.valueOf(stockId));
        // Bidding rows are asked for only when the minute configuration turns on the pre-open
        // level-2 view.
        paramsBox.put2(TransactionDetailProtocol.supportAuctionBiddingField,
                StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);
        paramsBox.put2(TransactionDetailProtocol.extField, new byte[5]);
        Job connJob = SocketRequestBuilder.create(new TransactionDetailProtocol(), jobName)
                                          .withRequest(paramsBox)
                                          .bindTo(this)
                                          .withSession(MarketSessionLife.COMM)
                                          .toJobBuilder()
                                          .onSuccess(new JobCallback2() {
                                              @Override
                                              public void run(Job job) {
                                                  Message msg = new Message();
                                                  msg.what = 5205;
                                                  msg.obj = job.getResponse();
                                                  handler.sendMessage(msg);
                                              }
                                          })
                                          .build();
        return connJob;
    }

    /**
     * 调整scrollOffset的值
     */
    private void clampScrollOffset() {
        // One slot per record, plus one extra when the record under the key set's first key has a
        // positive traded volume. With 13 records and the extra slot, size is 14 and the content
        // spans ceil(14/6) = 3 lines of six records.
        int size = entrustData.entryMap.size();
        if (!entrustData.entryMap.keySet().isEmpty()) {
            TradeRecord record = entrustData.entryMap.get(entrustData.entryMap.keySet().iterator().next());
            if (record != null && record.volume > 0) {
                size++;
            }
        }
        // 内容高度
        contentHeight = lineHeight * (int) Math.ceil(size * 1.0f / 6);
        // 确保滚动时内容不会移出界外，如果更新后滚动的太多了，则往回滚动到空白空间不超过1像素的值
        if (scrollOffset < chartView.getHeight() - contentHeight) {
            // For a 300 px chart with 500 px of content the limit is -200, so an offset of -250
            // becomes -201. When the content is shorter than the chart, the result is 0.
            scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1.0, 0.0);
        }
    }

    private void applyPushData(TypedDataMap data) {
        // Records that a push arrived while the fling animation was running; the animator listener
        // clears the flag when the animation ends or is canceled.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            isAnimating = true;
        }
        scrollState = State.IDLE;
        entrustData.buyVolume = data.get(TransactionDetailProtocol.dealPriceField);
        // A full snapshot sets the counters from the response and puts each row keyed by its
        // weituo price, replacing any record with the same key. Keys not in the list stay in the
        // map.
        if (data.get(TransactionDetailProtocol.pushFlagField) == PushFlag.YES) {
            entrustData.sellVolume = data.get(TransactionDetailProtocol.startPositionField);
            entrustData.total = data.get(TransactionDetailProtocol.totalNumField);
            List<TypedDataMap> detailList = data.get(TransactionDetailProtocol.tableDataField);
            TradeRecord record = null;
            for (int i = 0; i < detailList.size(); i++) {
                record = new TradeRecord();
                record.price = detailList.get(i).get(TransactionDetailProtocol.weituoField);
                record.amount = detailList.get(i).get(TransactionDetailProtocol.volumeField);
                record.bigFlag = detailList.get(i).get(TransactionDetailProtocol.bigFlagField);
                entrustData.entryMap.put(record.price, record);
            }
        } else {
            List<TypedDataMap> detailList = data.get(TransactionDetailProtocol.tableDataField);
            TradeRecord record = null;
            // An incremental push with no rows empties the list and zeroes both counters.
            if (detailList == null || detailList.size() <= 0) {
                entrustData.entryMap.clear();
                entrustData.sellVolume = 0;
                entrustData.total = 0;
            } else {
                Long price;
                for (int i = 0; i < detailList.size(); i++) {
                    Short status = detailList.get(i).get(TransactionDetailProtocol.statusField);
                    // A row without a status ends processing at once: later rows are skipped and
                    // updateParentDialog is not called.
                    if (status == null) {
                        return;
                    }
                    price = detailList.get(i).get(TransactionDetailProtocol.weituoField);
                    // Group A rows add a new record and raise both the remaining amount and the
                    // count.
                    if (TransactionDetailProtocol.isFlagGroupA(status)) {
                        record = new TradeRecord();
                        record.price = price;
                        record.amount = detailList.get(i).get(TransactionDetailProtocol.volumeField);
                        record.bigFlag = detailList.get(i).get(TransactionDetailProtocol.bigFlagField);
                        entrustData.entryMap.put(record.price, record);
                        entrustData.sellVolume += record.amount;
                        entrustData.total += 1;
                    } else if (TransactionDetailProtocol.isFlagGroupB(status)) {
                        if (entrustData.entryMap.containsKey(price)) {
                            record = entrustData.entryMap.get(price);
                            // Group B rows replace the amount of an existing record, store the
                            // drop as its traded volume and take it off sellVolume. For example,
                            // an amount going from 500 to 200 gives volume 300 and lowers
                            // sellVolume by 300. Keys not in the map are ignored here and in group
                            // C.
                            long rest = record.amount;
                            record.amount = detailList.get(i).get(TransactionDetailProtocol.volumeField);
                            record.bigFlag = detailList.get(i).get(TransactionDetailProtocol.bigFlagField);
                            record.volume = rest - record.amount;
                            if (record.amount == 0) {
                                // 延后删除以便刷新UI计算空闲区域
                                zeroEntryIds.add(price);
                            }
                            entrustData.sellVolume -= record.volume;
                        }
                    } else if (TransactionDetailProtocol.isFlagGroupC(status)) {
                        // Group C rows mark the record and take its whole remaining amount off
                        // sellVolume; total is reduced later in removeCanceledEntries.
                        if (entrustData.entryMap.containsKey(price)) {
                            record = entrustData.entryMap.get(price);
                            record.isBig = true;
                            entrustData.sellVolume -= record.amount;
                            // 延后删除以便刷新UI计算空闲区域
                            canceledEntryIds.add(price);
                        }
                    }

                }
            }
        }

        updateParentDialog();
    }

    /**
     * Runs after the draw, so canceled records appear in the redraw that follows their cancel
     * push.
     */
    private void removeCanceledEntries() {
        // 所有撤单数据刷到Map后，List里需要马上删除，否则影响后续刷新
        if (canceledEntryIds.size() > 0) {
            for (long price : canceledEntryIds) {
                entrustData.entryMap.remove(price);
                entrustData.total -= 1;
            }
            canceledEntryIds.clear();
        }
    }

    /**
     * Each queued key is removed and counted off total, and the list is cleared so no key is
     * removed again on a later refresh.
     */
    public void removeZeroEntries() {
        for (long price : zeroEntryIds) {
            entrustData.entryMap.remove(price);
            entrustData.total -= 1;
        }
        zeroEntryIds.clear();
    }

    public void refreshChart() {
        // 先移除好再刷新，否则计算清单空闲区域时，要注意这些多余的项
        removeZeroEntries();
        // Clamping after the zero records are gone makes the content height match what
        // updateChartData draws.
        clampScrollOffset();
        updateChartData(2);
        // Runs after updateChartData so canceled records are shown in this frame and are gone from
        // the next.
        removeCanceledEntries();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; messages come from the
     * success callback in requestEntrustData.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            TypedDataMap data = (TypedDataMap) msg.obj;
            String code = data.get(TransactionDetailProtocol.codeField);
            // Responses for a stock other than the one now bound are ignored, which covers
            // requests still in flight after the stock changes.
            if (!stock.getStockCodeWithMarket().equals(code)) {
                return;
            }
            switch (msg.what) {
                case 5205:
                    applyPushData(data);
                    refreshChart();
                    break;
            }
        }
    };

    @Override
    protected void onReset() {
        super.onReset();
        // Pending pushes are discarded so none is applied to the reset chart.
        handler.removeMessages(5205);
    }

}
