/*
 * Shows a flat list of setting items in a RecyclerView: type 1 is a group header, type 2 a
 * divider, and any other type a setting row, each with its own layout. Setting rows whose haschild
 * is 1 use their module id as an index into Groups to fill up to three child entries in a
 * collapsible area. Tapping such a row flips the item's expand flag, shows or hides that area and
 * animates the arrow, while tapping a child entry passes that child item to the click listener. A
 * row without children passes itself to the listener. Red dots follow each item's hasRedPoint, but
 * labels in hiddenLabels suppress them unless the item always shows red.
 */
package com.elveza.android.trade.adapter;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.ItemClickListener;
import com.elveza.android.trade.ui.holder.ItemViewHolder;
import com.elveza.service.trade.bean.TradeSettingGroup;

import java.util.ArrayList;
import java.util.List;

public class TradeSettingAdapter extends RecyclerView.Adapter {
    List<TradeSettingGroup.SettingItem> settingItems;
    ItemClickListener<TradeSettingGroup.SettingItem> itemClickListener;
    /**
     * Indexed by each item's module id, not searched, so a module id must be a valid index
     * whenever haschild is 1.
     */
    List<TradeSettingGroup> Groups;
    /**
     * When null, no label counts as hidden.
     */
    List<String> hiddenLabels;
    /**
     * Reassigned on every setting-row bind, so it only holds the arrow of the row bound most
     * recently.
     */
    private ImageView moreArrowView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Null lists become empty lists so item counts and lookups work; hiddenLabels and the click
     * listener stay null until set.
     */
    public TradeSettingAdapter(List<TradeSettingGroup.SettingItem> settingItems, List<TradeSettingGroup> groups) {
        this.settingItems = settingItems == null ? new ArrayList<TradeSettingGroup.SettingItem>() : settingItems;
        Groups = groups == null ? new ArrayList<TradeSettingGroup>() : groups;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        return new ItemViewHolder(root);
    }

    /**
     * The viewType here is the item type from getItemViewType, so types 1 and 2 get their own
     * layouts and all other types, including 0, use the setting-row layout.
     */
    private int getLayoutRes(int viewType) {
        int layout;
        if (viewType == 1) {
            layout = R.layout.item_trade_setting_group;
        } else if (viewType == 2) {
            layout = R.layout.item_trade_setting_group_divider;
        } else {
            layout = R.layout.item_trade_system_setting;
        }
        return layout;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final TradeSettingGroup.SettingItem item = settingItems.get(position);
        // Type 2 dividers fall into default and get no binding, and so do any other types besides
        // 0 and 1.
        switch (item.getType()) {
            case 0:
                bindSettingItem(holder, item);
                break;
            case 1:
                bindGroupItem(holder, item);
                break;
            default:
                break;
        }
    }

    private void bindGroupItem(ItemViewHolder holder, TradeSettingGroup.SettingItem item) {
        holder.setText(R.id.group_name, item.getTitle());
    }

