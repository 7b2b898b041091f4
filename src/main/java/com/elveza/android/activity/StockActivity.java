/*
 * Drives the single-stock detail screen: a ViewPager shows one page, or Integer.MAX_VALUE pages
 * when there are neighbour stocks, and it reuses at most three StockItem views by position % 3
 * while mapping positions to stocks in NearStockManager by position % stockCount. onCreate
 * resolves the stock from the intent, the first onResume places the pager, and each onPageSelected
 * rebinds the pages, moves the quote subscriber and re-requests the connect and margin flags.
 * Quote pushes fill cached prices and five-level queues, which the dock's trade actions pass into
 * trade panels added to layout_bottom_thunder_sell_buy on the back stack. When a trade needs
 * login, the interrupted action resumes in onActivityResult by its request code.
 */
package com.elveza.android.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.TradeInfoReceiver;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.dialog.DockMoreDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.http.bean.ButtonResp;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.StockConfigToolView;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.BigStorageActivityManager;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.Mask;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder;
import com.elveza.stock.selfstock.index.SelfStockManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.base.stock.StockPageListener;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.push.settings.PushSettings;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLauncher;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.util.StockMarketUtil;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import com.elveza.account.AccountManager;
import com.elveza.account.AccountSession;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartManager;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.RefreshHandler;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import java.io.Serializable;
import java.net.URLDecoder;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.TradeGuideHelper;
import com.elveza.stock.bean.BKDetailIntro;
import com.elveza.stock.manager.BKDetailManager;
import com.elveza.stock.manager.RecentlyViewedManager;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.PageHelper;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ShortcutUtil;
import com.elveza.config.AppConfig;
import com.elveza.stock.selfstock.SelfStockFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.lifecycle.ActivityLife;
import com.elveza.android.stockdetail.http.bean.TaxDiscountListResp;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.adapter.DockMoreFunctionAdapter;
import com.elveza.android.stockdetail.playback.PlaybackStockActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.util.FragmentUtils;
import com.elveza.config.TTJJConfig;
import java.net.URLEncoder;
import org.json.JSONObject;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import com.elveza.android.util.TaskTimer;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.ui.SelfStockAdder;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.elveza.android.dialog.ToastDialog;
import com.elveza.android.stockdetail.activity.RemarkActivity;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import skin.lib.SkinManager;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.config.ShareConfig;
import com.elveza.stock.util.StockCodeUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import android.graphics.Rect;
import android.support.annotation.UiThread;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.bean.AdvertisementBean;
import com.elveza.android.advertisement.bean.position.WarnADStockFilters;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5008.Protocol5008;
import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ListDialogHelper;
import com.elveza.config.F10Config;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.elveza.android.adapter.LabelPopAdapter;
import com.elveza.android.gif.GifView;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.ui.EllipsizedStockTitleTextView;
import com.elveza.android.ui.MarqueeTextView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.TagBackgroundSpan;
import com.elveza.config.RnConfig;
import com.elveza.service.events.EventPoster;
import com.elveza.staticconfig.StaticConfigManager;
import com.elveza.staticconfig.model.LabelItem;
import java.util.concurrent.atomic.AtomicReference;
import skin.lib.SkinTheme;
/**
 * 股票详情页
 */
