/*
 * Shows a stock's quote-panel data next to a board child fragment. Activation sets the board
 * area's visibility, binds and activates the child, and then requests the panel data.
 * requestPankouData uses the first stock check that matches to choose a protocol and request
 * settings. Every success result goes through updatePankouView. Every failure posts a message to
 * the handler, which turns it into the "暂无数据" hint. The stock field cached in onBindStock is read
 * by refresh and by the stock checks. The job field keeps only the HK request, so onReset can
 * cancel it.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5097.PankouProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.PanKouDialogView;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.util.ToastUtils;

/**
 * 盘口信息界面，包含盘口数据和板块信息
 */
public class PankouInfoFragment extends StockItemBaseFragment {
    /**
     * Set in onBindStock. isBoardStock, isUsaStock and isSupportedStock dereference it, so they
     * need a bound stock.
     */
    private Stock stock;
    private LinearLayout container;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private View contentView;
    /**
     * Created on first use from a class loaded by name and cached, so the lookup happens once per
     * fragment instance.
     */
    private StockItemBaseFragment bkFragment;// 板块fragment
    private View bkView;
    /**
     * Created on the first data update. While it is null, a non-blank hint is shown in the loading
     * text instead.
     */
    private PanKouDialogView dialogView;
    /**
     * Only the HK branch stores its job here. Requests from the other branches are not kept, so
     * onReset cannot cancel them.
     */
    private Job job;

