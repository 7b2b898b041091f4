package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.bean.AdvertisementBean;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.position.WarnADStockFilters;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5008.Protocol5008;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.StockConfigToolView;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ListDialogHelper;
import com.elveza.android.util.Mask;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.F10Config;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {

    private static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final DataKey<String> tradeAccountChangedKey = DataKey.of("TRADE_ACCOUNT_CHANGED");
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");

    private Stock currentStock;
    private StockItem stockItem;

    public String stockCode;
    public String stockName;
    private IndexPopupDialogFragment indexPopupFragment;
	
    private boolean isGangGu = false;
    private boolean isDualTrading = false;

    private StockTitleChartFragment titleChartFragment;
    private Stock indexStock;
    private Stock lastStock;

    private MarqueeLayout marqueeLayout;
    private long adRequestId;
    private List<WarnADItem> warnAdItems;

    private StockConfigToolView configToolView;
    private Mask maskView;

    private DockDealDialog dealDialog;

    private boolean gangGuTipHasShown;

    private RongZiRongQuanFlag marginFlag;
    private View creditTradeEntry;
    private View bottomBarView;
    private TextView dockAddText;
    private String[] basicQuoteValues;

    private boolean creditDealFlag;
    private int creditMode = 0;

    private ArrayList<StockItem> stockItems = new ArrayList<>();

    private int backStackId = -1;

    private String dashPlaceholder = DataFormatter.SYMBOL_DASH;

    int refreshInterval = 120;

    private boolean hasPendingRefresh = false;

    final BroadcastReceiver selfStockChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockActivity.this.updateSettingButton(SelfStockManager.getInstance().isInitialized(),
                    SelfStockManager.getInstance().isStockInAnyGroup(StockActivity.this.currentStock.getStockCodeWithMarket()));
        }
    };

    class DoubleTapListener implements View.OnTouchListener {

        private int tapCount = 0;

        private long firstTapTime = 0;
        private long secondTapTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 500) {
                    tapCount = 0;
                }
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // 判断两次点击的间隔
                    if (secondTapTime - firstTapTime < 500) {
                        // Double click
                        getCurrentItem().goTop();
                    }
                    // Reset
                    resetTapState();
                }
            }
            return true;
        }

        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {

        private String selectedItem;
        private List<String> items = new ArrayList<>();
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(this.items.get(position));
            if (!TextUtils.isEmpty(selectedItem) && this.items.get(position).equals(selectedItem)) {
                view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    public void handleLiangRongDealItemClick(final View view) {   	
    	int id= view.getId(); 
		if (id == R.id.deal_thunder_rong_buy) {			
			if (creditTradeEntry.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			} else if (bottomBarView.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			}
			ViewClickUtil.disableClickTemporarily(view, 300);
			showChoiceDialog(new String[]{"", "", ""}, firstDialogListener);

		} else if (id == R.id.deal_thunder_rong_sell) {
			if (creditTradeEntry.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			} else if (bottomBarView.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			}
			ViewClickUtil.disableClickTemporarily(view, 300);
			showChoiceDialog(new String[]{"", "", ""}, secondDialogListener);
		} else if (id == R.id.deal_order_cancel) {
			if (creditTradeEntry.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			} else if (bottomBarView.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			}
			showMarketTradeFragment(currentStock.getStockMarketStr());			

		} else if (id == R.id.deal_order_search) {
			TrackingUtil.trackStockEvent("", currentStock);
			if(CustomURL.canHandle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0")){
				CustomURL.handle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0&is_trade_shortcut=true");	
			} 	
		}
    	 
    	if(dealDialog!=null&&dealDialog.isVisible()){
       	 dealDialog.dismissAllowingStateLoss();
        }
    }

	private void showChoiceDialog(String[] items, DialogInterface.OnClickListener listener) {
		ListDialogHelper.showLandscapeListDialog(this, "", items, listener, "",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

    public void handleNormalItemClick(final View view) {
        if (view.getId() == R.id.dock_dialog_goto_deal_page) {
            if (dealDialog == null) {
                return;
            }
            
            if (currentStock.isSupportTrade()) {
                if (dealDialog.isCreditSelected()) {
                	TrackingUtil.trackStockEvent("", currentStock);
    				String pattern = "dfcft://quicktrade?tradeflag=credit&is_trade_shortcut=1&tab_position=4";
    				if (CustomURL.canHandle(pattern)) {
    					CustomURL.handle(pattern);
    				}
                } else {
                	TrackingUtil.trackStockEvent("", currentStock);
                	String pattern = "dfcft://quicktrade?is_trade_shortcut=1&tab_position=4";
                	if (CustomURL.canHandle(pattern)) {
    					CustomURL.handle(pattern);
    				}
                }

            } else if (currentStock.isGangGu()) {            	
                if (dealDialog.isHkStockSelected()) {
                	TrackingUtil.trackStockEvent("", currentStock);
    				String pattern = "dfcft://quicktrade?tradeflag=ggt&tab_position=0";
    				if (CustomURL.canHandle(pattern)) {
    					CustomURL.handle(pattern+"&is_trade_shortcut=true&stock_code="+currentStock.getStockCodeWithMarket()+"&stock_name="+currentStock.getStockName());
    				}
                } else {
                	TrackingUtil.trackStockEvent("", currentStock);
                	openOverseasTradeWithStock(true);
                }
            } else if (currentStock.isUSA()) {
            	openOverseasTradeWithStock(false);
            }
        } 

        if (dealDialog != null && dealDialog.isVisible()) {
            dealDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 切换两融和普通交易
     */
    private void toggleLiangRong() {
        creditDealFlag = !creditDealFlag;
        if (creditDealFlag) {
            if(creditMode==1&&currentStock.isSupportCreditTrade() && ModuleRouter.getService(TradeConfig.class).isDebugMode()){
				showLiangRongDockBar();
			}else{
				showDealDockBar();
			}
        } else {
            showNormalDockBar();
        }
        DealModeSettings.setInDealMode(creditDealFlag);
    }

    private void updateSettingButton(boolean isInit, boolean isInOwnStock) {
        if (isInOwnStock) {
            dockAddText.setText("");
            dockAddText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            dockAddText.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.dock_setting), null, null);
        } else {
            dockAddText.setText("");
            dockAddText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            dockAddText.setCompoundDrawablesWithIntrinsicBounds(null, SkinColors.getSkinDrawable(R.drawable.dock_add), null, null);
        }

        if (isInit) {
            dockAddText.setEnabled(true);
        } else {
            dockAddText.setEnabled(false);
        }

    }

    private Job subscribeStockQuote(final Stock stock) {
        TypedDataMap params = new TypedDataMap();
        params.put(Protocol5008.CODE_KEY, stock.getStockCodeWithMarket());

        return SocketRequestBuilder.create(new Protocol5008(), "StockActivity-Dock-P5008")
                .withRequest(params)
                .toJob()
                .loop(LoopJob.LOOP_FOREVER)
                .bindTo(this)
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        String code = data.get(Protocol5008.CODE_RESPONSE_KEY);
                        String name = data.get(Protocol5008.NAME_RESPONSE_KEY);
                        Stock fetchedStock = new Stock(code, name);
                        IndexStocks.setIndustryIndex(fetchedStock);

                        if (indexStock == null || TextUtils.isEmpty(indexStock.getStockName())) {
                            indexStock = fetchedStock;
                            titleChartFragment.bindStock(indexStock);
                            titleChartFragment.setActive(false);
                            titleChartFragment.activate();
                        }
                        lastStock = fetchedStock;
                    }
                })
                .onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        if (titleChartFragment != null) {
                            Stock index = IndexStocks.getIndexForStock(stock);
                            if (index != null) {
                                titleChartFragment.bindStock(index);
                                titleChartFragment.setActive(false);
                                titleChartFragment.activate();
                            }
                        }
                    }
                })
                .build();
    }

    private void refreshCurrentStock() {

        if (currentStock == null) {
            return;
        }

        int category = IndexStocks.getCategory(currentStock);
        indexStock = IndexStocks.getStockAt(category);
        if (indexStock != null && !TextUtils.isEmpty(indexStock.getStockName())) {
            titleChartFragment.bindStock(indexStock);
            titleChartFragment.setActive(false);
            titleChartFragment.activate();
        }

        if (category == 0) {
            IndexStocks.resetIndustryIndex();
            subscribeStockQuote(currentStock).start();
        }
    }

    @Override
    public void onStockSelected(Stock stock) {
        titleChartFragment.bindStock(stock);
        titleChartFragment.setActive(false);
        titleChartFragment.activate();
        indexStock = stock;
    }

    @Override
    public void onDismissed() {
    	TrackingUtil.trackStockEvent("", currentStock);
        indexPopupFragment = null;
        if (titleChartFragment != null) {
            titleChartFragment.setShowArrow(true);
        }
    }

    private void openGgzdPage(Stock stock) {
        FallGroundModuleInfo ggzdModuleInfo = FallGroundManager.getModuleInfo(FallGroundManager.ggzdModule);
        if (stock != null && ggzdModuleInfo != null) {
            String ggzdPageUrl = StockFallGroundPageUtil.buildModuleUrl(
                    ggzdModuleInfo,
                    stock.getStockCodeWithMarket(),
                    "index.html",
                    F10Config.ggzdURL);
            Router.newBuilder("", "")
                    .with("url", ggzdPageUrl)
                    .with("themeType", "")
                    .navigate(AppContextHolder.getContext());
        }
    }

    private void initMarqueeLayout() {
        marqueeLayout = (MarqueeLayout) findViewById(R.id.marquee_layout);
        marqueeLayout.setOnMarqueeStateChangeListener(new MarqueeLayout.MarqueeStateListener() {
            @Override
            public void onCycleEnd() {
                requestAdvertisement(currentStock.getStockCodeWithMarket());
            }
        });
    }

    private void requestAdvertisement(String stockCodeWithMarket) {
        WarnADStockFilters.StockCodeWarnFilter filter =
                new WarnADStockFilters.StockCodeWarnFilter(stockCodeWithMarket);
        filter.setWarnItems(warnAdItems);
        adRequestId = filter.getRequestId();
        AdClickTracker.request(filter);
    }

    @UiThread
    private void setMarqueeData(List<WarnADItem> items) {
        if (marqueeLayout == null) {
            return;
        }
        marqueeLayout.setData(items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdvertisementBean bean) {
        if (bean == null) {
            return;
        }
        try {
            if (bean.code == 0) {
                if (bean.requestId == adRequestId) {
                    warnAdItems = (List<WarnADItem>) bean.data;
                    setMarqueeData(warnAdItems);
                }
            } else if (bean.code == 1000) {
                requestAdvertisement(currentStock.getStockCodeWithMarket());
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

	private void showCoverGuide(final View view) {
		boolean showCoverDialog = PrefsHelper.getBoolean("KEY_COVER_DIALOG_GUIDE", true);
		if (!showCoverDialog) {
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				DialogUtils.showCoverLayout(R.layout.dialog_cover_stock_guide,
						new DialogUtils.ViewCallback<Activity>() {
							@Override
							public void bindView(View v, final Activity act) {
								if (v != null) {
									View guideImage = v.findViewById(R.id.guide_image);
									int screenHeight = DensityUtil2.getScreenHeight(act);
									int statusBarHeight = DensityUtil2.getStatusBarHeight(act);

									v.getLayoutParams().height = screenHeight;
									Rect r = new Rect();
									view.getGlobalVisibleRect(r);
									FrameLayout.LayoutParams p =
											(FrameLayout.LayoutParams) guideImage.getLayoutParams();
									p.topMargin = r.top - statusBarHeight;
									guideImage.setLayoutParams(p);
									v.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											act.finish();
											act.overridePendingTransition(0, 0);
										}
									});
								}
							}
						});
				PrefsHelper.putBoolean("KEY_COVER_DIALOG_GUIDE", false);
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void pushConfigToChart() {
        if (stockItem == null) {
            return;
        }

        StockChartGroupFragment groupFragment = stockItem.getStockChartGroupFragment();
        if (groupFragment == null) {
            return;
        }

        groupFragment.applyConfig(new TypedDataMap().put(tradeAccountChangedKey, ""));
    }

    public void showConfigTool() {
        if (configToolView == null) {
            configToolView = new StockConfigToolView(this) {
                @Override
                public void onConfigChanged(final int configKey, final TypedDataMap data) {
                    StockActivity.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (configKey >= 11 && configKey <= 14) {
                                if (StockActivity.this.maskView != null && StockActivity.this.hasPendingRefresh) {
                                    StockActivity.this.maskView.dismiss();
                                    StockActivity.this.hasPendingRefresh = false;
                                }
                            }

                            StockChart stockChart = StockActivity.this.stockItem.getStockChartGroupFragment().getCurrentChart();
                            switch (configKey) {

                                case 11: {
                                    if (stockChart == StockChart.ONE_DAY) {
                                        TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                    } else if (stockChart == StockChart.FIVE_DAY) {
                                        TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                    } else if (stockChart != StockChart.KLINE_MINUTE) {
                                        TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                    }
                                    StockActivity.this.showChartSelectDialog(1, stockChart);
                                    break;
                                }
                                case 12: {
                                    TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                    StockActivity.this.showChartSelectDialog(0, StockActivity.this.stockItem.getStockChartGroupFragment().getCurrentChart());
                                    break;
                                }
                                case 13: {
                                    Intent intent = new Intent(StockActivity.this, StockConfigActivity.class);
                                    Bundle data11 = new Bundle();
                                    data11.putSerializable("KEY_STOCK", StockActivity.this.currentStock);

                                    if (stockChart == StockChart.ONE_DAY || stockChart == StockChart.FIVE_DAY) {
                                        TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                        data11.putSerializable("KEY_ANCHOR",
                                                "com.elveza.android.activity.MinuteConfigActivity");
                                    } else {
                                        TrackingUtil.trackStockEvent("", StockActivity.this.currentStock);
                                        data11.putSerializable("KEY_ANCHOR",
                                                "com.elveza.android.activity.KLineConfigActivity");
                                    }
                                    intent.putExtras(data11);
                                    StockActivity.this.startActivity(intent);
                                    break;
                                }
                                case 14: {
                                    if (stockChart.params != null && stockChart.params.containsKey("KEY_K_LINE_TYPE")
                                            && StockActivity.this.stockItem.getStockChartGroupFragment().getCurrentChartFragment() != null) {
                                        if (data != null) {
                                            boolean showStatistic = data.getOrDefault(StockConfigToolView.KEY_SHOW_STATISTICS, true);
                                            ((KLineChartFragment) StockActivity.this.stockItem.getStockChartGroupFragment().getCurrentChartFragment()).setStatisticsOn(showStatistic);
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    StockActivity.this.applyToolSetting(configKey);
                                    break;
                                }
                            }
                        }
                    });
                }
            };
        }
        ViewGroup parent = (ViewGroup) configToolView.getParent();
        if (parent != null) {
            parent.removeView(configToolView);
        }
        if (maskView == null) {
            maskView = Mask.create(this)
                    .setContentView(configToolView)
                    .setKeepInBounds(true)
                    .setDismissListener(new Mask.DismissListener() {
                        @Override
                        public void onDismiss() {
                        	TrackingUtil.trackStockEvent("fs.tool.close", currentStock);
                            hasPendingRefresh = false;
                        }
                    })
                    .setDismissOnClick(true);
        }

        maskView.setPosition(stockItem.getStockChartGroupFragment().getToolAnchorView(),
                40, 0.0f, ScreenUtils.dpToPx(-5.0f));

        StockChart stockChart = stockItem.getStockChartGroupFragment().getCurrentChart();
        boolean showStatistic = false;
        int chartType;
        if (stockChart == StockChart.ONE_DAY) {
            chartType = 2;
        } else if (stockChart == StockChart.FIVE_DAY) {
            chartType = 1;
        } else {
            chartType = 3;
            if (stockChart.params != null && stockChart.params.containsKey("KEY_K_LINE_TYPE")
                    && stockItem.getStockChartGroupFragment().getCurrentChartFragment() != null) {
                showStatistic = ((KLineChartFragment) stockItem.getStockChartGroupFragment().getCurrentChartFragment()).isStatisticsOn();
            }
        }
        configToolView.prepare(currentStock, chartType, showStatistic);
        maskView.show();
        hasPendingRefresh = true;
    }

    private void applyToolSetting(int configKey) {
        if (stockItem == null) {
            return;
        }
        if (configKey == 23) {
            stockItem.notifyBulletConfigChanged("key_bullet_switch");
            return;
        }
        StockChartGroupFragment groupFragment = stockItem.getStockChartGroupFragment();
        if (groupFragment == null) {
            return;
        }
        TypedDataMap config = new TypedDataMap().put(stockConfigChangedKey, configKey);
        if (configKey != 21 && configKey != 22) {
            groupFragment.applyConfig(config);
        } else {
            groupFragment.switchConfig(configKey);
        }
        groupFragment.notifyConfigChanged(config);
    }
}
