/*
 * Shows one of three kinds of position-adjustment list in a single shared RecyclerView, with a
 * detail view below it that opens a fuller screen. Each of showAdjustList, showCpAdjust and
 * showSummary lazily creates its own adapter, clears its expanded rows, feeds it data and installs
 * it on the RecyclerView, then rebinds the detail click to a matching destination. Because the
 * list and the click target are shared, the show method that ran last decides both what is listed
 * and where the detail click leads. showCpAdjust and showSummary hide the segment on null or empty
 * input.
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
import com.elveza.android.porfolio.adapter.AdjustDetailItemAdapter;
import com.elveza.android.porfolio.adapter.AdjustDetailAdapter2;
import com.elveza.android.porfolio.adapter.AdjustItemAdapter2;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PfDetailAdjustSegment extends Segment {

    private RecyclerView recyclerView;
    private AdjustDetailAdapter2 summaryAdapter;
    private AdjustDetailItemAdapter cpAdjustAdapter;
    private View detailView;
    private AdjustItemAdapter2 adjustListAdapter;

    /**
     * Sets up the list once for all three modes: vertical dividers with none after the last row, a
     * linear layout, and nested scrolling turned off.
     */
    public PfDetailAdjustSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recent_adjust);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayout.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        detailView = findViewById(R.id.tv_adjust_detail);
    }

    public void showAdjustList(List<PfAdjustItem> list, String portfolioId, String groupCode, String uid) {
        // A null list returns before show(), leaving the segment's visibility and the installed
        // adapter as they were; an empty list still shows the segment, with no rows.
        if (list == null) {
            return;
        }
        show();
        if (adjustListAdapter == null) {
            adjustListAdapter = new AdjustItemAdapter2();
        }
        // The adapter instance is reused across calls, so clearing expanded rows first keeps
        // expansion from the previous data set off the new rows.
        adjustListAdapter.clearExpanded();
        adjustListAdapter.setParams(portfolioId, groupCode, uid);
        adjustListAdapter.setDataList(list);
        recyclerView.setAdapter(adjustListAdapter);
        // The listener captures this call's portfolioId, groupCode and uid, and replaces any
        // listener bound by another show method.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zjtc.sytc", v).send();
                PfNavigator.openVPfAdjustList(getContext(), portfolioId, groupCode, uid);
            }
        });
    }

    public void showCpAdjust(CPfAdjustItem[] cPfAdjustItems, String uid, String portfolioId, boolean
            isAllAdjust) {
        if (cPfAdjustItems == null || cPfAdjustItems.length == 0) {
            hide();
            return;
        }
        show();

        // Arrays.asList wraps the array as a fixed-size list rather than copying it.
        List<CPfAdjustItem> items = Arrays.asList(cPfAdjustItems);
        if (cpAdjustAdapter == null) {
            cpAdjustAdapter = new AdjustDetailItemAdapter();
        }
        cpAdjustAdapter.clearExpanded();
        cpAdjustAdapter.setUid(uid);
        cpAdjustAdapter.setDataList(items);
        recyclerView.setAdapter(cpAdjustAdapter);
        detailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("zjtc.sytc", v).send();
                        // isAllAdjust picks the destination: the all-adjustments screen for the
                        // user, or the adjustment detail for this portfolio.
                        if (isAllAdjust) {
                            PfNavigator.openAllAdjust(getContext(), uid);
                        } else {
                            PfNavigator.openRPfAdjustDetail(getContext(), uid, portfolioId);
                        }
                    }
                });

    }

    public void showSummary(CPfAdjustItem[] cpAdjustRecent, String uid, String code) {
        if (cpAdjustRecent == null || cpAdjustRecent.length == 0) {
            hide();
            return;
        }
        show();

        // Rows that carry both a buy and a sell are split into separate rows before display.
        List<CPfAdjustItem> items = buildSummaryItems(cpAdjustRecent);

        if (summaryAdapter == null) {
            summaryAdapter = new AdjustDetailAdapter2();
        }
        summaryAdapter.clearExpandedPositions();
        summaryAdapter.setUid(uid);
        summaryAdapter.setDataList(items);
        recyclerView.setAdapter(summaryAdapter);

        detailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("zjtc.sytc", v).send();
                        PfNavigator.openRPfAdjustDetail(getContext(), uid, code);
                    }
                });
    }

    //获取调仓推荐中兼做 买入和卖出
    private List buildSummaryItems(CPfAdjustItem[] cpAdjustRecent) {
        // An item whose getLshj_mr() and getLshj_mc() both differ from "0" (null also differs)
        // becomes a buy-only copy and a sell-only copy, each keeping name, market code and tzrq;
        // other items are added as they are. Once a split copy brings the list past one entry, the
        // loop ends. Example: a split first item adds buy (size 1) then sell (size 2, stop). If a
        // plain item comes first, a split second item adds only its buy copy (size 2) and stops.
        // Plain items never trigger the stop.
        List<CPfAdjustItem> items = new ArrayList<>();
        for (CPfAdjustItem item : cpAdjustRecent) {
            if (item == null) {
                continue;
            }
            if (!"0".equals(item.getLshj_mr()) && !"0".equals(item.getLshj_mc())) {
                CPfAdjustItem i = new CPfAdjustItem();
                i.setStkName(item.getStkName());
                i.setStkMktCode(item.getStkMktCode());
                i.setTzrq(item.getTzrq());
                i.setCjjg_mr(item.getCjjg_mr());
                i.setLshj_mr(item.getLshj_mr());
                i.setCwhj_mr(item.getCwhj_mr());
                items.add(i);
                // This break leaves the for loop, not just this item, so the sell copy and every
                // later item are skipped.
                if (items.size() > 1) {
                    break;
                }
                i = new CPfAdjustItem();
                i.setStkName(item.getStkName());
                i.setStkMktCode(item.getStkMktCode());
                i.setTzrq(item.getTzrq());
                i.setCjjg_mc(item.getCjjg_mc());
                i.setLshj_mc(item.getLshj_mc());
                i.setCwhj_mc(item.getCwhj_mc());
                items.add(i);
                if (items.size() > 1) {
                    break;
                }
            } else {
                items.add(item);
            }
        }
        return items;
    }

}
