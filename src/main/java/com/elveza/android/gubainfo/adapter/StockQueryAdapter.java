/*
 * Adapter for a stock search list with two modes. With no search key (searchStockList null) it
 * shows grouped ItemPo rows: hot stocks, related plates, recent searches and self-selected stocks.
 * With a search key it shows plain Stock results, plus a trailing "more" row when more results can
 * be fetched. setDataOnNotSearch rebuilds the grouped rows, and setSearchStockList or
 * setSearchListOnKeyNull switch the mode; each funnels through setDisplayData into displayList,
 * which every position lookup reads. Group titles, the pack-up row and the clean row expand,
 * collapse or delete runs of rows in place, keeping displayList and itemNotSearchList aligned.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.service.guba.bean.HotStockItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股吧的股票搜索框适配器
 */
public class StockQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; getItemViewType returns these and onCreateViewHolder switches on them. The
     * grouped rows use 1 to 7, search results use 8, and the load-more row uses 9.
     */
    private static final int TYPE_VIEW_GROUP_TITLE = 1;
    private static final int TYPE_VIEW_ITEM_HOT = 2;
    private static final int TYPE_VIEW_ITEM_STOCK = 3;
    private static final int TYPE_VIEW_ITEM_CONCEPT_STOCK = 4;
    private static final int TYPE_VIEW_ITEM_HISTORY_STOCK = 5;
    private static final int TYPE_VIEW_ITEM_PACK_UP = 6;
    private static final int TYPE_VIEW_ITEM_CLEAN = 7;
    private static final int TYPE_VIEW_ITEM_SEARCH_STOCK = 8;
    private static final int TYPE_VIEW_ITEM_SEARCH_MORE = 9;
    /**
     * Used for inflating, for dialogs and by the self-stock adder; the adder's handler drops
     * messages once this activity is finishing.
     */
    private Activity act;
    private LayoutInflater mInflater;
    /**
     * Whether hot stock rows are expanded; setDataOnNotSearch only turns it on, and a hot group
     * title click toggles it.
     */
    public boolean openDisplayHotStock; // 热门股
    /**
     * Remembered expanded state of the related plate group, read by productItemOnNotSearch so a
     * rebuild keeps the user's choice; PickUpViewHolder.setState writes it.
     */
    private boolean displayAllCPStock; // 展示相关板块全部
    /**
     * Number of related plate rows shown while collapsed; rows past this count are the ones the
     * pack-up row toggles. For example, with 6 plates, rows 5 and 6 are hidden.
     */
    private int outCountOnConceptPlate = 4; // 相关板块收起来时要显示的板块
    /**
     * Rows actually shown; position-based methods read only this list. It holds ItemPo objects
     * without a search key, and Stock objects plus moreO with one.
     */
    private List<Object> displayList;
    /**
     * Every grouped row, including hidden ones; getSubList searches here so collapsed rows can be
     * found and reinserted.
     */
    private List<ItemPo> originItemNotSearchList; // 未搜索时展示的list
    /**
     * Grouped rows currently visible; kept index-aligned with displayList while not searching, so
     * positions found in one are valid in the other.
     */
    private List<ItemPo> itemNotSearchList; // 实际显示
    /**
     * Null means no search key; a non-null list, even an empty one, switches the adapter to search
     * mode.
     */
    private List<Stock> searchStockList; // 列表不为空时，需要判断 isGetMore
    private OnDealClickListener onDealClickListener;
    /**
     * True when the search result list is followed by a load-more row.
     */
    private boolean isGetMore;
    /**
     * Non-null only while setAddToSelfFunction(true) is in effect; StockViewHolder shows and
     * handles the add icon only when this is set.
     */
    private SelfStockAdder addOrDelSelfStockDialog;
    /**
     * Sentinel for the load-more row; since it is neither Stock nor ItemPo, getItemViewType maps
     * it to TYPE_VIEW_ITEM_SEARCH_MORE. It is created once and reused.
     */
    private Object moreO;
    /**
     * Set when the load-more row is clicked so repeated taps don't call searchMore again; reset
     * when a new result list or a null key arrives.
     */
    private boolean isGettingMore;

    public StockQueryAdapter(Activity act, OnDealClickListener onDealClickListener) {
        this.act = act;
        this.mInflater = LayoutInflater.from(act);
        displayList = new ArrayList<>();
        originItemNotSearchList = new ArrayList<>();
        itemNotSearchList = new ArrayList<>();
        this.onDealClickListener = onDealClickListener;
    }

    /**
     * Turns the add-to-self-stock action on or off. Turning it on creates the adder once; turning
     * it off drops it so rows hide the add icon at their next bind.
     */
    public void setAddToSelfFunction(boolean set) {
        if (set) {
            if (addOrDelSelfStockDialog == null) {
                // Handler that receives the adder's result. It refreshes only the rows showing the
                // affected stock, and only for a logged-out user, whose "added" marker depends on
                // local self-stock data.
                addOrDelSelfStockDialog = new SelfStockAdder(act, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (act == null || act.isFinishing()) {
                            return;
                        }

                        // The result bundle carries the Stock under "STOCK_KEY"; a missing bundle
                        // or stock skips the refresh.
                        Bundle bundle = (Bundle) msg.obj;
                        if (bundle != null) {
                            Stock stock = (Stock) bundle.getSerializable("STOCK_KEY");
                            if (!AccountManager.isLoggedIn() && stock != null && !StringUtil.isBlank(stock.getStockCodeWithMarket())) {
                                Map<Integer, Object> map = new HashMap<>();
                                // In search mode, result indices equal displayList positions,
                                // because setDisplayData copies searchStockList first.
                                if (searchStockList != null) {
                                    for (int i = 0, size = searchStockList.size(); i < size; i++) {
                                        Stock s = searchStockList.get(i);
                                        if (s.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                                            map.put(i, s);
                                        }
                                    }
                                } else {
                                    // Without a key, itemNotSearchList positions equal displayList
                                    // positions, so each matching index is also the adapter
                                    // position to refresh.
                                    for (int i = 0, size = itemNotSearchList.size(); i < size; i++) {
                                        ItemPo itemPo = itemNotSearchList.get(i);
                                        if (itemPo != null && itemPo.obj != null && (itemPo.obj instanceof Stock)) {
                                            if (((Stock) itemPo.obj).getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                                                map.put(i, itemPo);
                                            }
                                        }
                                    }
                                }
                                // Each entry is sent as a payload, which routes to the partial
                                // onBindViewHolder and re-runs StockViewHolder.bindData. For
                                // example, if the stock sits at rows 3 and 12, both rows are
                                // redrawn.
                                for (Map.Entry<Integer, Object> entry : map.entrySet()) {
                                    if (entry == null) {
                                        continue;
                                    }
                                    notifyItemChanged(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                });
            }
        } else {
            addOrDelSelfStockDialog = null;
        }
    }

    /**
     * @param stockConceptList    相关板块
     * @param recentSearchList    最近搜索
     * @param stockSelfList       自选股
     */
    public void setDataOnNotSearch(List<HotStockItem> hotStockList, boolean openDisplayHotStock, List<Stock> stockConceptList, List<Stock> recentSearchList, List<SelfStockPo> stockSelfList) {
        // The flag only goes from false to true here, so a caller passing false cannot collapse
        // hot stocks the user expanded; only a title click clears it.
        if (!this.openDisplayHotStock) {
            this.openDisplayHotStock = openDisplayHotStock;
        }
        // Rebuild the grouped rows even while searching, but push them to the screen only when no
        // search key is active; otherwise clearing the key shows them later.
        productItemOnNotSearch(hotStockList, stockConceptList, recentSearchList, stockSelfList);
        if (searchStockList == null) {
            setDisplayData();
        }
    }

    /**
     * Rebuilds both grouped lists from scratch, in the order hot, related plates, recent searches
     * and self stocks; a null or empty source list adds no header for its group. Synchronized on
     * the adapter, the same monitor as getIndex.
     */
    private void productItemOnNotSearch(List<HotStockItem> hotStockList, List<Stock> stockConceptList, List<Stock> recentSearchList, List<SelfStockPo> stockSelfList) {
        synchronized (StockQueryAdapter.this) {
            originItemNotSearchList.clear();
            itemNotSearchList.clear();
            if (hotStockList != null) {
                int size = hotStockList.size();
                if (size > 0) {
                    // The hot group title has an action, so it can toggle its rows; its items are
                    // added to the visible list only while openDisplayHotStock is on.
                    ItemPo groupItem = new ItemPo(TYPE_VIEW_GROUP_TITLE, "热门股票", TYPE_VIEW_ITEM_HOT, true);
                    originItemNotSearchList.add(groupItem);
                    itemNotSearchList.add(groupItem);
                    for (int i = 0; i < size; i++) {
                        HotStockItem hotStockItem = hotStockList.get(i);
                        ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_HOT, hotStockItem);
                        originItemNotSearchList.add(listItem);
                        if (openDisplayHotStock) {
                            itemNotSearchList.add(listItem);
                        }
                    }
                }
            }
            if (stockConceptList != null) {
                int size = stockConceptList.size();
                if (size > 0) {
                    // The plate title itself has no action; the pack-up row added below does the
                    // toggling for this group.
                    ItemPo groupItem = new ItemPo(TYPE_VIEW_GROUP_TITLE, "相关板块", TYPE_VIEW_ITEM_CONCEPT_STOCK, false);
                    originItemNotSearchList.add(groupItem);
                    itemNotSearchList.add(groupItem);
                    for (int i = 0; i < size; i++) {
                        Stock stock = stockConceptList.get(i);
                        ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_CONCEPT_STOCK, stock);
                        originItemNotSearchList.add(listItem);
                        // While collapsed only the first outCountOnConceptPlate plates are
                        // visible. For example, with 6 plates and 4 shown, indices 0 to 3 are
                        // added and 4 and 5 stay only in originItemNotSearchList.
                        if (displayAllCPStock || i < outCountOnConceptPlate) {
                            itemNotSearchList.add(listItem);
                        }
                    }
                    // The pack-up row exists only when some plates can be hidden, and its label
                    // reflects the remembered expanded state.
                    if (size > outCountOnConceptPlate) {
                        String title = displayAllCPStock ? "收起" : "展示全部";
                        ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_PACK_UP, title, TYPE_VIEW_ITEM_CONCEPT_STOCK, true);
                        originItemNotSearchList.add(listItem);
                        itemNotSearchList.add(listItem);
                    }
                }
            }
            if (recentSearchList != null) {
                int size = recentSearchList.size();
                if (size > 0) {
                    String title = "搜索记录";
                    ItemPo groupItem = new ItemPo(TYPE_VIEW_GROUP_TITLE, title, TYPE_VIEW_ITEM_HISTORY_STOCK, false); // hasAction = false
                    originItemNotSearchList.add(groupItem);
                    itemNotSearchList.add(groupItem);
                    for (int i = 0; i < size; i++) {
                        Stock stock = recentSearchList.get(i);
                        ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_HISTORY_STOCK, stock);
                        originItemNotSearchList.add(listItem);
                        itemNotSearchList.add(listItem);
                    }
                    // The clean row is tagged with the history sub type so CleanViewHolder's
                    // getSubList can collect the whole history block, title included.
                    ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_CLEAN, "清除搜索记录", TYPE_VIEW_ITEM_HISTORY_STOCK, true);
                    originItemNotSearchList.add(listItem);
                    itemNotSearchList.add(listItem);
                }
            }
            if (stockSelfList != null) {
                int size = stockSelfList.size();
                if (size > 0) {
                    String title = "自选股";
                    ItemPo groupItem = new ItemPo(TYPE_VIEW_GROUP_TITLE, title, TYPE_VIEW_ITEM_STOCK, false);
                    originItemNotSearchList.add(groupItem);
                    itemNotSearchList.add(groupItem);
                    for (int i = 0; i < size; i++) {
                        SelfStockPo selfStockPo = stockSelfList.get(i);
                        // Null entries are skipped, so the group can have fewer rows than the
                        // source list.
                        if (selfStockPo != null) {
                            Stock stock = selfStockPo.getStock();
                            ItemPo listItem = new ItemPo(TYPE_VIEW_ITEM_STOCK, stock);
                            originItemNotSearchList.add(listItem);
                            itemNotSearchList.add(listItem);
                        }
                    }
                }
            }
        }

    }

    /**
     * Leaves search mode: clears results and load-more state, then shows the grouped rows built
     * last.
     */
    public void setSearchListOnKeyNull() {
        searchStockList = null;
        isGetMore = false;
        isGettingMore = false;
        setDisplayData();
    }

    /**
     * Enters or refreshes search mode with new results; clearing isGettingMore lets the load-more
     * row be tapped again.
     */
    public void setSearchStockList(List<Stock> stockList, boolean isGetMore) {
        this.searchStockList = stockList;
        this.isGetMore = isGetMore;
        this.isGettingMore = false;
        setDisplayData();
    }

    /**
     * Selects the first row only when it is a Stock, which happens only in search mode. Grouped
     * rows are ItemPo, so an empty key or empty results do nothing.
     */
    public void onSelectFirstSearchData() {
        if (onDealClickListener == null) {
            return;
        }
        Object data = getItemData(0);
        // 第一项为数据，不为类
        if (data == null || !(data instanceof Stock)) {
            return;
        }
        onDealClickListener.onSelect((Stock) data);
    }

    /**
     * The single place displayList is rebuilt from the mode state; it refreshes the whole list.
     */
    private void setDisplayData() {
        displayList.clear();
        if (searchStockList == null) {
            displayList.addAll(itemNotSearchList);
        } else {
            displayList.addAll(searchStockList);
            if (isGetMore) {
                if (moreO == null) {
                    moreO = new Object();
                }
                displayList.add(moreO);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked access, so out-of-range positions yield null instead of throwing.
     */
    public Object getItemData(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return displayList.get(position);
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    /**
     * Maps a row object to its view type. Stock means a search result, ItemPo carries its own
     * type, and any other object is the load-more sentinel. An out-of-range position gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = getItemData(position);
        if (data == null) {
            return -1;
        }
        if (data instanceof Stock) {
            return TYPE_VIEW_ITEM_SEARCH_STOCK;
        }
        if (data instanceof ItemPo) {
            return ((ItemPo) data).getViewType();
        }
        return TYPE_VIEW_ITEM_SEARCH_MORE;
    }

    /**
     * Span units per row for a grid layout: hot stock rows take 1 and every other row takes 3, so
     * several hot stocks can share a line; search results always take 3.
     */
    public int getSpanSize(int position) {
        if (searchStockList != null) {
            return 3;
        }
        Object data = getItemData(position);
        if (data == null || !(data instanceof ItemPo)) {
            return 3;
        }
        if (((ItemPo) data).viewType == TYPE_VIEW_ITEM_HOT) {
            return 1;
        }
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_VIEW_GROUP_TITLE:
                viewHolder = new GroupTitleViewHolder(viewGroup);
                break;
            // All plain stock rows share one holder; StockViewHolder.bindData tells them apart by
            // the bound object.
            case TYPE_VIEW_ITEM_STOCK:
            case TYPE_VIEW_ITEM_CONCEPT_STOCK:
            case TYPE_VIEW_ITEM_HISTORY_STOCK:
            case TYPE_VIEW_ITEM_SEARCH_STOCK:
                viewHolder = new StockViewHolder(viewGroup);
                break;
            case TYPE_VIEW_ITEM_PACK_UP:
                viewHolder = new PickUpViewHolder(viewGroup);
                break;
            case TYPE_VIEW_ITEM_CLEAN:
                viewHolder = new CleanViewHolder(viewGroup);
                break;
            case TYPE_VIEW_ITEM_HOT:
                viewHolder = new HotStockViewHolder(viewGroup);
                break;
            case TYPE_VIEW_ITEM_SEARCH_MORE:
                viewHolder = new GetMoreViewHolder(viewGroup);
                break;
        }
        return viewHolder;
    }

    /**
     * Partial update path used by the self-stock handler: only the first payload is used, and only
     * stock rows react; an empty payload list falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        Object relationObj = payloads.get(0);
        if (relationObj == null) {
            return;
        }
        if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).bindData(relationObj);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = getItemData(position);
        if (data == null) {
            return;
        }
        // Header, pack-up and clean rows with a blank title are left unbound, keeping whatever the
        // recycled holder showed.
        if (holder instanceof GroupTitleViewHolder && data instanceof ItemPo) {
            ItemPo itemPo = (ItemPo) data;
            if (StringUtil.isBlank(itemPo.title)) {
                return;
            }
            ((GroupTitleViewHolder) holder).bindData(itemPo, position);
        } else if (holder instanceof HotStockViewHolder && data instanceof ItemPo) {
            ItemPo itemPo = (ItemPo) data;
            if (itemPo.obj == null) {
                return;
            }
            ((HotStockViewHolder) holder).bindData(itemPo.obj);
        } else if (holder instanceof PickUpViewHolder && data instanceof ItemPo) {
            ItemPo itemPo = (ItemPo) data;
            if (StringUtil.isBlank(itemPo.title)) {
                return;
            }
            ((PickUpViewHolder) holder).bindData(itemPo);
        } else if (holder instanceof CleanViewHolder && data instanceof ItemPo) {
            ItemPo itemPo = (ItemPo) data;
            if (StringUtil.isBlank(itemPo.title)) {
                return;
            }
            ((CleanViewHolder) holder).bindData(itemPo);
        } else if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).bindData(data);
        } else if (holder instanceof GetMoreViewHolder) {
            ((GetMoreViewHolder) holder).bindData();
        }
    }

    /**
     * Colors the market tag of a stock row. Checks run in order and the first match wins: old-name
     * or delisted labels, then the code-prefix and market checks, then a default color.
     */
    public static void setBackgroundColor(String showType, Stock stock, View tagView) {
        if ("曾用".equals(showType) || "退市".equals(showType)) {
            tagView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        } else if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket()) || StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket())) {
            tagView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_33));
        } else if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
            tagView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_4));
        } else if (StockMarketUtil.isUsExchangeCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())) {
            tagView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_7));
        } else {
            tagView.setBackgroundColor(SkinColors.getSkinColor(R.color.search_stock_type_background));
        }
    }

    /**
     * True only for a logged-out user whose local self-stock list already has the code; when
     * logged in it is false, so rows show the add icon.
     */
    public static boolean isAddedOnAnonymous(String code) {
        return !AccountManager.isLoggedIn() && SelfStockManager.getInstance().hasStock(code, true);
    }

    /**
     * Callbacks from row clicks to the hosting screen. It selects a stock, reports an add, clears
     * recent searches and requests more results.
     */
    public interface OnDealClickListener {
        void onSelect(Stock stock);

        void onAddStock(Stock stock);

        void cleanRecentStock();

        void searchMore();
    }

    /**
     * ItemPo.hasAction 表示是否有增删
     */
    static class ItemPo {
        /**
         * One of the view type constants; decides the holder and whether getSubList picks this row
         * as a member of a group.
         */
        public int viewType;
        public String title;
        /**
         * For header and action rows, the view type of the group they control; data rows leave it
         * 0.
         */
        public int subViewType;
        public boolean hasAction;
        /**
         * Payload of a data row (Stock or HotStockItem); null for header and action rows.
         */
        public Object obj;

        /**
         * Header or action row: title and controlled group, no payload.
         */
        public ItemPo(int viewType, String title, int subViewType, boolean hasAction) {
            this.viewType = viewType;
            this.title = title;
            this.subViewType = subViewType;
            this.hasAction = hasAction;
        }

        /**
         * Data row: payload only, with no title, subViewType 0 and hasAction false.
         */
        public ItemPo(int viewType, Object obj) {
            this.viewType = viewType;
            this.obj = obj;
        }

        public int getViewType() {
            return viewType;
        }
    }

    /**
     * Row that deletes the recent-search block after a confirmation dialog.
     */
    class CleanViewHolder extends RecyclerView.ViewHolder {
        public ItemPo itemPo;
        /**
         * Whole history block from getSubList with isOpen true: the history title, each history
         * stock and this clean row.
         */
        public List<ItemPo> subItemPoList;
        public TextView cleanTV;

        public CleanViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_single_tv, viewGroup, false));
            cleanTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to clear until bindData has run and found the block.
                    if (itemPo == null || subItemPoList == null || subItemPoList.size() == 0) {
                        return;
                    }
                    if (onDealClickListener == null) {
                        return;
                    }
                    DialogUtils.showConfirmDialog(act, null, StringResUtil.getString3(R.string.search_clear_hint_title),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 增删
                                    if (itemPo != null && itemPo.hasAction && subItemPoList != null) {
                                        if (onDealClickListener == null) {
                                            return;
                                        }
                                        int subItemSize = subItemPoList.size();
                                        if (subItemSize == 0) {
                                            return;
                                        }
                                        // The block is removed only if every row is on screen, so
                                        // the computed range is contiguous. The clean row is last,
                                        // so the range starts size minus one rows before it. For
                                        // example, title at 10, three stocks, clean at 14: size 5
                                        // gives start 10.
                                        if (displayList.containsAll(subItemPoList)) {
                                            int index = getIndex(itemPo, displayList);
                                            // The listener is told to clear stored searches before
                                            // the rows leave all three lists, so a rebuild does
                                            // not bring them back.
                                            onDealClickListener.cleanRecentStock();
                                            itemNotSearchList.removeAll(subItemPoList);
                                            originItemNotSearchList.removeAll(subItemPoList);
                                            displayList.removeAll(subItemPoList);
                                            notifyItemRangeRemoved(index + 1 - subItemSize, subItemSize);
                                        }
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            });
        }

        public void bindData(ItemPo itemPo) {
            this.itemPo = itemPo;
            // Recomputed at every bind because originItemNotSearchList is replaced on each
            // rebuild.
            subItemPoList = getSubList(itemPo.subViewType, true, 0);
            cleanTV.setText(itemPo.title);
        }
    }

    /**
     * "Show all / collapse" row for the related plate group; it inserts or removes the plates
     * beyond outCountOnConceptPlate just above itself.
     */
    class PickUpViewHolder extends RecyclerView.ViewHolder {
        public ItemPo itemPo;
        public List<ItemPo> subItemPoList;
        public TextView btnTV;
        public ImageView actionIV;

        public PickUpViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_pick_up, viewGroup, false));
            btnTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_title);
            actionIV = (ImageView) ViewFinder.findViewCached(itemView, R.id.iv_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemPo != null && itemPo.hasAction && subItemPoList != null) {
                        int subItemSize = subItemPoList.size();
                        if (subItemSize == 0) {
                            return;
                        }
                        // Opened means every extra plate is on screen; index is this row's
                        // position, found by identity.
                        boolean isOpened = displayList.containsAll(subItemPoList);
                        int index = getIndex(itemPo, displayList);
                        if (isOpened) {
                            itemNotSearchList.removeAll(subItemPoList);
                            displayList.removeAll(subItemPoList);
                            // The extra plates sit right before this row. For example, title 0,
                            // plates 1 to 6, this row at 7: 2 extras give removal start 5.
                            notifyItemRangeRemoved(index - subItemSize, subItemSize);
                        } else {
                            // Mirror the insert into itemNotSearchList only when the index is in
                            // range and the rows aren't there yet, keeping the two lists aligned
                            // without duplicates.
                            if (index <= itemNotSearchList.size() && !itemNotSearchList.containsAll(subItemPoList)) {
                                itemNotSearchList.addAll(index, subItemPoList);
                            }
                            displayList.addAll(index, subItemPoList);
                            notifyItemRangeInserted(index, subItemSize);
                        }
                        // Flip the stored state and label after the change, then log collapse or
                        // expand under its own event name.
                        setState(!isOpened);
                        String spm = isOpened ? "fx.db.more.zdy.sqbk" : "fx.db.more.zdy.zkbk";
                        Tracking.trackViewWithType(itemView, spm, "click");
                    }
                }
            });
        }

        public void bindData(ItemPo itemPo) {
            {
                this.itemPo = itemPo;
                // Extras are matching plate rows after the first outCountOnConceptPlate, since
                // getSubList skips that many.
                subItemPoList = getSubList(itemPo.subViewType, false, outCountOnConceptPlate);
                boolean isOpened = displayList.containsAll(subItemPoList);
                setState(isOpened);
            }
        }

        /**
         * Writes the adapter-wide displayAllCPStock and the row's ItemPo title, so a later rebuild
         * or rebind shows the same label.
         */
        private void setState(boolean isOpened) {
            displayAllCPStock = isOpened;
            String title = displayAllCPStock ? "收起" : "展示全部";
            itemPo.title = title;
            btnTV.setText(itemPo.title);
            Drawable bg = SkinColors.getSkinDrawable(isOpened ? R.drawable.ic_fold_group : R.drawable.ic_unfold_group);
            actionIV.setImageDrawable(bg);
        }
    }

    /**
     * Load-more row at the end of search results; it shows a hint or a progress bar depending on
     * isGettingMore.
     */
    class GetMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView hintTV;
        public ProgressBar pb;

        public GetMoreViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_get_more_stock, viewGroup, false));
            hintTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_action_hint);
            pb = (ProgressBar) ViewFinder.findViewCached(itemView, R.id.progressBar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks further searchMore calls while one is in flight; the flag clears only
                    // when new results arrive or the key is cleared.
                    if (onDealClickListener == null || isGettingMore) {
                        return;
                    }
                    isGettingMore = true;
                    setMoreViewEnable();

                    onDealClickListener.searchMore();
                }
            });
        }

        /**
         * Re-applies the loading state so a recycled holder matches the adapter flag.
         */
        public void bindData() {
            setMoreViewEnable();
        }

        private void setMoreViewEnable() {
            if (isGettingMore) {
                hintTV.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
            } else {
                hintTV.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hot stock chip; it shows the security name and opens the stock found by code.
     */
    class HotStockViewHolder extends RecyclerView.ViewHolder {
        public TextView stockNameTV;
        public HotStockItem hotStockItem;

        public HotStockViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_stock_query_hot_stock, viewGroup, false));
            stockNameTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_stock);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotStockItem == null) {
                        return;
                    }
                    // A hot item is turned into a Stock through the local stock database; if the
                    // code isn't found, the click is ignored and no event is logged.
                    Stock stock = StockDataBaseHelper.getInstance().getStockByCode(hotStockItem.getSecurityCode());
                    if (stock == null) {
                        return;
                    }
                    Tracking.newEvent("search.gp.rm", v)
                            .putExtra("infoCode", stock.getStockCodeWithMarket())
                            .report();
                    if (onDealClickListener != null) {
                        onDealClickListener.onSelect(stock);
                    }
                }
            });
        }

        public void bindData(Object item) {
            if (item == null || !(item instanceof HotStockItem)) {
                return;
            }
            hotStockItem = (HotStockItem) item;
            stockNameTV.setText(hotStockItem.getSecurityName());
        }
    }

    /**
     * Shared holder for self-stock, related plate, history and search result rows, with an
     * optional add-to-self-stock action.
     */
    class StockViewHolder extends RecyclerView.ViewHolder {
        public TextView stockTypeTV;
        public TextView stockNameTV;
        public TextView stockCodeTV;
        public ImageView addActionIV;
        public TextView addActionTV;
        public Stock stock;
        /**
         * Type of the bound ItemPo, or 0 for a search result; only used to choose the tracking
         * event of the add icon.
         */
        public int viewType;

        public StockViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_query_stock, viewGroup, false));
            stockTypeTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_stock_type);
            stockNameTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_stock_name);
            stockCodeTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_stock_code);
            addActionIV = (ImageView) ViewFinder.findViewCached(itemView, R.id.iv_add_stock);
            addActionTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_added);
            addActionIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stock == null) {
                        return;
                    }
                    // The add icon does nothing while the add function is off, matching bindData
                    // hiding it then.
                    if (addOrDelSelfStockDialog == null) {
                        return;
                    }
                    // History rows log "search.gp.ls"; every other row, including search results
                    // with viewType 0, logs "search.gp.tjzx".
                    trackStock(v, viewType == TYPE_VIEW_ITEM_HISTORY_STOCK ? "search.gp.ls" : "search.gp.tjzx");
                    if (onDealClickListener != null) {
                        onDealClickListener.onAddStock(stock);
                    }
                    addOrDelSelfStockDialog.addStock(stock, true,
                            !AccountManager.isLoggedIn(), true);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stock == null) {
                        return;
                    }
                    trackStock(v, "search.gp.jrgg");
                    if (onDealClickListener != null) {
                        onDealClickListener.onSelect(stock);
                    }
                }
            });
        }

        private void trackStock(View v, String spm) {
            if (v == null || StringUtil.isBlank(spm) || stock == null) {
                return;
            }
            Tracking.newEvent(spm, v)
                    .putExtra("infoCode", stock.getStockCodeWithMarket())
                    .report();
        }

        /**
         * Accepts either an ItemPo, from grouped rows or a handler payload, or a bare Stock from
         * search results. Anything else, or an ItemPo without a Stock payload, leaves the row as
         * it was.
         */
        public void bindData(Object itemData) {
            if (itemData == null) {
                return;
            }
            boolean displayAddAction = addOrDelSelfStockDialog != null;
            if (itemData instanceof ItemPo) {
                ItemPo itemPo = (ItemPo) itemData;
                // Rows in the self-stock group never offer the add action, since they are already
                // self stocks.
                if (itemPo.viewType == TYPE_VIEW_ITEM_STOCK) {
                    displayAddAction = false;
                }
                if (itemPo.obj == null || !(itemPo.obj instanceof Stock)) {
                    return;
                }
                this.viewType = itemPo.viewType;
                stock = (Stock) itemPo.obj;
            } else if (itemData instanceof Stock) {
                stock = (Stock) itemData;
                viewType = 0;
            } else {
                return;
            }
            if (stock == null) {
                return;
            }
            String stockName = null;
            // Prefer the name the search supplies; fall back to the stock's own name when it is
            // blank.
            String search_key = stock.getSearchDisplayName();
            if (StringUtil.isBlank(search_key)) {
                stockName = stock.getStockName();
            } else {
                stockName = search_key;
            }
            stockNameTV.setText(stockName);
            stockCodeTV.setText(stock.getCode());

            String showType = StockMarketUtil.getSuffixByMarketAndType(stock.getMarketValue(), stock.getStockType(), stock.getNameType());
            stockTypeTV.setText(showType);
            //根据类型，设置背景颜色
            setBackgroundColor(showType, stock, stockTypeTV);

            // Three states: action hidden; "added" text for an anonymous user who already has it;
            // otherwise the add icon.
            if (!displayAddAction) {
                addActionIV.setVisibility(View.GONE);
                addActionTV.setVisibility(View.GONE);
            } else if (isAddedOnAnonymous(stock.getStockCodeWithMarket())) {
                addActionIV.setVisibility(View.GONE);
                addActionTV.setVisibility(View.VISIBLE);
            } else {
                addActionIV.setVisibility(View.VISIBLE);
                addActionTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Group header with a divider and, for groups that have an action (the hot group only), an
     * expand or collapse toggle.
     */
    class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        public ItemPo itemPo;
        public View dividerV;
        public TextView titleTV;
        public ImageView actionIV;
        public TextView actionTV;
        /**
         * All data rows of this group; null for headers without an action.
         */
        public List<ItemPo> subItemPoList;

        public GroupTitleViewHolder(ViewGroup viewGroup) {
            super(mInflater.inflate(R.layout.item_query_stock_group_title, viewGroup, false));
            dividerV = ViewFinder.findViewCached(itemView, R.id.v_divider);
            titleTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_title);
            actionIV = (ImageView) ViewFinder.findViewCached(itemView, R.id.iv_action);
            actionTV = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 增删
                    if (itemPo != null && itemPo.hasAction && subItemPoList != null) {
                        int subItemSize = subItemPoList.size();
                        if (subItemSize == 0) {
                            return;
                        }
                        // The group's rows start right after the header, so insert or remove from
                        // header position plus one.
                        boolean isOpened = displayList.containsAll(subItemPoList);
                        int index = getIndex(itemPo, displayList) + 1;
                        if (isOpened) {
                            itemNotSearchList.removeAll(subItemPoList);
                            displayList.removeAll(subItemPoList);
                            notifyItemRangeRemoved(index, subItemSize);
                        } else {
                            // Same bounds and duplicate guard as the pack-up row, keeping
                            // itemNotSearchList aligned with displayList.
                            if (index <= itemNotSearchList.size() && !itemNotSearchList.containsAll(subItemPoList)) {
                                itemNotSearchList.addAll(index, subItemPoList);
                            }
                            displayList.addAll(index, subItemPoList);
                            notifyItemRangeInserted(index, subItemSize);
                        }
                        setState(!isOpened);
                        // For the hot group, store the new state so the next setDataOnNotSearch
                        // rebuild keeps it.
                        if (itemPo.subViewType == TYPE_VIEW_ITEM_HOT) {
                            openDisplayHotStock = !isOpened;
                        }

                        String spm = isOpened ? "fx.db.more.zdy.sqrm" : "fx.db.more.zdy.zkrm";
                        Tracking.trackViewWithType(itemView, spm, "click");
                    }
                }
            });
        }

        public void bindData(ItemPo itemPo, int position) {
            this.itemPo = itemPo;
            titleTV.setText(itemPo.title);
            // The first row gets no divider above it.
            dividerV.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (itemPo.hasAction) {
                subItemPoList = getSubList(itemPo.subViewType, false, 0);
                actionIV.setVisibility(View.VISIBLE);
                actionTV.setVisibility(View.VISIBLE);
                // Open state is derived from whether every row of the group is on screen, not from
                // a stored flag.
                boolean isOpened = displayList.containsAll(subItemPoList);
                setState(isOpened);
            } else {
                subItemPoList = null;
                actionIV.setVisibility(View.GONE);
                actionTV.setVisibility(View.GONE);
            }
        }

        private void setState(boolean isOpened) {
            String action = isOpened ? "收起" : "展开";
            actionTV.setText(action);
            Drawable bg = SkinColors.getSkinDrawable(isOpened ? R.drawable.ic_fold_group : R.drawable.ic_unfold_group);
            actionIV.setImageDrawable(bg);
        }
    }

    /**
     * Position of po in list by reference identity, not equals, so equal but distinct ItemPo
     * objects aren't confused; -1 if absent or either argument is null. Synchronized on the
     * adapter, as productItemOnNotSearch is.
     */
    public synchronized int getIndex(ItemPo po, List<Object> list) {
        if (po == null || list == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0, size = list.size(); i < size; i++) {
            Object o = list.get(i);
            if (o == po) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Collects the rows belonging to a group from the full list, in display order, skipping the
     * first outCount matches. A row matches when its viewType equals subViewType, or, with isOpen,
     * when its subViewType does, which adds that group's header and action rows.
     */
    public List<ItemPo> getSubList(int subViewType, boolean isOpen, int outCount) {
        List<ItemPo> list = new ArrayList<>();
        // 跳过前 outCount 个匹配项
        int count = 0;
        for (int index = 0, size = originItemNotSearchList.size(); index < size; index++) {
            ItemPo itemPo2 = originItemNotSearchList.get(index);
            if (itemPo2.getViewType() == subViewType || (isOpen && itemPo2.subViewType == subViewType)) {
                // Pre-increment counts this match first. With outCount 4, matches 1 to 4 are
                // skipped and the 5th onward are returned; with 0, none are skipped.
                if (++count <= outCount) {
                    continue;
                }
                list.add(itemPo2);
            }
        }
        return list;
    }
}
