/*
 * Builds a futures quote screen with a pull-to-refresh frame, a child index fragment, three rows
 * of three index blocks, two ad banners and three child commodity list fragments. Views and child
 * fragments are set up in onActivityCreated. Each onResume or pull-to-refresh runs reloadData,
 * which activates visible children and sends one socket request per block row plus an ad lookup.
 * Each successful socket reply fills its row's blocks and ends the refresh, while ad results are
 * stored in two fields and drawn by a main-looper handler. A local broadcast registered with the
 * view re-runs the ad lookup, and tapping a filled block opens a stock page with the filled blocks
 * of that row as neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.columns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanQuoteCommodityFragment;
import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteCommonIndexFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.FixedSizeCommodityListFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * Takes no arguments; all state lives in fields filled during view setup and by network callbacks.
 */
public class QuoteCommodityColumnFragment extends EmBaseFragment {

    /**
     * Set in initPtrLayout; onResume skips table registration while it is still null.
     */
    private EMPtrLayout ptrLayout;
    /**
     * Child index fragment found or added by tag in initIndexFragment and activated on each
     * reload.
     */
    private QuoteCommonIndexFragment indexFragment;

    /**
     * Sent as the CODES parameter of the crude row request; the single code asks for a list of up
     * to three entries.
     */
    private final String[] crudeCodes = new String[] {"MK0782"};
    /**
     * Filled by bindIndexBlocks in layout order left, middle, right; requestIndexData uses its
     * length of three as the requested COUNT.
     */
    private HSIndexBlockView[] crudeIndexViews = new HSIndexBlockView[3];
    /**
     * One data holder per block, handed to the views at bind time; handleIndexClick reads this
     * array rather than the views to decide what can be opened.
     */
    private final HSIndexBlockView.IndexData2[] crudeIndexData = new HSIndexBlockView.IndexData2[]{new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    /**
     * Tracking event keys, indexed by the clicked block position.
     */
    private final String[] crudeIndexKeys = new String[]{"hangqing.shangpin.yyzs1", "hangqing.shangpin.yyzs2", "hangqing.shangpin.yyzs3"};//原油期货

    /**
     * Same shape as the crude row fields: a code list, three views, three data holders and three
     * tracking keys.
     */
    private final String[] goldCodes = new String[] {"MK0783"};
    private HSIndexBlockView[] goldIndexViews = new HSIndexBlockView[3];
    private final HSIndexBlockView.IndexData2[] goldIndexData = new HSIndexBlockView.IndexData2[]{new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    private final String[] goldIndexKeys = new String[]{"hangqing.shangpin.hjzs1", "hangqing.shangpin.hjzs2", "hangqing.shangpin.hjzs3"};//黄金期货指数

    /**
     * Silver row, bound, requested and clicked the same way as the crude and gold rows.
     */
    private final String[] silverCodes = new String[] {"MK0784"};
    private HSIndexBlockView[] silverIndexViews = new HSIndexBlockView[3];
    private final HSIndexBlockView.IndexData2[] silverIndexData = new HSIndexBlockView.IndexData2[]{new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    private final String[] silverIndexKeys = new String[]{"hangqing.shangpin.byzs1", "hangqing.shangpin.byzs2", "hangqing.shangpin.byzs3"};//白银期货指数
    /**
     * Icons are filled only when the matching ad has a non-empty image URL.
     */
    private ImageView crudeAdIcon;
    private ImageView goldAdIcon;

    /**
     * The three list fragments are looked up by tag before being created, so a restored child is
     * reused rather than duplicated.
     */
    private Fragment energyFragment;
    private Fragment metalFragment;
    private Fragment farmFragment;

    /*原油广告*/
    private View crudeAdView;
    /**
     * Shows the ad title, or a fixed fallback text when the title is empty.
     */
    private TextView crudeAdText;

    /*黄金广告*/
    private View goldAdView;
    private TextView goldAdText;

    /**
     * 能源化工
     */
    private String[] energyCodes = new String[]{"MK0016"};
    /**
     * 金属钢材
     */
    private String[] metalCodes = new String[]{"MK0017"};
    /**
     * 农产品
     */
    private String[] farmCodes = new String[]{"MK0018"};

    /**
     * Matches one action built from a fixed prefix followed by the cache key of this screen's ad
     * arguments, so the receiver wakes only for that action.
     */
    private IntentFilter adFilter = new IntentFilter(
            String.format("%s%s",
                    "ACTION_WHEN_AD_GET_FROM_NET|",
                    new ADBeanQuoteCommodityFragment.Args().getCacheKey())
    );

    /**
     * Re-runs loadAds when new ad data is announced; the isAdded check stops the work once the
     * fragment is detached.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                loadAds();
            }
        }
    };

    /**
     * Runs on the main looper because loadAds can be reached from a broadcast or a resume. It
     * reads crudeAd and goldAd when the message is handled, not when it was sent.
     */
    private Handler adHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied to a final local so the click listener keeps this item even if the field is
            // later replaced.
            final ADItem crudeItem = crudeAd;
            if (crudeItem != null) {
                crudeAdView.setVisibility(View.VISIBLE);
                String tips = !TextUtils.isEmpty(crudeItem.title) ? crudeItem.title : "原油期货最新上市，1分钟极速开户，最低费率";
                crudeAdText.setText(tips);
                crudeAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click with an empty jump URL neither tracks nor navigates.
                        if (!TextUtils.isEmpty(crudeItem.jumpurl)) {
                            Tracking.newEvent("hangqing.shangpin.ggw1", v).track();
                            ActivityLauncher.openUrl(getContext(), crudeItem.jumpurl);
                        }
                    }
                });
                // Without an image URL the icon keeps whatever it showed before.
                if (!TextUtils.isEmpty(crudeItem.imageurl)) {
                    ImageUtil.loadBitmapDirect(crudeItem.imageurl, crudeAdIcon, 0, 0);
                }
            } else {
                // With no usable crude ad the whole banner is hidden.
                crudeAdView.setVisibility(View.GONE);
            }

