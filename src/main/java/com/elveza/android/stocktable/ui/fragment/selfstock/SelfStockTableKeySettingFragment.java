/*
 * Shows the self-selected stock table's display keys as a drag-sortable list and saves the new
 * order. loadKeyList reads the current keys from SelfStockManager, sets aside the first key with
 * id 1 so it cannot be dragged, and hands the rest to SelfTableKeyAdapter. onPause puts that key
 * back at index 0 and writes the list back only when the adapter's modified flag is set.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfTableKeyAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

/**
 * 自选股列表指标设置fragment
 */
public class SelfStockTableKeySettingFragment extends AbsFragment {
    private DragListView keyListView;
    private SelfTableKeyAdapter adapter;

    private View rootView;
    /**
     * Holds the key with id 1 between loading and saving, so onPause can put it back at the head
     * of the list.
     */
    private SelfDisplayKeyConfigPo fixedKeyPo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and its adapter are set
        // up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_self_stock_table_key_setting_layout, container, false);
            initView(rootView);
        }
        // A cached view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter that initView created already exists when it is
        // filled.
        loadKeyList();
    }

    private void initView(View view) {
        keyListView = (DragListView) view.findViewById(R.id.key_set_dlv);
        adapter = new SelfTableKeyAdapter(mActivity);
        keyListView.setAdapter(adapter);
        keyListView.setTouchDragResourceId(adapter.getDragHandleId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Nothing is saved unless the adapter reports an edit, and clearing the flag
            // afterwards stops a second pause from writing the same list again.
            if (adapter.modified) {
                List<SelfDisplayKeyConfigPo> items = adapter.getItemsSnapshot();
                if (items != null && fixedKeyPo != null) {
                    // If the snapshot is null, the fixed key is not added and null is passed on
                    // unchanged.
                    items.add(0, fixedKeyPo);
                }
                SelfStockManager.getInstance().updateDisplayKeyConfig(items);
                adapter.modified = false;
            }
        }
    }

    private void loadKeyList() {
        List<SelfDisplayKeyConfigPo> keys = SelfStockManager.getInstance().getCurrentDisplayKeys(true);
        if (keys != null) {
            // Only the first key with id 1 is taken. When no key has that id, nothing is set aside
            // here.
            for (int i = 0, j = keys.size(); i < j; i++) {
                SelfDisplayKeyConfigPo po = keys.get(i);
                // 指标1固定在首位，不参与拖动排序
                if (po != null && po.getKeyId() == 1) {
                    fixedKeyPo = po;
                    break;
                }
            }
            if (fixedKeyPo != null) {
                keys.remove(fixedKeyPo);
            }
        }
        adapter.setItems(keys, true);
    }

}
