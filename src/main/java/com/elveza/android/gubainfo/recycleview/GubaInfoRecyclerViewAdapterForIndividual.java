/*
 * Binds StockBar entries into rows of one shared layout, each showing the code as text in place of
 * a thumbnail, the name, a fans-and-posts summary and, for some type codes, a status label. The
 * constructor resolves the summary fragments once. onCreateViewHolder makes this adapter every
 * row's click listener and keeps the holder in the view tag, and onBindViewHolder fills a row from
 * the list element at its position. A click reads the holder's current position, passes it to the
 * listener from setItemClick and rebinds that row.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.StockBar;
import com.elveza.android.gubalib.R;

import java.util.List;

/**
 * 个股适配器
 */
public class GubaInfoRecyclerViewAdapterForIndividual extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForIndividual.ViewHolder> implements View.OnClickListener{
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must be non-null before the list is laid out.
     */
    private List<StockBar> dataList;
    private Context mContext;
    private LayoutInflater mInflater;
    //提示文字的赋值
    private String followText = "";
    private String postText = "";
    private String divideText = "";
    private String followUnit = "";
    private String postUnit = "";
    private String styleText = "";
    private String judgeText = "";
    private ItemClickListenerForRe mItemClick;

    public GubaInfoRecyclerViewAdapterForIndividual(Context context, List<StockBar> dataList){
        this.mContext = context;
        this.dataList = dataList;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // Read once from the context's resources here, so each bind only concatenates these
        // fragments.
        followText = mContext.getResources().getText(R.string.gubainfo_fragment_text_follow).toString();
        postText = mContext.getResources().getText(R.string.gubainfo_fragment_text_post).toString();
        divideText = mContext.getResources().getText(R.string.gubainfo_symbols_chinese_comma).toString();
        followUnit = mContext.getResources().getText(R.string.gubainfo_quantifier_ren).toString();
        postUnit = mContext.getResources().getText(R.string.gubainfo_quantifier_tiao).toString();
    }

    /**
     * Swaps the reference only and triggers no notify call, so the caller must notify the adapter
     * for rows to refresh.
     */
    public void setDataList(List<StockBar> dataList){
        this.dataList = dataList;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {
        public TextView styleText;
        public TextView judgeText;
        public ImageView thumbImage;
        public ImageView arrowView;
        public TextView titleText;
        public TextView followText;
        public TextView txtGubaPic;
        public int myPosition;

        public ViewHolder(View view) {
            super(view);
            this.styleText = (TextView) view.findViewById(R.id.tv_style);
            this.thumbImage = (ImageView) view.findViewById(R.id.item_stockbar_thumb);
            this.arrowView = (ImageView) view.findViewById(R.id.item_stockbar_arrow);
            this.titleText = (TextView) view.findViewById(R.id.item_stockbar_title);
            this.followText = (TextView) view.findViewById(R.id.item_stockbar_content);
            this.judgeText = (TextView) view.findViewById(R.id.tv_judge);
            this.txtGubaPic = (TextView) view.findViewById(R.id.txt_stockbar_thumb);
        }
    }

    @Override
    public GubaInfoRecyclerViewAdapterForIndividual.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = View.inflate(parent.getContext(), R.layout.item_gubaindo_recyclerveiw_stockbar, null);
        GubaInfoRecyclerViewAdapterForIndividual.ViewHolder viewHolder = new GubaInfoRecyclerViewAdapterForIndividual.ViewHolder(view);
        // Here myPosition holds the view type, not a list index; onClick overwrites it with the
        // live position before using it.
        viewHolder.myPosition = i;
        viewHolder.itemView.setOnClickListener(this);
        // One listener, this adapter, serves every row, and the tag is how onClick gets back to
        // the tapped row's holder.
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Sets every view whose state can differ between items, because a recycled holder keeps the
     * text and visibility left by its previous item.
     */
    @Override
    public void onBindViewHolder(GubaInfoRecyclerViewAdapterForIndividual.ViewHolder holder, int position) {
        StockBar stockBar = dataList.get(position);
        holder.thumbImage.setVisibility(View.GONE);
        holder.txtGubaPic.setVisibility(View.VISIBLE);
        holder.txtGubaPic.setText(stockBar.getCode());
        holder.titleText.setText(stockBar.getName());
        // With fans 1200 and posts 35 this yields followText, 1200, followUnit, the comma
        // fragment, postText, 35, postUnit, joined with no spaces added.
        holder.followText.setText(followText + stockBar.getFansCount() + followUnit + divideText + postText + stockBar.getPostCount() +postUnit);
        holder.arrowView.setVisibility(View.VISIBLE);
        // Every branch leaves styleText hidden; only a non-null type other than 沪市 or 深市 also
        // writes that type into it.
        if (stockBar.getStockbaSearchType() != null){
            if (TextUtils.equals(stockBar.getStockbaSearchType(),"沪市") || TextUtils.equals(stockBar.getStockbaSearchType(),"深市")){
                holder.styleText.setVisibility(View.GONE);
            }else{
                holder.styleText.setVisibility(View.GONE);
                holder.styleText.setText(stockBar.getStockbaSearchType());
            }
        }else{
            holder.styleText.setVisibility(View.GONE);
        }
        // Among positive types only codes 101 and 200 show a label; every other positive code
        // hides it, and zero or negative shows 其他.
        if(stockBar.getType()>0){
            switch (stockBar.getType()) {
                case 100:
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                case 101:
                    holder.judgeText.setVisibility(View.VISIBLE);
                    holder.judgeText.setText("待上市新股");
                    break;
                case 102:
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                case 103:
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                case 200:
                    holder.judgeText.setVisibility(View.VISIBLE);
                    holder.judgeText.setText("未上市");
                    break;
                case 201:
                    holder.judgeText.setVisibility(View.GONE);
                    break;
                default:
                    holder.judgeText.setVisibility(View.GONE);
                    break;

            }
        }else{
            holder.judgeText.setVisibility(View.VISIBLE);
            holder.judgeText.setText("其他");
        }
    }

    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Must be called before the first click, since onClick invokes this listener directly.
     */
    public void setItemClick(ItemClickListenerForRe itemClick){
        this.mItemClick = itemClick;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Delegating to the base class gives every row the same view type, so all rows share the one
     * layout from onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * ItemView点击监听事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // getPosition returns a negative value once the holder is no longer laid out, so such
        // clicks are dropped; otherwise the listener gets the index and notifyItemChanged rebinds
        // that row.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.myPosition = holder.getPosition();
        if (holder.myPosition >= 0) {
            mItemClick.itemClick(holder.myPosition);
            notifyItemChanged(holder.myPosition);
        }
    }
}
