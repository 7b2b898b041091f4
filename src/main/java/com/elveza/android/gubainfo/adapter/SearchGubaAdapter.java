/*
 * Fills a ListView-style BaseAdapter with stock-bar search results, one row per HotGubaData entry.
 * Each row shows the name and code with a search-type label. Quotable bars also show either an add
 * button or an "added" tip. setList swaps in only non-empty lists and notifies. getView builds a
 * Guba for each entry to get its market-qualified code, asks SelfStockManager whether that code is
 * already on the watchlist, and wires the add button to StockAddHelper, whose Handler reply
 * switches the row to the added state.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.HotGubaData;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.ui.StockAddHelper;

import java.util.List;

public class SearchGubaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * On an add click, this inflater's context is cast to Activity, so the adapter needs an
     * Activity context for adding to work.
     */
    private final LayoutInflater mInflater;
    private List<HotGubaData> mList;

    /**
     * Stored as the convertView tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView addStockButton;
        TextView stockView;
        TextView tipView;
        TextView stockTypeView;
    }

    public SearchGubaAdapter(Context context){
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null only when no list is set. An index outside a set list goes to List.get
        // unchecked.
        return  mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ResourceType")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a new row only when there is no view to recycle; otherwise reuses the
        // cached holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.querytablerow_new, parent, false);
            holder = new ViewHolder();
            holder.addStockButton = (ImageView) convertView.findViewById(R.id.addstock);
            holder.stockView = (TextView) convertView.findViewById(R.id.stockinfo);
            holder.tipView = (TextView) convertView.findViewById(R.id.tip);
            holder.stockTypeView = (TextView) convertView.findViewById(R.id.stockType);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        // Text colors are set on every bind, so recycled rows start from known colors.
        holder.stockView.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.stockTypeView.setTextColor(mContext.getResources().getColor(R.color.white));
        final HotGubaData info = mList.get(position);
        // Numeric fields are turned into strings for the Guba constructor. getStockCodeWithMarket
        // then gives the key used for both the watchlist check and the add request.
        Guba guba = new Guba(info.stockbar_type+"", info.stockbar_code, info.stockbar_name, info.stockbar_market,
                info.stockbar_quote+"", info.stockbar_exchange+"");
        final String stockName = guba.getStockbar_name();
        final String stockNum = guba.getStockCodeWithMarket();
        // Only rows whose stockbar_quote is 1 get watchlist controls. Every branch sets the
        // visibility of both views, because a recycled row may carry the other state.
        if (1 == info.stockbar_quote) {
            boolean isAdded = isAdded(stockNum);
            Logger.e("TAG" , stockName+"  " + isAdded );

            if (isAdded) {
                holder.tipView.setText("已添加为自选");
                holder.addStockButton.setVisibility(View.GONE);
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
                holder.addStockButton.setVisibility(View.VISIBLE);
                holder.addStockButton.setImageResource(R.drawable.addstockbutton);
            }
        } else {
            holder.tipView.setVisibility(View.GONE);
            holder.addStockButton.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;
        // The click listener is set on every bind, including rows whose button is hidden. The
        // reply Handler expects msg.obj to be a Bundle and treats a missing STOCK_ACTION_STATE as
        // failure, leaving the button shown.
        holder.addStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StockAddHelper((Activity) mInflater.getContext(), new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bd = (Bundle) msg.obj;
                        boolean isSuccess = bd.getBoolean("STOCK_ACTION_STATE", false);
                        if (isSuccess) {
                            finalHolder.tipView.setText("已添加为自选");
                            finalHolder.tipView.setVisibility(View.VISIBLE);
                            finalHolder.addStockButton.setVisibility(View.GONE);
                        }
                        super.handleMessage(msg);
                    }
                }).addStock(stockNum, -1, stockName, true, true);
            }
        });

        // Shows the name with the raw code in parentheses. For example, name "X" and code "600000"
        // give "X(600000)", kept on a single line.
        holder.stockView.setText(stockName+"("+info.stockbar_code+")");
        holder.stockView.setSingleLine(true);
        holder.stockTypeView.setVisibility(View.VISIBLE);
        // The type label is always shown and comes straight from stockbar_search_type.
        holder.stockTypeView.setText(info.stockbar_search_type);
        return convertView;
    }

    /**
     * A null or empty list is ignored, so the previous results stay on screen. Setting and reading
     * the list both synchronize on the adapter.
     */
    public synchronized void setList(List<HotGubaData> list){
        if(list != null && list.size() > 0){
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    public synchronized List<HotGubaData> getList(){
        return this.mList;
    }

    /**
     * 判断当前股吧是否已经是自选了
     */
    private boolean isAdded(String stockCode) {
        // Uses the same market-qualified code that getView passes to addStock, so the lookup and
        // the add use the same key.
        return SelfStockManager.getInstance().isSelfStock(stockCode,true);
    }

    private String getType(int kind, int exchange) {
        if ((kind == 100 && exchange == 100) || (kind==101 && exchange == 100)) return "沪市";
        if ((kind == 100 && exchange == 101) || (kind==101 && exchange == 101)) return "深市";
        if ((kind == 100 && exchange == 102) || (kind==101 && exchange == 102)) return "三板";
        if ((kind == 100 && exchange == 103) || (kind==101 && exchange == 103)) return "美股";
        if ((kind == 100 && exchange == 104) || (kind==101 && exchange == 104)) return "美股";
        if ((kind == 100 && exchange == 105) || (kind==101 && exchange == 105)) return "美股";
        if ((kind == 100 && exchange == 106) || (kind==101 && exchange == 106)) return "港股";
        if(kind == 201) return "主题";
        if(kind == 200) return "公司";
        if(kind == 102) return "指数";
        if(kind == 103) return "板块";
        return "";
    }

}
