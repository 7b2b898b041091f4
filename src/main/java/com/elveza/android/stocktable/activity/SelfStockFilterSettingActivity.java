/*
 * Settings screen for the watch-list page: one switch per market, a holdings-display switch, and
 * the list of user-created groups. onCreate builds the views, and each switch saves its own
 * setting, recolours its row and sends a tracking event. The holdings switch needs stored
 * authorization: confirming the dialog while trading is not ready sets waitingForLogin, and
 * onResume completes the step after the trade login. onResume rebuilds the group list. onPause
 * saves the new group order only when the adapter reports a drag change. A cloud-sync restore tip
 * is added only when the sync manager asks for it.
 */
package com.elveza.android.stocktable.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupManagerAdapter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.CloudSyncConfig;
import com.elveza.config.SelfChosenConfig;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class SelfStockFilterSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order of these ids sets the index used by marketItems. initViews matches each id to its
     * own getter, setter and tracking key, so a new market needs both an id here and a matching
     * branch there.
     */
    private int[] marketDisplayIds = new int[]{R.id.hz_market_display_iv, R.id.hk_market_display_iv,
            R.id.usa_market_display_iv, R.id.uk_market_display_iv, R.id.thrid_borad_market_display_iv,
            R.id.jijin_market_display_iv, R.id.sp_market_display_iv};

    /**
     * Sized from marketDisplayIds so the two arrays share indexes. It is filled in initViews, and
     * the switch delegates read it back through their captured index.
     */
    private MoreListItemView[] marketItems = new MoreListItemView[marketDisplayIds.length];

    private GroupManagerAdapter groupAdapter;
    private DragListView groupListView;
    private View groupLayout;
    private View createGroupView;
    private MoreListItemView holdShareItem;
    /**
     * Set when the authorization dialog is confirmed while trading is not ready. onResume reads it
     * and clears it, so the follow-up check runs on only one resume.
     */
    private boolean waitingForLogin;

    /**
     * Assigned only when the restore tip is shown; otherwise it stays null.
     */
    ViewStub cloudSyncTipStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_filter_setting);
        // Needs the content view from the previous line, because initViews and initCloudSyncTip
        // both look views up with findViewById.
        initViews();
        initCloudSyncTip();
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("自选股分组管理").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        holdShareItem = findViewById(R.id.hold_share_display_iv);
        // The holdings row gets a listener only when trading is enabled; otherwise the row is
        // hidden and nothing on this screen changes the holdings setting.
        if (ModuleRouter.getService(TradeConfig.class).isTradeEnabled()) {
            findViewById(R.id.hold_share_lv).setVisibility(View.VISIBLE);
            holdShareItem.setVisibility(View.VISIBLE);
            holdShareItem.setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean open) {
                    // Turning the switch on goes through showAuthDialog, which may leave it off.
                    // Turning it off skips authorization and writes the setting at once.
                    if (open) {
                        showAuthDialog();
                    } else {
                        setShareHoldEnabled(false);
                    }
                }
            });
            // Both flags must be true for the switch to start on. For example, a saved holdings
            // setting of true with no stored authorization shows the switch off.
            setItemState(holdShareItem, SelfChosenConfig.isAuthorizeShareHold.get() && SelfStockSettings.isHoldShareOpen());
        } else {
            findViewById(R.id.hold_share_lv).setVisibility(View.GONE);
            holdShareItem.setVisibility(View.GONE);
        }

        for (int i = 0; i < marketDisplayIds.length; i++) {
            boolean uiSwitchDisplay = false;

            // Each pass reads the saved state for one market and attaches a delegate that records
            // the change, saves it, recolours the row and sends a tracking event.
            marketItems[i] = findViewById(marketDisplayIds[i]);
            if (marketDisplayIds[i] == R.id.hz_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isHzMarketOpen();
                // A final copy of the loop index, so the anonymous delegate can reach its own row
                // in marketItems.
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        // Each toggle marks local settings as changed for cloud sync before it
                        // stores the new market value.
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setHzMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.hushen", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.hk_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isHkMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setHkMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.ganggu", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.usa_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isUsaMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setUsaMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.meigu", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.uk_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isUkMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setUkMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.meigu", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.thrid_borad_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isThirdBoardMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setThirdBoardMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.guzhuan", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.jijin_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isJijinMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setJijinMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.jijin", open);
                    }
                });
            } else if (marketDisplayIds[i] == R.id.sp_market_display_iv) {
                uiSwitchDisplay = SelfStockSettings.isSpMarketOpen();
                final int idx = i;
                marketItems[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean open) {
                        CloudSyncManager.getInstance().markLocalChanged();
                        SelfStockSettings.setSpMarketOpen(open);
                        marketItems[idx].setTextColor(SkinColors.getColor(open ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
                        trackMarketSwitch("hq.zxgl.shangpin", open);
                    }
                });
            }
            // An id that matches no branch keeps uiSwitchDisplay false and gets no delegate, so
            // its switch shows off and does nothing.
            setItemState(marketItems[i], uiSwitchDisplay);
        }

        groupLayout = findViewById(R.id.self_stock_group_ll);
        groupListView = findViewById(R.id.self_stock_group_lv);
        createGroupView = findViewById(R.id.ll_create_self_stock_group);
        createGroupView.setOnClickListener(this);

        groupAdapter = new GroupManagerAdapter(this, true, true);
        // With manage mode off, row taps go to onSelect, which renames the group, and deletes go
        // to onDelete.
        groupAdapter.setManageMode(false);
        groupAdapter.setListener(new GroupManagerAdapter.GroupActionListener() {
            @Override
            public void onSelect(Bean bean) {
                String groupId = bean.getCode();
                SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroupById(groupId);
                // The group may have been removed since the list was built; in that case the tap
                // is ignored.
                if (groupPo == null) {
                    return;
                }

                // The default group cannot be renamed. refreshGroups already leaves it out, so
                // this check is only a guard.
                if (groupPo.isDefaultGroup()) {// 默认分组
                    return;
                }

                // Passing the group id and its current name opens the dialog in rename mode;
                // onClick passes a null id to create a group.
                showCreateGroupDialog(groupId, bean.getName());
            }

            @Override
            public void onDelete(Bean bean) {
                SelfStockManager.getInstance().deleteGroup(bean.getCode());
                // The list is rebuilt from the manager after the delete, so the adapter never
                // keeps a row for a removed group.
                refreshGroups();
            }
        });
        groupListView.setAdapter(groupAdapter);
        // Drags start only from the handle view that the adapter names.
        groupListView.setTouchDragResourceId(groupAdapter.getDragViewId());

        // Login is checked only here, at creation. A user who logs in while this screen is open
        // still sees the group section hidden.
        if (!AccountManager.isLoggedIn()) {
            groupLayout.setVisibility(View.GONE);
            createGroupView.setVisibility(View.GONE);
        }
    }

    private void initCloudSyncTip() {
        // The stub is inflated only when a restore tip is due. The same tracking key is sent when
        // the tip shows, when it is tapped, and when it is closed.
        if (CloudSyncManager.getInstance().needShowRestoreTip()) {
            cloudSyncTipStub = findViewById(R.id.stub_cloudsync_tip);
            View tip = cloudSyncTipStub.inflate();
            Tracking.newEvent("sz.tsxz", tip).send();
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip is hidden before the recovery link is handled, so it is gone when
                    // the user returns.
                    tip.setVisibility(View.GONE);
                    CustomURL.handle(CustomURL.CloudSyncRecovery.getUrlPattern());
                    Tracking.newEvent("sz.tsxz", v).send();
                }
            });
            TextView tipText = tip.findViewById(R.id.tv_tip);
            tipText.setText(CloudSyncConfig.downloadBakTip.get());
            tip.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.setVisibility(View.GONE);
                    Tracking.newEvent("sz.tsxz", v).send();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after the trade login started by the dialog. If trading is still not ready, no
        // authorization is stored and the switch stays off, because showAuthDialog turned it off.
        if (waitingForLogin) {
            waitingForLogin = false;
            if (ModuleRouter.getService(TradeConfig.class).isReady()) {
                SelfChosenConfig.isAuthorizeShareHold.update(true);
                setShareHoldEnabled(true);
            }
        }
        // Runs on every resume, so groups created or renamed on other screens appear here.
        refreshGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a change flagged by the adapter triggers a save; a plain visit writes nothing.
        if (!groupAdapter.changed) {
            return;
        }

        List<SelfStockGroupPo> oldList = SelfStockManager.getInstance().getGroupList(false,
                false);
        // Puts the stored group objects into the order the user dragged them into; null means
        // there is nothing to save.
        ArrayList<SelfStockGroupPo> newList = reorderGroups(groupAdapter.getItems(), oldList);
        if (newList != null) {
            SelfStockManager.getInstance().updateGroupsPosition(newList);
        }

        // The flag is cleared even when no new order was saved, so the same drag is not compared
        // again.
        groupAdapter.changed = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_create_self_stock_group) {
            // A null id and an empty name open the dialog in create mode.
            showCreateGroupDialog(null, "");
            Tracking.newEvent("hq.zxgl.fzadd",
                    (View) null).send();
        }
    }

    /**
     * Walks both lists index by index. Where ids match, it keeps the stored object; where they
     * differ, it finds that id in oldItems. For example, old [A,B,C] and new [B,A,C] give
     * mismatches at 0 and 1, then a match at 2, so [B,A,C] is returned. It returns null when
     * either list is null, when the sizes differ, or when no position moved.
     */
    private ArrayList<SelfStockGroupPo> reorderGroups(ArrayList<Bean> newItems,
                                                      List<SelfStockGroupPo> oldItems) {
        if (newItems == null || oldItems == null) {
            return null;
        }

        int size = newItems.size();
        if (size != oldItems.size()) {
            return null;
        }

        ArrayList<SelfStockGroupPo> reorderVO = new ArrayList<>(size);

        boolean changed = false;
        for (int i = 0; i < size; i++) {
            Bean bean = newItems.get(i);
            // A skipped null bean or null code makes the result shorter than the input.
            if (bean == null) {
                continue;
            }

            String groupId = bean.getCode();
            if (groupId == null) {
                continue;
            }

            SelfStockGroupPo po = oldItems.get(i);
            if (!groupId.equals(po.getGroupId())) {// 位置有移动
                changed = true;

                // Linear search; an id missing from oldItems adds nothing for this position.
                for (SelfStockGroupPo po2 : oldItems) {
                    if (groupId.equals(po2.getGroupId())) {
                        reorderVO.add(po2);
                        break;
                    }
                }
            } else {// 位置不变
                reorderVO.add(po);
            }
        }

        return changed ? reorderVO : null;
    }

    private void showCreateGroupDialog(String groupId, String groupName) {
        CreateAndReNameStockGroupView.showDialog(SelfStockFilterSettingActivity.this, groupId, groupName,
                new CreateAndReNameStockGroupView.OnBackListener() {

                    @Override
                    public void onConfirm(boolean isSuccess, String groupId, String stockId) {
                        // A cancelled or failed create or rename keeps the current list.
                        if (isSuccess) {
                            refreshGroups();
                        }
                    }
                }
        );
    }

    /**
     * One buffer reused by every refresh: it is cleared, refilled, and then passed to the adapter.
     */
    private ArrayList<Bean> groupBeans = new ArrayList<>();

    private void refreshGroups() {
        // Refreshes lock this list while they clear and refill it.
        synchronized (groupBeans) {
            groupBeans.clear();
            List<SelfStockGroupPo> groups = SelfStockManager.getInstance()
                    .getAllGroups(false);
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo po = groups.get(i);
                // Null entries and the default group are dropped, so the adapter shows only groups
                // that can be renamed and deleted.
                if (po == null || po.isDefaultGroup()) {
                    continue;
                }

                Bean bean = new Bean(po.getGroupId(), po.getGroupName());
                groupBeans.add(bean);
            }
            groupAdapter.mergeItems(groupBeans);
        }
    }

    /**
     * Hides the arrow, sets the switch, and picks colour 12 for on and 16_1 for off. The market
     * delegates and setShareHoldEnabled use the same colour mapping.
     */
    private void setItemState(MoreListItemView view, boolean uiSwitchDisplay) {
        view.hideArrowView();
        view.showUiSwitch(uiSwitchDisplay);
        view.setTextColor(SkinColors.getColor(uiSwitchDisplay ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
    }

    private void showAuthDialog() {
        // With authorization already stored, the switch turns on with no dialog.
        if (SelfChosenConfig.isAuthorizeShareHold.get()) {
            setShareHoldEnabled(true);
            return;
        }
        // The switch is forced off while the dialog is open; only the confirm path can turn it
        // back on.
        setShareHoldEnabled(false);
        //设置dialog显示
        TextView tv = new TextView(this);
        tv.setText(StringResUtil.getString(R.string.dialog_display_share_hold_auth_msg));
        tv.setGravity(Gravity.LEFT);
        tv.setTextColor(SkinManager.getResources().getColor(R.color.dialog_title_dark2));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // 20 dp of padding on the left and right; no padding on the top or bottom.
        int padding = ScreenUtils.dpToPx(20);
        tv.setPadding(padding, 0, padding, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setTitle(R.string.dialog_display_share_hold_auth_title).setView(tv)
                .setPositiveButton(R.string.dialog_deal_info_auth_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.logEvent("zixuan.shouquan.yes", "click");
                        // When trading is ready, authorization is stored and holdings turn on at
                        // once. When it is not, waitingForLogin is set and the trade login page
                        // opens, and onResume finishes the step.
                        if (ModuleRouter.getService(TradeConfig.class).isReady()) {
                            SelfChosenConfig.isAuthorizeShareHold.update(true);
                            setShareHoldEnabled(true);
                        } else {
                            waitingForLogin = true;
                            // 交易未登陆
                            CustomURL.handle("dfcft://tradelogin");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_deal_info_auth_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel changes nothing, and the switch stays off as set before the
                        // dialog opened.
                        Tracking.logEvent("zixuan.shouquan.no", "click");
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void setShareHoldEnabled(boolean enable) {
        // Writes only the holdings setting and its row; the stored authorization flag is
        // unchanged.
        SelfStockSettings.setHoldShareOpen(enable);
        holdShareItem.showUiSwitch(enable);
        holdShareItem.setTextColor(SkinColors.getColor(enable ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
    }

    private void trackMarketSwitch(String key, boolean enable) {
        // Each event carries eventContent set to "on" or "off" to match the new switch state.
        Tracking.newEvent(key, (View) null).addParam("eventContent", enable ? "on" : "off").send();
    }
}
