/*
 * Shows the commodity quote tab: a pull-to-refresh layout holding a child index fragment, three
 * rows of three index blocks filled from socket requests, two ad slots and three child commodity
 * list fragments. setActive is the hub: it forwards the state to visible children and, when
 * activating an attached fragment, requests the three block rows and reloads the ads. A pull
 * gesture calls setActive(true), and each successful block response ends the refresh animation.
 * loadAds stores the chosen ad items in fields and signals a main-looper handler that updates the
 * ad views. A local broadcast receiver, registered with the view and unregistered with it,
 * triggers a reload while the tab is active.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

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
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.FixedSizeCommodityListFragment;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.List;

/**
 * 行情大页->商品行情（主页）
 */
public class QuoteCommodityFragment extends QuoteTabBaseFragment implements QuoteFragment.QrShareProvider {

  /**
   * 标题
   */
  private final String title = "期货行情";

  /**
   * Pull-to-refresh container; its handler calls setActive(true), and finishRefresh completes its
   * animation after each block response.
   */
  private EMPtrLayout ptrLayout;

  private QuoteCommonIndexFragment indexFragment;

  /**
   * Each array holds one code, sent as the codeList of a request whose page size equals its block
   * count, so one code yields up to three result rows for that row's three blocks.
   */
  private final String[] crudeCodes = {"MK0782"}, goldCodes = {"MK0783"}, silverCodes = {"MK0784"};

  /**
   * Filled by bindIndexBlocks; slot i is the left, middle or right block and gets crudeData[i] as
   * its initial data.
   */
  private HSIndexBlockView[] crudeViews = new HSIndexBlockView[3];

  /**
   * Read by onIndexClicked when a block is tapped, while fillIndexData writes through each block's
   * getIndexData().
   */
  private final HSIndexBlockView.IndexData2[] crudeData = {new HSIndexBlockView.IndexData2(),
                                                                      new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};

  /**
   * Tracking event names sent on a click, indexed by block position.
   */
  private final String[] crudeKeys = {"hangqing.shangpin.yyzs1", "hangqing.shangpin.yyzs2", "hangqing.shangpin.yyzs3"};

  private HSIndexBlockView[] goldViews = new HSIndexBlockView[3];

  private final HSIndexBlockView.IndexData2[] goldData = {new HSIndexBlockView.IndexData2(),
                                                                     new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};

  private final String[] goldKeys = {"hangqing.shangpin.hjzs1", "hangqing.shangpin.hjzs2", "hangqing.shangpin.hjzs3"};

  private HSIndexBlockView[] silverViews = new HSIndexBlockView[3];

  private final HSIndexBlockView.IndexData2[] silverData = {new HSIndexBlockView.IndexData2(),
                                                                       new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};

  private final String[] silverKeys = {"hangqing.shangpin.byzs1", "hangqing.shangpin.byzs2", "hangqing.shangpin.byzs3"};

  /**
   * Child list fragments, reused by tag or created in initViews, then driven by setActive.
   */
  private Fragment energyFragment, metalFragment, farmFragment;

  /**
   * Codes passed to each child's newInstance; energyCodes goes to the energy table, and so on.
   */
  private String[] energyCodes = {"MK0016"}, metalCodes = {"MK0017"}, farmCodes = {"MK0018"};

  private ImageView crudeAdIcon, goldAdIcon;

  private TextView crudeAdText, goldAdText;

  /**
   * Containers shown or hidden by the handler depending on whether crudeAd or goldAd is set.
   */
  private View crudeAdView, goldAdView;

  // 原油跟黄金广告数据
  private ADItem crudeAd, goldAd;

