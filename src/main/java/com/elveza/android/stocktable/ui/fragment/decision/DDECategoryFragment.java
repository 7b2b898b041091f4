/*
 * Lists the DDE decision categories and opens the matching quote list when one is tapped. The view
 * reuses MoneyFlowCategoryFragment's CategoryAdapter: initRecyclerView gives it ten labels and a
 * listener. The listener turns the tapped label into a quote-list path, hands the resulting URI to
 * CustomURL, and then sends a tracking event picked by row position. The title bar offers search
 * and back, and each time the view is created a fixed id is passed to the WebViewCallback
 * service's openUrl.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.modules.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.Arrays;
import java.util.List;

public class DDECategoryFragment extends BaseFragment {
    /**
     * Built once per fragment instance, so a recreated view gets the same adapter object;
     * onViewCreated sets its items and listener again each time.
     */
    private final MoneyFlowCategoryFragment.CategoryAdapter adapter = new MoneyFlowCategoryFragment.CategoryAdapter();

    public static DDECategoryFragment newInstance() {
        return new DDECategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initRecyclerView(view);
        // Runs on every view creation, not once per fragment, so returning from the back stack
        // calls it again.
        Router.getService(WebViewCallback.class).openUrl("A000006");
    }

    private void initTitleBar(View view) {
        EMTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitleText("DDE决策");
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent searchIntent = new Intent();
                        // The search screen's class name comes from ActivityNames at click time
                        // rather than from a compiled class reference.
                        searchIntent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(searchIntent);
                    }

                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If onBackPressed throws, including when getActivity() returns null after
                        // detach, finish() is tried instead; a second failure is swallowed so the
                        // click never crashes.
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            try {
                                getActivity().finish();
                            } catch (Exception exception) {
                            }
                        }
                    }
                });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ColorDividerDecoration(SkinColors.getSkinColor(R.color.em_skin_color_10_2), 1));
        // Tracking ids are matched to rows by index, so this list must keep the same order and
        // length as the labels below; e.g. tapping the ninth row (position 8, 风格板块) sends
        // jgg-DDEjc.ym.fgbk.
        List<String> trackIds = Arrays.asList(
                "dde.zixuan",
                "dde.hushenA",
                "dde.shangzhengA",
                "dde.shenzhengA",
                "dde.zhongxiao",
                "dde.chuangye",
                "dde.hangyeban",
                "dde.gainianban",
                "jgg-DDEjc.ym.fgbk",
                "dde.diquban"
        );
        // Each label is also the switch key in the click listener, so renaming one here needs the
        // matching case renamed, or the tap will no longer navigate.
        adapter.setItems(Arrays.asList(
                "自选股",
                "沪深A股",
                "上证A股",
                "深证A股",
                "中小板",
                "创业板",
                "行业板块",
                "概念板块",
                "风格板块",
                "地区板块"));
        adapter.setListener(new MoneyFlowCategoryFragment.CategoryAdapter.ItemClickListener() {

            @Override
            public void onItemClick(@NonNull View itemView, int positon, @Nullable String key) {
                // Guards the trackIds lookup at the end: a null key or a position of 10 or more
                // returns before any navigation or tracking.
                if (key == null || positon >= trackIds.size()) {
                    return;
                }
                // A label with no matching case falls through without navigating, but the tracking
                // event below is still sent.
                switch (key) {
                    case "自选股":
                        // Each case builds a quote-list URI from a fixed path via
                        // QuoteListActivity.quoteListUri and lets CustomURL route it.
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddezixuan"));
                        break;
                    case "沪深A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddehsa"));
                        break;
                    case "上证A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddehua"));
                        break;
                    case "深证A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddeshena"));
                        break;
                    case "中小板":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddezhongxiaoban"));
                        break;
                    case "创业板":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddechuangyeban"));
                        break;
                    case "行业板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddehangyebankuai"));
                        break;
                    case "概念板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddegainianbankuai"));
                        break;
                    case "风格板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddefenggebankuai"));
                        break;
                    case "地区板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/ddediqubankuai"));
                        break;
                }
                // Tracking uses the position, not the key, and runs after CustomURL.handle
                // returns.
                Tracking.newEvent(trackIds.get(positon), itemView).send();
            }

        });
        recyclerView.setAdapter(adapter);
    }
}
