/*
 * Shows the subscription panel for a newly issued off-exchange fund or stock: a countdown to the
 * start or end of subscription, the subscription window, a list of issue stages, a risk-level
 * badge and two ad sections. updateData takes the quote map and stores the stock, window, status
 * and risk level. It triggers an ad request when the stock or status changes, then redraws the
 * views once onCreateView has bound them. For statuses below 2 it starts a looping server-time
 * request whose response drives the countdown view, and the countdown's finish or failure goes to
 * the StateCallback from the last update. Ads come from AdManager, keyed by code, market value,
 * type and status; a local broadcast receiver registered under that key fetches again when the
 * key's broadcast arrives, and is removed on detach.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.otcfund.OtcFundAdSection;
import com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection;
import com.elveza.android.ui.FakeBoldTextView;
import com.elveza.android.ui.FlowProgressBar;
import com.elveza.android.ui.OTCCountDownTimerView;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.staticconfig.StaticConfigManager;
import com.elveza.staticconfig.model.ProcessItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 场外桥，新发基金/股票
 *
 */
public class OTCBridgeChartFragment extends ChartFragment {

    /**
     * Root of the inflated layout; null until onCreateView runs, and updateData skips all view
     * work while it is null.
     */
    private View rootView;

    private TextView leftTitleView;

    private OTCCountDownTimerView countDownView;

    private LinearLayout countDownLayout;

    private AppCompatTextView timePeriodView;

    private FakeBoldTextView waitingEstablishView;

    private RecyclerView flowList;

    private TextView typeView;

    private TextView riskLevelView;

    /**
     * Subscription window bounds held as numbers whose digits read yyyyMMddHHmmss; the format
     * helpers parse them and the countdown receives them unchanged.
     */
    private long startTime, endTime;

    /**
     * Receives the countdown's finished or failed event; replaced only when updateData gets past
     * the stock and view checks.
     */
    private StateCallback callback;

    /**
     * Issue stage: 0 not started, 1 subscribing, 2 ended and awaiting establishment. -1 means no
     * data yet and is restored by onReset; updateData uses 3 when the map lacks the key.
     */
    private int issueStatus = -1;

    /**
     * Risk label shown as received; the dash placeholder matches no case in updateData's switch
     * and gets the neutral style.
     */
    private String riskLevel = DataFormatter.SYMBOL_DASH;

    private Stock stock;

