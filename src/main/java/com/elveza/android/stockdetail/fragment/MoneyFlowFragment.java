/*
 * Shows a money-flow panel and a bullish/bearish vote widget for the bound stock. When a stock is
 * bound or refreshed, the fragment posts message 0 to its own handler, which clears the container
 * and shows the loading layout. It then builds a MoneyFlowViewManager that is given that handler,
 * wires the vote buttons, and sends a money-flow request chosen by the stock's market type plus a
 * vote-count request. Handler message 1 later swaps the panel's content view into the container.
 * Vote replies arrive through EventBus in onEvent, which is registered from onCreate to onDestroy,
 * and are matched against the last stored request ids.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.moneyflow.MoneyFlowViewManager;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.stock.R;
import com.elveza.service.api.event.ApiEvent;
import com.elveza.service.api.manager.BullishBearishManager;
import com.elveza.service.bean.BullishBearish;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWrite;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.stock.bean.Stock;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * 资金流向
 */
public class MoneyFlowFragment extends StockItemBaseFragment {
    /**
     * Inflated once and reused across onCreateView calls until onDestroyView clears it.
     */
    private View rootView;
    private ViewGroup container;
    private View loadingLayout;

    private Stock stock;
    private MoneyFlowViewManager panel;
    private View currentView;

    /**
     * Id of the latest vote-count request; onEvent drops type-202 replies whose id differs, so
     * replies to older requests are ignored.
     */
    private int bullishRequestId;
    /**
     * Id of the latest vote write, overwritten by each button click, so only the reply to the most
     * recent click is shown.
     */
    private int writeRequestId;

