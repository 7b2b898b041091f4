/*
 * Turns the app's stock-picking configuration for one market type into a flat list of group
 * headings, child entries and text topics, and shows it in a 4-column grid where headings and
 * topics fill a whole row. The type argument chooses both the config list (0 for the main list, 1
 * for the Hong Kong list) and the adapter class. Clicks on children and topics go through
 * openJumpUrl, which tries the in-app URL first, then a web page, and shows a toast if neither is
 * usable. reSkin reapplies the skin background and rebinds the rows.
 */
package com.elveza.android.stockpick.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.StockPickAdapter;
import com.elveza.android.stockpick.adapter.StockPickGridAdapter;
import com.elveza.android.stockpick.adapter.StockPickListAdapter;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.SelectStockConfigData;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockPickFragment extends AbsFragment {

    private RecyclerView recyclerView;

    /**
     * One list instance is shared by fillItems, the adapter and the span lookup, so positions in
     * all three always match.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * 0 selects the main config and grid adapter, 1 selects the Hong Kong config and list adapter,
     * and any other value falls back as in loadConfigList and createAdapter.
     */
    public static StockPickFragment newInstance(byte type) {
        Bundle args = new Bundle();
        args.putByte("arg_type", type);
        StockPickFragment fragment = new StockPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.recyclerView = new RecyclerView(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // Headings and topics take all 4 spans and children take 1; for example, a heading
        // followed by 5 children gives one heading row, a row of 4 children and a row with 1
        // child.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof StockPickGroup || object instanceof StockPickTopic) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        // The colour id is resolved through SkinManager so the background follows the current
        // skin, and reSkin repeats this.
        this.recyclerView.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_5_1));
        this.recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    @Override
    public void reSkin(SkinTheme skin) {
        super.reSkin(skin);

        recyclerView.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_5_1));
        // Rebinds every row after a skin change.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments the main list (type 0) is used.
        byte type = 0;
        if (getArguments() != null) {
            type = getArguments().getByte("arg_type", (byte) 0);
        }

        // Items are filled before the adapter is attached, because the span lookup reads them by
        // position.
        fillItems(type);

        StockPickAdapter adapter = createAdapter(type);
        adapter.setDataList(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StockPickAdapter.LabelSpanBuilder() {
            @Override
            public void onChildClick(StockPickChild child) {
                openJumpUrl(child.getJumpAppUrl(), child.getJumpWebUrl());
            }

            @Override
            public void onTopicClick(StockPickTopic topic) {
                openJumpUrl(topic.getJumpAppUrl(), topic.getJumpWebUrl());
            }

            private void openJumpUrl(String appUrl, String webUrl) {
                // The app URL is used only when it is non-blank and CustomURL reports it can
                // handle it.
                if (StringUtil.isNotBlank(appUrl) && CustomURL.canHandle(appUrl)) {
                    CustomURL.handle(appUrl);
                } else if (StringUtil.isNotBlank(webUrl)) {
                    // Otherwise the web URL opens in the H5 page with zoom allowed, passed as the
                    // "url" and "supportzoom" extras.
                    H5Host h5Host = ModuleRouter.getService(H5Host.class);
                    Intent intent = h5Host.createIntent(getContext());

                    Bundle bundle = new Bundle();
                    bundle.putString("url", webUrl);
                    bundle.putBoolean("supportzoom", true);

                    intent.putExtras(bundle);

                    getContext().startActivity(intent);
                } else {
                    EMToast.show("无效的跳转地址");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void fillItems(byte type) {
        // Clears first, so calling this again rebuilds the list instead of appending to it.
        this.items.clear();

        List<SelectStockConfigData> list = loadConfigList(type);
        for (SelectStockConfigData data : list) {
            // A heading is added only for entries with a non-empty title; after it come that
            // entry's children and then its topics, and null sub-lists are skipped.
            if (!TextUtils.isEmpty(data.getTitle())) {
                StockPickGroup group = new StockPickGroup(data.getTitle());
                items.add(group);
            }

            List<SelectStockConfigData> childList = data.getChildList();
            if (childList != null) {
                for (SelectStockConfigData node : childList) {
                    StockPickChild child = new StockPickChild(node.getTitle(), node.getImageUrl(),
                            node.getJumpAppUrl(), node.getJumpWebUrl(), node.getMd());
                    items.add(child);
                }
            }

            List<SelectStockConfigData.AdText> wzllist = data.getWzllist();
            if (wzllist != null) {
                for (SelectStockConfigData.AdText node : wzllist) {
                    StockPickTopic topic = new StockPickTopic(node.getTextName(), node.getLabel(), node.getJumpAppUrl(), node.getJumpWebUrl());
                    items.add(topic);
                }
            }
        }
    }

    private List<SelectStockConfigData> loadConfigList(byte type) {
        // Type 1 reads the Hong Kong list; 0 and any unknown type read the main list.
        switch (type) {
            case 0:
                return AppConfigManager.getInstance().getSelectStockList();
            case 1:
                return AppConfigManager.getInstance().getSelectStockListHk();
            default:
                return AppConfigManager.getInstance().getSelectStockList();
        }
    }

    private StockPickAdapter createAdapter(byte type) {
        // Only type 0 gets the grid adapter; 1 and any other type get the list adapter.
        switch (type) {
            case 0:
                return new StockPickGridAdapter();
            case 1:
                return new StockPickListAdapter();
            default:
                return new StockPickListAdapter();
        }
    }
}
