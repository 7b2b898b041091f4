/*
 * Backs a management list of stocks, each wrapped in a SelfStockItem with a select toggle, an
 * alert icon and a button that puts the stock on top. Clicks bound in getView change the wrappers
 * directly and then rebind. The top button either toggles the hold state through toggleTop when
 * topMode is set, or moves the stock to the front through moveToTop. Reordering follows the
 * DragListView cycle of canStartDrag, onDragScrollStop and onDragEnd, with selected marking the
 * hidden dragged row. Both kinds of move copy a neighbour's hold state onto the moved stock.
 * Selection flags feed toggleSelectAll, getCheckedCodes and isAllChecked, and updateItems copies
 * fresh alert and subscription data in by code.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelfStockAdapter extends BaseAdapter implements DragListView.DragListener {

    /**
     * Wraps one SelfStockPo with its alert, subscription status and UI flags. The getters return
     * "", -1 or false when stock is null, so callers need no null check.
     */
    public static class SelfStockItem {
        public SelfStockPo stock;

        public StockWarnPo warn;//闹钟提醒
        public SubscribeHLDotStatusGroup.SubscribeStatus subscribeStatus;
        public boolean selected = false;
        /**
         * Set to true when toggleTop puts the item on top and to false when it takes it off;
         * moveToTop and moveItem leave it alone.
         */
        public boolean movedToTop;


        public String getName() {
            if (stock == null) return "";
            return stock.getName();
        }

        public String getCode() {
            if (stock == null) return "";
            return stock.getCodeWithMarket();
        }

        public int getType() {
            if (stock == null) return -1;
            return stock.getType();
        }

        public boolean isHold() {
            if (stock == null) return false;
            return stock.isHold();
        }

        public void setHoldState(boolean holdState) {
            if (stock == null) return;
            stock.setHoldState(holdState);
        }
    }

    // 当前移动的item
    public SelfStockItem selected;
    // 数据列表
    protected ArrayList<SelfStockItem> items;
    /**
     * Cached size from the last getCount call. moveItem, moveToTop, toggleSelectAll and
     * getCheckedCodes loop or check by it, so getCount must have run since the list last changed.
     */
    public int itemCount;
    private final Object lock = new Object();
    public boolean changed = false;
    private Context context;
    protected LayoutInflater inflater;
    /**
     * Comes from the constructor's sub argument. It decides whether the top button toggles the
     * hold state or only moves the stock to the front.
     */
    private boolean topMode = false;

    /**
     * Flipped by toggleSelectAll, set by isAllChecked only when every item is selected, and
     * cleared by resetAllChecked.
     */
    public boolean allChecked = false; // 全部选择

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    /**
     * 返回移动时用到的reOrderView
     */
    public int getDragViewId() {
        return R.id.drag_iv;
    }

    /**
     * @param context 上下文
     */
    public SelfStockAdapter(Context context, boolean sub) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        topMode = sub;
    }

    @Override
    public int getCount() {
        itemCount = items != null ? items.size() : 0;
        return itemCount;
    }

    /**
     * 获取bean对象
     *
     * @param position
     * @return
     */
    public SelfStockItem getStock(int position) {
        // Calls getCount, so it also refreshes itemCount. A position of -1 or one past the end
        // gives null.
        if (position == -1 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_self_stock_manager, parent,
                    false);
        }
        final ImageView select_iv = (ImageView) ViewFinder.findViewCached(convertView, R.id.select_iv);
        final View stock_info_ll = ViewFinder.findViewCached(convertView, R.id.stock_info_ll);
        final TextView stock_code_tv = (TextView) ViewFinder.findViewCached(convertView, R.id.stock_code_tv);
        final AutofitTextView stock_name_tv = (AutofitTextView) ViewFinder.findViewCached(convertView, R.id.stock_name_tv);
        // Lets the auto-fitting name shrink down to 8.5dp for long names.
        stock_name_tv.setMinTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
        final ImageView hint_iv = (ImageView) ViewFinder.findViewCached(convertView, R.id.hint_iv);
        final ImageView top_iv = (ImageView) ViewFinder.findViewCached(convertView, R.id.top_iv);

        final SelfStockItem item = getStock(position);
        // Returning early leaves a recycled view showing its previous row's content.
        if (null == item)
            return convertView;
        stock_code_tv.setText(item.getCode());
        String name = item.getName();
        // Trims only a non-null name; a null name is passed to setText unchanged.
        stock_name_tv.setText(name == null ? name : name.trim());
        // The hold icon is set before the drag check, so even the hidden dragged row gets it.
        if (item.isHold()) {
            top_iv.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.toped));
        } else {
            top_iv.setImageResource(R.drawable.go_top);
        }
        if (selected == null || !item.equals(selected)) {
            convertView.setVisibility(View.VISIBLE);

            //提醒
            if (AccountManager.isLoggedIn() && (item.warn != null || item.subscribeStatus != null)) {
                hint_iv.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.warn_hint));
            } else {
                hint_iv.setImageResource(R.drawable.warn_not_hint);
            }

            //点条目切换选中状态
            stock_info_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the info area toggles the selection without tracking and without
                    // notifying checkListener, unlike the checkbox below.
                    item.selected = !item.selected;
                    notifyDataSetChanged();
                }
            });

            //check
            select_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.selected = !item.selected;
                    if (item.selected) {
                        Tracking.newEvent("zx.guanli.bygp.ggxz", v)
                                .addParam("tradeCode", item.getCode()).send();
                    }
                    if (checkListener != null) {
                        // Passes only this item's new state; the listener does not receive a
                        // position.
                        checkListener.onCheckedChanged(item.selected);
                    }
                    notifyDataSetChanged();
                }
            });
            if (item.selected) {
                select_iv.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.checked));
            } else {
                select_iv.setImageResource(R.drawable.unchecked);
            }

            //置顶
            top_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before either branch, so every tap on the top button marks the list as
                    // edited.
                    changed = true;
                    if (topMode) {
                        // The toast and the tracking id are chosen from the hold state before
                        // toggleTop flips it.
                        if (item.isHold()) {
                            EMToast.show("已取消置顶");
                        } else {
                            showTopToast();
                        }
                        Tracking.newEvent(item.isHold() ? "zx.guanli.bygp.qxzd"
                                : "zx.guanli.bygp.ggzd", v).addParam("tradeCode", item.getCode()).send();
                        toggleTop(item);
                    } else {
                        Tracking.newEvent("zx.guanli.bygp.ggzd", v)
                                .addParam("tradeCode", item.getCode()).send();
                        showTopToast();
                        // Outside topMode, the stock always moves to the front and takes the hold
                        // state of the stock it displaces.
                        moveToTop(item);
                    }
                }
            });

            //设闹钟提醒
            hint_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (warnListener != null) {
                        Tracking.newEvent("zx.guanli.bygp.ggtx", v)
                                .addParam("tradeCode", item.getCode()).send();
                        warnListener.onWarnClick(item);
                    }
                }
            });
        } else {
            // The dragged stock's row stays laid out but hidden until onDragEnd clears selected.
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    // 可拖动
    @Override
    public boolean canStartDrag(int position) {
        // Bounds are checked before the tracking event, so only accepted drags send the touch
        // event.
        if (position == -1 || position >= getCount()) {
            return false;
        }
        Tracking.newEvent("zx.guanli.bygp.tdpx", (View) null)
                .eventType("touch").send();
        // Storing the dragged item makes getView hide its row on the refresh below.
        selected = items.get(position);// 选中拖动的item
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDragScrollStop(int position) {
        if (position == -1 || position >= getCount()) {
            return;
        }
        // 放开拖动时才是keytime去交换两个顺序
        moveItem(items.get(position), selected);
    }

    @Override
    public void onDragEnd() {
        selected = null;
        notifyDataSetChanged();
    }

    /**
     * The index shifting works as follows. fromPosition is found from toItem, the dragged stock,
     * and toPosition from fromeItem, the row dropped onto. After the shift, the dragged stock
     * copies the hold state of the row beside where it landed.
     */
    public void moveItem(SelfStockItem fromeItem, SelfStockItem toItem) {
        if (fromeItem == null || toItem == null) {
            return;
        }
        changed = true;
        ArrayList<SelfStockItem> a = new ArrayList<>(itemCount);
        int fromPosition = -1;
        int toPosition = -1;
        for (int i = 0; i < itemCount; i++) {
            final SelfStockItem item = items.get(i);
            a.add(i, item);
            if (toItem.equals(item)) {
                fromPosition = i;
            }
            if (fromeItem.equals(item)) {
                toPosition = i;
            }
        }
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
            // When moving up, it copies the row now just below it. Example: for [P1,P2,U1,U2] with
            // P1 and P2 held, dropping U2 on P2 gives [P1,U2,P2,U1], and U2 becomes held from P2.
            // The check keeps toPosition+1 inside the list.
            if (itemCount > toPosition + 1) {
                //保留置顶状态
                toItem.setHoldState(a.get(toPosition + 1).isHold());
            }
        } else if (fromPosition < toPosition) {// 拖着从上往下；fromeBean上的元素往上增
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                a.set(i - 1, items.get(i));
                if (i == toPosition) {// 固定toItem的位置
                    a.set(i, toItem);
                }
            }
            // When moving down, it copies the row now just above it. toPosition is at least 1 here
            // because it is greater than fromPosition.
            if (itemCount > toPosition - 1) {
                //保留置顶状态
                toItem.setHoldState(a.get(toPosition - 1).isHold());
            }
        }
        setItems(a);
    }

    private void showTopToast() {
        EMToast.show("已置顶");
    }

    /**
     * Removes the item by equals and reinserts it at index 0. With more than one item, it then
     * takes the hold state of the new second row: placed in front of a held stock it becomes held,
     * and in front of an unheld one its hold is cleared.
     */
    public void moveToTop(SelfStockItem item) {
        synchronized (lock) {
            items.remove(item);// 移除
            items.add(0, item);// 添加到前面
            if (itemCount > 1) {
                //保留置顶状态
                item.setHoldState(items.get(1).isHold());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Taking an item off the top moves it to just before the first unheld stock, or to the end if
     * every other stock is held. Example: [X,P,U] with X and P held gives [P,X,U]. Putting an item
     * on top sets its hold and always moves it to index 0.
     */
    public void toggleTop(SelfStockItem item) {
        synchronized (lock) {
            if (item.isHold()) {//取消置顶
                item.movedToTop = false;
                // With a single stock there is nowhere to move it, so only that entry's hold is
                // cleared.
                if (items.size() == 1) {
                    items.get(0).setHoldState(false);
                } else {
                    items.remove(item);// 移除
                    item.setHoldState(false);
                    for (int i = 0; i < items.size(); i++) {
                        SelfStockItem oneItem = items.get(i);
                        if (!oneItem.isHold()) {
                            items.add(i, item);// 添到第一个未置顶条目之前
                            break;
                        } else if (i == items.size() - 1) {
                            items.add(item);
                            break;
                        }
                    }
                }
            } else {//置顶item
                item.setHoldState(true);
                item.movedToTop = true;
                items.remove(item);// 移除
                items.add(0, item);// 添加到前面
            }
        }
        notifyDataSetChanged();
    }

    public void setTopMode(boolean topMode) {
        this.topMode = topMode;
    }

    /**
     * 重置目标列表
     *
     * @param items
     */
    public void setItems(ArrayList<SelfStockItem> items) {
        // The given list is copied into the existing one under lock, so getItems keeps returning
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
     * 移除指定条目
     *
     * @param codes
     */
    public void removeItems(List<String> codes) {
        // Collects every stock whose market-qualified code equals one of the given codes, skipping
        // blank codes, and then removes them all in one removeAll call. Codes with no matching
        // stock are ignored.
        if (codes == null)
            return;
        int len = codes.size();
        synchronized (lock) {
            List<SelfStockItem> list = new ArrayList<SelfStockItem>(len);
            // 之前展示的位置
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                final SelfStockItem SelfStockItem = this.items.get(i);
                if (SelfStockItem == null || SelfStockItem.getCode() == null) {
                    continue;
                }
                for (int j = 0; j < len; j++) {
                    String code = codes.get(j);
                    if (StringUtil.isBlank(code)) {
                        continue;
                    }
                    if (SelfStockItem.getCode().equals(code)) {
                        list.add(SelfStockItem);
                        break;
                    }
                }
            }
            if (list.size() > 0) {
                this.items.removeAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取最新的条目列表
     *
     * @return
     */
    public ArrayList<SelfStockItem> getItems() {
        return items;
    }


    // 全选事件
    public void toggleSelectAll() {
        // Every item gets the new allChecked value. If allChecked was false, a partly selected
        // list becomes fully selected on the first call.
        allChecked = !allChecked;
        SelfStockItem SelfStockItem;
        for (int i = 0; i < itemCount; i++) {
            SelfStockItem = items.get(i);
            if (allChecked) {
                SelfStockItem.selected = true;
            } else {
                SelfStockItem.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    // 获取选中code
    public Vector<String> getCheckedCodes() {
        // Codes are returned in list order, and getCode gives "" for an item without a stock.
        Vector<String> list = new Vector<>();
        SelfStockItem SelfStockItem;
        for (int i = 0; i < itemCount; i++) {
            SelfStockItem = items.get(i);
            if (SelfStockItem.selected) {
                list.add(SelfStockItem.getCode());
            }
        }
        return list;
    }

    /**
     * 同步提醒及订阅状态到对应code的对象上
     *
     * @param fItems 最新的提醒数据
     */
    public void updateItems(ArrayList<SelfStockItem> fItems) {
        // For each incoming item with a code, every existing stock with the same code has its warn
        // and subscribeStatus replaced, even with null. Existing stocks with no matching incoming
        // item keep their old values.
        if (fItems == null)
            return;
        synchronized (lock) {
            for (SelfStockItem item : fItems) {
                if (item == null)
                    continue;

                String code = item.getCode();
                if (code == null)
                    continue;
                // 查找
                for (SelfStockItem bean : items) {
                    if (bean.getCode().equals(code)) {
                        bean.warn = item.warn;
                        bean.subscribeStatus = item.subscribeStatus;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // 是否全部选中
    public boolean isAllChecked() {
        // An empty list counts as all checked, and null entries are skipped.
        boolean is = true;
        synchronized (lock) {
            for (SelfStockItem item : items) {
                if (item == null)
                    continue;
                if (!item.selected) {
                    is = false;
                    break;
                }
            }
        }
        // Only ever sets allChecked; clearing it is left to resetAllChecked and toggleSelectAll.
        if (is)
            allChecked = true;
        return is;
    }

    public void resetAllChecked() {
        allChecked = false;
    }

    private WarnClickListener warnListener;

    public interface WarnClickListener {
        void onWarnClick(SelfStockItem bean);
    }

    public void setWarnListener(WarnClickListener warnListener) {
        this.warnListener = warnListener;
    }

    private CheckedChangeListener checkListener;

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setCheckListener(CheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever stocks move or are removed.
        return position;
    }
}