public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IndexPopupDialogFragment.OnIndexSelectListener, IndexBar.IndexClickListener, StockHolder,
        IndexPopupDialogFragment.IndexPopupListener, StockHolder2 {
    /**
     * Counts ACTION_DOWN events on the title centre and scrolls the current page to the top on a
     * quick double tap. Example: downs at 0 ms and 300 ms call goTop(). Downs at 0 ms and 700 ms
     * do not, because the second down first sees more than 500 ms since the first tap, resets the
     * count and becomes a new first tap.
     */
    class DoubleTapListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0L;
        private long secondTapTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The staleness check runs before counting, so a leftover first tap older than 500
                // ms cannot pair with the new one. A firstTapTime of 0 means no tap is pending,
                // which is why the check skips it.
                if (firstTapTime != 0L && System.currentTimeMillis() - firstTapTime > 500L) {
                    tapCount = 0;
                }
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 500L) {//判断第二次点击是否在500毫秒内
                        // Scrolls whichever StockItem bindStockPage last made current, not the
                        // page that happens to be under the finger.
                        StockActivity.this.getCurrentItem().goTop();
                    }
                    // Any second tap ends the sequence, fast or not, so a third tap always starts
                    // counting from one again instead of pairing with the second.
                    resetTaps();
                }
            }

            // Returning true claims the whole gesture, so the centre part also sends the following
            // MOVE and UP events here, even though only DOWN is counted.
            return true;
        }

        private void resetTaps() {
            tapCount = 0;
            firstTapTime = 0L;
            secondTapTime = 0L;
        }
    }

    /**
     * 所有popup的列表展示Adapter
     */
    private class PopupListAdapter extends BaseAdapter {
        /**
         * Text of the row that gets the check tag; null or empty means no row is marked.
         */
        private String selectedItem;
        private List<String> items = new ArrayList<>();
        /**
         * Used only for its LayoutInflater when rows are inflated.
         */
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the caller's list object itself rather than a copy, so items the caller adds to it
         * afterwards are part of this adapter too.
         */
        public void setItems(List<String> list) {
            this.items = list;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate;
            // Recycles convertView when the ListView offers one and inflates pop_window_listview
            // otherwise.
            if (convertView == null) {
                inflate = this.activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            } else {
                inflate = convertView;
            }
            ((TextView) inflate.findViewById(R.id.text)).setText(this.items.get(position));
            // Shows the tag on the row whose text equals selectedItem. showDockPopup uses this to
            // mark the HK account item for HK stocks with margin trading.
            if (!TextUtils.isEmpty(this.selectedItem) && this.items.get(position).equals(this.selectedItem)) {
                inflate.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return inflate;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }
    }

    private static boolean sStaticFlag;
    /**
     * Scales the fractional change rate from the price board into a percentage before it is
     * rounded to two places.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Data keys dispatched into the chart group fragment. The lower-case copies further down carry
     * the same names and are the ones pushConfigToChart and applyToolSetting dispatch.
     */
    public static final DataKey<String> KEY_TRADE_ACCOUNT_CHANGED = DataKey.of("TRADE_ACCOUNT_CHANGED");
    public static final DataKey<Integer> KEY_STOCK_CONFIG_CHANGED = DataKey.of("STOCK_CONFIG_CHANGED");
    private boolean refreshPending;
    /**
     * The trade panel fragment currently added to layout_bottom_thunder_sell_buy; null means none.
     * Every path that creates a panel into this field only does so while it is null, and the page
     * callbacks null it when the panel closes.
     */
    private Fragment tradeFragment;
    private Fragment secondTradeFragment;
    private Fragment topFragment;
    private int selectedIndex;
    private boolean marginEnabled;
    private RongZiRongQuanFlag rongZiRongQuanFlag;
    /**
     * Cached quote text filled by quoteSubscriber and read by the trade dialogs and share texts;
     * resetState nulls it on each page change, and null makes the trade helpers pass empty prices.
     */
    private String latestPrice;
    private String fundYield;
    private String fundIncome;
    private String changePercent;
    private String changeValue;
    private String prevClosePrice;
    /**
     * Skin colour chosen from the sign of the change rate on each price push and used for the
     * title price line.
     */
    private int priceColor;
    private String[] buyQuotes;
    private String[] sellQuotes;
    /**
     * Latest trade parameter from the price board; together with tradeType and tradeExtra it is
     * forwarded to an open trade panel through TradeInfoReceiver on every push.
     */
    public String tradeParam;
    private Stock pendingStock;
    private MarqueeLayout marqueeLayout;
    private long lastRefreshTime;
    private List<WarnADItem> warnAdItems;
    private StockConfigToolView stockConfigToolView;
    private Mask mask;
    private int tradeType;
    private int tabIndex;
    private TextView dockTitleText;
    private TextView dockOtcDealText;
    private TextView dockTaxRateText;
    private TextView dockExtraText;
    private View creditTradeEntry;
    private View dockDealBar;
    private View bottomBarView;
    private ButtonResp.ButtonInfo fundStatus;
    private boolean fundStatusLoaded;
    private DockMoreDialog dockMoreDialog;
    private DockDealDialog dockDealDialog;
    private IndexPopupDialogFragment indexPopupDialog;
    private PopupWindow popupWindow;
    private Stock previousStock;
    private StockTitleChartFragment stockTitleChartFragment;
    public String tradeExtra;
    private volatile Object pendingData;
    private volatile Bundle savedBundle;
    private int stockType;
    private EMPtrLayout ptrLayout;
    private ViewPager viewPager;
    private TitleBarController titleBarController;
    private ViewGroup rootView;
    private Stock currentStock;
    private StockItem currentStockItem;
    private StockItem.BottomTabButton bottomTabButton;
    private boolean firstResume = true;
    private boolean dataLoaded = false;
    private boolean chartShown = false;
    /**
     * The pager's pages: three StockItems when neighbours exist and one otherwise, created in
     * initViews2 and reused cyclically rather than recreated per stock.
     */
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    /**
     * Re-evaluates whether the title bar should switch to the price line whenever the page
     * scrolls.
     */
    private StockItem.OnScrollListener onScrollListener = new StockItem.OnScrollListener() {
        @Override
        public void onScroll(int visibleItemCount, int totalItemCount, int state, int freePixel) {
            StockActivity activity = StockActivity.this;
            activity.refreshTitleForStock(activity.currentStock);
        }
    };
    private EventHelper eventHelper = new EventHelper();
    private boolean needRefresh = true;
    private boolean keyboardShown = false;
    /**
     * Ordered stocks the user can swipe through. initStockFromIntent may swap in a caller's list
     * or rebuild it from the database, and its count becomes stockCount.
     */
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    /**
     * Index of the trade tab in use, -1 when no trade panel is open; the page callbacks reset it
     * to -1 when they close the panel.
     */
    private int tradeTabIndex = -1;
    /**
     * Connect-scheme code from the quote protocols: 0 none, 1 for the HGT flag alone, 2 for the
     * SGT flag alone, 3 for both. openTradeFragment sends it to the panel as GGT_FLAG.
     */
    private int connectType = 0;
    /**
     * Labels for money-fund titles and share texts; annualIncomeLabel is replaced from the yield
     * type on each money-fund push.
     */
    private String annualIncomeLabel = "--年份收益";
    private String sevenDayLabel = "7日年化";
    /**
     * Limit prices start as dashes. The quote push keeps the last non-zero current limits, but
     * resets the next-day limits to dashes whenever they are missing or zero.
     */
    private String limitUpPrice = DataFormatter.SYMBOL_DASH;
    private String limitDownPrice = DataFormatter.SYMBOL_DASH;
    private String nextLimitUpPrice = DataFormatter.SYMBOL_DASH;
    private String nextLimitDownPrice = DataFormatter.SYMBOL_DASH;
    /**
     * Page callback handed to quick trade panels: onShow closes the panel by popping one
     * back-stack entry, onHide tells the chart the trade account may have changed, and onRelease
     * records that the panel's keyboard opened.
     */
    private StockBackHandler.PageCallback tradePageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                // popBackStack is only requested when there is an entry, so an empty stack leaves
                // the references untouched.
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    // Clearing the reference lets the next trade action create a fresh panel,
                    // since the opening methods skip creation while tradeFragment is set.
                    StockActivity.this.tradeFragment = null;
                    StockActivity.this.tradeTabIndex = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A login panel opened on top of the trade panel is closed too, through its own
            // callback.
            if (StockActivity.this.topFragment != null && StockActivity.this.topPageCallback != null) {
                StockActivity.this.topPageCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            // Sends tradeAccountChangedKey into the current page's chart group fragment so it can
            // reload account-dependent data.
            StockActivity.this.pushConfigToChart();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    /**
     * Variant for panels opened by openQuickTrade, openHkTrade and showMarketTradeFragment. Its
     * onShow also drops detailFragment so a new market query panel can be created later.
     */
    private StockBackHandler.PageCallback secondTradePageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    StockActivity.this.tradeFragment = null;
                    StockActivity.this.detailFragment = null;
                    StockActivity.this.tradeTabIndex = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StockActivity.this.topFragment != null && StockActivity.this.topPageCallback != null) {
                StockActivity.this.topPageCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            StockActivity.this.pushConfigToChart();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    /**
     * Callback for the login panel kept in thirdFragment. Its onShow pops that panel and clears
     * topFragment and thirdFragment, which lets showTradeDialog and openThunderBuySellFromUri2 run
     * again since both refuse while thirdFragment is set.
     */
    private StockBackHandler.PageCallback topPageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    // Only the references are cleared; tradeTabIndex is left as it is.
                    StockActivity.this.topFragment = null;
                    StockActivity.this.thirdFragment = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            StockActivity.this.pushConfigToChart();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    /**
     * Registered in onResume for the INIT_SUCCESS local broadcast and unregistered in onPause; it
     * refreshes the dock's self-stock button once the self-stock list has loaded.
     */
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockActivity.this.updateSettingButton(SelfStockManager.getInstance().isLoaded(),
                    SelfStockManager.getInstance().isSelfStock(StockActivity.this.currentStock.getStockCodeWithMarket()));
        }
    };
    private boolean receiverRegistered = false;
    // 行情推送：刷新标题栏状态、价格信息及买卖档位
    private DataBus.Subscriber quoteSubscriber = new DataBus.Subscriber() {
        // DataBus may deliver off the main thread: only the label update and showTitleInfo hop to
        // the UI thread, while the cached price fields are written on the delivering thread.
        @Override
        public void onData(TypedDataMap data) {
            if (data != null) {
                // Tag broadcast: carries the stock and its comma-separated id:text label string
                // for the title bar.
                TypedDataMap dataMap = data.get(DataKeys.broadcastTags);
                if (dataMap != null) {
                    final Stock stock1 = dataMap.get(DataKeys.stock);
                    final String status1 = dataMap.get(DataKeys.stockTags);
                    // Identity comparison, not equals: only pushes for the exact Stock object
                    // bound to the current page count. A mismatch here also returns before the
                    // price board section of the same map.
                    if (StockActivity.this.currentStock != stock1) {
                        return;
                    }
                    StockActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (StockActivity.this.titleBarController != null) {
                                StockActivity.this.titleBarController.setCodeWithLabels(stock1.getCode(), status1);
                            }
                        }
                    });
                }
                // Price board broadcast: updates the title price, the cached trade inputs and the
                // five-level quotes.
                TypedDataMap _data = data.get(DataKeys.broadcastPriceBoard);
                if (_data != null) {
                    Stock _stock = _data.get(DataKeys.stock);
                    if (StockActivity.this.currentStock != _stock) {
                        return;
                    }
                    // 最新价
                    BigDecimal lastValue = _data.get(DataKeys.latestPriceDecimal);
                    // 昨收
                    BigDecimal oldValue = _data.get(DataKeys.prevClosePrice);
                    // 涨跌幅
                    BigDecimal rateValue = _data.get(DataKeys.priceChangeRate);
                    // 涨跌额
                    BigDecimal mountValue = _data.get(DataKeys.priceChange);
                    // 小数位
                    short sz = 2;
                    // Without a stock, last price and rate the title and cached prices keep their
                    // old values, but the queue sections further down still run.
                    if (_stock != null && lastValue != null && rateValue != null) {
                        // A missing TRADE_TYPE reads as 0. The open panel, if any, receives the
                        // new trade info, so every panel placed in tradeFragment has to implement
                        // TradeInfoReceiver.
                        StockActivity.this.tradeType = _data.get(DataKeys.TRADE_TYPE, Integer.valueOf(0)).intValue();
                        StockActivity.this.tradeParam = _data.get(DataKeys.TRADE_PARAM);
                        StockActivity.this.tradeExtra = _data.get(DataKeys.TRADE_EXTRA);
                        if (StockActivity.this.tradeFragment != null) {
                            ((TradeInfoReceiver) StockActivity.this.tradeFragment)
                                    .updateTradeInfo(StockActivity.this.tradeType, StockActivity.this.tradeExtra, StockActivity.this.tradeParam);
                        }
                        // Colour 15 is the default for a zero rate; a positive rate picks colour
                        // 20 and a negative one colour 19.
                        StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
                        if (rateValue.doubleValue() > 0.0) {
                            StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
                        } else if (rateValue.doubleValue() < 0.0) {
                            StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
                        }

                        // A last price of zero falls back to the previous close with a 0.00
                        // change, or to dashes when the previous close is zero as well. Every
                        // price board push is expected to carry prevClosePrice, which is read here
                        // and below without a null check.
                        if (lastValue.doubleValue() == 0.0) {
                            if (oldValue.doubleValue() == 0.0) {
                                StockActivity.this.latestPrice = DataFormatter.SYMBOL_DASH;
                                StockActivity.this.changePercent = DataFormatter.SYMBOL_DASH;
                            } else {
                                StockActivity.this.latestPrice = oldValue.toString();
                                StockActivity.this.changePercent = "0.00";
                            }
                        } else {
                            StockActivity.this.latestPrice = lastValue.toString();
                            // setScale(2, 3) uses rounding mode 3, ROUND_FLOOR. Example: a rate of
                            // 0.012345 becomes 1.23, and -0.012345 becomes -1.24 because flooring
                            // moves towards negative infinity.
                            StockActivity.this.changePercent = rateValue.multiply(StockActivity.HUNDRED).setScale(2, 3).toString();
                        }
                        StockActivity.this.prevClosePrice = oldValue.toString();
                        BigDecimal gain = _data.get(DataKeys.limitUp);
                        BigDecimal fall = _data.get(DataKeys.limitDown);
                        // Current limits are only replaced by non-zero values, so a push that
                        // omits them leaves the previous limit text in place for the trade
                        // dialogs.
                        if (gain != null && gain.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.limitUpPrice = gain.toString();
                        }
                        if (fall != null && fall.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.limitDownPrice = fall.toString();
                        }

                        // Next-day limits are rebuilt on every push and fall back to dashes when
                        // absent or zero.
                        BigDecimal _limitUp = _data.get(DataKeys.nextLimitUp);
                        BigDecimal _limitDown = _data.get(DataKeys.nextLimitDown);
                        if (_limitUp != null && _limitUp.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.nextLimitUpPrice = _limitUp.toString();
                        } else {
                            StockActivity.this.nextLimitUpPrice = DataFormatter.SYMBOL_DASH;
                        }
                        if (_limitDown != null && _limitDown.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.nextLimitDownPrice = _limitDown.toString();
                        } else {
                            StockActivity.this.nextLimitDownPrice = DataFormatter.SYMBOL_DASH;
                        }
                        // The change amount is shown only while there is a real last price; with a
                        // zero last price it becomes a dash even if the push carries an amount.
                        if (mountValue != null && lastValue.doubleValue() != 0.0) {
                            StockActivity.this.changeValue = mountValue.toString();
                        } else {
                            StockActivity.this.changeValue = DataFormatter.SYMBOL_DASH;
                        }
                        // Adds the percent sign after rounding, so 1.23 becomes 1.23%, while a
                        // dash stays bare.
                        if (!StockActivity.this.changePercent.equals(DataFormatter.SYMBOL_DASH)) {
                            StockActivity.this.changePercent = StockActivity.this.changePercent + "%";
                        }
                        // OTC money funds show yield and seven-day figures instead of price and
                        // change; both default to dashes when the push lacks them.
                        if (_stock.isOtcMoneyFund()) {
                            StockActivity.this.fundYield = _data.get(DataKeys.moneyFundYieldX, DataFormatter.SYMBOL_DASH);
                            StockActivity.this.fundIncome = _data.get(DataKeys.moneyFund7DayAnnualYield, DataFormatter.SYMBOL_DASH);
                            // The yield type picks the income label through getIncomeTypeLabel,
                            // with type 0 when it is missing.
                            StockActivity.this.annualIncomeLabel = StockActivity.this.getIncomeTypeLabel(
                                    _data.get(DataKeys.annualYieldType, Integer.valueOf(0)).intValue());
                            // hasPrice true makes setPriceWithChange colour by the value's sign
                            // and append a percent sign itself, so the fund figure is passed
                            // without one.
                            StockActivity.this.showTitleInfo(StockActivity.this.fundYield, StockActivity.this.fundIncome, StockActivity.this.priceColor, true);
                        } else {
                            // Regular stocks pass the already percent-suffixed change, shown in
                            // priceColor with no extra sign added.
                            StockActivity.this.showTitleInfo(StockActivity.this.latestPrice, StockActivity.this.changePercent, StockActivity.this.priceColor, false);
                        }
                    }
                    // Level-two entrust data: the primary map is used when present, otherwise the
                    // secondary one, with PRICE_DECIMAL as the decimal count and 2 when it is
                    // missing.
                    TypedDataMap dataMap2 = _data.get(DataKeys.entrustQueue);
                    if (dataMap2 != null) {
                        TypedDataMap typeDataMap5 = dataMap2.get(StockQuoteProtocol.ENTRUST_DATA);
                        if (typeDataMap5 != null) {
                            TypedDataMap _typeDataMap = typeDataMap5.get(StockQuoteProtocol.ENTRUST_PRIMARY);
                            TypedDataMap _typeDataMap2 = typeDataMap5.get(StockQuoteProtocol.ENTRUST_SECONDARY);
                            Short decimalCount = typeDataMap5.get(StockQuoteProtocol.PRICE_DECIMAL);
                            if (_typeDataMap != null) {
                                StockActivity.this.applyBasicQuote(_typeDataMap, decimalCount != null ? (int) decimalCount.shortValue() : (int) sz);
                            } else if (_typeDataMap2 != null) {
                                StockActivity.this.applyBasicQuote(_typeDataMap2, decimalCount != null ? (int) decimalCount.shortValue() : (int) sz);
                            }
                        }
                    }
                    // 五档行情
                    TypedDataMap dataMap3 = _data.get(DataKeys.entrustQueue5512);
                    // Depth queues only apply to HK stocks. BUY_LEVEL_COUNT and SELL_LEVEL_COUNT
                    // are unboxed directly, so any depth map that arrives must carry both.
                    if (StockActivity.this.currentStock.isGangGu() && dataMap3 != null) {
                        TypedDataMap _dataMap3 = dataMap3.get(DepthQuoteProtocol.DEPTH_DATA);
                        if (_dataMap3 != null) {
                            TypedDataMap _bidMap = _dataMap3.get(DepthQuoteProtocol.ENTRUST_PRIMARY);
                            TypedDataMap _offMap = _dataMap3.get(DepthQuoteProtocol.ENTRUST_SECONDARY);
                            short b1 = _dataMap3.get(DepthQuoteProtocol.BUY_LEVEL_COUNT).shortValue();
                            short b2 = _dataMap3.get(DepthQuoteProtocol.SELL_LEVEL_COUNT).shortValue();
                            if (_bidMap != null) {
                                // The two counts go through as applyExtendedQuote's digit-count
                                // and expand arguments.
                                StockActivity.this.applyExtendedQuote(_bidMap, b1, b2);
                            } else if (_offMap != null) {
                                StockActivity.this.applyExtendedQuote(_offMap, b1, b2);
                            }
                        }
                    }
                }
            }
        }
    };
    private int retryCount = 0;
    /**
     * Posts to the main looper; used for OTC fund replies that arrive on job threads and to stop
     * the refresh animation.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    int requestCodeTrade = 120;
    int requestCodeCreditTrade = 121;
    /**
     * Choice-dialog handler for the margin buy button: item 0 opens trade type 1, item 1 type 0
     * and item 2 type 2 through showTradeFragment. Prices are empty strings until a quote has set
     * latestPrice.
     */
    DialogInterface.OnClickListener tradeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String price = "";
            String limitUp = "";
            String limitDown = "";
            if (StockActivity.this.latestPrice != null) {
                price = StockActivity.this.latestPrice;
                limitUp = StockActivity.this.limitUpPrice;
                limitDown = StockActivity.this.limitDownPrice;
            }
            switch (which) {
                case 0:
                    StockActivity.this.showTradeFragment(1, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 1:
                    StockActivity.this.showTradeFragment(0, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 2:
                    StockActivity.this.showTradeFragment(2, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same as tradeDialogListener for the margin sell button, mapping items 0, 1 and 2 to trade
     * types 3, 4 and 5.
     */
    DialogInterface.OnClickListener moreTradeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String price = "";
            String limitUp = "";
            String limitDown = "";
            if (StockActivity.this.latestPrice != null) {
                price = StockActivity.this.latestPrice;
                limitUp = StockActivity.this.limitUpPrice;
                limitDown = StockActivity.this.limitDownPrice;
            }
            switch (which) {
                case 0:
                    StockActivity.this.showTradeFragment(3, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 1:
                    StockActivity.this.showTradeFragment(4, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 2:
                    StockActivity.this.showTradeFragment(5, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean maskShown = false;

    /**
     * Order matters: the stock is resolved from the intent before setContentView, so an unusable
     * intent finishes the activity without building any views.
     */
    @Override
    protected void onCreate(Bundle temp) {
        super.onCreate(temp);
        logMessage("onCreate");
        try {
            // initStockFromIntent returns false only for a deep link that yields neither a code
            // nor a name.
            if (!initStockFromIntent(temp)) {
                finish();
                return;
            }
            // Rejects a null stock, an empty code or market code, and stock type 0.
            if (isInvalidStock()) {
                EMToast.show("股票信息不存在！");
                finish();
                return;
            }
        } catch (Exception ex) {
            // Any exception while reading the intent also closes the screen rather than showing a
            // half-initialised page.
            Logger.error(ex);
            finish();
            return;
        }

        // On recreation every fragment the framework restored is removed, so the pages and panels
        // are rebuilt from scratch instead of being duplicated.
        if (temp != null) {
            FragmentManager manager = getSupportFragmentManager();
            for (Fragment next : manager.getFragments()) {
                if (next == null) {
                    continue;
                }
                manager.beginTransaction().remove(next).commitAllowingStateLoss();
            }
        }

        // Registers this instance with BigStorageActivityManager under a key built from the
        // stock's market code; onDestroy removes it again.
        BigStorageActivityManager.getInstance().addActivity(BigStorageActivityManager.Type.StockActivity, "StockActivity-" + this.currentStock.getStockCodeWithMarket(), this, 3);
        setContentView(R.layout.activity_stock_activity);

        // Must follow setContentView, since it looks up the pager, title bar and dock views and
        // creates the title chart fragment.
        initViews2();

        Logger.info("StockCode", "StockCode=" + this.currentStock);
        Tracking.newEvent("view.gegu", this.rootView).put("infoCode", this.currentStock.getStockCodeWithMarket()).send();
        // Needed for the share, advertisement and tool-setting @Subscribe handlers; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Keeps the screen on only when that global setting is enabled, while onDestroy detaches
        // in every case.
        if (ScreenKeepManager.getInstance().isKeepScreenOn()) {
            ScreenKeepManager.getInstance().attachActivity(this);
        }
        // Binds the dock's index chart; relies on titleChartFragment, created inside initViews2.
        refreshCurrentStock();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // Applies the shared status bar colour to this activity.
        StatusBarHelper.applyStatusBarColor(activity);
    }

    /**
     * Stock type 0 counts as invalid alongside missing codes, so such stocks never open.
     */
    private boolean isInvalidStock() {
        if (this.currentStock != null && !TextUtils.isEmpty(this.currentStock.getStockCodeWithMarket()) && !TextUtils.isEmpty(this.currentStock.getCode())) {
            return this.currentStock.getStockType() == 0;
        }
        return true;
    }

    /**
     * Set when a share channel is picked so the share dialog's dismiss listener skips one title
     * refresh; the listener then clears it.
     */
    private boolean dialogClicked = false;

    private boolean dismissed = false;


    /**
     * Keys dispatched by pushConfigToChart and applyToolSetting; their names match the upper-case
     * constants near the top.
     */
    public static final DataKey<String> tradeAccountChangedKey = DataKey.of("TRADE_ACCOUNT_CHANGED");

    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");

    //显示登录弹出框fragment
    private Fragment thirdFragment;

    private TitleBarController bottomViewHolder;


    /**
     * Commit id of the last trade-panel transaction, -1 when none. It is saved as mBuySellCommitId
     * and used to pop that panel after recreation.
     */
    private int backStackId = -1;

    public String stockCode;

    private StockItem stockItem;

    /**
     * Placeholder texts passed to trade panels in price slots; resetState restores the dashes on
     * each page change.
     */
    private String priceText = DataFormatter.SYMBOL_DASH;

    private String changeRateText = DataFormatter.SYMBOL_DASH;

    private String lastTradeTime;

    private String amountText = DataFormatter.SYMBOL_DASH;

    /**
     * Number of swipeable stocks: 1 in single-stock mode, otherwise the neighbour list's size. It
     * decides in initViews2 whether one or three pages are built.
     */
    private int stockCount;


    public String entrustLimitDown;


    private String dashPlaceholder = DataFormatter.SYMBOL_DASH;

    /**
     * Buy-side five-level texts, filled together with basicQuoteValues from quote pushes; index 0
     * holds level 5 and index 4 level 1.
     */
    private String[] buy5Prices;

    /**
     * Sell-side five-level texts, rebuilt empty by initQuoteArrays on each page bind.
     */
    private String[] basicQuoteValues;


    /**
     * Pops the saved trade-panel transaction inclusively, so a restored activity opens without a
     * stale trade panel over the chart.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                super.onRestoreInstanceState(savedInstanceState);
                // Reads the id written by onSaveInstanceState; -1 when none was saved.
                backStackId = savedInstanceState.getInt("mBuySellCommitId", -1);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0 && backStackId >= 0) {
                    getSupportFragmentManager().popBackStack(backStackId,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // The id is spent once popped, so a later save does not store it again.
                    backStackId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("StockActivity", "onRestoreInstanceState() exception occurred : " + e.getMessage());
            }
        }
    }


    /**
     * Request code for the compare-stock search launched from showChartSelectDialog;
     * onActivityResult shows the returned stock as a comparison.
     */
    int refreshInterval = 120;

    /**
     * Request code for the overlay-stock search launched from showChartSelectDialog;
     * onActivityResult binds the returned stock as a cover stock.
     */
    int conceptRequestCode = 121;


    /**
     * 进入交易界面
     *
     * @param type               买入卖出flag
     * @param isThunder          是否为闪电交易
     * @param stock              股票
     * @param latestPrice        最新成交价
     * @param buy5Prices         买竞档
     * @param sell5Prices        卖竞档
     * @param yesterdayClosePric 昨收价
     * @param entrustLimitUp     委托限制价，涨停价
     * @param entrustLimitDown   委托限制价，跌停价
     */
    public void openTradeFragment(int type, boolean isThunder,
                                  String buy5Price, Stock stock, String latestPrice, String priceText,
                                  String lastTradeTime, String[] buy5Prices, String[] sell5Prices,
                                  String yesterdayClosePric, int stockCount, String entrustLimitUp,
                                  String entrustLimitDown, String upDownPrice, String changeRateText, int maxHands) {
        // A null stock does nothing; every later branch reads its market, code and name.
        if (stock == null) {
            return;
        }
        String marketStr = stock.getStockMarketStr();
        String code = stock.getCode();
        String codeWithMarket = stock.getStockCodeWithMarket();
        int marketId = stock.getStockType();
        String name = stock.getStockName();
        // The native-trade decision is keyed on the Base64 of the secure Android id. When native
        // trade is off, a quicktrade link opens instead, with tab 1 for type 1 and tab 0 for
        // anything else, provided a handler accepts it.
        if (!TradeGlobalConfigManager.getInstance().isNativeTrade(CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()))) {//走h5交易
            String url = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tab_position", type == 1 ? "1" : "0")
                    .appendQueryParameter("stock_code", code)
                    .appendQueryParameter("stock_market", marketStr)
                    .build().toString();
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            return;
        }
        // Three states follow: no trade account shows a login panel, an account whose user is not
        // available goes to the login activity for a result, and a usable user gets a trade panel
        // unless one is already open.
        if (!hasAnyTradeAccount()) {//未登录
            try {
                // The provider class is instantiated reflectively and must implement
                // StockPageListener; reflection or cast failures are only printed.
                thirdFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getProviderClass().newInstance();
                ((StockPageListener) thirdFragment).setPageCallback(topPageCallback);
                ((StockPageListener) thirdFragment).setCallback(new StockPageListener.StockCallback() {
                    @Override
                    public void run() {
                        // Re-enters with the original arguments once login succeeds, so the trade
                        // resumes where it stopped.
                        StockActivity.this.openTradeFragment(type, isThunder, buy5Price, stock, latestPrice, priceText, lastTradeTime,
                                buy5Prices, sell5Prices, yesterdayClosePric, stockCount, entrustLimitUp, entrustLimitDown, upDownPrice, changeRateText, maxHands);
                    }
                });
                // Added on the back stack so back or the page callback can remove it; state loss
                // is allowed because this may run after onSaveInstanceState.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_bottom_thunder_sell_buy, thirdFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isTradeUserAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", isThunder);
            bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", buy5Price);

            // Request code 101 marks type 1 and 100 every other type; onActivityResult maps 100
            // back to buySell 2 and 101 to buySell 1 when it continues.
            int requestCode = 100;
            if (type == 1) {
                requestCode = 101;
            }

            ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE, "login", bundle, requestCode);
        } else if (tradeFragment == null) {
            try {
                if (marketStr != null && marketStr.startsWith("HK")) {
                    if (type == 1) {
                        tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getListenerClass().newInstance(); //港股买入 快速交易
                    } else {
                        tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getAdapterClass().newInstance(); //港股卖出 快速交易
                    }
                } else if (StockMarketUtil.hasSpecialSubcode(codeWithMarket, marketId)) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getItemClass().newInstance();
                } else if (type == 1) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getWidgetClass().newInstance(); //买入 快速交易
                } else { //卖出 快速交易
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getFragmentClass().newInstance(); //卖出 快速交易
                }
                ((StockEventListener) tradeFragment).setPageCallback(tradePageCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Arguments are keyed by position: the sixth and seventh parameters fill the limit-up
            // and limit-down keys, the eleventh QUOTE_TRADE_STATUS, and the fourteenth and
            // fifteenth the next-day limit keys.
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TRADE_TYPE", type);
            bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", isThunder);
            bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", buy5Price);

            bundle.putString("stock_code", code);
            bundle.putString("stock_code_with_market", codeWithMarket);
            bundle.putString("stock_name", name);
            bundle.putString("stock_market", marketStr);
            bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
            bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", priceText);
            bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", lastTradeTime);
            // isBonds is derived from the code and market id here rather than passed in.
            bundle.putBoolean("isBonds", StockMarketUtil.isType4Or8Code(codeWithMarket, marketId));
            bundle.putStringArray("BUY_5_PRICE", buy5Prices);
            bundle.putStringArray("SELL_5_PRICE", sell5Prices);
            bundle.putString("YESTERDAY_CLOSE_PRICE", yesterdayClosePric);

            bundle.putInt("QUOTE_TRADE_STATUS", stockCount);
            bundle.putString("ENTRUST_LIMIT_UP_PRICE", entrustLimitUp);
            bundle.putString("ENTRUST_LIMIT_DOWN_PRICE", entrustLimitDown);
            bundle.putString("NEXT_UP_PRICE", upDownPrice);
            bundle.putString("NEXT_DOWN_PRICE", changeRateText);
            // DEAL_COUNT is 0 from openTradeFragmentDefault and the link's dealcount from
            // openThunderBuySellFromUri2.
            bundle.putInt("DEAL_COUNT", maxHands);

            // Only codes 0 to 3 produce GGT_FLAG; any other value leaves the key out of the
            // bundle.
            switch (connectType) {
                case 0:
                    bundle.putInt("GGT_FLAG", 0);
                    break;
                case 1:
                    bundle.putInt("GGT_FLAG", 1);
                    break;
                case 2:
                    bundle.putInt("GGT_FLAG", 2);
                    break;
                case 3:
                    bundle.putInt("GGT_FLAG", 3);
                    break;
            }

            tradeFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
            ft.addToBackStack(null);
            // The commit id is kept so a recreated activity can pop this exact transaction.
            backStackId = ft.commitAllowingStateLoss();
        }
    }


    /**
     * Entry without a deal count: forwards every argument in the same position and adds maxHands
     * 0, so its last two arguments land in the NEXT_UP_PRICE and NEXT_DOWN_PRICE keys.
     */
    public void openTradeFragmentDefault(int type,
                                         boolean isThunder, String buy5Price, Stock stock, String latestPrice,
                                         String priceText, String lastTradeTime, String[] buy5Prices,
                                         String[] sell5Prices, String yesterdayClosePric, int stockCount,
                                         String entrustLimitUp, String entrustLimitDown, String changeRateText,String upDownPrice) {
        openTradeFragment(type, isThunder, buy5Price, stock, latestPrice, priceText, lastTradeTime, buy5Prices, sell5Prices,
                yesterdayClosePric, stockCount, entrustLimitUp, entrustLimitDown, changeRateText,upDownPrice,0);
    }



    /**
     * 闪电交易
     * @param type
     * @param initialPrice
     */
    public void showTradeDialog(int type, String initialPrice) {
        // Ignores the request while a trade panel or login panel is open, so a second flash trade
        // cannot stack another panel.
        if (tradeFragment != null || thirdFragment != null) {
        } else {
            // Deal mode 1 offers a three-way choice; the item index picks trade type 1, 0 or 2 for
            // type 0 and 3, 4 or 5 otherwise, the same mapping the margin choice listeners use.
            if (DealModeSettings.getDealModeHs() == 1) {
                showChoiceDialog(type == 0 ? new String[]{"\u666e\u901a\u4e70\u5165",//"普通买入"
                        "\u878d\u8d44\u4e70\u5165",//"融资买入"
                        "\u4e70\u5238\u8fd8\u5238"}//"买券还券"
                        : new String[]{"\u666e\u901a\u5356\u51fa",//"普通卖出"
                        "\u878d\u5238\u5356\u51fa",//"融券卖出"
                        "\u5356\u5238\u8fd8\u6b3e"}//"卖券还款"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Local price, priceText and changeRateText stay empty until a
                                // quote has set latestPrice.
                                String price = "", priceText = "", changeRateText = "";
                                if (StockActivity.this.latestPrice != null) {
                                    price = StockActivity.this.latestPrice;
                                    priceText = StockActivity.this.priceText;
                                    changeRateText = StockActivity.this.changeRateText;
                                }
                                switch (which) {
                                    //普通交易
                                    case 0:
                                        // true marks a flash trade, and initialPrice is the
                                        // quote-level price that was tapped.
                                        showTradeFragment(type == 0 ? 1
                                                : 3, true, //闪电交易
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                    //融资交易
                                    case 1:
                                        showTradeFragment(type == 0 ? 0
                                                : 4, true, //融资交易
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                    //还券/还款
                                    case 2:
                                        showTradeFragment(type == 0 ? 2
                                                : 5, true,
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                }
                            }
                        });
            } else {
                // Other modes open the panel for the given type directly, passing stockCode and
                // entrustLimitDown in the entrust-limit slots and the dash placeholder and amount
                // text as next-day limits.
                openTradeFragmentDefault(type,
                        true, initialPrice, currentStock, latestPrice, priceText, changeRateText,
                        buy5Prices, basicQuoteValues, lastTradeTime, stockCount, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            }

            // Tracked in both modes, also when only the chooser was shown.
            TrackingUtil.trackStockEvent("fx.db.dwxdca", currentStock);
        }
    }



    /**
     * 根据 uri 中的 dealtype、dealcount、dealprice、dealmode 打开交易
     *
     * @param uri
     */
    public void openThunderBuySellFromUri2(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // A missing or non-numeric dealtype or dealcount makes parseInt throw; the catch below
            // logs it and nothing opens.
            final int dealType = Integer.parseInt(uri.getQueryParameter("dealtype"));
            final int dealCount = Integer.parseInt(uri.getQueryParameter("dealcount"));
            final String dealPrice = uri.getQueryParameter("dealprice");
            final String dealMode = uri.getQueryParameter("dealmode");

            // An open trade or login panel blocks the link; only an empty dealmode or "0"
            // continues, and other modes are ignored.
            if (tradeFragment != null || thirdFragment != null) {
                return;
            } else if (TextUtils.isEmpty(dealMode) || "0".equals(dealMode)) {
                // This link is handled from initStockFromIntent, before setContentView; the 400 ms
                // delay on the calling thread's looper lets the layout and its panel container
                // exist before the panel is added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Prices and quote arrays are read when the runnable runs, not when it is
                        // posted.
                        StockActivity.this.openTradeFragment(dealType, true, dealPrice,
                                currentStock, latestPrice, priceText, changeRateText,
                                buy5Prices, basicQuoteValues, lastTradeTime, stockCount, stockCode, entrustLimitDown, dashPlaceholder, amountText, dealCount);
                    }
                }, 400);

            }
        } catch (Exception e) {
            Logger3.error("StockActivity", "openThunderBuySellFromUri(" + uri.toString() + ") catch error : " + e.getMessage());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.debug("StockActivity", resultCode + ">>>>>>>>>" + requestCode + ">>>" + data);
        boolean isContinueAutoTrade = false;
        // 102 and 103 come from the HK/US login, so they are judged by the HK/US account state;
        // all other codes use the main trade account.
        if (requestCode == 102 || requestCode == 103) {
            // Continue on OK, or on cancel unless an account exists whose user is still
            // unavailable. Example: cancelling with no account at all continues and reopens the
            // flow, while cancelling with an existing but unavailable account stops it.
            if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && !(hasAnyHKUSATradeAccount() && (!isHKUSATradeUserAvailable())))) {
                isContinueAutoTrade = true;
            }
        } else {
            if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && !(hasAnyTradeAccount() && (!isTradeUserAvailable())))) {
                isContinueAutoTrade = true;
            }
        }
        boolean isThunder = false;
        String data2 = "";
        // The flash-trade flag and tapped price come back through the login result's extras.
        if (data != null && data.getExtras() != null) {
            isThunder = data.getExtras().getBoolean("THUNDER_CLICK_QUOTE_ITEM");
            data2 = data.getExtras().getString("THUNDER_CLICK_QUOTE_ITEM_PRICE");
        }
        if (isContinueAutoTrade) {
            // Each request code resumes the action that asked for login: 100 and 101 buy and sell,
            // 102 and 103 HK/US trade, 104 the query page, 106 to 111 trade types 1, 0, 2, 3, 4
            // and 5 as assigned in showTradeFragment, and 112 the market query panel.
            switch (requestCode) {
                case 100:
                    tradeWithTracking(2, isThunder, data2);
                    break;
                case 101:
                    tradeWithTracking(1, isThunder, data2);
                    break;

                case 102:
                    tradeFromButton(2);
                    break;
                case 103:
                    tradeFromButton(1);
                    break;

                case 104:
                    // 104 and 112 need both RESULT_OK and result data, while the other codes only
                    // need isContinueAutoTrade.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (currentStock != null) {
                            // Stocks with native trade support get the quick trade page, others
                            // the HK trade page, both for the market returned by login.
                            if (currentStock.isSupportTrade()) {
                                openQuickTrade(data.getStringExtra("stock_market"));
                            } else {
                                openHkTrade(data.getStringExtra("stock_market"));
                            }
                        }
                    }
                    break;
                case 106:
                    placeTradeOrder(1, isThunder, data2);
                    break;
                case 107:
                    placeTradeOrder(0, isThunder, data2);
                    break;
                case 108:
                    placeTradeOrder(2, isThunder, data2);
                    break;
                case 109:
                    placeTradeOrder(3, isThunder, data2);
                    break;
                case 110:
                    placeTradeOrder(4, isThunder, data2);
                    break;
                case 111:
                    placeTradeOrder(5, isThunder, data2);
                    break;

                case 112:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        showMarketTradeFragment(data.getStringExtra("stock_market"));
                    }
                    break;
            }
        }
        // Compare and overlay search results arrive with a serialisable stock; they are handled
        // regardless of the trade branch above.
        if (data != null) {
            if (requestCode == refreshInterval) {
                if (stockItem != null) {
                    // Scrolls to the top first so the chart with the new comparison is in view.
                    stockItem.goTop();
                    Stock stock;
                    try {
                        // A bad extra is logged and treated as no stock.
                        stock = (Stock) data.getSerializableExtra("stock");
                    } catch (Exception e) {
                        Logger3.printException(e);
                        stock = null;
                    }
                    if (stock != null && stockItem.getStockChartGroupFragment() != null) {
                        stockItem.getStockChartGroupFragment().showCompareStock(stock);
                    }
                }
            } else if (requestCode == conceptRequestCode) {
                if (stockItem != null) {
                    stockItem.goTop();
                    Stock stock;
                    try {
                        stock = (Stock) data.getSerializableExtra("stock");
                    } catch (Exception e) {
                        Logger3.printException(e);
                        stock = null;
                    }
                    if (stock != null && stockItem.getStockChartGroupFragment() != null) {
                        stockItem.getStockChartGroupFragment().bindCoverStock(stock);
                    }
                }
            }
        } else {
            // 105 is the remark page; on OK with no data the title is redrawn so the remark mark
            // and block intro update.
            if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
                if (bottomViewHolder != null) {
                    bottomViewHolder.refreshTitle(currentStock);
                    loadBankuaiIntro(currentStock);
                }
            }
        }
    }


    /**
     * 尝试H5打开交易模块
     *
     * @return 是否实际拉取H5
     */
    private boolean tryOpenH5Trade() {
        boolean canOpenH5 = false;

        boolean appPush = PushSettings.isPushEnabled();
        boolean tradePush = ModuleRouter.getModule(TradeConfig.class).isTradePushEnabled();

        // Returns false only when app push is off while trade push is on; in every other case it
        // opens the HK H5 trade page and returns true, so callers stop there.
        if (!appPush && tradePush) {
            return canOpenH5;
        }

        String tradeHkAppUrl = HkUsaGlobalConfigManager.tradeHkAppUrl;

        Router.newBuilder("h5", "")
                .with("url", tradeHkAppUrl)
                .with("trade_flag", "webh5")
                .with("trade_other", true)
                .navigate(this);

        canOpenH5 = true;

        return canOpenH5;
    }


    public void openHkUsaTrade(final int type, final String marketStr, final String code, final String name,
                               final String latestPrice, final String priceText, final String lastTradeTime) {
        // 尝试H5打开交易
        boolean canOpenH5 = tryOpenH5Trade();
        if (canOpenH5) {
            return;
        }

        // When clearTradeUrls() is false the trade launcher takes over and no panel is created
        // here.
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeLauncher.launch(this, currentStock.isUSA(), type, marketStr, code, name);
            return;
        }

        // Same three states as openTradeFragment, judged by the HK/US account: login panel, login
        // activity with request code 102 for type 0 or 103 for type 1, or a new panel.
        if (!hasAnyHKUSATradeAccount()) {//未登录
            try {
                thirdFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getDialogClass().newInstance();
                ((StockPageListener) thirdFragment).setPageCallback(topPageCallback);
                ((StockPageListener) thirdFragment).setCallback(new StockPageListener.StockCallback() {
                    @Override
                    public void run() {
                        // Re-enters with the same arguments after login.
                        StockActivity.this.openHkUsaTrade(type, marketStr, code, name, latestPrice, priceText, lastTradeTime);
                    }
                });
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_bottom_thunder_sell_buy, thirdFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isHKUSATradeUserAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);

            int requestCode = 102;
            if (type == 1) {
                requestCode = 103;
            }

            ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE, "hkLogin", bundle, requestCode);
        } else if (tradeFragment == null) {
            try {
                // Type 0 gets the service-class panel, any other type the receiver-class panel.
                if (type == 0) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getServiceClass().newInstance();
                } else {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getReceiverClass().newInstance();
                }
                ((StockEventListener) tradeFragment).setPageCallback(tradePageCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the A-share panel, only type, code, name, market and three price texts are
            // passed.
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TRADE_TYPE", type);

            bundle.putString("stock_code", code);
            bundle.putString("stock_name", name);
            bundle.putString("stock_market", marketStr);
            bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
            bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", priceText);
            bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", lastTradeTime);

            tradeFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
            ft.addToBackStack(null);
            backStackId = ft.commitAllowingStateLoss();
        }
    }


    /**
     * Reports the open panel's Fragment.isVisible(), false when none is open.
     */
    public boolean isTradeFragmentVisible() {
        if (tradeFragment != null) {
            return tradeFragment.isVisible();
        }
        return false;
    }


    /**
     * Relays a message to the open panel through StockEventListener; ignored when none is open.
     */
    public void forwardToTradeFragment(String o) {
        if (tradeFragment != null) {
            ((StockEventListener)tradeFragment).onEventMessage(o);
        }
    }


    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        logMessage("onSaveInstanceState" + currentStock);
        // Only the trade panel's commit id is stored; skipping super also means the framework
        // writes no view or fragment state into outState.
        if (backStackId >= 0) {
            outState.putInt("mBuySellCommitId", backStackId);
        }
        // 不调用父类的该方法
    }


    private int loginTradeFlag;

	/**
	 * Whether the bottom area scrolls to the anchor; read from the deep link's isautoscroll, true
	 * by default.
	 */
	private boolean autoScroll = true;

	/**
	 * Bottom tab to open first; the first StockItem that asks consumes it, and onIndexClicked also
	 * maps it while it is still set.
	 */
	private volatile Object anchorObject;

	/**
	 * Extra arguments for the anchor tab, only the F10 sub-tab name from the deep link.
	 */
	private volatile Bundle anchorExtras;

	/**
	 * True when the neighbour list was built here from the stock database, which makes
	 * onPageSelected slide the three-stock window; false when the caller supplied the list.
	 */
	private boolean isFirstLoad;


	private ViewGroup contentContainer;

	private EMPtrLayout refreshLayout;

//包含的页面
	/* 滚动监听 */
	private StockItem.OnScrollListener stockItemListener = new StockItem.OnScrollListener() {
		@Override
		public void onScroll(int pos, int first, int visible, int total) {
			refreshTitleForStock(currentStock);
		}
	};

