/*
 * Lets the user pick and reorder followed stock categories. One grid lists a header followed by
 * every category from StockCategoryLists, with group entries spanning a full row; the header holds
 * a second grid showing the current selection. Both grids work from selectedCategories: the picker
 * adds to it, tapping a selected item removes it, and dragging reorders it. The Done button saves
 * the list with CategoryPrefs and returns it as the result, while the left button leaves without
 * saving.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.CategoryPickerAdapter;
import com.elveza.android.stocktable.adapter.EditCategoryBinder;
import com.elveza.android.stocktable.category.CategoryPrefs;
import com.elveza.android.stocktable.category.StockCategoryLists;
import com.elveza.android.stocktable.listener.StockCategoryListener;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditConcernedCategoryActivity extends BaseActivity {

    /**
     * Ordered selection that the picker, the header binder and the drag helper all edit; its order
     * is what gets saved.
     */
    private final ArrayList<StockCategory> selectedCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_concerned_category);
        initTitleBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        final List<StockCategory> categories = StockCategoryLists.getAllCategoryGroups();
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager(categories));

        // Fills the selection before any adapter is created, so the first binding already shows
        // the saved choices.
        loadSelectedCategories();

        // 设置header
        final View header = LayoutInflater.from(this).inflate(
                R.layout.view_edit_concerned_category_header, recyclerView, false);
        final RecyclerView recyclerViewSelected = (RecyclerView) header.findViewById(R.id.rv_follow_category);
        recyclerViewSelected.setLayoutManager(new GridLayoutManager(recyclerViewSelected.getContext(), 3));
        final EditCategoryBinder binder = new EditCategoryBinder();
        binder.setDataList(selectedCategories);
        recyclerViewSelected.setAdapter(binder);
        attachDragHelper(recyclerViewSelected, binder);

        // 设置Group List
        final CategoryPickerAdapter pickerAdapter = new CategoryPickerAdapter(header, categories) {
            @Override
            public boolean isCategorySelected(StockCategory category) {
                // Uses contains, so membership depends on StockCategory.equals.
                return selectedCategories.contains(category);
            }

            @Override
            public void onCategoryAdded(StockCategory category) {
                selectedCategories.add(category);
                // New entries are appended, so the inserted position is the last index.
                binder.notifyItemInserted(selectedCategories.size() - 1);
            }
        };
        recyclerView.setAdapter(pickerAdapter);

        binder.setListener(new StockCategoryListener() {
            @Override
            public void onCategorySelected(int position, StockCategory category) {
                // Removal goes by equals, and then the whole header grid is rebound.
                selectedCategories.remove(category);
                binder.notifyDataSetChanged();
                final int size = categories.size();
                // The picker's rows are shifted by one for the header, so category i sits at
                // adapter position i + 1; only the first equal entry is refreshed.
                for (int i = 0; i < size; i++) {
                    if (category.equals(categories.get(i))) {
                        pickerAdapter.notifyItemChanged(i + 1);
                        break;
                    }
                }
            }
        });
    }

    private void loadSelectedCategories() {
        ArrayList<StockCategory> list = CategoryPrefs.loadConcernedCategories();
        // A missing saved list is treated as empty.
        if (list == null) list = new ArrayList<>();
        selectedCategories.clear();
        selectedCategories.addAll(list);
    }

    private void attachDragHelper(RecyclerView recyclerViewSelected, final EditCategoryBinder binder) {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int up = ItemTouchHelper.UP;
                final int down = ItemTouchHelper.DOWN;
                final int left = ItemTouchHelper.LEFT;
                final int right = ItemTouchHelper.RIGHT;
                // Dragging is allowed in all four directions to suit the grid, and swipe flags of
                // 0 turn swiping off.
                final int dragFlags = up | down | left | right;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                final int fromPos = from.getAdapterPosition();
                final int toPos = to.getAdapterPosition();

                // Adjacent swaps slide the dragged item to its target while keeping the others in
                // order: moving from 0 to 2 on [a, b, c] swaps 0/1 then 1/2, giving [b, c, a].
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(selectedCategories, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(selectedCategories, i, i - 1);
                    }
                }

                // The list is changed before notifying, so the adapter's positions match the data.
                binder.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        helper.attachToRecyclerView(recyclerViewSelected);
    }

    private GridLayoutManager createLayoutManager(final List<StockCategory> categories) {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int cellSpanSize = 1;
                final int headerSpanSize = 3;
                // Position 0 is the header and takes all three columns; every later position maps
                // to categories at position - 1.
                if (position == 0) return headerSpanSize;

                position -= 1;
                final StockCategory category = categories.get(position);
                // Group entries act as section titles spanning the full row, while plain
                // categories take one column.
                if (category instanceof StockCategoryGroup) {
                    return headerSpanSize;
                }

                return cellSpanSize;
            }
        });
        return layoutManager;
    }

    private void initTitleBar() {
        final EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("管理").setLeftCtvOnClickListener(new View.OnClickListener() {
            // Finishes without saving or setting a result.
            public void onClick(View v) {
                finish();
            }
        }).setRightText("完成").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before the result is set, and the same list is returned under
                // key_list with RESULT_OK.
                CategoryPrefs.saveConcernedCategories(selectedCategories);
                final Intent i = new Intent();
                i.putParcelableArrayListExtra("key_list", selectedCategories);
                setResult(RESULT_OK, i);

                finish();
            }
        });
    }

}
