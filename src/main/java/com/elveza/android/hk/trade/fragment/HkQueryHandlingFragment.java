package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter3;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 港美股查询办理 (the frame's "queryHandle" page): the HK pocket-business entries of the trade
 * home config, in the config's order, as one grid; a tap routes the entry through HkTradeEntry,
 * as the 港股通 query page does with its own entries.
 */
public class HkQueryHandlingFragment extends TradeBaseFragment {

    /**
     * Grid width; the entry list is padded to a multiple of this value.
     */
    private int columnCount = 4;

    private List<TradeEntryGridItem> gridItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HkUsaHomeConfigManager config = HkUsaHomeConfigManager.getInstance5();
        addAll(config.getHkPocketItemsFirst());
        addAll(config.getHkPocketItemsSecond());
        addAll(config.getHkPocketItemsThird());
        addAll(config.getHkPocketItemsFourth());
        // 补齐空位，使条目数为列数的整数倍
        int size = gridItems.size();
        if (size % columnCount != 0) {
            for (int i = 0; i < columnCount - size % columnCount; i++) {
                gridItems.add(null);
            }
        }
    }

    private void addAll(List<TradeEntryGridItem> items) {
        if (items != null) {
            for (TradeEntryGridItem item : items) {
                if (item != null) {
                    gridItems.add(item);
                }
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.hk_query_handling_title);
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            titleBar.setSubTitleText(HkTradeAccountManager.getInstance().getUser().getDisplayName());
        }
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        titleBar.hiddenRightCtv();

        GridView gridView = (GridView) mRootView.findViewById(R.id.gridView);
        gridView.setNumColumns(columnCount);
        TradeEntryGridAdapter3 adapter = new TradeEntryGridAdapter3(mActivity, gridItems);
        adapter.setOnItemClickListener(new TradeEntryGridAdapter3.OnGridItemClickListener() {
            @Override
            public void onItemClick(TradeEntryGridItem item) {
                // Entries whose builder yields no route do nothing when tapped.
                TradeRoute route = new HkTradeEntry(item).getRouteBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
        gridView.setAdapter(adapter);
    }
}
