/*
 * Shows market style data for three periods, coded "1", "3" and "5", on pages 0 to 2 of a
 * ViewPager that the tab bar drives. Selecting a page records the period, sends a tracking event
 * and calls loadCurrentPeriod, which sends the single shared MarketStyleList request with that
 * code. It also starts the loading view when that page has nothing to show yet. Results come back
 * through ModelCallback, and onSuccess passes the request's message as the period to showStyles.
 * showStyles applies data only when that period equals the current one, so a reply for a page
 * already left is dropped. Pages are built lazily and stored in parallel lists indexed by
 * position.
 */
package com.elveza.android.stockpick.segment.market.style;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.marketstyle.MarketStyleAdapter;
import com.elveza.android.stockpick.list.MarketStyleList;
import com.elveza.android.stockpick.ui.StkPickSelectTab;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.MarketStyle;
import com.elveza.service.bean.MarketStyleData;

import java.util.ArrayList;
import java.util.List;

public class MarketStyleSegment extends Segment implements ViewPager.OnPageChangeListener, ModelCallback {
    private final MarketStylePagerAdapter pagerAdapter;
    /**
     * Always one of "1", "3" or "5". It starts at "1" to match the first page.
     */
    private String period = "1";
    private final MarketStyleList styleRequest;
    private LoadingView loadingView;

