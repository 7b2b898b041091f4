/*
 * Shows a home-page ranking section with two filled lists, short-line and up-stop, plus several
 * tiles that only navigate. bindData refills both list containers, reusing existing row views and
 * inflating extra ones as needed. Each tile or list-header click sends its own tracking event and
 * opens the ranking list for the matching PfRankType, except the market-hot tile, which opens a
 * separate page.
 */
package com.elveza.android.porfolio.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

import com.elveza.android.porfolio.viewholder.base.BaseHolder;

public class HomeRankHolder extends BaseHolder<PfHome> implements View.OnClickListener {
    /**
     * Only these two containers are kept as fields because bindData refills them. The other
     * layouts just need click listeners set once in initViews.
     */
    private LinearLayout shortLineContainer;
    private LinearLayout upStopContainer;

    public HomeRankHolder(View parent) {
        super(parent);
    }

    @Override
    protected void initViews() {
        LinearLayout shortLineLL = (LinearLayout) findView(R.id.ll_short_line);
        this.shortLineContainer = (LinearLayout) findView(R.id.ll_short_line_container);
        LinearLayout upStopLL = (LinearLayout) findView(R.id.ll_up_stop);
        this.upStopContainer = (LinearLayout) findView(R.id.ll_up_stop_container);
        LinearLayout profitLL = (LinearLayout) findView(R.id.ll_profit);
        LinearLayout alwaysWinLL = (LinearLayout) findView(R.id.ll_always_win);
        LinearLayout newHighLL = (LinearLayout) findView(R.id.ll_new_high);
        LinearLayout stableLL = (LinearLayout) findView(R.id.ll_stable);
        LinearLayout marketHotLL = (LinearLayout) findView(R.id.ll_market_hot);
        shortLineLL.setOnClickListener(this);
        upStopLL.setOnClickListener(this);
        profitLL.setOnClickListener(this);
        alwaysWinLL.setOnClickListener(this);
        newHighLL.setOnClickListener(this);
        stableLL.setOnClickListener(this);
        marketHotLL.setOnClickListener(this);
    }

    public void bindData(PfHome item) {
        // The third argument chooses the rate format: 0 shows a day-count text, and 1 shows a
        // success percentage.
        fillRankList(item.getShortBest(), shortLineContainer, 0);
        fillRankList(item.getUpBest(), upStopContainer, 1);
    }

    private void fillRankList(PfHome.RankPfInfo[] items, ViewGroup container, int type) {
        // Reuses rows in place. The first min(length, childCount) children are shown again, extra
        // items get newly inflated rows, and leftover children are hidden. For example, with 3
        // existing rows and 2 items, rows 0 and 1 are reused and row 2 is hidden. With 5 items,
        // the 3 rows are reused and 2 are added. items must be non-null because its length is read
        // directly.
        int childCount = container.getChildCount();
        int i = 0, length = items.length;
        for (; i < length; i++) {
            PfHome.RankPfInfo item = items[i];
            View childView;
            if (i < childCount) {
                childView = container.getChildAt(i);
                childView.setVisibility(View.VISIBLE);
            } else {
                // Passing the container with attachToRoot false gives the row the container's
                // layout params, and the addView call that follows does the actual attaching.
                childView = LayoutInflater.from(getContext()).inflate(
                        R.layout.pf_item_home_rank, container, false);
                container.addView(childView);
            }

            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView rateName = (TextView) childView.findViewById(R.id.tv_rate_name);
            TextView rate = (TextView) childView.findViewById(R.id.tv_rate);
            // The rank prefix is 1-based, so the first item shows as "1 " followed by the
            // portfolio name.
            String shortName = (i + 1) + " " + item.getZuheName();
            name.setText(shortName);
            // getPortfRat is formatted into the pf_number_of_days string for type 0 and gets "%"
            // appended for type 1. Any other type leaves a reused row's old rate text unchanged.
            if (type == 0) {
                rateName.setText(getResources().getString(R.string.pf_high_profit));
                rate.setText(getResources().getString(R.string.pf_number_of_days, item.getPortfRat()));
            } else if (type == 1) {
                rateName.setText(getResources().getString(R.string.pf_success_rate));
                rate.setText(item.getPortfRat().concat("%"));
            }
        }

        // i continues from length, so only the surplus children are hidden. They are kept rather
        // than removed so a later, longer list can reuse them.
        for (; i < childCount; i++) {
            View childView = container.getChildAt(i);
            childView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch sends its tracking event before navigating. The event name and the
        // PfRankType must change together if a tile is remapped.
        if (view.getId() == R.id.ll_short_line) {
            Tracking.newEvent("zhsy.phb.dx.list", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_SHORT_LINE);
        } else if (view.getId() == R.id.ll_up_stop) {
            Tracking.newEvent("zhsy.phb.zzt.list", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_UP_STOP);
        } else if (view.getId() == R.id.ll_profit) {
            Tracking.newEvent("zhsy.phb.sy.icon", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_TODAY);
        } else if (view.getId() == R.id.ll_always_win) {
            Tracking.newEvent("zhsy.phb.sy.tag1", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_WIN);
        } else if (view.getId() == R.id.ll_new_high) {
            Tracking.newEvent("zhsy.phb.sy.tag3", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_NEW_HIGH);
        } else if (view.getId() == R.id.ll_stable) {
            Tracking.newEvent("zhsy.phb.sy.tag2", view).send();
            PfNavigator.openRankList(view.getContext(), PfRankType.VIRTUAL_STABLE);
        } else if (view.getId() == R.id.ll_market_hot) {
            Tracking.newEvent("zhsy.phb.sy.tag4", view).send();
            PfNavigator.openMarketHot(view.getContext());
        }
    }
}
