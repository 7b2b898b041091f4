/*
 * Landscape stock chart screen. It reads a stock, and optionally a list of neighbouring stocks,
 * from the launching Intent and shows them in a cycling pager. Each page is a HorizontalStockItem
 * holding a chart group fragment. When more than one stock is shown, only three item views exist,
 * and bindPage rebinds the current page and both neighbours on every page change. A single
 * PriceBoardFragment is moved onto the data bus of whichever item is current. The top or bottom
 * IndexBar switches chart types through StockChartManager, with the top bar used only for OTC
 * funds. Around this sit favourite toggling, screenshot sharing, bullet-comment controls for the
 * one-day chart, and a return to the portrait StockActivity on back or on the portrait button.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.StockNavigationAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.dialog.BulletPositionDialog;
import com.elveza.android.dialog.BulletSendDialog;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.chart.DataBus;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.imbullet.BulletHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartManager;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.CycleViewPager;
import com.elveza.android.ui.HorizontalStockItem;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextViewUtils;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.account.AccountManager;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RecentlyViewedManager;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * The activity is its own pager listener and index-bar listener. onPageSelected and onIndexClicked
 * are the two entry points that change which stock or chart is shown.
 */
public class HorizontalStockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IndexBar.IndexClickListener {

    //底部指标栏对应的跟踪代码
    public static final String[] INDEX_TRACK_CODES = new String[]{"fx.hp.btn.fx", "fx.hp.btn.wuri", "fx.hp.btn.rik",
            "fx.hp.btn.zhouk", "fx.hp.btn.yuek", "fx.hp.btn.more"};
    //K线周期选择对话框各项的跟踪代码
    public static final String[] PERIOD_TRACK_CODES = new String[]{"fx.hp.btn.fz1", "fx.hp.btn.fz5", "fx.hp.btn.fz15",
            "fx.hp.btn.fz30", "fx.hp.btn.fz60", "fx.hp.btn.fz120", "fx.hp.btn.jik", "fx.hp.btn.niank"};
    /**
     * End offset for the bottom guideline, applied to ordinary stocks in updateTopBarVisibility.
     * OTC funds set the guideline end to 0 instead.
     */
    private final static int BOTTOM_GUIDE_OFFSET = ScreenUtils.dpToPx(40);
    /**
     * Created lazily by the first showBulletSendDialog call and kept for reuse. bindPage calls
     * refreshBulletDialog so the kept instance is marked for clearing whenever the page changes.
     */
    private BulletSendDialog sendDialog;
    /**
     * 股票列表（浮动展开收起）
     */
    private ListView stockListView;
    /**
     * 股票列表按钮（浮动展开收起）
     */
    private ImageView navigateView;
    /**
     * Read from the Intent. When true, every page selection also goes through
     * StockActivity.NearStockHelper.switchNearStock, and goToPortraitActivity does not hand the
     * near-stock manager back.
     */
    private boolean pagingByStockCode;
    private Context context;
    /**
     * 股票名称代码栏
     */
    private LinearLayout stockBar;
    /**
     * 股票名称TextView控件
     */
    private TextView stockNameView;
    /**
     * 股票代码TextView控件
     */
    private TextView stockCodeView;
    /**
     * 加/删自选按钮
     */
    private TextView favorButton;
    private ConstraintLayout rootLayout;
    /**
     * 指标选择控件,底部图表指标切换（分时、分钟K线、日K、周K、月K、...）
     */
    private IndexBar bottomIndexBar;
    /**
     * 指标选择控件，顶部图表指标切换，只在场外基金时显示
     */
    private IndexBar topIndexBar;
    /**
     * 底部辅导线，用于留出底部边距
     */
    private Guideline bottomGuideline;
    /**
     * 顶部分割线
     */
    private View dividerTop;
    /**
     * 价格栏Fragment
     */
    private PriceBoardFragment priceBoardFragment;
    private CycleViewPager cycleViewPager;
    /**
     * 画图工具的容器，可以放各种画图工具的容器
     */
    private DrawingBoard drawingBoard;
    private RelativeLayout bulletLayout;
    private TextView bulletTrigger;
    private ImageView bulletPositionButton;
    private ImageView bulletPositionAloneButton;
    private CheckBox bulletSwitch;
    private CheckBox bulletSwitchAlone;
    private Stock stock;
    /**
     * Page count reported to the pager, from the Intent's count extra with a default of 1. Above
     * 1, exactly three item views are built and reused modulo 3.
     */
    private int count;
    /**
     * Pool of item views. It holds one entry when count is 1 and three otherwise, indexed by pager
     * position % 3.
     */
    private ArrayList<HorizontalStockItem> items = new ArrayList<>();
    /**
     * Stays true until the first bindPage. onResume positions the pager and the navigation list
     * only while it is true, so later resumes keep the page the user is on.
     */
    private boolean initialLoad = true;
    /**
     * Item of the selected page. It is set in bindPage and is null before the first bind, which is
     * why lifecycle methods and switches null-check it.
     */
    private HorizontalStockItem currentItem;
    /**
     * Replaced by the Intent's manager when the caller supplies one. Otherwise this fresh instance
     * is given just the launch stock in readIntentData.
     */
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    /**
     * From the Intent. When false, the floating stock list is never looked up, and stockListView
     * and navigateView stay null.
     */
    private boolean showStockNavigation = false;
    private EventHelper tracker = new EventHelper();
    /**
     * Last period index received in a type-501 event. updateIndexBar and updatePeriodButtonText
     * use it to label the money-fund button. It starts at 0.
     */
    private int selectedPeriodIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so an Intent without a usable stock closes the screen
        // before any view or fragment is created.
        if (isStockMissing()) {
            EMToast.show("股票信息不存在!");
            finish();
            return;
        }
        readIntentData(savedInstanceState);
        setContentView(R.layout.activity_horizontal_stock_activity);
        // Registered here and unregistered in onDestroy. While registered, onEvent receives
        // EventPoster events.
        EventBus.getDefault().register(this);

