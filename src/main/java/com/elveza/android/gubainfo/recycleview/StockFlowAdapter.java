/*
 * Shows a header image followed by picked stocks, with an "add" slot at the end until the cap is
 * reached. Position 0 always has the header type, and every later position n shows the stock at
 * list index n - 1. getItemCount adds one row for the header and one for the add slot while fewer
 * than MAX_STOCK stocks are held. The add slot opens stock search through the listener. Delete
 * removes the tapped stock and either redraws the rows or, once none are left, calls the
 * listener's emptyStock.
 */
package com.elveza.android.gubainfo.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.h5.CFHStock;

import java.util.ArrayList;

public class StockFlowAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter. getStockList hands out this same list, so changes made through it
     * happen without notification.
     */
    private ArrayList<CFHStock> mStockList = new ArrayList<>();
    /**
     * Caps how many stock rows show; once the list reaches this size, the add slot disappears.
     */
    private static final int MAX_STOCK = 5;
    private static final int TYPE_IMG = 1;
    private static final int TYPE_ITEM = 2;
    private onItemClickListener listener;


    /**
     * Appends with no cap or duplicate check; containStock can test for a stock code beforehand.
     */
    public void setData(CFHStock stock){
        mStockList.add(stock);
        notifyDataSetChanged();
    }

    // position is the adapter position; position 0 is the header image
    private void  deleteData(int position){
        int index = position - 1;
        // The bound check keeps the index inside the list, so a position past the last stock
        // removes nothing.
        if (index < mStockList.size() && mStockList.get(index) != null) {
            mStockList.remove(index);
        }
    }

    /**
     * Matches on stock code alone; names are not compared.
     */
    public boolean containStock(CFHStock stock){
        for (CFHStock cfhStock:mStockList){
            if(cfhStock.getStockCode().equals(stock.getStockCode()))
                return true;
        }
        return false;
    }

    public ArrayList<CFHStock> getStockList() {
        return mStockList;
    }

    public void setInitData(ArrayList<CFHStock> list){
        // Clears and refills the owned list, so later changes to the passed list do not reach the
        // adapter.
        mStockList.clear();
        mStockList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        if(viewType==TYPE_IMG){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_img_view, parent, false);

            return new ImgViewHolder(view);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_view, parent, false);
            return new StockViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The header holder has nothing to bind, so it is skipped.
        if (viewHolder instanceof StockViewHolder){
           final StockViewHolder holder = (StockViewHolder)viewHolder;
            // Maps an adapter position to a list index past the header, so position 1 is stock 0.
            final int p = position-1;
            // With an empty list, row 1 (p = 0) is bound as the add slot.
            if(p>=0){
                if(p<mStockList.size()){
                    CFHStock stock = mStockList.get(p);
                    holder.stockName.setText(stock.getStockName());
                    // Both visibilities are set on every bind because a recycled holder may last
                    // have shown the add slot.
                    holder.addStock.setVisibility(View.GONE);
                    holder.rlStock.setVisibility(View.VISIBLE);
                }else {
                    if(p==MAX_STOCK){
                        CFHStock stock = mStockList.get(p);
                        holder.addStock.setVisibility(View.GONE);
                        holder.rlStock.setVisibility(View.VISIBLE);
                        holder.stockName.setText(stock.getStockName());
                    }else{
                        // Reached only when p equals the list size, which makes this the trailing
                        // add slot after the last stock.
                        holder.addStock.setVisibility(View.VISIBLE);
                        holder.rlStock.setVisibility(View.GONE);
                    }
                }

                // Listeners are attached again on each bind and replace those from the holder's
                // previous row.
                holder.addStock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null)
                            listener.openStockSearch();
                    }
                });
                holder.deleteStock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            // Uses the holder's current adapter position rather than the bound p,
                            // so it removes the row as it stands now.
                            deleteData(holder.getAdapterPosition());
                            // While stocks remain, every row redraws. When the list becomes empty,
                            // the listener's emptyStock is called instead and this adapter sends
                            // no notification.
                            if(mStockList.size()>0){
                                notifyDataSetChanged();
                            }else{
                                listener.emptyStock();
                            }

                        }


                    }
                });
            }
        }

    }

    /**
     * For 3 stocks the count is 3 + 1 + 1 = 5 rows. At 5 or more stocks it stays at 6, so stocks
     * past the fifth are not shown.
     */
    @Override
    public int getItemCount() {
        // header image plus stocks, plus the add slot while below the limit
        return mStockList.size()<MAX_STOCK?mStockList.size()+1+1:MAX_STOCK+1;
    }

    public  void setOnItemClickListener(onItemClickListener listener){
        this.listener =listener;
    }

    @Override
    public int getItemViewType(int position) {
       return position==0?TYPE_IMG:TYPE_ITEM;
    }


    private class ImgViewHolder extends RecyclerView.ViewHolder {

        private ImgViewHolder(View itemView) {
            super(itemView);

        }
    }

    private class StockViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rlStock;
        private TextView stockName;
        private TextView addStock;
        private ImageView deleteStock;

        private StockViewHolder(View itemView) {
            super(itemView);
            rlStock = itemView.findViewById(R.id.ll);
            stockName = itemView.findViewById(R.id.stock_name);
            deleteStock = itemView.findViewById(R.id.delete);
            addStock = itemView.findViewById(R.id.add_stock);
        }
    }

    /**
     * Callbacks for the add slot and for a delete that empties the list; a delete does nothing
     * while no listener is set.
     */
    public interface onItemClickListener{
        void openStockSearch();
        void emptyStock();
    }
}
