/*
 * Feeds a sectioned, horizontally scrollable holdings list from one shared item list. Each item's
 * extraFlag is mapped to one of eight child view types, and getSectionView and getChildView build
 * header rows, stock rows, new-issue rows, repo rows, empty-data tips and spacers from it. Section
 * and row counts are pushed in from outside through getCachedItemCount and setRowCount, and
 * getSectionStartPosition sums them. Header scroll views and sort arrows are collected in
 * headScrollViews and headArrows for callers. Row clicks keep at most one bottom action area open,
 * and header and row actions are forwarded to the AdapterListener given to setListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.horzontalScrollListView.HeadLayoutView;
import com.elveza.android.trade.widget.horzontalScrollListView.HeadLayoutView.HeadSortState;
import com.elveza.android.trade.widget.horzontalScrollListView.HorScrollListView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemAdapter;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView.RowViewHolder;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemViewForStock;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemViewForStock.StockRowData;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 持仓列表adapter
 */
public class TradePositionAdapter extends ListItemAdapter<ListItemViewForStock.StockRowData> implements View.OnClickListener {

    /**
     * Handed to each header view through setHorScrollView as it is bound; it stays null until
     * setHorScrollListView is called, so headers bound earlier receive null.
     */
    private HorScrollListView horScrollListView;

    /**
     * Sort indicator arrows of header views, each tagged with its head type and added only once
     * thanks to the contains check; nothing in this adapter removes entries.
     */
    private ArrayList<View> headArrows = new ArrayList<View>();
    /**
     * Latest header scroll view for each head type, keyed by String.valueOf(headType), for example
     * key "5" for a type 5 header; binding another header of the same type replaces the entry, so
     * the last header bound wins.
     */
    private HashMap<String, HorizontalScrollView> headScrollViews = new HashMap<String, HorizontalScrollView>();
    /**
     * Section count set from outside through getCachedItemCount; it bounds getSectionStartPosition
     * and is what getSectionCount reports.
     */
    private int headCount = 0;
    /**
     * Child row count per section index; a section never passed to setRowCount reads as 0.
     */
    private SparseIntArray rowCounts = new SparseIntArray();
    /**
     * Holders of inflated new-issue and repo rows, one per newly inflated view; onClick walks all
     * of them to show or hide bottom areas.
     */
    private ArrayList<ListItemView.RowViewHolder> holders = new ArrayList<ListItemView.RowViewHolder>();

    /**
     * Receiver for header sort clicks and row actions; while it is null those events are dropped.
     */
    private AdapterListener listener;

    public TradePositionAdapter(Context context, List<ListItemViewForStock.StockRowData> data) {
        super(context, data);
    }

    public void setHorScrollListView(HorScrollListView horScrollListView) {
        this.horScrollListView = horScrollListView;
    }

    /**
     * Returns the live headArrows list itself, so anything the caller adds or removes changes what
     * later header binding checks against.
     */
    public ArrayList<View> getCachedSectionCount() {
        return headArrows;
    }

    /**
     * Returns the live map itself rather than a snapshot.
     */
    public HashMap<String, HorizontalScrollView> getHeadScrollViews() {
        return headScrollViews;
    }

    /**
     * Only stores the count; getSectionCount and getSectionStartPosition read it later.
     */
    public void getCachedItemCount(int count) {
        headCount = count;
    }

    @Override
    public int getSectionCount() {
        return headCount;
    }

    public void setRowCount(int position, int rowCount) {
        // A repeated call for the same position overwrites the earlier count.
        rowCounts.put(position, rowCount);
    }

    @Override
    public int getSectionItemCount(int index) {
        return rowCounts.get(index, 0);
    }

    /**
     * 返回分组在整个列表中的起始位置（每个分组含一个头），越界返回-1
     */
    public int getSectionStartPosition(int section) {
        // Each earlier section takes its rows plus one header slot. Example: counts {0: 3, 1: 2}
        // give section 2 a start of (3 + 1) + (2 + 1) = 7. With headCount 0 every section returns
        // -1.
        if (section >= 0 && section < headCount) {
            int position = 0;
            for (int index = 0; index < section; index++) {
                position += getSectionItemCount(index) + 1;
            }
            return position;
        }
        return -1;
    }

    @Override
    public int getSectionViewTypeCount() {
        // A single header layout, which is consistent with getSectionViewType returning 0.
        return 1;
    }

