/*
 * Shows question-and-answer items delivered over the event bus, inflating its list from a ViewStub
 * only when the first matching event arrives. onModuleCreated just looks up the stub. A type 2601
 * AdEvent tagged "home_old_flow" builds the content once, replaces the items on success and sets
 * visibility by whether any items remain. A failed type 608 event that arrives after the content
 * exists hides an empty module, and reSkin forwards theme changes to the decoration only once it
 * has been created.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.SimpleHomeModuleSkinListener;
import com.elveza.android.berlin.ui.home.adapter.QAAdapter;
import com.elveza.android.berlin.ui.home.listener.HomeModuleSkinListener;
import com.elveza.android.util.CollectionUtil;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.old.HomeQAItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

public class HomeQAModule extends AbsHomeModule<HomeModuleData> {

    private List<HomeQAItem> qaItems;
    private QAAdapter qaAdapter;
    private ViewStub viewStub;
    private RecyclerView recyclerView3;
    private HomeModuleSkinListener skinDecoration;
    private boolean contentInitialized;

    public HomeQAModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
        // Created in the constructor so that the event handler and the adapter always work on a
        // non-null list.
        qaItems = new ArrayList<>();
    }

    @Override
    public void reSkin(SkinTheme skinPackage) {
        super.reSkin(skinPackage);
        // Both fields stay null until the first 2601 event builds the content, so a theme change
        // before then only reaches the base class.
        if (skinDecoration != null && recyclerView3 != null) {
            skinDecoration.onThemeChanged(skinPackage);
            recyclerView3.invalidateItemDecorations();
        }
    }

    @Override
    public void onModuleCreated() {
        viewStub = (ViewStub) contentView.findViewById(R.id.module_stub);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_stub_home_module, this);
    }

    private void initContent() {
        if (contentInitialized) {
            return;
        }
        // Making the stub visible inflates its layout, which is what makes the recycler view below
        // findable.
        viewStub.setVisibility(VISIBLE);
        recyclerView3 = (RecyclerView) findViewById(R.id.home_recycler_view);
        qaAdapter = new QAAdapter(R.layout.item_home_qa, qaItems);
        skinDecoration = new SimpleHomeModuleSkinListener<>(getContext(), qaAdapter);
        HomeModuleHelper.setup(recyclerView3, skinDecoration);
        bindData();
        contentInitialized = true;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent event) {
        switch (event.type) {
            case 2601:
                if ("home_old_flow".equals(event.tag)) {
                    initContent();
                    if (event.success) {
                        // A failed event or one with null data keeps the previous items, so an
                        // earlier successful list stays on screen.
                        if (event.data != null) {
                            List<HomeQAItem> items = (List<HomeQAItem>) event.data;
                            qaItems.clear();
                            qaItems.addAll(items);
                            qaAdapter.notifyDataSetChanged();
                        }
                    }
                    // Visibility follows the list rather than the event, so a failure with items
                    // already loaded stays visible.
                    if (CollectionUtil.isEmpty(qaItems)) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                break;
            case 608:
                // Ignored before the content exists, and it only ever hides the module; it never
                // makes it visible.
                if (contentInitialized && !event.success) {
                    if (CollectionUtil.isEmpty(qaItems)) {
                        setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
