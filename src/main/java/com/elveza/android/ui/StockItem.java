/*
 * Builds one scrollable stock detail page: a chart group fragment on top and, below a tab bar, a
 * container whose content fragment depends on the pressed tab. bindStock passes a new stock to the
 * chart and fluctuation fragments and rebuilds the tabs for that kind of stock. Tab changes go
 * through performClickOnBottomIndexBarButton to showTabFragment, which finds or creates the
 * fragment in this item's container by class and a tag built from the enum name. activate and
 * inactivate switch the fragments and the ad broadcast receiver on and off. dispatchTouch routes
 * gestures to the bottom content once the page is scrolled to its end, and hands them back when
 * that content reaches its top. A changed layout posts a delayed resize of the bottom container,
 * followed by the anchor handling.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.StockFluctuationFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.ui.fragment.market.WinBKConstituentStockFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.EtfManager;
import com.elveza.stock.manager.OptionIndexManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import static com.elveza.android.ui.StockItem.BottomTabButton.*;

/**
 * Abstract page that subclasses complete by saying whether they are the stock item on screen,
 * whether anchors should auto-scroll, and what anchor is waiting to be applied.
 */
public abstract class StockItem extends NestedScrollView {

    /**
     * Called from onScrollChanged with the new and old offsets, before the superclass handles the
     * change.
     */
    public interface OnScrollListener {
        void onScroll(int x, int y, int oldx, int oldy);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * Each constant pairs a tab label with the fully qualified name of its content fragment class.
     * The class is loaded while the enum initializes, so a name that cannot be loaded makes the
     * whole enum fail with a RuntimeException. Two constants may share a fragment class, as FONDS
     * and QUOTE do, and still get separate fragments because the tag comes from the constant name.
     */
    public enum BottomTabButton {
        STOCK_BAR("股吧", "com.elveza.android.gubainfo.fragment.Guba4EastmoneyFragment"),
        OTC_NEWS("资讯", "com.elveza.android.news.fragment" +
                ".OTCStockItemNewsListFragment"), QH_NEWS("资讯", "com.elveza" +
            ".android.news.fragment.QHStockItemNewsListFragment"), F10
                ("资料",
                "com.elveza.android.stockdetail.fragment.F10Fragment"), DEAL
                ("成交", "com.elveza.android.stockdetail" +
                ".fragment.DealSanBanFragment"), INFO_NEWS("资讯", "com.elveza.android" +
            ".news.fragment.StockItemNewsListFragment"), INFO_NOTICE("公告",
                "com.elveza.android.news.fragment.StockItemNoticeListFragment"),
        INFO_REPORT("研报",
                "com.elveza.android.news.fragment.StockItemReportListFragment"), FONDS
                ("资金", "com.elveza.android.stockdetail" +
                ".fragment.MoneyFlowHSFragment"), QUOTE("盘口",
                "com.elveza.android.stockdetail" +
                        ".fragment.MoneyFlowHSFragment"), CONTRIBUTE_POINTS("贡献点数",
                "com.elveza.android" +
                ".stockdetail.fragment.ContributePointsFragment"),
        QUOTEHK
                ("盘口",
                        "com.elveza.android.stockdetail" +
                                ".fragment.MoneyFlowHKFragment"), FLUCTUATION("异动", "com.elveza" +
            ".android.stocktable.ui.fragment.decision.IndexFluctuationOSAFragment"),
        GROUP
                ("成份股", "com.elveza.android.stocktable.ui.fragment.market" +
                        ".LinBKConstituentStockFragment"),
        WIN_GROUP("成份股", "com.elveza.android.stocktable.ui.fragment" +
                ".market.WinBKConstituentStockFragment"),
        SBINDEX_GROUP("成份股", "com.elveza.android" +
                ".stocktable.ui.fragment.market.SBIndexConstituentStockFragment"),
        HSINDEX_GROUP
                ("成份股", "com.elveza.android.stockdetail" +
                        ".fragment.HSIndexConstituentStockFragment"), RELATIVES("相关",
                "com.elveza" +
                        ".android.porfolio.app.fragment.CorrelationFragment"), FINANCE("财务",
                "com.elveza" +
                        ".android.stockdetail.fragment.FinanceFragment"), OTC_POSITIONS("持仓",
                "com.elveza" +
                        ".android.stockdetail.fragment.OTCFundPositionsFragment"),
        ETF_POSITIONS("持仓", "com.elveza.android.stockdetail.fragment.ETFPositionStockFragment"), INDEX_ESTIMATE("估值", "com.elveza" +
                ".android.stockdetail.fragment.IndexEstimationH5Fragment"), OPTION_T_PRICE("期权", "com.elveza.android.stocktable.ui.fragment" +
                ".market.OptionTPriceStockFragment");

        /**
         * Passed to FragmentUtils.findFragment so a missing tab fragment can be created with this
         * class.
         */
        public final Class<? extends StockItemBaseFragment> contentFragmentClass;
        /**
         * Not final and held by an enum constant, so a change is seen by every StockItem. Only the
         * three-argument constructor sets it, and each constant declared here uses the
         * two-argument one.
         */
        public boolean showRedDot = false;
        public final String label;

