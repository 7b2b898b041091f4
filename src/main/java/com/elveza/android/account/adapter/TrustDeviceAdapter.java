/*
 * Lists an account's trusted devices with per-row actions. The owner sets two shared values, the
 * current device's unique id and whether remove buttons show, and the adapter passes both into
 * every bind. Neither setter notifies the RecyclerView, so the owner must refresh after changing
 * them. The current device's row is marked, never offers removal, and offers phone binding when
 * the current user has no bound phone. Other rows offer removal only when it is enabled. Button
 * taps reach OnDeviceActionListener with the bound item and its position.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.TrustDeviceInfoPo;

import java.util.List;

public class TrustDeviceAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private DeviceViewHolder.OnDeviceActionListener listener;
    /**
     * False by default, so other devices show no remove button until the owner enables it.
     */
    private boolean showRemoveAction = false;

    /**
     * Held by reference and must be non-null for getItemCount and binding.
     */
    private List<TrustDeviceInfoPo.Item> devices;
    /**
     * Compared with each item's unique id to find the current device's row.
     */
    private String currentUniqueId;

    public TrustDeviceAdapter(Context context, List<TrustDeviceInfoPo.Item> devices, DeviceViewHolder.OnDeviceActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.devices = devices;
    }

    public void setShowRemoveAction(boolean showRemoveAction) {
        this.showRemoveAction = showRemoveAction;
    }

    public void setCurrentUniqueId(String uniqueId) {
        this.currentUniqueId = uniqueId;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDeviceViewHolder((DeviceViewHolder) holder, position);
    }

    @NonNull
    public DeviceViewHolder createDeviceViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(inflater.inflate(R.layout.account_view_device_item, parent, false), listener);
    }

    public void bindDeviceViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // The position is stored in the holder and reported back with button clicks.
        holder.bind(devices.get(position), currentUniqueId, showRemoveAction, position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView myLabelView;

        private TextView typeView;

        private View cityContainer;
        private TextView cityView;

        private View lastLoginContainer;
        private TextView lastLoginView;

        private View removeButton;

        private View bindButton;

        private TrustDeviceInfoPo.Item boundItem;
        private int position;

        private OnDeviceActionListener listener;

        DeviceViewHolder(View itemView, OnDeviceActionListener listener) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.device_name);
            this.myLabelView = (TextView) itemView.findViewById(R.id.device_my);
            this.typeView = (TextView) itemView.findViewById(R.id.device_type);

            this.cityContainer = itemView.findViewById(R.id.device_login_city_container);
            this.cityView = (TextView) itemView.findViewById(R.id.device_login_city);
            this.lastLoginContainer = itemView.findViewById(R.id.device_last_login_time_container);
            this.lastLoginView = (TextView) itemView.findViewById(R.id.device_last_login_time);

            this.removeButton = itemView.findViewById(R.id.device_remove);
            this.bindButton = itemView.findViewById(R.id.device_bind);
            // The holder is the click handler for both buttons, and onClick tells them apart by
            // view id.
            this.removeButton.setOnClickListener(this);
            this.bindButton.setOnClickListener(this);

            this.listener = listener;
        }

        void bind(TrustDeviceInfoPo.Item item, String currentUniqueId, boolean showRemoveAction, int position) {
            if (item == null) {
                return;
            }

            boundItem = item;
            this.position = position;

            String alias = item.getdAlias();
            String originName = item.getdModelFullName();// 设备类型原始型号
            // 设备类型
            String deviceModel = item.getdModel();
            // The name shown is the alias, else the full model name, else the model, else "". An
            // empty alias with full name "Phone X" shows "Phone X".
            if (TextUtils.isEmpty(alias)) {
                if (TextUtils.isEmpty(originName)) {
                    nameView.setText(deviceModel == null ? "" : deviceModel);
                } else {
                    nameView.setText(originName);
                }
            } else {
                nameView.setText(alias);
            }

            // TextUtils.equals treats two nulls as equal, so a null current id matches an item
            // whose unique id is also null.
            boolean isMyDevice = TextUtils.equals(currentUniqueId, item.getUniqueid());
            if (isMyDevice) {
                myLabelView.setVisibility(View.VISIBLE);

                removeButton.setVisibility(View.GONE);
                // On the current device, the bind button appears only when
                // AccountManager.currentUser reports no bound phone.
                bindButton.setVisibility(AccountManager.currentUser.bindPhoneState() ? View.GONE : View.VISIBLE);
            } else {
                myLabelView.setVisibility(View.GONE);

                bindButton.setVisibility(View.GONE);
                removeButton.setVisibility(showRemoveAction ? View.VISIBLE : View.GONE);
            }

            // The type line ignores the alias and uses the full model name, else the model, else
            // "".
            if (TextUtils.isEmpty(originName)) {
                typeView.setText(deviceModel == null ? "" : deviceModel);
            } else {
                typeView.setText(originName);
            }

            // City and last-login time are hidden only for the current device when remove mode is
            // off. In remove mode, or for any other device, both show, with "——" for a missing
            // value.
            if (isMyDevice && !showRemoveAction) {
                cityContainer.setVisibility(View.GONE);
                lastLoginContainer.setVisibility(View.GONE);
            } else {
                cityContainer.setVisibility(View.VISIBLE);
                lastLoginContainer.setVisibility(View.VISIBLE);
                cityView.setText(TextUtils.isEmpty(item.getLastLoginIPRegion()) ? "——" : item.getLastLoginIPRegion());
                String lastLoginTime = item.getLastLoginTime();
                lastLoginView.setText(TextUtils.isEmpty(lastLoginTime) ? "——" : lastLoginTime);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before the first non-null bind are ignored.
            if (boundItem == null) {
                return;
            }

            int id = v.getId();
            if (id == R.id.device_remove) {
                if (listener != null) {
                    listener.onRemove(v, boundItem, position);
                }
            } else if (id == R.id.device_bind) {
                if (listener != null) {
                    listener.onBind(v, boundItem, position);
                }
            }
        }

        public interface OnDeviceActionListener {
            void onRemove(View view, TrustDeviceInfoPo.Item item, int position);

            void onBind(View view, TrustDeviceInfoPo.Item item, int position);
        }
    }
}