    /**
     * The loading view starts hidden, and the constructor only sets up the request without sending
     * one. The request is registered as a listener so its results come back to this segment's
     * ModelCallback methods.
     */
    public MarketStyleSegment(Fragment fragment, @NonNull View rootView, RequestManager requestManager) {
        super(fragment, rootView, requestManager);
        StkPickSelectTab selectTab = (StkPickSelectTab) rootView.findViewById(R.id.cv_select_tab);
        selectTab.initiate(new String[]{"当日", "三日", "五日"});
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_market_style);
        viewPager.addOnPageChangeListener(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.dlv_loading);
        // Retrying from the error hint shows the loading state again and re-requests the current
        // period.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                loadCurrentPeriod();
            }
        });
        loadingView.hide();

        pagerAdapter = new MarketStylePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        selectTab.bindViewPager(viewPager);
        styleRequest = new MarketStyleList(true, this);
        getReqModelManager2().addListener(styleRequest);
    }

    public String getPeriod() {
        return period;
    }

    /**
     * The list of the selected period that the share poster draws below the headers, or null
     * while its page is not built yet.
     */
    public View getShareInfo() {
        // Here "3" maps to page 1, "5" to page 2 and anything else to page 0. With only page 0
        // built and period "5", size 1 is not greater than 2, so the result is null.
        int position = "3".equals(period) ? 1 : "5".equals(period) ? 2 : 0;
        return pagerAdapter.views.size() > position ? pagerAdapter.views.get(position) : null;
    }

    /**
     * Each guard leaves the page unchanged: a reply for another period, an empty list, or a page
     * whose adapter does not exist yet.
     */
    public void showStyles(String period, List<MarketStyle> styleList) {
        if (!this.period.equals(period)) {
            return;
        }
        if (styleList == null || styleList.size() == 0) {
            return;
        }
        MarketStyleAdapter adapter = pagerAdapter.findAdapterByPeriod(period);
        if (adapter == null) {
            return;
        }
        adapter.setDataList(styleList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 指标tab切换上报
        switch (position) {
            // Positions 0 and any unexpected value fall through to the default, "1".
            case 1:
                Tracking.newEvent("zndp.scfg.3day", getView2()).send();
                period = "3";
                break;
            case 2:
                Tracking.newEvent("zndp.scfg.5day", getView2()).send();
                period = "5";
                break;
            default:
                Tracking.newEvent("zndp.scfg.today", getView2()).send();
                period = "1";
        }
        loadCurrentPeriod();
    }

    private void loadCurrentPeriod() {
        // The request goes out before the adapter check, so data is fetched even when the page has
        // not been built yet.
        styleRequest.setCode(period);
        styleRequest.request();

        MarketStyleAdapter adapter = pagerAdapter.findAdapterByPeriod(period);
        if (adapter == null) {
            return;
        }
        // Loading is started only for an existing page that is still empty and not already
        // loading, so pages that already have content keep showing it while they refresh.
        if (adapter.isEmpty() && !loadingView.isLoading()) {
            loadingView.load();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onNoData(String message) {
        showError(message);
    }

    @Override
    public void onSuccess(boolean fromCache, boolean isRefresh, boolean hasMore) {
        // Loading is hidden before the period check in showStyles, even when the reply belongs to
        // another period.
        loadingView.hide();
        // Only the first MarketStyleData entry of the result is used.
        MarketStyleData styleData = styleRequest.getDataList().get(0);
        if (styleData == null) {
            return;
        }
        showStyles(styleRequest.getMessage(), styleData.getMarketStyleList());
    }

    @Override
    public void onError(int errorCode, String message, boolean isRefresh) {
        showError(message);
    }

    /**
     * If the current page is empty the error becomes a clickable hint. If it already has data,
     * only the loading view is hidden and the old data stays. Nothing happens if the page is not
     * built.
     */
    private void showError(String errorMsg) {
        MarketStyleAdapter adapter = pagerAdapter.findAdapterByPeriod(period);
        if (adapter == null) {
            return;
        }
        if (adapter.isEmpty()) {
            loadingView.hint(errorMsg);
        } else {
            loadingView.hide();
        }
    }

    /**
     * views and adapters are appended together in instantiateItem, so index i in both lists
     * belongs to the same page.
     */
    private final class MarketStylePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = null;
        private final List<RecyclerView> views = new ArrayList<>();
        private final List<MarketStyleAdapter> adapters = new ArrayList<>();

        /**
         * For example, with two adapters built, "5" needs size greater than 2 and returns null.
         */
        MarketStyleAdapter findAdapterByPeriod(String period) {
            int size = adapters.size();
            if ("1".equals(period) && size > 0) {
                return adapters.get(0);
            }
            if ("3".equals(period) && size > 1) {
                return adapters.get(1);
            }
            if ("5".equals(period) && size > 2) {
                return adapters.get(2);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at three pages to match the three tab labels.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view;
            // A new page is appended at index views.size(), so it matches position only when
            // positions are first built in ascending order starting from 0.
            if (!isValidPosition(position)) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(container.getContext());
                }
                view = (RecyclerView) inflater.inflate(R.layout.stkpick_fragment_embed_market_style, container, false);
                configureRecyclerView(view);
                MarketStyleAdapter adapter = new MarketStyleAdapter();
                view.setAdapter(adapter);
                adapters.add(adapter);
                views.add(view);
            } else {
                // Pages already built are reused, and destroyItem only detaches them, so their
                // lists and data survive being swiped away.
                view = views.get(position);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Objects that are not Views are ignored, since only Views are returned by
            // instantiateItem.
            if (object == null || !(object instanceof View)) {
                return;
            }

            View view = (View) object;
            container.removeView(view);
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < views.size();
        }

        /**
         * Each page is a horizontal list with a transparent 7dp gap before the first item, between
         * items and after the last item. It has a fixed size and nested scrolling turned off.
         */
        private void configureRecyclerView(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    RecyclerView.HORIZONTAL, false));
            ListDividerDecoration dividerDecoration = new ListDividerDecoration(RecyclerView.HORIZONTAL);
            dividerDecoration.setDividerColorRes(R.color.transparent);
            dividerDecoration.setDividerSize(ScreenUtils.dpToPx(7.0F));
            dividerDecoration.setDrawFirstTop(true);
            dividerDecoration.setDrawLast(true);
            recyclerView.addItemDecoration(dividerDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
