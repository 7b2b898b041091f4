/*
 * Feeds a grid of trading entry points built from a list of TradeEntryGridItem. Each cell loads a
 * remote icon, using a local drawable chosen by getIconRes from the menu name. It also shows a
 * title and, when present, a highlight text. Taps are debounced, tracked and passed to the
 * listener. A null element in the list is drawn as a blank, fixed-height placeholder cell.
 * updateNewStockTips and updateCompanyActionTip change the highlight text on the matching item and
 * then refresh the grid.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.my.TradeEntryGridItem;

import java.util.List;

/**
 * 证券交易入口的grid的适配器
 */
public class TradeEntryGridAdapter extends BaseAdapter {

    /**
     * 信息条目
     */
    private List<TradeEntryGridItem> entries;
    private Context context;
    /**
     * Decides which layout a new cell is inflated from. The constructor sets it to true, and
     * nothing shown changes it.
     */
    private boolean showSkin;
    private TradeEntryClickListener listener;

    public TradeEntryGridAdapter(Context context, List<TradeEntryGridItem> entries) {
        this.entries = entries;
        this.context = context;
        this.showSkin = true;
    }

    @Override
    public int getCount() {
        return this.entries == null ? 0 : this.entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; getView reads the list directly
        // through getEntry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        TradeEntryViewHolder holder = null;
        if(itemView == null) {
            // The layout is chosen only when a cell is inflated; recycled cells keep the layout
            // they were built with.
            if (showSkin) {
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_gridview, null);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_no_skin_support_gridview, null);
            }

            holder = new TradeEntryViewHolder();
            holder.icon = (ImageView)itemView.findViewById(R.id.icon);
            holder.desc = (TextView)itemView.findViewById(R.id.imageDesc);
            holder.extraIcon = (MessageIconView)itemView.findViewById(R.id.text_extra);
            holder.title = (TextView)itemView.findViewById(R.id.imageTitle);

