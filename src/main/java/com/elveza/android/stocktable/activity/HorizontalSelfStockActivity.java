/*
 * Shows the self-stock quote list in landscape: it hosts HorizontalSelfStockHQFragment, shows the
 * current group name and lets the user switch groups from a list dialog. An orientation sensor
 * runs between onResume and onPause. When the device turns upright and the screen is unlocked, the
 * screen opens the vertical self-stock URL and finishes. When locked, it shows the lock view
 * instead. A 1.5-second timer hides the lock view and clears the display-lock flag. The window
 * keeps the screen on while this activity is shown.
 */
package com.elveza.android.stocktable.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockGroupFilters;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;
import com.elveza.android.stocktable.ui.view.LockView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.OrientationSensor;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;

import java.util.List;

public class HorizontalSelfStockActivity extends BaseActivity implements View.OnClickListener {

    private TextView groupNameView;
    private LockView lockView;
    private HorizontalSelfStockHQFragment hqFragment;
    /**
     * Cached between openings. The cached list is passed back into getFilterItems each time the
     * picker opens.
     */
    private List<SelfStockGroupFilterItem> groupFilterItems;
    /**
     * Real group id of the filter item shown. It is refreshed in onResume and selectGroup and used
     * to ignore picking the group already shown.
     */
    private String realGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_horizontal_self_stock_layout);
        initViews();
    }

    private void initViews() {
        groupNameView = (TextView) findViewById(R.id.group_name_tv);
        groupNameView.setOnClickListener(this);

        lockView = (LockView) findViewById(R.id.screen_lv);
        lockView.setOnBackListener(new LockView.LockStateListener() {
            @Override
            public void onLockStateChanged(boolean isLock) {
                // The new lock state is tracked and persisted. The lock view is shown and the hide
                // timer restarted, so the overlay fades after the timer runs out.
                Tracking.newEvent(isLock ? "zx.hp.lock" : "zx.hp.unlock", (View) null).send();
                SelfStockSettings.setLockState(isLock);
                lockView.setVisibility(View.VISIBLE);
                hideLockTimer.start();
            }
        });

        SelfStockGroupPo po = SelfStockManager.getInstance().getUsingGroup(false);

        // The quote fragment is added only when a using group exists and the user is logged in or
        // the group is the default one. Otherwise the activity finishes without content.
        if (po != null && (AccountManager.isLoggedIn() || po.isDefaultGroup())) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hqFragment = new HorizontalSelfStockHQFragment();
            transaction.add(R.id.content_layout, hqFragment, "HorizontalSelfStockHQFragment");
            transaction.commit();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String groupName = SelfStockFilter.getCurrentFilterItem().getName();
        groupNameView.setText(groupName);

        realGroupId = SelfStockFilter.getCurrentFilterItem().getRealGroupId();

        OrientationSensor.getInstance().startListening(selfStockListener);

        // If the display lock flag is set, resume shows the lock view with the persisted lock
        // state.
        if (SelfStockSettings.isDisplayLocked()) {
            lockScreen(SelfStockSettings.isLockState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        OrientationSensor.getInstance().stopListening();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_name_tv) {
            Tracking.newEvent("zx.hp.zxlbfz", v).send();
            showGroupPicker();
        }
    }

    /**
     * Acts only on upright readings. When locked, it shows the lock overlay and stays in
     * landscape. When unlocked, it cancels the hide timer, sets the display lock flag, opens the
     * vertical list URL and finishes. Exceptions are logged and not rethrown.
     */
    private OrientationSensor.OrientationListener selfStockListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(boolean vertical) {
            if (vertical) {
                try {
                    if (SelfStockSettings.isLockState()) {
                        lockScreen(true);
                    } else {
                        hideLockTimer.cancel();
                        SelfStockSettings.setDisplayLock(true);
                        // 切换到竖屏配置
                        CustomURL.handle("dfcft://selfstock");
                        Tracking.newEvent("zx.lb.zlhp", (View) null).put("eventContent", "sp").send();
                        finish();
                    }
                } catch (Exception e) {
                    Logger3.log("HorizontalSelfStockActivity", "orientation change handling failed:" + e);
                }
            }
        }
    };

    /**
     * 1500 ms in total with 500 ms ticks. Ticks do nothing, and only onFinish clears the display
     * lock flag and hides the lock view.
     */
    private CountDownTimer hideLockTimer = new CountDownTimer(1500, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            SelfStockSettings.setDisplayLock(false);
            lockView.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the lock view in the given state, and the timer hides it again about 1.5 seconds
     * later.
     */
    private void lockScreen(boolean isLock) {
        lockView.setLockState(isLock);
        lockView.setVisibility(View.VISIBLE);
        hideLockTimer.start();
    }

    private void showGroupPicker() {
        groupFilterItems = SelfStockGroupFilters.getFilterItems(groupFilterItems);
        // Names are filled in the same order as groupFilterItems, so the dialog's index which maps
        // straight back to the item list.
        String[] groupFilterItemNames = new String[groupFilterItems.size()];
        for (int i = 0; i < groupFilterItems.size(); i++) {
            groupFilterItemNames[i] = groupFilterItems.get(i).getName();
        }

        DialogUtils.showListDialogCancel(this, "", groupFilterItemNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectGroup(groupFilterItems, which);
            }
        });
    }

    /**
     * 选择分组
     */
    private void selectGroup(List<SelfStockGroupFilterItem> items, int which) {
        // The baseline group is the hold-share group when the hold-share filter is selected, and
        // the using group otherwise. Nothing changes if that group is missing, the item is null,
        // or its real id is blank.
        SelfStockGroupPo usingGroup;
        if (SelfStockFilter.isHoldShareGroupSelected()) {
            usingGroup = SelfStockManager.getInstance().getHoldShareGroup();
        } else {
            usingGroup = SelfStockManager.getInstance().getUsingGroup(false);
        }
        if (usingGroup == null) {
            return;
        }
        SelfStockGroupFilterItem groupFilter = items.get(which);
        if (groupFilter == null) {
            return;
        }
        String selectGroupId = groupFilter.getRealGroupId();
        if (StringUtil.isBlank(selectGroupId)) {
            return;
        }

        // Reselecting the same filter with the same real id is a no-op, so the fragment is not
        // reset for no change.
        if (groupFilter.isEquals(SelfStockFilter.getCurrentFilterItem())
                && StringUtil.isNotBlank(realGroupId) && selectGroupId.equals(realGroupId)) {
            return;
        }

        // Hold-share items never change the using group. Other items change it only when their id
        // differs from the baseline group's id.
        if (!groupFilter.isHoldShareGroup() && !usingGroup.getGroupId().equals(selectGroupId)) {
            SelfStockManager.getInstance().changeUsingGroup(selectGroupId);
        }

        SelfStockFilter.setCurrentFilterItem(groupFilter);
        realGroupId = selectGroupId;
        groupNameView.setText(groupFilter.getName());
        // After the filter, the cached id and the label are updated, the fragment state is reset
        // so it reloads for the new group.
        hqFragment.resetState();

        Logger3.log("HorizontalSelfStockActivity", "self stock selected stockGroup groupFilterItem:" + groupFilter);
    }
}
