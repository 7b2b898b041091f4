package com.elveza.android.account.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.elveza.account.AccountManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.adapter.LoginHistoryAdapter;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.account.manager.SecurityCenterManager;
import com.elveza.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史登录记录: the account's logins as the security center last loaded them, grouped by day.
 */
public class LoginHistoryActivity extends BaseActivity {

    private final List<LoginHistoryAdapter.LoginHistoryEntry> entries = new ArrayList<>();
    private LoginHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login_history);
        adapter = new LoginHistoryAdapter(this, entries);
        ((ListView) findViewById(R.id.lv_login_history)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadHistory();
    }

    private void loadHistory() {
        entries.clear();
        SecurityCenterManager.HistoryLoginInfoWrapper wrapper =
                SecurityCenterManager.loadHistoryLoginInfo(AccountManager.accountInfo.getUID());
        if (wrapper != null && wrapper.getLoginInfoList() != null) {
            for (SecurityCenterManager.HistoryLoginInfoWrapper.LoginInfo day : wrapper.getLoginInfoList()) {
                if (day.getItems() == null) {
                    continue;
                }
                boolean first = true;
                for (HistoryLoginInfoPo.Item item : day.getItems()) {
                    LoginHistoryAdapter.LoginHistoryEntry entry = new LoginHistoryAdapter.LoginHistoryEntry();
                    entry.setDateString(day.getTime());
                    entry.setItem(item);
                    // The day heads its first login only.
                    entry.setHeaderVisible(first);
                    first = false;
                    entries.add(entry);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The history belongs to the signed-in account: signing out closes it, any other account
     * change shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        if (!AccountManager.isLoggedIn()) {
            finish();
        } else {
            loadHistory();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
