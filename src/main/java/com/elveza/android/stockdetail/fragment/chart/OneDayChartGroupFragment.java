/*
 * Hosts the intraday chart group: a one-day chart child, an optional buy/sell queue panel, an
 * optional per-stock buy/deal side panel, and a bullet-comment overlay drawn over the chart.
 * onBindStock sizes the root view from mode and orientation, then passes orientation, mode,
 * request tag suffix and the shared data bus to each child and shows or hides the side containers.
 * Activation and inactivation fan out to the children and subscribe or unsubscribe the bullet
 * channel. Channel callbacks and config-change events on the data bus decide what the overlay
 * shows. A bind that arrives before onCreateView has created the children is remembered through
 * bindPending and replayed in onActivityCreated.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.imbullet.BulletAdHelper;
import com.elveza.android.imbullet.BulletClient;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.imbullet.BulletHelper;
import com.elveza.android.imbullet.model.AdsIMMessage;
import com.elveza.android.imbullet.model.BulletItemFactory;
import com.elveza.android.imbullet.model.GubaIMMessage;
import com.elveza.android.imbullet.model.IMMessage;
import com.elveza.android.imbullet.ui.BulletScreenLayer;
import com.elveza.android.lib.im.protocol.socket.model.IM_AuditFeedback;
import com.elveza.android.lib.im.protocol.socket.model.IM_ForbiddenSpeak;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelQuoteMessage;
import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

public class OneDayChartGroupFragment extends ChartFragment {

    private static final String TAG = "OneDayChartGroupFragment-Bullet";

    private ViewGroup rootView;

    private ViewGroup oneDayChartContainer;
    private ViewGroup queueChartContainer;
    private ViewGroup buySellDealContainer;

    private BulletScreenLayer bulletScreenLayer;

    private StockItemBaseFragment oneDayChartFragment;
    private StockItemBaseFragment buySellQueueFragment;
    private StockItemBaseFragment buySellDealFragment;

    /**
     * Refreshed from getMode() each time resolveChartHeight runs; onBindStock reads it only after
     * that call, so the children get the current mode.
     */
    private ChartFragment.ChartMode chartMode = ChartFragment.ChartMode.MAIN_CHART;
    /**
     * True when onBindStock ran before the child fragments existed; onActivityCreated uses it to
     * replay the bind once.
     */
    private boolean bindPending = false;
    /**
     * Set in onBindStock from the orientation parameter; it drives the chart height and the bullet
     * layer's layout and item creation.
     */
    private boolean isPortrait;
    /**
     * Last bound stock, kept so the bind can be replayed later and so the bullet channel knows
     * which stock to subscribe to.
     */
    private Stock stock;
    /**
     * Holds the only forbidden-speak dialog so a second notice does not stack another dialog, and
     * so onDestroy can dismiss it.
     */
    private AlertDialog forbiddenDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_one_day_chart_group, null);
        oneDayChartContainer = (ViewGroup) rootView.findViewById(R.id.one_day_chart_container);
        queueChartContainer = (ViewGroup) rootView.findViewById(R.id.queue_chart_container);
        buySellDealContainer = (ViewGroup) rootView.findViewById(R.id.buy_sell_and_deal_detail_chart_container);
        // Only the one-day and queue children are set up here; the deal panel depends on the
        // stock, so onBindStock creates it.
        oneDayChartFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.one_day_chart_container, OneDayChartFragment.class, "OneDayChartFragment");
        buySellQueueFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.queue_chart_container, BuySellQueueChartFragment.class, "BuySellQueueFragment");
        // Returning true claims every touch on the group's root, so touches that hit no child are
        // not passed on to the parent.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消费所有触摸事件
                return true;
            }
        });
        bulletScreenLayer = (BulletScreenLayer) rootView.findViewById(R.id.blt_layer);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //视图创建前到达的绑定请求在此补做
        if (bindPending && stock != null) {
            onBindStock(stock);
        }
    }

    /**
     * Checks run in a fixed order, so the earliest match wins. With needHeight false the result is
     * MATCH_PARENT whatever the mode. In portrait, a compare mode gives compareChartHeight even
     * when the stock shows a queue. In MAIN_CHART, tallChartHeight is used when isShowQueue is
     * true and normalChartHeight when it is false. The call also updates the chartMode field as a
     * side effect.
     */
    public int resolveChartHeight(Stock stock, boolean needHeight) {
        chartMode = this.getMode();
        if (!needHeight) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (chartMode == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO2 || chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO1) {
            return StockChartGroupFragment.compareChartHeight;
        } else if (StockDetailUtil.isShowQueue(stock)) {
            return StockChartGroupFragment.tallChartHeight;
        } else {
            return StockChartGroupFragment.normalChartHeight;
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        // oneDayChartFragment is still null when onCreateView has not run yet, so the bind is
        // deferred and replayed by onActivityCreated.
        if (oneDayChartFragment == null) {
            bindPending = true;
            return;
        }
        bindPending = false;
        if (!isAdded()) {
            return;
        }
        // The previous deal fragment is kept so its data bus can be unbound if the new stock gets
        // no deal panel.
        StockItemBaseFragment buySellDealFragmentOld = this.buySellDealFragment;
        // A null result means this stock has no deal panel; the else branch below hides the
        // container.
        buySellDealFragment = (StockItemBaseFragment) BuyDealFragmentFactory.createBuyDealFragment(stock, getChildFragmentManager(), R.id.buy_sell_and_deal_detail_chart_container);

        String orientationType = (String) getParameter("KEY_CHART_ORIENTATION_TYPE");
        isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(orientationType);

        String reqsTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        // isPortrait is passed as needHeight, so in landscape the group always fills its parent.
        int chartHeight = resolveChartHeight(this.stock, isPortrait);
        setViewHeight(rootView, chartHeight);

        // The shared bus is bound only when the child has none yet, so repeated binds keep the
        // existing binding.
        if (((ChartFragment) oneDayChartFragment).getDataBus() == null) {
            ((ChartFragment) oneDayChartFragment).bindDataBus(getDataBus());
        }
        oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationType);
        ((ChartFragment) oneDayChartFragment).setMode(chartMode);
        oneDayChartFragment.setParameter("REQS_TAG_SUFFIX", reqsTagSuffix);
        oneDayChartFragment.bindStock(stock);
        // The queue child is still bound in other modes, but its container is shown only in
        // portrait MAIN_CHART.
        if (StockDetailUtil.isShowQueue(stock)) {
            buySellQueueFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationType);
            ((ChartFragment) buySellQueueFragment).setMode(this.getMode());
            buySellQueueFragment.bindStock(stock);
            if (((ChartFragment) buySellQueueFragment).getDataBus() == null) {
                ((ChartFragment) buySellQueueFragment).bindDataBus(getDataBus());
            }
            if (isPortrait && chartMode == ChartFragment.ChartMode.MAIN_CHART) {
                queueChartContainer.setVisibility(View.VISIBLE);
            } else {
                queueChartContainer.setVisibility(View.GONE);
            }
        } else {
            // Stocks without a queue unbind the queue child from the bus, so a hidden panel stops
            // taking data.
            queueChartContainer.setVisibility(View.GONE);
            ((ChartFragment) buySellQueueFragment).unbindDataBus();
        }
        ((OneDayChartFragment) oneDayChartFragment).setPendingRefresh(true); // left border line

        if (buySellDealFragment != null) {
            buySellDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationType);
            ((ChartFragment) buySellDealFragment).setMode(chartMode);
            buySellDealFragment.setParameter("REQS_TAG_SUFFIX", reqsTagSuffix);
            buySellDealFragment.bindStock(stock);

            ViewGroup.LayoutParams layoutParams = buySellDealContainer.getLayoutParams();
            // The deal panel is 125dp wide when isGangGu() is true and 115dp otherwise.
            if (stock.isGangGu()) {
                layoutParams.width = ScreenUtils.dpToPx(125f);
                buySellDealContainer.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = ScreenUtils.dpToPx(115f);
                buySellDealContainer.setLayoutParams(layoutParams);
            }
            buySellDealContainer.setVisibility(View.VISIBLE);
            ((OneDayChartFragment) oneDayChartFragment).setHidden(true); // right border line beside the panel
            if (((ChartFragment) buySellDealFragment).getDataBus() == null) {
                ((ChartFragment) buySellDealFragment).bindDataBus(getDataBus());
            }
        } else {
            //隐藏买卖五档/逐笔分时
            buySellDealContainer.setVisibility(View.GONE);
            ((OneDayChartFragment) oneDayChartFragment).setHidden(false);
            if (buySellDealFragmentOld != null) {
                ((ChartFragment) buySellDealFragmentOld).unbindDataBus();
            }
        }

        // Runs after every child is bound, so current bus data reaches the children that were just
        // bound.
        dispatchData(getDataBus());
        // The overlay is prepared last because it reads isPortrait and the mode set above.
        updateBulletLayer();
    }

    /**
     * Passing false stops the bullet channel but leaves the overlay's items and visibility as they
     * are.
     */
    @Override
    protected void onInactivate() {
        if (oneDayChartFragment != null) {
            oneDayChartFragment.inactivate();
        }

        if (buySellQueueFragment != null) {
            buySellQueueFragment.inactivate();
        }

        if (buySellDealFragment != null) {
            buySellDealFragment.inactivate();
        }
        unsubscribeBulletChannel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forbiddenDialog != null && forbiddenDialog.isShowing()) {
            DialogUtils.dismissDialogSafely((Activity) getActivity(), forbiddenDialog);
        }
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        super.onDataReceived(data);
        if (data == null) {
            return;
        }

        // Two independent events can arrive in one map: a stock config change, and a bullet config
        // change keyed by BulletConfig.CONFIG_CHANGED_EVENT.
        Integer configChangedKey = data.get(StockActivity.stockConfigChangedKey);
        // Only the config value 16 refreshes the bullet layer; other values are ignored here.
        if (configChangedKey != null && configChangedKey == 16) {
            refreshBulletLayer();
        }
        // 显示/隐藏 弹幕的配置项变化
        String configChangedEvent = data.get(BulletConfig.CONFIG_CHANGED_EVENT);
        if (!TextUtils.isEmpty(configChangedEvent)) {
            // Any event string that matches none of these cases is ignored.
            switch (configChangedEvent) {
                // Turning the switch or the display off also clears and hides the layer; turning
                // it on subscribes again, which refreshes the layer first.
                case "key_bullet_switch": {
                    //更新弹幕开关状态
                    if (BulletConfig.isSwitchOn()) {
                        subscribeBulletChannel();
                    } else {
                        unsubscribeBulletChannel(true);
                    }
                    break;
                }
                case "key_bullet_display": {
                    //更新弹幕显隐状态
                    if (BulletConfig.isDisplay()) {
                        subscribeBulletChannel();
                    } else {
                        unsubscribeBulletChannel(true);
                    }
                    break;
                }
                case "key_bullet_position": {
                    //更新弹幕流位置
                    if (bulletScreenLayer != null) {
                        bulletScreenLayer.setStickyType(BulletConfig.getPosition());
                    }
                    break;
                }
                case "KEY_BULLET_CLEAR": {
                    //清除弹幕
                    if (bulletScreenLayer != null) {
                        bulletScreenLayer.clear();
                    }
                    break;
                }
                case "KEY_BULLET_CROSS_LINE_SHOW": {
                    //显示十字线
                    this.setCrossLineVisible(true);
                    break;
                }
                case "KEY_BULLET_CROSS_LINE_GONE": {
                    //隐藏十字线
                    this.setCrossLineVisible(false);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivate() {
        // Without a stock nothing is activated or subscribed, and subscribeBulletChannel needs a
        // stock for its log line and subscription.
        if (getStock() == null) return;
        if (oneDayChartFragment != null) {
            oneDayChartFragment.activate();
        }

        if (buySellQueueFragment != null) {
            buySellQueueFragment.activate();
        }

        if (buySellDealFragment != null) {
            buySellDealFragment.activate();
        }
        subscribeBulletChannel();
    }

    /**
     * COMPARE_CHART_NO1 hides the queue and uses the compare height. MAIN_CHART shows the queue
     * again and recomputes the height, adding a quota row when the stock's quota array has more
     * than one entry. Any other mode leaves visibility and height as they are.
     */
    @Override
    protected void onModeChanged(ChartFragment.ChartMode mode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(mode, newMode);

        if (newMode == ChartFragment.ChartMode.COMPARE_CHART_NO1) {
            if (StockDetailUtil.isShowQueue(getStock())) {
                queueChartContainer.setVisibility(View.GONE);
            }
            setViewHeight(rootView, StockChartGroupFragment.compareChartHeight);
        } else if (newMode == ChartFragment.ChartMode.MAIN_CHART) {
            boolean hasQuota = StockDetailUtil.getMinuteConfig().getQuotaConfigDataByStock(getStock()).getQuotaArray().size() > 1;
            if (StockDetailUtil.isShowQueue(getStock())) {
                queueChartContainer.setVisibility(View.VISIBLE);
            }
            updateChartHeight(hasQuota);
        }
        if (oneDayChartFragment != null) {
            ((ChartFragment) oneDayChartFragment).changeMode(newMode);
        }

        // Side children switch mode only while their container is visible, so the visibility
        // changes above must come first.
        if (buySellQueueFragment != null) {
            if (queueChartContainer.getVisibility() == View.VISIBLE) {
                ((ChartFragment) buySellQueueFragment).changeMode(newMode);
            }
        }

        if (buySellDealFragment != null) {
            if (buySellDealContainer.getVisibility() == View.VISIBLE) {
                ((ChartFragment) buySellDealFragment).changeMode(newMode);
            }
        }

        // The overlay is refreshed after the mode change because isBulletEnabled and the
        // middle-line choice both depend on the mode.
        Logger3.debug(TAG, "onChartModeChanged()");
        refreshBulletLayer();
    }

    /**
     * Layout params are reassigned only when the height actually differs, which avoids a needless
     * re-layout. A non-null view must already have layout params.
     */
    private void setViewHeight(ViewGroup view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams oneDayParams = view.getLayoutParams();
            if (oneDayParams.height != height) {
                oneDayParams.height = height;
                view.setLayoutParams(oneDayParams);
            }
        }
    }

    /**
     * 切换封面股票
     *
     * @param stock
     */
    public void bindCoverStock(Stock stock) {
        if (oneDayChartFragment != null) {
            oneDayChartFragment.setParameter("REQS_TAG_SUFFIX", "-cover");
            ((OneDayChartFragment) oneDayChartFragment).switchCoverStock(stock);
        }
    }

    /**
     * 重新计算图表组的高度
     *
     * @param hasQuotaView
     */
    public void updateChartHeight(boolean hasQuotaView) {
        // For example, if the resolved height is tallChartHeight but the queue is GONE, it drops
        // to normalChartHeight; with hasQuotaView true, dpToPx(80) is then added on top.
        int height = resolveChartHeight(this.stock, isPortrait);
        if (height == StockChartGroupFragment.tallChartHeight && queueChartContainer.getVisibility() == View.GONE) {
            height = StockChartGroupFragment.normalChartHeight;
        }
        if (hasQuotaView) {
            int QUOTA_HEIGHT = ScreenUtils.dpToPx(80f);
            height += QUOTA_HEIGHT;
        }
        setViewHeight(rootView, height);
    }

    public StockItemBaseFragment getOneDayChartFragment() {
        return oneDayChartFragment;
    }

    /**
     * Every event rebinds the current stock; event type 22 also runs inactivate and then activate,
     * which unsubscribes and then subscribes the bullet channel again.
     */
    public void onRefreshEvent(int eventType) {
        try {
            onBindStock(stock);
            if (eventType == 22) {
                inactivate();
                activate();
            }
        } catch (Exception e) {
        }
    }

    ///////////////////////
    //        弹幕         //
    ///////////////////////
    private BulletClient.ChannelListenerAdapter bulletListener = new BulletClient.ChannelListenerAdapter() {
        @Override
        public void onMessageReceived(IM_ReceiveChannelMessage message, Object messageObj, int historyType) {
            handleChannelMessage(message, messageObj);
        }

        @Override
        public void onChannelClosed2() {
        }

        @Override
        public void onForbiddenSpeak(IM_ForbiddenSpeak forbiddenSpeak, boolean isCurrentContent) {
            // Only notices for the current content with a non-null payload reach the dialog logic.
            if (isCurrentContent && forbiddenSpeak != null) {
                Logger3.debug(TAG, "onReceiveForbiddenSpeakMessage = " + forbiddenSpeak);
                showForbiddenDialog(forbiddenSpeak);
            }
        }

        @Override
        public void onAuditFeedback(IM_AuditFeedback auditFeedback) {
            Logger3.debug(TAG, "onReceiveAuditMessage : " + auditFeedback);
            BulletHelper.showToast(getResources().getString(R.string.blt_content_has_block_words));
        }

        @Override
        public void onQuoteMessageReceived(IM_ReceiveChannelQuoteMessage im_receiveChannelQuoteMessage,
                                           Object messageObj, Object quoteMessageObj, int historyType) {
        }

        @Override
        public void onAdsMessage(final AdsIMMessage imMessage) {
            Logger3.debug(TAG, "oReceiveAdMessage : " + imMessage);
            // The ad is emitted on the UI thread because emitting adds an item to the overlay
            // view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emitBulletMessage(imMessage);
                }
            });
        }
    };

    /**
     * 初始化弹幕图层并更新其显隐
     */
    private void updateBulletLayer() {
        if (bulletScreenLayer == null) {
            return;
        }
        boolean removeMiddleLine = false;
        // The middle line is removed in landscape, and in portrait only in COMPARE_CHART_NO1;
        // portrait MAIN_CHART keeps it.
        if (!isPortrait) {
            removeMiddleLine = true;
        } else removeMiddleLine = getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1;
        bulletScreenLayer.prepare(isPortrait, removeMiddleLine);
        bulletScreenLayer.setAlpha(1.0f);
        // All four conditions must hold for the layer to show: an enabled mode, a supported stock,
        // the switch on and display on.
        if (!isBulletEnabled()
                || !BulletConfig.isSupported(stock)
                || !BulletConfig.isSwitchOn()
                || !BulletConfig.isDisplay()
                ) {
            bulletScreenLayer.setVisibility(View.GONE);
            return;
        }
        bulletScreenLayer.setVisibility(View.VISIBLE);
    }

    /**
     * 分时十字线的显隐
     */
    private void setCrossLineVisible(boolean visible) {
        // When the cross line shows, the layer goes nearly transparent instead of GONE, and the
        // fade-in later animates it back from that same alpha.
        if (!isBulletEnabled() || null == bulletScreenLayer) {
            return;
        }
        if (visible) {
            bulletScreenLayer.setAlpha(0.01f);
        } else {
            fadeInBulletLayer();
        }
    }

    /**
     * 清空并隐藏弹幕图层
     */
    public void hideBulletScreen() {
        if (bulletScreenLayer != null) {
            bulletScreenLayer.clear();
            bulletScreenLayer.setVisibility(View.GONE);
        }
    }

    /**
     * 根据需要展示/隐藏 弹幕图层
     */
    public void refreshBulletLayer() {
        if (bulletScreenLayer == null) {
            return;
        }
        // Uses the same four conditions as updateBulletLayer, but recalculates the minute area and
        // reapplies the configured position instead of calling prepare again.
        if (isBulletEnabled()
                && BulletConfig.isSupported(stock)
                && BulletConfig.isSwitchOn()
                && BulletConfig.isDisplay()
                ) {
            boolean removeMiddleLine = false;
            if (!isPortrait) {
                removeMiddleLine = true;
            } else removeMiddleLine = getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1;
            bulletScreenLayer.calMinuteArea(removeMiddleLine);
            bulletScreenLayer.setVisibility(View.VISIBLE);
            bulletScreenLayer.setStickyType(BulletConfig.getPosition());
        } else {
            bulletScreenLayer.setVisibility(View.GONE);
        }
    }

    public void emitBulletMessage(IMMessage message) {
        if (bulletScreenLayer == null || message == null) {
            return;
        }
        // Items are dropped unless the mode allows bullets, display is on and the fragment is
        // active; the switch setting is not checked here.
        if (isBulletEnabled() && BulletConfig.isDisplay() && isActive()) {
            bulletScreenLayer.emit(BulletItemFactory.create(message, isPortrait));
        }
    }

    private void subscribeBulletChannel() {
        if (!isBulletEnabled()) {
            return;
        }
        // Needs stock to be non-null. The layer is refreshed before subscribing, so its state
        // matches the config when the first messages come in.
        Logger3.debug(TAG, "subscribeChannelIM(" + stock.getStockCodeWithMarket() + ")");
        refreshBulletLayer();
        BulletClient.getInstance().subscribeChannel(stock, bulletListener);
    }

    private void unsubscribeBulletChannel(boolean isHideLayer) {
        if (!isBulletEnabled()) {
            return;
        }
        Logger3.debug(TAG, "unSubscribeChannelIM(" + stock.getStockCodeWithMarket() + ")");
        // unSubscribe2 takes no stock. Only a true isHideLayer also clears and hides the layer.
        BulletClient.getInstance().unSubscribe2();
        if (isHideLayer) {
            hideBulletScreen();
        }
    }

    private void handleChannelMessage(IM_ReceiveChannelMessage message, Object messageObj) {
        if (message != null) {
            try {
                IMMessage imMessage = null;
                // A Guba message is dropped when BulletAdHelper reports the limit reached for its
                // post id. Any other IMMessage is accepted, and other object types are dropped.
                if (messageObj instanceof GubaIMMessage) {
                    imMessage = (GubaIMMessage) messageObj;
                    if (BulletAdHelper.isGubaLimitReached(((GubaIMMessage) imMessage).getPostId())) {
                        return;
                    }
                } else if (messageObj instanceof IMMessage) {
                    imMessage = (IMMessage) messageObj;
                }
                if (imMessage == null) {
                    return;
                }
                imMessage.setMsgId(message.MsgID);
                // A message counts as the user's own when the sender's UserID equals the logged-in
                // account UID; the flag is set before emitting so the item is built with it.
                boolean isSelf = AccountManager.accountInfo.getUID().equals(message.Sender.UserID);
                imMessage.setSelf(isSelf);
                //弹幕展示消息
                emitBulletMessage(imMessage);
                if (isSelf) {
                    Logger3.debug(TAG, "onReceiveMessage|selfSend : " + message);
                }
            } catch (Exception e) {
                Logger3.exception(e);
            }
        } else {
            Logger3.debug(TAG, "Receive Empty Message");
        }
    }

    /**
     * fade in 弹幕图层
     */
    private void fadeInBulletLayer() {
        try {
            if (bulletScreenLayer != null) {
                // Starts at 0.01 alpha and forces VISIBLE, so the layer shows even if it was
                // hidden, then animates to full opacity over 300 ms.
                bulletScreenLayer.setAlpha(0.01f);
                bulletScreenLayer.setVisibility(View.VISIBLE);
                ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(bulletScreenLayer, "alpha", 0.01f, 1.0f);
                valueAnimator.setDuration(300).start();
            }
        } catch (Exception e) {
            Logger3.exception(e);
        }
    }

    private boolean isBulletEnabled() {
        // Bullets are enabled only in COMPARE_CHART_NO1 and MAIN_CHART; every bullet method
        // returns early in any other mode.
        return getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || getMode() == ChartFragment.ChartMode.MAIN_CHART;
    }

    private void showForbiddenDialog(final IM_ForbiddenSpeak forbiddenSpeak) {
        // Nothing happens while a forbidden dialog is already showing, or when Status is not 1.
        if (forbiddenDialog != null && forbiddenDialog.isShowing()) {
            return;
        }
        if (forbiddenSpeak.Status != 1) {
            return;
        }
        // Type 2 shows a dialog whose positive button opens the guba userHome route for the
        // current UID; any other type only shows a toast.
        if (forbiddenSpeak.Type == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = getActivity();
                    // The dialog is built on the UI thread and skipped when the activity is gone
                    // or finishing, since it needs a live activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    Logger3.debug(TAG, "send$onForbidden(用户禁言)");

                    forbiddenDialog = DialogUtils.createMessageDialogGravityTwo(activity,
                            "温馨提示", "您的账号涉及违规操作，已被禁言，请到我的主页中申诉", Gravity.CENTER, "申诉",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!activity.isFinishing()) {
                                        Router.newBuilder("guba", "userHome")
                                                .param("uid", AccountManager.accountInfo.getUID())
                                                .param("anchor", 0)
                                                .navigate(activity);
                                    }
                                }
                            }, "取消", null);
                    DialogUtils.showDialogSafely(activity, forbiddenDialog);
                }
            });
        } else {
            Logger3.debug(TAG, "send$onForbidden(房间禁言)");
            BulletHelper.showToast("暂不支持发送弹幕");
        }
    }
}
