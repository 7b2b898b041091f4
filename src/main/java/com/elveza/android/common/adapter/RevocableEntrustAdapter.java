/*
 * Backs a ListView of revocable entrust orders. Each row shows a three-column SimpleTabLayout
 * built from one RevocableEntrust, plus a revoke button. Row views are reused through a holder
 * stored in the view tag. Taps on the button are forwarded with the row position to whichever
 * ItemListener is set at tap time. The price column uses three or four decimals depending on
 * useFormattedPrice, which only affects rows bound after it changes.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 可撤销委托单adapter
 */

public class RevocableEntrustAdapter extends BaseAdapter{

    private Context context;
    /**
     * The caller's list is kept by reference, so its later changes appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<RevocableEntrust> entrusts;
    private ItemListener listener;
    /**
     * Defaults to true, which formats prices with formatTo3Decimals. false switches to
     * formatTo4Decimals.
     */
    private boolean useFormattedPrice = true;

    public RevocableEntrustAdapter(Context context, ArrayList<RevocableEntrust> data) {
        this.entrusts = data;
        this.context = context;
    }

    public void setItemListener(ItemListener listener){
        this.listener = listener;
    }

    public void setUseFormattedPrice(boolean useFormattedPrice) {
        this.useFormattedPrice = useFormattedPrice;
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return entrusts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        RevocableEntrustViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The holder caches the child
        // views so findViewById runs once per row view.
        if (convertView == null) {
            holder = new RevocableEntrustViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            holder.revokeButton = (Button) v.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) v.findViewById(R.id.simple_tab_layout);
            holder.wrapLayout = (LinearLayout)v.findViewById(R.id.revoke_change_order_wrap_layout);
            v.setTag(holder);
        }
        else {
            v = convertView;
            holder = (RevocableEntrustViewHolder) v.getTag();
        }

        RevocableEntrust entrust = entrusts.get(position);
        String zqmc = entrust.getmZqjtmc();
        String zqdm = entrust.getmZqdm();
        String mmfs = entrust.getmMmfx();
        String wtjg = useFormattedPrice
                ? TradePriceCalc.formatTo3Decimals(entrust.getmWtjg())
                : TradePriceCalc
                .formatTo4Decimals(entrust.getmWtjg());
        String wtsl = entrust.getmWtsl();
        String cjsl = entrust.getmCjsl();

        // Titles and contents pair up by index into three columns: zqmc over zqdm, the mmfs value
        // over the price, and wtsl over cjsl.
        String[] titles = new String[]{zqmc, mmfs, wtsl};
        String[] contents = new String[]{zqdm, wtjg, cjsl};
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(titles, contents);

        // 设置买卖颜色状态
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(entrust.getmMmfx())) {
            // Only the title of column 1, the buy/sell text, is recoloured. Any value other than
            // the hk_entrust_buy string, including null, takes the other colour.
            tabItems.get(1).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        }
        else {
            tabItems.get(1).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }

        // 设置第一个tab内容颜色
        tabItems.get(0).contentTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);

        holder.tabLayout.showData(tabItems);

        // A new click handler is set on every bind so that a recycled button reports the current
        // row's position. The listener field is read when tapped, not when bound.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRevokeClick(position);
                }
            }
        });
        return v;
    }


    /**
     * 可撤销委托单列表既有文本框，又有按钮，所以使用holder
     */
    public class RevocableEntrustViewHolder {
        public Button         revokeButton;
        public SimpleTabLayout tabLayout;
        public LinearLayout    wrapLayout;
    }

    /**
     * 委托单操作回调
     */
    public interface ItemListener {
        void onItemLongClick(int position);

        void onRevokeClick(int position);
    }
}
