/*
 * Shows RecentSearchRecordManager's recent searches as a row-limited flow of items, with a clear
 * icon and an unfold button. onCreate copies the records into a local list that is shared with
 * HistoryFlowAdapter, and onInflated wires up the views and the adapter. onResume, item deletion
 * and clearing re-read the manager and refresh only when the records differ. A tap on an item
 * dispatches by record type and is tracked. The unfold button switches the row limit between three
 * and six and is repositioned each time it is updated.
 */
package com.elveza.android.search.mix.searchhistory;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.flowlayout.FlowLayout;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.search.helper.SearchNavigator;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;

public class SearchHistoryFlowSegment extends BaseMixSearchSegment {

    private ImageView clearIcon;
    private FlowLayout flowLayout;
    private View unfoldButton;
    private ImageView unfoldIcon;
    private View dividerView;

    private HistoryFlowAdapter adapter;
    private OnHistoryClickListener historyClickListener;
    /**
     * Remembered so that a visibility change arriving before inflation is applied in onInflated.
     */
    private boolean dividerVisible = true;

    private boolean expanded = true;
    /**
     * Final and passed by reference to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private final ArrayList<RecentSearchRecordManager.SearchRecord> records = new ArrayList<>();
    private OnHistoryItemActionListener itemListener = new OnHistoryItemActionListener() {
        @Override
        public void onItemClick(View v, RecentSearchRecordManager.SearchRecord item, int position) {
            if (item == null) {
                return;
            }
            // record type 0 is a plain keyword, 1 a stock
            if (item.getType() == 0) {
                if (historyClickListener != null) {
                    historyClickListener.onHistoryClick(item.getKeyword());
                }
            } else if (item.getType() == 1) {
                SearchNavigator.trackStockClick(v, "search.gp.ls", item.getStock());
                SearchNavigator.openStockActivity(getContext2(), item.getStock());
            } else if (item.getType() == 2) {
                SearchNavigator.openSearchResult(getContext2(), item.getFinanceData());
            }
            // Location is one-based, so the first item reports 1.
            Tracking.newEvent("ss.ryq.rynr", v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".zuijinliulan")
                    .put("Location", position + 1)
                    .send();
        }

        @Override
        public boolean onDeleteClick(View v, RecentSearchRecordManager.SearchRecord item, int position) {
            // The holder's bound position goes to the manager with the record; refreshRecords then
            // reloads the list from the manager.
            RecentSearchRecordManager.getInstance().removeRecord(item, position);
            refreshRecords();
            return true;
        }
    };
    private View.OnClickListener unfoldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleExpand();
            // The event name is chosen after toggleExpand, so it reflects the new state.
            Tracking.newEvent(expanded ? "ss.ryq-zjzl.sq" : "ss.ryq-zjzl.zk",
                    v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit))
                    .send();
        }
    };
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecentSearchRecordManager.getInstance().clear();
            refreshRecords();
            Tracking.newEvent("ss.ryq-zjzl.sc", v)
                    .put("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit))
                    .send();
        }
    };

    public SearchHistoryFlowSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stored even when not inflated, so onInflated can apply it later.
        dividerVisible = visible;
        if (isInflated()) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_all_search_history_flow;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRecords();
    }

    public void setHistoryClickListener(OnHistoryClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }

    @Override
    protected void onInflated() {
        initTitle();
        flowLayout = (FlowLayout) findViewById2(R.id.flow_layout);
        unfoldButton = findViewById2(R.id.btn_unfold);
        unfoldIcon = (ImageView) findViewById2(R.id.iv_unfold);
        dividerView = findViewById2(R.id.line_divider);

        // Each inflation restarts at the three-row limit, the same one toggleExpand uses when
        // expanded is true.
        expanded = true;
        flowLayout.setMaxRows(3);
        // Reserves an empty slot the size of one history item; updateUnfoldButton places the
        // unfold button at that slot.
        flowLayout.setNeedEmptyPlace(true);
        final int emptySize = getResources2().getDimensionPixelSize(R.dimen.search_history_item_height);
        flowLayout.setEmptyPlaceWidth(emptySize);
        flowLayout.setEmptyPlaceHeight(emptySize);
        flowLayout.setEmptyPlaceMinRowNum(2);
        updateUnfoldButton();

        // The adapter shares the records list, so refreshRecords' in-place updates reach it.
        adapter = new HistoryFlowAdapter(records, itemListener);
        adapter.attachTo(flowLayout);

        clearIcon.setOnClickListener(clearClickListener);
        dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {
        adapter.notifyDataChanged();
        updateUnfoldButton();
    }

    @Override
    protected boolean shouldDisplay() {
        // The segment is shown only while at least one record exists.
        return records.size() > 0;
    }

    private void initTitle() {
        clearIcon = (ImageView) findViewById2(R.id.iv_action);
        ((TextView) findViewById2(R.id.tv_title)).setText("最近搜索");
        clearIcon.setVisibility(View.VISIBLE);
        clearIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_delete));
    }

    private void loadRecords() {
        // Appends without clearing, so records must be empty when onCreate runs.
        records.addAll(RecentSearchRecordManager.getInstance().getRecords());
        refreshContent();
    }

    private void refreshRecords() {
        // A fresh copy is compared element by element with the current list. For example, after
        // deleting the only record the copy is empty and differs, so the shared list is cleared
        // and refilled in place.
        ArrayList<RecentSearchRecordManager.SearchRecord> newRecords =
                new ArrayList<>(RecentSearchRecordManager.getInstance().getRecords());
        if (newRecords.equals(records)) {
            Logger2.log("SearchHistoryFlowSegment", "checkAndRefreshView and data not change");
        } else {
            Logger2.log("SearchHistoryFlowSegment", "checkAndRefreshView and data changed");
            records.clear();
            records.addAll(newRecords);
            refreshContent();
        }
    }

    private void updateUnfoldButton() {
        // Posted rather than run inline, so the empty slot's row and x offset are read when the
        // runnable runs.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // The button shows only when the empty slot lands on row 2 or later: row 2 gets a
                // down arrow, and any later row an up arrow.
                if (flowLayout.getEmptyPlaceRowNum() >= 2) {
                    // The cast requires the button's parent to be a RelativeLayout; its left
                    // margin moves to the empty slot's x offset.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unfoldButton.getLayoutParams();
                    lp.leftMargin = flowLayout.getEmptyPlaceX();
                    unfoldButton.setLayoutParams(lp);

                    unfoldButton.setVisibility(View.VISIBLE);
                    unfoldButton.setOnClickListener(unfoldClickListener);
                    if (flowLayout.getEmptyPlaceRowNum() == 2) {
                        unfoldIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_arrow_down));
                    } else {
                        unfoldIcon.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_arrow_up));
                    }
                } else {
                    unfoldButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void toggleExpand() {
        expanded = !expanded;
        // Hidden until the posted update decides, from the new row limit, whether to show it
        // again.
        unfoldButton.setVisibility(View.GONE);
        if (expanded) {
            // expanded true gives a three-row limit, false a six-row one.
            flowLayout.setMaxRows(3);
        } else {
            flowLayout.setMaxRows(6);
        }
        updateUnfoldButton();
    }

}