    /**
     * Both ad sections are bound to the root view in onCreateView and are given the same positions
     * in requestAds.
     */
    private final OtcFundTopTextAdSection topTextAdSection = new OtcFundTopTextAdSection();
    private final OtcFundAdSection adSection = new OtcFundAdSection();
    /**
     * Stock the ad sections were last given, compared by code with market to detect a change of
     * stock.
     */
    private Stock lastStock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stub_otc_bridge_chart, container, false);

        leftTitleView = (TextView) rootView.findViewById(R.id.tv_left_title);
        countDownLayout = (LinearLayout) rootView.findViewById(R.id.ll_count_down);
        countDownView = (OTCCountDownTimerView) rootView.findViewById(R.id.tv_timer);
        timePeriodView = (AppCompatTextView) rootView.findViewById(R.id.tv_time_period);
        waitingEstablishView = (FakeBoldTextView) rootView.findViewById(R.id.tv_waiting_establish);
        riskLevelView = (TextView) rootView.findViewById(R.id.tv_risk_level);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        flowList = (RecyclerView) rootView.findViewById(R.id.rcv_flow);
        flowList.setHasFixedSize(true);
        flowList.setNestedScrollingEnabled(false);

        // The basic-info row opens a detail page only for an OTC fund while the activity is alive;
        // the page address carries the code, the name and a color flag that is set only for the
        // white theme.
        rootView.findViewById(R.id.ll_basic_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stock != null && stock.isOtcFund() && getActivity() != null && !getActivity().isFinishing()) {
                    Tracking.trackEventWithType("cwjjdy.jbzlbq.rybq", "click");
                    ActivityLauncher.openUrlOrLaunch(getActivity(), "https://fund-h5.example/F10OTC/HTML/detail.html?fc="
                            + stock.getCode() + "&fn="
                            + stock.getStockName() + (SkinManager
                            .getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "&color=")
                            + "&platform=android#/base/jjgk", false);
                }
            }
        });

        topTextAdSection.bindViews(rootView);
        adSection.bindViews(rootView);

        return rootView;
    }

    /**
     * Stores every field from the map before any view check, so getIssueStatus and the ad request
     * stay current even before the view exists. A null map keeps the earlier values and redraws
     * them.
     */
    public void updateData(TypedDataMap typedDataMap, StateCallback stateCallback) {

        if (typedDataMap != null) {
            stock = typedDataMap.get(DataKeys.stock);
            startTime = typedDataMap.get(DepthQuoteProtocol.issueStartDateTime);
            endTime = typedDataMap.get(DepthQuoteProtocol.issueEndDateTime);
            // A missing status becomes 3, which the stage list draws as two stages done and the
            // third in progress, and which is not below 2, so no countdown starts.
            issueStatus = typedDataMap.getOrDefault(DepthQuoteProtocol.otcIssueStatus, (short) 3);
            riskLevel = typedDataMap.getOrDefault(DepthQuoteProtocol.riskLevel, DataFormatter.SYMBOL_DASH);

            // Also runs whenever either stock is null, so the first data, or a null stock, is
            // always passed to the ad sections.
            if (stock == null || lastStock == null || !TextUtils.equals(stock.getStockCodeWithMarket(), lastStock.getStockCodeWithMarket())) {
                // 个股变动，重新刷新广告
                topTextAdSection.setStock(stock);
                adSection.setStock(stock);
                lastStock = stock;
                // The new stock has had no ad request yet, so any status counts as new for it.
                lastIssueStatus = -1;
            }

            // Runs on every update; the posted task drops it when the status equals
            // lastIssueStatus, so repeated pushes of one status do not fetch ads again.
            requestAdsOrRefresh(issueStatus);
        }

        if (stock == null) {
            return;
        }

        Logger3.debug("OTCBridgeChartFragment", "issueStatus = " + issueStatus + " ,startTime = " + startTime + " ," +
                "endTime = " + endTime + " | " + stock.getStockCodeWithMarket());

        // Before onCreateView there are no views to fill; callback is also left as it was in that
        // case.
        if (rootView == null) {
            return;
        }

        // 0 募集未开始
        // 1 募集中
        // 2 募集结束，等待成立
        if (issueStatus == 0) {
            // Status 0 counts down to the start with the blue timer theme, and status 1 below
            // counts down to the end with the yellow theme; both show the full window under the
            // timer.
            leftTitleView.setText("距离募集开始还剩");
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                    .ic_otc_state_coming), null, null, null);
            countDownView.setTheme(OTCCountDownTimerView.Theme.BLUE);
            countDownLayout.setVisibility(View.VISIBLE);
            timePeriodView.setText(formatTimeRange(startTime, endTime));
            waitingEstablishView.setVisibility(View.GONE);
        } else if (issueStatus == 1) {
            leftTitleView.setText("距离募集结束还剩");
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                    .ic_otc_state_selling), null, null, null);
            countDownView.setTheme(OTCCountDownTimerView.Theme.YELLOW);
            countDownLayout.setVisibility(View.VISIBLE);
            timePeriodView.setText(formatTimeRange(startTime, endTime));
            waitingEstablishView.setVisibility(View.GONE);
        } else if (issueStatus == 2) {
            // Status 2 hides the countdown and shows the end date in the title with the waiting
            // label; any other status leaves these views as they were.
            leftTitleView.setText(formatEndTime(endTime));
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                    .ic_otc_state_establishing), null, null, null);
            countDownLayout.setVisibility(View.GONE);
            waitingEstablishView.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each update so the stage coloring follows the current status;
        // template group 1 from the static config supplies each stage's title and text.
        flowList.setLayoutManager(new LinearLayoutManager(getContext()));
        flowList.setAdapter(new FlowAdapter(StaticConfigManager.getInstance().getTemplates(1, ProcessItem.class),
                issueStatus));

        riskLevelView.setText(riskLevel);
        // Low and medium-low labels share the low icon, medium and medium-high share the middle
        // icon, high has its own; any other text, including the dash, gets no icon and a neutral
        // color.
        switch (riskLevel) {
            case "低风险":
            case "中低风险":
                riskLevelView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                        .ic_otc_risk_low), null, null, null);
                riskLevelView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                break;
            case "中风险":
            case "中高风险":
                riskLevelView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                        .ic_otc_risk_middle), null, null, null);
                riskLevelView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
                break;
            case "高风险":
                riskLevelView.setCompoundDrawablesWithIntrinsicBounds(SkinColors.getSkinDrawable(R.drawable
                        .ic_otc_risk_high), null, null, null);
                riskLevelView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                break;
            default:
                riskLevelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                riskLevelView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                break;
        }
        typeView.setText(StockMarketUtil.getStockMarketSuffix(stock));

        callback = stateCallback;

        // Only statuses below 2 need a live countdown, so status 2 and the default 3 start no
        // server-time polling.
        if (issueStatus < 2) {
            requestServerTime();
        }
    }

    /**
     * Turns both bounds into "yyyy-MM-dd HH:mm" text joined by the Chinese word for "to", dropping
     * the seconds; each call builds its own SimpleDateFormat instances rather than sharing them.
     */
    private String formatTimeRange(long startTime, long endTime) {
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format2.format(format1.parse(String.valueOf(startTime))) + " 至 " + format2.format(format1.parse
                    (String.valueOf(endTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a parse failure; the raw numbers are shown joined the same way.
        return startTime + " 至 " + endTime;
    }

    /**
     * Returns the end date as "yyyy-MM-dd" plus the words for "subscription ends"; a parse failure
     * gives a fixed text saying subscription has already ended.
     */
    private String formatEndTime(long endTime) {
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            return format2.format(format1.parse(String.valueOf(endTime))) + " 结束募集";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "当前已结束募集";
    }

    private void requestServerTime() {
        // A looping job bound to this fragment with the default loop policy; each successful
        // response starts the countdown again from fresh server time.
        SocketRequestBuilder.create(new ServerTimeProtocol(), "OTCBridgeChartFragment-P5505").prepare()
                .bindTo(this).setLoopPolicy(LoopJob.DEFAULT_POLICY).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                final TypedDataMap typedDataMap = job.getResponseData();
                // With no response data the countdown is not started and the callback is not told.
                if (typedDataMap == null) {
                    return;
                }

                try {
                    // Views are touched only inside a runnable run on the UI thread, and
                    // countDownView is checked there because it is null before onCreateView.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownView != null) {
                                // The countdown gets the server's hour and minute plus the window
                                // bounds read when the runnable runs, so it reflects the latest
                                // updateData.
                                countDownView.startCountDown(typedDataMap.get(ServerTimeProtocol.serverHour),
                                        typedDataMap.get(ServerTimeProtocol.serverMinute),
                                        startTime, endTime, new OTCCountDownTimerView.CountDownListener() {
                                            @Override
                                            public void onCountDownFinished() {
                                                if (callback != null) {
                                                    callback.onFinished();
                                                }
                                            }

                                            @Override
                                            public void onCountDownFailed() {
                                                if (callback != null) {
                                                    callback.onFailed();
                                                }
                                            }
                                        });

                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches only exceptions thrown while posting the runnable; anything thrown
                    // inside the runnable is not routed here.
                    Logger3.error("OTCBridgeChartFragment", "requestServerTime catch error : " + e.getMessage());
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }).build().start();
    }

    /**
     * Receives the countdown's outcome: onFinished when it runs out, onFailed when the countdown
     * or the post of the start fails.
     */
    public interface StateCallback {

        void onFinished();

        void onFailed();
    }

    /**
     * Returns the last stored status, or -1 before any data and after onReset.
     */
    public int getIssueStatus() {
        return issueStatus;
    }

    @Override
    protected void onInactivate() {
        // Stops the ticking timer while the fragment is inactive; the stored status and window are
        // kept.
        super.onInactivate();

        if (countDownView != null) {
            countDownView.stopCountDown();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Clearing the status makes getIssueStatus report no data until the next update.
        issueStatus = -1;

        if (countDownView != null) {
            countDownView.reset();
        }
        if (timePeriodView != null) {
            // Blank placeholder spaced like the "yyyy-MM-dd HH:mm to yyyy-MM-dd HH:mm" range text.
            timePeriodView.setText("    -  -     :   至     -  -     :  ");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removes the ad receiver so no broadcast reaches a detached fragment.
        unregisterAdReceiver();
    }

    /**
     * Draws the issue stages as a vertical flow whose segments are colored by progress; it copies
     * the given list, and a null or empty list gives no rows.
     */
    class FlowAdapter extends RecyclerView.Adapter {
        private int status;
        private List<ProcessItem> items = new ArrayList<>();

        private FlowAdapter(List<ProcessItem> items, int status) {
            if (items != null && !CollectionUtils.isEmpty(items)) {
                this.items.clear();
                this.items.addAll(items);
            }
            this.status = status;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otc_processing_flow, parent,
                    false);
            return new FlowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FlowViewHolder) {
                FlowViewHolder flow = (FlowViewHolder) holder;
                final ProcessItem item = items.get(position);
                String title = item.getTitle();
                FlowProgressBar.PositionType positionType;
                FlowProgressBar.ColorType colorType;

                // First row is the top cap, last row the bottom cap and the rest middle pieces; a
                // single row counts as TOP.
                if (position == 0) {
                    positionType = FlowProgressBar.PositionType.TOP;
                } else if (position == items.size() - 1) {
                    positionType = FlowProgressBar.PositionType.BOTTOM;
                } else {
                    positionType = FlowProgressBar.PositionType.CENTER;
                }

                // Status 0 draws all gray and adds a "not started" suffix to the first title; 1
                // makes stage one HALF and the rest LIGHT; 2 makes one DARK, two HALF, rest LIGHT;
                // 3 makes one and two DARK, three HALF, rest LIGHT.
                if (status == 0) {
                    colorType = FlowProgressBar.ColorType.GRAY;
                    if (position == 0) {
                        title += "（未开始）";
                    }
                } else if (status == 1) {
                    colorType = position == 0 ? FlowProgressBar.ColorType.HALF : FlowProgressBar.ColorType.LIGHT;
                } else if (status == 2) {
                    colorType = position == 0 ? FlowProgressBar.ColorType.DARK : position == 1 ? FlowProgressBar
                            .ColorType.HALF : FlowProgressBar.ColorType.LIGHT;
                } else if (status == 3) {
                    colorType = position == 0 || position == 1 ? FlowProgressBar.ColorType.DARK : position == 2
                            ? FlowProgressBar.ColorType.HALF : FlowProgressBar.ColorType.LIGHT;
                } else {
                    // Any other status, such as -1 or 4, marks every stage dark.
                    colorType = FlowProgressBar.ColorType.DARK;
                }

                flow.progressBar.setState(positionType, colorType);
                flow.titleView.setText(title);
                flow.contentView.setText(item.getText());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FlowViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            private TextView contentView;

            private FlowProgressBar progressBar;

            private FlowViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                progressBar = (FlowProgressBar) itemView.findViewById(R.id.progress_flow);
            }
        }
    }

    /**
     * Status used for the last ad request; -1 forces the next request, and the receiver uses this
     * value to rebuild the key it listens for.
     */
    private int lastIssueStatus = -1;

    /**
     * Rebuilds the ad cache key from the current stock and lastIssueStatus and fetches again only
     * when the broadcast action matches it, so a broadcast for an earlier stock or status is
     * ignored.
     */
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Stock currentStock = stock;
            if (currentStock == null) {
                return;
            }
            String receivedCode = intent.getAction();
            String pureCode = StockMarketUtil.getPureCode(currentStock.getStockCodeWithMarket());
            // The ad code is the stock's pure code with ".OF" appended, built the same way as in
            // requestAds so the cache keys match.
            String otcCode =  String.format("%s.OF", pureCode);
            ADBeanStockActivity.OTCFundArgs params = new ADBeanStockActivity.OTCFundArgs(otcCode,
                    currentStock.getMarketValue(),
                    currentStock.getStockType(),
                    String.valueOf(lastIssueStatus));
            String adCode = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", params.getCacheKey());
            if (adCode.equals(receivedCode)) {
                requestAds(currentStock, lastIssueStatus);
            }
        }
    };

    private void registerAdReceiver(ADBeanStockActivity.OTCFundArgs params) {
        // Unregisters first so only the action for the latest key is listened to; the receiver is
        // a single instance, and each request replaces its filter.
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
        final IntentFilter intentFilter = new IntentFilter();
        String adAction = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", params.getCacheKey());
        intentFilter.addAction(adAction);
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, intentFilter);
    }

    private void unregisterAdReceiver() {
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    /**
     * The work is posted, so it reads the stock current when it runs, not when it was called; with
     * no stock, or a stock that is not an OTC fund, the ad section is hidden.
     */
    private void requestAdsOrRefresh(final int status) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                final Stock currentStock = stock;
                if (currentStock == null) {
                    adSection.setAdVisible(false);
                    return;
                }
                if (!currentStock.isOtcFund()) {
                    adSection.setAdVisible(false);
                    return;
                }
                // Skips a status already requested for this stock; updateData resets
                // lastIssueStatus to -1 on a stock change, so the first status for a new stock
                // always passes.
                if (lastIssueStatus == status) {
                    return;
                }

                // Set before the request so the receiver rebuilds the same key that requestAds
                // registers.
                lastIssueStatus = status;

                requestAds(currentStock, status);
            }
        });
    }

    private void requestAds(Stock targetStock, int status) {
        String pureCode = StockMarketUtil.getPureCode(targetStock.getStockCodeWithMarket());
        String otcCode =  String.format("%s.OF", pureCode);

        ADBeanStockActivity.OTCFundArgs params = new ADBeanStockActivity.OTCFundArgs(otcCode,
                targetStock.getMarketValue(),
                targetStock.getStockType(),
                String.valueOf(status));
        // Registers for this key first, then shows the positions AdManager returns now; when the
        // key's broadcast arrives, the receiver calls back here to show them again.
        registerAdReceiver(params);
        final ADPosition[] adPositions = AdManager.getPositions(ADRequest.make(params));
        topTextAdSection.showAds(adPositions);
        adSection.showAds(adPositions);
    }
}
