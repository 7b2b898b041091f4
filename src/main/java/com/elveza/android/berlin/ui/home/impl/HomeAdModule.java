/*
 * Shows up to four text ads in a grid whose RecyclerView lives in a ViewStub. onModuleCreated only
 * looks up the stub and computes a 10dp margin; it does not call the base method, so bindData
 * never runs. Everything else happens when a HomeEvent with type 609 and tag "app_newhomepage"
 * arrives on the main thread. The first such event inflates the stub and builds the adapter. Each
 * matching event then takes the "hp_text_ad" list from a successful response. When both that list
 * and the current items are empty, it falls back to the cached "textlink" JSON, and any list it
 * finds is trimmed into adItems.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.ad.AdHelper;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.HomeTextAdapter;
import com.elveza.android.berlin.ui.home.contract.HomeModuleSkinListener;
import com.elveza.android.berlin.ui.home.decoration.GridDividerDecoration;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.ad.HomeAdItem;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinTheme;

public class HomeAdModule extends AbsHomeModule<HomeModuleData> implements HomeModuleSkinListener {

    private static final int MAX_ITEMS = 4;//最大个数
    /**
     * This initializer value is overwritten by the constructor argument, which is applied only
     * after the base constructor has finished.
     */
    private int spanCount = 3;//一行展示几个item
    private List<HomeAdItem> adItems = new ArrayList<>();
    @Nullable
    private HomeTextAdapter adapter;
    private int textGravity = Gravity.CENTER;
    private RecyclerView.LayoutManager layoutManager;
    private GridDividerDecoration itemDecoration;
    private int itemWidth;
    private boolean showTitle;
    /**
     * Guards initRecyclerView, so the stub is inflated, the adapter built and the header added
     * exactly once.
     */
    private boolean initialized;
    private ViewStub stub;
    private int margin;
    private RecyclerView recyclerView2;
    private HomeTextAdapter.ItemClickListener<HomeAdItem> clickListener;

    public HomeAdModule(Context context, @NonNull HomeModuleData moduleData, int spanCount, int itemWidth, boolean showTitle) {
        super(context, moduleData);
        this.spanCount = spanCount;
        this.itemWidth = itemWidth;
        this.showTitle = showTitle;
    }


    @Override
    public void reSkin(SkinTheme theme) {
        // Rebinding every row lets the text pick up the new theme; before the first ad event the
        // adapter is null and this step is skipped.
        super.reSkin(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_stub_home_module, this);
    }

    @Override
    public RecyclerView.Adapter adapter() {
        // Returns null until initRecyclerView has run; that method assigns the adapter before
        // calling setupRecyclerView, so the helper sees a non-null adapter.
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), spanCount);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (itemDecoration == null) {
            itemDecoration = new GridDividerDecoration(getContext(), spanCount, DensityUtil.dip2px(getContext(), 5));
            itemDecoration.setDrawHorizontalDivider(false).setDrawVerticalDivider(false);
        }
        return itemDecoration;
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        // The decoration exists only after the RecyclerView has been set up, so a theme change
        // before the first ad event does nothing here.
        if (itemDecoration != null) {
            itemDecoration.refreshColor();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onModuleCreated() {
        // The 10dp margin is computed here but applied only when the stub is inflated.
        stub = (ViewStub) contentView.findViewById(R.id.module_stub);
        margin = DensityUtil.dip2px(getContext(), 10);
    }

    private void initRecyclerView() {
        if (!initialized) {
            // Making a ViewStub visible inflates its layout, which is why the RecyclerView lookup
            // below has to come after this line.
            stub.setVisibility(VISIBLE);
            // The adapter keeps the adItems instance, so later events refill that same list and
            // only need notifyDataSetChanged. Gravity and click listener are read once here, so
            // their setters must be called before the first event.
            adapter = new HomeTextAdapter<>(R.layout.item_home_text, adItems, itemWidth, textGravity);
            if (clickListener != null) {
                adapter.setItemClickListener(clickListener);
            }
            recyclerView2 = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
            themeListener = this;
            HomeModuleHelper.setupRecyclerView(recyclerView2, this);
            // The cast assumes the RecyclerView's parent is a LinearLayout, since LayoutParams
            // here resolves to LinearLayout.LayoutParams.
            LayoutParams layoutParams = (LayoutParams) recyclerView2.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
            recyclerView2.setLayoutParams(layoutParams);
            if (showTitle) {
                // Index 0 puts the header above the stub content.
                addView(HomeModuleHelper.createHeaderView(getContext()), 0);
            }
            initialized = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if (event.type == 609 && "app_newhomepage".equals(event.tag)) {
            // This runs even for a failed event, so the first matching event always inflates the
            // grid.
            initRecyclerView();
            List<MarketAdResponse.AdItem> adList = null;
            if (event.success && event.data != null) {
                MarketAdResponse marketAdResponse = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition adPositionPair = marketAdResponse.getAdPosition("hp_text_ad");
                if (adPositionPair != null && !CollectionUtil.isEmpty(adPositionPair.getAdlist())) {
                    adList = adPositionPair.getAdlist();
                }
            }
            // The cache is read only when nothing is on screen and nothing came from the event. A
            // later empty or failed event therefore keeps the ads already shown.
            if (CollectionUtil.isEmpty(adItems) && CollectionUtil.isEmpty(adList)) {
                //读取本地缓存广告
                String cache = AllAppConfig.adConfig.get();
                if (cache != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        String json = jsonObject.optString("textlink");
                        if (json != null) {
                            adList = JsonUtil.fromJson(json, new TypeToken<List<MarketAdResponse.AdItem>>() {
                            });
                        }
                    } catch (Exception e) {
                        // A parse failure leaves adList null, and the current items stay as they
                        // are.
                        e.printStackTrace();
                    }
                }
            }

            // Only a non-empty list replaces the items; otherwise the grid keeps its previous
            // contents.
            if (!CollectionUtil.isEmpty(adList)) {
                adItems.clear();
                adItems.addAll(filterAds(AdHelper.toHomeAdItems(adList)));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 过滤广告
     */
    private List<HomeAdItem> filterAds(List<HomeAdItem> list) {
        // A list longer than MAX_ITEMS keeps its first four entries. Otherwise the remainder after
        // whole rows is dropped. With spanCount 3: 5 ads keep 4, 4 ads keep 3, and 2 ads keep
        // none.
        if (!CollectionUtil.isEmpty(list)) {
            if (list.size() > MAX_ITEMS) {
                list = list.subList(0, MAX_ITEMS);
            } else {
                int tmp = list.size() % spanCount;
                if (tmp != 0) {
                    list = list.subList(0, list.size() - tmp);
                }
            }
        }
        return list;
    }

    public void setOnTextClickedListener(HomeTextAdapter.ItemClickListener<HomeAdItem> clickListener) {
        // Takes effect only if called before the first ad event, because initRecyclerView reads it
        // once.
        this.clickListener = clickListener;
    }

    public void setTextGravity(int gravity) {
        //设置文字居中还是居左 Gravity.Center and Gravity.Left
        this.textGravity = gravity;
    }
}