    private void bindSettingItem(final ItemViewHolder holder, final TradeSettingGroup.SettingItem item) {
        // With isShowRedAlways the dot follows hasRedPoint alone; otherwise a red point whose
        // label is in hiddenLabels stays hidden, for example hasRedPoint true with a hidden label
        // gives no dot.
        holder.setVisible(R.id.red_dot, item.isShowRedAlways() ? item.hasRedPoint() : item.hasRedPoint() && !isHiddenLabel(item.getLabel()));
            holder.setVisible(R.id.icon, false);
            holder.setText(R.id.text, item.getTitle())
                    .setVisible(R.id.tv_right, !TextUtils.isEmpty(item.getSubtitle())).setText(R.id.tv_right, item.getSubtitle());
        if (item.getHaschild() == 1) {
            // Shows one child slot per child for lists of one to three children and hides the
            // unused slots.
            List<TradeSettingGroup.SettingItem> modulelist = Groups.get(item.getMoudleid()).getModulelist();
            if(modulelist!=null) {
                switch (modulelist.size()){
                    case 1:
                        holder.setText(R.id.childtext1,modulelist.get(0).getTitle());
                        holder.getView(R.id.item_c1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.item_c2).setVisibility(View.GONE);
                        holder.getView(R.id.item_c3).setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.setText(R.id.childtext1,modulelist.get(0).getTitle());
                        holder.setText(R.id.childtext2,modulelist.get(1).getTitle());
                        holder.getView(R.id.item_c1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.item_c2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.item_c3).setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.setText(R.id.childtext1,modulelist.get(0).getTitle());
                        holder.setText(R.id.childtext2,modulelist.get(1).getTitle());
                        holder.setText(R.id.childtext3,modulelist.get(2).getTitle());
                        holder.getView(R.id.item_c1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.item_c2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.item_c3).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Expanding sets the arrow to 90 and animates it to -90, and collapsing does the reverse;
        // tracking events are sent only for module id 0.
        holder.getView(R.id.item_c).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getHaschild() == 1) {
                            if (item.isExpand()) {
                                if (item.getMoudleid() == 0) {
                                    EventTracker.create("jy.grsz.szzz.mmszsq", view).send();
                                }
                                holder.getView(R.id.layout_ll).setVisibility(View.GONE);
                                holder.getView(R.id.more_item_arrow).setRotation(-90f);
                                item.setExpand(false);
                                animateRotation(holder.getView(R.id.more_item_arrow),-90f, 90f);
                            } else {
                                if (item.getMoudleid() == 0) {
                                    EventTracker.create("jy.grsz.szzz.mmszzk", view).send();
                                }
                                holder.getView(R.id.layout_ll).setVisibility(View.VISIBLE);
                                holder.getView(R.id.more_item_arrow).setRotation(90f);
                                item.setExpand(true);
                                animateRotation(holder.getView(R.id.more_item_arrow),90f, -90f);
                            }
                        } else {
                            // Rows without children send the tapped row item itself to the
                            // listener.
                            if (itemClickListener != null) {
                                itemClickListener.onItemClicked(view, item);
                            }
                        }
                    }
                }
        );
        // Expand state lives on the item, not the holder, so a reused holder must take its arrow
        // angle and child-area visibility from the item: -90 when expanded, 90 for a collapsed
        // parent and 0 for a plain row.
        moreArrowView = (ImageView) holder.getView(R.id.more_item_arrow);
        if(item.isExpand()){
            moreArrowView.setRotation(-90);
            holder.getView(R.id.layout_ll).setVisibility(View.VISIBLE);
        }else{
            moreArrowView.setRotation(item.getHaschild()==1?90f:0f);
            holder.getView(R.id.layout_ll).setVisibility(View.GONE);
        }

        holder.getView(R.id.item_c1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    TradeSettingGroup.SettingItem child;
                    try {
                        // The child is looked up again at tap time, and any failure, such as a bad
                        // module id, a null list or too few children, drops the tap silently.
                        child = Groups.get(item.getMoudleid()).getModulelist().get(0);
                    } catch (Exception e) {
                        return;
                    }
                    itemClickListener.onItemClicked(view, child);
                }
            }
        });

        holder.getView(R.id.item_c2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    TradeSettingGroup.SettingItem child;
                    try {
                        // Same lookup as the first slot, for the second child.
                        child = Groups.get(item.getMoudleid()).getModulelist().get(1);
                    } catch (Exception e) {
                        return;
                    }
                    itemClickListener.onItemClicked(view, child);
                }
            }
        });
        holder.getView(R.id.item_c3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    TradeSettingGroup.SettingItem child;
                    try {
                        // Same lookup as the first slot, for the third child.
                        child = Groups.get(item.getMoudleid()).getModulelist().get(2);
                    } catch (Exception e) {
                        return;
                    }
                    itemClickListener.onItemClicked(view, child);
                }
            }
        });

    }

    protected boolean isHiddenLabel(String label) {
        // Returns false when the list or the label is null, so only a non-null label listed in
        // hiddenLabels counts as hidden.
        return hiddenLabels != null && label != null && hiddenLabels.contains(label);
    }

    @Override
    public int getItemCount() {
        return settingItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type, which then picks the layout in getLayoutRes.
        return settingItems.get(position).getType();
    }

    public void setItemClickListener(ItemClickListener<TradeSettingGroup.SettingItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Animates the view's rotation from value to target over 500 ms with deceleration; below
     * Honeycomb no animation runs and the rotation set before the call stays.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateRotation(final View view, final float value, final float target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofFloat(value,target);
            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setRotation((Float) animation.getAnimatedValue());

                }
            });
            animator.start();
        }
    }

}
