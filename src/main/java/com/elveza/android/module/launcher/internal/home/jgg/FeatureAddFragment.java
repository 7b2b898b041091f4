/*
 * Lists functions that can still be added to the home grid and, on a tap, appends the chosen one
 * to the home icon list, saves it, posts it on the EventBus and closes the activity. initViews
 * builds both the current home icons and a grouped catalog from the same function config, filters
 * the catalog, and lays it out on a five-column grid. The root view is kept across onCreateView
 * calls and detached from any old parent before it is returned again.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.ItemClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureAddFragment extends BaseFragment {

    private View rootView;

    private List<HomePageData> homeItems; // 当前首页item
    private List<HomeFunctionItem> features = new ArrayList<>(); // 可添加的功能

    private FunctionGridAdapter adapter;

    private Activity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, the grid layout and both handlers that finish the activity.
        hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feature_add, container, false);
            initViews();
        }
        // A view can have only one parent, so the cached root is detached before the container
        // adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        initTitleBar();

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);

        FunctionConfigure configure = HomePageConfigManager.getInstance().getFunctionConfig();
        homeItems = HomeFunctionManager.getInstance().buildIconList(configure, null);
        List<HomeFunctionItem> list = HomeFunctionManager.getInstance().buildGroupedList(configure, null);

        HomeFunctionItem previous = null;

        for (HomeFunctionItem item : list) {
            // Keeps every header and each item whose t is null or not a user feature. When a
            // header follows another header, the earlier one is dropped. For example, [H1, A (user
            // feature), H2, B] becomes [H2, B].
            if (item.isHeader || item.t == null || !item.t.isUserFeature()) {
                if (previous != null && previous.isHeader && item.isHeader) {
                    features.remove(previous);
                }
                features.add(item);
                previous = item;
            }
        }

        // A header left at the end of the list is dropped as well.
        if (previous != null && previous.isHeader) {
            features.remove(previous);
        }

        recyclerView.setItemAnimator(null);
        adapter = new FunctionGridAdapter(hostActivity, features);

        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 fills the whole five-column row and type 2 takes a single cell.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 5;
                    case 2:
                        return 1;
                }

                return 0;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        adapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onItemClick(View view, HomePageData item) {
                LogEventSender.sendEventWithArgs("btn", "addpage.btn", item.getTypeName(), item.getTitle());
                // Checked before adding, so this path never grows the home list past 9 items.
                if (homeItems.size() >= 9) {
                    EMToast.show("首页最多添加9个应用");
                    return;
                }
                homeItems.add(item);

                // Ids are saved in list order, so the new function comes last.
                List<String> showIds = new ArrayList<>();

                for (HomePageData data : homeItems) {
                    showIds.add(data.getShowId());
                }
                HomeFunctionManager.getInstance().saveFunctionList(showIds);

                EventBus.getDefault().post(new BusEvent().setCode(752).setData(homeItems));

                // The activity closes only after a successful add; the limit toast leaves it open.
                hostActivity.finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.head);
        titleBar.setTitleText("添加功能");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.finish();
            }
        });
    }

}