    /**
     * 使用同一份数据源，区分显示不同头部
     */
    private int getGroupType(int groupPosition) {
        // An empty data list yields -1, which headTypeToIndex maps to index 0. Otherwise
        // groupPosition must be a valid index into items.
        return TradeUtils.sizeOf(items) <= 0 ? -1 : items.get(groupPosition).getExtraFlag();
    }

    /**
     * 根据分组类型返回子项视图类型
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition, int realPosition) {
        // Example: a group whose item has extraFlag 2 gets index 1, and getChildView turns it back
        // into head type 2, the new-issue layout.
        return headTypeToIndex(getGroupType(groupPosition));
    }

    @Override
    public int getChildViewTypeCount() {
        // Eight child types, indices 0 to 7, which is the full range headTypeToIndex can return;
        // widening the type mapping needs this count widened as well.
        return 7 + 1;
    }

    @Override
    public View getSectionView(int groupPosition, int position, View convertView, ViewGroup parent) {

        StockRowData child = getChild(groupPosition, -1, -1);

        // Turns the inherited view type back into a head type; 0 marks a header whose head type
        // comes from the item's getPosition, while other values use its extraFlag.
        int type = indexToHeadType(getItemViewType(groupPosition));

        // A recycled header is reused, and every setter below runs on both new and reused views,
        // so a reused header is fully rebound for its new section.
        if (convertView == null) {
            convertView = new HeadLayoutView(context);
        }

        String[] headStrArr = null;

        int headType = 0;
        if (type == 0) {
            headType = child.getPosition();
        } else {
            headType = child.getExtraFlag();
        }

        // Head types 1 to 5 each select a "#"-separated column title string; any other value
        // leaves headStrArr null, and null is what setHeadData receives.
        if (1 == headType) {
            headStrArr = StringResUtil.getString3(R.string.trade_position_stock_head).split("#");

        } else if (2 == headType) {
            headStrArr = StringResUtil.getString3(R.string.trade_position_ipostock_head).split("#");

        } else if (3 == headType) {
            headStrArr = StringResUtil.getString3(R.string.trade_position_ntstock_head).split("#");

        } else if (4 == headType) {
            headStrArr = StringResUtil.getString3(R.string.trade_position_hkstock_head).split("#");

        } else if (5 == headType) {
            headStrArr = StringResUtil.getString3(R.string.trade_position_bond_head).split("#");

        }

        HeadLayoutView headLayoutView = (HeadLayoutView) convertView;
        headLayoutView.setHeadItemClickListener(headClickListener);

        headLayoutView.setHorScrollView(horScrollListView);
        headLayoutView.setHeadType(headType);
        headLayoutView.setHeadData(headStrArr);
        HorizontalScrollView headScrollView = headLayoutView.getHeadHorScrollView();
        // The tag lets holders of the scroll view find out which head type it serves.
        headScrollView.setTag(headType);
        // The contains check keeps the scroll view in the inherited list once, even when the same
        // header view is rebound many times.
        if (!scrollViews.contains(headScrollView)) {
            scrollViews.add(headScrollView);
        }

        // Both branches end with this header's scroll view stored under its type, replacing any
        // view stored before.
        if (headScrollViews.get(String.valueOf(headType)) == null) {
            headScrollViews.put(String.valueOf(headType), headScrollView);
        } else {
            headScrollViews.remove(String.valueOf(headType));
            headScrollViews.put(String.valueOf(headType), headScrollView);
        }

        View indicateArrow = headLayoutView.getHeadIndicateArrow();
        // Headers without an indicator arrow are skipped; arrows are tagged with the head type so
        // callers can match them to sort clicks.
        if (null != indicateArrow) {
            indicateArrow.setTag(headType);
            if (!headArrows.contains(indicateArrow)) {
                headArrows.add(indicateArrow);
            }
        }

        return convertView;
    }

    /**
     * 构造item体
     */
    @Override
    public View getChildView(int groupPosition, int position, int childPosition, View convertView, ViewGroup parent) {
        // indexToHeadType only yields 0 to 8, and each of those values has a case in the switch
        // below.
        StockRowData child = getChild(groupPosition, position, childPosition);
        int type = indexToHeadType(getItemViewType(groupPosition));
        String[] headStrArr = null;

        switch (type) {
            case 0:
                // Header-style child rows get the same binding as the type 0 path of
                // getSectionView: the head type comes from getPosition.
                if (convertView == null) {
                    convertView = new HeadLayoutView(context);
                }

                int headType = child.getPosition();
                if (1 == headType) {
                    headStrArr = StringResUtil.getString3(R.string.trade_position_stock_head).split("#");

                } else if (2 == headType) {
                    headStrArr = StringResUtil.getString3(R.string.trade_position_ipostock_head).split("#");

                } else if (3 == headType) {
                    headStrArr = StringResUtil.getString3(R.string.trade_position_ntstock_head).split("#");

                } else if (4 == headType) {
                    headStrArr = StringResUtil.getString3(R.string.trade_position_hkstock_head).split("#");

                } else if (5 == headType) {
                    headStrArr = StringResUtil.getString3(R.string.trade_position_bond_head).split("#");

                }

                HeadLayoutView headLayoutView = (HeadLayoutView) convertView;
                headLayoutView.setHeadItemClickListener(headClickListener);

                headLayoutView.setHorScrollView(horScrollListView);
                headLayoutView.setHeadType(headType);
                headLayoutView.setHeadData(headStrArr);
                HorizontalScrollView headScrollView = headLayoutView.getHeadHorScrollView();
                headScrollView.setTag(headType);
                if (!scrollViews.contains(headScrollView)) {
                    scrollViews.add(headScrollView);
                }
                if (headScrollViews.get(String.valueOf(headType)) == null) {
                    headScrollViews.put(String.valueOf(headType), headScrollView);
                } else {
                    headScrollViews.remove(String.valueOf(headType));
                    headScrollViews.put(String.valueOf(headType), headScrollView);
                }
                View indicateArrow = headLayoutView.getHeadIndicateArrow();
                if (null != indicateArrow) {
                    indicateArrow.setTag(headType);
                    if (!headArrows.contains(indicateArrow)) {
                        headArrows.add(indicateArrow);
                    }
                }

                return convertView;
            case 1:
                if (convertView == null) {
                    // One-time setup per created view: its scroll view is tagged 1 and registered
                    // in the inherited scroll and item lists, and the row click listener is
                    // attached; reuses skip this and only rebind data.
                    ListItemViewForStock stockView = new ListItemViewForStock(context);
                    convertView = stockView;
                    HorizontalScrollView scrollView = stockView.getHorScrollView();
                    scrollView.setTag(1);
                    if (!scrollViews.contains(scrollView)) {
                        scrollViews.add(scrollView);
                    }
                    if (!itemViews.contains(convertView)) {
                        itemViews.add(stockView);
                    }
                    stockView.setOnClickListener(stockClickListener);
                }

                ListItemViewForStock stock = (ListItemViewForStock) convertView;
                // Reset on every bind so a recycled view never keeps another row's open bottom
                // area or hidden divider.
                stock.hideBottomLayout();
                stock.showBottomLine();
                stock.setOnItemClickListener(itemActionListener);
                // Only the row at the last list position, getCount() - 1, loses its divider.
                if (groupPosition == getCount() - 1) {
                    stock.hideBottomLine();
                }
                // The tag carries the row data that stockClickListener reads to check the
                // subtitle.
                convertView.setTag(child);
                stock.setData(child);
                return convertView;
            case 2: // 新股
                ListItemView.RowViewHolder holder;
                if (convertView == null) {
                    // The new-issue layout exposes two action areas, bottom0_layout and
                    // bottom1_layout, which onClick tells apart by id.
                    convertView = View.inflate(context, R.layout.list_item_trade_position_hit_ipos, null);
                    holder = RowViewHolder.from(convertView);
                    holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
                    holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);

                    convertView.setTag(holder);

                    // Only freshly inflated holders are added, so each view's holder appears once
                    // in holders.
                    holders.add(holder);
                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }
                // Collapsed on every bind so a recycled row starts closed, whatever state its
                // previous row had.
                holder.bottomLayout.setVisibility(View.GONE);

                bindRow(holder, child);


                // stockExtra "BOND" picks the second action's label, the same test onClick uses to
                // choose which detail page that button opens.
                if ("BOND".equals(child.getStockExtra())) {
                    TextView first = (TextView) holder.extraLayout2.findViewById(R.id.btn1_tv);
                    first.setText("新债详情");
                } else {
                    TextView first = (TextView) holder.extraLayout2.findViewById(R.id.btn1_tv);
                    first.setText("新股详情");
                }


                return convertView;
            case 3: // 新三板股

                if (convertView == null) {
                    ListItemViewForStock stockView = new ListItemViewForStock(context);
                    convertView = stockView;
                    HorizontalScrollView scrollView = stockView.getHorScrollView();
                    // Same one-time setup as the stock row, with the scroll view tagged 3.
                    scrollView.setTag(3);
                    if (!scrollViews.contains(scrollView)) {
                        scrollViews.add(scrollView);
                    }
                    if (!itemViews.contains(convertView)) {
                        itemViews.add(stockView);
                    }
                    stockView.setOnClickListener(stockClickListener);
                }

                ListItemViewForStock ntstockItem = (ListItemViewForStock) convertView;
                ntstockItem.hideBottomLayout();
                ntstockItem.showBottomLine();
                ntstockItem.setOnItemClickListener(itemActionListener);
                if (groupPosition == getCount() - 1) {
                    ntstockItem.hideBottomLine();
                }
                convertView.setTag(child);
                ntstockItem.setData(child);
                return convertView;
            case 4:// 港股

                if (convertView == null) {
                    ListItemViewForStock stockView = new ListItemViewForStock(context);
                    convertView = stockView;
                    HorizontalScrollView scrollView = stockView.getHorScrollView();
                    // Same one-time setup as the stock row, with the scroll view tagged 4.
                    scrollView.setTag(4);
                    if (!scrollViews.contains(scrollView)) {
                        scrollViews.add(scrollView);
                    }
                    if (!itemViews.contains(convertView)) {
                        itemViews.add(stockView);
                    }
                    stockView.setOnClickListener(stockClickListener);
                }

                ListItemViewForStock hkItem = (ListItemViewForStock) convertView;
                hkItem.hideBottomLayout();
                hkItem.showBottomLine();
                hkItem.setOnItemClickListener(itemActionListener);
                if (groupPosition == getCount() - 1) {
                    hkItem.hideBottomLine();
                }
                convertView.setTag(child);
                hkItem.setData(child);
                return convertView;
            case 5:// 国债逆回购
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_trade_position_bonds, null);
                    holder = RowViewHolder.from(convertView);
                    holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
                    holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
                    // Repo rows add a third action area, bottom2_layout; bindRow wires
                    // extraLayout3 only when it was assigned.
                    holder.extraLayout3 = convertView.findViewById(R.id.bottom2_layout);

