/*
 * Lists the broker branches the user has saved and lets them trade with one, add one or remove
 * one. branches holds the entries loaded from ActivityLauncher, and branchNames holds their labels
 * (dataname followed by branch_name) in the same order. Tapping an entry first checks
 * ActivityLauncher.brokerStatusList. Condition 1 or 2 shows a notice instead of trading; otherwise
 * the broker and branch ids go to trade_info and startTrade2 hands the list to TradeRequest and
 * closes the screen. The back key also starts trading instead of simply leaving.
 */
package com.elveza.android.tel_to_security.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;
import com.ez08.trade.port.TradeRequest;

import java.util.ArrayList;
import java.util.Map;

public class BrokerConfigActivity extends BaseActivity implements GoBackListener {

    static Logger2 logger = LoggerFactory.getLogger("BranchAreaActivity");
    BranchAdapter adapter;
    ArrayList<Map<String, String>> branches = new ArrayList<>();
    /**
     * Index i here labels branches.get(i), so every reorder or removal of branches is mirrored in
     * this list.
     */
    ArrayList<String> branchNames = new ArrayList<>();
    private ListView listview;
    private View tipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        branches = ActivityLauncher.loadBrokerList(this);
        branchNames = new ArrayList<String>();
        for (Map<String, String> b : branches) {
            branchNames.add(b.get("dataname") + b.get("branch_name"));
        }
        setContentView(R.layout.broker_config);
        this.initViews();
        // Looked up after initViews; removeBranch shows it once the list becomes empty.
        tipView = findViewById(R.id.tip);
    }

    /**
     * The intent carries the whole saved list; the chosen entry, if any, was stored in trade_info
     * before this call. The activity finishes once TradeRequest has been asked to start trading.
     */
    final void startTrade2() {
        EventLogger.logEvent(this, "jiaoyi.shezhi.jiaoyi");
        Intent i = null;
        i = ActivityLauncher.buildIntent(branches);
        TradeRequest tp = TradeRequest.getInstance(
                getApplication(), ActivityLauncher.getTradeConfig(this));
        tp.startTrade(i, this);
        finish();
    }

    public void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(titleBar, this, "券商设置");
        TextView xx = (TextView) titleBar
                .findViewById(R.id.leftButton);
        adapter = new BranchAdapter(this, this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);

        titleBar.setLeftButtonListener(new BackButtonListener(this));
        findViewById(R.id.config_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventLogger.logEvent(BrokerConfigActivity.this, "jiaoyi.shezhi.add");
                        // Pushes this class under back2 before opening the broker list.
                        setGoBack();
                        Intent i = new Intent();
                        i.setClass(BrokerConfigActivity.this,
                                ActivityClassResolver.resolve("BrokersListActivity"));
                        startActivity(i);
                    }
                });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrokerConfigActivity.logger.info("onItemClick====>>>>>>>>>>>" + position);
                @SuppressWarnings("rawtypes")
                String sId = (String) ((Map) branches.get(position)).get("id");
                // When brokerStatusList is null, no status check happens and the tap goes straight
                // to trading.
                if (ActivityLauncher.brokerStatusList != null) {
                    for (int i = 0; i < ActivityLauncher.brokerStatusList.size(); i++) {
                        Map<String, String> mp = ActivityLauncher.brokerStatusList.get(i);
                        if (sId.equals(mp.get("id"))) {
                            // Condition 1 shows the broker-offline notice and 2 the maintenance
                            // notice. Any other condition does not stop the loop, so a later
                            // status entry with the same id can still block the tap.
                            if (mp.get("condition").equals("1")) {
                                BrokerConfigActivity.this.showStatusDialog(1, position);
                                return;
                            } else if ((mp.get("condition").equals("2"))) {
                                BrokerConfigActivity.this.showStatusDialog(2, position);
                                return;
                            }
                        }
                    }
                }
                // 记录券商信息，提交登录时所需使用
                SharedPreferences sp_brokersId = getSharedPreferences(
                        "trade_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor sp_editor = sp_brokersId.edit();
                sp_editor.putString("brokerId", sId);
                sp_editor
                        .putString("brachId", (String) ((Map) branches.get(position))
                                .get("branch_id"));
                sp_editor.commit();
                BrokerConfigActivity.this.startTrade2();
            }
        });

    }

    /**
     * The position is handed to ConfirmDeleteListener; cancelling goes to CancelDeleteListener.
     */
    final void confirmDelete(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要删除？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定",
                new ConfirmDeleteListener(this, position)).setNegativeButton("取消",
                new CancelDeleteListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Status 2 gives the maintenance message and 1 the offline message; any other value shows a
     * dialog with only a title. Confirming moves the entry at the given index to the end of the
     * list.
     */
    final void showStatusDialog(int status, int selected) {
        final int index = selected;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (status == 2) {
            builder.setMessage("券商正在维护中，请联系您的开户券商");
        } else if (status == 1) {
            builder.setMessage("该券商已下线，请联系您的开户券商");
        }
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //移至列表末尾
                Map<String, String> cbranch = branches.get(index);
                // The entry is removed by index and appended, so [A, B, C] with index 0 becomes
                // [B, C, A].
                branches.remove(index);
                branches.add(cbranch);
                String cbranchName = branchNames.get(index);
                branchNames.remove(cbranchName);
                branchNames.add(cbranchName);
                // Persisted whatever the position of the moved entry.
                ActivityLauncher.saveBrokerList(branches, BrokerConfigActivity.this);
                adapter.notifyDataSetChanged();
            }
        });
        // Dismissing the dialog without confirming leaves the order unchanged.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Removes by index, saves the shortened list, and then rebuilds branchNames from scratch so
     * the labels match the new order.
     */
    public void removeBranch(int position) {
        branches.remove(position);
        ActivityLauncher.saveBrokerList(branches, this);
        branchNames = new ArrayList<String>();
        for (Map<String, String> b : branches) {
            branchNames.add(b.get("dataname") + b.get("branch_name"));
        }
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (branchNames.size() == 0) {
            tipView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setGoBack() {
        Bundle go = new Bundle();
        go.putString("back2", BrokerConfigActivity.class.getName());
        ActivityNavigator.pushBackState(go);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts trading with the saved list and finishes the activity instead of doing the
        // default back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.startTrade2();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