    public MoneyFlowFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view tree if one is still held; after onDestroyView sets rootView to
        // null, a fresh layout is inflated and its child views are looked up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_moneyflow, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropping the panel makes the next bind, refresh or activate build a new manager, and
        // makes onEvent ignore replies until then.
        panel = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        container = (ViewGroup) rootView.findViewById(R.id.container);
        // The loading text inside the loading layout is hidden, so only the layout's other content
        // shows while data loads.
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        ((TextView) loadingLayout.findViewById(R.id.loading_text)).setVisibility(View.GONE);
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // The stock is read back through getStock() after the superclass has processed the
        // binding, and is cached in the field that bindMarketPanel and the vote listeners use.
        if (getStock() != null) {
            this.stock = getStock();
            // Message 0 is posted before the panel exists, so the old content is cleared and
            // loading is shown first.
            handler.sendEmptyMessage(0);
            if (panel == null) {
                panel = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
            }
            panel.setStock(getStock());
            // The panel is guaranteed non-null here, which bindVoteButtons needs.
            bindVoteButtons();
        }
    }

    @Override
    protected void onActivate() {
        // Without a stock there is nothing to request, so the user gets a toast and no request is
        // sent.
        if (getStock() == null) {
            Toast.makeText(getActivity(), "没有股票数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (panel == null)
            panel = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
        bindVoteButtons();
        // bindMarketPanel reads the cached stock field, so it relies on onBindStock or refresh
        // having set it.
        bindMarketPanel();
    }

    /**
     * Picks the request tag and server from the market type. Types 1 and 4 share one request. When
     * the type is none of the listed values, the stock is checked as Hong Kong, USA, then SPQH. If
     * none of these match, no money-flow request is sent, but the vote counts are still requested.
     */
    public void bindMarketPanel() {
        if (panel != null) {
            // 按市场类型发起对应的请求
            if (stock.getMarketType() == 0) {
                panel.newRequest("MoneyFlowFragment_HS").owner(this).server(ServerType.DOMESTIC).build().prepare().send();
            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                panel.newRequest("MoneyFlowFragment_BK").owner(this).server(ServerType.DOMESTIC).build().prepare().send();
            } else if (stock.getMarketType() == 2) {
                panel.newRequest("MoneyFlowFragment_GZQH").owner(this).server(ServerType.DOMESTIC).build().prepare().send();
            } else if (stock.getMarketType() == 10) {
                // 期权
                panel.newRequest("MoneyFlowFragment_OPTION").owner(this).server(ServerType.DOMESTIC).build().prepare().send();
            } else {
                if (stock.isGangGu())
                    panel.newRequest("MoneyFlowFragment_HK").owner(this).server(ServerType.HONG_KONG).build().prepare().send();
                else if (stock.isUSA()) {
                    panel.newRequest("MoneyFlowFragment_USA").owner(this).server(ServerType.USA).build().prepare().send();
                } else if (stock.isSPQH()) {
                    // No server is set for this request, so the builder's default server is used.
                    panel.newRequest("MoneyFlowFragment_SPQH").owner(this).build().prepare().send();
                }
            }
            requestBullishBearish();
        }
    }

    public void requestBullishBearish() {
        // Only the request id is kept; the reply comes back later through onEvent.
        bullishRequestId = BullishBearishManager.getInstance().requestBullishBearish(stock.getStockNum()).requestId;
    }

    @Override
    public void refresh() {
        if (stock != null) {
            // Does the same work as onBindStock, but from the cached stock, and then re-sends both
            // requests.
            handler.sendEmptyMessage(0);
            if (panel == null) {
                panel = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
            }
            panel.setStock(stock);
            bindVoteButtons();
            bindMarketPanel();
        }
    }

    public void bindVoteButtons() {
        // Each click records the vote (1 for bullish, -1 for bearish) and stores the new write id;
        // the listeners use the stock field at click time, not at binding time.
        panel.getVoteView().setBullishClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "fx.btn.pankou.kz");
                writeRequestId = BullishBearishManager.getInstance().writeBullishBearish(stock.getStockNum(), 1).requestId;
            }
        });
        panel.getVoteView().setBearishClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "fx.btn.pankou.kd");
                writeRequestId = BullishBearishManager.getInstance().writeBullishBearish(stock.getStockNum(), -1).requestId;
            }
        });
    }

    /**
     * Called by EventBus for every ApiEvent. Type 202 carries vote counts and type 203 a vote
     * write; each is handled only if its request id matches the stored one.
     */
    public void onEvent(ApiEvent event) {
        if (event == null || panel == null) return;
        if (event.type == 202 && bullishRequestId == event.requestId) {
            if (event.success && event.data != null) {
                BullishBearishResp resp = (BullishBearishResp) event.data;
                // Status 1 and -1 both lead to the ratio being displayed; any other status is
                // ignored.
                if (resp.getStatus() == 1 || resp.getStatus() == -1) {
                    BullishBearish data = resp.getData();
                    // Absolute values are used, so a count of -3 is treated as 3.
                    float tapeZ = Math.abs(data.getTapeZ());
                    float tapeD = Math.abs(data.getTapeD());
                    float voteBullish;
                    float voteBearish;
                    // With both counts zero, the ratio would be 0/0 (NaN). Setting both to 0.5
                    // shows an even split: 50, "50.00%", "50.00%".
                    if (tapeD == 0 && tapeZ == 0) {
                        tapeZ = tapeD = (float) 0.5;
                    }
                    voteBullish = tapeZ / (tapeZ + tapeD);
                    voteBearish = tapeD / (tapeZ + tapeD);
                    // The cast truncates. For example, tapeZ=2 and tapeD=1 give 0.6666…, so
                    // percent is 66 while the text reads "66.67%" and "33.33%".
                    int percent = (int) (voteBullish * 100);
                    DecimalFormat df = new DecimalFormat("0.00%");
                    String bullishText = df.format(voteBullish);
                    String bearishText = df.format(voteBearish);
                    panel.getVoteView().showVoteRatio(percent, bullishText, bearishText);
                }
            }
        } else if (event.type == 203 && writeRequestId == event.requestId) {
            if (event.success) {
                if (event.data != null) {
                    BullishBearishWriteResp resp = (BullishBearishWriteResp) event.data;
                    // On status 1 the same ratio math as the read branch runs, and the server
                    // message is shown with it. Any other status shows only the message.
                    if (resp.getStatus() == 1) {
                        BullishBearishWrite data = resp.getData();
                        String msg = resp.getMessage();
                        float tapeZ = Math.abs(data.getTapeZ());
                        float tapeD = Math.abs(data.getTapeD());
                        float voteBullish;
                        float voteBearish;
                        if (tapeD == 0 && tapeZ == 0) {
                            tapeZ = tapeD = (float) 0.5;
                        }
                        voteBullish = tapeZ / (tapeZ + tapeD);
                        voteBearish = tapeD / (tapeZ + tapeD);
                        int percent = (int) (voteBullish * 100);
                        DecimalFormat df = new DecimalFormat("0.00%");
                        String bullishText = df.format(voteBullish);
                        String bearishText = df.format(voteBearish);
                        panel.getVoteView().showVoteResult(msg, percent, bullishText, bearishText);
                    } else {
                        String msg = resp.getMessage();
                        panel.getVoteView().showMessage(msg);
                    }
                }
            } else {
                // A failed write is reported only when it has a message and its error code is not
                // -1.
                if (event.errorCode != -1 && event.message != null) {
                    panel.getVoteView().showMessage(event.message);
                }
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper.
     * Message 0 means loading; message 1 means the panel's content is ready.
     */
    private Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    container.removeAllViews();
                    loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Message 1 is ignored once the view has been destroyed (panel is null) or
                    // before a stock is known.
                    if (panel == null || stock == null)
                        return;
                    loadingLayout.setVisibility(View.GONE);
                    currentView = panel.getContentView();
                    // Skips re-adding when the panel's view is already shown, so repeated ready
                    // messages don't remove and re-attach the same view.
                    if (container.getChildAt(0) != currentView) {
                        container.removeAllViews();
                        // A view without layout parameters gets full width and content height.
                        if (currentView.getLayoutParams() == null) {
                            container.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            container.addView(currentView);
                        }
                    }
                    break;
            }
        }
    };

}
