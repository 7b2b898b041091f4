/*
 * Lists T-price columns with an on/off switch and a drag handle for reordering. The list loaded
 * from PriceColumns is handed to both the adapter and the touch callback through setColumns, so
 * drags and toggles edit the same list. Each edit is then saved off the main thread. A static
 * generation counter guarded by SAVE_LOCK lets "restore default" cancel saves queued before it.
 * The back button sets RESULT_OK before finishing.
 */
package com.elveza.android.stocktable.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.stocktable.category.PriceColumns;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * T型报价列表字段拖拽设置
 */
public class OptionTPriceSettingActivity extends BaseActivity {

    /**
     * Set in initRecyclerView and null-checked by the restore handler.
     */
    ColumnAdapter columnAdapter;

    private static final Object SAVE_LOCK = new Object();
    /**
     * Raised on every restore. It is static, so it is shared by every save task whatever instance
     * queued it.
     */
    private static int saveGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_t_price_setting);

        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);

        titleBar.getTitleCtv().setText("列表字段管理");

        titleBar.showRightCtv().getRightCtv().setText("恢复默认");
        titleBar.getRightCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the generation inside the lock makes any save captured earlier skip
                // itself. For example, a toggle captures generation 3, restore raises it to 4 and
                // saves the defaults, and the toggle's task then sees 3 ≠ 4 and writes nothing.
                synchronized (SAVE_LOCK) {
                    saveGeneration++;
                    PriceColumns.saveColumns(null);     // 保存默认
                }

                if (columnAdapter != null) {
                    // Reloads the defaults just saved. setColumns also hands the new list to the
                    // drag callback, so later moves edit the new list.
                    columnAdapter.setColumns(PriceColumns.loadColumns());
                    columnAdapter.notifyDataSetChanged();
                }
                EMToast.show("已恢复默认");
            }
        });

        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Saves a copy of the list off the main thread. A save still pending when the defaults are
     * restored is skipped, so it cannot overwrite them.
     */
    static void saveColumnsAsync(List<PriceColumns.PriceColumn> columns) {
        // The list is copied so later reorders of the live list do not change what this task
        // writes. The column objects inside are the same ones, not copies.
        final List<PriceColumns.PriceColumn> snapshot = new ArrayList<>(columns);
        final int generation;
        synchronized (SAVE_LOCK) {
            generation = saveGeneration;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The check and the save share one lock, so a restore cannot slip in between them.
                synchronized (SAVE_LOCK) {
                    if (generation == saveGeneration) {
                        PriceColumns.saveColumns(snapshot);
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        recyclerView.addItemDecoration(new ColorDividerDecoration(SkinColors.getSkinColor(R.color.em_skin_color_10_2), 1));

        List<PriceColumns.PriceColumn> columns = PriceColumns.loadColumns();

        ColumnTouchCallback dragCallback = new ColumnTouchCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);

        touchHelper.attachToRecyclerView(recyclerView);

        columnAdapter = new ColumnAdapter(touchHelper, dragCallback);
        columnAdapter.setColumns(columns);

        recyclerView.setAdapter(columnAdapter);
    }

    /**
     * Allows vertical drags only and no swipes. Long-press drag is off, so a drag starts only from
     * a touch on the row's drag handle.
     */
    static class ColumnTouchCallback extends ItemTouchHelper.Callback {
        List<PriceColumns.PriceColumn> columns;
        RecyclerView.Adapter adapter;

        public void setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public void setColumns(List<PriceColumns.PriceColumn> columns) {
            this.columns = columns;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            if (adapter == null) {
                return false;
            }
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();

            if (!columns.get(to).isSortable()) {
                return false;
            }

            if (to < from) {
                for (int i = from; i > to; i--) {
                    Collections.swap(columns, i, i - 1);
                }
            } else {
                for (int i = from; i < to; i++) {
                    Collections.swap(columns, i, i + 1);
                }
            }
            adapter.notifyItemMoved(from, to);

            saveColumnsAsync(columns);

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags are started instead from the drag handle's ACTION_DOWN in
            // createItemViewHolder.
            return false;
        }
    }

    /**
     * Binds each column's title, switch and drag handle. The constructor registers the adapter
     * with the callback, and getItemCount is 0 until setColumns gives it a list.
     */
    static class ColumnAdapter extends RecyclerView.Adapter {
        private final ItemTouchHelper touchHelper;
        private final ColumnTouchCallback dragCallback;
        private List<PriceColumns.PriceColumn> columns;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((CachedViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        ColumnAdapter(@NonNull ItemTouchHelper helper, @NonNull ColumnTouchCallback callback) {
            this.touchHelper = helper;
            this.dragCallback = callback;
            // Lets onMove notify this adapter of moves.
            dragCallback.setAdapter(this);
        }

        void setColumns(List<PriceColumns.PriceColumn> columns) {
            this.columns = columns;
            dragCallback.setColumns(this.columns);
        }

        @NonNull
        public CachedViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_t_price_column_setting, parent, false);

            final CachedViewHolder holder = new CachedViewHolder(view);

            final ImageView dragSortView = holder.findViewCached(R.id.iv_drag_sort);
            dragSortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Returning false leaves the touch event unconsumed.
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });

            final UISwitch onOffView = holder.findViewCached(R.id.iv_on_off);
            onOffView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    // The position is read when the switch changes, not when the holder is
                    // created, because holders are reused. A holder with no position gives -1,
                    // which getColumn turns into null.
                    final int position = holder.getAdapterPosition();
                    final PriceColumns.PriceColumn column = getColumn(position);
                    if (column == null) {
                        return;
                    }

                    column.setSelected(isOn);
                    // Saves the whole shared list, including the changed column.
                    saveColumnsAsync(columns);
                }
            });

            return holder;
        }

        public void bindItemView(@NonNull CachedViewHolder holder, int position) {
            PriceColumns.PriceColumn column = getColumn(position);
            if (column == null) {
                return;
            }

            TextView nameView = holder.findViewCached(R.id.tv_name);
            UISwitch onOffView = holder.findViewCached(R.id.iv_on_off);
            nameView.setText(column.title);
            onOffView.setSwitchState(column.isSelected());

            // Rows that are not sortable hide both the switch and the drag handle, so they can't
            // be toggled or dragged.
            if (column.sortable) {
                onOffView.setVisibility(View.VISIBLE);
            } else {
                onOffView.setVisibility(View.GONE);
            }

            final ImageView dragSortView = holder.findViewCached(R.id.iv_drag_sort);
            dragSortView.setVisibility(column.sortable ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return columns == null ? 0 : columns.size();
        }

        private PriceColumns.PriceColumn getColumn(int position) {
            // Returns null for any position outside 0 to size−1. With no list set, the count is 0
            // and every position gives null.
            if (position >= 0 && position < getItemCount()) {
                return columns.get(position);
            } else {
                return null;
            }
        }

    }

}
