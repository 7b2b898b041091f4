/*
 * Shows a three-column grid of every index for one tab of the global-index editor and lets the
 * user add indexes to a selection list shared with the host screen. Activation picks one of two
 * socket protocols by tab name and starts a looping request whose results are posted to the main
 * thread, then copied into a list the grid adapter reads. Clicking a grid cell appends to the
 * shared selection and notifies both adapters. The host can ask for a full redraw or a redraw of
 * one index's cell.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditGlobalIndexActivity;
import com.elveza.android.stocktable.adapter.CategoryGridAdapter;
import com.elveza.android.stocktable.adapter.SortableIndexAdapter;
import com.elveza.android.stocktable.category.StockUtilBridge;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有指数
 */
public class AllGlobalIndexFragment extends QuoteTabBaseFragment {
    /**
     * Inflated once and reused when the fragment's view is recreated.
     */
    private View contentView;
    private ProgressBar loadingBar;

    /**
     * Owned list handed to the grid adapter once; showIndexes refills it in place, so the adapter
     * needs only notifications, never a new list.
     */
    private final List<ConfigIndex> allIndexes = new ArrayList<>();
    private final CategoryGridAdapter allAdapter = new CategoryGridAdapter();
    private RecyclerView recyclerView;
    /**
     * Shared with the caller: entries added here appear in the caller's list and in the grid's
     * disabled set.
     */
    private List<ConfigIndex> selectedIndexes;// 已选择的指数
    private SortableIndexAdapter selectedAdapter;
    private EditGlobalIndexActivity.GlobalIndexTab indexParams;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Upper limit on the shared selection; with 18 indexes already selected, a click shows a toast
     * and adds nothing.
     */
    private final int maxCount = 18;