    /**
     * Runs on the main looper and ignores the message contents. Every message shows the no-data
     * hint, and the failure callbacks send message 0.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatePankouView(null, "暂无数据");
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_pankouinfo, container, false);
        initViews();
        return contentView;
    }

    private void initViews() {
        // container receives the PanKouDialogView. The progress bar and loading text stay in place
        // until data or a hint arrives.
        this.container = (LinearLayout) contentView.findViewById(R.id.container);
        this.loadingProgress = (ProgressBar) contentView.findViewById(R.id.loading_progress);
        this.loadingText = (TextView) contentView.findViewById(R.id.loading_text);
        loadingText.setText("");
        bkView = contentView.findViewById(R.id.bkfragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing dialogView means the next data update builds a new PanKouDialogView inside the
        // new view's container.
        contentView = null;
        bkView = null;
        dialogView = null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops the HK request when the fragment is reset, so it does not keep updating a
        // different stock.
        if (job != null) {
            job.cancel();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // Caches getStock() after super has bound it, rather than taking the argument directly.
        this.stock = getStock();
    }

    @Override
    protected void onActivate() {
        // Without an activity there is nothing to show, and updatePankouView would return early
        // anyway.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 判断当前股票是否存在
        if (getStock() != null) {
            // 不支持板块信息时隐藏板块区域
            if (!isSupportedStock()) {
                bkView.setVisibility(View.GONE);
            } else {
                bkView.setVisibility(View.VISIBLE);
            }
            // showBkFragment checks support again, so calling it for an unsupported stock does
            // nothing.
            showBkFragment(getStock());
            requestPankouData();
        } else {
            ToastUtils.show("没有股票数据");
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // If the child was never created, hideBkFragment creates it before inactivating it. Any
        // exception in the stock checks is caught and printed there.
        hideBkFragment(getStock());
    }

    /**
     * 展示板块信息
     */
    private void showBkFragment(Stock stock) {
        try {
            if (!isSupportedStock()) {
                return;
            }
            if (bkFragment == null) {
                // asSubclass throws ClassCastException if the named class is not a Fragment, and
                // the generic catch below handles it like a missing class.
                Class<? extends android.support.v4.app.Fragment> cls = Class.forName("com.elveza.android.stocktable.ui.fragment.market.BKFragment")
                        .asSubclass(android.support.v4.app.Fragment.class);
                bkFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.bkfragment_content, cls, cls.getSimpleName());
            }
            if (bkFragment != null) {
                // The stock is bound before activation, so the child activates with the current
                // stock.
                bkFragment.bindStock(stock);
                bkFragment.activate();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏板块信息
     */
    private void hideBkFragment(Stock stock) {
        try {
            if (!isSupportedStock()) {
                return;
            }
            if (bkFragment == null) {
                Class<? extends android.support.v4.app.Fragment> cls = Class.forName("com.elveza.android.stocktable.ui.fragment.market.BKFragment")
                        .asSubclass(android.support.v4.app.Fragment.class);
                bkFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.bkfragment_content, cls, cls.getSimpleName());
            }
            if (bkFragment != null) {
                bkFragment.inactivate();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Uses the cached stock, so refresh does nothing until onBindStock has run.
        if (stock == null) {
            return;
        }
        showBkFragment(stock);
        requestPankouData();
    }

    /**
     * Chooses between three outcomes on the main-thread Runnable. With no hint, it creates the
     * view if needed and updates it. With a hint but an existing view, it returns and keeps the
     * last data. With a hint and no view, it hides the progress bar and shows the hint text.
     */
    private void updatePankouView(final TypedDataMap map, final String hint) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                Stock stock = getStock();
                if (activity == null || stock == null) {
                    return;
                }
                // This branch is entered when there is data (blank hint) or when a panel already
                // exists. A hint by itself never removes a panel that is already shown.
                if (!StringUtil.isNotBlank(hint) || dialogView != null) {
                    if (dialogView == null) {
                        // Any placeholder views are cleared only once, when the panel is first
                        // created.
                        container.removeAllViews();
                        dialogView = new PanKouDialogView(activity, stock);
                        container.addView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    if (!StringUtil.isBlank(hint)) {
                        return;
                    }
                    dialogView.update(map);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(hint);
                }
            }
        });
    }
    /**
     * True if any of the five StockMarketUtil checks matches. It is checked first in
     * requestPankouData, so it wins over every other branch.
     */
    private boolean isBoardStock() {
        return StockMarketUtil.isPlainCodeAOrB(stock.getStockCodeWithMarket()) ||
                StockMarketUtil.isBoardQuoteCode(stock.getStockCodeWithMarket()) ||
                StockMarketUtil.isLongOrKnownCode(stock.getStockCodeWithMarket(),stock.getStockType()) ||
                StockMarketUtil.isSpecialPlainCode(stock.getStockCodeWithMarket()) ||
                StockMarketUtil.isPlainCodeG(stock.getStockCodeWithMarket());
    }
    private boolean isUsaStock() {
        return stock.isUSA() || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket());
    }
    /**
     * This is the only stock check here that tolerates an unbound stock.
     */
    private boolean isHkStock() {
        if (stock == null) {
            return false;
        }
        return KLineConfigData.isHKStock(stock.getStockCodeWithMarket());
    }
    /**
     * All three conditions must hold. It controls the board area's visibility and whether the
     * child fragment is shown or hidden.
     */
    private boolean isSupportedStock(){
        return StockDetailUtil.isBkSupported(stock)
                && !StockMarketUtil.isType4Or8Code(stock.getStockCodeWithMarket(),stock.getStockType())
                && !StockMarketUtil.isPlainCodeAOrBType22Prefixed(stock.getStockCodeWithMarket(),stock.getStockType());
    }

    /**
     * Only the first matching branch runs. A stock that matches none sends no request, so the
     * loading state stays as it is. The board branch sends the app's version code; the other
     * branches send a fixed version number.
     */
    private void requestPankouData() {
        if (isBoardStock()) {
            TypedDataMap params = new TypedDataMap();
            params.put2(PankouProtocol.codeKey, stock.getStockCodeWithMarket());
            params.put2(PankouProtocol.versionKey, AppUtil2.getVersionCode());
            params.put2(NatureProtocol.pushType, PushType.REQUEST);
            params.put2(PankouProtocol.extKey, 1);
            SocketRequestBuilder.create(new PankouProtocol(), "PankouInfoFragment_P5097").setRequestData(params).onSuccess(new JobCallback2() {
                @Override
                public void run(Job pJob) {
                    TypedDataMap map = pJob.getResult();
                    // A null result or an empty table becomes the no-data hint. A non-empty table
                    // passes a null hint, so the panel is updated.
                    updatePankouView(map, map != null && map.get(PankouProtocol.tableDataKey).length > 0 ? null : "暂无数据");
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // Failures go through the handler, so they end up on the same hint path as an
                    // empty result.
                    handler.sendEmptyMessage(0);
                }
            }).attachTo(this).setLife(MarketSessionLife.COMM).applyDefaults().build().start();
        } else if (stock.isOtcFund()) {
            TypedDataMap params = new TypedDataMap();
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.code, stock.getStockCodeWithMarket());
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.version, 1111);
            params.put2(NatureProtocol.pushType, PushType.REQUEST);
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.ext, 1);
            SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol(), "PankouInfoFragment_P5511").setRequestData(params).onSuccess(new JobCallback2() {
                @Override
                public void run(Job pJob) {
                    TypedDataMap map = pJob.getResult();
                    updatePankouView(map, map != null && map.get(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.tableData).length > 0 ? null : "暂无数据");
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    handler.sendEmptyMessage(0);
                }
            }).attachTo(this).setLife(MarketSessionLife.COMM).applyDefaults().build().start();
        } else if (isHkStock()) {
            TypedDataMap params = new TypedDataMap();
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.code, stock.getStockCodeWithMarket());
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.version, 1111);
            params.put2(NatureProtocol.pushType, PushType.REQUEST);
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.ext, 1);
            // The builder is kept as launcher so it can be finished in two ways below.
            SocketRequestBuilder launcher = SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol(), "PankouInfoFragment_P5511").setRequestData(params).onSuccess(new JobCallback2() {
                @Override
                public void run(Job pJob) {
                    TypedDataMap map = pJob.getResult();
                    updatePankouView(map, map != null && map.get(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.tableData).length > 0 ? null : "暂无数据");
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    handler.sendEmptyMessage(0);
                }
            }).attachTo(this);
            // Cancels the previous HK job before building a new one, so at most one is held at a
            // time.
            if (job != null) {
                job.cancel();
            }
            LoopJob.Life hkTimeManagerId = KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType());
            // With HK permission the request uses applyDefaults. Without it, it gets DEFAULT_LOOP
            // and no applyDefaults. Both use the same time-manager life.
            if (PermissionManager.hasHkPermission()){
                job = launcher.setLife(hkTimeManagerId).applyDefaults().build();
            }else {
                job = launcher.setLife(hkTimeManagerId).setLoop(LoopJob.DEFAULT_LOOP).build();
            }
            job.start();
        } else if (isUsaStock()) {
            // The US branch takes its life from the same KLineConfigData lookup as HK but does not
            // store or cancel the job.
            LoopJob.Life usTimeManagerId= KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType());
            TypedDataMap params = new TypedDataMap();
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.code, stock.getStockCodeWithMarket());
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.version, 1111);
            params.put2(NatureProtocol.pushType, PushType.REQUEST);
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.ext, 1);
            SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol(), "PankouInfoFragment_P5511").setRequestData(params).onSuccess(new JobCallback2() {
                @Override
                public void run(Job pJob) {
                    TypedDataMap map = pJob.getResult();
                    updatePankouView(map, map != null && map.get(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.tableData).length > 0 ? null : "暂无数据");
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    handler.sendEmptyMessage(0);
                }
            }).attachTo(this).setLife(usTimeManagerId).applyDefaults().build().start();
        } else if (stock.isSPQH() || stock.isGJQH() || stock.isSpot() || StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket())) {
            TypedDataMap params = new TypedDataMap();
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.code, stock.getStockCodeWithMarket());
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.version, 1111);
            params.put2(NatureProtocol.pushType, PushType.REQUEST);
            params.put2(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.ext, 1);
            // This branch sets no life, unlike the branches above, and otherwise sends the same
            // request parameters.
            SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol(), "PankouInfoFragment_P5511").setRequestData(params).onSuccess(new JobCallback2() {
                @Override
                public void run(Job pJob) {
                    TypedDataMap map = pJob.getResult();
                    updatePankouView(map, map != null && map.get(com.elveza.android.sdk.net.socket.protocol.p5511.PankouProtocol.tableData).length > 0 ? null : "暂无数据");
                }
            }).onFailure(new JobCallback2() {
                @Override
                public void run(Job job) {
                    handler.sendEmptyMessage(0);
                }
            }).attachTo(this).applyDefaults().build().start();
        }
    }

}