        // On recreation, every restored fragment is removed, one transaction each, skipping null
        // list entries. commitAllowingStateLoss lets each commit go through even if state has
        // already been saved.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            for (Fragment item : fragments) {
                if (item == null) {
                    continue;
                }
                fm.beginTransaction().remove(item).commitAllowingStateLoss();
            }
        }
        context = this;
        initViews();
    }

    @SuppressWarnings("Duplicates")
    private boolean isStockMissing() {
        Intent intent = getIntent();
        Stock s = (Stock) intent.getSerializableExtra("stock");

        return s == null || TextUtils.isEmpty(s.getStockCodeWithMarket()) || TextUtils.isEmpty(s.getCode());
    }

    @SuppressWarnings("Duplicates")
    private void readIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        stock = (Stock) intent.getSerializableExtra("stock");

        // A caller-supplied neighbour list takes precedence. Without one, the default manager
        // holds only the launch stock, so the getPosition lookup in onResume finds it at index 0.
        NearStockManager manager = (NearStockManager) intent.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        if (manager != null) {
            nearStockManager = manager;
        } else {
            nearStockManager.add(stock);
        }

        Logger3.debug("HorizontalStockActivity", "getIntentData mStock is==>>>>" + stock);
        // A missing count extra means a single stock, which gives one item view and one pager
        // page.
        count = intent.getIntExtra("count", 1);
        pagingByStockCode = intent.getBooleanExtra("KEY_PAGING_BY_STOCK_CODE", false);
        showStockNavigation = intent.getBooleanExtra("key_is_show_stock_navigation", false);
    }

    private void initViews() {
        // Runs first to wire the floating list. Its row-click handler uses cycleViewPager, which
        // is assigned later in this method but before any click can arrive.
        initStockList();
        rootLayout = findViewById(R.id.rl_root);
        stockBar = findViewById(R.id.stock_bar);
        stockNameView = findViewById(R.id.txt_stockname);
        stockCodeView = findViewById(R.id.txt_stockcode);
        favorButton = findViewById(R.id.tv_add_or_delete_favor);
        dividerTop = findViewById(R.id.divider_top);
        topIndexBar = findViewById(R.id.indexLayout_top);
        bottomIndexBar = findViewById(R.id.indexLayout_bottom);
        bottomGuideline = findViewById(R.id.guide_line_bottom);

        // Portrait button. It tracks the tap and then leaves for the portrait screen through the
        // same path the back key uses.
        TextView findViewById = (TextView) findViewById(R.id.button_portrait);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackStockEvent("fx.wr.sp", stock);
                goToPortraitActivity();
            }
        });

        TextView findViewById2 = (TextView) findViewById(R.id.button_previous);
        findViewById2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ViewClickUtil.interceptClick, called with a 300 ms window, reports the tap,
                // the click is dropped and the page does not move.
                if (ViewClickUtil.interceptClick(v, 300)) {
                    return;
                }
                TrackingUtil.trackStockEvent("fx.kx.syg", stock);
                // Moves one page back with animation. The pager then calls onPageSelected, which
                // does the actual rebinding.
                cycleViewPager.setCurrentItem(cycleViewPager.getCurrentItem() - 1, true);
            }
        });

        TextView findViewById3 = (TextView) findViewById(R.id.button_next);
        findViewById3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickUtil.interceptClick(v, 300)) {
                    return;
                }
                TrackingUtil.trackStockEvent("fx.fkx.xyg", stock);
                cycleViewPager.setCurrentItem(cycleViewPager.getCurrentItem() + 1, true);
            }
        });

        // 创建价格栏目的Fragment
        priceBoardFragment = (PriceBoardFragment) findOrCreateFragment(
                R.id.price_board_container, PriceBoardFragment.class, "IPriceBoardFragment");
        // Tells the shared price board that it is rendering in landscape orientation.
        priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_LANDSCAPE");

        // 画图工具操作板
        drawingBoard = (DrawingBoard) findViewById(R.id.drawing_board);
        // 多只股票时只创建三个item循环复用
        int actualCount = 1;
        // For example, count 1 builds one item, while count 7 still builds only three, because
        // neighbours are rebound on every selection.
        if (count > 1) {
            actualCount = 3;
        }

        for (int i = 0; i < actualCount; i++) {
            HorizontalStockItem item = new HorizontalStockItem(this);
            // Each pooled item's full-screen button returns to the portrait screen, the same way
            // the portrait button does.
            item.setOnToFullScreenButtClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPortraitActivity();
                }
            });
            // 画图工具操作板的分享按钮的点击事件
            drawingBoard.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
            // 给每个item设置上DrawingBoard，在HorizontalStockItem里面统一调用DrawingBoard的具体方法
            item.setDrawingBoard(drawingBoard);
            // All items share one DrawingBoard instance, so drawing tools follow whichever item
            // calls into it.
            items.add(item);
        }

        cycleViewPager = (CycleViewPager) findViewById(R.id.viewPager);
        cycleViewPager.setOnPageChangeListener(this);
        cycleViewPager.setAdapter(new CycleViewPager.CyclePagerAdapter() {

            // The pooled view is not removed from the container here. Only a relayout is
            // requested.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                cycleViewPager.requestLayout();
            }

            @Override
            public View createView(int position) {
                // Maps a pager position to a pooled view. With count 5, positions 0 to 4 use items
                // 0, 1, 2, 0, 1.
                return items.get(position % 3);
            }

            @Override
            public int getItemCount() {
                // The pager sees count pages even though at most three views back them.
                return count;
            }
        });

        topIndexBar.setOnIndexClickListener(this);
        bottomIndexBar.setOnIndexClickListener(this);

        // The button's tag is a Boolean written by updateFavorButton. It is null until the first
        // bindPage, and taps are ignored until then.
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || stock == null) {
                    return;
                }

                // The tag holds the membership state at the time of the tap. The add or delete
                // request sends its negation.
                boolean inFav = (Boolean) v.getTag();
                if (inFav) {
                    TrackingUtil.trackStockEvent("fx.fshp.del", stock);
                } else {
                    TrackingUtil.trackStockEvent("fx.fshp.add", stock);
                }

                // The adder reports back through this main-thread Handler. On a refresh or
                // group-created message, the label is recomputed from SelfStockManager instead of
                // being flipped blindly.
                new SelfStockAdder(HorizontalStockActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == SelfStockAdder.MSG_REFRESH
                                || msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                            updateFavorButton(SelfStockManager.getInstance().isStockInAnyGroup(
                                    stock.getStockCodeWithMarket()));
                        }
                    }
                }).addStock(stock, !inFav, !inFav, true);
            }
        });
        // Bullet controls are wired last, after the rest of the layout has been looked up.
        initBulletViews();
    }

    /**
     * 是否显示股票浮动翻页列表
     */
    private void initStockList() {
        // Without the flag, neither the list nor its toggle is looked up or shown. Callers such as
        // onResume and onPageSelected check the same flag before touching them.
        if (showStockNavigation) {
            stockListView = (ListView) findViewById(R.id.lv_stock);
            navigateView = (ImageView) findViewById(R.id.iv_navigate);
            stockListView.setVisibility(View.VISIBLE);
            navigateView.setVisibility(View.VISIBLE);
            // The adapter is built once from getCopyList(), a snapshot taken at this moment of the
            // manager's list.
            stockListView.setAdapter(new StockNavigationAdapter(nearStockManager.getCopyList()));
            stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping the already selected row does nothing. Any other row jumps the
                    // pager, without animation, to row index + 1, the same +1 offset onResume
                    // applies when turning a stock index into a pager item.
                    if (i == ((StockNavigationAdapter) stockListView.getAdapter()).getSelectedPosition()) {
                        return;
                    }
                    cycleViewPager.setCurrentItem(i + 1, false);
                }
            });
            navigateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null tag counts as shown, because the list starts visible. Example: first
                    // tap gives show=true, so the tag becomes false, the setting becomes false,
                    // the list is GONE and the icon shows "expand". Second tap reverses all of
                    // these.
                    boolean show;
                    if (view.getTag() != null) {
                        show = (boolean) view.getTag();
                    } else {
                        show = true;
                    }
                    view.setTag(!show);
                    DealModeSettings.setStockNavigationOpen(!show);
                    stockListView.setVisibility(show ? View.GONE : View.VISIBLE);
                    navigateView.setImageResource(show ?
                            (SkinManager.getInstance().getId(R.drawable.horizontal_stock_expand_list)) :
                            (SkinManager.getInstance().getId(R.drawable.horizontal_stock_fold_list)));
                }
            });
        }

        // Runs whether or not the list is shown, so BulletConfig always knows the current
        // left-navigation state.
        BulletConfig.setHorizontalLeftNavShow(showStockNavigation);
    }

    /**
     * 在容器中找到或创建Fragment
     *
     * @param resourceId  容器id
     * @param fragmentCls Fragment类
     * @return Fragment
     */
    public Fragment findOrCreateFragment(int resourceId, Class<? extends Fragment> fragmentCls, String tag) {
        // Delegates to FragmentUtils with this activity's support fragment manager. The tag
        // identifies the fragment inside the container.
        return FragmentUtils.findOrCreateFragment(getSupportFragmentManager(), resourceId, fragmentCls, tag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The vendor notch flag is added only when the reflective notch check succeeds and the API
        // level is above O_MR1.
        if (hasNotchInScreen(this) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            addNotchFlag(getWindow());
        }

        // The same page name is tracked with 1 here, 2 in onPause and 3 in bindPage.
        tracker.trackPage("HorizontalChartDetail", 1, stock);
        if (initialLoad) {
            // A negative position means the stock is not in the list, and it is clamped to 0.
            // Example: launching on the third neighbour gives 2, so the pager moves to item 3.
            int selectedIndex = nearStockManager.getPosition(stock.getStockCodeWithMarket());
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            cycleViewPager.setCurrentItem(selectedIndex + 1, false);

            // With a single stock, bindPage would otherwise not run on first load. Calling
            // onPageSelected(0) directly binds index 0.
            if (count == 1) {
                // onPageSelected需要在currentItem有值的情况下
                onPageSelected(0);
            }

            if (showStockNavigation) {
                updateNavigationSelection(selectedIndex);
                if (!DealModeSettings.isStockNavigationOpen()) {
                    // The list starts visible. When the saved setting says closed, a simulated tap
                    // runs the toggle so the list hides and the setting is written as closed
                    // again.
                    ViewUtil.performClick(navigateView);
                }
            }
        }
        // Each resume reactivates the current item and the price board, mirroring the inactivate
        // calls in onPause.
        if (currentItem != null) {
            currentItem.activate();
        }
        if (priceBoardFragment != null) {
            priceBoardFragment.activate();
        }
        if (ScreenKeepManager.getInstance().isKeepScreenOn()) {
            ScreenKeepManager.getInstance().attachActivity(this);
        }

        // After 200 ms on the main thread, the root relayouts once more. The null check covers any
        // case where views were never set up.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    rootLayout.requestLayout();
                }
            }
        }, 200);
    }

    /**
     * Marks the row in the adapter. Scrolling is posted to the main thread only when the row lies
     * outside the visible range. Example: with rows 3 to 8 visible, index 10 scrolls and index 5
     * does not.
     */
    private void updateNavigationSelection(int index) {
        ((StockNavigationAdapter) stockListView.getAdapter()).setSelectedPosition(index);
        if (index < stockListView.getFirstVisiblePosition() || index > stockListView.getLastVisiblePosition()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setSelection(index);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Tracking and deactivation happen before super.onPause, and the screen-keep manager is
        // detached after it.
        tracker.trackPage("HorizontalChartDetail", 2, stock);
        if (currentItem != null) {
            currentItem.inactivate();
        }
        if (priceBoardFragment != null) {
            priceBoardFragment.inactivate();
        }
        super.onPause();
        ScreenKeepManager.getInstance().detachActivity(this);
    }

    @Override
    public void onPageScrolled(int pos, float off, int offPx) {
    }

    @Override
    public void onPageSelected(int position) {
        logInfo("onPageSelected:" + position);
        // The outgoing item's bullets are cleared and the item is deactivated before bindPage
        // replaces currentItem, so the old page stops before the new one is activated.
        if (currentItem != null) {
            currentItem.notifyBulletConfigChanged("KEY_BULLET_CLEAR");
            currentItem.inactivate();
        }
        if (pagingByStockCode) {
            // An empty manager is first filled through updateNearStocks with the current stock,
            // and only then is switchNearStock given the new position.
            if (nearStockManager.getCount() == 0) {
                StockActivity.NearStockHelper.updateNearStocks(nearStockManager, stock);
            }

            StockActivity.NearStockHelper.switchNearStock(nearStockManager, position);
        }
        bindPage(position);

        if (showStockNavigation) {
            // Keeps the floating list's highlighted row in step with the pager, using the position
            // reported by the pager.
            updateNavigationSelection(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Writes both the label and the Boolean tag that the favourite click listener reads back.
     */
    private void updateFavorButton(boolean inFav) {
        if (inFav) {
            favorButton.setTag(true);
            favorButton.setText("删自选");
        } else {
            favorButton.setTag(false);
            favorButton.setText("加自选");
        }
    }

    private void bindPage(int position) {
        // Pools and stocks are both indexed by position. Example, count 5 and position 4: the
        // current item is items[1] and the stock is entry 4.
        currentItem = items.get(position % 3);
        if (count > 1) {
            Stock curStock = nearStockManager.getStockAt(position % count);
            // A null lookup keeps the previous stock, so the page still shows something.
            if (curStock != null) {
                this.stock = curStock;
            }
        }

        // Nothing below can run without a stock.
        if (stock == null) {
            return;
        }

        updateTopBarVisibility(stock);
        // Membership is read fresh for each page, so switching stocks relabels the button.
        updateFavorButton(SelfStockManager.getInstance().isStockInAnyGroup(stock.getStockCodeWithMarket()));

        // Drops any screenshot cached for the previous page, so a share never reuses another
        // stock's image.
        ShareHelper.clearShareBitmap();

        stockNameView.setText(stock.getStockName());
        //防止股票名字过长，超出时省略
        TextViewUtils.ellipsize(stockNameView, 6, "道琼斯工业平");
        stockCodeView.setText(stock.getCode());

        // Neighbours are prebound so that swiping shows ready content. Example, count 5 and
        // position 4: the left neighbour is items[0] with stock 3, and the right neighbour is
        // items[2] with stock 0.
        if (count > 1) {
            HorizontalStockItem leftItem;
            HorizontalStockItem rightItem;
            Stock leftStock;
            Stock rightStock;
            // Position 0 is handled separately because Java's (0 - 1) % 3 is -1, not 2. The left
            // side wraps to items[2] and to the last stock.
            if (position == 0) {
                leftItem = items.get(2);
                leftStock = nearStockManager.getStockAt(count - 1);
            } else {
                leftItem = items.get((position - 1) % 3);
                leftStock = nearStockManager.getStockAt(position - 1);
            }

            // At the last position the right neighbour wraps to stock 0. Both branches use the
            // same item index, and in the else branch (position + 1) % count equals position + 1.
            if (position == count - 1) {
                rightItem = items.get((position + 1) % 3);
                rightStock = nearStockManager.getStockAt(0);
            } else {
                rightItem = items.get((position + 1) % 3);
                rightStock = nearStockManager.getStockAt((position + 1) % count);
            }

            leftItem.bindStock(leftStock);
            rightItem.bindStock(rightStock);
        }

        StockChartGroupHorizontalFragment stockChartFragment = currentItem.getStockChartGroupFragment();

        if (initialLoad) {
            initialLoad = false;
        }

        // StockChartManager remembers the chart chosen for each stock, so returning to a stock
        // restores its last chart.
        StockChart currentChart = StockChartManager.getSelectedChart(stock);

        // Rebuilds the active bar's buttons for this stock before the chart is shown.
        updateIndexBar(stock);

        stockChartFragment.initStock(stock);
        stockChartFragment.showChart(currentChart);
        currentItem.bindStock(stock);
        currentItem.activate();

        TrackingUtil.trackStockEvent("view.gegu", stock);
        //切换Item时，重置priceboard
        if (currentItem != null && currentItem.getStockChartGroupFragment() != null) {
            DataBus dataBus = currentItem.getStockChartGroupFragment().getDataBus();// item的图像使用的数据总线
            if (dataBus != null) {
                // 先移除旧总线上的订阅
                if (priceBoardFragment.hasDataBus()) {
                    // Unsubscribes from the previous item's bus, so the board stops receiving that
                    // item's data once it joins the new bus.
                    priceBoardFragment.getDataBus().removeSubscriber(priceBoardFragment.getSubscriber());
                }
                priceBoardFragment.bindDataBus(dataBus);// 先绑定总线
            }
        }
        // The stock is bound after the bus is bound.
        priceBoardFragment.bindStock(stock);

        // 先置为非激活状态，再重新激活
        priceBoardFragment.setActive(false);
        priceBoardFragment.activate();

        // 记录最近浏览的股票
        RecentlyViewedManager.getInstance().addRecentStock(stock);

        tracker.trackPage("HorizontalChartDetail", 3, stock);

        // Once the current page's stock differs from the launch extra, the Intent's hasRNGDD flag
        // is cleared. goToPortraitActivity then forwards false.
        if (stock == null || !stock.equals(getIntent().getSerializableExtra("stock"))) {
            getIntent().putExtra("hasRNGDD", false);
        }

        // Marks a kept send dialog for clearing, since its content belonged to the previous page.
        refreshBulletDialog();
    }

    /**
     * 更新顶部控制条的可见性
     *
     * @param stock
     */
    private void updateTopBarVisibility(Stock stock) {
        // 场外基金界面
        try {
            // OTC funds show the top index bar, hide the name bar, set the guideline end to 0 and
            // use skin colour 10_1. Other stocks do the reverse, with the 40 dp offset and colour
            // 9_1. Any exception is logged, so binding continues.
            if (stock != null && stock.isOtcFund()) {
                topIndexBar.setVisibility(View.VISIBLE);
                stockBar.setVisibility(View.GONE);
                bottomGuideline.setGuidelineEnd(0);
                dividerTop.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
            } else {
                topIndexBar.setVisibility(View.GONE);
                stockBar.setVisibility(View.VISIBLE);
                bottomGuideline.setGuidelineEnd(BOTTOM_GUIDE_OFFSET);
                dividerTop.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
            }
        } catch (Exception e) {
            Logger3.error(e);
        }

    }

    /**
     * Builds the portrait Intent from this screen's state, starts StockActivity and finishes this
     * screen through superFinish.
     */
    private void goToPortraitActivity() {
        Intent intent = new Intent(HorizontalStockActivity.this, StockActivity.class);
        intent.putExtra("isPortrait", true);// 当前界面为竖屏
        intent.putExtra("fromGuba", getIntent().getBooleanExtra("fromGuba", false));
        intent.putExtra("noclearcache", getIntent().getBooleanExtra("noclearcache", false));
        intent.putExtra("KEY_PAGING_BY_STOCK_CODE", pagingByStockCode);
        // The neighbour list travels only when paging is not done by stock code.
        if (!pagingByStockCode) {
            intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        }
        // Passes the current page's stock, not the launch stock, so portrait opens on the stock
        // being viewed.
        intent.putExtra("stock", (Serializable) stock);

        intent.putExtra("hasRNGDD", getIntent().getBooleanExtra("hasRNGDD", false));
        intent.putExtra("key_is_show_stock_navigation", showStockNavigation);
        intent.putExtra("FromHorizontalActivity", true);//标识竖屏页面为来自横屏页面。
        // This static field is set before launch and is shared by every KLineChartFragment that
        // reads it.
        KLineChartFragment.visibleBarCount = 12;
        startActivity(intent);
        superFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press is handled, so a held key that generates repeats does not start
            // the portrait screen more than once.
            if (event.getRepeatCount() == 0) {
                Logger3.debug("HorizontalStockActivity",
                        "onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount() + "  getEventTime: " + event
                                .getEventTime());
                goToPortraitActivity();
            }
        }
        // The event still goes to the superclass after the switch to portrait.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Info-level logging under a fixed tag, used by onPageSelected and the share menu.
     */
    public static void logInfo(String msg) {
        Logger3.info("!StockActivity_Activity_H", msg);
    }

    @Override
    public void onIndexClicked(int index) {
        // 跟踪
        if (index < INDEX_TRACK_CODES.length) {
            // Indices beyond the six tracking codes are not tracked, but they are still handled
            // below.
            TrackingUtil.trackStockEvent(INDEX_TRACK_CODES[index], stock);
        }
        // 非场外基金点击分钟K时，弹出周期选择菜单
        if (!stock.isOtcFund() && index == StockChartManager.defaultChartIndex) {
            // Re-presses getLastIndex() before the dialog opens, so the highlight stays on the
            // previous chart if the dialog is dismissed.
            getActiveIndexBar().setPressed(getActiveIndexBar().getLastIndex());
            //周期选择对话框
            DialogUtils.showListDialogCancel(HorizontalStockActivity.this, "K线周期",
                    StockChartManager.minuteKlineChartNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice index selects both the tracking code and the chart type,
                            // so PERIOD_TRACK_CODES and minuteKlineChartTypes must keep the same
                            // order.
                            TrackingUtil.trackStockEvent(PERIOD_TRACK_CODES[which], stock);
                            // Saved per stock, so bindPage's getSelectedChart restores this period
                            // when the stock is shown again.
                            StockChartManager
                                    .updateSelectedTab(stock, StockChartManager.minuteKlineChartTypes[which]);
                            currentItem.getStockChartGroupFragment()
                                    .showChart(StockChartManager.minuteKlineChartTypes[which]);
                            updateIndexBar(stock);

                            // 重新激活当前图表
                            activateFragment(currentItem);
                        }
                    });
        } else {
            StockChart[] charts = StockChartManager.getChartsForStock(stock);
            if (charts != null && charts.length > 0) {
                // Clamps to the last chart. Example: with 5 charts, index 7 selects charts[4].
                int position = Math.min(index, charts.length - 1);
                StockChartManager.updateSelectedTab(stock, charts[position]);
                currentItem.getStockChartGroupFragment().showChart(charts[position]);
                updateIndexBar(stock);

                // 重新激活当前图表
                activateFragment(currentItem);
            }
        }

        //刷新盘口
        refreshPriceBoardDelayed();
    }

    @Override
    public void onIndexClickedAgain(int index) {
    }

    /**
     * Each null check returns quietly, so it is safe to call before the item or its fragments
     * exist.
     */
    private void activateFragment(HorizontalStockItem item) {
        if (item == null) {
            return;
        }
        StockChartGroupHorizontalFragment fragment = item.getStockChartGroupFragment();
        if (fragment == null) {
            return;
        }
        StockItemBaseFragment f = fragment.getCurrentFragment();
        if (f != null) {

            f.activate();
        }
    }

    /**
     * Rebuilds the active bar's buttons from this stock's charts, sets the pressed state and
     * labels, then updates bullet visibility for the selected chart.
     */
    public void updateIndexBar(Stock stock) {
        StockChart[] charts = StockChartManager.getChartsForStock(stock);
        getActiveIndexBar().setButtons(StockChart.toChartNames(charts));

        // For ordinary stocks, -1 means the selected chart is not one of the bar's buttons. That
        // is the minute-K period case handled below.
        int chartIndex = StockChartManager.getChartIndex(stock);
        //场外基金
        if (stock.isOtcFund()) {
            getActiveIndexBar().setPressed(chartIndex);

            //更新货币基金收益率
            if (stock.isOtcMoneyFund()) {
                // Money funds label their default button with the period name taken from
                // selectedPeriodIndex.
                getActiveIndexBar().setButtonText(StockChartManager.moneyFundDefaultIndex,
                        StockChartManager.chartNameByIndex(selectedPeriodIndex));
            }

        }
        //非场外基金
        else {
            // The default button carries a triangle, marking it as the button that opens the
            // period dialog.
            getActiveIndexBar().setDrawTriangle(StockChartManager.defaultChartIndex, true);
            boolean isPeriod = (chartIndex == -1);
            StockChart chart = StockChartManager.getSelectedChart(stock);

            if (isPeriod) {
                // 名称超过3个字时去掉最后一个字
                int length = chart.name.length();
                // Names longer than three characters lose their last character. Example: a
                // five-character name becomes its first four.
                String name = length <= 3 ? chart.name : chart.name.substring(0, length - 1);

                getActiveIndexBar().setButtonText(StockChartManager.defaultChartIndex, name);
                getActiveIndexBar().setPressed(StockChartManager.defaultChartIndex);
            } else {
                // Resets the default button to the plain minute-K label and labels and presses the
                // selected chart's own button.
                getActiveIndexBar().setButtonText(StockChartManager.defaultChartIndex, StockChart.KLINE_MINUTE.name);
                getActiveIndexBar().setButtonText(chartIndex, chart.name);
                getActiveIndexBar().setPressed(chartIndex);
            }
        }

        // 更新弹幕
        updateBulletVisibility(stock);
    }

    private void showShareDialog() {
        int[] drawableIds = new int[]{
                1,
                2,
                3,
                0,
        };

        ListDialogUtil.show(this, drawableIds, new DialogItemClickListener() {
            @Override
            public void onClick(int which) {
                // 最新价+涨跌值+涨跌幅+时间
                PriceBoardData data = priceBoardFragment.getPriceBoardData();
                // Without price board data, no share option does anything.
                if (data == null) {
                    return;
                }
                final StringBuilder sb = new StringBuilder();
                sb.append("最新价：").append(data.buyThreeText).append("\n");
                sb.append("涨跌值：").append(data.sellFiveText).append("\n");
                sb.append("涨跌幅：").append(data.buyOneVolumeText).append("\n");
                sb.append("时   间：");
                // Takes the clock string from index 9 onward and formats its first six characters.
                // Example: a tail of 143005 becomes 14:30:05.
                String timeStr = TimeManager.getTimeNow().substring(9);
                sb.append(timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4));


                // Option 0 shares text only. Options 1, 2 and 3 render a screenshot asynchronously
                // first.
                switch (which) {
                    case 0://系统默认方式分享
                    {
                        Intent intentItem = new Intent();
                        intentItem.setAction(android.content.Intent.ACTION_SEND);
                        intentItem.setType("text/plain");
                        // The text contains the stock name, the code in full-width brackets, the
                        // price lines and the app name.
                        intentItem.putExtra(android.content.Intent.EXTRA_TEXT,
                                stock.getStockName() + "（" + stock.getCode() + "）" + "\n" + sb.toString() + "\r\n来自：@" + getString(
                                        R.string.app_name));
                        // The chooser lets the user pick any app that accepts text/plain.
                        startActivity(Intent.createChooser(intentItem, "分享到"));
                    }
                    break;
                    case 3://微博
                        logInfo("sinaWeibo ");
                        EMToast.show(R.string.weibo_share_hint);
                        // The bitmap comes from createShareBitmap, and the result is handled in
                        // onBitmapReady.
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return createShareBitmap();
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                // A failed render ends the share silently.
                                if (bitmap == null) {
                                    return;
                                }
                                // The cached image is cleared again in bindPage and in onDestroy.
                                ShareHelper.cacheShareBitmap(bitmap);
                                String text = ShareTextBuilder.buildShareText(
                                        stock.getStockName() + "（" + stock.getCode() + "）",
                                        "", getString(R.string.app_name));
                                // The scene is keyed by this activity's hashCode and carries the
                                // short text and the screenshot.
                                SocialShareScene scene = new SocialShareScene(HorizontalStockActivity.this.hashCode(),
                                        text,
                                        bitmap);
                                com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(HorizontalStockActivity.this, scene);
                            }
                        });
                        break;
                    case 1:
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return createShareBitmap();
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                // Shares the screenshot together with the full multi-line text,
                                // passing false as the last argument.
                                ShareUtils.shareBitmapWithStock(HorizontalStockActivity.this, bitmap, sb.toString(),
                                        stock,
                                        false);
                            }
                        });
                        break;
                    case 2:
                        // A shorter single-line text with price and change. Unlike option 1, it is
                        // shared with true as the last argument.
                        final String shareText = "最新:" + data.buyThreeText + " 涨跌幅:" + data.buyOneVolumeText;
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return createShareBitmap();
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                ShareHelper.cacheShareBitmap(bitmap);
                                ShareUtils.shareBitmapWithStock(HorizontalStockActivity.this, bitmap, shareText, stock,
                                        true);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Renders the visible screen and adds a strip with a logo image below it.
     */
    private Bitmap createShareBitmap() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.qr_code_new);
        // The height adds the logo and 14 px. Example: a 1920 × 1080 root with a 200 px logo gives
        // 1920 × 1294. RGB_565 stores no alpha.
        Bitmap bmp = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight() + logoBitmap.getHeight() + 14,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // Draws the live view hierarchy into the bitmap at its current size.
        rootLayout.draw(canvas);
        // Moves the origin below the screenshot, so the strip and the logo are drawn in the added
        // area.
        canvas.translate(0, rootLayout.getHeight());
        Paint paint = new Paint();
        paint.setColor(SkinManager.getInstance().getColor(
                com.elveza.android.base.R.color.stockmoreactivity_title_bg));
        canvas.drawRect(0, 0, rootLayout.getWidth(),
                logoBitmap.getHeight() + 14, paint);
        // The 7 px inset on each side accounts for the 14 px added to the height.
        canvas.drawBitmap(logoBitmap, 7, 7, new Paint());
        return bmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any cached share image, and the event subscription ends with the activity.
        ShareHelper.clearShareBitmap();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up a vendor utility class by reflection and calls its no-argument static notch query.
     * Any failure, including a missing class or method, is logged and returns false.
     */
    public static boolean hasNotchInScreen(Context context) {
        try {
            try {
                Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");

                // The method is static, so Java ignores the receiver passed to invoke.
                return (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Logger2.e("HorizontalStockActivity", "hasNotchInScreen ClassNotFoundException");
                return false;
            } catch (NoSuchMethodException e) {
                Logger2.e("HorizontalStockActivity", "hasNotchInScreen NoSuchMethodException");
                return false;
            } catch (Exception e) {
                Logger2.e("HorizontalStockActivity", "hasNotchInScreen Exception");
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Wraps the window's layout params in a vendor extension object by reflection and passes the
     * flag value to addHwFlags. Any failure is logged and leaves the window unchanged.
     */
    public static void addNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Logger2.e("HorizontalStockActivity", "other Exception");
        }
    }

    /**
     * POSTING delivers on whatever thread posted the event, which is why updatePeriodButtonText
     * switches to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster event) {
        if (event == null) {
            return;
        }
        // Only events of type 501 are handled, and their data is unboxed as the period index.
        if (event.type == 501) {
            updatePeriodButtonText((int) event.data);
        }
    }

    // 初始化弹幕相关视图
    private void initBulletViews() {
        bulletLayout = (RelativeLayout) findViewById(R.id.rl_bullet);
        // INVISIBLE keeps the layout's space, so its width can still be measured for
        // updateBulletLayout.
        bulletLayout.setVisibility(BulletConfig.isSwitchOn() ? View.VISIBLE : View.INVISIBLE);
        bulletTrigger = (TextView) findViewById(R.id.tv_bullet_trigger);
        bulletPositionButton = (ImageView) findViewById(R.id.btn_bullet_position);
        bulletPositionAloneButton = (ImageView) findViewById(R.id.btn_bullet_position_alone);
        bulletSwitch = (CheckBox) findViewById(R.id.cb_bullet_switch);
        bulletSwitchAlone = (CheckBox) findViewById(R.id.cb_bullet_switch_alone);

        // Both switches start from the same stored display setting.
        bulletSwitch.setChecked(BulletConfig.isDisplay());
        bulletSwitchAlone.setChecked(BulletConfig.isDisplay());

        bulletTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the view for 1000 ms, so a double tap cannot open two send flows.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                Tracking.trackEventWithType("ggdy-fs.zb.fdm", "click");
                onBulletTriggerClicked();
            }
        });

        bulletPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                Tracking.trackEventWithType("ggdy-fs.zb.dmsz", "click");
                showBulletPositionDialog();
            }
        });

        bulletPositionAloneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                Tracking.trackEventWithType("ggdy-fs.zb.dmsz", "click");
                showBulletPositionDialog();
            }
        });

        // The full-size switch and the collapsed switch write the same setting and send the same
        // notification to the current item.
        bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracking.trackEventWithType(isChecked ? "ggdy-fs.dmsz.kqdm" : "ggdy-fs.dmsz.gbdm", "click");
                BulletConfig.setDisplay(isChecked);
                if (currentItem != null) {
                    currentItem.notifyBulletConfigChanged("key_bullet_display");
                }
            }
        });

        bulletSwitchAlone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracking.trackEventWithType(isChecked ? "ggdy-fs.dmsz.kqdm" : "ggdy-fs.dmsz.gbdm", "click");
                BulletConfig.setDisplay(isChecked);
                if (currentItem != null) {
                    currentItem.notifyBulletConfigChanged("key_bullet_display");
                }
            }
        });

        // Reruns the width-based choice after every layout pass, so rotation or resizing re-picks
        // which controls fit.
        bulletLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                updateBulletLayout();
            }
        });

        // Called once immediately. Before the first layout the width is 0, which selects the
        // hidden branch.
        updateBulletLayout();
    }

    private void updateBulletLayout() {
        if (bulletLayout == null) {
            return;
        }
        try {
            int bulletLayoutWidth = bulletLayout.getWidth();
            // Thresholds are 162 dp, 96 dp and 54 dp. Example: a 120 dp width shows only the
            // standalone position button and the standalone switch.
            if (bulletLayoutWidth >= ScreenUtils.dpToPx(54 + 54 + 54)) {
                // all in
                bulletLayout.setVisibility(View.VISIBLE);
                bulletPositionButton.setVisibility(View.VISIBLE);
                bulletPositionAloneButton.setVisibility(View.GONE);
                bulletTrigger.setVisibility(View.VISIBLE);
                bulletSwitch.setVisibility(View.VISIBLE);
                bulletSwitchAlone.setVisibility(View.GONE);
            } else if (bulletLayoutWidth >= ScreenUtils.dpToPx(54 + 42)) {
                // switch in collapse
                bulletLayout.setVisibility(View.VISIBLE);
                bulletPositionButton.setVisibility(View.GONE);
                bulletPositionAloneButton.setVisibility(View.VISIBLE);
                bulletTrigger.setVisibility(View.GONE);
                bulletSwitch.setVisibility(View.GONE);
                bulletSwitchAlone.setVisibility(View.VISIBLE);
            } else if (bulletLayoutWidth >= ScreenUtils.dpToPx(54)) {
                // only switch in collapse
                bulletLayout.setVisibility(View.VISIBLE);
                bulletPositionButton.setVisibility(View.GONE);
                bulletPositionAloneButton.setVisibility(View.GONE);
                bulletTrigger.setVisibility(View.GONE);
                bulletSwitch.setVisibility(View.GONE);
                bulletSwitchAlone.setVisibility(View.VISIBLE);
            } else {
                // nothing in
                bulletLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    private void updateBulletVisibility(Stock stock) {
        if (stock == null) {
            return;
        }
        // 横屏只需要控制外层RelativeLayout的可见性
        StockChart chart = StockChartManager.getSelectedChart(stock);
        // Shown only on the one-day chart, and only for supported stocks when the feature switch
        // is on.
        boolean bulletVisible = chart == StockChart.ONE_DAY
                && BulletConfig.isSupported(stock) && BulletConfig.isSwitchOn();



        if (bulletVisible) {
            if (bulletLayout != null) {
                bulletLayout.setVisibility(View.VISIBLE);
            }
            if (bulletSwitch != null) {
                // Resyncs the main switch with the stored display setting whenever the layout
                // becomes visible.
                bulletSwitch.setChecked(BulletConfig.isDisplay());
            }
        } else {
            if (bulletLayout != null) {
                bulletLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onBulletTriggerClicked() {
        if (isFinishing()) {
            return;
        }
        // Sending is limited to the one-day chart. Otherwise a hint toast is shown.
        if (currentItem == null || currentItem.getStockChartGroupFragment() == null ||
                currentItem.getStockChartGroupFragment().getCurrentChart() != StockChart.ONE_DAY) {
            BulletHelper.showToast(getResources().getString(R.string.blt_limit_in_oneday_chart));
            return;
        }
        // With display turned off, the trigger does nothing.
        if (BulletConfig.isDisplay()) {

            if (!AccountManager.isLoggedIn()) {
                // The login route calls back into showBulletSendDialog, which checks login again.
                openLoginDialog(new RouteCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        showBulletSendDialog();
                    }
                });
            } else {
                showBulletSendDialog();
            }
        }
    }

    public void showBulletSendDialog() {
        try {
            // Rechecks login because it is also reached from the login callback.
            if (isFinishing() || !AccountManager.isLoggedIn()) {
                return;
            }

            // Banned accounts return without showing anything.
            if (AccountManager.currentAccount.isBanned()) {

                return;
            }

            if (sendDialog == null) {
                sendDialog = BulletSendDialog.newInstance(false);
            }
            // The current price from getCurrentPrice is passed to setStockId before each show.
            sendDialog.setStockId(getCurrentPrice());
            sendDialog.show(getSupportFragmentManager(), "BulletSendDialog");
        } catch (Exception e) {
        }
    }

    public void showBulletPositionDialog() {
        try {
            if (isFinishing()) {
                return;
            }

            // A new position dialog is created for every tap.
            BulletPositionDialog dialog = BulletPositionDialog.newInstance(false);
            dialog.setPositionListener(new BulletPositionDialog.OnPositionSelectedListener() {
                @Override
                public void onPositionSelected(int position) {

                    // 通知图表弹幕位置变更
                    if (currentItem != null) {
                        // Only the current item is told. Other pooled items are not notified.
                        currentItem.notifyBulletConfigChanged("key_bullet_position");
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "BulletPositionDialog");
        } catch (Exception e) {
        }
    }

    private void refreshBulletDialog() {
        if (sendDialog != null) {
            sendDialog.markClearPending();
        }
    }

    /**
     * Parses the price board's buyThreeText. The dash symbol, unparsable text and missing data all
     * return 0. Example: "12.34" returns 12.34.
     */
    public double getCurrentPrice() {
        if (priceBoardFragment != null) {
            PriceBoardData data = priceBoardFragment.getPriceBoardData();
            if (data != null) {
                String priceStr = data.buyThreeText;
                if (DataFormatter.SYMBOL_DASH.equals(priceStr)) {
                    return 0;
                }

                try {
                    double result = Double.parseDouble(priceStr);

                    return result;
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private void refreshPriceBoardDelayed() {
        if (getActiveIndexBar() == null) {
            return;
        }
        String pressedButtonText = getActiveIndexBar().getPressedButtonText();
        // Refreshes only when the pressed button's label is the one-day chart's name.
        if (TextUtils.isEmpty(pressedButtonText) || !pressedButtonText.equals(StockChart.ONE_DAY.name)) {
            return;
        }

        // Handler() binds to the calling thread's looper, which is the UI thread when called from
        // onIndexClicked. The refresh runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (priceBoardFragment != null) {
                    priceBoardFragment.refresh();
                }
            }
        }, 500);
    }

    // 场外基金使用顶部指标栏，其余使用底部指标栏
    private IndexBar getActiveIndexBar() {
        if (stock != null && stock.isOtcFund()) {
            return topIndexBar;
        }
        return bottomIndexBar;
    }

    private void updatePeriodButtonText(final int index) {
        if (getActiveIndexBar() == null){
            return;
        }
        // A repeated index is ignored.
        if (selectedPeriodIndex == index) {
            return;
        }
        selectedPeriodIndex = index;
        // Switches to the UI thread because onEvent may run on the poster's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndexBar activeIndexBar = getActiveIndexBar();
                // Relabels only for money funds, using the index stored above.
                if (stock != null && stock.isOtcMoneyFund() && activeIndexBar != null) {
                    activeIndexBar.setButtonText(StockChartManager.moneyFundDefaultIndex,
                            StockChartManager.chartNameByIndex(selectedPeriodIndex));
                }
            }
        });
    }
}