    /**
     * Sets fields directly instead of arguments, so the instance holds the caller's own list and
     * adapter objects.
     */
    public static AllGlobalIndexFragment newInstance(@NonNull EditGlobalIndexActivity.GlobalIndexTab indexParams,
                                                     @NonNull List<ConfigIndex> selectedIndexes,
                                                     @NonNull SortableIndexAdapter selectedAdapter) {
        AllGlobalIndexFragment fragment = new AllGlobalIndexFragment();
        fragment.indexParams = indexParams;
        fragment.selectedIndexes = selectedIndexes;
        fragment.selectedAdapter = selectedAdapter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_all_global_index, container, false);
            initViews(contentView);
        }
        // A view that still has a parent cannot be added to another container, so the reused view
        // is detached from its old parent first.
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        return contentView;
    }

    private void initViews(View contentView) {
        loadingBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_all);

        // The grid has no adapter yet; it is attached in showIndexes when the first result
        // arrives, which keeps an empty grid from being bound.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        allAdapter.setClickListener(new CategoryGridAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, @Nullable ConfigIndex item) {
                if (item == null) {
                    return;
                }
                if (selectedIndexes.size() >= maxCount) {
                    EMToast.show(String.format("最多添加%s个指数", maxCount));
                    return;
                }
                // Appends at the end, so the insert position is size minus one: with 5 selected,
                // the new index lands at position 5 and size becomes 6.
                selectedIndexes.add(item);
                selectedAdapter.notifyItemInserted(selectedIndexes.size() - 1);
                // Rebinds the clicked cell so it can show that the index is now selected.
                allAdapter.notifyItemChanged(position);
            }
        });
        allAdapter.setItems(allIndexes);
        // Passes the shared selection list, making already chosen indexes the grid's disabled
        // items.
        allAdapter.setDisabledItems(selectedIndexes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 重新被添加
        if (recyclerView.getAdapter() == allAdapter) {
            allAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the active state on return so a tab that was active can start its load again.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Loads only when active and attached, because the request binds to this fragment and the
        // results touch its views.
        if (!(active && isAdded())) {
            return;
        }
        loadIndexes();
    }

    private void loadIndexes() {
        // Once any index is loaded, the looping request already keeps the list current, so no
        // second request is started; an empty result leaves the list empty and a later activation
        // requests again.
        if (!allIndexes.isEmpty()) {
            return;
        }
        // 沪深指数
        if ("沪深指数".equals(indexParams.name)) {
            loadDomesticIndexes();
        } else {
            loadGlobalIndexes();
        }
    }

    /**
     * 沪深指数
     */
    private void loadDomesticIndexes() {
        TypedDataMap map = new TypedDataMap();
        map.put2(P5068Fields.requestId, 1);
        map.put2(P5068Fields.backup, 1);
        map.put2(P5068Fields.stockType, StockType.T8_DA_PAN_ZHI_SHU);
        map.put2(P5068Fields.sortFieldValue, (short) 0);
        map.put2(P5068Fields.sortType, SortType.DESC);
        map.put2(P5068Fields.startPosition, (short) 0);
        // Asks for up to 300 rows from position 0, returning only code and name for each.
        map.put2(P5068Fields.requestCount, (short) 300);
        SocketField[] fields = new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
        };
        map.put2(P5068Fields.fieldArray, fields);

        // 5068
        SocketRequestBuilder.create(new P5068Fields(), "AllGlobalIndexFragment")
                .withRequest(map)
                .withDefaults()
                .bindTo(this)
                .withLoop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> tableData = job.getResponse().get(P5068Fields.tableData);
                        List<ConfigIndex> indexes = new ArrayList<>();
                        // A null table leaves the grid untouched and the loading bar visible; an
                        // empty table still reaches showIndexes.
                        if (tableData != null) {
                            for (TypedDataMap map : tableData) {
                                String code = map.get(P5068Fields.code);
                                String name = map.get(P5068Fields.name);
                                indexes.add(new ConfigIndex(code, name));
                            }
                            showIndexes(indexes);
                        }
                    }
                }).build().start();
    }

    /**
     * 其他市场指数
     */
    private void loadGlobalIndexes() {
        TypedDataMap data = new TypedDataMap();
        data.put2(Protocol5502Keys.pageStart, 0);
        data.put2(Protocol5502Keys.pageNum, 0);
        // Fully qualified because the imported SortType belongs to protocol 5068, not 5502.
        data.put2(Protocol5502Keys.sortOrder,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        data.put2(Protocol5502Keys.offset, 0);
        data.put2(Protocol5502Keys.count, 300);
        // 请求的字段数组
        SocketField[] fields = new SocketField[]{
                Protocol5501Keys.CODE,//                    指数编码
                Protocol5501Keys.NAME,//                   指数名称
        };
        data.put2(Protocol5502Keys.fieldArray, fields);
        data.put2(Protocol5502Keys.requestType, indexParams.requestType);
        // Restricts the request to the market and codes configured for this tab.
        data.put2(Protocol5502Keys.codes, indexParams.codes);

        // 5502
        SocketRequestBuilder.create(new Protocol5502Keys(), "AllGlobalIndexFragment")
                .withRequest(data)
                .withDefaults()
                .bindTo(this)
                .withLoop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> resultList = job.getResponse().get(Protocol5502Keys.resultList);
                        List<ConfigIndex> indexes = new ArrayList<>();
                        if (resultList != null) {
                            for (TypedDataMap map : resultList) {
                                String code = map.get(Protocol5501Keys.CODE);
                                String name = map.get(Protocol5501Keys.NAME);
                                // 过滤掉不展示的代码
                                if (StockUtilBridge.isStockUtilEnabled(code)) {
                                    continue;
                                }
                                indexes.add(new ConfigIndex(code, name));
                            }
                            showIndexes(indexes);
                        }
                    }
                }).build().start();
    }

    private void showIndexes(List<ConfigIndex> items) {
        // Success callbacks may come from a worker thread and repeat on every loop, so all view
        // and list work is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Size before replacing, used to decide whether the list grew or shrank.
                    int oldSize = allIndexes.size();
                    allIndexes.clear();
                    allIndexes.addAll(items);
                    // On the first result the adapter is attached. Later loop results rebind
                    // everything, and scroll to the top only when the number of indexes changed.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(allAdapter);
                    } else {
                        // Example: 40 indexes then 41 on a later loop scrolls to the top; 40 then
                        // 40 keeps the scroll position and only rebinds.
                        if (allIndexes.size() != oldSize) {
                            recyclerView.scrollToPosition(0);
                        }
                        allAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any failure while updating views is logged and dropped, so one bad update
                    // does not stop later loop results.
                    Logger3.log(e);
                }
            }
        });
    }

    /**
     * 获取指数的类型
     */
    @NonNull
    public String getIndexType() {
        // The tab name from the host, such as "沪深指数" for the domestic tab.
        return indexParams.name;
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted work may run after the fragment was removed, so it does nothing once
                    // detached.
                    if (!isAdded()) {
                        return;
                    }
                    allAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新指定指数对应的条目
     */
    public void refreshItem(@NonNull ConfigIndex item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    // Linear scan comparing code-with-market; only the first matching cell is
                    // rebound, and cells whose item is null are skipped.
                    for (int i = 0; i < allAdapter.getItemCount(); i++) {
                        String codeWithMarket = item.getCodeWithMarket();
                        ConfigIndex configIndex = allAdapter.getItemAt(i);
                        if (configIndex == null) {
                            continue;
                        }
                        if (codeWithMarket.equals(configIndex.getCodeWithMarket())) {
                            allAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
