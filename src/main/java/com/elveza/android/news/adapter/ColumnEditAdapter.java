/*
 * Drives the column-edit grid from one flat list of strings, where the "head_type" marker occurs
 * twice: at index 0 above the user's columns and again between them and the recommended columns.
 * The type of each row is worked out from where it sits relative to the last marker. Tapping a
 * recommended column moves it to the end of the user section, and tapping a user column in edit
 * mode moves it to the front of the recommended section. Both moves remove the item first and
 * reinsert it 300 ms later on the main thread. Outside edit mode a tap selects the column and
 * calls onColumnSelected. ItemDragCallback drives drag reordering through onItemMoved,
 * isMovementLocked and setDragging, and the drag also switches on edit mode.
 */
package com.elveza.android.news.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.drag.ItemDragCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;

import java.util.Collections;
import java.util.List;

/**
 * 栏目编辑适配器
 */

public abstract class ColumnEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragCallback.DragListener {
    /**
     * Shared with the caller and changed in place by taps and drags, so the caller's list reflects
     * the edits.
     */
    private List<String> columns;
    private String selectedColumn;
    /**
     * Bound to the main looper so the delayed reinsertions and their notify calls run on the UI
     * thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_RECOMMEND = 2;
    /**
     * Edit mode shows delete icons, changes the header texts and makes a tap move a user column
     * out instead of selecting it.
     */
    private boolean editing = false;

    protected ColumnEditAdapter(List<String> _list, String selectedColumn) {
        columns = _list;
        this.selectedColumn = selectedColumn;
    }

