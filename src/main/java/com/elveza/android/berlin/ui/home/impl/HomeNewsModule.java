/*
 * Shows news items in a list inflated lazily from a ViewStub on the first AdEvent with code 1200
 * and tag "home_old_flow". That first event creates the adapter over the module's own newsItems
 * list, wraps it in a HeaderAdapter and wires it through HomeModuleHelper.setupRecycler. Later
 * events replace the items only when at least three arrive. Whether an item was already clicked is
 * answered by HomeDataObserver, whose change callback, registered on the first resume, refreshes
 * the adapter. A tap opens the news module as a topic or a detail page and logs two events.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.HeaderAdapter;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.adapter.HomeNewsAdapter;
import com.elveza.android.berlin.ui.home.callback.HomeModuleSkinListener;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.old.HomeNewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinTheme;

/**
 * Home Module of News / Special
 */
public class HomeNewsModule extends AbsHomeModule<HomeModuleData> implements HomeNewsAdapter.NewsClickChecker {

    /**
     * Minimum number of items to show the module, and the minimum size of a batch that replaces
     * the list.
     */
    private static final int COLUMNS = 3;

    private HomeNewsAdapter adapter;
    private HomeModuleSkinListener headerAdapter;
    /**
     * Null until showContent runs. shouldHide treats null as empty.
     */
    private List<HomeNewsItem> newsItems;

    private ViewStub stubView;
    private boolean loaded;
    /**
     * Ensures the HomeDataObserver listener is added only once, however many times the module
     * resumes.
     */
    private boolean listenerRegistered;

    public HomeNewsModule(Context context, HomeModuleData moduleData) {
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
    public void reSkin(final SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Forwards the skin to the header wrapper. The wrapper is null before loading.
        if (headerAdapter != null) {
            headerAdapter.onThemeChanged(skinTheme);
        }
    }

    @Override
    public void onResume() {
        if (listenerRegistered) {
            return;
        }
        listenerRegistered = true;
        HomeDataObserver.addListener(new HomeDataObserver.DataChangedListener() {
            @Override
            public void onDataChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean isItemNewsClicked(String code) {
        return HomeDataObserver.isClicked(code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent event) {
        switch (event.code) {
            case 1200:
                if ("home_old_flow".equals(event.tag)) {
                    showContent();
                    if (event.success && event.data != null) {
                        List<HomeNewsItem> items = (List<HomeNewsItem>) event.data;
                        // Batches of fewer than three items are dropped and the previous items
                        // kept. For example, 2 items leave the list unchanged.
                        if (items.size() >= COLUMNS) {
                            newsItems.clear();
                            newsItems.addAll(items);
                            adapter.notifyDataSetChanged();
                            setVisibility(VISIBLE);
                        }
                    }
                    // Checked even after a failed or too-small event, so an empty first load hides
                    // the module.
                    if (shouldHide()) {
                        setVisibility(GONE);
                    }
                }
                break;
            case 608:
                // Acts only after loading. Failures before any 1200 event leave visibility as it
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
            stubView.setVisibility(VISIBLE);
            recyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);
            adapter = new HomeNewsAdapter(getContext(), this);
            // newsItems is created here, so shouldHide and the click handler both depend on
            // showContent having run.
            newsItems = new ArrayList<>();
            adapter.setItems(newsItems);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    ClickThrottle.throttle(v, 500);
                    HomeNewsItem newsItem = newsItems.get(position);
                    startNewsAc(v, newsItem);

                    Map<String, String> hitInfo = new HashMap<>();
                    hitInfo.put("Label", "Home-cjyw");
                    // Location is 1-based: the first item logs "1".
                    hitInfo.put("Location", String.valueOf(position + 1));
                    logNewsClick(v, "1", newsItem.getCode(), hitInfo);

                    // Embeds the 1-based position. For example, the third item gives
                    // "jgg.cjyw.wz3".
                    String yz = "jgg.cjyw.wz" + String.valueOf(position + 1);
                    EMLogEvent.viewCodeType(v, yz, "1", newsItem.getCode());
                }
            });
            // The recycler gets the header wrapper rather than the news adapter itself. Data
            // changes are still notified on the news adapter.
            headerAdapter = new HeaderAdapter<>(getContext(), adapter);
            HomeModuleHelper.setupRecycler(recyclerView, headerAdapter);
            bindData();
            loaded = true;
        }
    }

    public static void startNewsAc(View v, HomeNewsItem item) {
        // A null item does nothing.
        if (item != null) {
            HomeNewsItem.NewsTopic newsTopic = null;
            // Only the first special topic is checked. A topic page opens when that topic has a
            // non-empty name. Otherwise a detail page opens with the item's code and type "1".
            if (item.getSimpleSpecial() != null && item.getSimpleSpecial().size() > 0) {
                newsTopic = item.getSimpleSpecial().get(0);
            }
            boolean isTopic = newsTopic != null && !TextUtils.isEmpty(newsTopic.getName());
            Bundle bundle = new Bundle();
            String newsAcType;
            if (isTopic) {
                bundle.putString("topicName", newsTopic.getName());
                newsAcType = "topic";
            } else {
                bundle.putString("news_id", item.getCode());
                bundle.putString("news_type", "1");
                newsAcType = "detail";
            }
            ModuleLoader.load(v.getContext(), ModuleConstants.NEWS, newsAcType, bundle);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private boolean shouldHide() {
        // For example, null or 2 items gives true (hide), and 3 items gives false.
        return CollectionUtil.isEmpty(newsItems) || newsItems.size() < COLUMNS;
    }

    private void logNewsClick(View v, String type, String code, Map<String, String> hitInfo) {
        logEvent(v, "view.zx", type, code, hitInfo);
    }

    /**
     * 记录埋点事件
     */
    private void logEvent(View view, String eventType, String type, String code, Map<String, String> hitInfo) {
        String hi = null;
        // If building the JSON throws, hi stays null and the event is still logged, just without
        // hit info.
        try {
            JSONObject hitInfoJson = new JSONObject(hitInfo);
            hi = hitInfoJson.toString();
        } catch (Throwable thr) {
            hi = null;
        }
        EMLogEvent.viewCodeContent(view, eventType, type, code, hi);
    }
}
