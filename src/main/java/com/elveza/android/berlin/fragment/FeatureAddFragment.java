/*
 * Shows the functions that are not yet on the user's home page, adds the one the user taps, and
 * then closes the host activity. onCreate keeps the activity, and onCreateView inflates the layout
 * and calls initRecycler. initRecycler sets up the title bar, reads the function configuration and
 * the user's current pages from CardPositions, filters the sections and binds them to a
 * four-column grid. A tap appends the item to the current pages, saves their show ids and posts a
 * HomeEvent with the updated list before finishing.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.FeatureFunctionAdapter;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureAddFragment extends BaseFragment {
    private View rootView;
    private EMTitleBar titleBar;
    private Activity activity;
    private RecyclerView recyclerView;
    private FunctionConfigure functionConfigure;
    /**
     * Pages the user has already chosen; a tap appends to this list, and its show ids are what
     * gets saved.
     */
    private List<HomePageData> selectedPages;
    private FeatureFunctionAdapter adapter;
    /**
     * Filtered copy of the configured sections that backs the adapter; it starts empty and is
     * filled only in initRecycler.
     */
    private List<FunctionSection> sections = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feature_add, container, false);
        initRecycler();
        return rootView;
    }

    private void initRecycler() {
        initTitleBar();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        functionConfigure = ConfigManager.getInstance().getFunctionConfigure();
        selectedPages = CardPositions.getInstance().getUserPages(functionConfigure, null);
        List<FunctionSection> list = CardPositions.getInstance().getSections(functionConfigure, null);
        // pre is the last section kept, so a header followed directly by another header is
        // dropped. Example: header A, then an item already on the home page, then header B, then a
        // new item gives header B and the new item, because header A is removed when B arrives.
        FunctionSection pre = null;
        // skip features already on the home page and drop headers left without items
        for (FunctionSection section : list) {
            if (section.isHeader || section.t == null || !section.t.isUserFeature()) {
                if (pre != null && pre.isHeader && section.isHeader) {
                    sections.remove(pre);
                }
                sections.add(section);
                pre = section;
            }
        }
        // A header kept last has nothing after it, so it is removed after the loop. An empty input
        // leaves pre null and sections empty.
        if (pre != null && pre.isHeader) {
            sections.remove(pre);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FeatureFunctionAdapter(R.layout.item_feature_function, R.layout.item_function_group_head, sections);
        adapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onClick(View view, final HomePageData data) {
                AnalyticsLogger.logEvent("btn", "addpage.btn", new Object[]{data.getTypeName(), data.getTitle()});
                // The cap of 9 counts the pages already chosen; at 9 only a toast is shown and
                // nothing is saved.
                if (selectedPages.size() >= 9) {
                    Toast.makeText(getContext(), "最多只能添加9个", Toast.LENGTH_SHORT).show();
                } else {
                    selectedPages.add(data);
                    // The full list of show ids is rebuilt from selectedPages in order, so the
                    // saved order ends with the new item.
                    List<String> list = new ArrayList<>();
                    for (HomePageData d : selectedPages) {
                        list.add(d.getShowId());
                    }
                    CardPositions.getInstance().saveShowIds(list);
                    // Listeners receive the same selectedPages list in the event, and the activity
                    // finishes right after, so the picker closes after a single successful add.
                    HomeEvent event = new HomeEvent().setType(752)
                            .setData(selectedPages);
                    EventBus.getDefault().post(event);
                    activity.finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.head);
        titleBar.setTitleText("添加功能");
        // The left title button only closes the activity; nothing is saved.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
