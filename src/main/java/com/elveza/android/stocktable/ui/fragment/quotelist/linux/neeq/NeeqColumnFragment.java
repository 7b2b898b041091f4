/*
 * Builds a market screen with a title bar, three index quote blocks, four shortcut entries and a
 * tab strip. Each tab selection swaps a stock-list child fragment into a container. Views are
 * built once in onViewCreated. refreshData then runs on every resume and on every tap of the
 * refresh icon. It starts a spinning animation on that icon, sends one socket request for the
 * three index quotes, and reactivates whichever child fragment is showing. The response callback
 * stops the spinner and fills the blocks by row position. The view fields are shared between setup
 * and these later callbacks, and the main-thread handler lets the spinner be driven from any
 * thread.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Screen fragment for the board; all state lives in the view fields below, which are set during
 * onViewCreated and read later by refresh, response and click callbacks.
 */
public class NeeqColumnFragment extends QuoteTabBaseFragment {

    /**
     * Kept as a field because share tracking events use it as their source view.
     */
    private EMTitleBar titleBar;
    private AppCompatCheckedTextView mainTitleView;
    /**
     * Title-bar view that doubles as the refresh button and the target of the spinning loading
     * animation.
     */
    private AppCompatCheckedTextView rightToMainTitleView;
    /**
     * The three index blocks are filled with code and name at setup and with prices after each
     * quote response.
     */
    private HSIndexBlockView index1View;
    private HSIndexBlockView index2View;
    private HSIndexBlockView index3View;