                    convertView.setTag(holder);

                    holders.add(holder);
                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }
                holder.bottomLayout.setVisibility(View.GONE);

                bindRow(holder, child);
                return convertView;
            case 6: // 无数据
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_trade_position_stock_null_data, null);
                }
                View bgView = convertView.findViewById(R.id.bg_view);
                TextView tvView = (TextView) convertView.findViewById(R.id.tv);
                // A non-empty subtitle replaces the default tip, hides the background and centers
                // the text; otherwise the default tip shows at the top over the background.
                if (!TextUtils.isEmpty(child.getSubtitle())) {
                    bgView.setVisibility(View.GONE);
                    tvView.setText(child.getSubtitle());
                    tvView.setGravity(Gravity.CENTER);
                } else {
                    bgView.setVisibility(View.VISIBLE);
                    tvView.setText(StringResUtil.getString3(R.string.trade_position_a_stock_null_data_tips));
                    tvView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                }
                return convertView;
            case 7:// 空白条
                if (null == convertView) {
                    convertView = new View(context);
                    // A 10dp spacer whose size and skin color are set only when it is created, so
                    // a recycled spacer keeps the color it was built with.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 10f)));
                    convertView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
                }
                return convertView;
            case 8:
                if (null == convertView) {
                    // Inflated once and returned with no data binding.
                    convertView = View.inflate(context, R.layout.list_item_trade_position_stock_blank, null);
                }
                return convertView;
        }
        TradeLog.logInfoDefault("getItemView exception, return null. position=" + groupPosition);
        return null;
    }

    /**
     * Fills the four two-line columns from the row data, then makes this adapter the click handler
     * for the content area and the action areas. The action areas carry the row data as their tag,
     * which is how onClick knows which row was pressed.
     */
    private void bindRow(ListItemView.RowViewHolder holder, StockRowData data) {
        ListItemView.setRowData(holder.column0FirstTv, data.getColumn0FirstText(), holder.column0SecondTv, data.getColumn0SecondText(),
                data.getColumn0FirstColor(), data.getColumn0SecondColor());
        ListItemView.setRowData(holder.column1FirstTv, data.getColumn1FirstText(), holder.column1SecondTv, data.getColumn1SecondText(),
                data.getColumn1FirstColor(), data.getColumn1SecondColor());
        ListItemView.setRowData(holder.column2FirstTv, data.getColumn2FirstText(), holder.column2SecondTv, data.getColumn2SecondText(),
                data.getColumn2FirstColor(), data.getColumn2SecondColor());
        ListItemView.setRowData(holder.column3FirstTv, data.getColumn3FirstText(), holder.column3SecondTv, data.getColumn3SecondText(),
                data.getColumn3FirstColor(), data.getColumn3SecondColor());

        holder.contentLayout.setOnClickListener(TradePositionAdapter.this);
        holder.extraLayout1.setOnClickListener(TradePositionAdapter.this);
        holder.extraLayout1.setTag(data);
        holder.extraLayout2.setOnClickListener(TradePositionAdapter.this);
        holder.extraLayout2.setTag(data);

        // In getChildView only repo rows assign extraLayout3; new-issue holders skip this block.
        if (holder.extraLayout3 != null) {
            holder.extraLayout3.setOnClickListener(TradePositionAdapter.this);
            holder.extraLayout3.setTag(data);
        }

    }

    // 点击头部的监听器
    private HeadLayoutView.HeadItemClickListener headClickListener = new HeadLayoutView.HeadItemClickListener() {
        @Override
        public void onHeadItemClick(TextView headView, HeadSortState headSortState) {
            // Forwarded only when a listener is set.
            if (null != listener) {
                listener.onHeadClick(headView, headSortState);
            }
        }
    };

    private ListItemView.OnItemClickListener itemActionListener = new ListItemView.OnItemClickListener() {
        @Override
        public void onItemClick(int index, String action, Object data, View view) {
            // Closes every other stock row's bottom area before handling the action, so at most
            // one stays open.
            for (ListItemView oThis : itemViews) {
                if (oThis != view)
                    oThis.hideBottomLayout();
            }

            // Index -1 with action "待缴款" on a stock row toggles its column-0 tip here instead of
            // reaching the listener; every other action goes to the listener when one is set.
            if (index == -1 && view instanceof ListItemViewForStock && "待缴款".equals(action)) {
                ((ListItemViewForStock) view).showOrHideColumn0TipsBottom();
            } else if (null != listener) {
                listener.onItemAction(index, action, data, view);
            }
        }
    };

    // 点击条目的监听器
    private View.OnClickListener stockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks on views that are not ListItemView are ignored.
            if (v instanceof ListItemView) {
                for (ListItemView oThis : itemViews) {
                    if (oThis != v)
                        oThis.hideBottomLayout();
                }

                Object tag = v.getTag();
                // The tag holds the row's StockRowData set in getChildView. A subtitle of "待缴款"
                // toggles the column-0 tip; any other row opens or closes its bottom action area.
                if (tag instanceof StockRowData && "待缴款".equals(((StockRowData) tag).getSubtitle())) {
                    ((ListItemViewForStock) v).showOrHideColumn0TipsBottom();
                } else {
                    ((ListItemView) v).showOrHideBottomLayout();
                }
            }
        }
    };

    /**
     * Callback pair for row actions and header sort clicks; one instance is held at a time through
     * setListener.
     */
    public interface AdapterListener {
        void onItemAction(int index, String action, Object data, View view);

        void onHeadClick(TextView headView, HeadSortState headSortState);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    private int headTypeToIndex(int type) {
        // Maps head types 1 to 8 to view type indices 0 to 7; anything else, including the -1 that
        // getGroupType returns for an empty list, becomes 0. Example: 8 gives 7, 9 gives 0.
        if (type <= 0 || type > 8)
            return 0;

        return type - 1;
    }

    private int indexToHeadType(int index) {
        // Inverse of headTypeToIndex for indices 0 to 7; out-of-range indices give 0, the
        // header-style case. Example: index 4 gives head type 5, the repo layout.
        if (index < 0 || index > 7)
            return 0;

        return index + 1;
    }

    @Override
    public int getSectionViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id, and the row's data comes from the view's tag, so one handler
        // serves every new-issue and repo row.
        int id = v.getId();
        if (id == R.id.content_layout) {
            for (ListItemView.RowViewHolder holder : holders) {
                // Toggle with one row open at most: the clicked row flips, every other holder's
                // bottom area is hidden. Example: with A open and B closed, a click on B's content
                // shows B and hides A, and a second click on B hides B.
                holder.bottomLayout.setVisibility(holder.contentLayout == v && holder.bottomLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        } else if (id == R.id.bottom0_layout) {
            Object tag = v.getTag();
            if (tag instanceof StockRowData) {
                StockRowData data = (StockRowData) tag;

                // extraFlag 2 marks new-issue rows; any other flag on this button is handled as a
                // repo row.
                if (data.getExtraFlag() == 2) {
                    Tracking.newEvent("jy-zjcc.zqzq.zqcx", v).report();

                    // The URL is opened only when CustomURL reports it can handle it; otherwise
                    // the click only records the tracking event.
                    String zqurl = "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FIPO%2FBallotRecord_App%3F__emRnForwardId%3Dipov2&loginUrl=%2FIPO%2FBallotRecord_App%3F__emRnForwardId%3Dipov2";

                    if (CustomURL.canHandle(zqurl)) {
                        CustomURL.handle(zqurl);
                    }
                } else {
                    Tracking.newEvent("jy-zjcc.gznhgcc.jc", v).report();

                    // Code, name and market come from extraFirst, extraSecond and extraFourth, and
                    // loan and calc days are passed as empty strings.
                    String s = String.format("/TBRRP/Trade_App?stockCode=%1$s&stockName=%2$s&market=%3$s&loanDays=%4$s&calcDays=%5$s",
                            data.getExtraFirst(), data.getExtraSecond(), data.getExtraFourth(), "", "");
                    TradeJumpUtils.openNativeUri(context, s);
                }
            }
        } else if (id == R.id.bottom1_layout) {
            Object tag = v.getTag();
            if (tag instanceof StockRowData) {
                StockRowData data = (StockRowData) tag;

                if (data.getExtraFlag() == 2) {
                    if ("BOND".equals(data.getStockExtra())) {
                        // 新债
                        String url = "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FBond%2FDetail_App%3FbondCode%3DXXXXXX%26__emRnForwardId%3Dipov2&loginUrl=%2FBond%2FDetail_App%3FbondCode%3DXXXXXX%26__emRnForwardId%3Dipov2";
                        // replaceAll swaps every placeholder occurrence in the template for the
                        // row code from extraFirst, so both embedded paths get the same code.
                        String xzurl = url.replaceAll("XXXXXX", data.getExtraFirst());
                        if (CustomURL.canHandle(xzurl)) {
                            CustomURL.handle(xzurl);
                        }
                    } else {
                        String url = "dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FIPO%2FStatusDetail_App%3Fcode%3DXXXXXX%26__emRnForwardId%3Dipov2&loginUrl=%2FIPO%2FStatusDetail_App%3Fcode%3DXXXXXX%26__emRnForwardId%3Dipov2";
                        String xgurl = url.replaceAll("XXXXXX", data.getExtraFirst());
                        if (CustomURL.canHandle(xgurl)) {
                            CustomURL.handle(xgurl);
                        }
                    }
                    // The tracking event fires after the jump attempt, whether or not a handler
                    // took the URL.
                    Tracking.newEvent("jy-zjcc.zqzq.xgxq", v).report();
                } else {

                    // Same parameters as the repo action above, but sent to the detail path.
                    String s = String.format("/TBRRP/Detail_App?stockCode=%1$s&stockName=%2$s&market=%3$s&loanDays=%4$s&calcDays=%5$s",
                            data.getExtraFirst(), data.getExtraSecond(), data.getExtraFourth(), "", "");
                    TradeJumpUtils.openNativeUri(context, s);

                    Tracking.newEvent("jy-zjcc.gznhgcc.xq", v).report();
                }
            }
        } else if (id == R.id.bottom2_layout) {
            Object tag = v.getTag();
            if (tag instanceof StockRowData) { // 逆回购
                Tracking.newEvent("jy-zjcc.gznhgcc.hq", v).report();
                StockRowData data = (StockRowData) tag;

                String code = data.getExtraFirst();
                String name = data.getExtraSecond();
                // Uses the inner code from formatStockName when it is non-empty; otherwise builds
                // one from the market prefix given by TradeRule.getQuoteMarket followed by the raw
                // code.
                String innerCode = TradeUtils.formatStockName(context, name, code);
                if (!TextUtils.isEmpty(innerCode))
                    TradeJumpUtils.openStockDetail(context, innerCode, name);
                else
                    TradeJumpUtils.openStockDetail(context, String.format("%1$s%2$s", TradeRule.getQuoteMarket(code), code), name);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Delegates straight to the base class; no adapter state such as headCount or rowCounts is
        // reset here.
        super.notifyDataSetChanged();
    }
}
