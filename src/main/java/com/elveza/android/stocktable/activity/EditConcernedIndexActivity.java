/*
 * Lets the user edit the followed index list for one market, Shanghai/Shenzhen (0) or Hong Kong
 * (1), chosen by the "edit_quote_type" extra. The followed and candidate lists are loaded from
 * ConcernedIndexManager and shown in a three-column grid through FollowedIndexAdapter, with a
 * full-width separator between them. Tapping a followed item removes it, and the add listener
 * appends a candidate. Drags reorder the followed items or drop a candidate onto a followed slot
 * to replace it. Only the "完成" button writes the result back; the left title button closes without
 * saving.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.FollowedIndexAdapter;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑关注的指数
 */
public class EditConcernedIndexActivity extends BaseActivity {

    /**
     * Market selector: 0 loads and saves the Shanghai/Shenzhen lists, 1 the Hong Kong lists. A
     * missing intent leaves it 0, and any other extra value is forced back to 0.
     */
    private int editType = 0;
    /**
     * Ordered indexes shown before the separator; this is the list saved when the user taps "完成".
     */
    private final List<ConfigIndex> concernedIndexes = new ArrayList<>();
    /**
     * Indexes offered for adding, shown after the separator.
     */
    private final List<ConfigIndex> candidateIndexes = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_concerned_category);
        Intent intent = getIntent();
        if(intent != null){
            editType = intent.getIntExtra("edit_quote_type", 0);
            // 0: 沪深, 1: 港股
            if(editType != 1 && editType != 0){
                editType = 0;
            }
        }

        // Data
        loadIndexes();

        // UI
        setupTitleBar();
        // The lists must be filled before this call, because the adapter and the span lookup read
        // them.
        setupRecyclerView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // region Init
    ///////////////////////////////////////////////////////////////////////////

    private void loadIndexes() {
        // Clearing first keeps a repeated load from duplicating entries.
        concernedIndexes.clear();
        candidateIndexes.clear();
        if(editType == 0){
            concernedIndexes.addAll(ConcernedIndexManager.getConcernedHsIndexes());
            candidateIndexes.addAll(ConcernedIndexManager.getHsCandidateIndexes());
        }else if(editType == 1){
            concernedIndexes.addAll(ConcernedIndexManager.getConcernedHkIndexes());
            candidateIndexes.addAll(ConcernedIndexManager.getHkCandidateIndexes());
        }
    }

    /**
     * Builds the grid and wires the tap-to-remove and add listeners, which enforce the limit of 2
     * to 9 followed indexes. It then attaches drag handling.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtils.dpToPx(20.0F);
            recyclerView.setLayoutParams(layoutParams);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The size is read on every call, so the separator follows adds and removes.
                // Example: with 4 followed items, position 4 spans all 3 columns and candidates
                // start at 5.
                if(position == concernedIndexes.size()){    // 关注列表之后的分隔项占满一行
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        final FollowedIndexAdapter adapter = new FollowedIndexAdapter(concernedIndexes, candidateIndexes);
        adapter.setClickListener(new FollowedIndexAdapter.IndexItemClickListener() {
            @Override
            public void onItemClick(int position, ConfigIndex index) {
                // Removal is refused at 2 or fewer, so at least 2 followed indexes always remain.
                if(concernedIndexes.size()<=2){
                    EMToast.show("行情页最少展示2个指数哦");
                }else{
                    concernedIndexes.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setAddListener(new FollowedIndexAdapter.IndexItemClickListener() {
            @Override
            public void onItemClick(int position, ConfigIndex index) {
                // Adding is refused at 9, so taps alone can never push the list past 9.
                if(concernedIndexes.size() >= 9){
                    EMToast.show("行情页最多展示9个指数哦");
                }else{
                    concernedIndexes.add(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        attachDragHelper(recyclerView, adapter);
    }

    /**
     * Drags may go in all four directions, and swiping is disabled. Long-press start is off, so
     * drags begin only through the helper passed to the adapter. onMove and clearView share the
     * recorded target position.
     */
    private void attachDragHelper(RecyclerView recyclerView, final FollowedIndexAdapter adapter) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Last drop target seen by onMove; clearView reads it and resets it to -1 (no target).
            int toPosition = -1;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                List<ConfigIndex> followedIndexes = adapter.getFollowedIndexes();
                if (followedIndexes == null || followedIndexes.size() == 0) {
                    return false;
                }
                int fromPosition = source.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                int size = followedIndexes.size();

                // Position equal to the followed size is the separator, which never moves.
                if (fromPosition == size) { // 如果是占位的假数据，那就不移
                    return false;
                }
                // Each swap shifts the dragged item one slot. Example: [A,B,C] dragged from 0 to 2
                // swaps (0,1) then (1,2), giving [B,C,A].
                if (fromPosition<size && toPosition<size) { // 如果都在 followedIndexes 中移动，就需要同步调整 followedIndexes 的内容
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(followedIndexes, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(followedIndexes, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                }
                // Returns true even when a candidate passes over a followed slot. In that case
                // only the target is recorded, without changing the list, and clearView performs
                // the replacement.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            // 拖拽结束时，把从候选区拖入的指数放到关注列表的目标位置
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                List<ConfigIndex> followedIndexes = adapter.getFollowedIndexes();
                int size = followedIndexes.size();
                // For a dragged candidate the holder keeps its original position past the
                // separator, because onMove never notified a move for it.
                int toPosition = viewHolder.getAdapterPosition();
                // Example: 4 followed items and a candidate at 6 dropped on slot 1 — 6 > 4, and 1
                // lies in [0,4), so slot 1 is overwritten. The count stays the same, so the 2–9
                // limits still hold.
                if(toPosition>size){    // 如果被拖拽的 item 是 candidateIndexes 中的项
                    ConfigIndex index = adapter.getItemAt(toPosition);
                    if(this.toPosition>=0 && this.toPosition<size){
                        if(adapter.isFollowed(index)){ // 不能重复添加

                        }else{
                            // 替换目标位置
                            followedIndexes.set(this.toPosition, index);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reset so the next drag does not reuse a stale target.
                this.toPosition = -1;
            }
        });
        adapter.setTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(editType==0?"沪深指数管理":"港股指数管理").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("完成").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button persists, writing to the store that matches the editType used
                // for loading.
                if(editType == 0){
                    ConcernedIndexManager.saveConcernedHsIndexes(concernedIndexes);
                }else{
                    ConcernedIndexManager.saveConcernedHkIndexes(concernedIndexes);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
