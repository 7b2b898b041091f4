/*
 * Keeps an entrust chart for the current stock up to date from two sources: a looping 5063 request
 * started in onActivate, and ResponseEvent objects delivered through EventBus. Once a matching
 * event arrives, pushReceived stops the loop callback from applying its results.
 * handleEntrustResponse takes the table row whose direction matches entrustData.flag, rebuilds
 * entrustData.entries from its sub-rows, then updates the parent dialog, limits the scroll offset
 * and redraws the chart. PriceEvent objects set entrustData.sellVolume according to the flag. The
 * fragment is registered with EventBus from onCreate until onDestroy.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5063.EntrustQueryPacket;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.EntrustStatus;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.TradeSummary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SHEntrustChartFragment extends AbsEntrustChartFragment {

    /**
     * Written by event handlers on the posting thread and read in the job callback, hence
     * volatile.
     */
    private volatile boolean pushReceived = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the sender's thread. Responses for another code are dropped, but a null
     * response passes, sets pushReceived and only resets the scroll state in
     * handleEntrustResponse.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ResponseEvent event) {
        if (event == null) {
            return;
        }

        TypedDataMap response = event.getResponse();
        if (response != null
                && !stock.getStockCodeWithMarket().equals(response.get(EntrustQueryPacket.codeField))) {
            return;
        }

        pushReceived = true;

        handleEntrustResponse(response);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PriceEvent event) {
        if (event == null) {
            return;
        }
        // With flag BUY the event's buy price is stored, otherwise its sell price; both go into
        // sellVolume before the parent dialog refreshes.
        if (entrustData.flag == BuySellFlag.BUY) {
            entrustData.sellVolume = event.getBuyPrice();
        } else {
            entrustData.sellVolume = event.getSellPrice();
        }

        updateParentDialog();
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        // push is false, so the request carries PushType.REQUEST.
        requestEntrustData(false, "SHEntrustChartFragment-P5063")
                .start();
    }

    /**
     * 发起5063请求
     *
     * @param push 是否订阅
     */
    private Job requestEntrustData(boolean push, String tag) {
        // Asks for the number and status columns for this stock; with push true no push type is
        // set. The job is returned unstarted, so the caller must call start.
        TypedDataMap requestData = new TypedDataMap();
        requestData.put2(EntrustQueryPacket.codeField, stock.getStockCodeWithMarket());
        requestData.put2(EntrustQueryPacket.fieldIdList, new SocketField[]{EntrustQueryPacket.numberField, EntrustQueryPacket.statusField});
        if (!push) {
            requestData.put2(EntrustQueryPacket.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new EntrustQueryPacket(), tag)
                .setRequest(requestData)
                .jobBuilder()
                .bind(this)
                .setMarketSession(MarketSessionLife.COMM)
                .setLoop(LoopJob.DEFAULT_LOOP)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResult();
                        String code = response.get(EntrustQueryPacket.codeField);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        // Loop results are applied only until the first event for this stock has
                        // arrived.
                        if (!pushReceived) {
                            handleEntrustResponse(response);
                        }
                    }
                })
                .build();
    }

    /**
     * 处理5063响应
     *
     * @param response 5063返回的数据
     */
    private void handleEntrustResponse(TypedDataMap response) {
        // Locks on the fragment because events and loop callbacks can arrive on different threads.
        // scrollState is reset before the null check, so even an empty response resets it.
        synchronized (this) {
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                isAnimating = true;
            }
            scrollState = ScrollChartFragment.State.IDLE;

            if (response == null || response.get(EntrustQueryPacket.tableData) == null) {
                return;
            }

            for (TypedDataMap map : response.get(EntrustQueryPacket.tableData)) {
                DealDirect dealDirect = map.get(EntrustQueryPacket.directField);
                // Only the first row whose direction matches the flag is used; the break below
                // ends the search.
                if (entrustData.flag == BuySellFlag.BUY && dealDirect == DealDirect.BUY
                        || entrustData.flag == BuySellFlag.SELL && dealDirect == DealDirect.SELL) {
                    entrustData.buyVolume = map.get(EntrustQueryPacket.priceField);
                    List<TypedDataMap> respTableData = map.get(EntrustQueryPacket.respTableData);
                    ArrayList<TradeSummary.TradeRecord> entries = new ArrayList<>();
                    // The sub-row index is stored as price and serves as the key for matching a
                    // record with the previous entries.
                    for (int i = 0; i < respTableData.size(); i++) {
                        EntrustStatus status = respTableData.get(i).get(EntrustQueryPacket.statusField);
                        // Sub-rows without a status are kept as they are, sub-rows fully dealt are
                        // dropped, and cancelled ones are marked isBig.
                        if (status == null) {
                            // 无status字段
                            TradeSummary.TradeRecord record = new TradeSummary.TradeRecord();
                            record.price = i;
                            record.amount = respTableData.get(i).get(EntrustQueryPacket.numberField);
                            entries.add(record);
                            continue;
                        }
                        if (status == EntrustStatus.DEAL_ALL) {
                            continue;
                        }
                        TradeSummary.TradeRecord record = new TradeSummary.TradeRecord();
                        record.price = i;
                        record.amount = respTableData.get(i).get(EntrustQueryPacket.numberField);
                        // Partly dealt volume is the previous amount at the same position minus the
                        // new amount. For example, 500 before and 200 now gives 300.
                        if (status == EntrustStatus.DEAL_PART) {
                            for (TradeSummary.TradeRecord prev : entrustData.entries) {
                                if (prev.price == i) {
                                    record.volume = prev.amount - record.amount;
                                    break;
                                }
                            }
                        }
                        if (status == EntrustStatus.DEAL_CANCEL) {
                            record.isBig = true;
                        }
                        entries.add(record);
                    }
                    entrustData.entries = entries;
                    // total always equals the number of kept sub-rows.
                    entrustData.total = entrustData.entries.size();
                    break;
                }
            }

            updateParentDialog();

            adjustScrollOffset();

            updateChartData(1);
        }
    }


    /**
     * 按条目数（每行6个）重新计算内容高度，
     * 内容高度变小时把scroll offset限制在可滑动范围内
     */
    private void adjustScrollOffset() {
        // A positive volume on the first entry takes one extra slot. For example, 13 entries with
        // first volume 300 count as 14, ceil(14 / 6) = 3 lines, so contentHeight is 3 *
        // lineHeight.
        int totalTemp = entrustData.entries.size();
        if (entrustData.entries.size() > 0 && entrustData.entries.get(0).volume > 0) {
            totalTemp++;
        }
        contentHeight = lineHeight * (int) Math.ceil(totalTemp * 1.0f / 6.0f);
        // When the offset lies past the end of the shorter content, it is pinned to chart height
        // minus content height minus 1, and never above 0; height 600 and content 900 give -301.
        if (scrollOffset < chartView.getHeight() - contentHeight) {
            scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1.0, 0.0);
        }
    }


    /**
     * Event holding the two prices read by onEvent(PriceEvent).
     */
    public static class PriceEvent {
        private long buyPrice;
        private long sellPrice;

        public long getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(long buyPrice) {
            this.buyPrice = buyPrice;
        }

        public long getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(long sellPrice) {
            this.sellPrice = sellPrice;
        }

    }

    /**
     * Event that carries a 5063 response into onEvent(ResponseEvent); the response may be null.
     */
    public static class ResponseEvent {
        private TypedDataMap response;

        public TypedDataMap getResponse() {
            return response;
        }

        public void setResponse(TypedDataMap response) {
            this.response = response;
        }
    }
}