    public String getSelectedColumn() {
        return selectedColumn;
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadViewHolder(inflater.inflate(R.layout.news_column_head_item, parent, false));
            case TYPE_USER:
                return new UserColumnViewHolder(inflater.inflate(R.layout.news_user_column_item, parent, false));
            case TYPE_RECOMMEND:
                return new RecommendColumnViewHolder(inflater.inflate(R.layout.news_recommend_column_item, parent, false));
            default:
                // getItemViewType returns -1 for invalid positions, and such rows fall back to a
                // header layout.
                return new HeadViewHolder(inflater.inflate(R.layout.news_column_head_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(isInvalidPosition(position)) {
            return ;
        }
        if (holder instanceof HeadViewHolder) {
            bindHeadHolder((HeadViewHolder) holder, position);
        } else if (holder instanceof UserColumnViewHolder) {
            bindUserHolder((UserColumnViewHolder) holder, position);
        } else if (holder instanceof RecommendColumnViewHolder) {
            bindRecommendHolder((RecommendColumnViewHolder) holder, position);
        }
    }

    private void bindRecommendHolder(@NonNull final RecommendColumnViewHolder holder, int position) {
        if(isInvalidPosition(position)) {
            return ;
        }
        holder.nameText.setText(columns.get(position));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Looks the column up again by its displayed name, because the bound position may
                // be stale after earlier moves; this relies on column names being unique.
                final String s = holder.nameText.getText().toString();
                final int index = columns.indexOf(s);
                if(isInvalidPosition(index)) {
                    return ;
                }
                if (columns.remove(s)){
                    notifyItemRemoved(index);
                    // The delay lets the removal animation run before the column reappears at the
                    // end of the user section.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Inserting at the marker's index puts the column just before the
                            // second header, so it becomes the last user column.
                            int lastHeadIndex = columns.lastIndexOf("head_type");
                            // When the recommended section is left empty, a full refresh rebinds
                            // its header, which hides itself when nothing follows it.
                            if(lastHeadIndex == columns.size() - 1) {
                                notifyDataSetChanged();
                            }
                            columns.add(lastHeadIndex, s);
                            notifyItemInserted(lastHeadIndex);
                        }
                    }, 300);
                }
            }
        });
    }

    private void bindUserHolder(@NonNull final UserColumnViewHolder holder, final int position) {
        if(isInvalidPosition(position)) {
            return ;
        }
        // Each bind rebuilds the rounded background with the current skin color, so a skin change
        // shows up on the next rebind.
        holder.nameText.setBackgroundDrawable(DrawableUtils.createRoundRect(2, SkinColors.getSkinColor(R.color.em_skin_color_10_6)));
        holder.nameText.setText(columns.get(position));
        if (editing) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // The selected column is highlighted only outside edit mode; while editing, every column
        // uses the normal color.
        if (TextUtils.equals(columns.get(position), selectedColumn) && !editing) {
            holder.nameText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
        } else {
            holder.nameText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            // Position 1, the first user column, keeps no delete icon and is drawn in a muted
            // color in both modes.
            if (isFirstRecommendPosition(position)) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.nameText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            }
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                ViewClickUtil.disableClickTemporarily(v, 500);
                final String s = holder.nameText.getText().toString();
                final int index = columns.indexOf(s);
                if(isInvalidPosition(index)) {
                    return ;
                }
                // In edit mode a tap removes the column from the user section, except at position
                // 1, which stays fixed.
                if (editing) {
                    if(isFirstRecommendPosition(index)) {
                        return ;
                    }
                    // Removing the selected column clears the selection to an empty string, so no
                    // column is highlighted afterwards.
                    if (TextUtils.equals(s, selectedColumn)) {
                        selectedColumn = "";
                    }
                    if (columns.remove(s)) {
                        notifyItemRemoved(index);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The slot right after the last marker is the front of the
                                // recommended section.
                                int position = columns.lastIndexOf("head_type") + 1;
                                // The insert slot equals the list size only when the recommended
                                // section was empty, so a full refresh first brings its hidden
                                // header back.
                                if(position == columns.size()) {
                                    notifyDataSetChanged();
                                }
                                columns.add(position, s);
                                notifyItemInserted(position);
                            }
                        }, 300);
                    }
                } else {
                    // Outside edit mode a tap records the selection and hands the whole list,
                    // markers included, to the subclass.
                    selectedColumn = s;
                    onColumnSelected(columns);
                }
            }
        });

    }

    /**
     * 点击反馈。编辑状态下不触发。
     */
    public abstract void onColumnSelected(List<String> collections);

    private void bindHeadHolder(@NonNull final HeadViewHolder holder, int position) {
        if(isInvalidPosition(position)) {
            return ;
        }
        // Index 0 is always the "my columns" header and carries the edit toggle; any other header
        // is the recommended-section header.
        if (position == 0) {
            holder.titleText.setText(StringResUtil.getString3(R.string.news_my_column));
            holder.summaryText.setText(editing ? StringResUtil.getString3(R.string.news_drag_to_order_column) : StringResUtil.getString3(R.string.news_click_to_column));
            holder.editText.setText(editing ? StringResUtil.getString3(R.string.finish) : StringResUtil.getString3(R.string.edit));
            holder.editText.setVisibility(View.VISIBLE);
            holder.headLayout.setVisibility(View.VISIBLE);
        } else {
            // The recommended header is hidden when the last marker is the final entry, meaning
            // there are no recommended columns.
            if (columns.size() == columns.lastIndexOf("head_type") + 1) {
                holder.headLayout.setVisibility(View.GONE);
            } else {
                holder.headLayout.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(StringResUtil.getString3(R.string.news_column_recommend));
            holder.summaryText.setText(StringResUtil.getString3(R.string.news_click_add_column));
            holder.editText.setVisibility(View.GONE);
        }
        holder.editText.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(11.0f, SkinColors.getSkinColor(R.color.em_skin_color_6_3), 1, SkinColors.getSkinColor(R.color.em_skin_color_21_1)));
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快速点击问题处理
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Reads the holder's current adapter position, because the bound position may have
                // shifted since binding.
                int pos = holder.getAdapterPosition();
                if(isInvalidPosition(pos))
                    return ;
                // Flips edit mode; after the flip, editing is true only when edit mode was just
                // entered, so only that case is tracked.
                updateEditState(holder, editing, pos);
                if (editing) {
                    Tracking.trackViewWithType(v, "zx.add.column.bianji", "click");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (isInvalidPosition(position)) {
            return -1;
        }
        // The marker string marks header rows; entries before the last marker are user columns and
        // entries after it are recommended.
        if (TextUtils.equals("head_type", columns.get(position))) {
            return TYPE_HEAD;
        } else if (position < columns.lastIndexOf("head_type")) {
            return TYPE_USER;
        } else if (position > columns.lastIndexOf("head_type")) {
            return TYPE_RECOMMEND;
        }
        return -1;
    }

    /**
     * Sets edit mode to the opposite of the value passed in, updates this header's texts at once,
     * then rebinds every row so icons and colors follow.
     */
    private void updateEditState(HeadViewHolder viewHolder, boolean editing, int position) {
        this.editing = !editing;
        viewHolder.editText.setText(this.editing ? StringResUtil.getString3(R.string.finish) : StringResUtil.getString3(R.string.edit));
        if (position == 0) {
            viewHolder.summaryText.setText(this.editing ? StringResUtil.getString3(R.string.news_drag_to_order_column) : StringResUtil.getString3(R.string.news_click_to_column));
        } else {
            viewHolder.summaryText.setText(StringResUtil.getString3(R.string.news_click_add_column));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets the span lookup: headers take 4 spans and column rows 1.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (getItemViewType(position)) {
                        case TYPE_HEAD: {
                            return 4;
                        }
                        case TYPE_USER: {
                            return 1;
                        }
                        case TYPE_RECOMMEND: {
                            return 1;
                        }
                        default:
                            break;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A drag that starts or ends on a locked position is dropped without changing the list.
        if (isMovementLocked(fromPosition) || isMovementLocked(toPosition))
            return;
        // Moves the item one step at a time by adjacent swaps. From 2 to 5 it swaps (2,3), (3,4)
        // and (4,5), so the item lands at 5 and the items between shift back by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(columns, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(columns, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {

    }

    /**
     * Starting a drag outside edit mode switches edit mode on and rebinds all rows so delete icons
     * appear.
     */
    @Override
    public void setDragging(RecyclerView.ViewHolder holder, boolean dragging) {
        if (dragging && !editing) {
            editing = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 禁止拦截
     */
    @Override
    public boolean isMovementLocked(int position) {
        // A position can move only when it is valid, is not a header, is not position 1 and comes
        // no later than the last marker. In practice that means user columns from index 2 up to
        // the one just before the second header.
        return isInvalidPosition(position)
                || !(getItemViewType(position) != TYPE_HEAD && !isFirstRecommendPosition(position)
                && position <= columns.lastIndexOf("head_type"));
    }

    /**
     * Despite its name this checks position 1, the first user column directly after the top
     * header.
     */
    private boolean isFirstRecommendPosition(int position) {
        if(isInvalidPosition(position)) {
            return false;
        }
        return 1 == position;
    }

    /**
     * Rejects an empty or null list, positions at or past the end, and the RecyclerView's
     * NO_POSITION value of -1.
     */
    private boolean isInvalidPosition(int position) {
        //column不为空，且position有效才能动作。否则后果非常严重。⊙︿⊙ 。
        return CollectionUtils.isEmpty(columns) || position >= columns.size() || position == -1;
    }

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout headLayout;
        private TextView titleText;
        private TextView summaryText;
        private TextView editText;

        private HeadViewHolder(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_column_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_head_title);
            summaryText = (TextView) itemView.findViewById(R.id.tv_head_summary);
            editText = (TextView) itemView.findViewById(R.id.tv_head_edit);
        }
    }

    private static class UserColumnViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView deleteIcon;
        final RelativeLayout itemLayout;

        private UserColumnViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_column);
            nameText = (TextView) itemView.findViewById(R.id.tv_column_name);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    private static class RecommendColumnViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final LinearLayout container;

        private RecommendColumnViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_recommend_column_name);
            container = (LinearLayout) itemView.findViewById(R.id.rl_column);
        }
    }
}
