/*
 * Shows a fixed list of twelve money flow categories under a title bar with search and back
 * buttons, and attaches web content keyed "A000026" to the activity's content view. A tap on a
 * category is matched by its display text in a switch. One case opens a stock activity by class
 * name, and the others pass a quote list URI to CustomURL. A tracking event keyed by the same
 * position is then sent. CategoryAdapter holds the strings and reports each click with its bound
 * position and value.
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
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoneyFlowCategoryFragment extends BaseFragment {

    private final CategoryAdapter categoryAdapter = new CategoryAdapter();

    public static MoneyFlowCategoryFragment newInstance() {
        return new MoneyFlowCategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar(view);
        setupList(view);
        setupTopBar(view);
        // Runs after all views are set up and uses the same key that setupTopBar passes to the
        // callback.
        ModuleRouter.getService(WebViewCallback.class).openUrl("A000026");
    }

    private void setupTitleBar(View view) {
        EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText("资金流向");
        titleBar.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search activity is started by the class name that ActivityNames
                        // returns.
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                }).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to finish if onBackPressed throws, and ignores a failure of that call
                // too.
                try {
                    getActivity().onBackPressed();
                } catch (Exception ignore) {
                    try {
                        getActivity().finish();
                    } catch (Exception ignore1) {
                    }
                }
            }
        });
    }

    private void setupList(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new ColorDividerDecoration(SkinColors.getSkinColor(R.color.em_skin_color_10_2), 1));

        // Runs parallel to the display list below: the key at each index tracks the category at
        // the same index. Both lists must keep the same order and length.
        final List<String> trackKeys = Arrays.asList(
                "zijin.zixuan",
                "zijin.hushenA",
                "zijin.shangzhengA",
                "zijin.shenzhengA",
                "zijin.zhongxiao",
                "zijin.chuangye",
                "zijin.ganggu",
                "zijin.hangyeban",
                "zijin.gainianban",
                "jgg-zjlx.ym.fgbk",
                "zijin.diquban",
                "zijin.gangguban"
        );
        categoryAdapter.setItems(Arrays.asList(
                "自选股",
                "沪深A股",
                "上证A股",
                "深证A股",
                "中小板",
                "创业板",
                "全部港股",
                "行业板块",
                "概念板块",
                "风格板块",
                "地区板块",
                "香港板块"
        ));
        // The switch matches the display text, so renaming an entry in setItems needs the same
        // change to its case.
        categoryAdapter.setListener(new CategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int position, @Nullable String value) {
                // getItem returns null for a position out of range, such as -1 from a holder that
                // has left the list. The size check keeps trackKeys.get in bounds.
                if(value == null || position >= trackKeys.size()) return;
                switch (value) {
                    case "自选股": {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
                        intent.putExtra("OPEN_INFO_FLAG", 0);
                        startActivity(intent);
                        break;
                    }
                    case "沪深A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfhushenagu"));
                        break;
                    case "上证A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfshangzhengagu"));
                        break;
                    case "深证A股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfshenzhengagu"));
                        break;
                    case "中小板":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfzhongxiaoban"));
                        break;
                    case "创业板":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfchuangyeban"));
                        break;
                    case "全部港股":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfquanbuganggu"));
                        break;
                    case "行业板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfhangyebankuai"));
                        break;
                    case "概念板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfgainianbankuai"));
                        break;
                    case "风格板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mffenggebankuai"));
                        break;
                    case "地区板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfdiqubankuai"));
                        break;
                    case "香港板块":
                        CustomURL.handle(QuoteListActivity.quoteListUri("/mfganggubankuai"));
                        break;
                }
                // Sent for any value in range, including one that matched no case, after
                // navigation has started.
                Tracking.newEvent(trackKeys.get(position), view).send();
            }
        });
        recyclerView.setAdapter(categoryAdapter);
    }

    private void setupTopBar(View view) {
        // The activity's content root is the container the web content attaches to.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        final View fakeTopBar = view.findViewById(R.id.fake_top_bar);
        WebViewCallback webViewCallback = ModuleRouter.getService(WebViewCallback.class);
        // When the key reports external, the fake top bar is shown and a clickable attachment is
        // added. It is offset by the title bar height truncated to int, and its click hides the
        // fake bar. attachUrl below runs in both cases.
        if(webViewCallback.isExternal("A000026")) {
            fakeTopBar.setVisibility(View.VISIBLE);
            webViewCallback.attachUrlWithClick(decorView, "A000026",
                    (int) getResources().getDimension(R.dimen.titlebar_height),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fakeTopBar.setVisibility(View.GONE);
                        }
                    });
        }
        webViewCallback.attachUrl(decorView, "A000026");
    }

    /**
     * Holds the display strings and forwards clicks. setItems does not notify, so items must be
     * set before the adapter is attached, or a notify call must follow.
     */
    static class CategoryAdapter extends RecyclerView.Adapter<CachedViewHolder> {
        private ItemClickListener listener;

        private final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public CachedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_category_entry, parent, false);
            final CachedViewHolder holder = new CachedViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The position is read at click time, so it reflects the holder's current
                        // place. During a change it can be -1, which getItem maps to null.
                        int position = holder.getAdapterPosition();
                        listener.onItemClick(view, position, getItem(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CachedViewHolder holder, int position) {
            String value = getItem(position);
            // A null value leaves the text already in the reused row.
            if(value == null) return;
            ((TextView) holder.findViewCached(R.id.tv_text)).setText(value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Nullable
        public String getItem(int position) {
            if(position < 0 || position >= getItemCount()) return null;
            return items.get(position);
        }

        /**
         * Copies the entries into the internal list; a null argument leaves the list empty.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            if(items != null) {
                this.items.addAll(items);
            }
        }

        public interface ItemClickListener {
            void onItemClick(@NonNull View view, int position, @Nullable String value);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }
}
