/*
 * Shows a paged grid of function shortcuts, eight per page in four columns, swiped in a ViewPager
 * with dot indicators. The items arrive as a parcelable array in the arguments. splitIntoPages
 * chunks them, FunctionPagerAdapter builds one RecyclerView per page, and FunctionAdapter binds
 * each cell. A cell's local placeholder icon comes from a static title-to-drawable map that all
 * instances share; liveInstanceCount ties its lifetime to live fragments. After the first layout
 * the container height is set from the measured first page plus room for the dots. A tap sends a
 * tracking event and opens the item's URL.
 */
package com.elveza.android.subject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.ui.carousel.PointTips;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.bean.HomeSpecialSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

public class MarketSpecialSubjectSudokuFragment extends BaseFragment implements RefreshChild {

    /**
     * Kept across view recreation, so initViews runs only once per fragment instance.
     */
    private View rootView;

    private ViewPager pager;
    private PointTips pointTips;
    private View sudokuContainer;

    /**
     * Read only when the item array is present; when it is null, taps are not tracked.
     */
    private String keyCode;

    /**
     * Stays null when there are no arguments or no array, which hides the whole section in
     * initViews.
     */
    private HomeSpecialSubject.FunctionItem[] functionItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable[] items = bundle.getParcelableArray("functionItems");
            if (items != null) {
                keyCode = bundle.getString("keycode");
                // The typed copy turns Parcelable[] into FunctionItem[]; an element of another
                // type makes Arrays.copyOf throw ArrayStoreException.
                functionItems = Arrays.copyOf(items, items.length, HomeSpecialSubject.FunctionItem[].class);
            }
        }

        // Counted on every onCreate, including ones without arguments, to match the decrement in
        // every onDestroy.
        liveInstanceCount++;
        initIconMap();
    }

    /**
     * The map is static, so all instances share it. It is built only when null, so after the last
     * live instance's onDestroy clears it, the next onCreate rebuilds it.
     */
    private void initIconMap() {
        // 初始化数据
        if (iconResByTitle == null) {
            // Keys must equal item titles exactly, since bindItem looks them up with getTitle; any
            // other title falls back to the default icon.
            iconResByTitle = new HashMap<>();
            iconResByTitle.put("AH股溢价", R.drawable.market_special_subject_jgg_ahyijia);
            iconResByTitle.put("财经日历", R.drawable.market_special_subject_jgg_caijingrili);
            iconResByTitle.put("港股ETF", R.drawable.market_special_subject_jgg_hketf);
            iconResByTitle.put("港股打新", R.drawable.market_special_subject_jgg_hkdaxin);
            iconResByTitle.put("港股行情", R.drawable.market_special_subject_jgg_hkhangqing);
            iconResByTitle.put("港股回购", R.drawable.market_special_subject_jgg_hkhuigou);
            iconResByTitle.put("港股开户", R.drawable.market_special_subject_jgg_hkkaihu);
            iconResByTitle.put("港股选股", R.drawable.market_special_subject_jgg_hkxuangu);
            iconResByTitle.put("沪深港通", R.drawable.market_special_subject_jgg_hushengangtong);
            iconResByTitle.put("期货交易", R.drawable.market_special_subject_jgg_jiaoyiapp);
            iconResByTitle.put("美股ETF", R.drawable.market_special_subject_jgg_usaetf);
            iconResByTitle.put("美股板块", R.drawable.market_special_subject_jgg_usabk);
            iconResByTitle.put("美股行情", R.drawable.market_special_subject_jgg_usahangqing);
            iconResByTitle.put("美股交易", R.drawable.market_special_subject_jgg_usajiaoyi);
            iconResByTitle.put("美股开户", R.drawable.market_special_subject_jgg_usakaihu);
            iconResByTitle.put("期货行情", R.drawable.market_special_subject_jgg_qihuohangqing);
            iconResByTitle.put("期货开户", R.drawable.market_special_subject_jgg_qihuokaihu);
            iconResByTitle.put("期货龙虎榜", R.drawable.market_special_subject_jgg_qihuolonghubang);
            iconResByTitle.put("窝轮筛选", R.drawable.market_special_subject_jgg_wolunshaixuan);
        }
    }

    /**
     * Keeps the selected dot in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            pointTips.setCurrent(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private static HashMap<String, Integer> iconResByTitle;

    private static int liveInstanceCount;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared map is cleared only when no instance is alive; bindItem checks for null and
        // uses the default icon.
        liveInstanceCount--;
        // Clamping to 0 keeps an unbalanced destroy from driving the count negative and blocking a
        // later clear.
        if (liveInstanceCount <= 0) {
            liveInstanceCount = 0;
            iconResByTitle = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_special_subject_sudoku, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(@NonNull View contentView) {
        sudokuContainer = contentView.findViewById(R.id.sudoku);
        pager = (ViewPager) contentView.findViewById(R.id.sudoku_items);
        pointTips = (PointTips) contentView.findViewById(R.id.sudoku_point);
        // The selected-dot drawable is resolved through SkinManager, so the current skin's version
        // is used.
        pointTips.setResPointSelected(SkinManager.getInstance().getId(R.drawable.point_market_special_subject_select));
        // With no items the adapter, dots and layout listener are never set up.
        if (functionItems == null || functionItems.length <= 0) {
            // 数据为空,不显示
            sudokuContainer.setVisibility(View.GONE);
            return;
        }

        List<List<HomeSpecialSubject.FunctionItem>> pages = splitIntoPages(functionItems);
        // 主要用于需要动态展示指示器
        if (pages.size() > 1)
            pointTips.setVisibility(View.VISIBLE);

        // bindPointTips also sets the dots' visibility, count and starting position, so it must
        // run before any notifyDataSetChanged on this adapter.
        FunctionPagerAdapter pagerAdapter = new FunctionPagerAdapter(getActivity(), pages);
        pagerAdapter.bindPointTips(pointTips);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        // 按第一页的高度设置容器高度
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Sizing uses the first child page only. measure(0, 0) passes unspecified specs,
                // so the height is the grid's full content height, with twice 5dp added when the
                // dots are visible.
                if (pager.getChildCount() > 0) {
                    View view = pager.getChildAt(0);

                    if (view != null) {
                        if (view instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) view;
                            recyclerView.measure(0, 0);
                            ViewGroup.LayoutParams lp = sudokuContainer.getLayoutParams();
                            lp.height = recyclerView.getMeasuredHeight()
                                    + (pointTips.getVisibility() == View.VISIBLE ? DensityUtil2.dp2px(5f) * 2 : 0);
                            sudokuContainer.setLayoutParams(lp);
                        }
                    }
                }

                // Removed after the first callback even if no child existed yet, so the container
                // is resized at most once.
                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Chunks items eight at a time; for example, 19 items give pages of 8, 8 and 3, with new pages
     * started at i = 8 and i = 16. Null or empty input gives an empty list.
     */
    private List<List<HomeSpecialSubject.FunctionItem>> splitIntoPages(HomeSpecialSubject.FunctionItem[] functionItems) {
        List<List<HomeSpecialSubject.FunctionItem>> ret = new ArrayList<>();
        if (functionItems != null && functionItems.length > 0) {

            List<HomeSpecialSubject.FunctionItem> page = new ArrayList<>();
            for (int i = 0; i < functionItems.length; i++) {
                if (i != 0 && i % 8 == 0) {
                    ret.add(page);
                    page = new ArrayList<>();
                }

                page.add(functionItems[i]);
            }

            // Adds the final page, which may hold fewer than eight items.
            if (page.size() > 0)
                ret.add(page);
        }

        return ret;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Refresh does nothing here; the items are fixed by the arguments.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    private class FunctionPagerAdapter extends PagerAdapter {
        private final Context context;

        private List<List<HomeSpecialSubject.FunctionItem>> pages;
        private PointTips pointTips;

        FunctionPagerAdapter(Context context, List<List<HomeSpecialSubject.FunctionItem>> pages) {
            this.context = context;
            this.pages = pages;
        }

        void bindPointTips(PointTips pointTips) {
            this.pointTips = pointTips;

            //如果pages小于2直接不显示
            if (pages == null || pages.size() < 2) {
                pointTips.setVisibility(View.GONE);
            } else {
                pointTips.setVisibility(View.VISIBLE);
                pointTips.setPointSize(pages.size());
                pointTips.setCurrent(0);
            }
        }

        /**
         * Re-syncs dot visibility and count with pages; it relies on bindPointTips having set
         * pointTips first.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // 主要用于需要动态展示指示器
            if (pages == null || pages.size() < 2) {
                pointTips.setVisibility(View.GONE);
            } else {
                pointTips.setVisibility(View.VISIBLE);
                pointTips.setPointSize(pages.size());
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // suffices.
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh four-column grid per page, so a full page of eight items shows as two rows.
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new FunctionAdapter(context, pages.get(position), position));

            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The grid stays out of nested scrolling, so scroll gestures are left to the pager and
            // its parents.
            recyclerView.setNestedScrollingEnabled(false);

            container.addView(recyclerView);
            return recyclerView;
        }
    }

    /**
     * page is the page index, used to turn a cell position into an overall location for tracking.
     */
    private class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {

        private List<HomeSpecialSubject.FunctionItem> items;
        private Context context;
        private int page;

        FunctionAdapter(Context context, List<HomeSpecialSubject.FunctionItem> items, int page) {
            this.items = items;
            this.page = page;
            this.context = context;
        }

        public FunctionViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_market_special_subject_sudoku, null);
            return new FunctionViewHolder(itemView);
        }

        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        /**
         * The map lookup only chooses the placeholder; the remote image from getImageurl still
         * loads over it.
         */
        public void bindItem(final FunctionViewHolder holder, final int position) {
            final HomeSpecialSubject.FunctionItem item = items.get(position);

            // local first
            int localRes = R.drawable.ic_gray_logo_whitetheme;
            // Once the last instance clears the map, cells bound after that get the default icon.
            if (iconResByTitle != null) {
                Integer res = iconResByTitle.get(item.getTitle());
                if (res != null)
                    localRes = res;
            }

            ImageUtil.loadImageWithPlaceholder(item.getImageurl(), holder.icon, localRes);
            holder.name.setText(item.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Location counts across pages; for example, page 1, position 2 gives 1 * 8 +
                    // 3 = 11.
                    if (keyCode != null)
                        Tracking.newEvent(String.format("%s.jgg.btn", keyCode), view)
                                .put("buttonType", "")
                                .put("buttonName", item.getTitle())
                                .put("Location", page * 8 + (position + 1))
                                .send();
                    // The web URL is used unless it is null or empty, in which case the app URL is
                    // opened.
                    ActivityLauncher.openUrl(context, TextUtils.isEmpty(item.getJumpweburl()) ? item.getJumpappurl() : item.getJumpweburl());
                }
            });

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Dims the icon on press and clears it on release or cancel; returning false
                    // lets the click listener still receive the tap.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewClickUtil.setBrightness(holder.icon, -80);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            holder.icon.clearColorFilter();
                            break;
                    }
                    return false;
                }
            });

        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the icon and name views looked up from each inflated cell.
     */
    private static class FunctionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        FunctionViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
