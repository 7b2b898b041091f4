/*
 * Binds a list of PKYDSettingItem rows to a RecyclerView, each showing a label from its message
 * type, a flag for level-2 items and a UISwitch. getItemViewType returns 1 for a level-2 item when
 * PermissionManager.hasHsPermission() is false, and createItemViewHolder collapses such rows to
 * zero height, so they keep their position but take no space. Switch changes go to one
 * OnSwitchChangeListener as the row position and the new state.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.ui.UISwitch;

import java.util.List;

public class PkydSettingAdapter extends RecyclerView.Adapter {
    private final List<PKYDSettingItem> items;
    private OnSwitchChangeListener listener;
    private LayoutInflater inflater;

    public PkydSettingAdapter(List<PKYDSettingItem> items) {
        // The list is kept by reference, so changes to it show once the adapter is notified. A
        // null list gives zero rows through getItemCount.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null level-2 item without the permission gets 1. Everything else, including a
        // null entry, stays 0.
        int viewType = 0;
        PKYDSettingItem item = items.get(position);
        if (item != null && item.isLevel2()) {
            if (!PermissionManager.hasHsPermission()) {
                viewType = 1;
            }
        }
        return viewType;
    }

    public CachedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.list_item_pkyd_setting, parent, false);
        if (viewType == 1) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Zero height hides the row while leaving item positions aligned with the list, so
            // positions reported by the switch still match items.
            params.height = 0;
            view.setLayoutParams(params);
        }
        return new CachedViewHolder(view);
    }

    public void bindItem(CachedViewHolder holder, final int position) {
        final PKYDSettingItem item = items.get(position);
        TextView tvSettingItem = (TextView) holder.findViewCached(R.id.tv_setting_item);
        TextView tvLevel2Flag = (TextView) holder.findViewCached(R.id.tv_level2_flag);
        UISwitch switchItem = (UISwitch) holder.findViewCached(R.id.switch_item);
        tvSettingItem.setText(PKYDSettingItem.getMsgByMsgType(item.getMsgType()));
        tvLevel2Flag.setVisibility(item.isLevel2() ? View.VISIBLE : View.GONE);
        switchItem.updateSwitchState(item.isOn());
        // A new delegate is set on every bind, so a recycled switch reports the position it now
        // shows. The position is captured at bind time, not looked up when the switch changes.
        switchItem.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isSwitchOpen) {
                // With no listener set, switch changes are not reported anywhere.
                if (listener != null) {
                    listener.onSwitchChanged(position, isSwitchOpen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CachedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(int position, boolean on);
    }
}
