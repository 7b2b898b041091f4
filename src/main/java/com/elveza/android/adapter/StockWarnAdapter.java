/*
 * Shows StockWarnInfo entries in a RecyclerView, each with stock name and code, an expandable
 * StockWarnDisplayView body, and either edit and delete actions or, in edit mode, a check box. The
 * check and display-open flags live on the StockWarnInfo objects, so rebinding a recycled holder
 * restores them. Holder click listeners are attached once at creation and act on whatever warnInfo
 * and position the last bind stored. Expanding animates the body's height and then requests a
 * payload rebind of that row. Selection helpers toggle, verify or collect the check flags across
 * the list, and rows report taps through StockWarnListener.
 */
package com.elveza.android.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.StockWarnDisplayView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.StockWarnInfo;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockWarnAdapter extends RecyclerView.Adapter {
    private List<StockWarnInfo> warnList;
    /**
     * Public so callers can read it; toggleCheckAll flips it and setCheckAll recomputes it.
     */
    public boolean checkAll = false;
    private boolean editMode;
    private Activity activity;
    private int horizontalPadding;
    private StockWarnListener listener;
    /**
     * Held only around the scan in setCheckAll.
     */
    private final Object checkLock = new Object();

    public StockWarnAdapter(Activity activity, boolean editMode, List<StockWarnInfo> list, StockWarnListener listener) {
        this.activity = activity;
        this.editMode = editMode;
        // 15dp is converted to pixels once and passed to every body as its horizontal padding.
        this.horizontalPadding = ScreenUtils.dpToPx(15.0F);
        this.warnList = list;
        this.listener = listener;
    }

    class StockWarnViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectIcon;
        public TextView nameText;
        public TextView codeText;
        public TextView editText;
        public TextView deleteText;
        public StockWarnDisplayView contentView;
        public ImageView expandIcon;
        /**
         * warnInfo and position are written by bind and read by the listeners. warnInfo is null
         * until the first bind with a non-null item; the select and expand listeners return early
         * on null.
         */
        public StockWarnInfo warnInfo;
        public int position;

        public StockWarnViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_stock_name);
            codeText = (TextView) itemView.findViewById(R.id.tv_stock_code);
            editText = (TextView) itemView.findViewById(R.id.tv_warn_edit);
            deleteText = (TextView) itemView.findViewById(R.id.tv_warn_del);
            contentView = (StockWarnDisplayView) itemView.findViewById(R.id.dv_content);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_action_content);

            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (warnInfo == null) {
                        return;
                    }
                    // The flag on the data object is flipped first so the listener gets the new
                    // state; then only the icon is updated, without rebinding the row.
                    warnInfo.setCheck(!warnInfo.isCheck());
                    if (listener != null) {
                        listener.onSelectionChanged(warnInfo.isCheck());
                    }
                    selectIcon.setImageDrawable(SkinColors.getSkinDrawable(warnInfo.isCheck() ? R.drawable.checked : R.drawable.unchecked));
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEditClicked(warnInfo);
                    }
                }
            });

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClicked(warnInfo);
                    }
                }
            });

            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (warnInfo == null) {
                        return;
                    }
                    // Both heights are measured before the flag flips. The flag then changes
                    // immediately, so a rebind during the animation already uses the new state.
                    final boolean open = warnInfo.isDisplayOpen();
                    final int startHeight = contentView.getDrawContentHeight(open);
                    final int endHeight = contentView.getDrawContentHeight(!open);
                    warnInfo.setDisplayOpen(!open);

                    // Equal heights leave nothing to animate, so only the arrow changes. Example:
                    // open was true, the row is now closed, and the icon becomes ic_unfold_group,
                    // matching what bind shows for a closed row.
                    if (startHeight == endHeight) {
                        expandIcon.setImageDrawable(SkinColors.getSkinDrawable(open ? R.drawable.ic_unfold_group : R.drawable.ic_fold_group));
                        return;
                    }

                    // Spins the arrow 180 degrees around the Y axis alongside the height change;
                    // both run for 200 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(expandIcon, "rotationY", new float[] {0, 180});

                    ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int toHeight = (Integer) valueAnimator.getAnimatedValue();
                            setContentHeight(toHeight);

                            // Only the frame that reaches endHeight triggers the rebind. Only
                            // growth reports onExpandChanged: going from 120 to 300 pixels reports
                            // the row position, and going from 300 to 120 does not.
                            if (toHeight == endHeight) { //The animation is ending.
                                // The payload 0 is boxed to a non-null Integer, so
                                // bindHolderWithPayload takes its payload branch and rebinds the
                                // row from its current info.
                                notifyItemChanged(position, 0);

                                if (endHeight - startHeight > 0) {
                                    if (listener != null) {
                                        listener.onExpandChanged(position);
                                    }
                                }
                            }

                        }
                    });

                    animator.setDuration(200);
                    valueAnimator.setDuration(200);

                    valueAnimator.start();
                    animator.start();
                }
            });
        }
        /**
         * A null item returns at once, leaving the holder's fields and views as they were.
         */
        public void bind(StockWarnInfo warnInfo, int position) {
            if (warnInfo == null) {
                return;
            }

            this.warnInfo = warnInfo;
            this.position = position;

            contentView.initContent(warnInfo, horizontalPadding);

            final boolean isOpen = warnInfo.isDisplayOpen();
            contentView.setOpenState(isOpen);
            // The height is set straight from the saved open flag, with no animation, so a
            // recycled holder snaps to the right size.
            setContentHeight(contentView.getDrawContentHeight(isOpen));

            // Clears any view animation left on the recycled views before the arrow is redrawn.
            expandIcon.clearAnimation();
            contentView.clearAnimation();
            expandIcon.setImageDrawable(SkinColors.getSkinDrawable(isOpen ? R.drawable.ic_fold_group : R.drawable.ic_unfold_group));

            codeText.setText(StockMarketUtil.getStockCodeDisplay(warnInfo.getStockCodeWithMarket(), warnInfo.getStockName()));
            nameText.setText(warnInfo.getStockName());

            // Edit mode swaps the edit and delete actions for the check box, and the check icon is
            // refreshed only in that mode.
            if (editMode == true) {
                selectIcon.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
                selectIcon.setImageDrawable(SkinColors.getSkinDrawable(warnInfo.isCheck() ? R.drawable.checked : R.drawable.unchecked));
            } else {
                selectIcon.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reuses the current layout params when present, which must then be RelativeLayout params.
         * Otherwise it builds params that place the body below rl_top and above the arrow.
         */
        private void setContentHeight(int toHeight) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toHeight);
                lp.addRule(RelativeLayout.BELOW, R.id.rl_top);
                lp.addRule(RelativeLayout.ABOVE, R.id.iv_action_content);
            }
            lp.height = toHeight;
            contentView.setLayoutParams(lp);
        }
    }

    /**
     * Both setters replace state and redraw every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setWarnList(List<StockWarnInfo> warnList) {
        this.warnList = warnList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return warnList == null ? 0 : warnList.size();
    }

    @Override
    public StockWarnViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((StockWarnViewHolder) viewHolder, i);
    }

    /**
     * RecyclerView calls this overload with the payload list; bindHolderWithPayload falls back to
     * a full bind when that list is empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        bindHolderWithPayload((StockWarnViewHolder) viewHolder, i, list);
    }

    public StockWarnViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_stock_warn_content, viewGroup, false);
        return new StockWarnViewHolder(view);
    }

    /**
     * Only the first payload is examined. If it is non-null and the position is valid, the row is
     * rebound; otherwise the row is left as it is.
     */
    public void bindHolderWithPayload(StockWarnViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            Object object = payloads.get(0);
            StockWarnInfo info = getWarnInfo(position);
            if (object == null || info == null) {
                return;
            }

            holder.bind(info, position);
        } else {
            bindHolder(holder, position);
        }
    }

    public void bindHolder(StockWarnViewHolder holder, int position) {
        holder.bind(getWarnInfo(position), position);
    }

    /**
     * Flips checkAll and writes the new value to every non-null item, so all rows become checked
     * or unchecked together whatever their state was before.
     */
    public void toggleCheckAll() {
        checkAll = !checkAll;

        for (int i = 0; i < getItemCount(); ++i) {
            StockWarnInfo info = getWarnInfo(i);
            if (info == null) {
                continue;
            }

            info.setCheck(checkAll);
        }

        notifyDataSetChanged();
    }

    /**
     * Passing false clears checkAll without touching the items. Passing true sets checkAll only
     * when every non-null item is checked; otherwise the previous value is kept. Example: with
     * items checked, checked, unchecked, the scan stops at the third and the old checkAll is
     * returned.
     */
    public boolean setCheckAll(boolean newStatus) {
        if (!newStatus) {
            checkAll = false;
            return checkAll;
        }

        boolean checked = false;

        synchronized (checkLock) {
            checked = true;

            for (int i = 0; i < getItemCount(); ++i) {
                StockWarnInfo info = getWarnInfo(i);
                if (info == null) {
                    continue;
                }

                if (info.isCheck()) {
                    continue;
                }

                checked = false;
                break;
            }
        }

        if (checked) {
            checkAll = true;
        }

        return checkAll;
    }

    /**
     * Returns a new list of the checked items in display order, or an empty list when none are
     * checked.
     */
    public List<StockWarnInfo> getCheckedItems() {
        List<StockWarnInfo> list = new ArrayList<StockWarnInfo>();

        for (int i = 0; i < getItemCount(); ++i) {
            StockWarnInfo info = getWarnInfo(i);
            if (info == null) {
                continue;
            }

            if (!info.isCheck()) {
                continue;
            }

            list.add(info);
        }

        return list;
    }

    /**
     * A null list or an out-of-range position yields null instead of throwing; every list lookup
     * in this class goes through here.
     */
    private StockWarnInfo getWarnInfo(int position) {
        if (warnList == null || position < 0 || position >= warnList.size()) {
            return null;
        }

        return warnList.get(position);
    }

    /**
     * onSelectionChanged receives the item's new check state, and onExpandChanged fires only after
     * a row finishes growing.
     */
    public interface StockWarnListener {
        void onEditClicked(StockWarnInfo warnInfo);
        void onDeleteClicked(StockWarnInfo warnInfo);
        void onSelectionChanged(boolean selected);
        void onExpandChanged(int itemPosition);
    }
}
