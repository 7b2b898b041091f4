/*
 * Shows the topic's bottom tabs as icon-and-title items and tracks a single selected position,
 * which starts at 0, the first tab. Clicking an unselected tab stores its position, rebinds every
 * item so colours and icons follow the new selection, and then reports the tab to the listener.
 * Clicking the selected tab does nothing. Icon URLs come in three sets: WHITE and BLACK skins each
 * have their own, and any other theme uses the _jd set.
 */
package com.elveza.android.subject.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.HomeSpecialSubject;

import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.TabViewHolder> {

    private List<HomeSpecialSubject.BottomTab> tabs;
    private OnTabClickListener listener;
    /**
     * This is an int field, so it starts at 0 and the first tab is drawn as selected before any
     * click.
     */
    private int selectedPosition;

    /**
     * Arrays.asList wraps the array in a fixed-size list, so the tab count cannot change after
     * construction.
     */
    public BottomTabAdapter(HomeSpecialSubject.BottomTab[] tabs) {
        this.tabs = Arrays.asList(tabs);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so its root layout_ attributes are not applied
        // against the RecyclerView.
        return new TabViewHolder(
                View.inflate(parent.getContext(),
                        R.layout.item_market_special_subject_bottom_tab, null));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, final int position) {
        HomeSpecialSubject.BottomTab tab = tabs.get(position);

        // getThemeImageUrl returns the same URL as getTabImageUrl(tab, true), so this first loads
        // the checked icon. The loadImage call below then requests the selection-dependent icon
        // for the same view.
        ImageUtil.loadBitmapDirect(getThemeImageUrl(tab), holder.icon, 0, 0);

        if (selectedPosition == position) {
            holder.title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            String imageUrl = getTabImageUrl(tab, true);
            ImageUtil.loadImage(imageUrl, holder.icon);
        } else {
            holder.title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            String imageUrl = getTabImageUrl(tab, false);
            ImageUtil.loadImage(imageUrl, holder.icon);
        }
        holder.title.setText(tab.getTitle());

        // A new listener is set on every bind, capturing the position it was bound with.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    return;
                }
                // For example, with three tabs and tab 0 selected, a click on tab 2 sets 2 and
                // rebinds all three rows, which repaints tab 0 as unselected. Only after that is
                // the listener told about tab 2.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabClick(v, tab);
                }
            }
        });

    }

    /**
     * Starts from the _jd pair and overrides it only for the WHITE and BLACK skins. Any other
     * theme keeps the _jd URLs.
     */
    private String getTabImageUrl(HomeSpecialSubject.BottomTab tab, boolean isSelected) {
        String imageUrl = isSelected
                ? tab.getImageurl_jd()
                : tab.getImageurl_jd_uncheck();
        SkinTheme theme = SkinManager.getSkinTheme();
        if (theme == SkinTheme.WHITE) {
            imageUrl = isSelected
                    ? tab.getImageurl_w()
                    : tab.getImageurl_w_uncheck();
        } else if (theme == SkinTheme.BLACK) {
            imageUrl = isSelected
                    ? tab.getImageurl_b()
                    : tab.getImageurl_b_uncheck();
        }
        return imageUrl;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final View rootView;

        TabViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.tab_icon);
            title = itemView.findViewById(R.id.tab_title);
        }
    }

    private String getThemeImageUrl(HomeSpecialSubject.BottomTab moduleData) {
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            return moduleData.getImageurl_w();
        } else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
            return moduleData.getImageurl_b();
        } else {
            return moduleData.getImageurl_jd();
        }
    }

    /**
     * Fired only when the selection changes, after the adapter has already been refreshed.
     */
    public interface OnTabClickListener {
        void onTabClick(View v, HomeSpecialSubject.BottomTab tab);
    }

}