            itemView.setTag(holder);
        } else {
            holder = (TradeEntryViewHolder)itemView.getTag();
        }

        // A null element is allowed here and means a placeholder cell.
        final TradeEntryGridItem tradeEntryGridItem = this.getEntry(position);
        if(tradeEntryGridItem != null) {
            int icon = getIconRes(tradeEntryGridItem);
            // Loads mIconUrl into the icon at 27 by 27. The drawable resolved by getIconRes is
            // passed as both of the last two arguments.
            ImageUtil.loadImageSized(tradeEntryGridItem.getmIconUrl(), holder.icon, 27, 27, icon, icon);

            holder.title.setText(tradeEntryGridItem.getmText());
            // A non-empty highlight text shows desc. Otherwise desc is made INVISIBLE, which keeps
            // its space. The extra icon is hidden in both cases.
            if (!TextUtils.isEmpty(tradeEntryGridItem.getmImportText())) {
                holder.desc.setText(tradeEntryGridItem.getmImportText());
                holder.desc.setVisibility(View.VISIBLE);
                holder.extraIcon.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.INVISIBLE);
                holder.extraIcon.setVisibility(View.GONE);
            }

            final View finalItemView = itemView;
            // The listener is replaced on each bind so a recycled cell reports its current item.
            // Each tap blocks the cell for 1000 ms, sends the tracking event named by getLogevent,
            // then calls the listener if one is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(finalItemView,1000);
                    Tracking.newEvent(tradeEntryGridItem.getLogevent(),v).send();
                    if (listener != null) {
                        listener.onEntryClick(tradeEntryGridItem);
                    }
                }
            });

            TradeUtils.bindPressFilter(itemView, holder.icon);
        } else {
            // 空白占位条目使用固定高度
            holder.icon.setImageDrawable(null);
            holder.title.setText("");
            holder.desc.setVisibility(View.INVISIBLE);
            holder.extraIcon.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            // Only placeholders get these layout params: match-parent width and 90 dp height. Real
            // cells do not reset them, so a recycled placeholder view keeps the 90 dp height.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,90.0f)));
        }
        return itemView;
    }

    /**
     * 获得图标id
     */
    private int getIconRes(TradeEntryGridItem tradeEntryGridItem) {
        int icon;
        switch (tradeEntryGridItem.getmMenuName()) {
            case "grid_buy":
            case "grid_hk_buy":
            case "grid_usa_buy": // 买
                icon = R.drawable.trade_grid_buy; break;
            case "grid_sell":
            case "grid_hk_sell":
            case "grid_usa_sell": // 卖
                icon = R.drawable.trade_grid_sell; break;
            case "grid_cancel":
            case "grid_hk_cancel":
            case "grid_usa_cancel": // 撤
                icon = R.drawable.trade_grid_cancel; break;
            case "grid_moneyselect":
            case "grid_hk_moneyselect":
            case "grid_usa_moneyselect":
                icon = R.drawable.trade_grid_moneyselect; break;
            case "grid_daydeal":
            case "grid_hk_dealquery":
            case "grid_usa_dealquery": // 成交查询
                icon = R.drawable.trade_grid_daydeal; break;
            case "grid_dayent":
            case "grid_hk_entrustquery":
            case "grid_usa_entrustquery": // 委托查询
                icon = R.drawable.trade_grid_dayent; break;
            case "grid_tradeselect":
            case "grid_hk_tradeselect":
            case "grid_usa_tradeselect":
                icon = R.drawable.trade_grid_tradeselect; break;
            case "grid_newstock":
            case "grid_hk_newstock":
            case "grid_usa_newstock": // 新股申购
                icon = R.drawable.trade_grid_newstock; break;
            case "grid_options_trade": // 期权交易
                icon = R.drawable.trade_grid_options_trade; break;
            case "grid_options_hold": // 期权持仓
                icon = R.drawable.trade_grid_options_hold; break;
            case "grid_options_entrust": // 期权委托
                icon = R.drawable.trade_grid_options_entrust; break;
            case "grid_options_yyzz":
                icon = R.drawable.trade_grid_options_yyzz; break;
            default:
                // Transparent is only the starting value. For a non-null name it is replaced by
                // the lookup of a drawable named "trade_" plus the menu name, so "grid_foo" looks
                // up "trade_grid_foo". getIdentifier returns 0 when no such drawable exists.
                icon = android.R.color.transparent;
                if (tradeEntryGridItem.getmMenuName() != null) {
                    try {
                        icon = context.getResources().getIdentifier("trade_" + tradeEntryGridItem.getmMenuName(),
                                "drawable", context.getPackageName());
                    } catch (Exception e) {

                    }
                }
                break;
        }

        return icon;
    }


    private static class TradeEntryViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        MessageIconView extraIcon;
    }

    /**
     * The loop keeps the last new-stock entry it finds, so only one item is updated. Only type 0
     * changes the text: a negative count clears it, zero uses new_stock_tips_none, and a positive
     * count such as 3 is formatted into new_stock_tips. Any other type leaves the text alone but
     * still refreshes the grid. entries must be non-null here, because iterating a null list
     * throws.
     */
    public void updateNewStockTips(int ipoToDo, int type) {
        TradeEntryGridItem tradeEntryGridItem = null;
        for (TradeEntryGridItem entry : entries) {
            if (entry != null && isNewStockItem(entry.getmMenuName())) {
                tradeEntryGridItem = entry;
            }
        }
        if (tradeEntryGridItem != null) {
            if (type == 0) {
                if (ipoToDo < 0) {
                    tradeEntryGridItem.setmImportText("");
                } else if (ipoToDo == 0) {
                    tradeEntryGridItem.setmImportText(context.getResources().getString(R.string.new_stock_tips_none));
                } else {
                    tradeEntryGridItem.setmImportText(context.getResources().getString(R.string.new_stock_tips, ipoToDo));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matches exactly two menu names, "grid_newstock" and "grid_hk_newstock".
     */
    private boolean isNewStockItem(String code) {
        return code != null && (code.equals("grid_newstock") || code.equals("grid_hk_newstock"));
    }

    private boolean isHkCompanyAction(String code) {
        return code != null && (code.equals("grid_hk_companyaction"));
    }

    /**
     * Updates the last entry named "grid_hk_companyaction". Empty text or "0" clears its
     * highlight; any other value, such as "2", is formatted into hk_company_action. Without a
     * matching entry nothing changes and the grid is not refreshed.
     */
    public void updateCompanyActionTip(String importText) {
        TradeEntryGridItem tradeEntryGridItem = null;
        for (TradeEntryGridItem entry : entries) {
            if (entry != null && isHkCompanyAction(entry.getmMenuName())) {
                tradeEntryGridItem = entry;
            }
        }
        if (tradeEntryGridItem != null) {
            if (!TextUtils.isEmpty(importText) && !"0".equals(importText)) {
                importText = context.getResources().getString(R.string.hk_company_action, importText);
                tradeEntryGridItem.setmImportText(importText);
            } else {
                tradeEntryGridItem.setmImportText("");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 通过编号取相应条目
     */
    private TradeEntryGridItem getEntry(int id) {
        // Indexes the list directly, so an id outside the list throws IndexOutOfBoundsException
        // and a null element is returned as null.
        return this.entries.get(id);
    }

    public interface TradeEntryClickListener {
        void onEntryClick(TradeEntryGridItem tradeEntryGridItem);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns off
     * delivery.
     */
    public void setOnEntryClickListener(TradeEntryClickListener listener) {
        this.listener = listener;
    }

}
