/*
 * Lists portfolio search results in a ListView. Each row shows the name, the manager and a
 * real-account mark, plus a follow button that only appears in edit mode. When no one is logged
 * in, the followed state comes from the local portfolio store. A tap on a portfolio not yet
 * followed swaps the button for a progress bar and hands the item to OnFollowClickListener. The
 * caller then updates the item and refreshes the list.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.service.portfolio.bean.PfSearchItem;

import java.util.ArrayList;

public class SearchPortfolioAdapter extends BaseAdapter {
    private ArrayList<PfSearchItem> items;
    private LayoutInflater inflater;
    private Context context;

    private OnFollowClickListener listener;
    private boolean editMode;


    public SearchPortfolioAdapter(Context context, ArrayList<PfSearchItem> items,
                                  OnFollowClickListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any results
        // arrive.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_portfolio, null);
        }
        // ViewFinder.findViewCached is used on the recycled row, so each view is looked up once
        // per row view.
        View addGroup = ViewFinder.findViewCached(convertView, R.id.layout_addGroup);
        TextView tv_addGroup = (TextView) ViewFinder.findViewCached(convertView, R.id.addGroup);//关注状态
        TextView groupName = (TextView) ViewFinder.findViewCached(convertView, R.id.groupName);//组合名称
        TextView tv_mark_real = (TextView) ViewFinder.findViewCached(convertView, R.id.mark_real);//是否是实盘
        TextView groupAdmin = (TextView) ViewFinder.findViewCached(convertView, R.id.groupAdmin);//组合主

        final PfSearchItem item = items.get(position);
        groupName.setText("名称:" + item.getZhuheName());
        groupAdmin.setText(context.getResources().getString(R.string.pf_manager) + item.getUerName());

        tv_mark_real.setVisibility(item.isRealZuhe() ? View.VISIBLE : View.GONE);

        if (editMode) {
            // The button is shown and the progress bar hidden on every bind. Otherwise a recycled
            // row could keep showing the loading state of an earlier follow tap.
            addGroup.setVisibility(View.VISIBLE);
            addGroup.findViewById(R.id.addGroup).setVisibility(View.VISIBLE);
            addGroup.findViewById(R.id.progressBar).setVisibility(View.GONE);
            String zjzh = item.getZjzh();

            if (!AccountManager.isLogin()) {
                // With no login, the stored state of this account id overwrites the item's flag as
                // "1" or "0" before isConcern is read below.
                item.setIsConcern(LocalPortfolioStore.getInstance().isSelected(context,zjzh) ? "1" : "0");
            }
            if (item.isConcern()) {
                tv_addGroup.setText(R.string.search_followed_hint);//已关注
                tv_addGroup.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                tv_addGroup.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_bg_color17_alpha10_corners_12dp));
            } else {
                tv_addGroup.setText(R.string.search_to_follow_hint);//加关注
                tv_addGroup.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                tv_addGroup.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_bg_color21_3_corners_12dp));
            }
        }else{
            // INVISIBLE rather than GONE, so the row keeps the same layout in both modes.
            addGroup.setVisibility(View.INVISIBLE);
        }

        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a portfolio that is already followed do nothing. Only a first follow
                // shows the progress bar and reaches the listener.
                if (!item.isConcern() && listener != null) {
                    v.findViewById(R.id.addGroup).setVisibility(View.GONE);
                    v.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    listener.onFollowClick(item);
                }
            }
        });

        return convertView;
    }


    /**
     * Only stores the flag; the caller must refresh the list for rows to change.
     */
    public void setEditMode(boolean editable) {
        editMode = editable;
    }

    /**
     * The new list is not shown until the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<PfSearchItem> items) {
        this.items = items;
    }

    public interface OnFollowClickListener {
        //关注
        void onFollowClick(PfSearchItem item);
    }
}
