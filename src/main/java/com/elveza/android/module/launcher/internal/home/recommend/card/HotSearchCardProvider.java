/*
 * Renders a hot-search card made of a title and a nested two-column grid of ranked keywords, each
 * showing a rank number, a phrase and either a status badge or an arrow. bindHotSearch caches the
 * last bound item and skin theme name in provider fields and tags the inner RecyclerView with its
 * item, and it does no work when all three still match. The nested adapter is built on the first
 * bind of each inner RecyclerView; later binds only pass new data through setItems. A keyword tap
 * first reports tracking through HotSearchItemClickListener and then starts the search screen with
 * that phrase.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TextViewUtils;
import com.elveza.sdk.home.bean.HotSearchItem;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class HotSearchCardProvider extends AbstractItemProvider {

    /**
     * One cache for the whole provider rather than one per holder; items are compared by
     * reference.
     */
    private HotSearchItem hotSearchItem;
    /**
     * Starts as the theme name in effect when the provider is constructed.
     */
    private String themeName = SkinManager.getInstance().getThemeName();

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindHotSearch(holder, (HotSearchItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindHotSearch((ViewCacheHolder) viewHolder, (HotSearchItem) item);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_dynamic_hot_search_card_view;
    }
    
    /**
     * Example: bind holder A with item X, then holder B with item Y; when A is rebound with X,
     * hotSearchItem is Y, so A binds in full.
     */
    protected void bindHotSearch(ViewCacheHolder holder, final HotSearchItem item) {
        // Skip rebinding when neither the item nor the skin theme changed
        if (hotSearchItem == item && TextUtils.equals(themeName, SkinManager.getInstance().getThemeName())
                && holder.findView(R.id.recycler_view).getTag(R.id.recycler_view) == item) {
            return;
        }

        // The cache is updated before binding, so the next call for this holder with the same
        // item and theme returns early.
        themeName = SkinManager.getInstance().getThemeName();
        hotSearchItem = item;

        TextView title = (TextView) holder.findView(R.id.dynamic_hot_search_title);
        title.setText(item.title);

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        // The tag is keyed by the view's own id and holds the bound item; the early-return check
        // compares against it.
        recyclerView.setTag(R.id.recycler_view, item);
        // Adapter and grid are set up only on the first bind of this RecyclerView. The click
        // listener reads the item last bound to this RecyclerView.
        if (recyclerView.getAdapter() == null) {
            // Nested scrolling is turned off so the grid does not scroll on its own inside the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);
            // With a span count of 2, keywords fill rows of two, so ten keywords make five rows.
            recyclerView.setLayoutManager(new GridLayoutManager(AppContextHolder.getContext(), 2));
            // The adapter keeps the list reference it is given; it makes no copy.
            HotSearchAdapter hotSearchAdapter = new HotSearchAdapter(item.hotSearchItemDatas);
            hotSearchAdapter.setItemClickListener(new HotSearchItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The click is sent to Tracking before FlowTracking records it with the item
                    // read from the tag.
                    Tracking.newEvent("dongtai.resou", v).send();
                    FlowTracking.trackItemClick(v, getListTag(), (HotSearchItem) recyclerView.getTag(R.id.recycler_view), position);
                }
            });
            recyclerView.setAdapter(hotSearchAdapter);
        }
        else {
            ((HotSearchAdapter)recyclerView.getAdapter()).setItems( item.hotSearchItemDatas );
        }
    }

    /**
     * Adapter for the keyword rows of one card; it owns the badge drawable and the click callback.
     */
    private class HotSearchAdapter extends RecyclerView.Adapter{
        /**
         * This empty list is replaced at once by the constructor argument.
         */
        private List<HotSearchItem.HotSearchItemData> items = new ArrayList();
        /**
         * One drawable is shared as the background of every status badge this adapter shows.
         */
        private GradientDrawable tagBackground = new GradientDrawable();
        private HotSearchItemClickListener itemClickListener;

        public class HotSearchViewHolder extends RecyclerView.ViewHolder{
            private TextView title;
            private TextView number;
            private TextView status;
            private ImageView changeStatus;
            /**
             * The number colours as inflated, kept so that a recycled row below rank three can get
             * them back.
             */
            private ColorStateList numberColors;
            public HotSearchViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.hot_title);
                number = (TextView) itemView.findViewById(R.id.number);
                status = (TextView) itemView.findViewById(R.id.status);
                changeStatus = (ImageView) itemView.findViewById(R.id.change_status);
                numberColors = number.getTextColors();
            }
        }

        public HotSearchAdapter(List<HotSearchItem.HotSearchItemData> items){
            tagBackground.setShape(GradientDrawable.RECTANGLE);
            tagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            tagBackground.setCornerRadius(ScreenUtils.dpToPx(2.0F));
            // The badge uses the same fill colour as the second rank number.
            tagBackground.setColor(Color.parseColor("#EA5504"));

            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HotSearchViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setItemClickListener(HotSearchItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setItems( List<HotSearchItem.HotSearchItemData> items ) {
            this.items = items;
            // notifyDataSetChanged rebinds every visible row with the new list.
            notifyDataSetChanged();
        }

        @NonNull
        public HotSearchViewHolder createItemViewHolder(@NonNull ViewGroup parent, int position) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_dynamic_hot_search_direct_card_view, parent, false);
            return new HotSearchViewHolder(mView);
        }

        public void bindItem(@NonNull final HotSearchViewHolder holder, final int position) {
            // position must be below items.size(), which getItemCount guarantees for RecyclerView
            // calls.
            final HotSearchItem.HotSearchItemData dynamicHotSearchItem = items.get(position);
            // The typeface is applied again on every bind, including recycled rows.
            TextViewUtils.applyDinTypeface(holder.number);
            // Positions 0, 1 and 2 get their own rank colours; other positions get the layout's colour.
            if (position == 0) {
                holder.number.setTextColor(Color.parseColor("#F22323"));
            }
            else if ((position == 1)) {
                holder.number.setTextColor(Color.parseColor("#EA5504"));
            }
            else if ((position == 2)) {
                holder.number.setTextColor(Color.parseColor("#F5A623"));
            }
            else {
                // Restoring the saved colours is needed because a recycled holder may still carry
                // a top-three colour.
                holder.number.setTextColor(holder.numberColors);
            }

            // The rank text comes from the data's Position field, not from the adapter index.
            holder.number.setText(dynamicHotSearchItem.Position);
            holder.title.setText(dynamicHotSearchItem.KeyPhrase);

            // Status "3" shows the badge; "1" shows an up arrow and "2" a down arrow; any other
            // value hides both.
            if (dynamicHotSearchItem.HotWordStatus.equals("3")) {
                holder.status.setVisibility(View.VISIBLE);
                holder.changeStatus.setVisibility(View.GONE);
                holder.status.setBackgroundDrawable(tagBackground);
            }
            else{
                if (dynamicHotSearchItem.HotWordStatus.equals("1")) {
                    holder.status.setVisibility(View.GONE);
                    holder.changeStatus.setVisibility(View.VISIBLE);
                    holder.changeStatus.setImageResource(R.drawable.ic_dynamic_hot_search_up_arrow);
                }
                else if (dynamicHotSearchItem.HotWordStatus.equals("2")) {
                    holder.status.setVisibility(View.GONE);
                    holder.changeStatus.setVisibility(View.VISIBLE);
                    holder.changeStatus.setImageResource(R.drawable.ic_dynamic_hot_search_down_arrow);
                }
                else{
                    holder.status.setVisibility(View.GONE);
                    holder.changeStatus.setVisibility(View.GONE);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The adapter position is read at click time, so it reflects the current
                        // list and not the position at bind time.
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }

                    Intent intent = new Intent();
                    // The target activity is named by class name, so this provider does not depend
                    // on that class directly.
                    intent.setClassName(v.getContext(), ActivityNames.getSearchActivityName());
                    intent.putExtra("selectAnchor", 4);
                    intent.putExtra("sonIndex", 0);
                    intent.putExtra("searchText", dynamicHotSearchItem.KeyPhrase);
                    intent.putExtra("showKeyboard", false);
                    // NEW_TASK lets the start succeed even if the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Called from each keyword row tap with the tapped view and its current adapter position.
     */
    public interface HotSearchItemClickListener{
        void onItemClick(View v, int position);
    }
}
