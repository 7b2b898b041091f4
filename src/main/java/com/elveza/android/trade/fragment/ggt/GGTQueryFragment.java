/*
 * Shows the Hong Kong Connect query menu as a grid of entries that route to their own pages.
 * onCreate takes the query entry list from the trade config, filters it through
 * HsTradeMenuProcessor and pads it to whole rows. initViewLastChance sets up the title bar and
 * binds the grid to the same list. A tap on an entry builds a route and dispatches it when one
 * exists.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.elveza.android.b.a.a.route.GgtTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter3;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.menu.HsTradeMenuProcessor;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：港股通
 */
public class GGTQueryFragment extends TradeBaseFragment {

    /**
     * Number of grid columns; it sets both the GridView width in columns and the row padding in
     * padToColumnCount.
     */
    private int columnCount = 4;
    private ConfigParser tradeEntryProvider;

    /**
     * One shared list: the adapter reads it, and onCreate fills it.
     */
    private List<TradeEntryGridItem> gridItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_query;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.title_bar);
        // set title
        titleBar.setTitleText(R.string.trade_ggt_trade_query);
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc()));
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
                // Entries with no route build null and are ignored, so tapping them does nothing.
                TradeRoute route = new GgtTradeEntry(item).getRouteBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }

            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The processor has to exist before padToColumnCount runs on the next line, because that
        // method filters through it.
        tradeEntryProvider = new HsTradeMenuProcessor();

        List<TradeEntryGridItem> s = padToColumnCount(TradeConfigManager.getInstance().getGgtTradeQueryList());
        if (s != null) {
            gridItems.addAll(s);
        }

    }

    // 补齐空位，使条目数为列数的整数倍
    private List<TradeEntryGridItem> padToColumnCount(List<TradeEntryGridItem> s) {
        List<TradeEntryGridItem> ret = tradeEntryProvider.filterEntries(s, true);
        if (ret != null) {
            int size = ret.size();
            if (size % columnCount != 0) {
                for (int i = 0; i < columnCount - size % columnCount; i++) {
                    ret.add(null);
                }
            }
        }
        return ret;
    }
}
