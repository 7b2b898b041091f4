package com.elveza.android.account.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.adapter.TrustDeviceAdapter;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.manager.SecurityCenterManager;
import com.elveza.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信任设备: the devices the account trusts, as the security center last loaded them, this device
 * first.
 */
public class DeviceManagerActivity extends BaseActivity {

    private final List<TrustDeviceInfoPo.Item> devices = new ArrayList<>();
    private TrustDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_device_manager);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_trust_devices);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrustDeviceAdapter(this, devices, new TrustDeviceAdapter.DeviceViewHolder.OnDeviceActionListener() {
            @Override
            public void onRemove(View view, TrustDeviceInfoPo.Item item, int position) {
                // Removal is not offered here (setShowRemoveAction(false)).
            }

            @Override
            public void onBind(View view, TrustDeviceInfoPo.Item item, int position) {
            }
        });
        adapter.setCurrentUniqueId(SecurityCenterManager.getDeviceId());
        adapter.setShowRemoveAction(false);
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadDevices();
    }

    private void loadDevices() {
        devices.clear();
        TrustDeviceInfoPo info = SecurityCenterManager.loadTrustDeviceList(AccountManager.accountInfo.getUID());
        if (info != null && info.getDevices() != null) {
            SecurityCenterManager.moveCurrentDeviceToTop(info);
            devices.addAll(info.getDevices());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The list belongs to the signed-in account: signing out closes it, any other account change
     * shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        if (!AccountManager.isLoggedIn()) {
            finish();
        } else {
            loadDevices();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
