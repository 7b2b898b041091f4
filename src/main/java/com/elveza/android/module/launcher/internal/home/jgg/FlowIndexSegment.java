/*
 * Shows the home screen's grid of function icons and keeps it current as the account, the icon
 * list and the per-icon ad tips change. init builds the icon list once, appends a trailing "more"
 * entry, and registers with both the account observer list and the event bus; onDestroy removes
 * both registrations. Each onResume requests one ad slot per icon and passes the result map to the
 * adapter. Each onPause counts an exposure for the first ad of each icon. Account changes and
 * edits made elsewhere arrive as bus event 752, which refills the shared list in place and re-adds
 * the trailing entry.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.observer.Observer2;
import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.bubble.BubbleAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.HomeRecyclerProvider;
import com.elveza.android.module.launcher.internal.home.HomeViewHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowIndexSegment extends Segment implements Observer2, HomeFragment.ReSkinnable, HomeRecyclerProvider {

    private static final String TAG = "FlowIndexSegment";
    /**
     * Handed to the adapter on construction and used to build every ad ID in loadAds. Event 752
     * clears and refills this same list instead of replacing it.
     */
    private List<HomePageData> homePageDataList;

    private RecyclerView.LayoutManager layoutManager;
    private HomeIconAdapter adapter;

    /**
     * Last ad result, keyed by "jggqp_index_" plus an icon's show ID. It stays null until the
     * first successful request, and a failed request leaves the previous map in place.
     */
    private Map<String, List<AdItem>> adItemMap;

    private Activity activity;

    @Override
    public void after(Object o) {
        User user = (User) o;
        reloadHomeFunctions(user);
    }

    public FlowIndexSegment(Fragment owner, @NonNull View view) {
        super(owner, view);
        init();
    }

    @Override
    public void before(Object o) {
        User user = (User) o;
        beforeUserChange(user);
    }

    public void init() {
        // 加载设置的功能icon列表
        homePageDataList = HomeFunctionManager.getInstance().buildIconList((FunctionConfigure) null, (List) null);
        // 追加全部入口
        addMoreEntry();
        // The adapter is created before the recycler view is set up, because this segment is
        // passed below as the provider whose getAdapter returns it.
        adapter = new HomeIconAdapter(getContext2(), homePageDataList);

        HomeViewHelper.setupRecyclerView((RecyclerView) findViewById2(R.id.home_recycler_view), this);

        AccountManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
    }

    private void addMoreEntry() {
        // 远程控制显示名字
        HomePageData homeIcon = HomeFunctionManager.getInstance().getIconById("more");
        // Used when the managed list has no "more" icon, so the grid ends with this entry whether
        // or not it is configured.
        if (homeIcon == null) {
            homeIcon = new HomePageData();
            homeIcon.setTitle("全 部");
            homeIcon.setLabel("jgg.btn.all");
            homeIcon.setLogEventNew("btn.all");
            homeIcon.setJumpAppUrl("dfcft://homefeature");
            homeIcon.setShowId("more");
        }

        // 根据relatedunicode找到对应的HomePageData 隐藏上面的label
        for (HomePageData data : homePageDataList) {
            // If any icon's show ID equals the entry's related code, the entry's subtitle is
            // cleared. A null related code matches nothing, so the subtitle stays.
            if (data.getShowId().equals(homeIcon.getRelatedunicode())) {
                homeIcon.setSubtitle(null);
                break;
            }
        }

        // Appended last, so it is also the last grid cell and the last ad ID requested. Event 752
        // depends on calling this method again after refilling.
        homePageDataList.add(homeIcon);
    }

    private void loadAds() {
        // Ad requests are tied to the host activity's lifecycle. With no LifecycleOwner host, or a
        // finishing one, nothing is requested and the adapter keeps its previous data.
        if (getActivity2() == null || !(getActivity2() instanceof LifecycleOwner)) {
            return;
        }
        activity = getActivity2();
        if (activity.isFinishing()) {
            return;
        }
        LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;

        List<String> adIDs = new ArrayList<>();
        for (HomePageData data : homePageDataList) {
            // One slot per list entry; for example, show ID "more" gives "jggqp_index_more".
            // onPause looks ads up with the same key.
            adIDs.add("jggqp_index_" + data.getShowId());
        }

        AdRequestCallBuilder.call(lifecycleOwner)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(new AdRequestSuccessListener<Map<String, List<AdItem>>>() {
                    @Override
                    public void onSuccess(AdRequest<?> adRequest, @Nullable AdResponse processed, Map<String, List<AdItem>> o) {
                        handleAds(adRequest, processed, o);
                    }

                    public void handleAds(AdRequest<?> adRequest, @Nullable AdResponse processed, Map<String, List<AdItem>> adItemMap) {
                        // The map is stored even when the activity is finishing, so onPause can
                        // still count exposures, but the adapter is refreshed only while the
                        // activity is alive.
                        FlowIndexSegment.this.adItemMap = adItemMap;
                        if (activity != null && !activity.isFinishing()) {
                            adapter.updateData(homePageDataList, adItemMap);
                        }
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> adRequest, Exception e) {
                        // Refreshes with whatever map was stored earlier, which is null if no
                        // request has succeeded yet.
                        adapter.updateData(homePageDataList, adItemMap);
                    }
                })
                .build()
                .request(BubbleAdRequest.create("jggqp_index", adIDs));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Nothing is counted until a request has succeeded with a non-empty map.
        if (adItemMap == null || adItemMap.isEmpty()) {
            return;
        }
        for (HomePageData data : homePageDataList) {
            List<AdItem> list = adItemMap.get("jggqp_index_" + data.getShowId());
            if (!CollectionUtils.isEmpty(list)) {
                // Only the first ad in each slot's list is counted, once per pause.
                list.get(0).addVisibleExposedCount();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        // Code 752 carries a rebuilt icon list, posted by reloadHomeFunctions here or by other
        // screens. The subscription runs on the main thread, so the adapter can be notified
        // directly.
        switch (event.code) {
            case 752:
                // A null payload leaves the current grid untouched. A non-null payload is cast to
                // a HomePageData list without a check.
                if (event.data == null) {
                    return;
                }
                homePageDataList.clear();
                homePageDataList.addAll((List<HomePageData>) event.data);
                Logger2.log(TAG, "home function changed size : " + homePageDataList.size());
                addMoreEntry();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in init; without it, the account manager and the bus keep
        // references to this segment.
        AccountManager.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    public void beforeUserChange(User user) {

    }

    public void reloadHomeFunctions(User user) {
        HomeFunctionManager manager = HomeFunctionManager.getInstance();
        // 重新加载
        manager.loadFunctionList();
        // 重新获取
        List<HomePageData> list = HomeFunctionManager.getInstance().buildIconList((FunctionConfigure) null, (List) null);

        // Posting instead of updating directly sends the new list through onEventMainThread, which
        // this segment receives along with any other subscriber.
        EventBus.getDefault().post(new BusEvent().setCode(752).setData(list));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Created lazily once, then reused, with five columns per row.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext2(), 5);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void reSkin() {
        // A full rebind lets every cell pick up the new skin's colors.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