        /**
         * Class.forName resolves the name at enum initialization. The unchecked cast does not
         * check at this point that the class extends StockItemBaseFragment.
         */
        BottomTabButton(String label, String fragmentClassName) {
            try {
                this.label = label;
                contentFragmentClass = (Class<? extends StockItemBaseFragment>) Class
                        .forName(fragmentClassName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same as the two-argument constructor, and also sets the red dot flag read by
         * getRedDotLabels.
         */
        BottomTabButton(String label, String fragmentClassName, boolean showRedDot) {
            try {
                this.label = label;
                this.showRedDot = showRedDot;
                contentFragmentClass = (Class<? extends StockItemBaseFragment>) Class
                        .forName(fragmentClassName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Root of the inflated layout. A fragment belongs to this item only if its view lies inside
     * this layout.
     */
    private LinearLayout rootLayout;
    /**
     * Its pressed button decides which fragment getCurrentBottomFragment returns.
     */
    private IndexBarForStockItem indexBar; // 下部button

    /**
     * Registered for one stock's ad key in registerBroadcastReceiver. It rebuilds the key from the
     * current stock and ignores any other action, because the bound stock may have changed since
     * registration.
     */
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (stock == null) {
                return;
            }
            String action = intent.getAction();
            ADBeanStockActivity.Args args = new ADBeanStockActivity.Args(stock.getStockCodeWithMarket(), stock.getMarketValue(),
                    stock.getStockType());
            // Must match the action built in registerBroadcastReceiver exactly: the fixed prefix
            // followed by the args' cache key.
            String expectAction = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", args.getCacheKey());
            if (!expectAction.equals(action)) {
                return;
            }

            // Shows the cached ads without asking for another network load, so the broadcast
            // cannot start a loop of loads.
            StockItem.this.tryShowAds();
        }
    };
    /**
     * Null until the first bindStock. Ads and receivers are keyed on it.
     */
    private Stock stock;
    private StockChartGroupFragment chartGroupFragment; // 上部fragment
    /**
     * The StockFluctuationFragment found in init. It is activated and inactivated with the chart
     * group, separately from the tab fragments.
     */
    private StockItemBaseFragment bottomFragment;
    /**
     * Set only by the constructor that takes an id. It becomes the id of bottomContainer and is
     * the container id used in every tab fragment lookup.
     */
    private int contentId;
    private Context context;
    private LinearLayout bottomContainer;
    /**
     * Tab set last chosen by setBottomIndexBarStyle. It is null before any stock is bound.
     */
    private BottomTabButton[] tabButtons;
    /**
     * Set once adjustBottomHeight has actually changed the container height. showTabFragment reads
     * it to tell a newly shown fragment that its height is ready.
     */
    private boolean heightSettled = false;
    /**
     * Cached first shown scrollable view under the bottom container. It is searched again whenever
     * it is null or no longer shown.
     */
    private View scrollableView;
    private View bannerAdContainer;
    private View bannerAdClose;
    private View bannerAdCloseImage;
    private ImageView bannerAd;
    private View textUrlAd;
    private TextView textAdText;
    private View textAdCloseBtn;
    private View textAdCloseBtnDivider;

    /**
     * Copy of a move event turned into DOWN at the moment a gesture changes owner. If the finger
     * lifts within touch slop of it, the UP is made a CANCEL so the switch is not taken as a tap.
     */
    private MotionEvent pendingCancelEvent;
    /**
     * Last translated copy sent to bottomContainer. It is recycled when the next copy is made, so
     * each copy is valid only until the next offsetEvent call.
     */
    private MotionEvent offsetEvent;

    /**
     * Worked out in dispatchTouch from the change in raw Y against the previous event.
     */
    private boolean scrollingDown;
    private float lastRawY;
    private float lastRawX;

    public static final String INTENT_GUBA_CODE = "intent_guba_code";
    private OnScrollListener scrollListener;

    /**
     * Sizes from the last layout that heightChanged saw. Zero means no layout has been recorded
     * yet.
     */
    private int measuredChildHeight = 0;
    private int measuredSelfHeight = 0;
    /**
     * Set on DOWN when the touch falls inside the scrollable view's visible rectangle. Cleared on
     * CANCEL, and on an UP that started outside it.
     */
    private boolean touchInScrollable = false;
    /**
     * True while move events go straight to bottomContainer instead of this scroll view.
     */
    private boolean interceptingTouch = false;
    /**
     * True between a change of gesture owner and the next UP or DOWN.
     */
    private boolean pendingCancel = false;

    /**
     * Reused for every touch so getDistanceFromWindowToScreen allocates nothing.
     */
    private int[] screenLocation = new int[2];
    private int[] windowLocation = new int[2];

    /**
     * Static initializers run in textual order, so this runs getConstants before the fields below.
     * Those fields have no initializers and keep the values it writes; giving one an initializer
     * would overwrite the computed value.
     */
    private static boolean constantsLoaded = getConstants();
    public static int SCREEN_WIDTH;
    public static int INDEX_HEIGHT;
    public static int INDEX_MARGIN;
    public static int DEALINFO_ITEM_HEIGHT;
    private static int gubaItemHeight;
    private static int infoListViewHeight;
    public static int DIVIDER_HEIGHT;
    private static int stockContentHeight;
    private static int availableHeight;
    private static int listContentHeight;
    /**
     * Taken from the application context so it is ready during class initialization, before any
     * view exists.
     */
    private static ViewConfiguration viewConfiguration = ViewConfiguration
            .get(AppContextHolder.getAppContext());
    /**
     * Scaled touch slop in pixels, compared against the lift distance on ACTION_UP.
     */
    private static int touchSlop = viewConfiguration.getScaledTouchSlop();

    /**
     * The context must be a StockActivity whose fragment manager already holds a chart group
     * fragment and a fluctuation fragment inside this layout, otherwise init throws.
     */
    public StockItem(Context context, int id) {
        super(context);
        contentId = id;
        init(context);
    }

    /**
     * Layout inflation constructor. It leaves contentId unset, so the bottom container gets id 0.
     */
    public StockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View getBottomView() {
        return bottomContainer;
    }

    public View getBanner() {
        return bannerAd;
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    /**
     * Order matters: the layout must be inflated before the views are looked up, and the container
     * id must be set before any tab fragment is placed in it. The fragment searches need the
     * fragment views already attached under rootLayout when inflate returns.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.stock_item, this);

        rootLayout = (LinearLayout) findViewById(R.id.root);
        indexBar = (IndexBarForStockItem) findViewById(R.id.bottom_tab_radio_group);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_tab_content_container);
        // Each item gets its own container id, so tab fragments of different items on the same
        // activity are found in their own container.
        bottomContainer.setId(contentId);
        Tracking.bindView(bottomContainer, "bottom_tab_content_container");

        setVerticalScrollBarEnabled(false);
        // When the activity implements the listener, tab clicks are reported to it directly.
        if (context instanceof IndexBar.IndexClickListener) {
            indexBar.setOnIndexClickListener((IndexBar.IndexClickListener) context);
        }

        findChartGroupFragment(rootLayout);
        bottomFragment = findFluctuationFragment(rootLayout);

        bindViews();
    }

    // 根据股票设置指数底色
    private void updateIndexBarBackground() {
        if (stock != null && stock.isOtcFund()) {
            if (indexBar != null) {
                indexBar.setBackgroundResource(SkinColors.getSkinId(R.drawable.divider_bottom_7_3_9_1));
            }
        } else {
            if (indexBar != null) {
                indexBar.setBackgroundResource(SkinColors.getSkinId(R.drawable.divider_top_bottom));
            }
        }
    }

    /**
     * Several items can share one activity, so the first chart group fragment whose view lies
     * inside this item's root is taken. Throws when none is found.
     */
    private void findChartGroupFragment(ViewGroup rootLayout) {
        StockActivity activity = (StockActivity) getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof StockChartGroupFragment && isDescendantOf(rootLayout,
                    fragment.getView())) {
                chartGroupFragment = (StockChartGroupFragment) fragment;
                return;
            }
        }
        throw new RuntimeException("StockChartGroupFragment not found!");
    }

    /**
     * Same search as findChartGroupFragment, for the StockFluctuationFragment that stays under the
     * chart. Throws when none is found.
     */
    private StockItemBaseFragment findFluctuationFragment(ViewGroup rootLayout) {
        StockActivity activity = (StockActivity) getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof StockFluctuationFragment && isDescendantOf(rootLayout,
                    fragment.getView())) {
                return (StockItemBaseFragment) fragment;
            }
        }
        throw new RuntimeException("StockFluctuationFragment not found!");
    }

    /**
     * Walks up the parent chain from the descendant. It returns false if either argument is null
     * or if both are the same view, since the walk starts at the parent.
     */
    private boolean isDescendantOf(ViewGroup ancestor, View descendant) {
        if (ancestor == null || descendant == null) {
            return false;
        }

        ViewParent parent = descendant.getParent();
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public StockChartGroupFragment getStockChartGroupFragment(){
        return chartGroupFragment;
    }

    /**
     * Collects each sibling's chart group fragment in list order, including this item's own if it
     * is in the list, and links them into this item's chart group.
     */
    public void setSiblings(ArrayList<StockItem> siblings) {
        StockChartGroupFragment[] fragments = new StockChartGroupFragment[siblings.size()];
        for (int i = 0; i < siblings.size(); i++) {
            StockItem si = siblings.get(i);
            fragments[i] = si.chartGroupFragment;
        }
        chartGroupFragment.setLinkedFragments(fragments);
    }

    /**
     * Read and cleared by applyAnchor, so each anchor is applied at most once.
     */
    public abstract Object getAndConsumeAnchor();

    public abstract Bundle getAndConsumeAnchorExtras();

    /**
     * 当前显示的股票是否是本StockItem对象
     */
    public abstract boolean isCurrentStockItem();

    /**
     * Does nothing when the new stock has the same market code as the current one, so binding the
     * same stock again keeps the scroll position and the tab. The argument must not be null
     * because its code is read in the check.
     */
    public void bindStock(Stock stock) {
        if (this.stock == null || this.stock.getStockCodeWithMarket() == null || !this.stock
                .getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
            logMessage("StockItem bindStock: " + stock);
            // Scrolls to the top and resets the inner scrollables before the content changes, so
            // the new stock does not open halfway down the old stock's lists.
            goTop();
            this.stock = stock;

            // 1. 顶部与图表相关的Fragment
            chartGroupFragment.bindStock(stock);

            // The chart goes first, then the fluctuation fragment, then the tabs. The tab rebuild
            // reads the new stock and may resize the bottom area.
            bottomFragment.bindStock(stock);

            // 根据股票类型设定Index Bar样式
            setBottomIndexBarStyle(stock);
        }
    }

    /**
     * When true, a bottom anchor also scrolls the page to its end in applyAnchor.
     */
    public abstract boolean isAutoScroll();

    /**
     * registerBroadcastReceiver reads the stock's fields, so a stock must be bound before the
     * first activate. showAds(false, true) can ask for a network load instead of showing cached
     * ads.
     */
    public void activate() {
        chartGroupFragment.activate();
        bottomFragment.activate();
        registerBroadcastReceiver(stock);

        // 广告相关
        showAds(false, true);
    }

    /**
     * Only the item on screen reactivates its tab fragment on resume, so pages not shown do not
     * resume their tab fragments.
     */
    public void activateBottomFragmentFromOnResume() {
        if (isCurrentStockItem()) {
            StockItemBaseFragment bFragment = getCurrentBottomFragment();
            if (bFragment != null) {
                bFragment.activate();
            }
        }
    }

    /**
     * Inactivates the current tab fragment as well, and unregisters the receiver so ad broadcasts
     * are not handled while inactive.
     */
    public void inactivate() {
        chartGroupFragment.inactivate();
        bottomFragment.inactivate();
        StockItemBaseFragment bFragment = getCurrentBottomFragment();
        if (bFragment != null) {
            bFragment.inactivate();
        }
        unregisterBroadcastReceiver();
    }

    /**
     * The text ad's parts are looked up inside textUrlAd, so ids that repeat elsewhere in the
     * layout do not match.
     */
    private void bindViews() {
        bannerAdContainer = findViewById(R.id.banner_ad_container);
        bannerAdClose = findViewById(R.id.banner_ad_close);
        bannerAdCloseImage = findViewById(R.id.banner_ad_close_image);
        bannerAd = (ImageView) findViewById(R.id.banner_ad);
        textUrlAd = findViewById(R.id.text_url_ad);
        textAdText = (TextView) textUrlAd.findViewById(R.id.ad_text);
        textAdCloseBtn = textUrlAd.findViewById(R.id.ad_close_btn);
        textAdCloseBtnDivider = textUrlAd.findViewById(R.id.ad_close_btn_divider);
    }

    private void tryShowAds() {
        showAds(false, false);
    }

    /**
     * Nothing happens without a stock or when its type is -1. With forceRefresh, a load is only
     * requested; the ads appear later when adReceiver gets the broadcast. Otherwise the cached
     * positions are read. If loadWhenShowFalse is set and either position has displaycategory "2",
     * a load is requested in place of showing. Any exception is logged and the ad views stay as
     * they were.
     */
    private void showAds(boolean forceRefresh, boolean loadWhenShowFalse) {
        Logger3.debug("stockItem_Bullet", "tryShowADs ()");
        try {
            Stock stock1 = stock;
            if (stock1 == null || stock1.getStockType() == -1) {
                return;
            }
            ADRequest adRequest = ADRequest.make(new ADBeanStockActivity.Args(stock1
                    .getStockCodeWithMarket(), stock1.getMarketValue(), stock1.getStockType()));
            if (forceRefresh) {
                AdManager.adLoader.loadAd(adRequest);
                return;
            }

            ADPosition[] positions = AdManager.getPositions(adRequest);
            ADPosition resourceForBoth = AdManager.findPosition(positions, "stockbarup");
            ADPosition resourceForText = AdManager.findPosition(positions, "klinebelow");

            // && binds tighter than ||, so this loads when either the banner or the text position
            // has displaycategory "2", but only when loadWhenShowFalse is set.
            if (loadWhenShowFalse && (resourceForBoth != null && String.valueOf(2).equalsIgnoreCase
                    (resourceForBoth.displaycategory) || (resourceForText != null &&
                    String.valueOf(2).equalsIgnoreCase(resourceForText.displaycategory)))) {
                AdManager.adLoader.loadAd(adRequest);
                return;
            }
            // A missing item is null, and the show methods then hide their views.
            ADItem bannerItem = AdManager.findItem(positions, "stockbarup");
            ADItem textItem = AdManager.findItem(positions, "klinebelow");

            showBannerAd(bannerItem);
            showTextAd(textItem);


        } catch (Exception ex) {
            Logger3.error("tryShowADs()", ex.getMessage(), ex);
        }
    }

    /**
     * The banner is shown only when the item has both a skin image URL and a jump URL. For a null
     * item the check stops at the empty URL, before jumpurl is read.
     */
    private void showBannerAd(final ADItem item) {
        String imageUrl = null;
        if (item != null) {
            imageUrl = item.getImageUrlOfSkin();
        }

        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(item.jumpurl)) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        } else {
            bannerAdContainer.setVisibility(View.VISIBLE);
        }

        ImageUtil.loadUri(Uri.parse(imageUrl), bannerAd);

        // A click sends the item's own tracking event when it has one, opens the jump URL, then
        // records a stock event.
        bannerAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.buriedpoint)) {
                    Tracking.newEvent(item.buriedpoint, v).send();
                }
                ActivityLauncher.openUrl(getContext(), item.jumpurl);
                TrackingUtil.trackStockEvent("Fx.btn", stock);
            }
        });

        // When the item can be closed, the close area opens it; a close that returns true calls
        // this method again with null, which hides the banner.
        if (item.canClose()) {
            bannerAdCloseImage.setVisibility(View.VISIBLE);
            bannerAdClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.close()) {
                        showBannerAd(null);
                    }
                }
            });
        } else {
            bannerAdCloseImage.setVisibility(View.GONE);
            bannerAdClose.setOnClickListener(null);
        }
    }

    /**
     * Needs an item with both a jump URL and a title. Otherwise the whole text ad row is hidden.
     */
    private void showTextAd(final ADItem item) {
        if (item == null || TextUtils.isEmpty(item.jumpurl) || TextUtils.isEmpty(item.title)) {
            textUrlAd.setVisibility(View.GONE);
            return;
        }
        String adTitle = item.title;
        // Titles over 30 characters are cut. A 45-character title shows its first 30 characters
        // followed by "...", 33 characters in all.
        if (adTitle.length() > 30)
            adTitle = adTitle.substring(0, 30) + "...";
        textAdText.setText(adTitle);
        textUrlAd.setVisibility(View.VISIBLE);
        textAdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.buriedpoint)) {
                    Tracking.newEvent(item.buriedpoint, v).send();
                }
                ActivityLauncher.openUrl(getContext(), item.jumpurl);
                TrackingUtil.trackStockEvent("Fx.btn", stock);
            }
        });

        if (item.canClose()) {
            textAdCloseBtn.setVisibility(View.VISIBLE);
            textAdCloseBtnDivider.setVisibility(View.VISIBLE);
            textAdCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.close()) {
                        showTextAd(null);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the hidden button and divider still take their space
            // in the row.
            textAdCloseBtn.setVisibility(View.INVISIBLE);
            textAdCloseBtnDivider.setVisibility(View.INVISIBLE);
            textAdCloseBtn.setOnClickListener(null);
        }
    }

    /**
     * setOverScrollMode exists only from API 9, so the mode is ignored on older systems.
     */
    @TargetApi(9)
    public void setStockItemScrollMode(int scrollMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setOverScrollMode(scrollMode);
        }

    }

    /**
     * The listener runs first. While the page is at its end, the current tab fragment hears
     * scrolledToTop on every scroll change, so it is told more than once.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
        StockItemBaseFragment bFragment = getCurrentBottomFragment();
        if (bFragment != null) {
            if (isOnBottom()) {
                bFragment.scrolledToTop();
            }
        }

        // Tells a WinBK constituent fragment about every scroll change so it can follow this
        // item's position.
        notifyWinBKFragment();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnToFullScreenButtClickListener(OnClickListener listener) {
        if (null != chartGroupFragment) {
            chartGroupFragment.setClickListener(listener);
        }
    }

    public void goTop() {
        this.scrollTo(0, 0);
        resetScrollPositions();
    }

    /**
     * Layout can change the bottom area's height, so each layout pass checks the measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkHeightChanged();
    }

    /**
     * Runs only when the measured sizes differ from the last pass. Each change posts a new
     * runnable on the main looper 200 ms later, and earlier ones are not cancelled. The resize
     * then runs before the anchor, so a bottom anchor scrolls to the final height.
     */
    private void checkHeightChanged() {
        if (!heightChanged()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustBottomHeight(bottomContainer, indexBar);
                applyAnchor();
            }
        }, 200);
    }

    /**
     * 底部高度＝可见高度－index的高度
     */
    private void adjustBottomHeight(LinearLayout bottomView, IndexBar indexBar) {
        if (bottomView == null || indexBar == null) {
            return;
        }
        try {
            final Rect r = new Rect();
            getGlobalVisibleRect(r);
            if (r.height() <= 0) {
                return;
            }

            int correctionHeight = -1;
            if (indexBar.getVisibility() == View.VISIBLE) {
                correctionHeight = INDEX_HEIGHT - 1;
            }
            int correctHeight = r.height() - correctionHeight;
            ViewGroup.LayoutParams lp = bottomView.getLayoutParams();

            // The layout params change only when the height differs and is positive, so repeated
            // calls do not start new layout passes.
            if (lp.height != correctHeight && correctHeight > 0) {
                lp.height = correctHeight;
                bottomView.setLayoutParams(lp);
                StockItemBaseFragment bottomFragment = getCurrentBottomFragment();
                // Only the fragment current at this moment is told here. Fragments shown later are
                // told through heightSettled in showTabFragment.
                if (bottomFragment != null && bottomFragment.needWatchHeightInited()) {
                    bottomFragment.heightInited();
                }
                heightSettled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has a side effect: it stores the new sizes, so a second call for the same sizes returns
     * false. It needs the scroll view's single child at index 0.
     */
    private boolean heightChanged() {
        int cHeight = getChildAt(0).getMeasuredHeight();
        int mHeight = getMeasuredHeight();
        if (cHeight == measuredChildHeight && mHeight == measuredSelfHeight) {
            return false;
        }
        measuredChildHeight = cHeight;
        measuredSelfHeight = mHeight;
        return true;
    }

    /**
     * Anchor and extras are consumed on every call, so an anchor that is not a BOTTOM instance is
     * dropped without effect.
     */
    private void applyAnchor() {
        Object anchor = getAndConsumeAnchor();
        Bundle extras = getAndConsumeAnchorExtras();
        if (anchor != null && anchor instanceof StockConstantsManager.Anchor.BOTTOM) {
            if (isAutoScroll()) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Waits another 200 ms so the resize has been laid out, then scrolls to the child
                // height minus this view's height. Errors while scrolling are swallowed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StockItem.super.scrollTo(0, getChildAt(0).getMeasuredHeight() -
                                    getMeasuredHeight());
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                }, 200);
            }
            // The anchor reaches the current tab fragment even when auto-scroll is off, so the
            // fragment can still use it.
            StockItemBaseFragment fragment = getCurrentBottomFragment();
            if (fragment != null) {
                fragment.setParameter("STOCK_ACTIVITY_ANCHOR_KEY", anchor);
                if (extras != null) {
                    fragment.setParameter("STOCK_ACTIVITY_ANCHOR_KEY_EXTRAS",
                            extras);
                }
            }
        }
    }

    public int getBottomPressedButtonIndex() {
        return indexBar.getPressedIndex();
    }

    public String getBottomButtonTextByIndex(int index) {
        return indexBar.getButtonTextByIndex(index);
    }

    /**
     * Out-of-range indexes, and any index before tabs exist, give null.
     */
    public BottomTabButton getTabButtonByIndex(int index) {
        if (tabButtons != null && index >= 0 && index < tabButtons.length) {
            return tabButtons[index];
        }
        return null;
    }

    /**
     * The first branch that matches decides the tabs, so order matters: futures codes are tested
     * before options, US, HK and the other kinds. After the branch chain, option stocks and option
     * codes get OPTION_T_PRICE inserted at index 1.
     */
    private void setBottomIndexBarStyle(Stock stock) {
        if (stock == null) {
            return;
        } else if (StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())) {
            if (StockMarketUtil.isFuturesCodeWithoutF10(stock.getStockCodeWithMarket()) ||
                    StockMarketUtil.isOtherFuturesCode(stock.getStockCodeWithMarket())) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, QH_NEWS};
            } else {
                tabButtons = new BottomTabButton[]{STOCK_BAR, QH_NEWS, F10};
            }
        } else if (StockMarketUtil.isOtherFuturesCode(stock.getStockCodeWithMarket())) {
            tabButtons = new BottomTabButton[]{STOCK_BAR, QH_NEWS};
        } else if (stock.isStockOptions()) {
            tabButtons = new BottomTabButton[]{STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT, F10};
        } else if (stock.isUSA() || StockMarketUtil.isUSLikeCode(stock.getStockCodeWithMarket())) {
            tabButtons = new BottomTabButton[]{STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT,
                    FINANCE, F10};
        } else if (stock.isGangGu()) {
            if (StockMarketUtil.isHkWarrant(stock.getStockCodeWithMarket())
                    || StockMarketUtil.isHkCbbc(stock
                    .getStockCodeWithMarket(), stock.getStockType()) || StockMarketUtil.isHkFund(stock
                    .getStockCodeWithMarket())) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, QUOTEHK,
                        INFO_NEWS, INFO_NOTICE, INFO_REPORT, F10};
            } else {
                tabButtons = new BottomTabButton[]{STOCK_BAR, QUOTEHK,
                        INFO_NEWS, INFO_NOTICE, INFO_REPORT,
                        FINANCE, F10};
            }
        } else if (stock.isDaPan()) {
            String code = stock.getStockCodeWithMarket();
            // Two index codes are compared exactly and get extra tabs. Other major indexes fall
            // through to the later branches.
            if (code.equals("SZ399001")) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, CONTRIBUTE_POINTS, INFO_NEWS,
                        INFO_NOTICE, HSINDEX_GROUP, INDEX_ESTIMATE};
            } else if (code.equals("SH000001")) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, CONTRIBUTE_POINTS, FLUCTUATION,
                        INFO_NEWS, INFO_NOTICE, HSINDEX_GROUP, INDEX_ESTIMATE};
            } else if (stock.isSBIndex()) {
                tabButtons = new BottomTabButton[]{SBINDEX_GROUP, STOCK_BAR, INFO_NEWS, INFO_NOTICE, INDEX_ESTIMATE};
            } else {
                tabButtons = new BottomTabButton[]{STOCK_BAR, INFO_NEWS, INFO_NOTICE, HSINDEX_GROUP, INDEX_ESTIMATE};
            }
        } else if (stock.isSBStock()) {
            tabButtons = new BottomTabButton[]{STOCK_BAR, DEAL, INFO_NEWS,
                    INFO_NOTICE, INFO_REPORT, FINANCE, F10};
        } else if (stock.isAShare() || stock.isBShare()) {
            tabButtons = new BottomTabButton[]{STOCK_BAR, QUOTE, INFO_NEWS,
                    INFO_NOTICE, INFO_REPORT, FINANCE, F10};
        } else if (stock.isZhaiQuan() || stock.isJiJin()) {
            if (EtfManager.isEtfCode(stock.getStockCodeWithMarket())) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT,  ETF_POSITIONS,  F10};
            } else {
                tabButtons = new BottomTabButton[]{STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT, F10};
            }
        } else if (stock.isBankuai()) {
            tabButtons = new BottomTabButton[]{GROUP, STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT};
        } else if (StockMarketUtil.isWinBKCode(stock.getStockCodeWithMarket())
                || StockMarketUtil.isWinIndexCode(stock.getStockCodeWithMarket())) {
            tabButtons = new BottomTabButton[]{WIN_GROUP, STOCK_BAR};
        } else if (stock.isOtcFund()) {
            if (stock.isOtcMoneyFund()) {
                tabButtons = new BottomTabButton[]{STOCK_BAR, OTC_NEWS, INFO_NOTICE, F10};
            } else {
                tabButtons = new BottomTabButton[]{STOCK_BAR, OTC_POSITIONS, OTC_NEWS, INFO_NOTICE, F10};
            }
        } else if (stock.isGlobalIndex()) {
            tabButtons = new BottomTabButton[]{STOCK_BAR};
        } else if (StockMarketUtil.isGubaOnlyCode(stock.getStockCodeWithMarket())) {
            tabButtons = new BottomTabButton[]{STOCK_BAR};
        } else {
            tabButtons = new BottomTabButton[]{STOCK_BAR};
        }
        // Example: a stock option starts with [STOCK_BAR, INFO_NEWS, INFO_NOTICE, INFO_REPORT,
        // F10] and ends with [STOCK_BAR, OPTION_T_PRICE, INFO_NEWS, INFO_NOTICE, INFO_REPORT,
        // F10]. The first element is copied, the option tab is put in, then the rest follow.
        if (stock.isStockOptions() || OptionIndexManager.isOptionCode(stock.getStockCodeWithMarket())) {
            BottomTabButton[] buttons = new BottomTabButton[tabButtons.length + 1];
            if (tabButtons.length == 0) {
                buttons[0] = OPTION_T_PRICE;
            } else {
                System.arraycopy(tabButtons, 0, buttons, 0, 1);
                buttons[1] = OPTION_T_PRICE;
                if (tabButtons.length > 1) {
                    System.arraycopy(tabButtons, 1, buttons, 2, tabButtons.length - 1);
                }
            }
            tabButtons = buttons;
        }

        // The pressed index carries over to the new stock when it is still in range. Pressed index
        // 5 of 7 tabs becomes 0 when the new stock has 2 tabs.
        if (tabButtons != null) {
            int pressedIndex = indexBar.getPressedIndex();
            indexBar.setButtons(1, tabButtons);
            indexBar.setRedDotButtons(getRedDotLabels(tabButtons));
            if (pressedIndex >= indexBar.getButtonCount()) {
                pressedIndex = 0;
            }
            indexBar.setPressed(pressedIndex);
            int visibility = indexBar.getVisibility();
            // A single tab hides the bar. When the bar's visibility flips, the bottom height is
            // recomputed at once, because the bar's height is part of that sum.
            indexBar.setVisibility(tabButtons.length <= 1 ? View.GONE : View.VISIBLE); // Only
            // one
            // tab
            // here.
            if (visibility != indexBar.getVisibility()) {
                adjustBottomHeight(bottomContainer, indexBar);
            }
        }

        updateIndexBarBackground();
    }

    /**
     * Labels rather than constants are returned, and several constants share one label, so the
     * list can repeat a label.
     */
    private ArrayList<String> getRedDotLabels(BottomTabButton... tabButtons) {
        ArrayList<String> labels = new ArrayList<String>();
        for (BottomTabButton tab : tabButtons) {
            if (tab.showRedDot) {
                labels.add(tab.label);
            }
        }
        return labels;
    }

    /**
     * Forces an ad load, whose result shows up through the broadcast, and refreshes only the
     * current tab fragment.
     */
    public void refresh() {
        showAds(true, true);
        refreshBottomFragment();
    }

    /**
     * The pressed button is read before anything changes. A null tab preloads F10 when its module
     * is ready, then presses index 0. Otherwise the matching button in the current bar is pressed.
     * When there is none, the previous tab is kept, and with nothing pressed STOCK_BAR is used.
     */
    public void performClickOnBottomIndexBarButton(BottomTabButton tabButton) {
        if (indexBar == null) {
            return;
        }
        BottomTabButton currentTabButton = indexBar.getPressedBottomTabButton();
        if (tabButton == null) {
            switchToF10IfFallGround();
            int index = 0;
            tabButton = indexBar.getBottomTabButtonByIndex(index);
            indexBar.setPressed(index);
            selectTab(tabButton);
        } else {
            BottomTabButton foundTabButton = indexBar.findEqualButton(tabButton);
            if (foundTabButton != null) {
                indexBar.setPressedByButton(foundTabButton);
                selectTab(foundTabButton);
            } else {
                if (currentTabButton != null) {
                    indexBar.setPressedByButton(currentTabButton);
                    selectTab(currentTabButton);
                } else {
                    indexBar.setPressedByButton(BottomTabButton.STOCK_BAR);
                    selectTab(BottomTabButton.STOCK_BAR);
                }
            }
        }
    }

    /**
     * 对应的落地页模块已就绪时，预加载F10
     */
    private void switchToF10IfFallGround() {
        try {
            if (!isCurrentStockItem()) {
                return;
            }
            // 不支持6.0以下版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            StockFallGroundPageUtil.StockType stockType = StockFallGroundPageUtil.getStockType(stock);
            boolean f10HSOpen = false;
            FallGroundModuleInfo f10HSInfo = FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module);
            if (f10HSInfo != null && f10HSInfo.isFallGroundReady()) {
                f10HSOpen = stockType == StockFallGroundPageUtil.StockType.HS ? true : false;
            }
            boolean f10HKOpen = false;
            FallGroundModuleInfo f10HKInfo = FallGroundManager.getModuleInfo(FallGroundManager.hkf10Module);
            if (f10HKInfo != null && f10HKInfo.isFallGroundReady()) {
                f10HKOpen = stockType == StockFallGroundPageUtil.StockType.HK ? true : false;
            }
            boolean f10USOpen = false;
            FallGroundModuleInfo f10USInfo = FallGroundManager.getModuleInfo(FallGroundManager.usf10Module);
            if (f10USInfo != null && f10USInfo.isFallGroundReady()) {
                f10USOpen = stockType == StockFallGroundPageUtil.StockType.US_AMEX
                        || stockType == StockFallGroundPageUtil.StockType.US_NASDAQ
                        || stockType == StockFallGroundPageUtil.StockType.US_NYSE;
            }
            boolean f10KZZOpen = false;
            FallGroundModuleInfo f10KZZInfo = FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module);
            if (f10KZZInfo != null && f10KZZInfo.isFallGroundReady()) {
                f10KZZOpen = stockType == StockFallGroundPageUtil.StockType.KZZ ? true : false;
            }
            boolean f10QHOpen = false;
            FallGroundModuleInfo f10QHInfo = FallGroundManager.getModuleInfo(FallGroundManager.qhf10Module);
            if (f10QHInfo != null && f10QHInfo.isFallGroundReady()) {
                f10QHOpen = stockType == StockFallGroundPageUtil.StockType.QH ? true : false;
            }
            boolean shouldSwitchToF10 = f10HSOpen || f10HKOpen || f10USOpen || f10KZZOpen || f10QHOpen;
            if (stock != null && shouldSwitchToF10) {
                // Searches the bar from its last button down and preloads only the first F10
                // found, without activating it.
                for (int i = indexBar.getButtonCount() - 1; i >= 0; i--) {
                    BottomTabButton tabButton = indexBar.getBottomTabButtonByIndex(i);
                    if (tabButton.equals(BottomTabButton.F10)) {
                        showTabFragment(tabButton, true);
                        break;
                    }
                }
                ((StockActivity) getContext()).getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            // ignore;
        }
    }

    /* index bar */
    private void selectTab(BottomTabButton tabButton) {
        showTabFragment(tabButton, false);
    }

    /**
     * The fragment is found or created in this item's container by class and tag, and the news
     * type is set on it even when this item is not on screen. A full show loads, binds and
     * activates it. A preload only calls preLoadStock.
     */
    private void showTabFragment(BottomTabButton tabButton, boolean isForPreLoad) {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity)) {
            return;
        }

        StockItemBaseFragment fragment = (StockItemBaseFragment) FragmentUtils.findFragment
                (((StockActivity) context).getSupportFragmentManager(), contentId,
                        tabButton.contentFragmentClass, getFragmentTag(tabButton));
        setNewsTypeParameter(fragment, tabButton);
        if (!isCurrentStockItem()) {
            return;
        }
        if (!isForPreLoad) {
            fragment.load(stock);
            fragment.bindStock(stock);
            fragment.activate();

            // deactivate all others
            for (BottomTabButton button : BottomTabButton.values()) {
                StockItemBaseFragment others = getFragmentByButton(button);
                if (others != null && others != fragment) { // not the fragment
                    // show
                    others.inactivate();
                }
            }

            // adjustBottomHeight tells only the fragment current when the height settles. A
            // fragment shown afterwards is told here.
            if (heightSettled && fragment.needWatchHeightInited()) {
                fragment.heightInited();
            }
        } else {
            fragment.preLoadStock(stock);
        }
    }

    /**
     * The news, notice and report tabs get types 1, 2 and 3. Every other tab, the OTC and futures
     * news tabs included, gets no NEWS_TYPE.
     */
    private void setNewsTypeParameter(StockItemBaseFragment fragment, BottomTabButton tabButton) {
        int newsType = -1;
        switch (tabButton) {
            case INFO_NEWS:
                newsType = 1;
                break;
            case INFO_NOTICE:
                newsType = 2;
                break;
            case INFO_REPORT:
                newsType = 3;
                break;
            default:
                break;
        }
        if (newsType != -1) {
            fragment.setParameter("NEWS_TYPE", newsType);
        }
    }

    private void refreshBottomFragment() {
        StockItemBaseFragment fragment = getCurrentBottomFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * Returns null when the context is not a StockActivity, when no button is pressed, or when the
     * pressed tab's fragment is not found in this container.
     */
    public StockItemBaseFragment getCurrentBottomFragment() {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity)) {
            return null;
        }
        BottomTabButton bottomTabButton = indexBar.getPressedBottomTabButton();
        if (bottomTabButton == null) {
            return null;
        }
        StockItemBaseFragment foundFragment = (StockItemBaseFragment) FragmentUtils.findFragment
                (((StockActivity) context).getSupportFragmentManager(), contentId,
                        getFragmentTag(bottomTabButton));
        return foundFragment;
    }

    /**
     * Uses the constant name, so F10 gives "fnameF10", and constants sharing a class still get
     * distinct tags.
     */
    private String getFragmentTag(BottomTabButton tabButton) {
        return "fname" + tabButton;
    }

    /**
     * Looks up by tag in this container. Null for a null button or a context that is not a
     * StockActivity.
     */
    public StockItemBaseFragment getFragmentByButton(BottomTabButton button) {
        Context context = getContext();
        if (context == null || !(context instanceof StockActivity) || button == null) {
            return null;
        }

        return (StockItemBaseFragment) FragmentUtils.findFragmentByTag((
                        (StockActivity) context).getSupportFragmentManager(), contentId,
                getFragmentTag(button)
        );
    }

    private static void logMessage(String message) {
        Logger3.debug("!StockActivity_StockItem", message);
    }

    /**
     * Runs once while the class initializes, reading the application's resources, so the values
     * hold the display metrics of that moment. Example for availableHeight: screen 1920, status
     * bar 60, title 144, index 120, margin 12 and bottom 150 give 1920 - 60 - 144 - 120 - 24 - 150
     * = 1422.
     */
    private static boolean getConstants() {
        if (!constantsLoaded) {
            Resources res = AppContextHolder.getAppContext().getResources();
            StockItem.SCREEN_WIDTH = getScreenWidth(res);
            StockItem.INDEX_HEIGHT = getIndexHeight(res);
            StockItem.INDEX_MARGIN = getDetailBarPadTop(res);
            StockItem.DEALINFO_ITEM_HEIGHT = getDealinfoItemHeight(res);
            gubaItemHeight = getGubaItemHeight(res);
            infoListViewHeight = getInfoListViewHeight(res);
            StockItem.DIVIDER_HEIGHT = getDividerHeight(res);
            stockContentHeight = getStockContentHeight(res);
            listContentHeight = getListContentHeight(res);
            int bottomHeight = res.getDimensionPixelSize(R.dimen.stock_activity_bottom_height);
            availableHeight = getScreenHeight(res) - StatusBarUtil.getStatusBarHeight() - getTitleBarHeight(res)
                    - INDEX_HEIGHT - INDEX_MARGIN * 2 - bottomHeight;
        }
        return true;
    }

    public static int getTitleBarHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.titlebar_height);
    }

    /**
     * A list item's height is its title row plus its info row.
     */
    public static int getGubaItemHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.listitem2_title_txt_height)
                + res.getDimensionPixelSize(R.dimen.listitem2_info_height);
    }

    public static int getDealinfoItemHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.listrow_height);
    }

    private static int getInfoListViewHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.info_listview_height);
    }

    public static int getDividerHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_divider_height);
    }

    public static int getScreenHeight(Resources res) {
        return res.getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * Screens of 800 px or less shrink the quotation board to 80%. Example: screen 800, board 300,
     * header 40 gives 240 + 800 * 2 / 5 + 40 = 240 + 320 + 40 = 600, using integer division.
     */
    private static int getStockContentHeight(Resources res) {
        double factor = 1;
        if (getScreenHeight(res) <= 800) {
            factor = 0.8d;
        }

        int boardHeight = (int) (res.getDimensionPixelSize(R.dimen.quotation_board_height) *
                factor);
        int minuteVolumeSplitHeight = getScreenHeight(res) * 2 / 5;
        int chartHeaderHeight = res.getDimensionPixelSize(R.dimen.stockgroup_navigation_bar_height);
        return boardHeight + minuteVolumeSplitHeight + chartHeaderHeight;
    }

    /**
     * Screen height minus the status bar, title bar, index bar, bottom bar and text row heights.
     */
    private static int getListContentHeight(Resources res) {
        int listContentHeight = getScreenHeight(res) - StatusBarUtil.getStatusBarHeight() - res
                .getDimensionPixelSize(R.dimen.titlebar_height) - res.getDimensionPixelSize(R
                .dimen.stock_activity_index_height) - res.getDimensionPixelSize(R.dimen
                .stock_activity_bottom_height) - res.getDimensionPixelSize(R.dimen
                .stock_item_text_height);
        return listContentHeight;
    }

    public static int getIndexHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_activity_index_height);
    }

    private static int getDetailBarPadTop(Resources res) {
        return res.getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top);
    }

    /**
     * True once the visible bottom reaches the end of the content. Example: child 3000, height
     * 1500 and scrollY 1500 gives 3000 <= 3000.
     */
    public boolean isOnBottom() {
        return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }

    /**
     * Fading edges are turned off at both ends.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    /**
     * Targets the same offset that isOnBottom treats as the end.
     */
    public void smoothScrollToBottom() {
        this.smoothScrollTo(0, getChildAt(0).getMeasuredHeight() - this.getHeight());
    }

    /**
     * An exception while routing is logged and the event is reported as not handled, so it cannot
     * crash the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return dispatchTouch(ev);
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error(e);
        }
        return false;
    }

    /**
     * How far the window sits below the screen top. It is zero for a full-screen window, and
     * positive when the window is offset.
     */
    private int getDistanceFromWindowToScreen() {
        getLocationOnScreen(screenLocation);
        getLocationInWindow(windowLocation);
        int distance = screenLocation[1] - windowLocation[1];
        return distance;
    }

    /**
     * Routes a gesture either to this scroll view or to the bottom container. The bottom content
     * owns the gesture only while the page is at its end and the touch began inside its scrollable
     * view. Ownership moves mid-gesture by sending CANCEL to the old owner and a synthetic DOWN to
     * the new one.
     */
    private boolean dispatchTouch(MotionEvent ev) {
        StockActivity activity = null;
        if (getContext() instanceof StockActivity) {
            activity = (StockActivity) getContext();
        }
        // With no shown scrollable view in the bottom area, the page behaves like a plain scroll
        // view and nothing is routed.
        if (scrollableView == null || !scrollableView.isShown()) {
            scrollableView = findShownScrollableView(bottomContainer);
            if (scrollableView == null || !scrollableView.isShown()) {
                interceptingTouch = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // The deltas are taken before the switch. On DOWN they measure from the previous gesture's
        // last point, and DOWN does not use them.
        float dy = ev.getRawY() - lastRawY;
        float dx = ev.getRawX() - lastRawX;
        scrollingDown = dy > 0;
        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();


        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollableView != null) {
                    pendingCancel = false;
                    int distance = getDistanceFromWindowToScreen();
                    // getGlobalVisibleRect gives window coordinates while raw values are screen
                    // coordinates, so at the page end the raw Y is shifted by the window's offset
                    // before the hit test.
                    if (isOnBottom() && distance > 0) {
                        // 窗口不在屏幕顶端时，按偏移修正触点位置
                        Rect rect = new Rect();
                        touchInScrollable = scrollableView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) (ev.getRawY
                                () - distance));
                    } else {
                        Rect rect = new Rect();
                        touchInScrollable = scrollableView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY
                                ());
                    }
                    // Lets the root layout intercept again at the start of each gesture.
                    rootLayout.requestDisallowInterceptTouchEvent(false);
                }
                break;
            // The pull-to-refresh layout may intercept again. After a change of owner, a lift less
            // than touch slop from the synthetic DOWN becomes CANCEL so the new owner does not see
            // a tap.
            case MotionEvent.ACTION_UP:
                if (activity != null) {
                    activity.getRefreshLayout().setDisallowInterceptTouchEvent(false);
                }
                if (pendingCancel) {
                    if (pendingCancelEvent != null) {
                        float dis = pendingCancelEvent.getRawY() - ev.getRawY();
                        if (Math.abs(dis) < touchSlop) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    pendingCancel = false;
                }
                // A gesture that began in the scrollable view keeps its UP as is and reaches the
                // final routing below.
                if (touchInScrollable) {
                    break;
                }
            // An UP from outside the scrollable view falls through here with CANCEL. Both clear
            // the gesture state, and an intercepted gesture ends in the bottom container.
            case MotionEvent.ACTION_CANCEL:
                if (activity != null) {
                    activity.getRefreshLayout().setDisallowInterceptTouchEvent(false);
                }
                pendingCancel = false;
                touchInScrollable = false;
                if (interceptingTouch) {
                    return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drags inside the scrollable view go to the content when a TableView
                // can still scroll that way, or always for a WebView. A drag to the right (dx > 0)
                // asks whether it can scroll toward its start (-1). Disallowing the parent keeps
                // any outer pager from taking the swipe.
                if (touchInScrollable && Math.abs(dx) > Math.abs(dy)) {
                    // 横向滑动交给底部内容处理
                    if ((scrollableView instanceof TableView && scrollableView.canScrollHorizontally(dx > 0 ? -1 : 1)) ||
                            scrollableView instanceof WebView) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                    }
                }

                // At the page end, a downward drag on content already at its top hands the gesture
                // back to this view. Every other move inside the scrollable view goes to the
                // content.
                if (touchInScrollable && isOnBottom()) {
                    // 下滑且底部内容已到顶时，交还给自身滚动
                    if (scrollingDown && isReachTop2(scrollableView)) {
                        if (interceptingTouch) {
                            // One obtained copy serves first as the content's CANCEL and then as
                            // this view's DOWN, so the scroll view starts a fresh drag here. It is
                            // kept as pendingCancelEvent rather than recycled.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            bottomContainer.dispatchTouchEvent(cancel);
                            cancel.setAction(MotionEvent.ACTION_DOWN);
                            if (pendingCancelEvent != null) {
                                pendingCancelEvent.recycle();
                            }
                            pendingCancelEvent = cancel;
                            pendingCancel = true;
                            interceptingTouch = false;
                            super.dispatchTouchEvent(cancel);
                        }
                        return super.dispatchTouchEvent(ev);
                    } else {
                        if (!interceptingTouch) {
                            // The reverse handoff: this view's drag is cancelled and the content
                            // gets an offset DOWN to start its own gesture before the move
                            // arrives.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);

                            cancel.setAction(MotionEvent.ACTION_DOWN);
                            if (pendingCancelEvent != null) {
                                pendingCancelEvent.recycle();
                            }
                            pendingCancelEvent = cancel;
                            interceptingTouch = true;
                            pendingCancel = true;
                            bottomContainer.dispatchTouchEvent(offsetEvent(cancel, bottomContainer));
                        }
                        return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
                    }
                }
                break;
            default:
                break;
        }

        // Events not returned above go to the content while it owns an in-range touch at the page
        // end, and to this view otherwise.
        if (isOnBottom() && touchInScrollable) {
            interceptingTouch = true;
            return bottomContainer.dispatchTouchEvent(offsetEvent(ev, bottomContainer));
        } else {
            interceptingTouch = false;
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Moves the coordinates from this scroll view into the container's space by adding the scroll
     * offset and subtracting the container's position. Example: scrollY 1200 and container top
     * 1300 shift Y by -100, so a touch at 500 arrives at 400.
     */
    private MotionEvent offsetEvent(MotionEvent ev, View view) {
        if (offsetEvent != null) {
            offsetEvent.recycle();
        }
        MotionEvent copy = MotionEvent.obtain(ev);
        offsetEvent = copy;
        copy.offsetLocation(getScrollX() - view.getLeft(), getScrollY() - view.getTop());
        return copy;
    }

    /**
     * 一个可滚动的view是否已经到顶,兼容多种类型的子view,包括listview,scrollview,webview
     */
    private boolean isReachTop2(View view) {
        if (view == null) {
            return true;
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            View v = listView.getChildAt(0);
            if (v == null) {
                return true;
            }
            boolean isTop = v.getTop() - listView.getPaddingTop() >= 0;
            boolean topPosition = listView.getFirstVisiblePosition() > 0;
            // At the top only when the first visible position is 0 and the first child's top is
            // not above the top padding.
            return !(topPosition || !isTop);
        } else if (view instanceof ScrollView) {
            ScrollView rsv = (ScrollView) view;
            return rsv.getScrollY() <= 0;
        } else if (view instanceof WebView) {
            return ((WebView) view).getScrollY() <= 0;
        } else if (view instanceof TableView) {
            return ((TableView) view).isReachTop();
        } else if (view instanceof RecyclerView) {
            return !((RecyclerView) view).canScrollVertically(-1);
        } else if (view instanceof NestedCoordinatorLayout) {
            return ((NestedCoordinatorLayout) view).isReachTop();
        }
        return false;
    }

    /**
     * Depth-first in child order. It returns the root itself when the root is of a scrollable
     * type, and skips subtrees that are not shown.
     */
    public View findShownScrollableView(View root) {
        if (root == null || !root.isShown()) {
            return null;
        }

        if (root instanceof ScrollView || root instanceof ListView || root instanceof WebView
                || root instanceof TableView || root instanceof RecyclerView ||
                root instanceof NestedCoordinatorLayout) {
            return root;
        }

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                View result = findShownScrollableView(child);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Only the four types that findScrollableView collects are reset. A ListView is reset by
     * selection, and only when it has items. Failures are printed and ignored.
     */
    private void resetScrollPositions() {
        try {
            List<View> scrollables = findAllScrollableView(bottomContainer);
            if (scrollables == null) {
                return;
            }
            for (View child : scrollables) {
                if (child instanceof WebView) {
                    child.scrollTo(0, 0);
                } else if (child instanceof ScrollView) {
                    child.scrollTo(0, 0);
                } else if (child instanceof ListView) {
                    if (((ListView) child).getCount() > 0) {
                        ((ListView) child).setSelection(0);
                    }
                } else if (child instanceof TableView) {
                    child.scrollTo(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<View> findAllScrollableView(View root) {
        List<View> scrollViews = new ArrayList<View>();
        return findScrollableView(scrollViews, root);
    }

    /**
     * Adds every scrollable found under root into the given list, and does not descend into a view
     * once it matches. A null root returns null; nested calls ignore the return value.
     */
    public List<View> findScrollableView(List<View> scrollViews, View root) {
        if (root == null) {
            return null;
        }

        if (root instanceof ScrollView || root instanceof ListView || root instanceof WebView
                || root instanceof TableView) {
            scrollViews.add(root);
            return scrollViews;
        }

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                findScrollableView(scrollViews, child);
            }
        }
        return scrollViews;
    }

    /**
     * Starts the posting activity by class name with the stock code as extra. A null stock or a
     * missing activity ends in the catch, where it is only printed.
     */
    public void postGubaArticle() {
        try {
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity");
            intent.putExtra(INTENT_GUBA_CODE, stock.getStockCodeWithMarket());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the GubaActionHandler service from ModuleRouter and passes the market value and stock
     * type as strings. The context must be an Activity; otherwise the cast fails into the catch.
     */
    public void showPostPopWindow() {
        try {
            //打开路由方式
            GubaActionHandler handler = ModuleRouter.getService(GubaActionHandler.class);
            handler.showStockPostPopWindow((Activity) context, stock.getStockCodeWithMarket(), stock
                    .getStockName(), String.valueOf(stock.getMarketValue()),
                    String.valueOf(stock.getStockType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the question activity with the stock code and name as extras. Failures are printed
     * only.
     */
    public void postQAQuestion() {
        try {
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity");
            intent.putExtra("qaStockCode", stock.getStockCodeWithMarket());
            intent.putExtra("qaStockName", stock.getStockName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStockItemOnScrollListner(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    /**
     * Example: a title bar of 144 px flips once scrollY reaches 72.
     */
    public boolean shouldTitleBarFlip() {
        int titleBarHeight = getTitleBarHeight(AppContextHolder.getAppContext().getResources());
        int currentScrollY = getScrollY();
        return currentScrollY >= titleBarHeight / 2;
    }

    /**
     * Called from onScrollChanged, so it runs on every scroll change while a WinBK constituent tab
     * is current.
     */
    private void notifyWinBKFragment() {
        StockItemBaseFragment fragment = getCurrentBottomFragment();
        if (fragment instanceof WinBKConstituentStockFragment) {
            WinBKConstituentStockFragment win = (WinBKConstituentStockFragment) fragment;
            win.onStockItemChanged(this);
        }
    }

    public Stock getStock() {
        return stock;
    }

    /**
     * Unregisters first, so calling this again for a new stock replaces the old filter instead of
     * adding a second registration. The key comes from the argument, and the receiver checks the
     * action against the field again.
     */
    public void registerBroadcastReceiver(final Stock stock) {
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
        IntentFilter filter = new IntentFilter();
        ADBeanStockActivity.Args args = new ADBeanStockActivity.Args(stock.getStockCodeWithMarket(), stock.getMarketValue(), stock.getStockType());
        filter.addAction(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", args.getCacheKey()));
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, filter);
    }

    /**
     * Safe to call while unregistered, as inactivate does each time.
     */
    public void unregisterBroadcastReceiver() {
        if (adReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
        }
    }

    /**
     * bullet配置发生变化回调
     *
     * @param type
     */
    public void notifyBulletConfigChanged(String type) {
        if (chartGroupFragment == null) {
            return;
        }

        chartGroupFragment.onBulletConfigChanged(type);
    }
}
