/*
 * Shows privacy settings: a matching switch saved in shared preferences, a post-visibility row
 * whose label comes from a cached HideInfo, and a blacklist row that opens another screen. On
 * create it shows progress and sends a request; replies reach onHandleGubaEvent, are filtered by
 * mRequestId, and a successful type 64 reply writes the new type into hideInfo and the cache
 * before the label is redrawn through a Handler. onResume reloads hideInfo from the cache each
 * time the screen comes back, so the label follows whatever was stored last.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.errors.GubaNetworkTask;

/**
 * 隐私设置
 * 
 */
public class HideSettingActivity extends HttpListenerActivity implements View.OnClickListener {

    /**
     * Cache key under which HideInfo is written and read through GubaSessionManager.
     */
    private final String KEY_HIDEINFO = "permission_hideinfo";

    private SettingItemSingleLineView matchingSetting;
    private SettingItemSingleLineView permissionSetting;
    private SettingItemSingleLineView blacklistSetting;

    private ViewGroup mPermissionLayout;

    private ViewGroup mBlacklistLayout;

    /**
     * Id of the request sent in onCreate; events carrying any other id are ignored.
     */
    private int mRequestId;

    private HideInfo hideInfo;
    private UISwitch mSwitch_matching;
    /**
     * Stored switch value read in initSwitchButton; it defaults to true when nothing is stored
     * yet.
     */
    private boolean flag;

    /**
     * Request code for the visibility picker, checked again in onActivityResult.
     */
    private final static int SELECTED_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_setting);

        initTitleBar();
        initView();
        sendRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session manager is opened for this single read and closed right after it.
        GubaSessionManager mSessionManager = new GubaSessionManager(this);
        hideInfo = new HideInfo();
        // If select finds nothing and returns null, setTextData replaces it with a default
        // HideInfo, so hideInfo is non-null after every onResume.
        hideInfo = mSessionManager.select(KEY_HIDEINFO, HideInfo.class);
        mSessionManager.close(mSessionManager.getGubaDao());
        setTextData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is swallowed.
        if (isFinishing()) {
            return true;
        }

        // Only the first back event, with repeat count 0, finishes here; repeats from a held back
        // key fall through to the default handling, and the search key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_permission) { // 发帖可见性
            Tracking.newEvent("more.yinsi.zixuangu", (View) null).send();
            Intent intent = new Intent();
            intent.setClass(HideSettingActivity.this, SelectedPermissionActivity.class);
            // Passes the current visibility type to the picker, or 0 when no HideInfo is loaded.
            intent.putExtra("permission", hideInfo != null ? hideInfo.getType() : 0);
            startActivityForResult(intent, SELECTED_PERMISSION);

        } else if (v.getId() == R.id.setting_blacklist) { // 黑名单
            Tracking.newEvent("more.yinsi.heimingdan", (View) null).send();
            Intent intent = new Intent();
            intent.setClass(HideSettingActivity.this, BlacklistSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        if (task.requestId != mRequestId) {
            return;
        }

        int type = task.type;
        boolean success = task.success;

        // 设置发帖可见性
        if (type == 64) {
            if (success) {
                closeProgress();
                SimpleResponse data = (SimpleResponse) task.data;
                if (hideInfo != null) {
                    hideInfo.setType(data.result);
                    GubaSessionManager mSessionManager = new GubaSessionManager(this);
                    mSessionManager.insert(KEY_HIDEINFO, hideInfo, 7);
                    mSessionManager.close(mSessionManager.getGubaDao());
                    // The redraw goes through a Handler created on the main thread, so setTextData
                    // runs on the UI thread in a later message.
                    setDataHandle.sendMessage(Message.obtain());
                }

            } else {
                errorHandle.sendMessage(Message.obtain());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; with RESULT_OK the picker's choice is read as the String
        // extra "permission" and shown directly as the row label.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECTED_PERMISSION) {
            String selected = data.getStringExtra("permission");
            permissionSetting.setRightText(selected);
        }
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText(getString(R.string.ac_hide_setting_titlebar));

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        matchingSetting = (SettingItemSingleLineView) findViewById(R.id.setting_matching);
        permissionSetting = (SettingItemSingleLineView) findViewById(R.id.setting_permission);
        blacklistSetting = (SettingItemSingleLineView) findViewById(R.id.setting_blacklist);

        initSwitchButton();

        mPermissionLayout = permissionSetting.getRootLayout();
        mBlacklistLayout = blacklistSetting.getRootLayout();

        // Clicks are taken on each row's root layout and routed to onClick.
        mPermissionLayout.setOnClickListener(this);
        mBlacklistLayout.setOnClickListener(this);
    }

    private void initSwitchButton() {
        SharedPreferences sharedPreferences = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        mSwitch_matching = matchingSetting.getUiSwitch();
        mSwitch_matching.setOnUISwitchDelegate(listener);
        flag = sharedPreferences.getBoolean("matching_status", true);
        // The stored value is shown only for a logged-in user; when logged out, the switch shows
        // off whatever is saved.
        if (AccountManager.isLogin()) {
            mSwitch_matching.updateSwitchState(flag);
        } else {
            mSwitch_matching.updateSwitchState(false);
        }
    }

    /**
     * Writes each switch change straight to preferences with commit(), which saves synchronously
     * on the calling thread.
     */
    UISwitch.SwitchDelegate listener = new UISwitch.SwitchDelegate() {

        @Override
        public void onUISwitchDelegate(boolean status) {
            SharedPreferences sharedPreferences = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("matching_status", status).commit();
        }
    };

    private void setTextData() {
        if (hideInfo == null) {
            hideInfo = new HideInfo();
        }
        // Types 0, 1 and 2 select the _all, _some and _none labels; any other type leaves the
        // current label as it is.
        switch (hideInfo.getType()) {
            case 0:
                permissionSetting.setRightText(getString(R.string.gubainfo_permission_tv_all));
                break;
            case 1:
                permissionSetting.setRightText(getString(R.string.gubainfo_permission_tv_some));
                break;
            case 2:
                permissionSetting.setRightText(getString(R.string.gubainfo_permission_tv_none));
                break;
        }
    }

    private void sendRequest() {
        startProgress();
        // The progress stays visible until a matching reply reaches onHandleGubaEvent.
        mRequestId =  GubaApiImpl.getInstance().requestDefaultList().requestId;
    }

    private Handler setDataHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {

            setTextData();
        }
    };

    private Handler errorHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String err = getString(R.string.ac_alter_personal_none_info);
            if (!err.equals("")) {
                EMToast.show(err);
            }
            // Also closes the progress opened in sendRequest, so the failure path does not leave
            // it showing.
            closeProgress();
        }
    };

}
