/*
 * Hosts a settings screen whose two tabs are embedded activities, started through a
 * LocalActivityManager inside a TabHost. tabClassNames maps tab titles to class names in insertion
 * order. That order sets the tab indices, the toolbar items and the anchor lookup, so toolbar
 * position i matches tab i. onCreate needs a valid Stock extra, then builds the tabs, selects the
 * anchored item and may show a cloud-sync recovery tip. Lifecycle callbacks are forwarded to the
 * manager.
 */
package com.elveza.android.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TabHost;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.CloudSyncConfig;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 行情设值Activity 外层包含Tab，分别展示分时和K线的设置
 *
 */
public class StockConfigActivity extends BaseActivity implements ItemLongClickListener {
    private EMTitleBar titleBar;

    private TabHost tabHost;

    /**
     * 当前页面所处的股票
     */
    private Stock stock;

    private HToolbarView toolBar;

    private LayoutInflater inflater;

    /**
     * Insertion order gives "分时" index 0 and "K线" index 1, used as both tab and toolbar positions.
     */
    private LinkedHashMap<String, String> tabClassNames;

    private LocalActivityManager activityManager;

    private ViewStub cloudSyncStub;

    /**
     * 构造函数
     *
     */
    public StockConfigActivity() {
        tabClassNames = new LinkedHashMap<>();
        tabClassNames.put("分时", "com.elveza.android.activity.MinuteConfigActivity");
        tabClassNames.put("K线", "com.elveza.android.activity.KLineConfigActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        stock = readStock(intent);
        // A missing or incomplete stock shows a toast and finishes, returning before
        // setContentView. In that case activityManager stays null, which the lifecycle overrides
        // check for.
        if (stock == null) {
            EMToast.show("股票不存在！");
            finish();
            return;
        }
        setContentView(R.layout.activity_stock_config_activity);

        // The manager is created and given dispatchCreate before initViews, because TabHost.setup
        // takes it to run the tab activities.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        initViews();

        int selectedIndex = readAnchorIndex(intent);
        toolBar.setSelectedIndex(selectedIndex);
        initCloudSyncTip();
    }


    private void initCloudSyncTip() {
        // The tip stub is inflated only when the sync manager asks for it. Clicking the tip hides
        // it and handles the recovery URL; the close icon only hides it. Every path reports the
        // same tracking event.
        if (CloudSyncManager.getInstance().shouldShowRecoverTip()) {
            cloudSyncStub = (ViewStub) findViewById(R.id.stub_cloudsync_tip);
            final View view = cloudSyncStub.inflate();
            Tracking.newEvent("sz.tsxz", view).report();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    CustomURL.handle(CustomURL.CloudSyncRecovery.getUrlPattern());
                    Tracking.newEvent("sz.tsxz", view).report();
                }
            });
            ((TextView)view.findViewById(R.id.tv_tip)).setText(CloudSyncConfig.downloadBakTip.get());
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    Tracking.newEvent("sz.tsxz", view).report();
                }
            });
        }
    }

    private Stock readStock(Intent intent) {
        Stock result;
        Serializable tmp = intent.getSerializableExtra("KEY_STOCK");
        // A Stock is accepted only when both its code with market and its code are non-empty.
        // Anything else, including a missing extra, gives null.
        if (tmp instanceof Stock) {
            result = (Stock) tmp;
            if (TextUtils.isEmpty(result.getStockCodeWithMarket()) || TextUtils.isEmpty(result.getCode())) {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    private void initViews() {
        initTitleBar();
        initTabs();
        initToolBar();
    }

    /**
     * 初始化标题栏
     *
     */
    public void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("行情设置");
    }

    private void initTabs() {

        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup(this.activityManager);
        inflater = LayoutInflater.from(this);
        // Setting TabHost's private mCurrentTab to 0 before adding tabs stops addTab from
        // selecting and launching the first tab on its own. If reflection fails, the error is
        // printed and the tabs are still added.
        try {
            Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.setInt(tabHost, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> keyList = keyList(tabClassNames);

        for (int i = 0; i < keyList.size(); i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(keyList.get(i))
                    .setIndicator(keyList.get(i)).setContent(createTabIntent(i));
            tabHost.addTab(tabSpec);
        }
        // Resetting the field to -1 afterward makes any later setCurrentTab, including index 0,
        // count as a change and start that tab.
        try {
            Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.set(tabHost, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> keyList(Map<String, String> map) {
        List<String> result = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            result.add(entry.getKey());
        }
        return result;
    }

    /**
     * Walks the entries up to position i; an index past the end gives null.
     */
    private Map.Entry<String, String> getTabEntry(int i) {
        Set<Map.Entry<String, String>> set = tabClassNames.entrySet();
        int index = 0;
        Map.Entry<String, String> result = null;
        for (Map.Entry<String, String> entry : set) {
            if (index == i) {
                result = entry;
                break;
            }
            index++;
        }
        return result;
    }

    private Intent createTabIntent(int i) {
        Intent intent = new Intent();
        try {
            // If the class cannot be loaded, the exception is printed and an intent with no target
            // class or extras is returned.
            intent.setClass(this, Class.forName(getTabEntry(i).getValue()));
            // Each tab activity gets the stock plus false values under
            // "EXTRA_KEY_CLOUD_RECOVER_TIP" and "KEY_TITLEBAR".
            intent.putExtra("stock", (java.io.Serializable) stock);
            intent.putExtra("EXTRA_KEY_CLOUD_RECOVER_TIP", false);
            intent.putExtra("KEY_TITLEBAR", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    private int readAnchorIndex(Intent intent) {
        int result;
        Serializable tmp = intent.getSerializableExtra("KEY_ANCHOR");
        // KEY_ANCHOR is compared with the full class-name values. For example,
        // "com.elveza.android.activity.KLineConfigActivity" gives 1, while no match or a
        // non-String extra gives 0.
        if (tmp instanceof String) {
            String anchorSimpleClsName = (String) tmp;
            Set<Map.Entry<String, String>> entrySet = tabClassNames.entrySet();
            int index = 0;
            result = 0;
            for (Map.Entry<String, String> entry : entrySet) {
                if (anchorSimpleClsName.equals(entry.getValue())) {
                    result = index;
                    break;
                }
                index++;
            }
        } else {
            result = 0;
        }
        return result;
    }

    private void initToolBar() {
        toolBar = (HToolbarView) findViewById(R.id.toolBar);
        toolBar.setDelegate(this);
        List<String> keyList = keyList(tabClassNames);
        toolBar.setItems(keyList);
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        if (tabHost != null) {
            tabHost.setCurrentTab(position);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back-key press-down is handled here: it finishes the screen and is
        // consumed, so super never dispatches it. Repeats and key-ups take the normal path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activityManager is null when onCreate ended early for a missing stock. Pause and destroy
        // pass isFinishing so the embedded activities learn whether they are ending too.
        if (this.activityManager != null) {
            this.activityManager.dispatchResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.activityManager != null) {
            this.activityManager.dispatchPause(this.isFinishing());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.activityManager != null) {
            this.activityManager.dispatchDestroy(this.isFinishing());
        }
    }

}