  /**
   * The action is the fixed prefix joined to the cache key of ADBeanQuoteCommodityFragment.Args,
   * the same args type loadAds requests with, so the receiver listens for refreshes of this page's
   * ad request.
   */
  private IntentFilter adFilter = new IntentFilter(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
                                                                 new ADBeanQuoteCommodityFragment.Args().getCacheKey()));

  // 接收到广告刷新的广播后，刷新广告
  private BroadcastReceiver adReceiver = new BroadcastReceiver() {
    // Runs on each matching local broadcast while registered, between onCreateView and
    // onDestroyView.
    @Override
    public void onReceive(Context context, Intent intent) {
      // 页面不显示的时候，不进行广告操作
      if (!isActive()) {
        // An inactive tab skips the reload; setActive(true) calls loadAds again when the tab
        // returns.
        return;
      }
      loadAds();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Registered once per view creation and paired with the unregister in onDestroyView, so
    // registration follows the view's lifetime.
    LocalBroadcastUtil.registerReceiver(getActivity(), adReceiver, adFilter);
    return inflater.inflate(R.layout.fragment_quote_commodity_layout, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initViews needs getView(), which is set once onCreateView has returned.
    initViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each child's R.id.tableview is registered with the pull layout under its own key. This
    // happens here because addFragment executes its transaction at once, so the child views exist
    // by resume; a child without a view or without that id is skipped.
    if (ptrLayout != null) {
      if (energyFragment != null && energyFragment.getView() != null) {
        View view = energyFragment.getView().findViewById(R.id.tableview);
        if (view != null) {
          ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_energy", view);
        }
      }
      if (metalFragment != null && metalFragment.getView() != null) {
        View view = metalFragment.getView().findViewById(R.id.tableview);
        if (view != null) {
          ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_metal", view);
        }
      }
      if (farmFragment != null && farmFragment.getView() != null) {
        View view = farmFragment.getView().findViewById(R.id.tableview);
        if (view != null) {
          ptrLayout.registerTableViewContainerAfterInflateFinished("tableview_farm", view);
        }
      }
    }
    // Re-applies activation on resume, so children, block quotes and ads refresh when the tab
    // comes back.
    if (isActive()) {
      setActive(true);
    }
  }

  @Override
  public void setActive(boolean active) {
    // Children are switched first. Quotes and ads are requested only when activating and only
    // while attached, so a detached fragment starts no requests.
    super.setActive(active);
    setFragmentActive(indexFragment, active);
    setFragmentActive(energyFragment, active);
    setFragmentActive(metalFragment, active);
    setFragmentActive(farmFragment, active);

    if (active && isAdded()) {
      requestIndexQuotes();
      loadAds();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onCreateView so the receiver is not kept after the view is
    // gone.
    LocalBroadcastUtil.unregisterReceiver(getActivity(), adReceiver);
  }

  /**
   * 初始化views
   */
  private void initViews() {
    // Without a view nothing is bound, and the fields stay null or empty.
    View view = getView();
    if (view == null) {
      return;
    }
    // The pull layout is set before the index fragment because that fragment's selection listener
    // passes ptrLayout to Tracking.
    initPtrLayout(view);
    initIndexFragment();
    bindIndexBlocks(view, crudeViews, new int[] {R.id.crude_left, R.id.crude_middle, R.id.crude_right}, crudeData,
                    crudeKeys);
    // Ad views must be bound before the handler runs, since it dereferences them without null
    // checks.
    bindAdViews(view);
    bindIndexBlocks(view, goldViews, new int[] {R.id.gold_left, R.id.gold_middle, R.id.gold_right}, goldData,
                    goldKeys);
    bindIndexBlocks(view, silverViews, new int[] {R.id.silver_left, R.id.silver_middle, R.id.silver_right}, silverData,
                    silverKeys);
    // The tag check stops duplicate tables after the child manager is restored. In that case the
    // field takes the restored child, so setActive still reaches it.
    energyFragment = getChildFragmentManager().findFragmentByTag("QuoteCommodityFragment_Energy");
    // A new child is only created when no child with this tag exists in the child manager.
    if (energyFragment == null) {
      energyFragment = addFragment(R.id.tableview_energy, "/nengyuanhuagong", "能源化工", energyCodes,
                                   "QuoteCommodityFragment_Energy");
    }
    metalFragment = getChildFragmentManager().findFragmentByTag("QuoteCommodityFragment_Metal");
    if (metalFragment == null) {
      metalFragment = addFragment(R.id.tableview_metal, "/jinshugangcai", "金属钢材", metalCodes,
                                  "QuoteCommodityFragment_Metal");
    }
    farmFragment = getChildFragmentManager().findFragmentByTag("QuoteCommodityFragment_Farm");
    if (farmFragment == null) {
      farmFragment = addFragment(R.id.tableview_farm_produce, "/nongchanpin", "农产品", farmCodes,
                                 "QuoteCommodityFragment_Farm");
    }
  }

  private void bindAdViews(View view) {
    crudeAdView = view.findViewById(R.id.crude_ad);
    crudeAdIcon = (ImageView) view.findViewById(R.id.crude_ad_icon);
    crudeAdText = (TextView) view.findViewById(R.id.crude_ad_text);
    goldAdView = view.findViewById(R.id.gold_ad);
    goldAdIcon = (ImageView) view.findViewById(R.id.gold_ad_icon);
    goldAdText = (TextView) view.findViewById(R.id.gold_ad_text);
  }

  /**
   * Creates a list fragment inactive, so it does no work until setActive forwards a state.
   * executePendingTransactions runs the add at once, so the child has a view for onResume and
   * counts as visible to setFragmentActive. Example: the energy call puts a table titled 能源化工 with
   * topic "/nengyuanhuagong" and code MK0016 into tableview_energy under tag
   * QuoteCommodityFragment_Energy.
   */
  private Fragment addFragment(int containerId, String topic, String title, @NonNull String[] codes, String tag) {
    FixedSizeCommodityListFragment fragment = FixedSizeCommodityListFragment.newInstance(title, codes, topic);
    fragment.setActive(false);
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.add(containerId, fragment, tag);
    transaction.commit();
    getChildFragmentManager().executePendingTransactions();
    return fragment;
  }

  /**
   * 初始化下拉刷新控件
   */
  private void initPtrLayout(View view) {
    ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
    ptrLayout.setLastUpdateTimeRelateObject(this);
    // Only the pull-down refresh is used; load-more is switched off.
    ptrLayout.setLoadMoreEnabled(false);
    ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull reactivates everything: children, three block requests and ads. Three responses
        // mean finishRefresh can run three times per pull.
        setActive(true);
      }
    });
  }

  /**
   * 初始化指数fragment
   */
  private void initIndexFragment() {
    // Looked up by tag first so a restored child is reused instead of being added twice.
    indexFragment = (QuoteCommonIndexFragment) getChildFragmentManager().findFragmentByTag("QuoteCommodityFragment");
    if (indexFragment == null) {
      indexFragment = QuoteCommonIndexFragment.newInstance(ConcernedIndexManager.getSpAllIndexes());
      indexFragment.setActive(false);
      indexFragment.setIndexSelectedListener(new QuoteCommonIndexFragment.IndexSelectedListener() {
        @Override
        public void onIndexSelected(int position, @NonNull ConfigIndex index) {
          // The zero-based position becomes the event suffix: position 0 sends
          // "hangqing.shangpin.spzs1".
          Tracking.newEvent(String.format("hangqing.shangpin.spzs%s", (position + 1)), ptrLayout).send();
        }
      });
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.add(R.id.fl_index_container, indexFragment, "QuoteCommodityFragment");
      // Executes the add synchronously, and also when state has already been saved.
      transaction.commitNowAllowingStateLoss();
    }
  }

  /**
   * Builds a NearStockManager from the three blocks of one row and opens the tapped one. Blocks
   * whose code or name is the dash placeholder are left out, and each such block before the tapped
   * one moves the position one step left. Example: codes [dash, A, B] with index 2 gives a list
   * [A, B] and position 1, so B opens. A null entry is neither added nor counted.
   */
  private void onIndexClicked(View v, HSIndexBlockView.IndexData2[] data, String[] tjCodes,
                              int index) {
    if (index < 0 || index >= 3 || data == null || data.length != 3) {
      return;
    }

    // 跳过没有数据的指数，并修正当前位置
    int currentPosition = index;
    NearStockManager nearStockManager = NearStockManager.newInstance();
    for (int i = 0; i < 3; i++) {
      HSIndexBlockView.IndexData2 indexData = data[i];
      if (indexData != null) {
        if (!DataFormatter.SYMBOL_DASH.equals(indexData.getCode()) && !indexData.getName().equals(DataFormatter.SYMBOL_DASH)) {
          nearStockManager.add(indexData.getCode(), indexData.getName());
        } else if (i < index) {
          currentPosition--;
        } else if (i == index) {
          // The tapped block has no data, so nothing opens and no event is sent.
          return;
        }
      }
    }

    nearStockManager.setCurrentPosition(currentPosition);
    // Tracking uses the original index, not the shifted position, so the event always names the
    // tapped block.
    if (tjCodes != null && tjCodes.length == 3 && v != null) {
      Tracking.newEvent(tjCodes[index], v).send();
    }
    openStockActivity(nearStockManager, currentPosition);
  }

  /**
   * Binds exactly three blocks, so indice, data and tjCodes need at least three entries. Each
   * listener passes its fixed position, and the captured data and tjCodes arrays make a tap read
   * the current values.
   */
  private void bindIndexBlocks(View parent, final HSIndexBlockView[] blocks, int[] indice,
                               final HSIndexBlockView.IndexData2[] data, final String[] tjCodes) {
    if (parent == null) {
      return;
    }
    blocks[0] = (HSIndexBlockView) parent.findViewById(indice[0]);
    blocks[0].setIndexData(data[0]);
    blocks[0].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onIndexClicked(v, data, tjCodes, 0);
      }
    });
    blocks[1] = (HSIndexBlockView) parent.findViewById(indice[1]);
    blocks[1].setIndexData(data[1]);
    blocks[1].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onIndexClicked(v, data, tjCodes, 1);
      }
    });
    blocks[2] = (HSIndexBlockView) parent.findViewById(indice[2]);
    blocks[2].setIndexData(data[2]);
    blocks[2].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onIndexClicked(v, data, tjCodes, 2);
      }
    });
  }

  /**
   * Opens the stock screen by class name, passing the chosen stock and the whole manager. A
   * missing stock or an empty market code does nothing.
   */
  private void openStockActivity(NearStockManager manager, int index) {
    Stock stock = manager.getStockAt(index);
    if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
      return;
    }
    Intent intent = new Intent();
    intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
    Bundle bundle = new Bundle();
    bundle.putSerializable("stock", stock);
    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * 获取原油、黄金、白银指数
   */
  private void requestIndexQuotes() {
    // Three independent requests; the tag keeps their request names apart.
    requestIndexData(crudeViews, crudeCodes, "crude_index");
    requestIndexData(goldViews, goldCodes, "gold_index");
    requestIndexData(silverViews, silverCodes, "silver_index");
  }

  /**
   * 结束刷新动画
   */
  private void finishRefresh() {
    // refreshComplete is posted through AppUtil2, and any exception from it is caught and printed
    // instead of propagating.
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
   * 请求指数的数据
   */
  private void requestIndexData(final HSIndexBlockView[] index, String[] codes, String tag) {
    // Requests the first page, sorted descending by sortParam 0, with as many rows as there are
    // blocks (three here).
    TypedDataMap paramsMap = new TypedDataMap();
    paramsMap.put2(Protocol5502Keys.startIndex, 0);
    paramsMap.put2(Protocol5502Keys.startOffset, 0);
    paramsMap.put2(Protocol5502Keys.sortType, SortType.DESC);
    paramsMap.put2(Protocol5502Keys.sortParam, 0);
    paramsMap.put2(Protocol5502Keys.pageSize, index.length);

    // These are the fields fillIndexData reads from each result row.
    SocketField[] fields = new SocketField[] {Protocol5501Keys.codeWithMarket, Protocol5501Keys.name, Protocol5501Keys.volume,
                                              Protocol5501Keys.changeRate, Protocol5501Keys.change, Protocol5501Keys.priceScale, Protocol5501Keys.displayDecimal};
    paramsMap.put2(Protocol5502Keys.fieldKeys, fields);
    paramsMap.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
    paramsMap.put2(Protocol5502Keys.codeList, codes);

    // The request name is "QuoteCommodityFragment_" plus the tag, e.g.
    // "QuoteCommodityFragment_crude_index". owner and FragmentAliveLife tie the job to this
    // fragment. finishRefresh is called only from this success callback.
    SocketRequestBuilder.create(new Protocol5502Keys(), String.format("%s_%s", "QuoteCommodityFragment", tag)).params(paramsMap).prepare().owner(this)
        .lifecycle(new FragmentAliveLife(this))
        .onSuccess(new JobCallback2() {
          @Override
          public void run(Job job) {
            List<TypedDataMap> list = job.getResult().get(Protocol5502Keys.resultList);
            fillIndexData(index, list);
            finishRefresh();
          }
        }).build().start();
  }

  /**
   * 填充3个指数的数据
   */
  private void fillIndexData(HSIndexBlockView[] index, List<TypedDataMap> list) {
    // An empty or null result leaves every block unchanged.
    if (list == null || list.isEmpty()) {
      return;
    }

    // At most three rows are used; with fewer, the remaining blocks keep their earlier values.
    int min = Math.min(list.size(), 3);
    for (int i = 0; i < min; i++) {
      try {
        TypedDataMap map = list.get(i);
        // The market code is read into price and stored as the block's code.
        String price = map.get(Protocol5501Keys.codeWithMarket);
        String name = map.get(Protocol5501Keys.name);
        short changeScale = map.get(Protocol5501Keys.displayDecimal);
        short priceScale = map.get(Protocol5501Keys.priceScale);

        int changeRaw = map.get(Protocol5501Keys.change);
        int changeRateRaw = map.get(Protocol5501Keys.changeRate);
        long volumeRaw = map.get(Protocol5501Keys.volume);
        // A row without a code is skipped.
        if (price != null) {
          HSIndexBlockView hsIndexBlockView = index[i];
          HSIndexBlockView.IndexData2 indexData = hsIndexBlockView.getIndexData();
          if (indexData == null) {
            // This return ends the whole loop, so later rows are not filled either.
            return;
          }
          indexData.setCode(price);
          indexData.setName(name);
          // A volume of zero turns all three texts into the dash placeholder. Otherwise change and
          // value are formatted with the row's price and display scales, and the rate with scale 2
          // plus "%". The raw change is stored in any case.
          String changeStr = volumeRaw == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(changeRaw, priceScale, changeScale);
          String volumeStr = volumeRaw == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(volumeRaw, priceScale, changeScale);
          String changeRateStr = volumeRaw == 0 ? DataFormatter.SYMBOL_DASH
                                                : DataFormatter.formatData(changeRateRaw, 2, 2) + "%";
          indexData.setChangeValue(changeRaw);
          indexData.setValueText(volumeStr);
          indexData.setChangeText(changeStr);
          indexData.setChangePercentText(changeRateStr);
          hsIndexBlockView.setIndexData(indexData);
        }
      } catch (Exception ignored) {

      }
    }
  }

  /**
   * 更改子fragment的active状态
   */
  private void setFragmentActive(Fragment fragment, boolean active) {
    // Null or invisible children are skipped, for deactivation as well, and only ActivableFragment
    // children receive the state.
    if (fragment == null || !fragment.isVisible()) {
      return;
    }
    if (fragment instanceof ActivableFragment) {
      ((ActivableFragment) fragment).setActive(active);
    }
  }

  /**
   * 处理广告展示
   */
  private void loadAds() {
    try {
      // Asks AdManager for the positions of this page's ad request and picks the oil and gold
      // items by key.
      ADRequest adRequest = ADRequest.make(new ADBeanQuoteCommodityFragment.Args());
      adRequest.setMethod("marketad");
      ADPosition[] adPositions = AdManager.getPositions(adRequest);
      ADItem crude = AdManager.findItem(adPositions, "mk_cd_oil");
      ADItem gold = AdManager.findItem(adPositions, "mk_cd_au");
      // An item is kept only when it has both a jump URL and a title; otherwise the field becomes
      // null and the handler hides that slot.
      crudeAd = ((crude != null && !TextUtils.isEmpty(crude.jumpurl) && !TextUtils.isEmpty(crude.title)) ? crude
                                                                                                         : null);
      goldAd = ((gold != null && !TextUtils.isEmpty(gold.jumpurl) && !TextUtils.isEmpty(gold.title)) ? gold : null);
      // View changes are handed to the main-looper handler; if anything above throws, the error is
      // logged and no message is sent.
      handler.sendEmptyMessage(0);
    } catch (Exception e) {
      Logger3.error("tryShowADs()-QuoteCommodityFragment", e.getMessage(), e);
    }
  }

  /**
   * 显示广告的主线程消息
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // The field is read once into a local, and the click listener below captures that item.
      final ADItem crude = crudeAd;
      if (crude != null) {
        crudeAdView.setVisibility(View.VISIBLE);
        String title = TextUtils.isEmpty(crude.title) ? "原油期货最新上市，1分钟极速开户，最低费率" : crude.title;
        crudeAdText.setText(title);

        crudeAdView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(crude.jumpurl)) {
              return;
            }
            Tracking.newEvent("hangqing.shangpin.ggw1", v).send();
            ActivityLauncher.openUrl(getContext(), crude.jumpurl);
          }
        });

        // The icon is loaded only when an image URL is present; otherwise the view keeps its
        // current image.
        if (!TextUtils.isEmpty(crude.imageurl)) {
          ImageUtil.loadBitmapDirect(crude.imageurl, crudeAdIcon, 0, 0);
        }
      } else {
        crudeAdView.setVisibility(View.GONE);
      }

      final ADItem gold = goldAd;
      if (gold != null) {
        goldAdView.setVisibility(View.VISIBLE);
        String title = TextUtils.isEmpty(gold.title) ? "黄金T+0闪亮登场，安全交易，极速开户！" : gold.title;
        goldAdText.setText(title);

        goldAdView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (TextUtils.isEmpty(gold.jumpurl)) {
              return;
            }
            Tracking.newEvent("hangqing.shangpin.ggw2", v).send();
            ActivityLauncher.openUrl(getContext(), gold.jumpurl);
          }
        });

        if (!TextUtils.isEmpty(gold.imageurl)) {
          ImageUtil.loadBitmapDirect(gold.imageurl, goldAdIcon, 0, 0);
        }
      } else {
        goldAdView.setVisibility(View.GONE);
      }

      // Asks for a new layout after the visibility changes above.
      goldAdView.requestLayout();
    }
  };

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
      // Any Throwable from tracking is logged as a warning, so view creation goes on.
      Tracking.trackFragmentName(this, "tab.hq.shangpin");
    } catch (Throwable throwable) {
      Logger3.warn("QuoteCommodityFragment", "trackTab:throwable:" + throwable.getMessage());
    }
  }

  @Override
  public ScreenshotConfig getQrShareConfig() {
    // Builds the share screenshot from ll_main_layout with a fixed note, title, page type 810 and
    // header; it dereferences getView() directly.
    return new ScreenshotConfig.Builder().setViews(Arrays.asList(getView().findViewById(R.id.ll_main_layout))).setNote("扫码查看实时行情")
        .setTitle("hq.qh.fx").setPageType(810).setHeader("#期货行情#实时追踪全球资本动向").build();
  }
}
