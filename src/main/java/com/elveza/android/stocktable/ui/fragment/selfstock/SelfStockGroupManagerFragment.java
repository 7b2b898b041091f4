/*
 * Lists the user's non-default self-stock groups in a drag-sortable list where groups can be
 * renamed, deleted or created. onResume rebuilds the list from SelfStockManager. The adapter flags
 * drag changes, and onPause turns the adapter's order into a reordered group list, saving it only
 * if some position actually moved. Creating a group requires login; without it, a login URL is
 * handled instead.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupManagerAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.CustomURL;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股管理分组
 */
public class SelfStockGroupManagerFragment extends AbsFragment implements View.OnClickListener {
    private View rootView;
    private DragListView groupListView;
    private TextView createGroupView;

    private GroupManagerAdapter groupAdapter;
    /**
     * Reused buffer that is rebuilt on every reload; it is accessed only while holding its own
     * lock.
     */
    private ArrayList<Bean> groupBeans = new ArrayList<Bean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once and reused, and it is detached from any earlier parent before
        // being returned again.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_self_stock_group_manager_layout, container, false);
            initViews(rootView);
        }
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);//要先移除改视图的父容器，否则会报错
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadGroups();
    }

    /**
     * Saves the order only when the adapter reports a drag change. The flag is cleared afterwards
     * even when reorderGroups returns null and nothing is saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (groupAdapter != null && groupAdapter.changed) {
            List<SelfStockGroupPo> originGroups = SelfStockManager.getInstance()
                    .getGroupList(false, false);
            ArrayList<SelfStockGroupPo> reOrderList = reorderGroups(groupAdapter.getItems(),
                    originGroups);
            if (reOrderList != null) {
                SelfStockManager.getInstance().updateGroupsPosition(reOrderList);
            }
            groupAdapter.changed = false;
        }
    }

    private void initViews(View rootView) {
        groupListView = (DragListView) rootView.findViewById(R.id.self_stock_group_lv);
        createGroupView = (TextView) rootView.findViewById(R.id.create_self_stock_group_tv);
        createGroupView.setOnClickListener(this);
        groupAdapter = new GroupManagerAdapter(mActivity, true, true);
        groupAdapter.setManageMode(true);
        // Tapping a group opens the rename dialog with its id and name. Nothing happens if the id
        // is not found or the group is the default group.
        groupAdapter.setListener(new GroupManagerAdapter.GroupActionListener() {
            @Override
            public void onSelect(Bean bean) {
                String groupId = bean.getCode();
                SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance()
                        .getGroupById(groupId);
                if (selfStockGroupPo == null) {
                    return;
                }
                if (selfStockGroupPo.isDefaultGroup()) {
                    return;
                }
                showCreateGroupDialog(groupId, bean.getName());
            }

            @Override
            public void onDelete(Bean bean) {
                String groupId = bean.getCode();
                SelfStockManager.getInstance().deleteGroup(groupId);
                reloadGroups();
            }
        });
        groupListView.setAdapter(groupAdapter);
        // Drags start only from the view id that the adapter supplies.
        groupListView.setTouchDragResourceId(groupAdapter.getDragViewId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_self_stock_group_tv) {
            Tracking.newEvent("zx.guanli.zxfz.add", v).send();
            // 若未登录，则跳转登录
            if (AccountManager.isLoggedIn()) {
                showCreateGroupDialog(null, "");
            } else {
                CustomURL.handle("dfcft://login?back_flag=0");
            }
        }
    }

    /**
     * 按新集合的顺序重新排列分组，顺序未改变或大小不一致时返回null
     *
     * @param groupList    history 集合
     */
    private ArrayList<SelfStockGroupPo> reorderGroups(ArrayList<Bean> newOrderList,
            List<SelfStockGroupPo> groupList) {
        if (newOrderList == null || groupList == null) {
            return null;
        }
        int size = newOrderList.size();
        int totalSize = groupList.size();
        if (size != totalSize) {
            return null;
        }
        ArrayList<SelfStockGroupPo> orderFeel = new ArrayList<SelfStockGroupPo>(size);
        SelfStockGroupPo currentGroup;
        boolean positionChanged = false;
        // Example: stored order [A,B,C] and list order [B,A,C]. At i=0, B is not A, so B is found
        // by search and a change is flagged. At i=1, A is found the same way. At i=2, C matches
        // directly, giving [B,A,C]. Null beans and null codes are skipped, so the result can be
        // shorter than size. An id missing from groupList adds nothing but still counts as a
        // change.
        for (int i = 0; i < size; i++) {
            //获取最新集合position的group
            Bean newGroup = newOrderList.get(i);
            if (newGroup == null) {
                continue;
            }
            String groupId = newGroup.getCode();
            if (groupId == null) {
                continue;
            }
            //如果position未改变则默认i位置的group已经放入了最新集合中
            currentGroup = groupList.get(i);
            if (groupId.equals(currentGroup.getGroupId())) {
                orderFeel.add(currentGroup);
            } else {
                //说明position改变了，需要找出新集合里newGroup对应的自选信息接着插入到新集合中
                for (int j = 0; j < totalSize; j++) {
                    currentGroup = groupList.get(j);
                    if (groupId.equals(currentGroup.getGroupId())) {
                        orderFeel.add(currentGroup);
                        break;
                    }
                }
                positionChanged = true;
            }
        }
        return positionChanged ? orderFeel : null;
    }

    /**
     * The list is reloaded only after a create; a confirmed rename does not trigger a reload here.
     */
    private void showCreateGroupDialog(String groupId, String groupName) {
        CreateAndReNameStockGroupView.showDialog(mActivity, groupId, groupName,
                new CreateAndReNameStockGroupView.OnBackListener() {
                    @Override
                    public void onConfirm(boolean isCreate, String groupId, String name) {
                        if (isCreate) {
                            reloadGroups();
                        }
                    }
                });
    }

    private void reloadGroups() {
        // Null entries and the default group are left out, so the adapter only ever holds groups
        // that can be renamed or deleted.
        synchronized (groupBeans) {
            groupBeans.clear();
            List<SelfStockGroupPo> groupList = SelfStockManager.getInstance()
                    .getAllGroups(false);
            SelfStockGroupPo group;
            Bean groupBean;
            for (int i = 0, size = groupList.size(); i < size; i++) {
                group = groupList.get(i);
                if (group == null || group.isDefaultGroup()) {
                    continue;
                }
                groupBean = new Bean(group.getGroupId(), group.getGroupName());
                groupBeans.add(groupBean);
            }
            groupAdapter.mergeItems(groupBeans);
        }
    }
}