    /**
     * Bound to the main looper so startLoading and stopLoading can post animation work from a
     * background callback thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NeeqColumnFragment newInstance() {
        return new NeeqColumnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_neeq_column_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All listeners and tabs are wired here, before the first onResume, so refreshData always
        // finds rightToMainTitleView and the blocks already assigned.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only the first, so index quotes and the active child list
        // update when the user returns to this screen.
        refreshData();
    }

    private void initViews(View rootView) {
        initTitleBar(rootView);
        initIndexBlocks(rootView);
        initListEntries(rootView);
        initTabs(rootView);
    }

    private void initTitleBar(View rootView) {
        // Guards against a null root; the other init methods do not check it.
        if (rootView == null) return;
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception here, for example from getActivity returning null after detach,
                // falls back to finish(), and a second failure is swallowed so a tap never
                // crashes.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    try {
                        getActivity().finish();
                    } catch (Exception e2) {
                    }
                }

            }
        });
        // Swaps in a custom title layout and hides the default title, so the two title views below
        // come from that layout.
        titleBar.addCustomTitleBarView(R.layout.view_abs_stock_list_title_bar);
        titleBar.hiddenTitleCtv();
        mainTitleView = titleBar.findViewById(R.id.titlebar_main_title);
        rightToMainTitleView = titleBar.findViewById(R.id.titlebar_right_to_main_title);
        mainTitleView.setText("新三板");

        Drawable refreshDrawable = SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh);
        // setCompoundDrawables draws using the drawable's own bounds, so without this setBounds
        // call the refresh icon would have zero size and not appear.
        refreshDrawable.setBounds(0, 0, refreshDrawable.getIntrinsicWidth(), refreshDrawable.getIntrinsicHeight());
        rightToMainTitleView.setCompoundDrawables(null, null, refreshDrawable, null);
        rightToMainTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh reuses the same path as onResume, including the spinner animation
                // on this very view.
                refreshData();
            }
        });

        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.market_screen_shot_share));
        titleBar.getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the search screen by class name from ActivityNames rather than by a class
                // reference.
                intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                startActivity(intent);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        try {
            // Captures the whole content area, not just this fragment, as the bitmap attached to
            // the share dialog.
            View view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            Tracking.newEvent("xsb.db.fx", titleBar).track();
            // Share text combines the app name from resources with fixed tags.
            String shareTitle = "#" + getString(R.string.app_name) + "##新三板#实时追踪国内资本动向";
            new QRCodeShareDialogBuilder(getActivity())
                    .setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                    .setBitmap(ScreenshotUtils.captureViews(Arrays.asList(view)))
                    .setWithImage(false)
                    .setShareScene(new SocialShareScene(getActivity().hashCode(), shareTitle, ""))
                    .setUrl(ShareConfig.getQrShareUrlWithType(840, 1))
                    .setTitle("扫码查看实时行情")
                    .setSubtitle("掌握市场最新动向")
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int item) {
                            // Each listed item code fires its own tracking event; any other code
                            // is ignored and does not block the share.
                            switch (item) {
                                case 1:
                                    Tracking.newEvent("xsb.db.fxwx", titleBar).track();
                                    break;
                                case 2:
                                    Tracking.newEvent("xsb.db.fxpy", titleBar).track();
                                    break;
                                case 3:
                                    Tracking.newEvent("xsb.db.fxwb", titleBar).track();
                                    break;
                                case 6:
                                    Tracking.newEvent("xsb.db.fxkj", titleBar).track();
                                    break;
                                case 5:
                                    Tracking.newEvent("xsb.db.fxqq", titleBar).track();
                                    break;
                                case 12:
                                    Tracking.newEvent("xsb.db.fxtp", titleBar).track();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setTheme(1)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    private void initIndexBlocks(View rootView) {
        // The three Stock objects below are captured by every block's click listener, and their
        // codes must match the codes sent in requestIndexQuotes, in the same order, because
        // responses are mapped to blocks by position.
        index1View = rootView.findViewById(R.id.index_1);
        Stock stockA = new Stock("SZ899002", "三板做市");

        Stock stockB = new Stock("SZ899001", "三板成指");

        Stock stockC = new Stock("SZ899003", "创新成指");


        // At this point the block data holds only code and name; updateIndexBlock later reuses
        // this same object to add price fields.
        HSIndexBlockView.IndexData2 index1Data = new HSIndexBlockView.IndexData2();
        index1Data.setCode(stockA.getStockCodeWithMarket());
        index1Data.setName(stockA.getStockName());
        index1View.setIndexData(index1Data);
        index1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes all three stocks plus this block's index, so the detail screen opens on
                // this index and can page to the other two.
                openStockDetail(0, stockA, stockB, stockC);
                StockTableTracker.trackThreeBoardType(stockA.getStockName());
            }
        });

        index2View = rootView.findViewById(R.id.index_2);
        HSIndexBlockView.IndexData2 index2Data = new HSIndexBlockView.IndexData2();
        index2Data.setCode(stockB.getStockCodeWithMarket());
        index2Data.setName(stockB.getStockName());
        index2View.setIndexData(index2Data);
        index2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail(1, stockA, stockB, stockC);
                StockTableTracker.trackThreeBoardType(stockB.getStockName());
            }
        });
        index3View = rootView.findViewById(R.id.index_3);
        HSIndexBlockView.IndexData2 index3Data = new HSIndexBlockView.IndexData2();
        index3Data.setCode(stockC.getStockCodeWithMarket());
        index3Data.setName(stockC.getStockName());
        index3View.setIndexData(index3Data);
        index3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail(2, stockA, stockB, stockC);
                StockTableTracker.trackThreeBoardType(stockC.getStockName());
            }
        });
    }

    private void initListEntries(View rootView) {
        // Each entry hands a custom URL to CustomURL.handle for routing and records a tracking
        // label; none of them touch the child container.
        rootView.findViewById(R.id.cl_new_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://quotelist/neeqxinguapai");
                StockTableTracker.trackNewStockType("新挂牌股票");
            }
        });
        rootView.findViewById(R.id.cl_increase_issue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://quotelist/neeqzengfa");
                StockTableTracker.trackNewStockType("增发股票");
            }
        });
        rootView.findViewById(R.id.cl_offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://quotelist/neeqyaoyue");
                StockTableTracker.trackNewStockType("要约股票");
            }
        });
        rootView.findViewById(R.id.cl_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://quotelist/neeqfaxing");
                StockTableTracker.trackNewStockType("发行股票");
            }
        });
    }

    private void initTabs(View rootView) {
        DsyTabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // Clears existing listeners first so only this listener reacts, even if the layout already
        // had one registered.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                try {
                    FragmentManager fm = getChildFragmentManager();
                    QuoteTabBaseFragment f;
                    // Dispatches on the visible tab text, so every title in tabTitles must match a
                    // case label exactly; a title with no match silently falls to the default list
                    // type.
                    String tabTitle = (String) tab.getText();
                    switch (tabTitle) {
                        // The first three cases use the special list fragment class, and the rest
                        // use the ordinary list fragment, each with its own StockType.
                        case "两网及退市":
                            f = NeeqTabSpecialStockListFragment.newInstance(StockType.T36_GUZHUAN_TUISHI);
                            break;
                        case "做市交易":
                            f = NeeqTabSpecialStockListFragment.newInstance(StockType.T38_ZUOSHIZHUANRANG);
                            break;
                        case "优先股":
                            f = NeeqTabSpecialStockListFragment.newInstance(StockType.T39_XIEYIZHUANRANG);
                            break;
                        case "创新层":
                            f = NeeqTabStockListFragment.newInstance(StockType.T40_CHUANGXINCENG);
                            break;
                        case "基础层":
                            f = NeeqTabStockListFragment.newInstance(StockType.T41_JICHUCENG);
                            break;
                        case "连续竞价":
                            f = NeeqTabStockListFragment.newInstance(StockType.T45_LXJJZR);
                            break;
                        case "集合竞价":
                            f = NeeqTabStockListFragment.newInstance(StockType.T44_JHJJZR);
                            break;
                        case "精选层":
                            f = NeeqTabStockListFragment.newInstance(StockType.T58_NEEQ_JXC);
                            break;
                        case "挂牌公司":
                        default:
                            f = NeeqTabStockListFragment.newInstance(StockType.T37_GUZHUAN_GUAPAI);
                            break;
                    }
                    // Each selection replaces the container with a new child instance;
                    // commitAllowingStateLoss lets a selection that happens after state is saved
                    // proceed without throwing.
                    fm.beginTransaction()
                            .replace(R.id.fl_container, f)
                            .commitAllowingStateLoss();
                    StockTableTracker.trackListingTab(tabTitle);
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {
                // Reselecting keeps the current child and only records tracking, so tapping the
                // active tab does not rebuild the list.
                StockTableTracker.trackListingTab((String) tab.getText());
            }
        });
        // The display order here decides tab positions; the first entry is the one auto-selected
        // below.
        String[] tabTitles = new String[]{
                "挂牌公司",
                "精选层",
                "创新层",
                "基础层",
                "连续竞价",
                "集合竞价",
                "做市交易",
                "优先股",
                "两网及退市",
        };
        for (String title : tabTitles) {
            Tab tab = tabLayout.newTab();
            tab.setText(title);
            // Added with select set to false so no listener call happens while populating;
            // otherwise the first add could load a child before all tabs exist.
            tabLayout.addTab(tab, false);
        }

        // This explicit select is what triggers onTabSelected for the first tab and loads the
        // initial child list.
        tabLayout.getTabAt(0).select();
    }

    private void refreshData() {
        // The spinner starts before the request and is stopped only in the response callback, so a
        // request that never returns leaves it spinning until the next refresh.
        startLoading();
        requestIndexQuotes();
        activateChildFragment();
    }

    /**
     * Requests one quote row for each of the three index codes through the self-selected stock
     * type, limited to three rows from position 0.
     */
    private void requestIndexQuotes() {
        TypedDataMap params = new TypedDataMap();
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        params.put2(P5068Fields.sortFieldValue, (short) 0);
        params.put2(P5068Fields.sortType, SortType.DESC);
        params.put2(P5068Fields.startPosition, (short) 0);
        // The count of 3 matches the three codes in selfStockCodeArray and the three blocks that
        // are filled.
        params.put2(P5068Fields.requestCount, (short) 3);
        // Requests only code, name, last price, change percent and change, yet updateIndexBlock
        // also reads decimalNum from each row.
        params.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice,
                P5068Fields.changePct, P5068Fields.change,
        });
        params.put2(P5068Fields.selfStockCodeArray, new String[]{
                "SZ899002", "SZ899001", "SZ899003",
        });
        // The tag string names this request; owner and the FragmentAliveLife lifecycle bind the
        // request to this fragment.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqColumnFragment_P5068_index")
                .setParams(params)
                .setOwner(this)
                .setLifecycle(new FragmentAliveLife(this))
                .setMarketSession(MarketSessionLife.DEFAULT)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        stopLoading();
                        // Rows are applied by index: row 0 goes to block 1, row 1 to block 2, row
                        // 2 to block 3. With only two rows, block 3 gets null and keeps its
                        // earlier values.
                        List<TypedDataMap> dataList = job.getResponseData().get(P5068Fields.tableData);
                        updateIndexBlock(index1View, dataList.size() > 0 ? dataList.get(0) : null);
                        updateIndexBlock(index2View, dataList.size() > 1 ? dataList.get(1) : null);
                        updateIndexBlock(index3View, dataList.size() > 2 ? dataList.get(2) : null);
                    }
                })
                .build()
                .send();
    }

    private void updateIndexBlock(HSIndexBlockView view, TypedDataMap dataMap) {
        // A null row leaves the block unchanged rather than clearing it.
        if (view == null || dataMap == null) {
            return;
        }
        // decimalNum is boxed and unboxed below without a null check, so each row must carry it.
        Short decimal = dataMap.get(P5068Fields.decimalNum);
        int lastPrice = dataMap.get(P5068Fields.lastPrice);
        int changePct = dataMap.get(P5068Fields.changePct);
        int change = dataMap.get(P5068Fields.change);
        String price = DataFormatter.formatPrice(lastPrice, decimal.shortValue());
        // A last price of 0 means no quote yet, so percent and change show a dash while the price
        // string is still formatted. With lastPrice 0, the block shows the formatted price and a
        // dash in both other fields.
        String pctChange = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(changePct, 2, 2) + "%");
        String delta = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(change, decimal.shortValue());

        // Reuses the data object set at setup so code and name survive; if none was ever set, the
        // update is dropped.
        HSIndexBlockView.IndexData2 data2 = view.getIndexData();
        if (data2 == null) return;
        data2.setPrice(price);
        data2.setDelta(delta);
        // Trend takes the raw signed change so the view can choose its up or down styling from the
        // sign.
        data2.setTrend(change);
        data2.setChangePercent(pctChange);
        // Setting the same object again makes the view pick up the new fields.
        view.setIndexData(data2);
    }

    /**
     * Only a child that implements ActivableFragment is told to become active; other fragments, or
     * an empty container, are skipped.
     */
    private void activateChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fl_container);
        if (f instanceof ActivableFragment) {
            ((ActivableFragment) f).setActive(true);
        }
    }

    /**
     * 开始加载
     */
    protected void startLoading() {
        // A null check covers a refresh that arrives before the title bar is built.
        if (rightToMainTitleView != null) {
            // Runs directly on the main thread; otherwise the work is posted to mainHandler,
            // because view animations must start on the UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startRotateAnimation(rightToMainTitleView);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRotateAnimation(rightToMainTitleView);
                    }
                });
            }
        }
    }

    /**
     * 结束加载
     */
    protected void stopLoading() {
        // Mirrors startLoading, so the response callback can stop the spinner from any thread.
        if (rightToMainTitleView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                cancelRotateAnimation(rightToMainTitleView);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelRotateAnimation(rightToMainTitleView);
                    }
                });
            }
        }
    }

    /**
     * 开启refreshButton转动动画
     */
    protected void startRotateAnimation(View view) {
        if (view == null) {
            return;
        }
        // cancelRotateAnimation leaves the animation attached, so a later start restarts that same
        // object with startNow instead of creating a new one.
        if (view.getAnimation() != null) {
            view.getAnimation().startNow();
        } else {
            // Full 0 to 360 degree turn around a pivot given as fractions of the view's own size,
            // vertically centred.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.45963541666666664f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Infinite, restart-mode repeats with a linear interpolator give a constant spin of
            // one turn per 700 ms until cancelled.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(700);
            view.startAnimation(rotateAnimation);

        }
    }

    /**
     * 关闭refreshButton转动动画
     */
    protected void cancelRotateAnimation(View view) {
        if (view == null) {
            return;
        }
        Animation animation = view.getAnimation();
        if (animation != null) {
            // Cancelling stops the spin but keeps the animation on the view for reuse by
            // startRotateAnimation.
            animation.cancel();
        }
    }

    private void openStockDetail(int pos, Stock... stocks) {
        // pos must index into stocks; for example, pos 3 with three stocks opens nothing.
        if (null != stocks && stocks.length > pos) {
            NearStockManager manager = NearStockManager.newInstance();
            // Adds every stock in argument order, so the detail screen's paging order matches the
            // block order 1, 2, 3.
            for (Stock stock : stocks) {
                manager.add(stock.getStockCodeWithMarket(), stock.getStockName());
            }
            manager.setCurrentPosition(pos);
            // Reads the stock back from the manager rather than from the array; a null result
            // aborts the launch.
            Stock stock = manager.getStockAt(pos);
            if (null == stock) return;
            Intent intent = new Intent();
            // Starts the detail activity by class name, passing both the chosen stock and the
            // manager that lists its neighbours.
            intent.setClassName(getActivity(), "com.elveza.android.activity" + ".StockActivity");
            intent.putExtra("stock", (Serializable) stock);
            intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
            startActivity(intent);
        }
    }
}
