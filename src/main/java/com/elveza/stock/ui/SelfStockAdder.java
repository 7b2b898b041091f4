/*
 * Adds or removes stocks in the user's self-selected groups through toasts and dialogs tied to one
 * Activity. addStocks handles a batch import, either straight into the using group or through a
 * group picker. addStockByCode, addStock and addStockToGroups handle one stock, either toggling it
 * in the "all" list or opening a group dialog to add or delete. The dialog field, the inflated
 * groupView and the groupAdapter are reused across shows. pendingStocks marks import mode, and the
 * confirm and create-group callbacks read it. Results go to the caller's Handler as MSG_* codes,
 * plus a message carrying the stock after each single-stock action.
 */
package com.elveza.stock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.ImportSelfStocksManager;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;
import com.elveza.stock.ui.view.StockGroupSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelfStockAdder {

    /**
     * Message codes sent with sendEmptyMessage: refresh after list changes, group-created after a
     * new group receives the stock, stock-added when actionStockOnGroups reports a change.
     */
    public static int MSG_REFRESH = 1;
    public static int MSG_GROUP_CREATED = 2;
    public static int MSG_STOCK_ADDED = 3;
    /**
     * Inflated on the first dialog only and then reused; it is detached from its previous parent
     * before each new dialog.
     */
    private View groupView;
    /**
     * The single dialog this helper shows, either the group picker or the full-list alert;
     * dismissDialog closes it and sets it to null.
     */
    private AlertDialog dialog;
    private Activity activity;
    private StockGroupSelectAdapter groupAdapter;
    /**
     * May be null; every send checks it first.
     */
    private Handler handler;
    /**
     * Non-null only in batch-import mode. showGroupPicker sets it and modifyStockGroups clears it,
     * and the confirm and create-group callbacks check it to choose between importing and
     * single-stock handling.
     */
    private List<Stock> pendingStocks;

    public SelfStockAdder(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Batch import. In "all" mode the stocks go into the using group unless it already holds 500
     * or more, which shows a toast instead; otherwise the group picker opens.
     */
    public void addStocks(List<Stock> stocks, boolean isAddToAll) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (stocks == null) {
            return;
        }
        // Closing any open dialog first keeps at most one dialog on screen.
        dismissDialog();
        // 是否添加至全部自选股
        if (isAddToAll) {
            SelfStockGroupPo usingGroup = SelfStockManager.getInstance().getUsingGroup(true);
            if (usingGroup == null) {
                // Without a using group the call returns silently, with no toast and no refresh
                // message.
                return ;
            }
            if (usingGroup != null && usingGroup.getStockCount() >= 500) {
                EMToast.fastShow("自选股数量已达上限，请先删除部分自选股以便继续导入");
            } else {
                ImportSelfStocksManager.importSelfStocks(stocks, usingGroup.getGroupId());
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        } else {
            showGroupPicker(stocks);
        }
    }

    /**
     * An empty code is ignored; otherwise a Stock is built from the code and market and added with
     * an empty source string.
     */
    public void addStockByCode(String code, String market, boolean isAdd, boolean isAddToAll, boolean showResult) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Stock stock = new Stock(code, market);
        addStockToGroups(stock, "", isAdd, isAddToAll, showResult);
    }

    public void addStock(Stock stock, boolean isAdd, boolean isAddToAll, boolean showResult) {
        addStockToGroups(stock, "", isAdd, isAddToAll, showResult);
    }

    /**
     * In "all" mode this toggles the stock and ignores isAdd: remove if present, alert if the list
     * is full, add otherwise. Else modifyStockGroups runs. Either way the handler then gets a
     * message carrying the stock.
     */
    public void addStockToGroups(Stock stock, String from, boolean isAdd, boolean isAddToAll, boolean showResult) {
        if (activity == null || activity.isFinishing() || stock == null) {
            return;
        }

        if (StringUtil.isBlank(stock.getStockCodeWithMarket())) {
            return;
        }

        dismissDialog();
        // 是否添加至全部自选股
        if (isAddToAll) {
            // Presence is checked first, so a stock already in the list is removed even when the
            // list is full.
            if (SelfStockManager.getInstance().hasStock(stock.getStockCodeWithMarket(), true)) {
                SelfStockManager.getInstance().removeStockByCode(stock.getStockCodeWithMarket(), true);
                if (showResult) {
                    EMToast.show("已从“全部”自选股剔除");
                }
            }
            else if (SelfStockManager.getInstance().isGroupFull(true)) {
                // The alert has only a back button, which cancels it; nothing is added.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog = builder.setMessage("自选股数量已达上限，请先删除部分自选股以便继续添加").create();
                DialogUtils.showDialogSafely(activity, dialog);
            } else {
                SelfStockManager.getInstance().addStockToUsingGroup(stock, from, true);
                showResultToast(showResult, "已加入“全部”自选股");
            }

            // Refresh is sent in all three outcomes, including the full-list alert.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        } else {
            modifyStockGroups(stock, from, isAdd);
        }

        //自选股增删的回调,回传stock
        if (handler != null) {
            // The message's what stays at its default 0, which is distinct from the codes 1 to 3;
            // the stock travels as a Serializable under "STOCK_KEY" in a Bundle set as obj.
            Message m = new Message();
            Bundle b = new Bundle();
            b.putSerializable("STOCK_KEY", stock);
            m.obj = b;
            handler.sendMessage(m);
        }

    }

    private void showGroupPicker(List<Stock> stocks) {

        // The cast picks the Stock overload for the null argument, asking for groups not tied to a
        // particular stock.
        List<SelectableSelfStockGroupPo> selectableSelfStockGroups = SelfStockManager.getInstance().getSelectableGroups((Stock) null);
        // With no groups the picker is not shown and pendingStocks keeps its previous value.
        if (selectableSelfStockGroups == null || selectableSelfStockGroups.size() == 0) {
            return;
        }
        this.pendingStocks = stocks;
        // Null stock and isAdd true, so on confirm the dialog's behaviour depends on pendingStocks
        // rather than on a single stock.
        showGroupSelectDialog(selectableSelfStockGroups, null, "", true);
    }

    private void modifyStockGroups(Stock stock, String from, boolean isAdd) {
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return;
        }
        List<SelectableSelfStockGroupPo> selectableGroup = SelfStockManager.getInstance().getSelectableGroups(stock);
        if (selectableGroup == null || selectableGroup.size() == 0) {
            return;
        }
        // isAdd 为 false 时为删除操作，所属分组只有一个时直接删除
        this.pendingStocks = null;
        if (!isAdd) {
            int size = selectableGroup.size();
            List<SelfStockGroupPo> stockGroupToRemove = null;
            List<SelectableSelfStockGroupPo> groupChecked = null;
            // Collects the groups that currently hold the stock and unchecks each, so the user
            // must tick the groups to delete from. E.g. in groups A and B, both are listed
            // unchecked; in A only, it is removed from A directly.
            for (int i = 0; i < size; i++) {
                SelectableSelfStockGroupPo selectableGroupItem = selectableGroup.get(i);
                if (selectableGroupItem.isGroupSelected()) {
                    if (stockGroupToRemove == null) {
                        stockGroupToRemove = new ArrayList<SelfStockGroupPo>();
                    }
                    if (groupChecked == null) {
                        groupChecked = new ArrayList<SelectableSelfStockGroupPo>();
                    }
                    stockGroupToRemove.add(selectableGroupItem.getSelfStockGroupPo());
                    selectableGroupItem.setGroupSelected(false);
                    groupChecked.add(selectableGroupItem);

                }
            }
            // Not in any group: nothing to delete and no dialog.
            if (stockGroupToRemove == null) {
                return;
            }
            if (stockGroupToRemove.size() == 1) {
                // Null add list with a one-group remove list; the return value reports whether
                // anything changed.
                boolean added = SelfStockManager.getInstance().actionStockOnGroups(stock, from, null, stockGroupToRemove);
                if (added) {
                    EMToast.show("自选股修改完成");
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH);
                    if (added) {
                        handler.sendEmptyMessage(MSG_STOCK_ADDED);
                    }
                }
                return;
            }
            // The delete dialog lists only the groups that held the stock.
            selectableGroup = groupChecked;
        }
        showGroupSelectDialog(selectableGroup, stock, from, isAdd);
    }

    private void showGroupSelectDialog(List<SelectableSelfStockGroupPo> selectableGroup, final Stock stock, final String from, final boolean isAdd) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The adapter is created once, but its listener and data are replaced on every show, so
        // callbacks capture the current stock, from and isAdd.
        if (groupAdapter == null) {
            groupAdapter = new StockGroupSelectAdapter(activity);
        }
        groupAdapter.setOnSelectChangeListener(new StockGroupSelectAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectionChanged() {
                // 删除模式下刷新确认按钮可用状态
                if (dialog != null && !isAdd) {
                    // In delete mode the confirm button is enabled only while at least one group
                    // is checked.
                    updateConfirmButton(dialog, groupAdapter);
                }
            }

            @Override
            public void onAddClick() {
                Tracking.newEvent("search.gp.tjz", groupView).send();
                // The picker closes before the create dialog opens; that dialog's confirm handles
                // the import or the add.
                DialogUtils.dismissDialogSafely(activity, dialog);
                showCreateGroupDialog(stock, from);
            }
        });
        // The second argument is true only for the import picker, which has no single stock; the
        // third marks delete mode.
        groupAdapter.setData(selectableGroup, stock == null, !isAdd);

        // 显示分组选择
        if (groupView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groupView = inflater.inflate(R.layout.view_select_stock_groups, null);
            ListView lv = groupView.findViewById(R.id.select_group_lv);
            int count = groupAdapter.getCount();
            // Row area is 48dp per group, capped at 4 rows, e.g. 2 groups give 96dp and 7 give
            // 192dp. It is set only on first inflate, so later dialogs keep that height.
            int heightDp = 48 * (count >= 4 ? 4 : count);
            int heightPx = ScreenUtils.dpToPx(heightDp);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
            lv.setLayoutParams(layoutParams);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (groupAdapter == null) {
                        return;
                    }
                    SelectableSelfStockGroupPo selectableStockGroup = groupAdapter.getGroupAt(position);
                    // Each tap toggles the tapped group.
                    groupAdapter.toggleSelection(selectableStockGroup);
                }
            });
            lv.setAdapter(groupAdapter);
        } else {
            ListView lv = groupView.findViewById(R.id.select_group_lv);
            lv.setAdapter(groupAdapter);
        }
        // A View can have only one parent, and adding one that still has a parent throws, so it is
        // detached from the previous dialog first.
        if (groupView.getParent() != null) {
            ViewGroup parent = (ViewGroup) groupView.getParent();
            parent.removeView(groupView);
        }

        // 设置按钮
        String okText = StringResUtil.getString3(isAdd ? R.string.app_ok : R.string.app_delete);
        String cancelText = StringResUtil.getString3(R.string.app_cancel);
        String title = isAdd ? "选择自选股分组" : "从下列分组中删除自选股";
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 批量导入模式
                if (groupAdapter.isMultiSelect()) {
                    if (!isAdd) {
                        return;
                    }
                    if (pendingStocks != null) {
                        SelectableSelfStockGroupPo groupPo = groupAdapter.getSelectedGroup();
                        if (groupPo != null) {
                            if (groupPo.getSelfStockGroupPo() != null && groupPo.getSelfStockGroupPo().getStockCount() >= 500) {
                                EMToast.fastShow("您所选择的自选股组中自选股数量已达上限，请先删除部分自选股以便继续导入");
                            } else {
                                dismissDialog();
                                ImportSelfStocksManager.importSelfStocks(pendingStocks, groupPo.getSelfStockGroupPo().getGroupId());
                                if (handler != null) {
                                    handler.sendEmptyMessage(MSG_REFRESH);
                                }
                            }
                        } else {
                            EMToast.fastShow("请选择一个需要导入的自选股组");
                        }
                    }
                    return;
                }
                // 常规模式
                dismissDialog();

                if (stock == null) {
                    return;
                }
                if (isAdd) {
                    // Index 0 is used as the groups to add to and index 1 as the groups to remove
                    // from; any other shape aborts.
                    List<SelectableSelfStockGroupPo>[] selectedGroups = groupAdapter.getChangedGroups();
                    if (selectedGroups == null || selectedGroups.length != 2) {
                        return;
                    }

                    List<SelectableSelfStockGroupPo> selectedGroup = selectedGroups[0];
                    List<SelectableSelfStockGroupPo> unselectedGroup = selectedGroups[1];

                    // 是否已达上限
                    boolean hasSelectableGroup;
                    List<SelfStockGroupPo> copy = null;
                    if (selectedGroup != null) {
                        // The add goes ahead if at least one selected group is under its limit,
                        // e.g. A full and B not keeps both in the add list. A null selection
                        // counts as allowed.
                        hasSelectableGroup = false;
                        int size = selectedGroup.size();
                        for (int i = 0; i < size; i++) {
                            SelectableSelfStockGroupPo selectableStockGroup = selectedGroup.get(i);
                            if (!selectableStockGroup.isArriveMax()) {
                                hasSelectableGroup = true;
                            }
                            if (copy == null) {
                                copy = new ArrayList<>(size);
                            }
                            copy.add(selectableStockGroup.getSelfStockGroupPo());
                        }
                    } else {
                        hasSelectableGroup = true;
                    }
                    if (!hasSelectableGroup) {
                        EMToast.fastShow("您所选择的自选股组中自选股数量已达上限，请先删除部分自选股以便继续导入");
                        return;
                    }

                    List<SelfStockGroupPo> deleteStockGroups = null;
                    if (unselectedGroup != null) {
                        int size2 = unselectedGroup.size();
                        for (int i = 0; i < size2; i++) {
                            SelectableSelfStockGroupPo selectableStockGroup = unselectedGroup.get(i);
                            if (deleteStockGroups == null) {
                                deleteStockGroups = new ArrayList<>(size2);
                            }
                            deleteStockGroups.add(selectableStockGroup.getSelfStockGroupPo());
                        }
                    }
                    // Additions go through showResultToast, which also reports the ADD_STOCK
                    // action when logged in; a removal-only change just shows the toast.
                    boolean changed = SelfStockManager.getInstance().actionStockOnGroups(stock, from, copy, deleteStockGroups);
                    if (changed) {
                        if (copy != null) {
                            showResultToast(true, "自选股修改完成");
                        } else {
                            EMToast.show("自选股修改完成");
                        }
                    }

                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_REFRESH);
                        if (changed) {
                            handler.sendEmptyMessage(MSG_STOCK_ADDED);
                        }
                    }
                } else {
                    // Delete mode removes the stock from every group still checked.
                    List<SelfStockGroupPo> selectedGroup = groupAdapter.getSelectedStockGroups();
                    boolean changed = SelfStockManager.getInstance().actionStockOnGroups(stock, from, null, selectedGroup);
                    if (changed) {
                        EMToast.show("自选股修改完成");
                    }

                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_REFRESH);
                        if (changed) {
                            handler.sendEmptyMessage(MSG_STOCK_ADDED);
                        }
                    }
                }
            }
        };
        // Cancel has no listener; the confirm listener above decides whether the dialog closes.
        dialog = DialogUtils.showCustomViewDialog(activity, false, title, groupView, okText, cancelText, okClickListener, null);
        // The initial state is usually disabled, because modifyStockGroups unchecked every group
        // before the dialog opened.
        if (dialog != null && !isAdd) {
            updateConfirmButton(dialog, groupAdapter);
        }
    }

    private void showCreateGroupDialog(final Stock stock, final String from) {
        CreateAndReNameStockGroupView.showDialog(activity, null, "", new CreateAndReNameStockGroupView.OnBackListener() {

            @Override
            public void onConfirm(boolean save, String model, String groupId) {
                // Nothing happens when save is false. In import mode the new group receives
                // pendingStocks; otherwise the stock is added to the group looked up by id, and a
                // missing group ends silently.
                if (save) {
                    dismissDialog();
                    // 导入状态下，创建分组后自动导入
                    if (pendingStocks != null) {
                        ImportSelfStocksManager.importSelfStocks(pendingStocks, groupId);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_REFRESH);
                        }
                    } else if (stock != null) {
                        SelfStockGroupPo groupById = SelfStockManager.getInstance().getGroupById(groupId);
                        if (groupById == null) {
                            return;
                        }
                        List<SelfStockGroupPo> addStockGroups = new ArrayList<>(2);
                        addStockGroups.add(groupById);
                        boolean changed = SelfStockManager.getInstance().actionStockOnGroups(stock, from, addStockGroups, null);
                        if (changed) {
                            showResultToast(true, "自选股修改完成");
                        }
                        if (handler != null) {
                            // Group-created is sent here instead of refresh so the caller can tell
                            // a new group appeared.
                            handler.sendEmptyMessage(MSG_GROUP_CREATED);
                            if (changed) {
                                handler.sendEmptyMessage(MSG_STOCK_ADDED);
                            }
                        }
                    }
                }
            }
        });
    }

    private void dismissDialog() {
        DialogUtils.dismissDialogSafely(activity, dialog);
        // Setting it to null means later dialog != null checks skip the closed dialog.
        dialog = null;
    }

    private void updateConfirmButton(AlertDialog dialog, StockGroupSelectAdapter adapter) {
        if (dialog == null || adapter == null) {
            return;
        }
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Enabled while anything is selected; the text colour switches between two skin colours to
        // match.
        boolean inable = adapter.getSelectedCount() > 0;
        positiveButton.setEnabled(inable);
        positiveButton.setTextColor(SkinColors.getSkinColor(inable ? R.color.em_skin_color_3 : R.color.em_skin_color_17));
    }

    private static void showResultToast(boolean showResult, String msg) {
        // ADD_STOCK is reported whenever the user is logged in, even when showResult suppresses
        // the toast.
        if (AccountManager.isLogin()) {
            ModuleRouter.getService(H5Host.class).getIntegralManager().reportAction(IH5IntegralManager.TYPE.ADD_STOCK);
        }
        if (showResult) {
            EMToast.show(msg);
        }
    }
}