//左右滑动容器
	private StockTitleChartFragment titleChartFragment;

	private IndexPopupDialogFragment indexPopupFragment;


	/**
	 * Whether the dock shows a deal bar instead of the normal bar; mirrored to DealModeSettings so
	 * the choice persists and other screens keep it.
	 */
	private boolean creditDealFlag;

	/**
	 * Action chosen before the HK trade popup opens: 2 buy, 1 sell, 3 cancel. The popup's items
	 * branch on it and pass it on as buySell.
	 */
	private int dealMode;

	/**
	 * Margin flag for the current stock, reset to NON_RZRQ by requestStockType and set from the
	 * quote replies.
	 */
	private RongZiRongQuanFlag marginFlag;


	private Fragment fragment;

	/**
	 * Last industry index reported by the P5008 subscription; onResume reapplies it through
	 * IndexStocks.
	 */
	private Stock lastStock;


	public String primaryText;

	public String secondaryText;


	/**
	 * Tracks ChartDetail page states: 1 on resume, 2 on pause, 3 on each page bind.
	 */
	private EventHelper chartTracker = new EventHelper();


	/**
	 * Static, so it survives across instances; when set and the user is logged in, a widget launch
	 * clears the account session.
	 */
	private static boolean isPopupShown = false;


	private boolean initStockFromIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();

		// An anchor passed as an extra wins over the deep link's anchor parameter.
		anchorObject = intent
				.getSerializableExtra("STOCK_ACTIVITY_ANCHOR_KEY");
		// A caller-provided neighbour list replaces the default empty one.
		NearStockManager lnearStockManager = (NearStockManager) intent
				.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");

		if (lnearStockManager != null) {
			nearStockManager = lnearStockManager;
		}
		// fromGuba means single-stock mode; the deep link may override it below.
		fromGuba = intent.getBooleanExtra("fromGuba", false);
		String from = intent.getStringExtra("from");
		if (from != null && from.equals("notification")) {
			String code = intent.getStringExtra("stockcode");
			String name = intent.getStringExtra("stockname");
			if (name == null) {
				name = "";
			}
			currentStock = new Stock(code, name);
		} else if (from != null && from.equals("shortcut")) {
			String code = intent.getStringExtra("stockcode");
			String name = intent.getStringExtra("stockname");
			if (name == null) {
				name = "";
			}
			currentStock = new Stock(code, name);
			// A shortcut opens exactly one stock, so the neighbour list is reset to it and
			// stockCount ends as 1.
			nearStockManager.clean();
			nearStockManager.add(currentStock);
		} else if (isWidgetIntent(intent)) {
			loadStocksFromExtras(intent);
		} else if (intent.getDataString() != null
				&& intent.getDataString().startsWith("dfcft://stock?")) {
			Uri uri = intent.getData();
			TrackUrlUtil.trackUri(uri);
			String stockcode = uri.getQueryParameter("stockcode");
			String stockname = "";
			try {
				// URLDecoder.decode throws on a missing stockname; the empty catch keeps the name
				// empty, and the database lookup supplies a name later.
				stockname = URLDecoder.decode(uri.getQueryParameter("stockname"), "UTF-8");
			} catch (Exception e) {
			}
			// isSingleStock defaults to true, so links without it open a single stock.
			fromGuba = uri.getBooleanQueryParameter("isSingleStock", true);
			if (TextUtils.isEmpty(stockcode)) {
				// 判断是否使用新参数
				String stockcodes = uri.getQueryParameter("stockcodes");
				String stockindex = uri.getQueryParameter("stockindex");
				if (!TextUtils.isEmpty(stockcodes)) {
					String[] codes = stockcodes.split(",");
					int index = 0;
					try {
						// A missing or bad stockindex falls back to 0 after logging.
						index = Integer.parseInt(stockindex);
					} catch (Exception e) {
						Logger3.logException(e);
					}
					if (index >= 0 && index < codes.length) {
						stockcode = codes[index];
						// A single code does not replace the neighbour list or change single-stock
						// mode.
						if (codes.length > 1) {
							fromGuba = false;
							nearStockManager.clean();
							for (String string : codes) {
								nearStockManager.add(string,"");
							}
							nearStockManager.setCurrentPosition(index);
							// The list came from the link, so it is not slid through the database.
							isFirstLoad = false;
						}
					}
				}
			}

			// Prefers a lookup by full code; without one, the separate code and market parameters
			// are tried.
			StockDataBaseHelper.StockRecord sr = null;
			if (!TextUtils.isEmpty(stockcode)) {
				sr = StockDataBaseHelper.getInstance().queryStockByFullCode(
						stockcode, true);
			} else {
				String code = uri.getQueryParameter("code");
				String marketName = uri.getQueryParameter("market");
				sr = StockDataBaseHelper.getInstance()
						.queryStockByCodeAndMarketName(code, marketName, true);
			}
			// A database hit rebuilds the code with its market and takes the stock details from
			// the record.
			if (sr != null) {
				stockcode = StockDataBaseHelper.getStockCodeWithMarket(sr);
				currentStock = new Stock(stockcode, sr);
			}
			// Nothing to show: onCreate finishes the activity.
			if (TextUtils.isEmpty(stockname) && TextUtils.isEmpty(stockcode)) {
				return false;
			}
			if (currentStock == null) {
				// Without a database hit the stock is built from the raw code and name.
				currentStock = new Stock(stockcode, stockname);
			}
			try {
				if (anchorObject == null) {
					String stockTab = uri.getQueryParameter("anchor");
					// Anchor numbers map to bottom tabs. 7 and values above 11 leave the anchor
					// unset, and a missing anchor makes parseInt throw, which the catch turns into
					// no anchor.
					switch (Integer.parseInt(stockTab)) {
					case 0:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.STOCK_BAR;
						break;
					case 1:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_NEWS;
						break;
					case 2:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_NOTICE;
						break;
					case 3:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_REPORT;
						break;
					case 4:
						// Anchor 4 picks the HK quote tab for HK-style codes and the regular quote
						// tab otherwise.
						anchorObject = StockMarketUtil.isPrefixCodeG(currentStock.getStockCodeWithMarket())
								|| StockMarketUtil.isHkBlockCode(currentStock.getStockCodeWithMarket())
								? StockConstantsManager.Anchor.BOTTOM.QUOTEHK : StockConstantsManager.Anchor.BOTTOM.QUOTE;
						break;
					case 5:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.ESTIMATE;
						break;
					case 6:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.F10;
						String tab = uri.getQueryParameter("tab");
						if (!TextUtils.isEmpty(tab)) {
							// Only the F10 anchor carries an extra, the sub-tab name.
							anchorExtras = new Bundle();
							anchorExtras.putString("tab", tab);
						}
						break;
					case 8:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.FINANCE;
						break;
					case 9:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.GROUP;
						break;
					case 10:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.POSITION;
						break;
					case 11:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.CONTRIBUTION;
						break;
					}
					// Read only after an anchor number parsed, so links without an anchor keep the
					// default true.
					autoScroll = uri.getBooleanQueryParameter("isautoscroll",
							true);
				}
			} catch (Exception e) {
				anchorObject = null;
			}
		} else {
			// Ordinary launches pass the Stock object itself.
			currentStock = (Stock) intent.getSerializableExtra("stock");
		}
		if (currentStock == null && savedInstanceState != null) {
			currentStock = (Stock) savedInstanceState.getSerializable("stock");
		}
		if (currentStock == null) {
			currentStock = NearStockManager.mStock;
		}
		if (currentStock != null) {
			// Normalises the market-qualified code before anything keys on it.
			currentStock.tryFixStockCodeWithMarket();
			logMessage("stock:" + currentStock.getStockCodeWithMarket() + ","
					+ currentStock.getStockName());
		}

		// Single-stock mode pins stockCount to 1; otherwise an empty neighbour list is built from
		// the database as previous, current, next, and isFirstLoad marks it for sliding.
		if (fromGuba) {
			stockCount = 1;
		} else {

			if (nearStockManager.getCount() == 0) {

				NearStockHelper.updateNearStocks(nearStockManager,
						currentStock);
				isFirstLoad = true;
			}
			stockCount = nearStockManager.getCount();

		}

		logMessage("STOCK_COUNT:" + stockCount);

		if (intent.getBooleanExtra("FromMoneyFlowList", false)) {
			logMessage("from Zijin");
		}

		// Chart defaults are reset unless returning from the landscape screen, which keeps the
		// user's chart.
		if (!intent.getBooleanExtra("FromHorizontalActivity", false)) {
			StockChartManager.resetDefaults();
		}

		// Chart choice, later steps overriding earlier ones: the stored selection, day K-line for
		// DDE launches, a DefaultTab extra, then the link's stockchart name.
		StockChart tab = StockChartManager.getSelectedChart(currentStock);

		if (intent.getBooleanExtra("FromDDEList", false)) {
			logMessage("from DDE");
			tab = StockChart.KLINE_DAY;
		}
		Serializable serializableExtra = intent
				.getSerializableExtra("DefaultTab");
		if (serializableExtra instanceof StockChart) {
			tab = (StockChart) serializableExtra;
		}

		if (intent.getDataString() != null
				&& intent.getDataString().startsWith("dfcft://stock?")) {
			Uri uri = intent.getData();
			if (uri != null) {
				String tabStr = uri.getQueryParameter("stockchart");
				if (!TextUtils.isEmpty(tabStr)) {
					tab = StockChartManager.chartByName(tabStr);
				}
			}
			// Runs before any view exists; a flash-trade action is delayed inside
			// openThunderBuySellFromUri2 for that reason.
			handleUriAction2(uri); // 处理uri动作
		}

		// Stores the final choice so the chart group opens on it.
		StockChartManager.updateSelectedTab(currentStock, tab);

		return true;
	}


	/**
	 * Only the fasttrade action is known; other actionid values are ignored.
	 */
	private void handleUriAction2(Uri uri) {
		if (uri == null) {
			return;
		}
		String actionId = uri.getQueryParameter("actionid");
		if (TextUtils.isEmpty(actionId)) {
			return;
		}
		Logger3.logDebug("StockActivity", "handleUriAction(" + uri.toString() + ")");
		switch (actionId) {
		case "fasttrade": // 开通闪电买卖
			openThunderBuySellFromUri2(uri);
			break;
		}
	}


	private boolean isWidgetIntent(Intent intent) {
		// A widget launch is a VIEW intent whose from extra is widget.
		if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
			return "widget".equals(intent.getStringExtra("from"));
		}
		return false;
	}


	/**
	 * Loads the widget's stock list. codes and names are parallel arrays: names must be at least
	 * as long as codes, and position, default 0, must index the list.
	 */
	private void loadStocksFromExtras(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String[] codes = bundle.getStringArray("stockCodes");
				String[] names = bundle.getStringArray("stockNames");
				int position = bundle.getInt("position");
				if (codes != null && names != null) {
					// Restores saved user info and runs database maintenance before the page
					// opens; AppUtil2.setFlagH is set on this path only.
					AccountUtil.restoreUserInfo();
					AppUtil2.setFlagH(true);
					nearStockManager.clean();
					for (int i = 0; i < codes.length; i++) {
						String code = codes[i];
						String name = names[i];
						nearStockManager.add(code, name);
					}
					nearStockManager.setCurrentPosition(position);
					currentStock = nearStockManager.getStockAt(position);
					stockCount = nearStockManager.getCount();
					// The widget supplies the list, so it is not slid through the database.
					isFirstLoad = false;
					StockDataBaseHelper.getInstance().runMaintenance();
					if(isPopupShown && AccountManager.isLoggedIn()) {
						AccountSession.getInstance().clearSession();
					}
					// The static flag is consumed on every widget load that carries a list.
					isPopupShown = false;
				}
			}
		}
	}



	/**
	 * Builds pages and pager. Three StockItems exist only when more than one stock can be swiped;
	 * each page gets the full-screen button, the shared scroll listener and its siblings.
	 */
	private void initViews2() {
		refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		contentContainer = (ViewGroup) findViewById(R.id.titlebar_root);	
		// bottomViewHolder and titleBarController are the same controller over the title bar.
		bottomViewHolder = titleBarController = new TitleBarController(contentContainer);
		this.bottomViewHolder.setRightButtonListener(this);
		this.bottomViewHolder.setLeftButtonListener(this);
		// A double tap on the title centre scrolls the current page to the top.
		this.bottomViewHolder.setCenterTouchListener(new DoubleTapListener());
		int count = stockCount > 1 ? 3 : 1;
		int[] containerIds = new int[] {
				R.id.stock_item_bottom_container_id_0,
				R.id.stock_item_bottom_container_id_1,
				R.id.stock_item_bottom_container_id_2
				};
		for ( int i = 0; i < count; ++i ) {
			// Anonymous subclass: the anchor and its extras are handed out once, so only the first
			// page that asks opens the deep-linked tab.
			StockItem item = new StockItem(this, containerIds[i]) {
				@Override
				public Object getAndConsumeAnchor() {
					Object ret = anchorObject;
					anchorObject = null;
					return ret;
				}

				@Override
				public Bundle getAndConsumeAnchorExtras() {
					Bundle extras = anchorExtras;
					anchorExtras = null;
					return extras;
				}

				@Override
				public boolean isAutoScroll() {
					return autoScroll;
				}

				@Override
				public boolean isCurrentStockItem() {
					// A page is current when it is the one bindStockPage last picked.
					return stockItem == this;
				}
			};
			item.setOnToFullScreenButtClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openHorizontalStock();
				}
			});
			item.setStockItemScrollMode(2);
			stockItems.add(item);
		}
		for ( StockItem item : stockItems ) {
			item.setSiblings(stockItems);
			item.setStockItemOnScrollListner(stockItemListener);
		}

		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setRefreshHandler(new RefreshHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh starts only when the current page cannot scroll further up;
				// stockItem must be bound by then.
				return !stockItem.canScrollVertically(-1);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				TrackingUtil.trackStockEvent("fx.pullrefresh", currentStock);
				reloadPage();
			}
		});
		viewPager.setOnPageChangeListener(this);

		final int pageCount = count;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// One page for a single stock; otherwise Integer.MAX_VALUE pages so swiping
				// appears endless both ways, with positions mapped to pages by % 3 and to stocks
				// by % stockCount.
				return pageCount == 1 ? 1 : Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Three views serve every position. Example: position 1073741824 gives 1073741824
				// % 3 = 1, the second StockItem.
				int index = position % 3;
				StockItem item = stockItems.get(index);
				// Each view is added once and stays attached, because destroyItem does not remove
				// it, so the three pages are rebound instead of recreated.
				if ( item.getParent() == null ) {
					container.addView(item, 0);
				}
				// Reapplies the selected bottom tab so a page coming into view shows the same tab.
				item.performClickOnBottomIndexBarButton(bottomTabButton);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				ViewGroup vp = container;
				// Only requests a layout; removing the view here would break the reuse in
				// instantiateItem.
				vp.requestLayout();
			}
		});
		// Dock views and the title chart fragment are set up here, so refreshCurrentStock can run
		// afterwards.
		initViews();

		// Starts the warning advertisement marquee, which re-requests at the end of each cycle.
		initMarqueeLayout();
	}


	private boolean isRefreshing = false;


	@Override
	public Stock getStock() {
		return currentStock;
	}


	@Override
	public boolean closeProgress() {
		// Ends the pull-to-refresh indicator only for a refresh started by reloadPage and always
		// returns true. The UI work is posted with runOnUiThread, so callers may be on any thread.
		try {
			if (stockItem != null && isRefreshing) {
				isRefreshing = false;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						refreshLayout.refreshComplete();
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
		try {
			chartTracker.trackPage("ChartDetail", 1, currentStock);
			if ( stockItem != null ) {
				stockItem.activate();
				stockItem.activateBottomFragmentFromOnResume();
			}
			// Local flag that shadows the field: it records whether onPageSelected(0) already ran
			// in this call, so the collapse check below does not bind twice.
			boolean isFirstLoad = false;
			// First resume only: places the pager on the current stock. Example: Integer.MAX_VALUE
			// pages, 3 stocks, current at 1: 2147483647 / 3 / 2 * 3 + 1 = 1073741824, which maps
			// to stock 1 and page 1 and lies far from both ends.
			if (isFirstLoad2 && currentStock != null) {
				isFirstLoad2 = false;
				logMessage("StockActivity_FirstNet_Request_Start");
				bottomTabButton = null;
				int curPosition = nearStockManager
						.getPosition(currentStock.getStockCodeWithMarket());
				// A stock missing from the list is treated as position 0.
				if (curPosition < 0) {
					curPosition = 0;
				}
				int firstPosition = viewPager.getAdapter().getCount()
						/ stockCount / 2 * stockCount + curPosition;
				viewPager.setCurrentItem(firstPosition, false);
				// With one stock the pager is already on item 0, and ViewPager does not report
				// selecting the item it is on, so the page is bound by calling onPageSelected
				// directly.
				if (stockCount == 1) {
					isFirstLoad = true;
					onPageSelected(0);
				}
			}

			if (currentStock != null) {
				updateSettingButton(
						SelfStockManager.getInstance().isInitialized(),
						SelfStockManager.getInstance().isStockInAnyGroup(
								currentStock.getStockCodeWithMarket()));

			}
			// If the neighbour list has shrunk to one stock, fall back to single-stock mode and
			// bind page 0 unless that just happened.
			if (stockCount != 1 && nearStockManager.getCount() <= 1) {
				stockCount = 1;
				if (!isFirstLoad) {
					onPageSelected(0);
				}
			}

			// Registered on every resume and unregistered in onPause, so the pair stays balanced.
			registerInitReceiver();

			if (lastStock != null) {
				IndexStocks.setIndustryIndex(lastStock);
			}
			// Restarts the dock index chart, which onPause made inactive.
			if (titleChartFragment != null) {
				if (titleChartFragment.getStock() != null) {
					titleChartFragment.setActive(false);
					titleChartFragment.activate();
				}
			}
			if ( marqueeLayout != null ) {
				marqueeLayout.resume();
			}
			// After the first load, resuming refreshes the margin guide for the current stock.
			if (!isFirstLoad2 && currentStock != null && stockItem != null) {
				stockItem.getStockChartGroupFragment().loadRzrqGuide(marginFlag == RongZiRongQuanFlag.RZRQ, currentStock);
			}

			// Picks up deal-mode changes made on other screens before redrawing the dock.
			loadTradeFlags();
		
			
		} catch (VerifyError e) {
			// A VerifyError during resume is logged and the screen closes instead of crashing.
			handleVerifyError(e);
		}
	}


	private void handleVerifyError(VerifyError e){
		try {
			Logger3.logException(e);
			finish();
		} catch (Throwable throwable) {
			
		}
	}


	@Override
	protected void onPause() {
		// Stops live work roughly in reverse of onResume: tracking, marquee, page, receiver, title
		// chart, index popup; the deal-mode flag is saved before super.onPause.
		chartTracker.trackPage("ChartDetail", 2, currentStock);	
		if ( marqueeLayout != null ) {
			marqueeLayout.pause();
		}
		if ( stockItem != null ) {
			stockItem.inactivate();
		}
		try {
			// Unregistering a receiver that is not registered throws; the empty catch covers that.
			LocalBroadcastUtil.unregisterReceiver(StockActivity.this,
					selfStockReceiver);
		} catch (Exception e) {
		}
		if (titleChartFragment != null) {
			titleChartFragment.inactivate();
		}

		if (indexPopupFragment != null && indexPopupFragment.isVisible()) {
			// Dismissed allowing state loss because onSaveInstanceState may follow right away.
			indexPopupFragment.dismissAllowingStateLoss();
		}

		DealModeSettings.setInDealMode(creditDealFlag);
		super.onPause();

	}


	/**
	 * 注册自选股变化监听，用来更新设置按钮中的“添加自选股”
	 */
	private void registerInitReceiver() {
		LocalBroadcastUtil.registerReceiver(StockActivity.this,
				selfStockReceiver, new IntentFilter("INIT_SUCCESS"));
	}


	@Override
	protected void onDestroy() {
		// Releases the cached share bitmap and each registration made in onCreate.
		ShareHelper.clearShareBitmap();
		EventBus.getDefault().unregister(this);
		ScreenKeepManager.getInstance().detachActivity(this);
		BigStorageActivityManager.getInstance().removeActivity(
				BigStorageActivityManager.Type.StockActivity, this);
		super.onDestroy();
	}


	/**
	 * True until the first onResume has placed the pager.
	 */
	private boolean isFirstLoad2 = true;


	/**
	 * Single-stock mode; when set, stockCount is 1 and the neighbour list is not used for paging.
	 */
	private boolean fromGuba = false;

    private Fragment firstFragment;

    /**
     * Mask holding the chart config tool; hasPendingRefresh is true while it is shown and is
     * cleared when it closes.
     */
    private Mask maskView;

    private int dataVersion;

    /**
     * Previous pager position, compared with the new one to tell the swipe direction.
     */
    private int lastPageIndex;

    private boolean hasPendingRefresh = false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not key repeats. Order: close the dock popup, close
        // the config mask, then let the panels consume the press; if nothing does, the screen
        // finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Logger3.log(StockActivity.class.getSimpleName(), "onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount()
                    + "  getEventTime: " + event.getEventTime());
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            } else if (maskView != null && hasPendingRefresh) {
                maskView.dismiss();
                hasPendingRefresh = false;
                return true;
            } else if (firstFragment != null && ((StockEventListener) firstFragment).onBackPressed()) {
                return true;
            } else if (tradeFragment != null && ((StockBackHandler) tradeFragment).onBackPressed()) {
                return true;
            } else if (thirdFragment != null && ((StockPageListener) thirdFragment).onBackPressed()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 0:
                Logger3.log("StockActivity", "platform==>>>" + event.getPlatform());
                if (2 == event.getPlatform()) {
                    TrackingUtil.trackStockEvent("share.gg.weixin.succeed", currentStock);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The right button opens search and the left button closes the screen.
        int id = v.getId();
        if (id == R.id.right_button) {
            TrackingUtil.trackStockEvent("fx.nav.search", currentStock);

            Intent intent = new Intent();
            intent.setClassName(this, ActivityNames.getSearchActivityName());
            startActivity(intent);

        } else if (id == R.id.left_button) {
            finish();
        }
    }


    /**
     * Builds the share image. Poster mode uses the price board and a cropped chart; otherwise the
     * whole page is captured, including the visible discussion rows when that tab is open.
     */
    private Bitmap buildShareBitmap(boolean isStockPoster) {
        Bitmap picShare;
        if (isStockPoster && MiniProgramShare.isStockShareEnabled(currentStock)) {
            StockChartGroupFragment chartFragment = stockItem.getStockChartGroupFragment();
            PriceBoardData priceBoardData = chartFragment.getPriceBoardData();
            // Missing price board data shows dashes on the poster.
            String buyThreeText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.buyThreeText;
            String buyOneVolumeText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.buyOneVolumeText;
            String sellFiveText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.sellFiveText;
            IndexBar indexBar = chartFragment.getIndexBar();
            StockItemBaseFragment currentFragment = chartFragment.getMainChartFragment();
            View imageView = currentFragment.getView();
            int bottom = 0, top = 0;
            // One-day chart: crop just below the chart. Example: view 900, totalHeight 100, chart
            // 600 give chartBottom 700 and 200 left, so bottom is 700; a view of 750 leaves 50 and
            // bottom stays 0.
            if (currentFragment instanceof OneDayChartGroupFragment) {
                OneDayChartFragment dayChartFragment = (OneDayChartFragment) ((OneDayChartGroupFragment) currentFragment).getOneDayChartFragment();
                int viewHeight = imageView.getHeight();
                int totalHeight = dayChartFragment.getTotalHeight();
                int chartBottom = dayChartFragment.getChartHeight() + totalHeight;
                // 剩余高度不足时不裁剪
                if (viewHeight - chartBottom >= totalHeight) {
                    bottom = chartBottom;
                }
            } else if (currentFragment instanceof KLineChartFragment) {
                KLineChartFragment klineChartFragment = (KLineChartFragment) currentFragment;
                // K-line: the fragment's own view, cropped to main plus sub chart height and
                // offset from the top.
                imageView = klineChartFragment.getView();
                bottom = klineChartFragment.getChartHeight() + klineChartFragment.getSubChartHeight();
                top = ChartMetrics.getTopOffset();
            }
            picShare = ShareUtils.createStockPoster(buyThreeText, buyOneVolumeText, sellFiveText, indexBar, imageView, bottom, top);
        } else {
            if (isGubaSelected()) {
                List<View> list = ShareUtils.findVisibleItemViews(stockItem.getBottomView());
                picShare = ShareUtils.captureHotTopicPoster(this, contentContainer, stockItem.getRootLayout(), stockItem.getBottomView(),
                        findViewById(R.id.bottomLayout), list);
            } else {
                picShare = ShareUtils.captureQuotePoster(this, contentContainer, stockItem.getRootLayout(),
                        findViewById(R.id.bottomLayout));
            }
        }
        return picShare;
    }


    /**
     * Detects the discussion tab by the pressed button's text, so renaming that button changes
     * this check.
     */
    private boolean isGubaSelected() {
        if (stockItem == null) {
            return false;
        }
        if (stockItem.getIndexBar() != null
                && TextUtils.equals(stockItem.getIndexBar().getPressedButtonText(), "股吧")) {
            return true;
        } else {
            return false;
        }
    }


    /* 交易相关 */
    private void tradeAction(int buySell) {
        // Button entry: no flash trade and no tapped price.
        tradeWithTracking(buySell, false, "");
    }


    /**
     * buySell 2 opens trade type 0 and buySell 1 opens type 1, tracked as buy and sell; other
     * values do nothing. stkcode, price and valuerate carry latestPrice, priceText and
     * changeRateText and stay empty before the first quote.
     */
    private void tradeWithTracking(int buySell, boolean fromTracking, String trackingSource) {
        String stkcode = "";
        String price = "";
        String valuerate = "";
        if (latestPrice != null) {
            stkcode = latestPrice;
            price = priceText;
            valuerate = changeRateText;
        }

        if (buySell == 2) {
            openTradeFragmentDefault(0, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                    basicQuoteValues, lastTradeTime, dataVersion, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            TrackingUtil.trackStockEvent("fx.btn.buy", currentStock);
        } else if (buySell == 1) {
            openTradeFragmentDefault(1, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                    basicQuoteValues, lastTradeTime, dataVersion, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            TrackingUtil.trackStockEvent("fx.btn.sell", currentStock);
        }
    }


    /**
     * Resumes a trade after login: buySell is already the trade type 0 to 5 and goes to
     * showTradeFragment with the dash placeholder and amount text in the next-day limit slots.
     */
    private void placeTradeOrder(int buySell, boolean fromTracking, String trackingSource) {
        String stkcode = "";
        String price = "";
        String valuerate = "";
        if (latestPrice != null) {
            stkcode = latestPrice;
            price = priceText;
            valuerate = changeRateText;
        }
        showTradeFragment(buySell, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                basicQuoteValues, dashPlaceholder, amountText);

    }


    /**
     * Opens the trade query page for a market. H5 builds get quicktrade tab 2; native builds need
     * a market, then either add the panel or send the user to login with request code 104.
     */
    private void openQuickTrade(String market) {
        boolean needToNativeTrade = TradeGlobalConfigManager.getInstance()
                .isNativeTrade(CryptoUtil.Base64Util.encode(DeviceIdFacade
                        .getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
        if (needToNativeTrade == false) {
            Uri tradeUri = Uri.parse("dfcft" + "://" + "quicktrade");
            Uri.Builder builder = tradeUri.buildUpon();
            builder.appendQueryParameter("tab_position", "2");
            String url = builder.build().toString();
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            return;
        }

        if (!TextUtils.isEmpty(market)) {
            if (isTradeUserAvailable()) {
                // An open panel blocks a second one.
                if (tradeFragment == null) {

                    try {
                        tradeFragment = (Fragment) ModuleRouter
                                .getService(TradeConfig.class)
                                .getModelClass().newInstance();
                        ((StockBackHandler) tradeFragment).setPageCallback(secondTradePageCallback);
                        Bundle args = new Bundle();
                        args.putString("stock_market", market);
                        tradeFragment.setArguments(args);
                        FragmentTransaction ft = getSupportFragmentManager()
                                .beginTransaction();
                        ft.add(R.id.layout_bottom_thunder_sell_buy,
                                tradeFragment);
                        ft.addToBackStack(null);
                        backStackId = ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bundle args = new Bundle();
                args.putString("stock_market", market);
                args.putBoolean("isFromTradeAccount", true);
                ModuleRouter.openForResultWithParam(this,
                        ModuleNames.TRADE, "login", args, 104);
            }
        }
    }


    /**
     * HK counterpart of openQuickTrade: H5 first, then the guide when clearTradeUrls() is false,
     * then the HK panel or HK login with request code 104.
     */
    private void openHkTrade(String market) {
        if (tryOpenH5Trade()) {
            return;
        }
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (!TextUtils.isEmpty(market)) {
            if (isHKUSATradeUserAvailable()) {
                if (tradeFragment == null) {
                    try {
                        tradeFragment = (Fragment) ModuleRouter
                                .getService(TradeConfig.class).getPresenterClass()
                                .newInstance();
                        ((StockBackHandler) tradeFragment).setPageCallback(secondTradePageCallback);
                        Bundle args = new Bundle();
                        args.putString("stock_market", market);
                        tradeFragment.setArguments(args);
                        FragmentTransaction ft = getSupportFragmentManager()
                                .beginTransaction();
                        ft.add(R.id.layout_bottom_thunder_sell_buy,
                                tradeFragment);
                        ft.addToBackStack(null);
                        backStackId = ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bundle args = new Bundle();
                args.putString("stock_market", market);
                args.putBoolean("isFromTradeAccount", true);
                ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE,
                        "hkLogin", args, 104);
            }
        }
    }


    /**
     * Opens the HK or US trade page on tab 3; canHandle is checked on the base link before
     * islogin=1 is appended.
     */
    private void openOverseasTrade(boolean isOpenHkTrade) {
        if (tryOpenH5Trade()) {
            return;
        }
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (isOpenHkTrade) {
            String url = "dfcft://hktrade?tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1");
            }
        } else {
            String url = "dfcft://usatrade?tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1");
            }
        }
    }


    /**
     * Same as openOverseasTrade but on tab 0 with the current stock's code and name appended as
     * they are.
     */
    private void openOverseasTradeWithStock(boolean isOpenHkTrade) {
        if (tryOpenH5Trade()) {
            return;
        }
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (isOpenHkTrade) {
            String url = "dfcft://hktrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1" + "&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
            }
        } else {
            String url = "dfcft://usatrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1" + "&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
            }
        }
    }


    /**
     * buySell 2 and 1 map to HK/US trade types 0 and 1; the latest price, priceText and
     * changeRateText fill the panel's price keys.
     */
    private void tradeFromButton(int buySell) {
        if (buySell == 2) {
            TrackingUtil.trackStockEvent("fx.btn.buy", currentStock);
            openHkUsaTrade(0, currentStock.getStockMarketStr(), currentStock.getCode()
                    , currentStock.getStockName(), latestPrice, priceText, changeRateText);
        } else if (buySell == 1) {
            TrackingUtil.trackStockEvent("fx.btn.sell", currentStock);
            openHkUsaTrade(1, currentStock.getStockMarketStr(), currentStock.getCode()
                    , currentStock.getStockName(), latestPrice, priceText, changeRateText);
        }
    }


    /**
     * Opens the index valuation list.
     */
    private void openQuoteList() {
        TrackingUtil.trackStockEvent("fx.db.kangz", currentStock);
        ActivityLauncher.openUrl(this, "dfcft://quotelist/zhishuguzhi");
    }


    private void openZhiShuBao() {
        TrackingUtil.trackStockEvent("fx.btn.zhishubao", currentStock);
        openShortcutForZhiShuBao(this, currentStock.getCode());
    }


    private boolean isGangGuOrUsa() {
        return currentStock.isGangGu() || currentStock.isUSA();
    }


    /**
     * Runs on every swipe and once by hand on first load. The old page is torn down first, open
     * panels close when several stocks exist, the neighbour window slides, and then the new page
     * is bound.
     */
    @Override
    public void onPageSelected(int position) {
        logMessage("onPageSelected:" + position);
        if (stockItem != null) {
            closeProgress();
            stockItem.notifyBulletConfigChanged("KEY_BULLET_CLEAR");
            // Stops the old page's live requests before another stock is bound to the pages.
            stockItem.inactivate();
            stockItem.getStockChartGroupFragment().reset();
        }

        // With one stock there is nothing to swipe to, so open panels stay.
        if (stockCount != 1) {
            if (tradeFragment != null && tradePageCallback != null)
                tradePageCallback.onShow();

            if (tradeFragment != null && secondTradePageCallback != null)
                secondTradePageCallback.onShow();

            if (thirdFragment != null && topPageCallback != null)
                topPageCallback.onShow();
        }

        // Only a database-built list slides; caller-supplied lists stay fixed.
        if (isFirstLoad) {
            if (nearStockManager.getCount() == 0) {
                NearStockHelper.updateNearStocks(nearStockManager, currentStock);
            }
            NearStockHelper.switchNearStock(nearStockManager, position);
        }

        bindStockPage(position);

        // 增加判断是否自选
        updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));

        // A lastPageIndex of 0 means no earlier page, so the first selection is not tracked as a
        // swipe.
        int offset = 0;
        if (lastPageIndex != offset) {
            if (position < lastPageIndex) {
                Logger3.log("", "move to right");
                Tracking.newEvent("fx.rightscroll", (View) null).send();
                Tracking.newEvent("view.gegu", contentContainer).addParam("infoCode", currentStock.getStockCodeWithMarket()).send();
                Tracking.newEvent("fx.rightscroll", (View) null).send();
            } else if (position > lastPageIndex) {
                Logger3.log("", "move to left");
                Tracking.newEvent("fx.leftscroll", (View) null).send();
                Tracking.newEvent("view.gegu", contentContainer).addParam("infoCode", currentStock.getStockCodeWithMarket()).send();
            }
        }
        lastPageIndex = position;
    }


    private void bindStockPage(int position) {
        // nearStockManager.getStockAt(pos)可能为null

        if (stockCount > 1) {
            // Example: 3 stocks and position 1073741824 give stock 1. A null entry keeps the
            // previous stock.
            int pos = position % stockCount;
            Stock stock = nearStockManager.getStockAt(pos);
            if (stock != null) {
                stock.tryFixStockCodeWithMarket();
                currentStock = stock;
                // Redraws the dock for the new stock, clears the old stock's cached prices and
                // rebinds the dock index chart.
                updateDockButtons(stock);
                resetState();
                refreshCurrentStock();
            }
        }


        // Unsubscribes from the page being left, while stockItem still points to it, so its pushes
        // stop updating the title.
        if (stockItem != null) {
            if (stockItem.getStockChartGroupFragment() != null && stockItem.getStockChartGroupFragment().getDataBus() != null) {
                stockItem.getStockChartGroupFragment().getDataBus().removeSubscriber(quoteSubscriber);
            }
        } else if (currentStock.isOtcFund()) {
            // On the very first bind an OTC fund opens on the F10 tab.
            bottomTabButton = StockItem.BottomTabButton.F10;
        }
        stockItem = stockItems.get(position % 3);

        ShareHelper.clearShareBitmap();
        bottomViewHolder.refreshTitle(currentStock);
        bottomViewHolder.setCode(currentStock.getCode());
        // Placeholder until the first price push arrives.
        bottomViewHolder.setPriceText(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH);
        flipOrRefreshTitle();
        bottomViewHolder.updateButtons();

        // Fresh quote arrays, so trade panels never see the previous stock's levels;
        // requestStockType then resets and re-requests the connect and margin flags.
        initQuoteArrays();
        requestStockType();

        noOpHook();

        RecentlyViewedManager.getInstance().addRecentStock(currentStock);

        chartTracker.trackPage("ChartDetail", 3, currentStock);

        if (stockCount > 1) {
            // Binds the neighbouring pages to the neighbouring stocks so a swipe reveals them
            // ready; they are unsubscribed because only the current page feeds the title.
            final StockItem leftItem = stockItems.get((position - 1) % 3);
            final StockItem rightItem = stockItems.get((position + 1) % 3);

            final Stock leftStock = nearStockManager.getStockAt((position - 1) % stockCount);
            final Stock rightStock = nearStockManager.getStockAt((position + 1) % stockCount);

            if (leftItem.getStockChartGroupFragment() != null && leftItem.getStockChartGroupFragment().getDataBus() != null) {
                leftItem.getStockChartGroupFragment().getDataBus().removeSubscriber(quoteSubscriber);
            }
            if (rightItem.getStockChartGroupFragment() != null && rightItem.getStockChartGroupFragment().getDataBus() != null) {
                rightItem.getStockChartGroupFragment().getDataBus().removeSubscriber(quoteSubscriber);
            }

            leftItem.bindStock(leftStock);
            rightItem.bindStock(rightStock);
        }
        // Subscribes the current page's bus; quoteSubscriber then filters every push by
        // currentStock.
        if (stockItem.getStockChartGroupFragment() != null && stockItem.getStockChartGroupFragment().getDataBus() != null) {
            stockItem.getStockChartGroupFragment().getDataBus().addSubscriber(quoteSubscriber);
        }
        stockItem.bindStock(currentStock);
        stockItem.activate();
        // -1 reapplies the current tab without tracking a click.
        onIndexClicked(-1);
        requestAdvertisement(currentStock.getStockCodeWithMarket());

        // hasRNGDD is cleared once the shown stock differs from the one the activity was launched
        // with.
        if (currentStock == null || !currentStock.equals(getIntent().getSerializableExtra("stock"))) {
            getIntent().putExtra("hasRNGDD", false);
        }

        loadBankuaiIntro(currentStock);
    }


    /**
     * Loads a block's intro for the title; the reply is applied on the UI thread only if the same
     * block is still current and the controller exists.
     */
    private void loadBankuaiIntro(final Stock stock) {
        if (stock == null) {
            return;
        }
        if (!stock.isBankuai()) {
            return;
        }
        final String code = stock.getStockCodeWithMarket();
        BKDetailManager.requestIntro(code, new BKDetailManager.IntroCallback() {
            @Override
            public void onIntroLoaded(@Nullable final BKDetailIntro intro) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (intro == null || currentStock == null || !code.equals(currentStock.getStockCodeWithMarket())) {
                            return;
                        }
                        if (bottomViewHolder == null) {
                            return;
                        }
                        bottomViewHolder.refreshTitleWithIntro(stock, intro);
                    }
                });
            }
        });
    }


    public StockItem getCurrentItem() {
        return stockItem;
    }


    public EMPtrLayout getRefreshLayout() {
        return refreshLayout;
    }



    /**
     * Logs under the StockActivity tag, skipping empty messages.
     */
    public static void logMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Logger3.log("StockActivity", message);
        }
    }


    /**
     * Pull or button refresh: flags isRefreshing so closeProgress acts, restarts the chart's
     * requests by inactivate then activate, and hides the indicator after 400 ms whether or not
     * data arrived. stockItem must be bound.
     */
    private void reloadPage() {
        isRefreshing = true;
        stockItem.refresh();
        if (currentStock != null && stockItem.getStockChartGroupFragment() != null) {
            stockItem.getStockChartGroupFragment().inactivate();
            stockItem.getStockChartGroupFragment().activate();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        }, 400);

    }

    private DockDealDialog dealDialog;

    public String extraText;

 // 沪股通深股通标志
    private boolean gangGuPending;


    private PageHelper pageHelper = new PageHelper();

    private boolean firstShow = true;

    int defaultSize = 120;


    @Override
    public void onIndexClicked(int index) {
        // index -1 reapplies the current tab without tracking; a pending anchor overrides either
        // choice, and every attached page gets the click.
        if(index!=-1){
            bottomTabButton = stockItem.getTabButtonByIndex(index);
            TrackingUtil.trackStockEvent(getActionCode(bottomTabButton), currentStock);
        }

        if (anchorObject != null && (anchorObject instanceof StockConstantsManager.Anchor.BOTTOM)) {
            bottomTabButton = toTabButton((StockConstantsManager.Anchor.BOTTOM) anchorObject);
        }

        if(StockItem.BottomTabButton.INDEX_ESTIMATE.equals(bottomTabButton)){
            TrackingUtil.trackStockEvent("fx.btn.guzhi",currentStock);
        }
        clickBottomTab(bottomTabButton);

    }


    private String getActionCode(StockItem.BottomTabButton bottomTabButton){
        String actionCode;
        // A null tab is tracked as the stock-bar tab; tabs without their own code share that
        // default.
        StockItem.BottomTabButton tempTabButton =bottomTabButton == null ? StockItem.BottomTabButton.STOCK_BAR:bottomTabButton;
        switch (tempTabButton){
            case STOCK_BAR:
                actionCode = ActionEvent.fxBtnTrackIds[0];
                break;
            case INFO_NEWS:
                actionCode ="fx.btn.news";
                break;
            case INFO_NOTICE:
                actionCode ="fx.btn.gonggao";
                break;
            case INFO_REPORT:
                actionCode ="fx.btn.yanbao";
                break;
            case QUOTE:
                actionCode = ActionEvent.fxBtnTrackIds[2];
                break;
            case RELATIVES:
                actionCode = ActionEvent.fxBtnTrackIds[4];
                break;
            case F10:
                actionCode = ActionEvent.fxBtnTrackIds[3];
                break;
            case GROUP:
                actionCode = ActionEvent.fxBtnTrackIds[5];
                break;
            case FINANCE:
                actionCode = ActionEvent.fxBtnTrackIds[6];
                break;
            case HSINDEX_GROUP:
                actionCode="fx.btn.chengfengu";
                break;
            case ETF_POSITIONS:
                actionCode="fx.btn.chicang";
                break;
            default:
                actionCode=ActionEvent.fxBtnTrackIds[0];
                break;
        }
        return actionCode;
    }


    private StockItem.BottomTabButton toTabButton(StockConstantsManager.Anchor.BOTTOM anchorBottom) {
        // POSITION becomes the OTC positions tab for OTC funds and the ETF positions tab
        // otherwise; an unmapped anchor gives null.
        StockItem.BottomTabButton tabButton = null;
        switch (anchorBottom) {
            case INFO_NOTICE:
                tabButton = StockItem.BottomTabButton.INFO_NOTICE;
                break;
            case INFO_NEWS:
                tabButton = StockItem.BottomTabButton.INFO_NEWS;
                break;
            case INFO_REPORT:
                tabButton = StockItem.BottomTabButton.INFO_REPORT;
                break;
            case QUOTEHK:
                tabButton = StockItem.BottomTabButton.QUOTEHK;
                break;
            case QUOTE:
                tabButton = StockItem.BottomTabButton.QUOTE;
                break;
            case GROUP:
                tabButton = StockItem.BottomTabButton.GROUP;
                break;
            case STOCK_BAR:
                tabButton = StockItem.BottomTabButton.STOCK_BAR;
                break;
            case ESTIMATE:
                tabButton = StockItem.BottomTabButton.INDEX_ESTIMATE;
                break;
            case F10:
                tabButton = StockItem.BottomTabButton.F10;
                break;
            case POSITION:
                tabButton = (currentStock != null && currentStock.isOtcFund()) ? StockItem.BottomTabButton.OTC_POSITIONS
                        : StockItem.BottomTabButton.ETF_POSITIONS;
                break;
            case FINANCE:
                tabButton = StockItem.BottomTabButton.FINANCE;
                break;
            case CONTRIBUTION:
                tabButton = StockItem.BottomTabButton.CONTRIBUTE_POINTS;
                break;
        }
        return tabButton;
    }



    private void clickBottomTab(StockItem.BottomTabButton bottomTabButton) {
        // Clicks the tab on every attached page, so neighbours show the same tab when swiped in.
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            StockItem stockItem = (StockItem) viewPager.getChildAt(i);
            if (stockItem != null) {
                stockItem.performClickOnBottomIndexBarButton(bottomTabButton);
            }
        }
    }


    public void openHorizontalStock() {
        // Hands the current stock, neighbour list and flags to the landscape screen, then calls
        // superFinish.
        Intent it = new Intent(this, HorizontalStockActivity.class);
        it.putExtra("stock", (Serializable) currentStock);
        it.putExtra("count", stockCount);
        it.putExtra("fromGuba", fromGuba);
        it.putExtra("noclearcache", getIntent().getBooleanExtra("noclearcache", false));
        it.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        it.putExtra("KEY_PAGING_BY_STOCK_CODE", isFirstLoad);
        it.putExtra("key_is_show_stock_navigation", getIntent().getBooleanExtra("key_is_show_stock_navigation", false));
        it.putExtra("hasRNGDD",getIntent().getBooleanExtra("hasRNGDD",false));
        startActivity(it);
        superFinish();
    }


    private void toggleSelfStock() {
        // Toggles the hold flag in the self-stock list. After setting it, a one-time toast per
        // user id appears when logged in and the stock is valid.
        if (SelfStockManager.getInstance().isStockHold(currentStock.getStockCodeWithMarket())) {
            TrackingUtil.trackStockEvent("fx.btn.delete.cc",currentStock);
            SelfStockManager.getInstance().setStockHold(currentStock, false);
        } else {
            TrackingUtil.trackStockEvent("fx.db.more.zd",currentStock);
            boolean success = SelfStockManager.getInstance().setStockHold(currentStock, true);
            // 置顶该品种后提醒询问
            if (success) {
                if (AccountManager.isLogin() && StockMarketUtil.isValidStock(currentStock)
                        && !SelfStockFilter.isShowToastUid(AccountManager.accountInfo.getUID())) {
                    EMToast.show("置顶后自动打开该品种的消息提醒");
                    SelfStockFilter.saveShowToastUid(AccountManager.accountInfo.getUID());
                }
            }
        }
    }


    private void addPriceWarning() {
        TrackingUtil.trackStockEvent("fx.btn.tianjia",currentStock);
        // 弹窗
        if (openLoginDialog(this,"温馨提示","账号登录后才能使用股价提醒功能", 1))
            return;
        startActivity(new Intent(this, NewWarningSettingActivity.class).putExtra("KEY_STOCK", (Serializable) currentStock));
    }




    /**
     * 添加快捷方式
     */
    private void addDesktopShortcut() {
        // A shortcut with this stock's name already counts as added.
        if (ShortcutUtil.hasShortcut(this, currentStock.getStockName())) {
            EMToast.show("已添加到桌面");
            return;
        }
        // The shortcut relaunches this activity with from=shortcut, which initStockFromIntent
        // turns into a single-stock page.
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.setClass(this, getClass());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("from", "shortcut");
        shortcutIntent.putExtra("stockcode", currentStock.getStockCodeWithMarket());
        shortcutIntent.putExtra("stockname", currentStock.getStockName());
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        // Pinned shortcut id keyed by market code.
        String id = "em_stock_" + currentStock.getStockCodeWithMarket();
        showAddShortcutDialog();
        // Falls back to ShortcutUtil.addShortcut only when the pin request was not made.
        boolean requested = ShortcutUtil.requestPinShortcut(this, id, currentStock.getStockName(), R.drawable.icon,
                shortcutIntent);
        if (requested)
            return;
        ShortcutUtil.addShortcut(this, currentStock.getStockName(), shortcutIntent, R.drawable.icon);
    }


    private void showAddShortcutDialog() {
        // Explains shortcuts once unless the user ticked not to remind; the tick is stored only
        // when confirming.
        boolean noMoreReminder = PrefsHelper.getBoolean("noMoreReminderOnTryAddShortCut", false);
        if (noMoreReminder)
            return;

        DialogUtils.openDialogActivity(R.layout.dialog_add_shortcut, new DialogUtils.ViewCallback<Activity>() {
            @Override
            public void bindView(View v, final Activity activity) {
                if (v == null)
                    return;
                final View noMoreReminder = v.findViewById(R.id.no_more_reminder);
                v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noMoreReminder.getVisibility() == View.VISIBLE)
                            PrefsHelper.putBoolean("noMoreReminderOnTryAddShortCut", true);
                        try {
                            activity.finish();
                        } catch (Exception e) {
                            Logger3.error("StockActivity", "[showDialogOnTryAddShortCut]When dialog close", e);
                        }
                    }
                });
                v.findViewById(R.id.no_more_reminder_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tick mark's visibility is the checkbox state.
                        if (noMoreReminder.getVisibility() == View.VISIBLE) {
                            noMoreReminder.setVisibility(View.GONE);
                        } else {
                            noMoreReminder.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    /** 从行情服务器获取环港通和融资融券的信息 **/
    private void requestStockType() {
        // Clears the previous stock's flags before the asynchronous replies; dismissed is reused
        // to mean the stock has warrants. HK and US stocks on the windows server use P5512, other
        // windows-server stocks request nothing, all others P5056.
        connectType = 0;
        marginFlag = RongZiRongQuanFlag.NON_RZRQ;
        gangGuPending = false;
        dismissed = false;
        if(currentStock.isToWindowsServer()){
            if(currentStock.isGangGu()){
                requestP5512Info();
            }else if (currentStock.isUSA()){
                requestP5512Info();
            }
        }else{
            requestP5056Info();
        }
    }


    /**
     * 港股、美股
     * 通过5512协议获取相应的标签
     */
    private void requestP5512Info() {
        // Looping P5512 request bound to this activity for the connect flags, warrant count and
        // margin flag.
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(NatureProtocol.requestType, PushType.REQUEST);
        requestMap.put2(DepthQuoteProtocol.codeField, currentStock.getStockCodeWithMarket());
        requestMap.put2(DepthQuoteProtocol.fieldIdList,new SocketField[]{DepthQuoteProtocol.shenGuTongFlag,
                DepthQuoteProtocol.huGangTongFlag,DepthQuoteProtocol.numberOfWarrants,DepthQuoteProtocol.marginTradeFlag});
        SocketRequestBuilder.create(new DepthQuoteProtocol(), "StockActivity-P5512").withRequest(requestMap)
                .withLoop(LoopJob.DEFAULT_MODE)
                .bind(this).onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponse();
                        handleP5512Response(responseMap.get(DepthQuoteProtocol.fieldValues));
                    }
                }).build().start();
    }



    /** 处理港股融资融券和沪港通,深港通 **/
    private void handleP5512Response(TypedDataMap responseMap) {
        // Any positive warrant count enables the warrants entry in the more dialog.
        Integer warrantNumbers = responseMap.get(DepthQuoteProtocol.numberOfWarrants);
        dismissed = warrantNumbers != null && warrantNumbers > 0;

        HuGangTongFlag hgtFlag = responseMap.get(DepthQuoteProtocol.huGangTongFlag);
        ShenGuTongFlag sgtFlag = responseMap.get(DepthQuoteProtocol.shenGuTongFlag);
        // Both connect flags give 3, HGT alone 1, SGT alone 2, and neither leaves 0.
        if(hgtFlag == HuGangTongFlag.HGT){
            if(sgtFlag == ShenGuTongFlag.SGT){
                connectType = 3;
            }else {
                connectType = 1;
            }
        }else{
            if(sgtFlag == ShenGuTongFlag.SGT){
                connectType = 2;
            }
        }

        // A margin flag of 1 marks RZRQ; anything else keeps NON_RZRQ from requestStockType.
        short marginFlagNum = responseMap.getOrDefault(DepthQuoteProtocol.marginTradeFlag,(short)0);
        if (marginFlagNum == 1){
            marginFlag = RongZiRongQuanFlag.RZRQ;
        }

        // Dock and margin guide are UI work, so they run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshConnectLabel();
                if (stockItem != null && stockItem.getStockChartGroupFragment() != null) {
                    stockItem.getStockChartGroupFragment().loadRzrqGuide(marginFlag== RongZiRongQuanFlag.RZRQ, currentStock);
                }
            }
        });
    }



    private void refreshConnectLabel() {

        String label ="";

        // Any of the three connect codes sets gangGuPending, which unlocks the HK connect popup
        // and deal dialog type 2; in the three app flavours the dock is rebuilt too.
        switch (connectType) {
            case 1:
                label="沪港通";
                break;
            case 2:
                label="深港通";
                break;
            case 3:
                label="港股通";
                break;
            default:
                label ="";
                break;
        }

        if(!TextUtils.isEmpty(label) && (connectType == 1 || connectType ==3  || connectType == 2)){
            gangGuPending = true;
        }

        if(AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()){
            updateDockButtons(currentStock);
        }

    }



    /**
     * 从行情获取环深股通和融资融券的标志
     */
    private void requestP5056Info() {
        SocketField[] fieldsIds = null;
        // Three-board and special-subcode stocks ask for layer and trade type, the rest for
        // connect and margin flags.
        if (currentStock.isSBStock() || StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) { //三板
            fieldsIds = new SocketField[]{StockQuoteProtocol.sanBanLayer,StockQuoteProtocol.sanBanTradeType};
        } else {
            fieldsIds = new SocketField[]{StockQuoteProtocol.shenGuTong, StockQuoteProtocol.huGuTongFlag, StockQuoteProtocol.rongZiRongQuanFlag};
        }

        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(StockQuoteProtocol.codeKey, currentStock.getStockCodeWithMarket());
        requestMap.put2(StockQuoteProtocol.requestType, PushType.REQUEST);
        requestMap.put2(StockQuoteProtocol.fieldIdList, fieldsIds);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "StockActivityp5056").withRequest(requestMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap responseMap = job.getResponse();
                String code = responseMap.get(StockQuoteProtocol.codeKey);
                // Replies for a stock no longer current are dropped.
                if (currentStock == null || !currentStock.getStockCodeWithMarket().equals(code))
                    return;

                //两种标签获取方式不同
                if (currentStock.isSBStock() || StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) { //三板
                    applySanBanLabels(job.getResponse());
                } else { //沪股通和融资融券
                    applyHuGuFlags(job.getResponse());
                }
            }
        }).withLoop(LoopJob.DEFAULT_MODE).bind(this).build().start();
    }



    private void applyHuGuFlags(TypedDataMap flags) {
        if (flags != null) {
            // SGT is checked last, so a stock with both flags ends with connectType 2; this runs
            // on the job callback thread with no UI update.
            HuGuTongFlag hgtFlag = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.huGuTongFlag);
            com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag sgtFlag =  flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.shenGuTong);

            if(hgtFlag == HuGuTongFlag.HGT){
                connectType = 1;
            }
            if(sgtFlag == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT){
                connectType = 2;
            }
            marginFlag = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.rongZiRongQuanFlag);
        }
    }



    private void applySanBanLabels(TypedDataMap flags) {
        if (flags != null) {
            // Maps trade type and layer to label texts; the preferred-share trade type also
            // switches the dock on the UI thread.
            SanBanTradeType trade = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.sanBanTradeType);
            SanBanLayerType layer = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.sanBanLayer);

            String[] labels = new String[2];
            if (trade != null) {
                if (trade == SanBanTradeType.METHOD_T) {
                    labels[0] = "优先股";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applySanbanDock(true);
                        }
                    });
                }else if (trade == SanBanTradeType.METHOD_M) {
                    labels[0] = "做市";
                } else if (trade == SanBanTradeType.METHOD_B) {
                    labels[0] = "连续竞价";
                } else if (trade == SanBanTradeType.METHOD_C) {
                    // Special-subcode stocks get no label for collective bidding.
                    if(StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(),currentStock.getStockType())){
                        labels[0] = "";
                    }else{
                        labels[0] = "集合竞价";
                    }
                } else {
                    labels[0] = "";
                }
            } else {
                labels[0] = "";
            }
            if (layer != null) {
                if (layer == SanBanLayerType.COLLECTION) {
                    labels[1] = "精选层";
                } else if (layer == SanBanLayerType.INNOVATE) {
                    labels[1] = "创新层";
                } else if (layer == SanBanLayerType.BASE) {
                    labels[1] = "基础层";
                } else {
                    labels[1] = "";
                }
            } else {
                labels[1] = "";
            }

        }
    }


    private Fragment currentFragment;

    private Fragment previousFragment;

    private Fragment nextFragment;

    private String changeAmount;

    private int normalTextColor;


    private TextView dockAddText;

    private TextView changeLabel;


    public String stockName;


    // 融资融券买卖模式选择
    private int creditMode = 0;


    /**
     * Three-board dock: hides the deal label and the deal and margin bars and shows the normal
     * bar. updateTime caches the choice for one minute under the stock code, so updateDockButtons
     * reapplies it without waiting for a new reply.
     */
    private void applySanbanDock(boolean updateTime) {
        if (this.currentStock == null || !this.currentStock.isSBStock())
            return;
        if (this.changeLabel != null)
            this.changeLabel.setVisibility(View.GONE);
        if (this.creditTradeEntry != null)
            this.creditTradeEntry.setVisibility(View.VISIBLE);
        if (this.dockDealBar != null)
            this.dockDealBar.setVisibility(View.GONE);
        if (this.bottomBarView != null) {
            this.bottomBarView.setVisibility(View.GONE);
        }
        if (updateTime) {
            com.elveza.library.cache.db.CommonCache.with("key_sanban_youxian").key(this.currentStock.getStockCodeWithMarket()).expire(DateUtils.MINUTE_IN_MILLIS).put(Boolean.valueOf(true));
        }
    }


    // 当前股票变化时刷新标题
    private void refreshTitleForStock(Stock stock) {
        // Compares market codes, so a scroll on a page for another stock leaves the title alone.
        if (stock != null
                && TextUtils.equals(currentStock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
            flipOrRefreshTitle();
        }
    }


    private void refreshTitleBar() {
        // Shows the name line and hides the price line.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bottomViewHolder.hidePriceText();
                bottomViewHolder.showTitleTop();
            }
        });
    }


    private void flipOrRefreshTitle() {
        // Shows the price line once the page has scrolled far enough for shouldTitleBarFlip,
        // otherwise the name line.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (stockItem != null && stockItem.shouldTitleBarFlip()) {
                    bottomViewHolder.hideTitleTop();
                    bottomViewHolder.showPriceText();
                } else {
                    refreshTitleBar();
                }
            }
        });
    }


    private void showTitleInfo(final String des, final String key, final int color, final boolean hasPrice) {
        // Posts the title price update; skipped while the controller is absent.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != bottomViewHolder) {
                    bottomViewHolder.setPriceWithChange(des, key, color, hasPrice);
                }
            }
        });
    }


    private void resetState() {
        // Clears cached quote texts and hides the share button until the new page redraws it.
        TitleBarController titleBarController = bottomViewHolder;
        if (null != titleBarController) {
            titleBarController.hideShareButton();
        }
        changePercent = null;
        latestPrice = null;
        changeAmount = null;
        priceText = DataFormatter.SYMBOL_DASH;
        changeRateText = DataFormatter.SYMBOL_DASH;
        lastTradeTime = null;
        normalTextColor = getResources().getColor(R.color.stock_minute_text_normal_color);
    }


    private void applyExtendedQuote(TypedDataMap data, int fDigitCount, int expand) {
        // Depth prices keep only their low 22 bits (4194303 is 2^22 − 1). Example: 0x1400064 &
        // 4194303 = 0x64 = 100, which is then formatted. Missing levels become empty strings; the
        // arrays must exist from initQuoteArrays.
        if (null == buy5Prices || null == basicQuoteValues)
            return;
        Long pu5 = data.get(DepthQuoteProtocol.BUY_PRICE_5);
        Long pu4 = data.get(DepthQuoteProtocol.BUY_PRICE_4);
        Long pu3 = data.get(DepthQuoteProtocol.BUY_PRICE_3);
        Long pu2 = data.get(DepthQuoteProtocol.BUY_PRICE_2);
        Long pu1 = data.get(DepthQuoteProtocol.BUY_PRICE_1);
        buy5Prices[0] = pu5 == null ? "" : DataFormatter.formatWithDecimal(pu5 & 4194303, fDigitCount, expand);
        buy5Prices[1] = pu4 == null ? "" : DataFormatter.formatWithDecimal(pu4 & 4194303, fDigitCount, expand);
        buy5Prices[2] = pu3 == null ? "" : DataFormatter.formatWithDecimal(pu3 & 4194303, fDigitCount, expand);
        buy5Prices[3] = pu2 == null ? "" : DataFormatter.formatWithDecimal(pu2 & 4194303, fDigitCount, expand);
        buy5Prices[4] = pu1 == null ? "" : DataFormatter.formatWithDecimal(pu1 & 4194303, fDigitCount, expand);

        Long pb5 = data.get(DepthQuoteProtocol.SELL_PRICE_5);
        Long pb4 = data.get(DepthQuoteProtocol.SELL_PRICE_4);
        Long pb3 = data.get(DepthQuoteProtocol.SELL_PRICE_3);
        Long pb2 = data.get(DepthQuoteProtocol.SELL_PRICE_2);
        Long pb1 = data.get(DepthQuoteProtocol.SELL_PRICE_1);
        basicQuoteValues[0] = pb5 == null ? "" : DataFormatter.formatWithDecimal(pb5 & 4194303, fDigitCount, expand);
        basicQuoteValues[1] = pb4 == null ? "" : DataFormatter.formatWithDecimal(pb4 & 4194303, fDigitCount, expand);
        basicQuoteValues[2] = pb3 == null ? "" : DataFormatter.formatWithDecimal(pb3 & 4194303, fDigitCount, expand);
        basicQuoteValues[3] = pb2 == null ? "" : DataFormatter.formatWithDecimal(pb2 & 4194303, fDigitCount, expand);
        basicQuoteValues[4] = pb1 == null ? "" : DataFormatter.formatWithDecimal(pb1 & 4194303, fDigitCount, expand);
    }


    private void applyBasicQuote(TypedDataMap data, int fDigitCount) {
        // Level-two prices use the same decimal count for both formatting arguments; index 0 holds
        // level 5.
        if (null == buy5Prices || null == basicQuoteValues)
            return;
        Long pb5 = data.get(StockQuoteProtocol.BUY_PRICE_5);
        Long pb4 = data.get(StockQuoteProtocol.BUY_PRICE_4);
        Long pb3 = data.get(StockQuoteProtocol.BUY_PRICE_3);
        Long pb2 = data.get(StockQuoteProtocol.BUY_PRICE_2);
        Long pb1 = data.get(StockQuoteProtocol.BUY_PRICE_1);
        buy5Prices[0] = pb5 == null ? "" : DataFormatter.formatWithDecimal(pb5, fDigitCount, fDigitCount);
        buy5Prices[1] = pb4 == null ? "" : DataFormatter.formatWithDecimal(pb4, fDigitCount, fDigitCount);
        buy5Prices[2] = pb3 == null ? "" : DataFormatter.formatWithDecimal(pb3, fDigitCount, fDigitCount);
        buy5Prices[3] = pb2 == null ? "" : DataFormatter.formatWithDecimal(pb2, fDigitCount, fDigitCount);
        buy5Prices[4] = pb1 == null ? "" : DataFormatter.formatWithDecimal(pb1, fDigitCount, fDigitCount);

        Long pu5 = data.get(StockQuoteProtocol.SELL_PRICE_5);
        Long pu4 = data.get(StockQuoteProtocol.SELL_PRICE_4);
        Long pu3 = data.get(StockQuoteProtocol.SELL_PRICE_3);
        Long pu2 = data.get(StockQuoteProtocol.SELL_PRICE_2);
        Long pu1 = data.get(StockQuoteProtocol.SELL_PRICE_1);
        basicQuoteValues[0] = pu5 == null ? "" : DataFormatter.formatWithDecimal(pu5, fDigitCount, fDigitCount);
        basicQuoteValues[1] = pu4 == null ? "" : DataFormatter.formatWithDecimal(pu4, fDigitCount, fDigitCount);
        basicQuoteValues[2] = pu3 == null ? "" : DataFormatter.formatWithDecimal(pu3, fDigitCount, fDigitCount);
        basicQuoteValues[3] = pu2 == null ? "" : DataFormatter.formatWithDecimal(pu2, fDigitCount, fDigitCount);
        basicQuoteValues[4] = pu1 == null ? "" : DataFormatter.formatWithDecimal(pu1, fDigitCount, fDigitCount);
    }


    private void initQuoteArrays() {
        // Called on every page bind so the quote methods above get fresh five-slot arrays.
        buy5Prices = new String[5];
        basicQuoteValues = new String[5];
    }


    private void initViews() {
        // Finds the dock views, creates or reuses the title chart fragment via FragmentUtils, then
        // draws the dock.
        dockTaxRateText = (TextView) findViewById(R.id.dock_tax_rate);
        dockAddText = (TextView) findViewById(R.id.dock_add);
        changeLabel = (TextView) findViewById(R.id.dock_deal);
        dockOtcDealText = (TextView) findViewById(R.id.dock_otc_deal);
        dockDealBar = findViewById(R.id.dock_bar_deal);
        creditTradeEntry = findViewById(R.id.dock_bar_normal);
        bottomBarView = findViewById(R.id.dock_bar_deal_liang_rong);
        titleChartFragment = (StockTitleChartFragment) showFragment(R.id.dock_index_chart, StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.setDisplayMode(3);
        loadTradeFlags();
    }


    private void loadTradeFlags() {
        // Reloads the persisted deal-mode flag and HS mode and redraws the dock.
        creditDealFlag = DealModeSettings.isInDealMode();
        creditMode = DealModeSettings.getDealModeHs();
        updateDockButtons(currentStock);
    }


    private void showNormalDockBar() {
        // The three dock bars are exclusive: each show method makes one visible and hides the
        // other two.
        creditTradeEntry.setVisibility(View.VISIBLE);
        dockDealBar.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }


    private void showDealDockBar() {
        dockDealBar.setVisibility(View.VISIBLE);
        creditTradeEntry.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }


    private void showLiangRongDockBar() {
        bottomBarView.setVisibility(View.VISIBLE);
        creditTradeEntry.setVisibility(View.GONE);
        dockDealBar.setVisibility(View.GONE);

    }


    private void setOtcDealButton(boolean result, boolean isPurchase) {
        // Before the fund status reply arrives the OTC button shows the not-for-sale text and
        // cannot be clicked.
        dockOtcDealText.setClickable(result);
        final String text;
        if (!result) {
            text = "暂不销售";
        } else {
            text = isPurchase ? "购买" : "去示例平台\n购买";
        }
        dockOtcDealText.setText(text);
        // 直接购买为17, 跳转外部平台购买为13
        dockOtcDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPurchase ? 17 : 13);
        dockOtcDealText.setBackgroundColor(SkinColors.getSkinColor(result ? R.color.em_skin_color_21 : R.color.em_skin_color_9_1));
        dockOtcDealText.setTextColor(SkinColors.getSkinColor(result ? R.color.em_skin_color_12_1 : R.color.em_skin_color_16_1));
    }


    private void applyOtcDealInfo(ButtonResp.ButtonInfo buttonInfo) {
        // Status reply: button text, clickability and colours come from the server, and fundStatus
        // is kept for handleFundTrade. Example: a four-character text gets size 17.
        if (buttonInfo == null) {
            return;
        }
        dockOtcDealText.setClickable(buttonInfo.isButtonActive());
        dockOtcDealText.setText(buttonInfo.getButtonText());
        // 文字不超过4个字时为17, 其他为13
        dockOtcDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonInfo.getButtonText().length() <= 4 ? 17 : 13);
        dockOtcDealText.setBackgroundColor(SkinColors.getSkinColor(buttonInfo.isButtonActive() ? R.color.em_skin_color_21 : R.color.em_skin_color_9_1));
        dockOtcDealText.setTextColor(SkinColors.getSkinColor(buttonInfo.isButtonActive() ? R.color.em_skin_color_12_1 : R.color.em_skin_color_16_1));

        this.fundStatus = buttonInfo;
    }


    // 这里是对折扣的更新方式
    private void showOtcDockDiscount(final String taxRatio, final String discountRate, final String purchaseDate) {
        // The rate is struck through from character 5, so the string resource must place the rate
        // there. Example: rate 1.50% covers characters 5 to 10. Errors are swallowed so the dock
        // is not broken by bad data.
        Logger3.debug("StockActivity", "showOtcDockDealDiscount(taxRate=" + taxRatio
                + ", discount=" + discountRate
                + ", purchaseStart=" + purchaseDate);

        try {
            if (dockTaxRateText == null) {
                return;
            }
            // A rate differing from its discount shows the struck rate and the discount; a rate
            // alone shows the plain text; only a start date shows just the date; otherwise the
            // line is hidden.
            if (!TextUtils.isEmpty(taxRatio) && !TextUtils.isEmpty(discountRate) && !taxRatio.equals(discountRate)) {
                // 折扣
                dockTaxRateText.setVisibility(View.VISIBLE);
                SpannableStringBuilder key0;
                key0 = new SpannableStringBuilder(getResources().getString(
                        R.string.stock_otc_tax_rate2, taxRatio, discountRate));
                key0.setSpan(new StrikethroughSpan(), 5, taxRatio.length() + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                key0.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)), 5, taxRatio.length() + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(purchaseDate)) {
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
                }
                dockTaxRateText.setText(key0);
            } else if (!TextUtils.isEmpty(taxRatio)) {
                // 无折扣
                dockTaxRateText.setVisibility(View.VISIBLE);
                SpannableStringBuilder key0;
                key0 = new SpannableStringBuilder(getResources().getString(
                        R.string.stock_otc_tax_rate1, taxRatio));
                if (!TextUtils.isEmpty(purchaseDate)) {
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
                }
                dockTaxRateText.setText(key0);
            } else if (!TextUtils.isEmpty(purchaseDate)) {
                dockTaxRateText.setVisibility(View.VISIBLE);
                dockTaxRateText.setText(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
            } else {
                dockTaxRateText.setVisibility(View.GONE);
                dockTaxRateText.setText("");
            }
        } catch (Exception e) {
        }
    }


    private void updateDockForFund(Stock stock) {
        // OTC funds swap the index chart and deal label for the fund purchase button, others the
        // reverse; the tax line is cleared either way.
        dockTaxRateText.setVisibility(View.GONE);
        dockTaxRateText.setText("");
        if (stock.isOtcFund()) {
            findViewById(R.id.dock_index_chart).setVisibility(View.GONE);
            findViewById(R.id.dock_index_divider).setVisibility(View.GONE);
            dockOtcDealText.setVisibility(View.VISIBLE);
            changeLabel.setVisibility(View.GONE);
        } else {
            findViewById(R.id.dock_index_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.dock_index_divider).setVisibility(View.VISIBLE);
            dockOtcDealText.setVisibility(View.GONE);
            changeLabel.setVisibility(View.VISIBLE);
        }
    }


    private void updateDockButtons(Stock stock) {
        // Redraws the dock. Order: cached three-board choice, tradable stocks, OTC funds, indices
        // and blocks, exchange funds, bonds, repos and three-board stocks, everything else.
        if (stock != null) {
            updateDockForFund(stock);
            if (stock.isSBStock()) {
                Boolean isNotUseSanbanYouXianQuote =
                        com.elveza.library.cache.db.CommonCache.with("key_sanban_youxian").key(stock.getStockCodeWithMarket()).get(Boolean.class, Boolean
                                .valueOf(false));
                // A cached three-board choice from applySanbanDock wins and skips the rest.
                if (isNotUseSanbanYouXianQuote.booleanValue()) {
                    applySanbanDock(false);
                    return;
                }
            }
            // Tradable stocks, HK, US and non-financial options share one branch.
            if (stock.isSupportTrade() || stock.isUSA() || stock.isGangGu()
                    || (stock.isStockOptions() && !stock.isChinaFinancialStockOptions())) {
                if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) {
                    // In the three app flavours, US stocks and HK stocks without a connect scheme
                    // get no deal label and the normal bar; gangGuPending is only set after the
                    // P5512 reply, which then rebuilds the dock.
                    if (stock.isUSA() || (stock.isGangGu() && !gangGuPending)) {
                        //交易状态隐藏
                        changeLabel.setVisibility(View.GONE);
                        showNormalDockBar();
                    } else {
                        // Deal mode on a deal-mode market: credit trade in debug mode with HS mode
                        // 1 gets the margin bar, all other cases the deal bar.
                        if (creditDealFlag && StockMarketUtil.isDealModeMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                            if (stock.isSupportCreditTrade() && ModuleRouter.get(TradeConfig.class).isDebugMode()) {
                                creditMode = DealModeSettings.getDealModeHs();
                                if (creditMode == 1) {
                                    showLiangRongDockBar();
                                } else {
                                    showDealDockBar();
                                }
                            } else {
                                showDealDockBar();
                            }
                            changeLabel.setVisibility(View.VISIBLE);
                            changeLabel.setText("交易");
                            changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                    SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                        } else {
                            changeLabel.setVisibility(View.VISIBLE);
                            changeLabel.setText("交易");
                            changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                    SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                            showNormalDockBar();
                        }
                    }
                } else {
                    if (creditDealFlag && StockMarketUtil.isDealModeMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        if (stock.isSupportCreditTrade() && ModuleRouter.get(TradeConfig.class).isDebugMode()) {
                            creditMode = DealModeSettings.getDealModeHs();
                            if (creditMode == 1) {
                                showLiangRongDockBar();
                            } else {
                                showDealDockBar();
                            }
                        } else {
                            showDealDockBar();
                        }
                        changeLabel.setVisibility(View.VISIBLE);
                        changeLabel.setText("交易");
                        changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                    } else {
                        changeLabel.setVisibility(View.VISIBLE);
                        changeLabel.setText("交易");
                        changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                        showNormalDockBar();
                    }
                }
            } else if (stock.isOtcFund()) {
                // OTC funds start with a disabled button; the looping status and rate requests
                // fill it in.
                setOtcDealButton(false, true);
                requestOtcFundDealStatus(stock);
                requestOtcFundRate(stock);
                showNormalDockBar();
            } else if (stock.isDaPan() || stock.isBankuai()) {
                // Indices and blocks offer the buy-index entry, hidden in the three app flavours.
                if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) {
                    changeLabel.setVisibility(View.GONE);
                } else {
                    changeLabel.setVisibility(View.VISIBLE);
                }
                changeLabel.setText("买指数");
                changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        SkinColors.getSkinDrawable(R.drawable.dock_jijin), null, null);
                showNormalDockBar();
            } else if (StockMarketUtil.isExchangeFundCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isBondCode(stock.getStockCodeWithMarket())
                    || StockMarketUtil.isRepoCode(stock.getStockCodeWithMarket()) || stock.isSBStock()) {
                // Only label text and icon change here; its visibility stays as updateDockForFund
                // set it.
                changeLabel.setText("交易");
                changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        SkinColors.getSkinDrawable(R.drawable.dock_deal), null,
                        null);
                showNormalDockBar();
            } else {
                changeLabel.setVisibility(View.GONE);
                showNormalDockBar();
            }

        }
    }


    private void requestOtcFundDealStatus(final Stock stock) {
        // The reply is parsed on the job thread and handled on the main thread; the fund code is
        // captured so handleFundPurchaseStatus can drop replies for a stock no longer shown.
        if (stock == null) return;
        final String code = stock.getRequestCode();
        // One looping job per fund code, tagged by code. It repeats with LoopJob.FOREVER and is
        // tied to this activity through ActivityLife.
        RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(102, code),
                String.format("%s_otcfunddealstatus_%s", "StockActivity", code))
                .withLoop()
                .addLife(LoopJob.FOREVER)
                .addLife(new ActivityLife(this))
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final String responseString = job.getResult().get(OtcFundProtocol.responseData);
                        final ButtonResp buttonResp = JsonUtil2.fromJson(responseString, ButtonResp.class);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleFundPurchaseStatus(buttonResp, code);
                                } catch (Exception e) {
                                    Logger3.error("StockActivity", "[handleOtcFundDealStatusData] json : " + responseString, e);
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }


    private void requestOtcFundRate(final Stock stock) {
        // Same looping pattern as the deal status request, for the tax rate and discount.
        if (stock == null) return;
        final String code = stock.getRequestCode();
        RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(103, code),
                String.format("%s_otcfundrate_%s", "StockActivity", code))
                .withLoop()
                .addLife(LoopJob.FOREVER)
                .addLife(new ActivityLife(this))
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final String responseString = job.getResult().get(OtcFundProtocol.responseData);
                        final TaxDiscountListResp taxDiscountData = JsonUtil2.fromJson(responseString,
                                TaxDiscountListResp.class);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleFundRate(taxDiscountData, code);
                                } catch (Exception e) {
                                    Logger3.error("StockActivity", "[handleOtcFundDealStatusData] json : " + responseString, e);
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private DockMoreDialog moreDialog;

    private String fundIncomeText;

    private String fundYieldText;


    private void handleFundPurchaseStatus(ButtonResp body, String resultCode) {
        // Null and stale replies are logged and dropped; only successful replies update the
        // button.
        if (body == null) {
            Logger3.e("StockActivity", "[handleOtcFundPurchaseStatusData] body is null");
            return;
        }

        if (currentStock == null || !currentStock.getRequestCode().equals(resultCode)) {
            Logger3.e("StockActivity", "[handleOtcFundPurchaseStatusData] stock has changed");
            return;
        }

        if (body.isSuccess()) {
            applyOtcDealInfo(body.getData());
        }
    }


    private void handleFundRate(TaxDiscountListResp body, String resultCode) {
        // Uses the first item only, and only when its code matches the current fund.
        if (body == null) {
            Logger3.e("StockActivity", "[handleOtcFundRateData] body is null");
            return;
        }

        if (currentStock == null || !currentStock.getRequestCode().equals(resultCode)) {
            Logger3.e("StockActivity", "[handleOtcFundRateData] stock has changed");
            return;
        }

        if (body.isSuccess()) {
            List<TaxDiscountListResp.TaxDiscountItem> l = body.getData();
            if (l != null && l.size() > 0) {
                TaxDiscountListResp.TaxDiscountItem item = l.get(0);
                if (item != null && item.getCode() != null
                        && item.getCode().equals(currentStock.getRequestCode())) {
                    showOtcDockDiscount(item.getTaxRate(), item.getDiscount(), item.getPurchaseStart());
                }
            }
        }
    }


    private void handleFundTrade() {
        // Requires an active status. Jump 1 opens the in-app H5 purchase page with its path
        // URL-encoded, jump 2 calls gotoTTJJApp2, and any other value does nothing.
        if (currentStock == null ||
                fundStatus == null || !fundStatus.isButtonActive()) {
            return;
        }
        int buttonJump = fundStatus.getButtonJump();
        if (buttonJump == 1) {
            String url = "/OpenFund/Buy_App?__emRnForwardId=finance&jjdm="
                    + currentStock.getRequestCode() + "&source=native";
            url = Uri.encode(url);
            String ttjjTradeUrl = "dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=" + url;
            if (CustomURL.canHandle(ttjjTradeUrl)) {
                CustomURL.handle(ttjjTradeUrl);
            }
        } else if (buttonJump == 2) {
            gotoTTJJApp2();
        }
    }


    public void gotoTTJJApp2() {
        // Launches the package named here with a view link that carries a URL-encoded JSON
        // payload; without that package it opens the configured URL. Failures are only logged.
        try {
            Context context = AppContextHolder.get();
            if (ActivityLauncher.hasLauncherActivity(context, "com.elveza.android.fund")) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.elveza.android.fund");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                JSONObject json = new JSONObject();
                json.put("LinkTo", ("fund://page/funddetail?fundcode=" + currentStock.getRequestCode()));
                json.put("LinkType", 1);
                launchIntent.setData(Uri.parse(
                        "eastmoneyjijin://startapp/toPage?type=8&linkto=" + URLEncoder.encode(json.toString(), "UTF-8"))
                );
                launchIntent.setAction(Intent.ACTION_VIEW);
                startActivity(launchIntent);
            } else {
                ActivityLauncher.openUrl(this, TTJJConfig.appUrl.get());
            }
        } catch (Exception e) {
            Logger3.log("StockActivity", "gotoTTJJApp() catch error : " + e.getMessage());
        }
    }


    public Fragment showFragment(int containerViewId, Class<? extends Fragment> fragmentClass, String tag) {
        return FragmentUtils.showFragment(getSupportFragmentManager(),
                containerViewId, fragmentClass, tag);
    }


    private void showMoreDialog() {
        // isRzRq is true in the three app flavours for US stocks and HK stocks without a connect
        // scheme and turns off the trade entries; dismissed, set from the warrant count, is passed
        // as the warrants switch.
        try {
            boolean isRzRq = AppConfig.isJinNiuAPP()
                    || AppConfig.isZhengQuanAPP()
                    || AppConfig.isRongQuanAPP();
            isRzRq = isRzRq && (currentStock.isUSA() || (currentStock.isGangGu() && !gangGuPending));
            boolean supportTrade = StockMarketUtil.isTradableOrUsCode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                    && !isRzRq;

            moreDialog = DockMoreDialog.newInstance(currentStock, stockItem.getStockChartGroupFragment().getCurrentChart(), supportTrade, dismissed);
            moreDialog.setListener(new DockMoreFunctionAdapter.OnFuncClickListener() {
                @Override
                public void onFuncClick(DockMoreFunctionAdapter.FuncEnum funcEnum) {
                    switch (funcEnum) {
                        case alarm:
                            TrackingUtil.trackStockEvent("fx.db.more.sztx", currentStock);
                            openPriceAlarm();
                            break;
                        case interval:
                            TrackingUtil.trackStockEvent("fx.db.more.qjtj", currentStock);
                            StockChart stockChart = stockItem.getStockChartGroupFragment().getCurrentChart();
                            StockItemBaseFragment fragment = stockItem.getStockChartGroupFragment().getMainChartFragment();
                            if (stockChart != null && stockChart.params != null &&
                                    stockChart.params.containsKey("KEY_K_LINE_TYPE") &&
                                    fragment instanceof KLineChartFragment && fragment.isActive()) {
                                TrackingUtil.trackStockEvent("fx.db.more.qjtj", currentStock);
                                KLineChartFragment klineFragment = (KLineChartFragment) fragment;
                                klineFragment.setStatisticsOn(true);
                            }

                            break;
                        case similarK:
                            TrackingUtil.trackStockEvent("fx.more.xskx", currentStock);
                            Intent goSimilarKLinePage = new Intent(StockActivity.this, SimilarKLineEntryActivity.class);
                            goSimilarKLinePage.putExtra("stockcode", currentStock.getStockCodeWithMarket());
                            goSimilarKLinePage.putExtra("stockname", currentStock.getStockName());
                            startActivity(goSimilarKLinePage);
                            break;
                        case playback:
                            TrackingUtil.trackStockEvent("fs.more.cjfp", currentStock);
                            Intent intent = new Intent(StockActivity.this, PlaybackStockActivity.class);
                            intent.putExtra("stock", (Serializable) currentStock);
                            startActivity(intent);
                            break;
                        case switchTrade:
                            TrackingUtil.trackStockEvent("fx.db.xyjy.qhms", currentStock);
                            toggleLiangRong();
                            break;
                        case cover:
                            StockChart itemStockChart = stockItem.getStockChartGroupFragment().getCurrentChart();
                            if (itemStockChart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj", currentStock);
                            } else if (itemStockChart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj", currentStock);
                            } else if (itemStockChart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj", currentStock);
                            }
                            showChartSelectDialog(1, itemStockChart);
                            break;
                        case sendPost:
                            showPostMenu(findViewById(R.id.dock_post));
                            break;
                        case remark:
                            TrackingUtil.trackStockEvent("fx.db.more.bz", currentStock);
                            openRemarkPage();
                            break;
                        case wlnxHK:
                            TrackingUtil.trackStockEvent("fx.gd.xgwl", currentStock);
                            CustomURL.handle(QuoteListActivity.quoteListUriBuilder()
                                    .path("/hkwarrantsfilter")
                                    .appendQueryParameter("stock_code", currentStock.getStockCodeWithMarket())
                                    .appendQueryParameter("stock_name", currentStock.getStockName())
                                    .build()
                                    .toString());
                            break;
                        case align:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl", currentStock);
                            showChartSelectDialog(0, stockItem.getStockChartGroupFragment().getCurrentChart());
                            break;
                        case estimate:
                            if (CustomURL.canHandle("dfcft://emrn?id=gggz")) {
                                TrackingUtil.trackStockEvent("fx.db.more.gzfx", currentStock);
                                CustomURL.handle(String.format("dfcft://emrn?id=gggz&stockCode=%s.%s&stockName=%s",
                                        currentStock.getRequestCode(),
                                        currentStock.getStockMarketStr(),
                                        currentStock.getStockName()));
                            }
                            break;
                        case estimateIndex:
                            openQuoteList();
                            break;
                        case diagnosis:
                            TrackingUtil.trackStockEvent("fx.db.more.znzg", currentStock);
                            openGgzdPage(currentStock);
                            break;
                        //修改自选组合
                        case editSelfGroup:
                            StockActivity.this.showSelfStockDialog(true, false);
                            break;
                        default:
                            break;
                    }
                    // Every function closes the dialog after acting.
                    dismissMoreDialog();
                }
            });
            if (!isFinishing()) {
                moreDialog.show(getSupportFragmentManager(), "DockMoreDialog");
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }


    private void dismissMoreDialog() {
        try {
            if (moreDialog != null && moreDialog.isVisible()) {
                moreDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }


    private void showDealDialog() {
        // Dialog type: 2 HK with connect, 1 HK without, 4 US, 3 credit-capable others, 0 the rest;
        // the margin flag goes along for HK and US. The instance is reused, and page changes in it
        // update creditMode.
        try {
            if (isFinishing()) {
                return;
            }

            if (dealDialog == null) {
                dealDialog = new DockDealDialog();
            }

            if (currentStock.isGangGu()) {
                if (gangGuPending) {
                    dealDialog.setDialogTypeAndFlag(2, marginFlag == RongZiRongQuanFlag.RZRQ);
                } else {
                    dealDialog.setDialogTypeAndFlag(1, marginFlag == RongZiRongQuanFlag.RZRQ);
                }
            } else if (currentStock.isUSA()) {
                dealDialog.setDialogTypeAndFlag(4, marginFlag == RongZiRongQuanFlag.RZRQ);
            } else {
                if (currentStock.isSupportCreditTrade()) {
                    dealDialog.setDialogType(3);
                } else {
                    dealDialog.setDialogType(0);
                }
                creditMode = DealModeSettings.getDealModeHs();
            }
            dealDialog.setPageSelectListener(new DockDealDialog.PageSelectListener() {
                @Override
                public void onPageSelected(int index) {
                    creditMode = index;
                }
            });
            if (!isFinishing()) {
                dealDialog.show(getSupportFragmentManager(), "DockDealDialog");
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    private String klineRangeText = "7日年化";


    public String entrustLimitUp;

    private Stock indexStock;


    private String cachedCode;

    private String cachedName;

    private boolean resumedOnce = false;

    private TaskTimer taskTimer = new TaskTimer();

    private int currentPage = 0;


    /**
     * 500ms 内连续按下两次时回到顶部
     */
    class DoubleTapToTopListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0L;
        private long secondTapTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Same pairing rule as DoubleTapListener: a pending tap older than 500 ms is
                // dropped before counting.
                if (firstTapTime != 0L && System.currentTimeMillis() - firstTapTime > 500L) {
                    this.tapCount = 0;
                }
                this.tapCount++;
                int count = this.tapCount;
                if (count == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (count == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 500L) {
                        StockActivity.this.getCurrentItem().goTop();
                    }
                    reset();
                }
            }
            return true;
        }

        private void reset() {
            tapCount = 0;
            firstTapTime = 0L;
            secondTapTime = 0L;
        }
    }


    public void showChartSelectDialog(final int mode, final StockChart chart) {
        // mode 0 compares and mode 1 overlays. Items are the category's index stocks in map order
        // plus a custom search entry at the end; the map must not be empty.
        final LinkedHashMap<String, Stock> m = IndexStocks.getIndexMap(IndexStocks.getCategory(currentStock));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
        if (mode == 0) {
            builder.setTitle("请选择对比品种");
        } else if (mode == 1) {
            View view = View.inflate(this, R.layout.dialog_cover_stock_title, null);
            // 设置标题
            ((TextView) view.findViewById(R.id.title)).setText("请选择叠加品种");
            // 设置设置按钮
            view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chart == StockChart.ONE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.fsdj.shezhi", currentStock);
                    } else if (chart == StockChart.FIVE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.wrdj.shezhi", currentStock);
                    } else if (chart != StockChart.KLINE_MINUTE) {
                        TrackingUtil.trackStockEvent("fx.db.more.kxdj.shezhi", currentStock);
                    }
                    startActivity(new Intent(StockActivity.this, CoverSettingsActivity.class));
                }
            });

            // Shows the one-time overlay guide pointing at the settings button.
            showCoverGuide(view.findViewById(R.id.setting));

            builder.setCustomTitle(view);
        }

        // stocks keeps map order, so item positions line up with it.
        final Stock[] stocks = new Stock[m.size()];
        m.values().toArray(stocks);

        final List<String> list = new ArrayList<String>(m.keySet());

        // 最后一项为行业指数时显示其实际名称，无名称则去掉
        int lastIndex = list.size() - 1;
        // The last index item shows the industry index's real name or is dropped when it has none.
        // Example: four map entries with an unnamed industry index give three index items plus the
        // custom entry at 3.
        if (list.get(lastIndex).equals("行业指数")) {
            String stockName = stocks[stocks.length - 1].getStockName();
            if (TextUtils.isEmpty(stockName)) {
                list.remove(lastIndex);
            } else {
                list.set(lastIndex, stockName);
            }
        }

        list.add("自定义品种 >");
        builder.setItems((CharSequence[]) list.toArray(new String[]{}), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The custom entry is always last; it opens stock search with request code
                // refreshInterval to compare or conceptRequestCode to overlay, handled in
                // onActivityResult.
                if (which == list.size() - 1) {
                    Router.RouterBuilder builder = Router.newBuilder("launcher", "searchStock");
                    switch (mode) {
                        case 0:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.zdy", currentStock);
                            builder.navigate(StockActivity.this, refreshInterval);
                            break;
                        case 1:
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.zdy", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.zdy", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.zdy", currentStock);
                            }
                            // 参数1.searchTypeValue:搜索类型 ONLY_OVER_SUPPORT_STOCK
                            // 参数2.displayHotStock:显示热门搜索项
                            // 参数3.displaySelfStock:显示自选相关项
                            // 参数4.filterSelfStockType:自选要过滤的类型
                            builder.addParam("searchTypeValue", StockTableSearchType.ONLY_OVER_SUPPORT_STOCK.getTypeValue())
                                    .addParam("displayHotStock", true)
                                    .addParam("displaySelfStock", true)
                                    .addParam("filterSelfStockType", 1010);
                            if (currentStock != null) {
                                builder.addParam("conceptualStockCodeWithMarket", currentStock.getStockCodeWithMarket());
                            }
                            builder.navigate(StockActivity.this, conceptRequestCode);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Other items index stocks directly, which stays valid after the drop above
                // because only the last item can be removed.
                Stock selectedStock = stocks[which];
                stockItem.goTop();

                switch (mode) {
                    case 0:
                        stockItem.getStockChartGroupFragment().showCompareStock(selectedStock);
                        break;
                    case 1:
                        stockItem.getStockChartGroupFragment().bindCoverStock(selectedStock);
                        break;
                }

                // Tracked by the chosen index's name; names outside the three listed count as
                // industry.
                if (mode == 0) {// 对比
                    switch (selectedStock.getStockName()) {
                        case "上证指数":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.shangzheng", currentStock);
                            break;
                        case "深证成指":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.shenzheng", currentStock);
                            break;
                        case "创业板指":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.cyb", currentStock);
                            break;
                        default:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.hy", currentStock);
                            break;
                    }
                } else {// 叠加
                    switch (selectedStock.getStockName()) {
                        case "上证指数": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.shangzheng", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.shangzheng", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.shangzheng", currentStock);
                            }
                        }
                        break;
                        case "深证成指": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.shenzheng", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.shenzheng", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.shenzheng", currentStock);
                            }
                        }
                        break;
                        case "创业板指": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.cyb", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.cyb", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.cyb", currentStock);
                            }
                        }
                        break;
                        default: {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.hy", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.hy", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.hy", currentStock);
                            }
                        }
                        break;
                    }
                }
            }

        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mode == 0) {// 对比
                    TrackingUtil.trackStockEvent("fx.db.more.lttl.close", currentStock);
                } else {// 叠加
                    if (chart == StockChart.ONE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.fsdj.close", currentStock);
                    } else if (chart == StockChart.FIVE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.wrdj.close", currentStock);
                    } else if (chart != StockChart.KLINE_MINUTE) {
                        TrackingUtil.trackStockEvent("fx.db.more.kxdj.close", currentStock);
                    }
                }
                dialog.dismiss();
            }
        });
        // Shown through DialogUtils unless the activity is finishing.
        if (!isFinishing()) {
            DialogUtils.showDialogSafely(this, builder.create());
        }
    }


    public void handleTitleChartClickEvent(View clickedView) {
        stockItem.getStockChartGroupFragment().handleTitleChartClickEvent(clickedView);
    }


    public void handleHistoryChartClickEvent(View clickedView) {
        // Blocks a second click for 500 ms before forwarding.
        ViewClickUtil.disableClickTemporarily(clickedView, 500);
        stockItem.getStockChartGroupFragment().handleHistoryChartClickEvent(clickedView);
    }


    /**
     * 处理Dock栏的点击事件
     *
     * @param view
     */
    public void handleDockClickEvent(View view) {
        // Dispatches dock buttons by view id.
        int id = view.getId();
        if (id == R.id.dock_index_chart) {
            // 查看大盘
            TrackingUtil.trackStockEvent("fx.db.zhishu.zk", currentStock);
            // The arrow on the index chart is hidden while the popup is up; onDismissed shows it
            // again.
            showIndexDialog();
            if (titleChartFragment != null) {
                titleChartFragment.setShowArrow(false);
            }
        }

        else if (id == R.id.dock_deal) {
            // Deal button priority: index or block, options, futures codes, three-board, then the
            // broker deal dialog.
            if (currentStock.isDaPan() || currentStock.isBankuai()) {
                openZhiShuBao();
            }

            // 期权交易
            else if (currentStock.isStockOptions()) {
                TrackingUtil.trackStockEvent("fx.btn.qqtrade", currentStock);
                if (CustomURL.canHandle("dfcft://optionstrade?tradeflag=options&tab_position=0")) {
                    String url =
                            "dfcft://optionstrade?tradeflag=options&tab_position=0" + "&is_trade_shortcut=true&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name="
                                    + currentStock.getStockName();
                    CustomURL.handle(url);
                }
            }

            // 跳转到期货交易链接
            else if (StockMarketUtil.isShfeCode(currentStock.getStockCodeWithMarket())
                    || StockMarketUtil.isPrefixCodeA(currentStock.getStockCodeWithMarket())
                    || StockMarketUtil.isPrefixCodeB(currentStock.getStockCodeWithMarket())) {
                String tradeUrl = QuotaAdConfig.hqFutureGoodsTradeUrl.get();
                ActivityLauncher.openUrl(StockActivity.this, tradeUrl);
            }

            else if (currentStock.isSBStock()) {
                // The three-board target is URL-encoded into the quicktrade link.
                String target = "dfcft://emrn?id=xsb&page=Option&code=" + currentStock.getCode();
                try {
                    String url = "dfcft://quicktrade?is_trade_shortcut=1&tradeflag=rn&url=" + URLEncoder.encode(target, "UTF-8");
                    ActivityLauncher.openUrl(StockActivity.this, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // 跳转到券商
            else {
                showDealDialog();
                // Blocks repeated taps for 300 ms.
                ViewClickUtil.disableClickTemporarily(view, 300);
                TrackingUtil.trackStockEvent("fx.btn.jdms.jy", currentStock);
            }
        } else if (id == R.id.dock_otc_deal) {
            // 场外基金基金交易
            handleFundTrade();
        } else if (id == R.id.dock_post) {
            TrackingUtil.trackStockEvent("fx.db.fatie", currentStock);
            showPostMenu(view);
        } else if (id == R.id.dock_more) {
            // 更多功能
            TrackingUtil.trackStockEvent("fx.db.more", currentStock);
            showMoreDialog();
            ViewClickUtil.disableClickTemporarily(view, 300);
        } else if (id == R.id.dock_add) {
            // 自选
            showSelfStockMenu(view);
        } else if (id == R.id.dock_deal_buy) {
            // 买入
            if (gangGuPending && isGangGuOrUsa()) {
                // HK or US stock with a connect scheme: remember the buy action in dealMode and
                // let the popup choose connect or HK account trade.
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.buy", currentStock);
                dealMode = 2;

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                return;
            }
            // Otherwise native buy, then HK/US buy, else the price alert as a fallback.
            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.buy", currentStock);
                tradeAction(2);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.buy", currentStock);
                tradeFromButton(2);
            } else {
                addPriceWarning();
            }

        } else if (id == R.id.dock_deal_sell) {
            // 卖出
            if (gangGuPending && isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.sell", currentStock);
                dealMode = 1;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                return;
            }
            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.sell", currentStock);
                tradeAction(1);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.sell", currentStock);
                tradeFromButton(1);
            } else {
                addPriceWarning();
            }

        } else if (id == R.id.dock_deal_cancel) {
            // 撤单
            if (gangGuPending && isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.revoke", currentStock);
                dealMode = 3;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                return;
            }

            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.revoke", currentStock);
                openQuickTrade(currentStock.getStockMarketStr());
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.revoke", currentStock);
                openHkTrade(currentStock.getStockMarketStr());
            }
        } else if (id == R.id.dock_deal_more) {
            // Only tracking differs; both open the more dialog.
            if (creditMode == 1 && currentStock.isSupportCreditTrade()) {// 信用交易视图下且支持信用交易
                TrackingUtil.trackStockEvent("fx.db.xyjy.more", currentStock);
            } else {
                TrackingUtil.trackStockEvent("fx.db.jy.more", currentStock);
            }
            showMoreDialog();
            ViewClickUtil.disableClickTemporarily(view, 400);
        }
    }


    /**
     * 显示指数弹窗
     */
    private void showIndexDialog() {
        try {
            // 如果Activity已经结束了,就不弹出对话框
            if (isFinishing()) {
                return;
            }
            // 如果已经显示了,就不再显示
            if (indexPopupFragment != null) {
                Logger3.log("StockActivity", "onDockIndexClick() indexDialog != null -> return");
                return;
            }
            indexPopupFragment = new IndexPopupDialogFragment();
            // The dock's chosen index and the category are handed to the popup.
            indexPopupFragment.setIndexStock(indexStock, IndexStocks.getCategory(currentStock));
            indexPopupFragment.show(getSupportFragmentManager(), "IndexPopupDialogFragment");
        } catch (Exception e) {
            Logger3.error(e);
        }
    }


    /**
     * 显示发帖菜单
     *
     * @param view
     */
    private void showPostMenu(View view) {
        // Closes any open dock popup first. The stock post popup wins when enabled, then the
        // post-or-question menu, else a direct post.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (GubaConfig.isStockPostOn.get()) {
            stockItem.showPostPopWindow();
            return;
        }
        if (QAConfig.isQAStockOn.get()) {
            showDockPopup(2, new ArrayList<>(), view);
        } else {
            TrackingUtil.trackStockEvent("fx.btn.tiezi", currentStock);
            stockItem.postGubaArticle();
        }
    }


    private void showCreditTradeMenu() {
        if (currentStock == null) {
            return;
        }
        // Delete when in a group and deal mode is on for a tradable stock, edit groups when in a
        // group otherwise, add when in no group.
        boolean isInSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket());
        boolean isTradable = StockMarketUtil.isTradableOrUsCode(currentStock.getStockCodeWithMarket(), currentStock.getStockType());
        if (isInSelfStock) {
            if (creditDealFlag && isTradable) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.sczx", currentStock);
                showSelfStockDialog(false, false);
            } else {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.bjfz", currentStock);
                showSelfStockDialog(true, false);
            }
        } else {
            TrackingUtil.trackStockEvent("fx.db.xyjy.more.jrzx", currentStock);
            showSelfStockDialog(true, true);
        }
    }


    /**
     * 显示自选股菜单
     *
     * @param view
     */
    private void showSelfStockMenu(View view) {
        // In a group: menu with the hold toggle, an alert for valid stocks, group editing when
        // logged in, and delete. In no group: add at once.
        if (SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket())) {
            TrackingUtil.trackStockEvent("fx.db.zx.set", currentStock);
            final List<String> list = new ArrayList<>();
            list.add(SelfStockManager.getInstance().isStockHold(currentStock.getStockCodeWithMarket()) ? "取消置顶" : "自选置顶");
            if (StockMarketUtil.isValidStock(currentStock)) {
                list.add("设置提醒");
            }
            if (AccountManager.isLogin()) {
                list.add("编辑分组");
            }
            list.add("删除自选");
            showDockPopup(3, list, view);
        } else {
            TrackingUtil.trackStockEvent("fx.db.zx.add", currentStock);
            // 添加自选股
            SelfStockAdder stockAdder = new SelfStockAdder(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Refreshes the add button after the add and shows the tip only when the stock
                    // really landed in a group.
                    if (msg.what == SelfStockAdder.MSG_REFRESH || msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                        // 更新自选按钮状态
                        updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
                        // 添加成功后更新自选状态
                        if (SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket())) {
                            showAddSelfStockTip();
                        }
                    }
                }
            });
            stockAdder.addStock(currentStock, true, true, false);
        }
    }

    private int tabPosition;

    private StockItem.OnSizeChangedListener sizeChangedListener = new StockItem.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            refreshTitleForStock(currentStock);
        }
    };

    private String yieldLabel = "7日年化";

    /**
     * The money fund's income label for its OTC income unit, worded as the title chart words it:
     * per million, per hundred, else per ten thousand.
     */
    private String getIncomeTypeLabel(int incomeType) {
        if (incomeType == OTCIncomeType.INCOME_M.toValue()) {
            return "百万份收益";
        } else if (incomeType == OTCIncomeType.INCOME_H.toValue()) {
            return "百份收益";
        }
        return "万份收益";
    }

    private String yieldValue = DataFormatter.SYMBOL_DASH;

    private String incomeValue = DataFormatter.SYMBOL_DASH;


    //显示菜单
    private void showDockPopup(int dockButtonId, List<String> stringList, View clickedView) {
        // dockButtonId 1 is the HK trade choice, 2 post or question, 3 the caller's self-stock
        // menu; items for 1 and 2 are appended to the passed list itself.
        try {
            if (isFinishing())
                return;
            List<String> list = stringList;
            if (stringList == null)
                list = new ArrayList<String>();
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window, (ViewGroup) null, false);
            View view = popupView.findViewById(R.id.pop_window_bg);
            if (dockButtonId != 3) {
                view.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.pop_window_bg2));
                if (dockButtonId == 2) {
                    list.add("发帖");
                    list.add("提问");
                } else if (dockButtonId == 1) {
                    list.add("港股通交易");
                    if (!AppConfig.isJinNiuAPP() && !AppConfig.isZhengQuanAPP() && !AppConfig.isRongQuanAPP()) {
                        list.add("港股账户交易");
                    }
                }
            } else {
                view.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.pop_window_bg));
            }
            ListView listView1 = (ListView) popupView.findViewById(R.id.pop_window_layout_list);
            PopupListAdapter popupListAdapter = new PopupListAdapter(this);
            popupListAdapter.setItems(list);
            // Width is 1.2 quarters of the screen's short side and height one 35 dp row plus 1 px
            // per item. Example: short side 1080 px at 3x density gives 324 px wide, and two items
            // give 212 px plus 15 px padding.
            int quarterWidth = DeviceUtils.getScreenShortSide() / 4;
            int popupWidth = (int) ((0.0D + quarterWidth) * 1.2D);
            int popupHeight = ScreenUtils.dpToPx(35.0F);
            popupHeight = (popupHeight + 1) * popupListAdapter.getCount();
            // HK margin stocks tag the HK account item and widen the popup to 1.4 quarters, 378 px
            // in the example.
            if (dockButtonId == 1 && this.currentStock.isGangGu() && this.marginFlag == RongZiRongQuanFlag.RZRQ) {
                popupListAdapter.setSelectedItem("港股账户交易");
                quarterWidth = DeviceUtils.getScreenShortSide() / 4;
                popupWidth = (int) ((0.0D + quarterWidth) * 1.4D);
            }
            listView1.setAdapter(popupListAdapter);
            listView1.setDivider(SkinColors.getSkinDrawable(R.drawable.list_divider));
            listView1.setDividerHeight(1);
            this.popupWindow = new PopupWindow(popupView, popupWidth, popupHeight + ScreenUtils.dpToPx(5.0F), true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Items opened from the deal more button track under the deal-mode codes.
            final boolean isDockDeal = (clickedView.getId() == R.id.dock_deal_more);
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String) parent.getAdapter().getItem(position);
                    switch (item) {
                        case "港股通交易":
                            // Connect trade: 3 cancels, 4 and 5 open fixed quicktrade links,
                            // others buy or sell via tradeAction with dealMode.
                            if (dealMode == 3) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggtrevoke", currentStock);
                                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true")) {
                                    CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true");
                                }
                            } else if (dealMode == 4) {
                                if (CustomURL.canHandle("dfcft://quicktrade?tab_position=0")) {
                                    CustomURL.handle("dfcft://quicktrade?tab_position=0&is_trade_shortcut=true&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
                                }
                            } else if (dealMode == 5) {
                                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App")) {
                                    CustomURL.handle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App");
                                }
                            } else {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggttrade", currentStock);
                                tradeAction(dealMode);
                            }
                            break;
                        case "港股账户交易":
                            // HK account: 3 cancels, 5 and 4 open the HK trade pages, others go
                            // through tradeFromButton.
                            if (dealMode == 3) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggzhrevoke", currentStock);
                                openHkTrade(currentStock.getStockMarketStr());
                            } else if (dealMode == 5) {
                                openOverseasTrade(true);
                            } else if (dealMode == 4) {
                                openOverseasTradeWithStock(true);
                            } else {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggzhtrade", currentStock);
                                tradeFromButton(dealMode);
                            }
                            break;
                        case "发帖":
                            if (dockButtonId == 2) {
                                TrackingUtil.trackStockEvent("fx.btn.tiezi", currentStock);
                                stockItem.postGubaArticle();
                            } else if (dockButtonId == 3) {
                                TrackingUtil.trackStockEvent("fx.db.xyjy.more.fatie", currentStock);
                                showPostMenu(clickedView);
                            }
                            break;
                        case "提问":
                            stockItem.postQAQuestion();
                            break;
                        case "分享":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.fenxiang", currentStock);
                            showShareDialog("fx.db.more.fenxiang");
                            break;
                        case "添加到桌面":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.tjdzm", currentStock);
                            addDesktopShortcut();
                            break;
                        case "设置提醒":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.sztx" : "fx.db.zx.sztx",
                                    currentStock);
                            openPriceAlarm();
                            break;
                        case "编辑分组":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.bjfz" : "fx.db.zx.bjfz", currentStock);
                            showSelfStockDialog(true, false);
                            break;
                        case "加入自选":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.jrzx", currentStock);
                            showSelfStockDialog(true, true);
                            break;
                        case "删除自选":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.sczx" : "fx.db.zx.del", currentStock);
                            showSelfStockDialog(false, false);
                            break;
                        case "切换经典模式":
                            if (creditMode == 1) {
                                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhms", currentStock);
                            } else if (isGangGuOrUsa()) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.qhjdms", currentStock);
                            } else {
                                TrackingUtil.trackStockEvent("fx.db.jy.more.qhms", currentStock);
                            }
                            // Classic mode leaves deal mode and drops credit mode for stocks
                            // without credit trade.
                            showNormalDockBar();
                            creditDealFlag = false;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            if (!currentStock.isSupportCreditTrade())
                                creditMode = 0;
                            break;
                        case "自选置顶":
                            TrackingUtil.trackStockEvent("fx.db.zx.zd", currentStock);
                            toggleStockTop();
                            break;
                        case "取消置顶":
                            TrackingUtil.trackStockEvent("fx.db.zx.qxzd", currentStock);
                            toggleStockTop();
                            break;
                        case "切换沪深交易":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhhsms", currentStock);
                            showDealDockBar();
                            creditDealFlag = true;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            creditMode = 0;
                            DealModeSettings.setDealModeHs(creditMode);
                            break;
                        case "切换信用交易":
                            TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.qhxyjy", currentStock);
                            showLiangRongDockBar();
                            creditDealFlag = true;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            creditMode = 1;
                            DealModeSettings.setDealModeHs(creditMode);
                            break;
                        default:
                            break;
                    }
                    // Every item closes the popup, which restores the window alpha through the
                    // dismiss listener.
                    popupWindow.dismiss();
                }
            });
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0F);
                }
            });
            if (isFinishing()) {
                return;
            }
            // Self-stock menus align to the button's right edge with a 4 dp inset; the others are
            // centred under it.
            if (dockButtonId == 3) {
                this.popupWindow.showAsDropDown(clickedView, clickedView.getWidth() - popupWidth - ScreenUtils.dpToPx(4.0F), 0);
            } else {
                this.popupWindow.showAsDropDown(clickedView, (clickedView.getWidth() - popupWidth) / 2, 0);
            }
            // Dims the window while the popup is shown.
            setWindowAlpha(0.7F);
        } catch (Exception exception) {
            Logger3.e("StockActivity", "showDockPopupWindow() catch error : " + exception.getMessage());
        }
    }


    /**
     * Any alpha above 0.99 (in practice 1.0) clears FLAG_DIM_BEHIND, and lower
     * values apply it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        if (alpha > 0.99F) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(layoutParams);
    }


    private void showSelfStockDialog(boolean addToSelfStock, final boolean addAndJump) {
        // addToSelfStock false removes; the last argument is true unless adding with a jump. After
        // a change the button and the more dialog refresh, and the tip shows only for add with
        // jump.
        SelfStockAdder stockAddManager = new SelfStockAdder(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SelfStockAdder.MSG_REFRESH || msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                    updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup
                            (currentStock.getStockCodeWithMarket()));
                    if (moreDialog != null && moreDialog.isVisible())
                        moreDialog.refreshSelfGroupText();
                    if (addToSelfStock && addAndJump && SelfStockManager.getInstance().isStockInAnyGroup (currentStock.getStockCodeWithMarket())) {
                        showAddSelfStockTip();
                    }
                }
            }
        });

        stockAddManager.addStock(currentStock, addToSelfStock, addAndJump, !addToSelfStock || !addAndJump);

    }


    private void showAddSelfStockTip() {
        // Tip after adding; tapping it asks for login or opens group editing.
        final ToastDialog toast = new ToastDialog();
        toast.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.isLoggedIn()) {
                    openLoginDialog(StockActivity.this);
                } else {
                    // 埋点
                    TrackingUtil.trackStockEvent("fx.db.zx.add.edit", currentStock);
                    showSelfStockDialog(true, false);
                }
                toast.dismiss();
            }
        });
        if (!isFinishing()) {
            toast.show(getSupportFragmentManager(), "toastDialog");
        }
    }


    public void handleMoreItemClick(View view) {
        // More-dialog buttons; every branch closes the dialog at the end.
        int id = view.getId();
        if (id == R.id.btn_more_share) {//分享
            TrackingUtil.trackStockEvent("fx.db.more.fenxiang", currentStock);
            showShareDialog("fx.db.more.fenxiang");
        } else if (id == R.id.btn_more_setting) {//行情配置
            Intent intent = new Intent(this, StockConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", currentStock);

            // The config page opens on minute settings for one- and five-day charts, else on
            // K-line settings.
            if (stockItem.getStockChartGroupFragment().getCurrentChart() == StockChart.ONE_DAY
                    || stockItem.getStockChartGroupFragment().getCurrentChart() == StockChart.FIVE_DAY) {
                TrackingUtil.trackStockEvent("fx.db.more.fssz", currentStock);
                bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.MinuteConfigActivity");
            } else {
                TrackingUtil.trackStockEvent("fx.db.more.kxsz", currentStock);
                bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.KLineConfigActivity");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.btn_more_self_group) {//编辑分组
            showCreditTradeMenu();
        } else if (id == R.id.btn_more_classic) {//切换经典模式
            if (creditMode == 1) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhms", currentStock);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.qhjdms", currentStock);
            } else {
                TrackingUtil.trackStockEvent("fx.db.jy.more.qhms", currentStock);
            }
            showNormalDockBar();
            creditDealFlag = false;
            DealModeSettings.setInDealMode(creditDealFlag);
        } else if (id == R.id.btn_more_deal_type) {//切换成交方式
            // Switches between HS deal and credit modes, persists both and updates the open
            // dialog.
            if (creditMode == 1) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhhsms", currentStock);
                showDealDockBar();
                creditDealFlag = true;
                creditMode = 0;
            } else {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.qhxyjy", currentStock);
                showLiangRongDockBar();
                creditDealFlag = true;
                creditMode = 1;
            }
            DealModeSettings.setInDealMode(creditDealFlag);
            DealModeSettings.setDealModeHs(creditMode);
            if (moreDialog != null) {
                moreDialog.updateDealType(creditMode);
            }
        } else if (id == R.id.btn_more_entrust) {
            openEntrustPage();
        } else if (id == R.id.btn_more_holding) {
            openHoldingPage();
        }

        dismissMoreDialog();
    }


    /**
     * 查看持仓
     */
    private void openHoldingPage() {
        if (currentStock == null)
            return;

        // Credit holdings for credit-capable stocks in HS mode 1, normal holdings otherwise.
        if (currentStock.isSupportCreditTrade() && DealModeSettings.getDealModeHs() == 1) {
            Logger3.info("StockActivity-onMoreHoldingClick", "holding-Credit");
            Tracking.trackEventWithType("ggdy-jyms.xyjyms.ckxycc", "click");
            if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=credit&is_trade_shortcut=1&tab_position=4"))
                CustomURL.handle("dfcft://quicktrade?tradeflag=credit&is_trade_shortcut=1&tab_position=4");
        } else {
            Logger3.info("StockActivity-onMoreHoldingClick", "holding-Normal");
            Tracking.trackEventWithType("ggdy-jyms.hsjyms.ckcc", "click");
            if (CustomURL.canHandle("dfcft://quicktrade?is_trade_shortcut=1&tab_position=4"))
                CustomURL.handle("dfcft://quicktrade?is_trade_shortcut=1&tab_position=4");
        }
    }


    /**
     * 查看委托
     */
    private void openEntrustPage() {
        if (currentStock == null)
            return;

        // Tradable stocks pick credit or normal orders by mode; US opens US orders; HK opens
        // connect orders when a scheme exists and the HK mode is 1, HK account orders otherwise.
        if (currentStock.isSupportTrade()) {
            if (currentStock.isSupportCreditTrade() && DealModeSettings.getDealModeHs() == 1) {
                Logger3.info("StockActivity-onMoreEntrustClick", "HS-Credit");
                Tracking.trackEventWithType("ggdy-jyms.xyjyms.ckwt", "click");
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0"))
                    CustomURL.handle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0&is_trade_shortcut=true");
            } else {
                Logger3.info("StockActivity-onMoreEntrustClick", "HS-Normal");
                Tracking.trackEventWithType("ggdy-jyms.hsjyms.ckwt", "click");
                if (CustomURL.canHandle("dfcft://quicktrade?tab_position=3"))
                    CustomURL.handle("dfcft://quicktrade?tab_position=3&is_trade_shortcut=true");
            }
        } else if (currentStock.isUSA()) {
            Logger3.info("StockActivity-onMoreEntrustClick", "GM-USA");
            openOverseasTrade(false);
        } else if (currentStock.isGangGu()) {
            if (gangGuPending && DealModeSettings.getDealModeHk() == 1) {
                Logger3.info("StockActivity-onMoreEntrustClick", "HK-GGT");
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true"))
                    CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true");
            } else {
                Logger3.info("StockActivity-onMoreEntrustClick", "GM-HK");
                openOverseasTrade(true);
            }
        }
    }


    /**
     * 个股备注，未登录时先登录
     */
    private void openRemarkPage() {
        // Logged-in users open the remark page with request code 105, handled in onActivityResult.
        if (!AccountManager.isLoggedIn()) {
            openLoginDialog(this);
        } else {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("stock", (Serializable) currentStock);
            startActivityForResult(intent, 105);
        }
    }


    private void toggleStockTop() {
        // Hold toggle shared by both menu items.
        toggleSelfStock();
    }

    private Fragment detailFragment;

    private String annualReturnText = "--年份收益";


    final BroadcastReceiver mSelfStockUpdtaeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same refresh as selfStockReceiver, reading initialisation from isInitialized.
            updateSettingButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }
    };


    private void openPriceAlarm() {
        TrackingUtil.trackStockEvent("fx.btn.tixing", currentStock);
        addPriceWarning();
    }


    private void showShareDialog(final String source) {
        // The name line is shown while the sheet is open. A channel click sets dialogClicked so
        // the dismiss listener skips its refresh once.
        refreshTitleBar();
        int[] icons = {1, 2, 3, 0};
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                if (!dialogClicked) {
                    flipOrRefreshTitle();
                } else {
                    dialogClicked = false;
                }
            }
        };
        ListDialogUtil.showShareChannelDialog(this, icons, new DialogItemClickListener() {

            @Override
            public void onClick(int i) {
                dialogClicked = true;
                // Channel 2 shares a timeline link, 1 a chat link with a summary, 3 an image built
                // through ShareHelper.buildShareBitmapAsync, and 0 the system share sheet.
                switch (i) {
                    case 2: {
                        String stockId;
                        if (currentStock != null) {
                            stockId = StockCodeUtil
                                    .getShareId(currentStock.getStockCodeWithMarket());
                        } else {
                            stockId = "";
                        }
                        int mk;
                        if (currentStock != null) {
                            mk = currentStock.getMarketValue();
                        } else {
                            mk = -1;
                        }
                        if (!isFinishing()) {
                            TrackingUtil.trackStockEvent(source
                                    + ".pengyouquan", currentStock);
                            String title;
                            // Money funds share their yield texts, other stocks their change and
                            // price.
                            if (currentStock != null && currentStock.isOtcMoneyFund()) {
                                title = currentStock.getStockName() + " "
                                        + currentStock.getCode() + " "+ annualReturnText+":"+fundYieldText+ ","+ klineRangeText+":"+fundIncomeText;
                            } else {
                                title = (currentStock != null ? currentStock
                                        .getStockName()
                                        + " "
                                        + currentStock.getCode() : "")
                                        + " 涨跌幅:"
                                        + changePercent;
                                title += " 最新价:"
                                        + latestPrice;
                                title += "...";
                            }
                            // The link carries the stock's share id and market value, or an empty
                            // id and -1 without a stock.
                            SocialShareScene scene = new SocialShareScene(title, title, ShareConfig.getStockShareUrl() +
                                    "id=" + stockId + "&mk=" + mk);
                            scene.setShareBitmap(ShareHelper.getDefaultShareBitmap());
                            com.vellebex.android.socialsdk.SocialSdk.shareToWechatTimeline(StockActivity.this, scene);
                        }
                        break;
                    }
                    case 1:{
                            String stockId;
                            if (currentStock != null) {
                                stockId = StockCodeUtil
                                        .getShareId(currentStock.getStockCodeWithMarket());
                            } else {
                                stockId = "";
                            }
                            int mk;
                            if (currentStock != null) {
                                mk = currentStock.getMarketValue();
                            } else {
                                mk = -1;
                            }
                            if (!isFinishing()) {
                                TrackingUtil.trackStockEvent(source + ".weixin",
                                        currentStock);
                                String title_weixin;
                                String content;
                                if (currentStock != null && currentStock.isOtcMoneyFund()) {
                                    title_weixin = currentStock.getStockName() + " "
                                            + currentStock.getCode() + " "+ annualReturnText+":"+fundYieldText+ ","+ klineRangeText+":"+fundIncomeText;

                                    content = annualReturnText+":"+fundYieldText + "\n"+ klineRangeText+":"+fundIncomeText + "...";
                                } else {
                                    title_weixin = (currentStock != null ? currentStock
                                            .getStockName()
                                            + " "
                                            + currentStock.getCode() : "")
                                            + " 涨跌幅:"
                                            + changePercent;
                                    String content1 = "最新价:"
                                            + latestPrice + "\n";
                                    String content2 = "涨跌额:"
                                            + changeAmount + "\n";
                                    String content3 = "涨跌幅:"
                                            + changePercent;
                                    content = content1 + content2 + content3 + "...";
                                }

                                SocialShareScene scene  = new SocialShareScene(
                                        title_weixin, content
                                        ,ShareConfig.getStockShareUrl() +
                                        "id=" + stockId + "&mk=" + mk );
                                scene.setShareBitmap(ShareHelper.getDefaultShareBitmap());
                                com.vellebex.android.socialsdk.SocialSdk.shareToWechat(
                                        StockActivity.this,
                                        scene);
                            }
                        break;
                    }
                    case 3: {
                        TrackingUtil.trackStockEvent(
                                source + ".weibo", currentStock);
                        StockActivity.logMessage("sinaWeibo ");
                        EMToast.show(R.string.weibo_share_hint);
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return buildShareBitmap(false);
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                // No bitmap means no share.
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                String title = ShareTextBuilder.buildShareText(
                                        currentStock.getStockName() + "（" + currentStock.getCode() + "）",
                                        "", getString(R.string.app_name));


                                SocialShareScene scene = new SocialShareScene(
                                        StockActivity.this.hashCode(),
                                        title, bitmap);
                                com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(StockActivity.this, scene);
                                flipOrRefreshTitle();
                            }
                        });

                        break;
                    }

                    case 0: {
                        TrackingUtil.trackStockEvent(source + ".gengduo", currentStock);
                        // Builds the plain-text summary; empty values show dashes.
                        StringBuilder task = new StringBuilder();
                        if (currentStock != null && currentStock.isOtcMoneyFund()) {
                            task.append(annualReturnText);
                            task.append(": ");
                            task.append(TextUtils.isEmpty(fundYieldText) ? DataFormatter.SYMBOL_DASH : fundYieldText);
                            task.append("\n");
                            task.append(klineRangeText);
                            task.append(": ");
                            task.append(TextUtils.isEmpty(fundIncomeText) ? DataFormatter.SYMBOL_DASH : fundIncomeText);
                        } else {
                            task.append("最新价：");
                            task.append(TextUtils.isEmpty(latestPrice) ? DataFormatter.SYMBOL_DASH : latestPrice);
                            task.append("\n");
                            task.append("涨跌值：");
                            task.append(TextUtils.isEmpty(changeAmount) ? DataFormatter.SYMBOL_DASH : changeAmount);
                            task.append("\n");
                            task.append("涨跌幅：");
                            task.append(TextUtils.isEmpty(changePercent) ? DataFormatter.SYMBOL_DASH : changePercent);
                            task.append("\n");
                            task.append("时   间：");
                            // Takes the time from character 9 on and inserts colons. Example: a
                            // remainder of 143005 becomes 14:30:05.
                            String time = TimeManager.getTimeNow().substring(9);
                            task.append(time.substring(0, 2) + ":" + time.substring(2, 4))
                            .append(":" + time.substring(4));
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT,
                                currentStock.getStockName() + "（" + currentStock.getCode()
                                        + "）\n" + task.toString() + "\r\n来自：@"
                                        + getString(R.string.app_name));
                        startActivity(Intent.createChooser(intent, "分享到"));
                        flipOrRefreshTitle();
                        break;
                    }
                    default:
                        flipOrRefreshTitle();
                        break;
                }
            }
        }, dismissListener);
    }


	public void showTradeFragment(int type, boolean fromQuotePage,
			String price, Stock stock, String mLastPrice, String mUpPrice,
			String mDownPrice, String[] buyPrices, String[] sellPrices, String canSellNum,
			String canBuyNum) {
		// Opens trade type 0 to 5. An account whose user is unavailable goes to login with request
		// codes 107, 106, 108, 109, 110 or 111 for types 0 to 5, else -1; otherwise a panel is
		// added unless one is open.
		try {
			String market = stock.getStockMarketStr();
			String stockCode = stock.getCode();
			String stockCodeWithMarket = stock.getStockCodeWithMarket();
			String stockName = stock.getStockName();
			if (hasAnyTradeAccount() && !isTradeUserAvailable()){
				// 无可用的交易账号，跳转到登录界面
				int requestCode = -1;
				if (type == 0){
					requestCode = 107;
				}else if (type == 1){
					requestCode = 106;
				}else if (type == 2){
					requestCode = 108;
				}else if (type == 3){
					requestCode = 109;
				}else if (type == 4){
					requestCode = 110;
				}else if (type == 5){
					requestCode = 111;
				}

				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromTradeAccount", true);
				bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", fromQuotePage);
				bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", price);
				ModuleRouter.openForResult(this, ModuleNames.TRADE, "login", bundle, requestCode);
				return;
			}

			// Each type has its own panel class from the trade service; all must implement
			// StockEventListener.
			if (tradeFragment == null) {
				if (type == 0) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getHomeActivity().newInstance();
				} else if (type == 1) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getLoginActivity().newInstance();
				} else if (type == 2) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getTradeActivity().newInstance();
				} else if (type == 3) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getSettingsActivity().newInstance();
				} else if (type == 4) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getWebActivity().newInstance();
				} else if (type == 5) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getOrderActivity().newInstance();
				}
				StockEventListener mTradFragment = (StockEventListener) tradeFragment;
				mTradFragment.setPageCallback(tradePageCallback);
				Bundle bundle = new Bundle();
				bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", fromQuotePage);
				bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", price);

				bundle.putString("stock_code", stockCode);
				bundle.putString("stock_code_with_market", stockCodeWithMarket);
				bundle.putString("stock_name", stockName);
				bundle.putString("stock_market", market);

				// The last two parameters fill the next-day limit keys; yesterday's close comes
				// from the lastTradeTime field and the entrust limits from fields.
				bundle.putString("KEY_STOCK_LATEST_PRICE", mLastPrice);
				bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", mUpPrice);
				bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", mDownPrice);
				bundle.putString("NEXT_UP_PRICE", canSellNum);
				bundle.putString("NEXT_DOWN_PRICE", canBuyNum);

				bundle.putStringArray("BUY_5_PRICE", buyPrices);
				bundle.putStringArray("SELL_5_PRICE", sellPrices);
				bundle.putString("YESTERDAY_CLOSE_PRICE", lastTradeTime);
				bundle.putString("ENTRUST_LIMIT_UP_PRICE", entrustLimitUp);
				bundle.putString("ENTRUST_LIMIT_DOWN_PRICE", entrustLimitDown);
				bundle.putInt("QUOTE_TRADE_STATUS", dataVersion);
				tradeFragment.setArguments(bundle);

				// Any failure in this method, reflection included, is only printed.
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
				transaction.addToBackStack(null);
				backStackId = transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * 显示指定市场的交易查询页面，交易账号不可用时先去登录
     * @param market
     */
    public void showMarketTradeFragment(String market) {
        // An empty market does nothing. A usable user gets the query panel once; otherwise login
        // with request code 112 resumes it.
        if (!TextUtils.isEmpty(market)) {
            if (isTradeUserAvailable()) {
                if (detailFragment == null) {
                    try {
                        detailFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getQueryActivity().newInstance();
                        ((StockBackHandler) detailFragment).setPageCallback(secondTradePageCallback);
                        Bundle bundle = new Bundle();
                        bundle.putString("stock_market", market);
                        detailFragment.setArguments(bundle);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.layout_bottom_thunder_sell_buy, detailFragment);
                        transaction.addToBackStack(null);
                        backStackId = transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("stock_market", market);
                bundle.putBoolean("isFromTradeAccount", true);
                ModuleRouter.openForResult(
                        this,
                        ModuleNames.TRADE,
                        "login",
                        bundle,
                        112);
            }
        }
    }


    /**
     * 滚动到指标bar
     */
    public void scrollToIndexBar() {
        // Posted so positions are read after pending layout. Example: the index bar at y 1400 and
        // the title bottom at y 200 scroll the page by 1200.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int scrollY;

                    IndexBar indexBar = stockItem.getStockChartGroupFragment().getIndexBar();
                    int[] indexBarLocation = new int[2];
                    indexBar.getLocationOnScreen(indexBarLocation);

                    int[] guideViewHolderTitleLocation = new int[2];
                    bottomViewHolder.guideTitleBottom.getLocationOnScreen(guideViewHolderTitleLocation);

                    scrollY = indexBarLocation[1] - guideViewHolderTitleLocation[1];

                    stockItem.scrollBy(0, scrollY);
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        });
    }


    public void handleDealItemClick(View v) {
        // Classic deal dialog: buy, sell, cancel and query route by trade support, and the dialog
        // closes afterwards.
        int id = v.getId();
        if (id == R.id.deal_thunder_buy) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.buy", currentStock);
            if (currentStock.isSupportTrade()) {
                tradeAction(2);
            } else {
                if (isGangGuOrUsa()) {
                    tradeFromButton(2);
                } else {
                    addPriceWarning();
                }
            }
        } else if (id == R.id.deal_thunder_sell) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.sell", currentStock);
            if (currentStock.isSupportTrade()) {
                tradeAction(1);
            } else {
                if (isGangGuOrUsa()) {
                    tradeFromButton(1);
                } else {
                    addPriceWarning();
                }
            }
        } else if (id == R.id.deal_order_cancel) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.revoke", currentStock);
            if (currentStock.isSupportTrade()) {
                openQuickTrade(currentStock.getStockMarketStr());
            } else {
                if (isGangGuOrUsa()) {
                    openHkTrade(currentStock.getStockMarketStr());
                }
            }
        } else if (id == R.id.deal_order_search) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.inquire", currentStock);
            if (currentStock.isSupportTrade()) {
                String url = "dfcft://quicktrade?tab_position=3";
                if (CustomURL.canHandle(url)){
                    url = url+"&is_trade_shortcut=true";
                    CustomURL.handle(url);
                }
            } else if (currentStock.isUSA()) {
                openOverseasTrade(false);
            }
        }
        if (null != dealDialog && dealDialog.isVisible()) {
            dealDialog.dismissAllowingStateLoss();
        }
    }


    public void handleHKDealItemClick(View v) {
        // HK deal dialog: plain ids use the HK account, the _htg ids the connect trade links.
        int id = v.getId();
        if (id == R.id.deal_thunder_buy) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.buy", currentStock);
            tradeFromButton(2);
        } else if (id == R.id.deal_thunder_buy_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.buy", currentStock);
            tradeAction(2);
        } else if (id == R.id.deal_thunder_sell) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.sell", currentStock);
            tradeFromButton(1);
        } else if (id == R.id.deal_thunder_sell_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.sell", currentStock);
            tradeAction(1);
        } else if (id == R.id.deal_order_cancel) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.revoke", currentStock);
            openHkTrade(currentStock.getStockMarketStr());
        } else if (id == R.id.deal_order_cancel_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.revoke", currentStock);
            String urlRev = "dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true";//交易
            if (CustomURL.canHandle(urlRev)) {
                CustomURL.handle(urlRev);
            }
        } else if (id == R.id.deal_order_search) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.inquire", currentStock);
            openOverseasTrade(true);
        } else if (id == R.id.deal_order_search_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.inquire", currentStock);
            String urlQue = "dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true";//交易
            if (CustomURL.canHandle(urlQue)) {
                CustomURL.handle(urlQue);
            }
        }
        if (null != dealDialog && dealDialog.isVisible()) {
            dealDialog.dismissAllowingStateLoss();
        }
    }

	
    private boolean isGangGu = false;

    private boolean isDualTrading = false;

    private long adRequestId;


    private StockConfigToolView configToolView;


    private boolean gangGuTipHasShown;


    final BroadcastReceiver selfStockChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockActivity.this.updateSettingButton(SelfStockManager.getInstance().isInitialized(),
                    SelfStockManager.getInstance().isStockInAnyGroup(StockActivity.this.currentStock.getStockCodeWithMarket()));
        }
    };


    public void handleLiangRongDealItemClick(final View view) {   	
    	// Margin bar: buy and sell open three-way choice dialogs feeding tradeDialogListener and
    	// moreTradeDialogListener; cancel opens the market query and search opens credit orders.
    	int id= view.getId(); 
		if (id == R.id.deal_thunder_rong_buy) {			
			if (creditTradeEntry.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			} else if (bottomBarView.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			}
			// Blocks double taps for 300 ms.
			ViewClickUtil.disableClickTemporarily(view, 300);
			showChoiceDialog(new String[]{"", "", ""}, tradeDialogListener);

		} else if (id == R.id.deal_thunder_rong_sell) {
			if (creditTradeEntry.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			} else if (bottomBarView.getVisibility() == View.VISIBLE) {
				TrackingUtil.trackStockEvent("", currentStock);
			}
			ViewClickUtil.disableClickTemporarily(view, 300);
			showChoiceDialog(new String[]{"", "", ""}, moreTradeDialogListener);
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
		// Landscape list dialog whose button only dismisses.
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
        // Go-to-deal button: tradable stocks open credit or normal holdings by selection, HK
        // connect or HK account trade, US the US page.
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
        // Toggles deal mode; entering it picks the margin bar only for credit mode 1 on
        // credit-capable stocks in debug mode.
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
        // In a group shows the setting icon, otherwise the add icon; disabled until the self-stock
        // list is initialised.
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
        // Returns an unstarted looping P5008 job for the stock's industry index. Success keeps the
        // first named index for the dock chart and always records lastStock; failure falls back to
        // IndexStocks.getIndexForStock.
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

                        // An index already chosen with a name is kept, so a popup choice is not
                        // overwritten.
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

        // Binds the dock chart to the category's index; category 0 has none fixed, so the industry
        // index is fetched.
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
        // The index chosen in the popup becomes the dock chart's stock.
        titleChartFragment.bindStock(stock);
        titleChartFragment.setActive(false);
        titleChartFragment.activate();
        indexStock = stock;
    }


    @Override
    public void onDismissed() {
    	// Clears the single-instance guard of showIndexDialog and restores the arrow.
    	TrackingUtil.trackStockEvent("", currentStock);
        indexPopupFragment = null;
        if (titleChartFragment != null) {
            titleChartFragment.setShowArrow(true);
        }
    }


    private void openGgzdPage(Stock stock) {
        // Opens the diagnosis module's page for the stock when its module info exists.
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
        // Each marquee cycle re-requests advertisements for the current stock.
        marqueeLayout = (MarqueeLayout) findViewById(R.id.marquee_layout);
        marqueeLayout.setOnMarqueeStateChangeListener(new MarqueeLayout.MarqueeStateListener() {
            @Override
            public void onCycleEnd() {
                requestAdvertisement(currentStock.getStockCodeWithMarket());
            }
        });
    }


    private void requestAdvertisement(String stockCodeWithMarket) {
        // Remembers the request id so onEvent accepts only this reply; current items go along with
        // the filter.
        WarnADStockFilters.StockCodeWarnFilter filter =
                new WarnADStockFilters.StockCodeWarnFilter(stockCodeWithMarket);
        filter.setItems(warnAdItems);
        adRequestId = filter.getId();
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
        // Code 0 with the matching id replaces the marquee items, code 1000 requests again, and
        // other codes are ignored.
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
		// Shown once: the flag is cleared and the listener removed on the first layout. Example:
		// setting button top 600 px and status bar 72 px give a 528 px guide margin.
		boolean showCoverDialog = PrefsHelper.getBoolean("KEY_COVER_DIALOG_GUIDE", true);
		if (!showCoverDialog) {
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				DialogUtils.openDialogActivity(R.layout.dialog_cover_stock_guide,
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


    /**
     * The open trade panel reported that its keyboard popped up (PageCallback.onRelease).
     */
    private void onKeyboardPopup() {
        keyboardShown = true;
    }


	private void pushConfigToChart() {
        // Tells the current chart group the trade account may have changed; nothing happens
        // without a bound page.
        if (stockItem == null) {
            return;
        }

        StockChartGroupFragment groupFragment = stockItem.getStockChartGroupFragment();
        if (groupFragment == null) {
            return;
        }

        groupFragment.dispatchData(new TypedDataMap().put(tradeAccountChangedKey, ""));
    }


    public void showConfigTool() {
        // Creates the tool view once and reuses it, detaching it from any old parent before the
        // mask takes it. Chart type: 2 one-day, 1 five-day, 3 other, with the statistics state for
        // K-lines.
        if (configToolView == null) {
            configToolView = new StockConfigToolView(this) {
                @Override
                public void onConfigChanged(final int configKey, final TypedDataMap data) {
                    StockActivity.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Keys 11 to 14 open something else, so the mask closes first.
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
                                    // 14 sets interval statistics on the K-line fragment from the
                                    // tool's switch, on by default.
                                    if (stockChart.params != null && stockChart.params.containsKey("KEY_K_LINE_TYPE")
                                            && StockActivity.this.stockItem.getStockChartGroupFragment().getMainChartFragment() != null) {
                                        if (data != null) {
                                            boolean showStatistic = data.getOrDefault(StockConfigToolView.KEY_SHOW_STATISTICS, true);
                                            ((KLineChartFragment) StockActivity.this.stockItem.getStockChartGroupFragment().getMainChartFragment()).setStatisticsOn(showStatistic);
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

        maskView.setPosition(stockItem.getStockChartGroupFragment().getMoreSettingButton(),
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
                    && stockItem.getStockChartGroupFragment().getMainChartFragment() != null) {
                showStatistic = ((KLineChartFragment) stockItem.getStockChartGroupFragment().getMainChartFragment()).isStatisticsOn();
            }
        }
        configToolView.prepare(currentStock, chartType, showStatistic);
        maskView.show();
        // Marks the mask as shown, which onKeyDown and the dismiss listener use.
        hasPendingRefresh = true;
    }


    private void applyToolSetting(int configKey) {
        // 23 toggles bullets; 21 and 22 refresh one-day charts instead of dispatchData; every
        // other key is dispatched, and all keys but 23 are also delivered.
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
            groupFragment.dispatchData(config);
        } else {
            groupFragment.refreshOneDayCharts(configKey);
        }
        groupFragment.deliverData(config);
    }


    /**
     * POSTING delivers on whichever thread posted the event, so applyToolSetting runs on that
     * thread too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster event) {
        if (event == null) {
            return;
        }
        // Event type 401 applies tool setting 21.
        if (event.type == 401) {
            applyToolSetting(21);
        }
    }


    /**
     * 收益单位对应的显示文字
     */
    private String getIncomeUnitLabel(int unitType) {
        switch (unitType) {
            case 1:
                return "\u767e\u4e07\u4efd\u6536\u76ca";
            case 2:
                return "\u767e\u4efd\u6536\u76ca";
            case 3:
                return "\u4e07\u4efd\u6536\u76ca";
            default:
                return "\u6536\u76ca";
        }
    }


    private class TitleBarController {
        /**
         * Title name with remark span, code with labels, price line, right buttons and the tag
         * popup.
         */
        private EllipsizedStockTitleTextView titleName;
        private MarqueeTextView labelText;
        private ViewGroup centerPart;
        private TextView codeText;
        private TextView priceText;
        private ImageView arrowIcon;
        private LinearLayout labelLayout;
        /**
         * Last label string applied; getAndSet lets setCodeWithLabels skip rebuilding when it has
         * not changed.
         */
        private final AtomicReference<String> currentLabels = new AtomicReference<>("");
        private ArrayList<String[]> labelList = new ArrayList<>();
        private int rightButtonsWidth;
        private PopupWindow tagPopup;
        private LinearLayout titleTop;
        private TextView leftButton;
        private TextView rightButton;
        private ImageView shareButton;
        private GifView investAdviserButton;
        private LinearLayout rightButtons;
        private ImageView refreshButton;
        private View guideTitleBottom;

        private TitleBarController(ViewGroup mTitleBar) {
            bindViews(mTitleBar);

            leftButton = (TextView) mTitleBar.findViewById(R.id.left_button);
            rightButtons = (LinearLayout) mTitleBar.findViewById(R.id.ll_right_buttons);
            rightButton = (TextView) mTitleBar.findViewById(R.id.right_button);
            refreshButton = (ImageView) mTitleBar.findViewById(R.id.refresh_btn);
            shareButton = (ImageView) mTitleBar.findViewById(R.id.share_btn);
            investAdviserButton = (GifView) mTitleBar.findViewById(R.id.investadviser_btn);
            guideTitleBottom = mTitleBar.findViewById(R.id.guide_title_bottom);
        }

        private void bindViews(ViewGroup mTitleBar){
            titleName = (EllipsizedStockTitleTextView) mTitleBar.findViewById(R.id.title_name);
            centerPart = (ViewGroup) mTitleBar.findViewById(R.id.center_part);
            codeText = (TextView) mTitleBar.findViewById(R.id.code_text);
            labelText = (MarqueeTextView) mTitleBar.findViewById(R.id.label_text);
            titleTop = (LinearLayout) mTitleBar.findViewById(R.id.ll_title_top);
            priceText = (TextView) mTitleBar.findViewById(R.id.price_text);
            arrowIcon = (ImageView) mTitleBar.findViewById(R.id.iv_flag_arrow);
            labelLayout = (LinearLayout) mTitleBar.findViewById(R.id.ll_label);
            // Tapping the name's span opens the remark page.
            titleName.seSpannableListener(new EllipsizedStockTitleTextView.SpanClickListener() {
                @Override
                public void onSpanClick() {
                    openRemarkPage();
                }
            });
        }

        private void updateButtons() {
            // HK stocks or derivatives without HK permission get a refresh button instead of
            // share. Equal title margins of the right buttons' width plus 6 dp keep the name
            // centred.
            if (currentStock != null && (currentStock.isGangGu() || StockMarketUtil.isHkDerivativeCode(currentStock.getStockCodeWithMarket())) && !PermissionManager.hasHkPermission()) {
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation currentAnimation = refreshButton.getAnimation();
                        // Ignores taps while the rotation runs.
                        if (currentAnimation == null || currentAnimation.hasEnded()) {
                            startRefreshAnimation();
                        }
                    }
                });
                shareButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingUtil.trackStockEvent("fx.top.fenxiang", currentStock);
                        StockActivity.this.showShareDialog("fx.top.fenxiang");
                    }
                });
            }
            if (RnConfig.rnInvestmentAdviserSwitch.get()) {
                investAdviserButton.setVisibility(View.VISIBLE);
                if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                    investAdviserButton.setGifResource(R.drawable.ic_investment_adviser_whitemode);
                } else {
                    investAdviserButton.setGifResource(R.drawable.ic_investment_adviser);
                }
                investAdviserButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder url = new StringBuilder();
                        url.append("dfcft://emrn?id=tougu");
                        if (currentStock != null && !TextUtils.isEmpty(currentStock.getCode()) && !TextUtils.isEmpty(currentStock.getStockName())) {
                            url.append("&stockCode=").append(URLEncoder.encode(currentStock.getCode()));
                            url.append("&stockName=").append(URLEncoder.encode(currentStock.getStockName()));
                        }
                        CustomURL.handle(url.toString());
                    }
                });
            } else {
                investAdviserButton.setMovie(null);
                investAdviserButton.setVisibility(View.GONE);
            }
            try {
                rightButtons.measure(0, 0);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleName.getLayoutParams();
                rightButtonsWidth = rightButtons.getMeasuredWidth();
                titleParams.leftMargin = titleParams.rightMargin = rightButtonsWidth + DensityUtil2.dpToPx(6.0F);
                titleName.setLayoutParams(titleParams);
            } catch (Exception e) {
            }

        }

        private void hideShareButton() {
            if (shareButton != null && shareButton.isShown()) {
                shareButton.setVisibility(View.GONE);
            }
        }

        private void startRefreshAnimation() {
            if (refreshButton == null) {
                return;
            }
            try {
                // One 1.2 s rotation per tap: the page reloads and the animation stops after the
                // duration.
                int duration = 1200;
                RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(duration);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(Animation.RESTART);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                refreshButton.startAnimation(rotate);
                reloadPage();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshAnimation();
                    }
                }, duration);
            } catch (Exception e) {
            }
        }

        private void stopRefreshAnimation() {
            try {
                refreshButton.clearAnimation();
            } catch (Exception e) {
            }
        }

        private void setCode(String code) {
             setCodeWithLabels(code, "");
        }

        private void setCodeWithLabels(String code, String labels) {
            // Applies only to the current stock's code. Labels are comma-separated id:text pairs;
            // entries without exactly one colon are skipped. Example: 12:A,7:B gives two labels.
            if (codeText == null || labelText == null || code == null || code.equals("null") || code.equals("")) {
                return;
            }
            if (currentStock != null && code.equals(currentStock.getCode())) {
                codeText.setText(code);
                String old = currentLabels.getAndSet(labels);
                if (!old.equals(labels)) {
                    Logger3.info("LABELS", "setCodeWithLabel new labels = " + labels);
                    labelText.setText("");
                    labelList.clear();
                    int index = 0;
                    if (!TextUtils.isEmpty(labels)) {
                        for (String label : labels.split(",")) {
                            if (!TextUtils.isEmpty(label)) {
                                String[] labelArr = label.split(":");
                                if (labelArr.length == 2) {
                                    labelList.add(labelArr);
                                    index++;
                                    addLabelSpan(labelArr, index);
                                }
                            }
                        }
                    }
                }
                if (arrowIcon != null && labelLayout != null) {
                    // The arrow and label popup are offered only for non-OTC stocks with labels.
                    if (!currentStock.isOtcFund() && !labelList.isEmpty()) {
                        arrowIcon.setVisibility(View.VISIBLE);
                        labelLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewClickUtil.disableClickTemporarily(v, 400);
                                showTagPopWindow2(labelList);
                            }
                        });
                    } else {
                        arrowIcon.setVisibility(View.GONE);
                        labelLayout.setOnClickListener(null);
                    }
                }

                updateCodeMaxWidth();
            }

        }

        private void updateCodeMaxWidth() {
            // Example: screen 1080 px, right buttons 200 px, 12 dp = 36 px: padding (200 + 36) * 2
            // = 472; code width 150 leaves 458, and a visible arrow takes 30 more for 428.
            codeText.measure(0, 0);
            int maxPadding = (rightButtonsWidth + ScreenUtils.dpToPx(12.0F)) ;
            maxPadding *= 2;
            int maxWidth = DensityUtil2.getScreenWidth(StockActivity.this) - maxPadding - codeText.getMeasuredWidth();
            if (arrowIcon.getVisibility() != View.GONE){
                maxWidth -= DensityUtil2.dpToPx(10.0F);
            }
            labelText.setMaxWidth(maxWidth);
        }


        private void addLabelSpan(String[] labelArr, int index) {
            try{
                // At most four labels, the first with a leading space. Example: empty text plus A
                // gives " A " with the span at 1 to 2; then B: old length 3, span 3 to 4.
                if (labelText == null || labelArr == null || labelArr.length != 2 || index > 4) {
                    return;
                }
                boolean isWhite = SkinManager.getSkinTheme().equals(SkinTheme.WHITE);
                String label = labelArr[1];
                CharSequence oldText = labelText.getText();
                SpannableStringBuilder ssb = new SpannableStringBuilder(oldText);
                if (index == 1) ssb.append(" ");
                ssb.append(label).append(" ");
                int start = index == 1 ? (oldText.length() + 1) : oldText.length();
                int end = start + label.length();
                TagBackgroundSpan labelSpan;
                if (isWhite) {
                    labelSpan = new TagBackgroundSpan(0xff666666, 0xff666666, true, ScreenUtils.dpToPx(2.0F));
                } else {
                    labelSpan = new TagBackgroundSpan(0xff3074c2, 0xffffffff, false, ScreenUtils.dpToPx(2.0F));
                }
                ssb.setSpan(labelSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                labelText.setText(ssb);
            }catch (Exception e){
                Logger3.e("StockActivity", "addCodeLabel catch error : " + e.getMessage());
            }

        }

        private void setPriceText(CharSequence priceText) {
            if (this.priceText == null || priceText == null) {
                return;
            }
            this.priceText.setGravity(Gravity.CENTER);
            this.priceText.setText(priceText);
        }

        /**
         * 显示标题和值
         * @param title title
         * @param value 价格/涨跌
         * @param color showValueOverTitle为false时整行文字的颜色
         * @param showValueOverTitle 为true时按值的涨跌着色，并在值后面加上%
         */
        private void setPriceWithChange(String title, String value, int color, boolean showValueOverTitle) {
            // Example: title 0.6543, value 2.10, true: 0.6543   2.10% coloured from index 9;
            // false: the whole line in color.
            if (priceText == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(value)) {
                return;
            }
            if (showValueOverTitle) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                int textColor = PriceBoardData.getColorByCompareAlt(String.valueOf(value.toString()), "0");
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(textColor);
                ssb.append(title);
                ssb.append("   ");
                ssb.append(value);
                if (!DataFormatter.SYMBOL_DASH.equals(value)) {
                    ssb.append("%");
                }
                int start = title.length() + 3;
                ssb.setSpan(greenSpan, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setPriceText(ssb);
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
                ssb.append(title);
                ssb.append("   ");
                ssb.append(value);
                ssb.setSpan(greenSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setPriceText(ssb);
            }
        }

        private void showPriceText() {
            if (priceText != null) {
                priceText.setVisibility(View.VISIBLE);
            }
        }

        private void hidePriceText() {

            if (priceText != null) {
                priceText.setVisibility(View.GONE);
            }
        }

        private void showTitleTop() {
            if (titleTop != null) {
                titleTop.setVisibility(View.VISIBLE);
            }

        }

        private void hideTitleTop() {

            if (titleTop != null) {
                titleTop.setVisibility(View.GONE);
            }

        }

        private void setCenterTouchListener(View.OnTouchListener listener) {
            if (centerPart != null) {
                centerPart.setOnTouchListener(listener);
            }
        }

        public void setLeftButtonListener(View.OnClickListener listener) {
            if (leftButton != null) {
                leftButton.setOnClickListener(listener);
            }
        }

        private void refreshTitle(Stock stock) {
            refreshTitleWithIntro(stock, null);
        }

        private void refreshTitleWithIntro(Stock stock, @Nullable BKDetailIntro intro) {
            if (stock != null && titleName != null) {
                titleName.refresh(stock, intro);
            }
        }

        private void setRightButtonListener(View.OnClickListener listener) {
            if (rightButton != null) {
                rightButton.setOnClickListener(listener);
            }
        }

        private void dismissTagPopWindow2() {
            try {
                if (arrowIcon != null) {
                    arrowIcon.setRotation(0);
                }
                if (tagPopup != null && tagPopup.isShowing()) {
                    tagPopup.dismiss();
                    tagPopup = null;
                }
            } catch (Exception e) {
                Logger3.e("StockActivity", "dismissTagPopWindow() catch error");
            }


        }

        private void showTagPopWindow2(List<String[]> labelList) {
            try {
                // Maps label ids to config templates by sid, first match wins; unmatched ids are
                // left out. On Android N and later, except long screens, the popup height reaches
                // the screen bottom.
                TrackingUtil.trackStockEvent("gg.dy.bq", currentStock);
                if (currentStock == null) {
                    return;
                }
                if (tagPopup != null && tagPopup.isShowing()) {
                    return;
                }
                if (StockActivity.this.isFinishing()) {
                    return;
                }
                ArrayList<LabelItem> labels = new ArrayList<>();
                List<LabelItem> configLabels = StaticConfigManager.getInstance().getTemplates(2, LabelItem.class);
                if (CollectionUtils.isEmpty(configLabels)) return;
                View view = View.inflate(StockActivity.this, R.layout.dialog_priceboard_tag, null);
                RecyclerView rcv = (RecyclerView) view.findViewById(R.id.rcv_tag);
                rcv.setLayoutManager(new LinearLayoutManager(StockActivity.this));
                for (String[] labelArr : labelList) {
                    if (labelArr.length == 2) {
                        for (LabelItem item : configLabels) {
                            if (labelArr[0].equals(String.valueOf(item.getSid()))) {
                                labels.add(item);
                                break;
                            }
                        }
                    }
                }
                rcv.setAdapter(new LabelPopAdapter(labels, currentStock));
                rcv.addItemDecoration(new LabelPopAdapter.LabelDividerDecoration());
                tagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                    @Override
                    public void showAsDropDown(View anchor) {
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N && !DeviceTypeUtils.isLongScreen(StockActivity.this)) {
                            Rect rect = new Rect();
                            anchor.getGlobalVisibleRect(rect);
                            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
                        }
                        try {
                            super.showAsDropDown(anchor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                tagPopup.setTouchable(true);
                tagPopup.setFocusable(true);
                tagPopup.setOutsideTouchable(true);
                tagPopup.setBackgroundDrawable(new BitmapDrawable());
                tagPopup.setAnimationStyle(0);
                // Anchored under the title bottom; the arrow flips while open.
                tagPopup.showAsDropDown(guideTitleBottom);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTagPopWindow2();
                    }
                });
                if (arrowIcon != null) {
                    arrowIcon.setRotation(180);
                }
                tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (arrowIcon != null) {
                            arrowIcon.setRotation(0);
                        }
                    }
                });
            } catch (Exception e) {
                Logger3.e("StockActivity", "showTagPopWindow() catch error");
            }


        }


    }



    private void noOpHook() { }


    @Override
    public void onIndexClickedAgain(int position) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void startProgress() {
    }



    public static class NearStockHelper {
        /**
         * Builds previous, current, next at position 1 when the previous differs from the current,
         * otherwise the current alone; nothing changes when either neighbour is null.
         */
        public static void updateNearStocks(NearStockManager nearStockManager, Stock currentItemStock) {
            if (currentItemStock == null) {
                return;
            }
            if (currentItemStock == null) {
                return;
            }
            Stock preStock = StockDataBaseHelper.getInstance().queryPreviousStock(currentItemStock.getStockCodeWithMarket());
            Stock nextStock = StockDataBaseHelper.getInstance().queryNextStock(currentItemStock.getStockCodeWithMarket());
            if (preStock != null && nextStock != null) {
                if (preStock.getStockCodeWithMarket() != null && !preStock.getStockCodeWithMarket().equals(currentItemStock.getStockCodeWithMarket())) {
                    nearStockManager.clean();
                    nearStockManager.add(preStock);
                    nearStockManager.add(currentItemStock);
                    nearStockManager.add(nextStock);
                    nearStockManager.setCurrentPosition(1);
                } else {
                    nearStockManager.clean();
                    nearStockManager.add(currentItemStock);
                    nearStockManager.setCurrentPosition(0);
                }
            }
        }

        public static void switchNearStock(NearStockManager nearStockManager, int position) {
            // Slides the window. Example: [A,B,C] at 1, swipe to C at 2: it is next, so slot 0
            // gets the stock after C, giving [D,B,C] at 2; swiping back to 1 puts the stock before
            // B in slot 0. The list must not be empty.
            int oldCurrentPosition = nearStockManager.getCurrentPosition();
            int currentPosition = position % nearStockManager.getCount();
            boolean isNext = false;
            if ((oldCurrentPosition + 1) % nearStockManager.getCount() == currentPosition) {
                isNext = true;
            }
            Stock currentStock = nearStockManager.getStockAt(currentPosition);
            Stock deadStock = null;
            int deadPosition = -1;
            if (isNext) {
                deadStock = StockDataBaseHelper.getInstance().queryNextStock(currentStock.getStockCodeWithMarket());
                deadPosition = (currentPosition + 1) % nearStockManager.getCount();
            } else {
                deadStock = StockDataBaseHelper.getInstance().queryPreviousStock(currentStock.getStockCodeWithMarket());
                deadPosition = currentPosition - 1 < 0 ? nearStockManager.getCount() - 1 : currentPosition - 1;
            }
            if (deadPosition != -1 && deadStock != null) {
                nearStockManager.replaceStockAt(deadPosition, deadStock);
                nearStockManager.setCurrentPosition(currentPosition);
            }
        }

    }
}
