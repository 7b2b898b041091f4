/*
 * Binds a sectioned grid of function icons in which header rows and icon cells share one flat
 * list, and each cell may show a small tip label. A cell's tip comes from the first ad stored
 * under "jggqp_index_" plus its show ID when there is one. Otherwise it comes from the icon's own
 * subtitle, which hides once clicked or dismissed. Edit mode, switched through setEditMode, shows
 * an add or delete badge on each cell, hides all tips, and sends clicks to the edit listener with
 * the cell position instead of the normal listener. setItems, updateAds and setEditMode each
 * rebind the whole grid.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.HomeViewHelper;
import com.elveza.android.module.launcher.internal.home.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.ItemLongClickListener;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.HomePageData;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor and setItems copy the caller's entries into this list, so later changes to
     * the caller's list are not seen until setItems runs again.
     */
    private List<HomeFunctionItem> items = new ArrayList<>();

    private boolean editMode;
    private ItemClickListener<HomePageData> itemClickListener;
    /**
     * 子标题
     */
    private Map<String, List<AdItem>> adItemMap = new HashMap<>();
    /**
     * Ad IDs whose subtitle fallback stays hidden. They are checked only when the icon has no ad
     * of its own.
     */
    private List<String> dismissedSubtitleKeys = new ArrayList<>();

    private com.elveza.android.module.launcher.internal.home.jgg.ItemClickListener editClickListener;
    private ItemLongClickListener<HomePageData> itemLongClickListener;

    private Context context;

    public FunctionGridAdapter(Context context, List<HomeFunctionItem> items) {
        this.items.clear();
        this.context = context;
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<HomeFunctionItem> items) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void updateAds(Map<String, List<AdItem>> adItemMap, List<String> dismissedAds) {
        // A null or empty argument leaves an empty map rather than null, so onBindViewHolder can
        // call get without a null check. A non-empty map is kept by reference.
        this.adItemMap = new HashMap<>();

        if (adItemMap != null && !adItemMap.isEmpty()) {
            this.adItemMap = adItemMap;
        }

        dismissedSubtitleKeys.clear();
        if (!CollectionUtils.isEmpty(dismissedAds)) {
            dismissedSubtitleKeys.addAll(dismissedAds);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for header entries; every other value gets a function cell.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_group_head, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_function, parent, false);
            return new FunctionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeFunctionItem item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerText.setText(item.header);

            ImageView groupIcon = headerViewHolder.groupIcon;
            // The extra field is used as the header icon's image URL. Without one, the icon is
            // removed from the layout instead of leaving an empty slot.
            if (!TextUtils.isEmpty(item.getExtra())) {
                groupIcon.setVisibility(View.VISIBLE);
                ImageUtil.loadImageWithPlaceholder(item.getExtra(), groupIcon, 0);
            } else {
                groupIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof FunctionViewHolder) {
            final HomePageData data = item.t;
            // A function cell without data keeps whatever the recycled holder last showed and gets
            // no listeners.
            if (data == null) {
                return;
            }

            FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
            functionViewHolder.nameView.setText(data.getTitle());
            functionViewHolder.rightTopLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.itemView.setBackgroundColor(editMode ?
                    SkinManager.getSkin().getColor(R.color.em_skin_color_6) : SkinManager.getSkin().getColor(R.color.transparent));
            if (editMode) {
                functionViewHolder.rightTopImage.setImageResource(data.isUserFeature() ? R.drawable.icon_function_delete : R.drawable.icon_function_add);
            }

            final ImageView icon = functionViewHolder.iconView;
            TextView labelView = functionViewHolder.labelView;

            String subtitle;
            String adID = "jggqp_index_" + data.getShowId();
            List<AdItem> adList = adItemMap.get(adID);
            // An ad tip takes priority over the icon's subtitle. On the subtitle path, the label
            // hides in edit mode, when the subtitle is empty, when this exact show ID and subtitle
            // pair was already clicked, or when its ad ID is in the dismissed list.
            if (CollectionUtils.isEmpty(adList)) {
                subtitle = data.getSubtitle();

                if (editMode || TextUtils.isEmpty(subtitle) ||
                        HomeFunctionManager.getInstance().isLabelClicked(data.getShowId(), subtitle) ||
                        dismissedSubtitleKeys.contains(adID)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(subtitle);
                    // The label width is one fifth of the screen width minus 50dp, matching five
                    // columns. For example, a 1080px screen at density 3 gives (1080 - 150) / 5 =
                    // 186px.
                    int width = (DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(50.0F)) / 5;
                    HomeViewHelper.setTagBackgroundRightMargin(context, labelView, data.getSubbackcolor(), 0, width);

                }
            } else {
                // Only the first ad is shown. The clicked and dismissed checks do not apply here,
                // so an ad tip stays until the ad data changes or edit mode hides it.
                AdItem item1 = adList.get(0);
                subtitle = item1.getTipstext();
                if (editMode || TextUtils.isEmpty(subtitle)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(subtitle);
                    int width = (DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(50.0F)) / 5;
                    HomeViewHelper.setTagBackgroundRightMargin(context, labelView, item1.getBackgroundColorNumber(), 0, width);
                }
            }

            HomeFunctionManager manager = HomeFunctionManager.getInstance();
            // The label resolves a bundled drawable, which is used as the placeholder for the
            // remote icon.
            int defaultResId = manager.getIconResId(context, data.getLabel(), "drawable");
            ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), icon, defaultResId);

            // Darkens the icon on press and clears the filter on release or cancel. Returning
            // false lets the click and long-click listeners still receive the gesture.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewClickUtil.setBrightness(icon, -80);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            icon.setColorFilter(0);
                            break;
                    }
                    return false;
                }
            });

            // Captured so a click records the text this cell actually showed, whether an ad tip or
            // a subtitle.
            final String finalSubtitle = subtitle;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        if (editClickListener != null) {
                            // Uses the position from this bind. Any later rebind replaces this
                            // listener with one holding the new position.
                            editClickListener.onItemClick(v, position);
                        }
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, data);
                            // Each of the two fixed group headers maps to its own tracking key;
                            // clicks under other headers are not tracked here.
                            if ("最近使用".equals(item.header)) {
                                Tracking.trackViewWithType(v, "jgg.zjsy", "click");
                            } else if ("热门推荐".equals(item.header)) {
                                Tracking.trackViewWithType(v, "jgg.rmtj", "click");
                            }
                        }
                        // Recorded on every non-edit click, even without an item listener. On the
                        // next bind, isLabelClicked then hides this subtitle.
                        HomeFunctionManager.getInstance().saveClickedLabel(data.getShowId(), finalSubtitle);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In edit mode the long press is not consumed. Otherwise it is consumed even
                    // when no listener is set, so no click follows it.
                    if (editMode) {
                        return false;
                    }
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, data);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries are type 1 and all others are type 2, matching the split in
        // onCreateViewHolder.
        return items.get(position).isHeader ? 1 : 2;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void refreshItem(HomePageData data, int fromPos) {
        // Position 0 is never notified through fromPos. The search starts at fromPos + 1 and
        // matches by reference, not equals. For example, fromPos 3 with data held at indices 7 and
        // 9 refreshes 3 and 7 only.
        if (fromPos > 0) {
            notifyItemChanged(fromPos);
        }
        // 从 fromPos 之后查找 data 所在的位置
        for (int i = fromPos + 1; i < items.size(); i ++) {
            if (items.get(i).t == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setItemClickListener(ItemClickListener<HomePageData> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener<HomePageData> listener) {
        this.itemLongClickListener = listener;
    }

    public void setEditClickListener(com.elveza.android.module.launcher.internal.home.jgg.ItemClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * Holds a group header row's title and its optional icon.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;
        private ImageView groupIcon;

        public HeaderViewHolder(View view) {
            super(view);
            groupIcon = (ImageView) view.findViewById(R.id.group_icon);
            headerText = (TextView) view.findViewById(R.id.header);
        }
    }

    /**
     * Holds one function cell. rightTopLayout contains the edit badge and labelView the tip.
     */
    private static class FunctionViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rightTopLayout;
        private ImageView rightTopImage;
        private SimpleScaleTextView nameView;
        private TextView labelView;
        private ImageView iconView;

        public FunctionViewHolder(View view) {
            super(view);

            rightTopLayout = (RelativeLayout) view.findViewById(R.id.right_top_rl);
            rightTopImage = (ImageView) view.findViewById(R.id.right_top_image);
            nameView = (SimpleScaleTextView) view.findViewById(R.id.function_name);
            labelView = (TextView) view.findViewById(R.id.label);
            iconView = (ImageView) view.findViewById(R.id.function_icon);
        }
    }
}
