/*
 * Shows a ranked portfolio list fetched from PortfolioApi, inflating its layout lazily from a
 * ViewStub when the first matching response arrives. onModuleCreated requests the rank list and
 * keeps the request id. onEventMainThread accepts only the ConnectEvent with that id, builds the
 * content once, and fills the list from the response or, after a failure, from a cached copy read
 * once through CardPositions. onDestroy writes a non-empty list to CacheDb under CACHE_KEY, and
 * the module hides whenever the list ends up empty.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.SimpleHomeModuleSkinListener;
import com.elveza.android.berlin.ui.home.adapter.GridTextAdapter;
import com.elveza.android.berlin.ui.home.adapter.PortfolioAdapter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ConnectEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.grid.HomeGridText;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

public class HomePortfolioModule extends AbsHomeModule<HomeModuleData> {

    /**
     * Key shared by the save in onDestroy and the cache read in the event handler.
     */
    public static final String CACHE_KEY = "home_portfolio_new";

    private List<VPfRankItem> portfolios;
    @Nullable
    private PortfolioAdapter portfolioAdapter;
    private ViewStub viewStub;
    /**
     * Id of the latest rank-list request; events carrying any other request id are ignored.
     */
    private int portfolioId;
    private boolean contentInitialized;
    /**
     * Ensures the cache fallback is read at most once, even if several requests fail.
     */
    private boolean cacheLoaded;
    @Nullable
    private HomeGridTextSubModule gridSubModule;

    public HomePortfolioModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        viewStub = (ViewStub) contentView.findViewById(R.id.module_stub);
        // This one list instance is handed to the adapter, so later updates clear and refill it in
        // place instead of replacing it.
        portfolios = new ArrayList<>();
        loadData();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_stub_home_module, this);
    }

    private void initContent() {
        // Events can arrive repeatedly, and the stub may be inflated and the views wired only
        // once.
        if (contentInitialized) {
            return;
        }
        viewStub.setVisibility(VISIBLE);
        initFooter();
        portfolioAdapter = new PortfolioAdapter(R.layout.item_home_zuhe, portfolios);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = new SimpleHomeModuleSkinListener<>(
                getContext(), portfolioAdapter);
        HomeModuleHelper.setup(recyclerView, themeListener);
        bindData();
        contentInitialized = true;
    }

    @Override
    public void onResume() {
        if (portfolioAdapter != null) {
            portfolioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (!CollectionUtil.isEmpty(portfolios)) {
            // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, so the cached list expires after two days.
            CacheDb.with(CACHE_KEY).expireAfter(2 * 24 * 60 * 60 * 1000L).save(portfolios);
        }
    }

    @Override
    public void reSkin(SkinTheme skinPackage) {
        super.reSkin(skinPackage);
        if (gridSubModule != null) {
            gridSubModule.reSkin(skinPackage);
        }
        if (portfolioAdapter != null) {
            portfolioAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        refresh();
    }

    public void initFooter() {
        if (moduleData != null && !CollectionUtil.isEmpty(moduleData.getGrid())) {
            // The label becomes the prefix of each grid click event, and the position is counted
            // from one; a tap on the third text logs the label followed by "3".
            moduleData.setSec_label("jgg.zhdr.tag");
            gridSubModule = new HomeGridTextSubModule(getContext(), moduleData,
                    moduleData.getGrid());
            gridSubModule
                    .setOnTextClickedListener(new GridTextAdapter.OnTextClickedListener<HomeGridText>() {
                        @Override
                        public void onTextClicked(View v, int position,
                                                  HomeGridText text) {
                            EMLogEvent.w(v,
                                    moduleData.getSec_label() + (position + 1));
                        }
                    });
            gridSubModule.onModuleCreated();
            addView(gridSubModule);
        }
    }

    @Override
    public void refresh() {
        // Each call replaces portfolioId with the new request id, so only the response to the most
        // recent request is handled.
        portfolioId = PortfolioApi.getInstance().requestRankList(String.valueOf(
                164099), 0, 4).requestId;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent event) {
        if (portfolioId == event.requestId) {
            // Content is built on any matching event, success or failure, so the stub is inflated
            // even when the first request fails.
            initContent();
            if (event.success && event.data != null) {
                PfLDR ldr = (PfLDR) event.data;
                // An empty successful response leaves the current items in place rather than
                // clearing them.
                if (!CollectionUtil.isEmpty((Collection) ldr.getData())) {
                    portfolios.clear();
                    portfolios.addAll((Collection) ldr.getData());
                    portfolioAdapter.notifyDataSetChanged();
                    setVisibility(VISIBLE);
                }
            } else if (!cacheLoaded && CollectionUtil.isEmpty(portfolios)) {
                List<VPfRankItem> cache = CardPositions.getInstance()
                        .readCache(CACHE_KEY,
                                new TypeToken<List<VPfRankItem>>() {
                                });
                if (!CollectionUtil.isEmpty(cache)) {
                    portfolios.clear();
                    portfolios.addAll(cache);
                }
                cacheLoaded = true;
            }
            // Covers both an initial failure with no usable cache and a successful response that
            // arrives while the list is still empty.
            if (CollectionUtil.isEmpty(portfolios)) {
                setVisibility(GONE);
            }
        }
    }
}
