/*
 * Lays out an index-editing list in three sections: the followed indexes, then one header row
 * prompting the user to add more, then the "more" indexes. getItemViewType and getItemAt both
 * measure positions against followed.size(): below it is a followed item, equal to it is the
 * header, above it is an entry of more shifted by that size plus one. Followed rows report taps to
 * the click listener; entries of more that aren't followed yet report taps to the add listener,
 * while ones already followed are shown disabled. With an ItemTouchHelper set, a long press on an
 * eligible row starts a drag.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.index.ConfigIndex;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 关注指数编辑页面的适配器
 */
public class FollowedIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are kept as given, not copied, so the caller's changes show up directly;
     * getFollowedIndexes returns this same followed list.
     */
    private final List<ConfigIndex> followed;
    private final List<ConfigIndex> more;
    private IndexItemClickListener clickListener;
    private IndexItemClickListener addListener;
    /**
     * Optional; rows get the long-press drag handler only when it is set before binding.
     */
    private ItemTouchHelper touchHelper;

    public interface IndexItemClickListener {

        void onItemClick(int position, ConfigIndex index);
    }

    public FollowedIndexAdapter(List<ConfigIndex> followed, List<ConfigIndex> more) {
        this.followed = followed;
        this.more = more;
    }

    @Override
    public int getItemViewType(int position) {
        // With no followed list every position gets the header type 2, and onBindViewHolder leaves
        // those rows unbound.
        if (followed == null) {
            return 2;
        } else {
            if (position < followed.size()) {
                return 0;
            } else if (position == followed.size()) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Example with 3 followed and 5 more: positions 0 to 2 are followed, 3 is the header and
     * returns null, and 4 to 8 map to more indexes 0 to 4. Requires followed to be non-null.
     */
    public ConfigIndex getItemAt(int position) {
        if (position == followed.size()) {
            return null;
        } else if (position < followed.size()) {
            return followed.get(position);
        } else {
            return more.get(position - followed.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CachedViewHolder holder;
        // Type 0 uses the editable chip layout, type 1 the normal index layout, and type 2 a
        // header text view built in code, 40 dp high; any other type falls back to the normal
        // layout.
        switch (viewType) {
            case 0:
                holder = new CachedViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_category, parent, false));
                break;
            case 1:
                holder = new CachedViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_normal, parent, false));
                break;
            case 2:
                TextView textView = new TextView(parent.getContext());

                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(SkinColors.getSkinColor(R.color.category_header_text_color));
                textView.setText("点击添加更多关注");
                textView.setHeight(ScreenUtils.dpToPx(40.0F));

                holder = new CachedViewHolder(textView);
                break;
            default:
                holder = new CachedViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_normal, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 显示在最前面的为已关注（followed），当position为followed.size()时只显示一个标题
        if (followed == null || position == followed.size()) {
            // The header row has nothing to bind.
            return;
        }
        final ConfigIndex index = getItemAt(position);
        if (index == null) {
            return;
        }
        // Position decides the section; for rows past the header, isFollowed(index) then decides
        // whether the row is disabled.
        boolean isFollowed = position < followed.size();
        TextView tv_name;
        // Header rows are bare TextViews, while other rows hold a text view with the id text.
        if (holder.itemView instanceof TextView) {
            tv_name = (TextView) holder.itemView;
        } else {
            tv_name = (TextView) holder.itemView.findViewById(R.id.text);
        }

        // Drag is offered for followed rows and for entries of more not yet followed, but not for
        // entries of more that are already followed. The touch listener returns false, so taps
        // still reach the click listener.
        if (touchHelper != null && (isFollowed || !isFollowed(index))) {
            tv_name.setOnTouchListener(new View.OnTouchListener() {

                // One GestureDetector per listener; the listener is replaced on each bind that
                // gets here.
                private GestureDetector detector = new GestureDetector(AppContextHolder.getContext(), new GestureDetector.SimpleOnGestureListener(){

                    @Override public void onLongPress(MotionEvent e) {
                        // Drags the holder captured for this bind.
                        touchHelper.startDrag(holder);
                    }
                });

                @Override public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
        }
        tv_name.setText(index.getName());
        // Followed rows use the normal text colour and report taps, with the bound position, to
        // clickListener.
        if (isFollowed) {
            // 如果在前一部分就是已关注的
            tv_name.setEnabled(true);
            tv_name.setTextColor(SkinManager.getSkinResources().getColor(R.color.category_item_text_color));
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, index);
                    }
                }
            });
        } else {
            if (isFollowed(index)) {
                // An entry of more that is already followed is disabled and drawn in the followed
                // colour; no new click listener is set for it.
                tv_name.setEnabled(false);
                tv_name.setTextColor(SkinManager.getSkinResources().getColor(R.color.category_item_followed_text_color));
            } else {
                // 否则就是可以添加的未关注指数
                tv_name.setEnabled(true);
                tv_name.setTextColor(SkinManager.getSkinResources().getColor(R.color.category_item_text_color));
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onItemClick(position, index);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Total is followed plus more plus one header, e.g. 3 + 5 + 1 = 9; null lists count as
        // empty.
        int count = followed == null ? 0 : followed.size();
        if (more != null) {
            count += more.size();
        }
        return count + 1;
    }

    public List<ConfigIndex> getFollowedIndexes() {
        return followed;
    }

    public boolean isFollowed(ConfigIndex index) {
        // Uses List.contains, so membership follows ConfigIndex.equals rather than identity;
        // requires followed to be non-null.
        return followed.contains(index);
    }

    public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.touchHelper = itemTouchHelper;
    }

    public void setClickListener(IndexItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setAddListener(IndexItemClickListener addListener) {
        this.addListener = addListener;
    }
}