            final ADItem goldItem = goldAd;
            if (goldItem != null) {
                goldAdView.setVisibility(View.VISIBLE);
                String tips = !TextUtils.isEmpty(goldItem.title) ? goldItem.title : "黄金T+0闪亮登场，安全交易，极速开户！";
                goldAdText.setText(tips);
                goldAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(goldItem.jumpurl)) {
                            Tracking.newEvent("hangqing.shangpin.ggw2", v).track();
                            ActivityLauncher.openUrl(getContext(), goldItem.jumpurl);
                        }
                    }
                });
                if (!TextUtils.isEmpty(goldItem.imageurl)) {
                    ImageUtil.loadBitmapDirect(goldItem.imageurl, goldAdIcon, 0, 0);
                }
            } else {
                goldAdView.setVisibility(View.GONE);
            }
            // Asks for a new layout pass after both banners may have changed visibility.
            goldAdView.requestLayout();
        }
    };

    /**
     * Written by loadAds and read by adHandler; null means the banner is hidden.
     */
    private ADItem crudeAd;
    private ADItem goldAd;

    public static QuoteCommodityColumnFragment newInstance() {
        return new QuoteCommodityColumnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered at each view creation and removed in onDestroyView, so the receiver's
        // lifetime follows the view.
        LocalBroadcastUtil.registerReceiver(getActivity(), adReceiver, adFilter);
        return inflater.inflate(R.layout.fragment_quote_commodity_column_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here rather than in onCreateView so that getView() is already non-null.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child list fragments were attached synchronously in initViews, so by resume their
        // views can be looked up; each table container is handed to the pull-to-refresh layout
        // under its own key.
        if (this.ptrLayout != null) {
            if (this.energyFragment != null && this.energyFragment.getView() != null) {
                View tableViewContainer = this.energyFragment.getView().findViewById(R.id.tableview);
                if (tableViewContainer != null) {
                    this.ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_energy", tableViewContainer);
                }
            }

            if (this.metalFragment != null && this.metalFragment.getView() != null) {
                View tableViewContainer = this.metalFragment.getView().findViewById(R.id.tableview);
                if (tableViewContainer != null) {
                    this.ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_metal", tableViewContainer);
                }
            }

            if (this.farmFragment != null && this.farmFragment.getView() != null) {
                View tableViewContainer = this.farmFragment.getView().findViewById(R.id.tableview);
                if (tableViewContainer != null) {
                    this.ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_farm", tableViewContainer);
                }
            }
        }
        // Runs on every resume, so returning to the screen re-requests quotes and ads.
        reloadData();
    }

    /**
     * Shared by onResume and the pull-to-refresh handler. Activation runs even when detached but
     * touches only visible children; the network requests and the ad lookup need the fragment to
     * be added.
     */
    private void reloadData() {
        activateFragment(indexFragment);
        activateFragment(energyFragment);
        activateFragment(metalFragment);
        activateFragment(farmFragment);
        if (isAdded()) {
            requestIndexQuotes();
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastUtil.unregisterReceiver(getActivity(), adReceiver);
    }

    /**
     * Order matters: the ptr layout and the index fragment must exist before onResume registers
     * tables and reloads, and bindAdViews sets the ad views that adHandler later dereferences.
     */
    private void initViews() {
        View contentView = getView();
        // Returns early with nothing bound when the view is missing; later code such as onResume
        // then sees null fields.
        if (contentView == null) return;

        initTitleBar(contentView);
        initPtrLayout(contentView);
        initIndexFragment();

        //原油期货
        bindIndexBlocks(contentView, crudeIndexViews,
                new int[]{R.id.crude_left, R.id.crude_middle, R.id.crude_right},
                crudeIndexData, crudeIndexKeys);

        bindAdViews(contentView);

        //黄金期货指数
        bindIndexBlocks(contentView, goldIndexViews,
                new int[]{R.id.gold_left, R.id.gold_middle, R.id.gold_right},
                goldIndexData, goldIndexKeys);

        //白银期货指数
        bindIndexBlocks(contentView, silverIndexViews,
                new int[]{R.id.silver_left, R.id.silver_middle, R.id.silver_right},
                silverIndexData, silverIndexKeys);
        // Each commodity list gets a fixed tag, a container id, a path and a title;
        // findFragmentByTag returns a child restored by the fragment manager, and only a missing
        // one is created.
        String energyTag = "QuoteCommodityColumnFragment_Energy";
        energyFragment = getChildFragmentManager().findFragmentByTag(energyTag);
        if (energyFragment == null) {
            energyFragment = addCommodityFragment(R.id.tableview_energy, "/nengyuanhuagong", "能源化工", energyCodes, energyTag);
        }

        String metalTag = "QuoteCommodityColumnFragment_Metal";
        metalFragment = getChildFragmentManager().findFragmentByTag(metalTag);
        if (metalFragment == null) {
            metalFragment = addCommodityFragment(R.id.tableview_metal, "/jinshugangcai", "金属钢材", metalCodes, metalTag);
        }

        String farmTag = "QuoteCommodityColumnFragment_Farm";
        farmFragment = getChildFragmentManager().findFragmentByTag(farmTag);
        if (farmFragment == null) {
            farmFragment = addCommodityFragment(R.id.tableview_farm_produce, "/nongchanpin", "农产品", farmCodes, farmTag);
        }
    }

    private void initTitleBar(View contentView) {
        EMTitleBar titleBar = (EMTitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setTitleText("期货行情");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to finishing the activity if back handling throws; a failure there is
                // ignored.
                try {
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    try {
                        getActivity().finish();
                    } catch (Exception exx) {
                    }
                }
            }
        });
        // The search button starts the activity by the class name taken from ActivityNames.
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                });
    }

    private void bindAdViews(View contentView) {
        crudeAdView = contentView.findViewById(R.id.crude_ad);
        crudeAdIcon = (ImageView) contentView.findViewById(R.id.crude_ad_icon);
        crudeAdText = (TextView) contentView.findViewById(R.id.crude_ad_text);

        goldAdView = contentView.findViewById(R.id.gold_ad);
        goldAdIcon = (ImageView) contentView.findViewById(R.id.gold_ad_icon);
        goldAdText = (TextView) contentView.findViewById(R.id.gold_ad_text);
    }

    /**
     * Commits and then executes pending transactions at once, so the new child is attached and can
     * be found by tag before this method returns it.
     */
    private Fragment addCommodityFragment(int containerId, String path, String title, @NonNull String[] codes, String tag) {
        FixedSizeCommodityListFragment fragment = FixedSizeCommodityListFragment.newInstance(title, codes, path);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(containerId, fragment, tag);
        fragmentTransaction.commit();
        getChildFragmentManager().executePendingTransactions();

        return fragment;
    }

    private void initPtrLayout(View contentView) {
        ptrLayout = (EMPtrLayout) contentView.findViewById(R.id.ptr_frame_layout);
        // Load-more is off and only pull-down refresh is used; its handler calls reloadData, and
        // the refresh is ended later through finishRefresh in each quote reply.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadData();
            }
        });
    }

    private void initIndexFragment() {
        // The index child uses the tag QuoteCommodityColumnFragment; a restored instance is
        // reused, so getSpAllIndexes is consulted only when the child is first created.
        indexFragment = (QuoteCommonIndexFragment) getChildFragmentManager().findFragmentByTag("QuoteCommodityColumnFragment");
        if (indexFragment == null) {
            indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getSpAllIndexes());
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_index_container, indexFragment, "QuoteCommodityColumnFragment");
            fragmentTransaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Wires three block views to three data holders and tracking keys at fixed positions 0 to 2;
     * ids, data and trackKeys must each hold at least three entries or this throws. Each listener
     * captures its own position so a click reports which block was tapped.
     */
    private void bindIndexBlocks(View rootView, final HSIndexBlockView[] views, int[] ids, final HSIndexBlockView.IndexData2[] data, final String[] trackKeys) {
        if (rootView == null) return;
        views[0] = (HSIndexBlockView) rootView.findViewById(ids[0]);
        views[0].setIndexData(data[0]);
        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, data, trackKeys, 0);
            }
        });

        views[1] = (HSIndexBlockView) rootView.findViewById(ids[1]);
        views[1].setIndexData(data[1]);
        views[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, data, trackKeys, 1);
            }
        });

        views[2] = (HSIndexBlockView) rootView.findViewById(ids[2]);
        views[2].setIndexData(data[2]);
        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, data, trackKeys, 2);
            }
        });
    }

    /**
     * Builds a NearStockManager from every filled block in the row so the stock page can page
     * between them, then opens the tapped one.
     */
    private void handleIndexClick(View v, HSIndexBlockView.IndexData2[] data, String[] trackKeys, int itemIndex) {
        // Positions outside 0 to 2, or a data array whose length is not three, are ignored.
        if (itemIndex < 0 || itemIndex > 2 || data == null || data.length != 3) return;

        NearStockManager nearStockManager = NearStockManager.newInstance();
        // Position of the tapped block counted among filled entries only. Example: block 0 still
        // shows dashes, blocks 1 and 2 are filled, and block 2 is tapped; entry 0 is skipped and
        // decrements the index, so the manager holds two entries and newitemIndex is 1.
        int newitemIndex = itemIndex;
        for (int i = 0; i < 3; i++) {
            if (data[i] != null) {
                // entries without data are skipped, shifting the clicked position
                if (!data[i].getPrice().equals(DataFormatter.SYMBOL_DASH) && !data[i].getName().equals(DataFormatter.SYMBOL_DASH)) {
                    // updateIndexBlocks stores the item code through setPrice, so getPrice here
                    // passes that code to the manager along with the name.
                    nearStockManager.add(data[i].getPrice(), data[i].getName());
                } else {
                    if (i < itemIndex) {
                        newitemIndex--;
                    } else if (i == itemIndex) {
                        // Tapping a block that still shows dashes opens nothing.
                        return;
                    }
                }
            }
        }
        nearStockManager.setCurrentPosition(newitemIndex);
        if (trackKeys != null && trackKeys.length == 3 && v != null) {
            // Tracking uses the layout position itemIndex, not the shifted one, so each block
            // keeps its own event key.
            Tracking.newEvent(trackKeys[itemIndex], v).track();
        }
        // Blocks after the tapped one are still added, so the stock page receives the whole filled
        // row.
        openStockAt(nearStockManager, newitemIndex);
    }

    /**
     * Opens the stock page only if the entry exists and has a non-empty market-qualified code; the
     * activity is started by class name with the stock and the whole manager as serializable
     * extras.
     */
    private void openStockAt(NearStockManager nearStockManager, int index) {
        Stock stock = nearStockManager.getStockAt(index);
        if (stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            Intent intent = new Intent();
            intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Sends three independent requests, one per row; each carries its own tag and its own views
     * array, so a reply fills only the matching row.
     */
    private void requestIndexQuotes() {
        requestIndexData(crudeIndexViews, crudeCodes, "crude_index");
        requestIndexData(goldIndexViews, goldCodes, "gold_index");
        requestIndexData(silverIndexViews, silverCodes, "silver_index");
    }

    /**
     * Called after every successful row reply, so one refresh may be completed up to three times;
     * exceptions from the layout are printed and dropped.
     */
    private void finishRefresh() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ptrLayout.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the first views.length entries (three) under the given codes, sorted descending on
     * sort field 0 from offset 0.
     */
    private void requestIndexData(final HSIndexBlockView[] views, String[] codes, String tag) {
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5502Keys.SORT_FIELD, 0);
        params.put2(Protocol5502Keys.SORT_OFFSET, 0);
        params.put2(Protocol5502Keys.SORT_TYPE, SortType.DESC);
        params.put2(Protocol5502Keys.START_INDEX, 0);
        params.put2(Protocol5502Keys.COUNT, views.length);

        // These are the per-item fields that updateIndexBlocks reads back.
        params.put2(Protocol5502Keys.FIELDS, new SocketField[] {
                Protocol5501Keys.CODE,
                Protocol5501Keys.NAME,
                Protocol5501Keys.MARKET,
                Protocol5501Keys.VOLUME,
                Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.PRICE,
                Protocol5501Keys.PRICE_SCALE,
                Protocol5501Keys.DECIMAL });
        params.put2(Protocol5502Keys.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        params.put2(Protocol5502Keys.CODES, codes);

        // The request name joins the class name and the row tag, for example
        // QuoteCommodityColumnFragment_gold_index. The job is bound to this fragment through
        // bindTarget and FragmentAliveLife; no failure callback is set here, so only successful
        // replies fill blocks and call finishRefresh.
        SocketRequestBuilder.create(new Protocol5502Keys(),
                String.format("%s_%s", "QuoteCommodityColumnFragment", tag))
                .withRequest(params).prepare().bindTarget(this).withLife(new FragmentAliveLife(QuoteCommodityColumnFragment.this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> datas = job.getResponse().get(Protocol5502Keys.RESULT_LIST);
                        updateIndexBlocks(views, datas);
                        finishRefresh();
                    }
                })
                .build().start();
    }

    private void updateIndexBlocks(HSIndexBlockView[] views, List<TypedDataMap> data) {
        // An empty or missing list leaves the previous block contents unchanged.
        if (data == null || data.isEmpty()) return;
        // Fills at most three blocks, matching list order to left, middle, right; with fewer items
        // the remaining blocks keep their old contents.
        for (int i = 0, c = Math.min(data.size(), 3); i < c; i++) {
            // An exception while reading or formatting one item skips that item, and the loop
            // moves on to the next.
            try {
                TypedDataMap item = data.get(i);
                String code5501 = item.get(Protocol5501Keys.CODE);
                String stockName = item.get(Protocol5501Keys.NAME);
                short decimal5501 = item.get(Protocol5501Keys.DECIMAL).shortValue();
                short exponentD = item.get(Protocol5501Keys.PRICE_SCALE).shortValue();
                int last5501 = item.get(Protocol5501Keys.PRICE).intValue();
                int up5501 = item.get(Protocol5501Keys.CHANGE_RATE).intValue();
                long volume5501 = item.get(Protocol5501Keys.VOLUME).longValue();

                // Items without a code are skipped.
                if (code5501 != null) {
                    HSIndexBlockView view = views[i];
                    HSIndexBlockView.IndexData2 indexData = view.getIndexData();
                    // A view without data ends the whole update, not just this item.
                    if (indexData == null) return;
                    indexData.setPrice(code5501);
                    indexData.setName(stockName);
                    // Zero volume shows dashes for all three texts. Otherwise the first two are
                    // formatted with this item's PRICE_SCALE and DECIMAL, and the rate with a
                    // scale and decimals of 2, followed by a percent sign.
                    String lastP = volume5501 == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(last5501, exponentD, decimal5501);
                    String upP = volume5501 == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(volume5501, exponentD, decimal5501);
                    String rateP = volume5501 == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(up5501, 2, 2) + "%";
                    // setChangeValue gets the raw rate even when the texts are dashes.
                    indexData.setChangeValue(up5501);
                    indexData.setChangeText(upP);
                    indexData.setValueText(lastP);
                    indexData.setChangePercentText(rateP);
                    view.setIndexData(indexData);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Skips null or invisible children; only those implementing ActivableFragment are switched on,
     * and others are left as they are.
     */
    private void activateFragment(Fragment fragment) {
        if (fragment == null || !fragment.isVisible()) return;
        if (fragment instanceof ActivableFragment) {
            ((ActivableFragment) fragment).setActive(true);
        }
    }

    /**
     * Reads the ad positions for this screen's arguments through AdManager and picks two slots by
     * id. An item is kept only when both its jump URL and title are non-empty, otherwise its field
     * is cleared, and a handler message then redraws both banners. An exception is logged, leaves
     * any field not yet reached unchanged and sends no redraw.
     */
    private void loadAds() {
        try {
            ADRequest adRequest = ADRequest.make(new ADBeanQuoteCommodityFragment.Args());
            adRequest.setMethod("marketad");
            ADPosition[] adPositions = AdManager.getPositions(adRequest);
            ADItem crudeAdItem = AdManager.findItem(adPositions, "mk_cd_oil");
            ADItem goldAdItem = AdManager.findItem(adPositions, "mk_cd_au");

            if (crudeAdItem != null && !TextUtils.isEmpty(crudeAdItem.jumpurl) && !TextUtils.isEmpty(crudeAdItem.title)) {
                crudeAd = crudeAdItem;
            } else {
                crudeAd = null;
            }

            if(goldAdItem != null && !TextUtils.isEmpty(goldAdItem.jumpurl) && !TextUtils.isEmpty(goldAdItem.title)){
                goldAd = goldAdItem;
            }else {
                goldAd = null;
            }
            adHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger3.error("tryShowADs()-QuoteCommodityColumnFragment", e.getMessage(), e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen tracking is wrapped so that any Throwable from it is only logged and never stops
        // view creation.
        try {
            Tracking.trackFragmentName(QuoteCommodityColumnFragment.this, "tab.hq.shangpin");
        } catch (Throwable throwable) {
            Logger3.info("QuoteCommodityColumnFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
