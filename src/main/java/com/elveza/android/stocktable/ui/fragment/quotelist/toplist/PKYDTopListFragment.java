/*
 * Shows a feed of quote fluctuation messages limited to the message types selected in
 * FluctuationSettings. selectedItems holds a copy of that selection, refreshed on resume and after
 * FluctuationActivity returns, and getSelectedMsgTypes derives the type codes from it. When the
 * fragment becomes active, updateEmptyView switches between a loading state and a hint, and
 * loadData sends a Protocol5078 request for the selected types. On success bindData either
 * replaces the adapter's items or appends to them, depending on whether the response is
 * incremental.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.priority.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.base.BaseProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5078.Protocol5078;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.adapter.PKYDAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.config.FluctuationSettings;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘口异动榜
 * 
 */
public class PKYDTopListFragment extends AbsTopListFragment {
    public static final String TAG = "PKYDTopListFragment";

    public static final String PANKOU_YIDONG_TITLE = "盘口异动";

    /**
     * Request code that onActivityResult matches to reload the selection after FluctuationActivity
     * closes.
     */
    private static final int REQUEST_FLUCTUATION = 1;

    /**
     * Local copy of the selected settings items. It is refreshed before updateEmptyView or
     * loadData run, since both read it through getSelectedMsgTypes.
     */
    private final List<PKYDSettingItem> selectedItems = new ArrayList<PKYDSettingItem>();

    public static PKYDTopListFragment newInstance(String pageType, ProtocolField sortField, HeaderCell.SortType sortOrder) {
        PKYDTopListFragment fragment = new PKYDTopListFragment();
        fragment.pageType = pageType;
        fragment.sortField = sortField;
        fragment.sortOrder = sortOrder;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new PKYDAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onMoreClick(View view) {
        Intent intent = new Intent(getContext(), FluctuationActivity.class);
        intent.putExtra("target_tab", 1);
        startActivityForResult(intent, REQUEST_FLUCTUATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selection is reloaded whatever resultCode is, including a cancel.
        if (requestCode == REQUEST_FLUCTUATION) {
            selectedItems.clear();
            selectedItems.addAll(FluctuationSettings.getSelectedItems());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 先更新 selectedItems
        selectedItems.clear();
        selectedItems.addAll(FluctuationSettings.getSelectedItems());

        // Only an active fragment that the user can see reloads on resume.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        if (active && isAdded()) {
            // The empty view is set before the request, so an empty selection shows the hint
            // instead of a spinner.
            updateEmptyView();
            loadData();
        }
    }

    private void loadData() {
        final List<Short> types = getSelectedMsgTypes();
        // With no types selected, no request is sent, and the view keeps the state set by
        // updateEmptyView.
        if (types.isEmpty()) {
            return;
        }

        DataMap req = new DataMap(); // 请求数据
        req.put(Protocol5078.RETURN_FIELDS, new ProtocolField[]{Protocol5078.TIMESTAMP, Protocol5078.CODE, Protocol5078.MSG_TYPE, Protocol5078.MSG_CONTENT});
        req.put(Protocol5078.MSG_TYPES, types.toArray(new Short[0]));

        // A counted request from position 0: at most pageSize messages, with both position bounds
        // 0.
        req.put(Protocol5078.REQUEST_FLAG, RequestFlag.COUNT);
        req.put(Protocol5078.START_POSITION, 0L);
        req.put(Protocol5078.END_POSITION, 0L);
        req.put(Protocol5078.REQUEST_COUNT, (short) pageSize);
        SocketRequestBuilder.create(new Protocol5078(), TAG+pageType).setRequest(req).bindTo(this).toJobBuilder().setResponseCallback(new ResponseCallback(this)).setPriority(RequestPriority.HIGH).setOnSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataMap map = job.getResult();
                List<DataMap> data = map.get(Protocol5078.RESPONSE_LIST);// 得到返回结果列表
                // A non-incremental response is passed to bindData as true, so it replaces the
                // items; an incremental one is passed as false and is appended.
                boolean needPaging = !map.get(BaseProtocol.RESPONSE_FLAG).isIncremental();

                bindData(data, needPaging);
            }
        }).build().start();
    }

    /**
     * active carries the needPaging value from loadData, not the fragment's active state. True
     * means replace; false means append only the rows whose type is still selected. A null list
     * returns without touching the adapter.
     */
    private void bindData(List<DataMap> datas, final boolean active) {
        if (datas == null) {
            return;
        }

        final boolean isPagingLoadMore = !active;
        final List<Object> items = new ArrayList<Object>();
        String code;

        for (DataMap map : datas) {

            PKYDQuoteData data = new PKYDQuoteData();

            Long timestamp = map.get(Protocol5078.TIMESTAMP);
            Long msgType = map.get(Protocol5078.MSG_TYPE);
            code = map.get(Protocol5078.CODE);
            String msgContent = map.get(Protocol5078.MSG_CONTENT);

            data.setSelfStock(SelfStockManager.getInstance().isSelfStock(code));

            data.setTimestamp(timestamp);
            data.setCode(code);
            data.setMsgType(msgType);
            data.setMsgContent(msgContent);

            // 增量数据按已选异动类型过滤
            if (!isPagingLoadMore) {
                items.add(data);
            } else {
                // msgType arrives as a Long and is narrowed to short to match the codes from
                // getSelectedMsgTypes. For example, a type of 3 is kept only if some selected item
                // has msg type 3. The type list is rebuilt for each row.
                if (msgType != null && getSelectedMsgTypes().contains(msgType.shortValue())) {
                    items.add(data);
                }
            }

        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (active) {
                        adapter.setItems(items);
                    } else {
                        ((PKYDAdapter) adapter).appendItems(items);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateEmptyView() {
        try {
            View emptyView = listView.getEmptyView();
            // The empty view is expected to contain pb_loading and tv_empty_hint. If listView, its
            // empty view or either child is missing, the resulting exception is caught and
            // printed.
            View progressBar = emptyView.findViewById(R.id.pb_loading);
            View hintView = emptyView.findViewById(R.id.tv_empty_hint);
            if (getSelectedMsgTypes().isEmpty()) {
                adapter.getItems().clear();
                progressBar.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获得选择的异动类型
    private List<Short> getSelectedMsgTypes() {
        // Returns a new list on each call, empty when nothing is selected. It holds each item's
        // msg type cast to short, in selection order.
        List<Short> types = new ArrayList<Short>();
        if (!selectedItems.isEmpty()) {
            for (PKYDSettingItem item : selectedItems) {
                types.add((short) item.getMsgType());
            }
        }
        return types;
    }
}
