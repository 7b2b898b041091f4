/*
 * Shows hot topics as one horizontally scrolling row whose views are inflated lazily from a
 * ViewStub. Nothing is inflated at creation. The first AdEvent with code 2501 and tag
 * "home_old_flow" inflates the stub, wires the recycler through HomeModuleHelper.setupRecycler and
 * binds data. Each such event that succeeds then refills the shared topics list and notifies the
 * adapter. The module is visible only while it holds at least three topics, and a failed event
 * with code 608 after loading hides it under the same rule.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.HomeHotSpotsAdapter;
import com.elveza.android.berlin.ui.home.callback.HomeModuleSkinListener;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.old.HomeHotTopics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * 热点追踪
 */
public class HomeHotSpotsFocus extends AbsHomeModule<HomeModuleData> implements HomeModuleSkinListener {

    private static final int COLUMNS = 3;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Owned here and handed to the adapter by reference, so clearing and refilling it changes what
     * the row shows.
     */
    private List<HomeHotTopics> topics = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    private ViewStub stubView;
    /**
     * Becomes true once showContent has inflated and wired the stub. It keeps the inflation from
     * running twice and gates the code 608 handling.
     */
    private boolean loaded;

    public HomeHotSpotsFocus(final Context context, final HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        stubView = (ViewStub) contentView.findViewById(R.id.module_stub);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_stub_home_module, this);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent event) {
        switch (event.code) {
            case 2501:
                if ("home_old_flow".equals(event.tag)) {
                    // Runs first, so the recycler is inflated and set up before the list is
                    // refilled.
                    showContent();
                    if (event.success && event.data != null) {
                        // Unchecked cast: the event's data is taken to be a list of HomeHotTopics.
                        List<HomeHotTopics> items = (List<HomeHotTopics>) event.data;
                        topics.clear();
                        topics.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                    // Checked even when the event failed or carried no data. An empty first load
                    // therefore hides the module.
                    if (shouldHide()) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                break;
            case 608:
                // Acts only after loading. A failure before any 2501 event leaves visibility as it
                // is.
                if (loaded && !event.success && shouldHide()) {
                    setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    private void showContent() {
        if (!loaded) {
            // Making a ViewStub visible inflates its layout in place. Only after that can the
            // recycler and the divider be found by id.
            stubView.setVisibility(VISIBLE);
            recyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);
            recyclerView.setClipToPadding(false);
            // 10dp of left padding with clipToPadding off lets items scroll through the padded
            // edge.
            recyclerView.setPadding(DensityUtil.dp(10.0F), 0, 0, 0);
            themeListener = this;
            HomeModuleHelper.setupRecycler(recyclerView, this);
            bindData();
            findViewById(R.id.home_title_divider).setVisibility(GONE);
            loaded = true;
        }
    }

    @Override
    public RecyclerView.Adapter adapter() {
        if (adapter == null) {
            adapter = new HomeHotSpotsAdapter(
                    R.layout.item_hotspots_focus,
                    topics
            );
        }
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (layoutManager == null) {
            // Horizontal orientation lays the topics out in a single sideways-scrolling row.
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (itemDecoration == null) {
            // Each item gets half of 10dp on its left and right. Neighbouring items are therefore
            // 10dp apart, and the outer edges get 5dp.
            itemDecoration = new HalfSpacingDecoration(
                    DensityUtil.dp(10.0F)
            );
        }
        return itemDecoration;
    }


    @Override
    public void onThemeChanged(final SkinTheme skinTheme) {

    }


    private boolean shouldHide() {
        // For example, null or 2 topics gives true (hidden), and 3 topics gives false (shown).
        return CollectionUtil.isEmpty(topics) || topics.size() < 3;
    }

    private static class HalfSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public HalfSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division drops odd pixels. For example, spacing 25px gives 12 on each side
            // and 24 between items.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }

}
