/*
 * Backs a drag-sortable list of groups for a DragListView. Each row shows a name and, depending on
 * the constructor flags, a rename icon and a swipe-out delete action. A drag runs canStartDrag,
 * then onDragScrollStop for each drop target, then onDragEnd. During the drag, the dragged bean is
 * kept in selectedBean, its row is hidden, and moveItem rebuilds the order each time it is dropped
 * over another row. setItems replaces the list, and mergeItems keeps the old order for codes that
 * survive a refresh; both change items while holding lock. Rename and delete requests go to a
 * GroupActionListener.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.SwipeLayout;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.bean.Bean;

import java.util.ArrayList;

public class GroupManagerAdapter extends BaseAdapter implements DragListView.DragListener {
    // 当前移动的item
    public Bean selectedBean;
    // 数据列表
    protected ArrayList<Bean> items;
    /**
     * Size cached by the last getCount call. The drag callbacks and moveItem bound their checks
     * and loops by it, so it must match items once the list has been shown.
     */
    public int itemCount;
    private final Object lock = new Object();
    /**
     * Set to true by moveItem and never cleared here; callers read it to learn that the order was
     * edited.
     */
    public boolean changed = false;
    private Context context;
    protected LayoutInflater inflater;
    private boolean deleteEnabled;// 是否可以删除

    private boolean changeNameEnabled;// 是否可以修改名称

    //是否在编辑模式
    private boolean manageMode;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * 返回移动时用到的reOrderView
     */
    public int getDragViewId() {
        return R.id.drag_iv;
    }

    /**
     * @param context           上下文
     * @param changeNameEnabled 是否可以修改名称
     * @param deleteEnabled     是否可以删除
     */
    public GroupManagerAdapter(Context context, boolean changeNameEnabled, boolean deleteEnabled) {
        this.context = context;
        this.deleteEnabled = deleteEnabled;
        this.changeNameEnabled = changeNameEnabled;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    @Override
    public int getCount() {
        itemCount = items != null ? items.size() : 0;
        return itemCount;
    }

    public Bean getBean(int position) {
        return items.get(position);
    }

    /**
     * 10dp, computed once when the class loads. It is used as the left inset for the name when the
     * delete icon is hidden.
     */
    private static final int paddingPx = ScreenUtils.dpToPx(10f);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_self_stock_group_manager, parent,
                    false);
        }
        final SwipeLayout swipeLayout = (SwipeLayout) ViewFinder.findViewCached(convertView, R.id.group_sl);
        final ImageView deleteIv = (ImageView) ViewFinder.findViewCached(convertView, R.id.delete_iv);
        final TextView nameTv = (TextView) ViewFinder.findViewCached(convertView, R.id.name_tv);
        final ImageView changeNameIv = (ImageView) ViewFinder.findViewCached(convertView, R.id.change_name_iv);
        final View deleteAgainRl = ViewFinder.findViewCached(convertView, R.id.delete_again_rl);
        // A recycled row may still have its delete action open, so it is closed before binding.
        swipeLayout.setOpenAction(false);// 重置
        // When deletion is off, the action width is 0, so swiping reveals nothing.
        if (deleteEnabled) {
            deleteIv.setVisibility(View.VISIBLE);
            nameTv.setPadding(0, 0, 0, 0);
            swipeLayout.setActionWidth(ScreenUtils.dpToPx(60f));
        } else {
            deleteIv.setVisibility(View.GONE);
            nameTv.setPadding(paddingPx, 0, 0, 0);
            swipeLayout.setActionWidth(0);
        }
        if (changeNameEnabled) {
            changeNameIv.setVisibility(View.VISIBLE);
            changeNameIv.setEnabled(true);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names line up the same whether
            // or not renaming is allowed.
            changeNameIv.setVisibility(View.INVISIBLE);
            changeNameIv.setEnabled(false);
        }
        final Bean bean = getBean(position);
        nameTv.setText(bean.getName());
        // Listeners are rebound on every call because they capture this row's bean and swipe
        // layout, and the view may be reused for a different row.
        if (selectedBean == null || !bean.equals(selectedBean)) {
            convertView.setVisibility(View.VISIBLE);
            // 修改
            changeNameIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent(manageMode ? "zx.guanli.zxfz.mm" : "hq.zxgl.fzcmm", v).send();
                    swipeLayout.setOpenAction(false);
                    // The swipe is closed first, so a logged-out tap still resets the row but
                    // otherwise does nothing.
                    if (!AccountManager.isLoggedIn()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onSelect(bean);
                    }
                }
            });
            // 删除
            deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first tap only reveals the confirm area; the actual delete happens
                    // through deleteAgainRl below.
                    swipeLayout.setOpenAction(true);
                }
            });
            //确定
            deleteAgainRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the confirm tap neither tracks nor deletes.
                    if (listener != null) {
                        Tracking.newEvent(manageMode ? "zx.guanli.zxfz.del" : "hq.zxgl.fzsc", v).send();
                        listener.onDelete(bean);
                    }
                }
            });
            //点条目关闭action
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.setOpenAction(false);
                }
            });
        } else {
            // The dragged bean's row stays laid out but invisible until onDragEnd clears
            // selectedBean.
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    // 可拖动
    @Override
    public boolean canStartDrag(int position) {
        // The event is sent before the bounds checks, so rejected positions are tracked too.
        Tracking.newEvent(manageMode ? "zx.guanli.zxfz.px" : "hq.zxgl.fztc", (View) null).send();
        if (position < 0) {
            return false;
        }
        if (position >= itemCount)
            return false;
        // Stores the dragged bean and refreshes, so getView hides its row.
        selectedBean = (Bean) getItem(position);// 选中拖动的item

        notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDragScrollStop(int position) {
        // -1 is skipped. For a valid position, the bean under the drop point and the dragged bean
        // are passed to moveItem in that order.
        if (position == -1)
            return;
        if (position >= itemCount)
            return;
        // 放开拖动时才是keytime去交换两个顺序
        moveItem((Bean) getItem(position), selectedBean);
    }

    @Override
    public void onDragEnd() {
        selectedBean = null;
        notifyDataSetChanged();
    }

    /**
     * fromPosition receives toItem's index and toPosition receives fromeBean's index. With
     * onDragScrollStop's arguments, that makes fromPosition the dragged row and toPosition the
     * drop row.
     */
    public void moveItem(Bean fromeBean, Bean toItem) {
        if (fromeBean == null || toItem == null) {
            return;
        }
        changed = true;
        // A full copy is built first, so the shift can read the old order from items while writing
        // into a.
        ArrayList<Bean> a = new ArrayList<>(itemCount);
        int fromPosition = -1;
        int toPosition = -1;
        for (int i = 0; i < itemCount; i++) {
            final Bean item = items.get(i);
            a.add(i, item);
            if (toItem.equals(item)) {
                fromPosition = i;
            }
            if (fromeBean.equals(item)) {
                toPosition = i;
            }
        }
        // If either bean is missing, the list is left unchanged, although changed is already true.
        if (fromPosition == -1 || toPosition == -1) {
            return;
        }
        // 拖着从下网上；fromeBean上的元素往下挪
        if (fromPosition > toPosition) {
            for (int i = toPosition; i <= fromPosition; i++) {
                if (i == toPosition) {// 固定toItem的位置
                    a.set(i, toItem);
                } else {// 交换数组
                    a.set(i, items.get(i - 1));
                }
            }

        } else if (fromPosition < toPosition) {// 拖着从上往下；fromeBean上的元素往上增
            // Example: for A dragged onto C, fromPosition is 0 and toPosition is 2. B and C shift
            // up and A lands at index 2, giving [B,C,A,D]. Equal positions pass the list through
            // unchanged.
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                a.set(i - 1, items.get(i));
                if (i == toPosition) {// 固定toItem的位置
                    a.set(i, toItem);
                }
            }

        }
        setItems(a);
    }

    /**
     * 重置目标列表
     *
     * @param items
     */
    public void setItems(ArrayList<Bean> items) {
        // The contents are copied into the existing list under lock, so getItems keeps returning
        // the same object. A null list is ignored.
        if (items == null)
            return;
        synchronized (lock) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    /**
     * 合并列表
     *
     * @param items
     */
    public void mergeItems(ArrayList<Bean> items) {
        // New beans are ordered by where a bean with the same code sat in the old list, followed
        // by the remaining new beans in their given order. Example: old [A,B,C] and new [C2,D,A2],
        // where C2 and A2 share codes with C and A, gives [A2,C2,D]. Old entries without a code
        // are skipped.
        if (items == null)
            return;
        synchronized (lock) {
            int size = items.size();// 新数据大小
            ArrayList<Bean> list = new ArrayList<>();
            // 之前展示的位置
            int oldSize = this.items.size();
            for (int i = 0; i < oldSize; i++) {
                final Bean stock = this.items.get(i);
                if (stock == null || StringUtil.isBlank(stock.getCode()))
                    continue;

                for (int j = 0; j < size; j++) {
                    Bean stock2 = items.get(j);
                    if (stock2 == null)
                        continue;
                    String code = stock2.getCode();
                    if (stock.getCode().equals(code)) {
                        list.add(stock2);
                        break;
                    }
                }
            }
            // With no code in common, the new list is taken in its own order.
            if (list.size() == 0) {
                this.items.clear();
                this.items.addAll(items);
            } else {
                // This removes the matched beans from the caller's list. The next lines swap in a
                // new list object, so a list obtained earlier from getItems no longer reflects the
                // adapter.
                items.removeAll(list);
                list.addAll(items);
                this.items = list;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Bean> getItems() {
        return items;
    }

    private GroupActionListener listener;

    public interface GroupActionListener {
        void onSelect(Bean bean);

        void onDelete(Bean stock);
    }

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }

    /**
     * The id is the position, so ids change whenever rows are moved or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
