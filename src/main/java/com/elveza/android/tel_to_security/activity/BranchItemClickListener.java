/*
 * Handles a tap on a branch in BranchListActivity. The broker id, name and version come from the
 * activity's launching intent, and the branch comes from activity.branches at the tapped position.
 * A broker/branch pair not yet saved is put at the front of the saved broker list, and the chosen
 * ids go to the trade_info preferences. With a trade account, the user goes to the resolved trade
 * activity, or to BrokerConfigActivity when not ready to trade, and the navigation stack is
 * cleared. Otherwise the user goes to the class resolved for StatementActivity.
 */
package com.elveza.android.tel_to_security.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.util.ActivityClassResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class BranchItemClickListener implements AdapterView.OnItemClickListener {

    final BranchListActivity activity;

    BranchItemClickListener(BranchListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setGoBack();
        //携带数据跳转
        Bundle bb = activity.branches.get(position);
        // A null saved list is treated as empty, so the new entry becomes its only element.
        ArrayList<Map<String, String>> tempList = ActivityLauncher.loadBrokerList(activity);
        if (null == tempList) {
            tempList = new ArrayList<Map<String, String>>();
        }

        Map<String, String> item = new HashMap<String, String>();
        item.put("id", activity.getIntent().getStringExtra("id"));
        item.put("dataname", activity.getIntent().getStringExtra("name"));
        item.put("version", activity.getIntent().getStringExtra("version"));
        item.put("branch_id", bb.getString("id"));
        item.put("branch_name", bb.getString("name"));
        item.put("accounttype", bb.getString("accounttype"));

        boolean ifExist = false;
        for (Iterator<Map<String, String>> iterator = tempList.iterator(); iterator.hasNext();) {
            Map<String, String> map = iterator.next();
            // Entries match on broker id plus branch id only; a matching entry is kept as stored,
            // even if its name, version or account type differ.
            if (map.get("id").equals(item.get("id")) && map.get("branch_id").equals(item.get("branch_id"))) {
                ifExist = true;
                break;
            }
        }

        if (!ifExist) {
            // Inserting at index 0 puts the newest pair first; the list is saved only when it
            // changed.
            tempList.add(0, item);
            ActivityLauncher.saveBrokerList(tempList, activity);
        }
        SharedPreferences sp_brokersId = activity.getSharedPreferences("trade_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_editor = sp_brokersId.edit();
        sp_editor.putString("brokerId", activity.getIntent().getStringExtra("id"));
        // Uses the same brokerId and brachId keys that BrokerConfigActivity writes.
        sp_editor.putString("brachId", bb.getString("id"));
        sp_editor.commit();
        // The list is reloaded after saving, so the intent includes the entry just added.
        Intent i = ActivityLauncher
                .buildIntent(ActivityLauncher.loadBrokerList(activity));

        if (ActivityLauncher.hasTradeAccount(activity)) {
            i.setClass(activity, ActivityClassResolver.resolve("TradeActivity"));
            // This second setClass overrides the trade class when ActivityLauncher reports it is
            // not ready.
            if (!ActivityLauncher.isReadyToTrade())
                i.setClass(activity, BrokerConfigActivity.class);
            ActivityNavigator.clearStack();
        } else {
            i.setClass(activity, ActivityClassResolver.resolve("StatementActivity"));
        }
        activity.startActivity(i);
    }

}
