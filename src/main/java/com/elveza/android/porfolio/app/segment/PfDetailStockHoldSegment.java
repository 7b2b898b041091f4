/*
 * Lists the portfolio's stock positions in a RecyclerView and wires a detail view that opens the
 * full holdings screen for that portfolio and user. showPositions hides the segment on null or
 * empty input. Otherwise it reuses one lazily created adapter, resets its expanded rows, sets the
 * owner uid and rows, and rebinds the detail click.
 */
package com.elveza.android.porfolio.app.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.StockHoldAdapter;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.service.portfolio.bean.Position;

import java.util.Arrays;
import java.util.List;

public class PfDetailStockHoldSegment extends Segment {

    RecyclerView recyclerView;
    private StockHoldAdapter holdAdapter;
    private View detailView;

    /**
     * The list gets vertical dividers with none after the last row, a linear layout, and nested
     * scrolling turned off.
     */
    public PfDetailStockHoldSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        detailView = findViewById(R.id.tv_position_hold_detail);
        recyclerView = (RecyclerView) findViewById(R.id.rv_position_hold);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayout.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void showPositions(Position[] items, String uid, String zhcode) {
        if (items == null || items.length == 0) {
            hide();
            return;
        }
        show();

        List<Position> shoplist = Arrays.asList(items);
        if (holdAdapter == null) {
            holdAdapter = new StockHoldAdapter();
        }
        // The adapter survives between calls, so expansion from the previous data set is cleared
        // before the new rows go in.
        holdAdapter.clearExpanded();
        holdAdapter.setOwnerUid(uid);
        holdAdapter.setDataList(shoplist);
        recyclerView.setAdapter(holdAdapter);

        // The listener is replaced on each call so the click uses the latest zhcode and uid.
        detailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("zjtc.sytc", v).send();
                        PfNavigator.openRPfHold(getContext(), zhcode, uid);
                    }
                });
    }

}
