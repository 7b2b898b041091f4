/*
 * A two-level job picker shown as a ViewPager with at most two RecyclerView pages and two tabs
 * above them. setData turns each VocationModel into a first-level Vocation on page 0. A row click
 * arrives in onItemClick, which loads that model's second-level list onto page 1, or picks a
 * default when that list is empty. The chosen codes collect in one shared VocationDetailModel that
 * is handed to the listener. setCurrentValue searches the list that setData builds, so setData
 * must be called first.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.adapter.VocationAdapter;
import com.elveza.server.kaihu.bean.Vocation;
import com.elveza.server.kaihu.bean.VocationDetailModel;
import com.elveza.server.kaihu.bean.VocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业选择
 */
public class KaihuVocationSelectView extends LinearLayout implements VocationAdapter.OnItemClickListener {
    private TextView tabTitle1;
    private TextView tabTitle2;
    private View tabView1;
    private View tabView2;
    private ViewPager viewPager;

    /**
     * Source models. Row i of bigVocations comes from element i here, and onItemClick and
     * loadSmallVocations rely on that to map a clicked row back to its model.
     */
    private List<VocationModel> vocationModels;
    private List<Vocation> bigVocations;
    /**
     * Cleared and refilled in place rather than replaced. updatePage refreshes an existing page 1
     * only by notification and never hands it a new list.
     */
    private List<Vocation> smallVocations;

    /**
     * The same list instance is given to pagerAdapter. Changing it and then calling
     * notifyDataSetChanged is how pages are added to or removed from the pager.
     */
    private List<RecyclerView> pageViews;
    private RecyclerPagerAdapter pagerAdapter;

    /**
     * Preselection codes stored by setCurrentValue. setData resets them to "" and onItemClick sets
     * them to null, so a later loadSmallVocations marks no stale item.
     */
    private String bigCode;
    private String smallCode;
    /**
     * Created lazily and then reused for every selection. The first-level code is written when a
     * first-level choice is made, and the second-level code and name when the result is reported.
     */
    private VocationDetailModel detail;

    private OnVocationSelectedListener selectedListener;

    public KaihuVocationSelectView(Context context) {
        super(context);
        initViews();
    }

    public KaihuVocationSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KaihuVocationSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        inflate(getContext(), R.layout.view_kaihu_vocation_select, this);

        tabView1 = findViewById(R.id.layout_vocation_tab_1);
        tabView2 = findViewById(R.id.layout_vocation_tab_2);
        tabTitle1 = (TextView) findViewById(R.id.text_vocation_tab_1);
        tabTitle2 = (TextView) findViewById(R.id.text_vocation_tab_2);
        viewPager = (ViewPager) findViewById(R.id.view_page_kaihu_vocation);
        ImageView closeView = (ImageView) findViewById(R.id.image_vocation_close);

        tabTitle1.setOnClickListener(tabClickListener);
        tabTitle2.setOnClickListener(tabClickListener);
        closeView.setOnClickListener(tabClickListener);

        vocationModels = new ArrayList<>();
        bigVocations = new ArrayList<>();
        smallVocations = new ArrayList<>();
        pageViews = new ArrayList<>();
        pagerAdapter = new RecyclerPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Highlights the first tab before any data arrives.
        setTabSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabTitle1) {
                if (viewPager != null) {
                    // The guard skips pages that do not exist. For example, tapping tab 2 while
                    // only page 0 exists does nothing.
                    if (pageViews.size() > 0) {
                        viewPager.setCurrentItem(0, true);
                    }
                }
            } else if (v == tabTitle2) {
                if (viewPager != null) {
                    if (pageViews.size() > 1) {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            }
        }
    };

    /**
     * Position 0 selects only the first tab and position 1 only the second. Any other position
     * leaves both unselected.
     */
    private void setTabSelected(int position) {
        tabView1.setSelected(0 == position);
        tabView2.setSelected(1 == position);
    }

    public void setData(List<VocationModel> data) {
        // Null or empty input returns at once and keeps the current pages and state.
        if (data == null || data.size() <= 0) {
            return;
        }

        vocationModels = data;
        buildBigVocations(vocationModels);

        // 清空所有页后重建第一页
        pageViews.clear();
        // Empty codes make TextUtils.isEmpty true, so loadSmallVocations marks no item as
        // selected.
        bigCode = "";
        smallCode = "";

        // Page 0 is built with index 0. The switch in onItemClick uses pageIndex 0 for first-level
        // clicks and 1 for second-level clicks.
        pageViews.add(createPage(bigVocations, 0));
        pagerAdapter.notifyDataSetChanged();

        tabTitle1.setText("请选择");
    }

    /**
     * Restores an earlier choice. Both codes are stored even when one is empty, but the search
     * runs only when both are set. If bigCode matches row 2, that row is flagged, tab 1 shows its
     * name, and page 0 is refreshed. Then row 2's sub-list is loaded, and if it is non-empty tab 2
     * shows the matched name and the pager jumps to page 1.
     */
    public void setCurrentValue(String bigCode, String smallCode) {
        this.bigCode = bigCode;
        this.smallCode = smallCode;

        if (TextUtils.isEmpty(this.bigCode) || TextUtils.isEmpty(this.smallCode)) return;

        int index = 0;
        int bigCount = bigVocations.size();
        // When nothing matches, the loop ends with index equal to bigCount, which the check below
        // treats as not found.
        for (index = 0; index < bigCount; index++) {
            String tmpCode = bigVocations.get(index).getCode();
            if (this.bigCode.equals(tmpCode)) {
                // Only the matching row is flagged here. Flags set on other rows by earlier calls
                // are not cleared.
                bigVocations.get(index).setSelected(true);
                break;
            }
        }
        if (index < bigCount) {
            tabTitle1.setText(bigVocations.get(index).getName());
            refreshBigPage();
            String currentSmallName = loadSmallVocations(index);
            if (hasSmallVocations()) {
                tabTitle2.setText(currentSmallName);
                // Only the first-level code goes into detail here. The second-level code reaches
                // detail only through onItemClick.
                showSecondTab(bigCode);
            }
        }
    }

    /**
     * Gives page 0's adapter the current bigVocations list and redraws it, so the flag set in
     * setCurrentValue becomes visible.
     */
    private void refreshBigPage() {
        tabView1.setSelected(true);
        if (pageViews.size() > 0) {
            RecyclerView page = pageViews.get(0);
            RecyclerView.Adapter adapter = page.getAdapter();
            if (adapter instanceof VocationAdapter) {
                ((VocationAdapter) adapter).setVocations(bigVocations);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 建立一级岗位数据
    private void buildBigVocations(List<VocationModel> data) {
        // Rebuilt in the same order as data, which keeps row indices aligned with vocationModels.
        bigVocations.clear();
        for (VocationModel model : data) {
            Vocation vocation = new Vocation(model.getBigPostName(), model.getBigPostCode());
            bigVocations.add(vocation);
        }
    }

    // 加载并解析二级岗位
    private String loadSmallVocations(int bigIndex) {
        // Cleared before the range check, so an out-of-range index leaves the list empty and
        // hasSmallVocations false.
        smallVocations.clear();
        if (vocationModels.size() <= bigIndex) return null;

        String smallName = null;
        for (VocationModel.SubVocationModel subModel : vocationModels.get(bigIndex).getSmallPostList()) {
            Vocation vocation = new Vocation(subModel.getPostName(), subModel.getPostCode(), subModel.getZdPostCode());
            // The match is checked before the "-" filter, so an item named "-" can still supply
            // the returned name even though it is never listed.
            if (!TextUtils.isEmpty(this.smallCode) && this.smallCode.equals(subModel.getPostCode())) {
                vocation.setSelected(true);
                smallName = vocation.getName();
            }
            // Items named "-" are left off page 1. A first-level entry whose only item is "-"
            // therefore has no second page, and onItemClick falls back to its default branch.
            if ("-".equals(subModel.getPostName())) continue;
            smallVocations.add(vocation);
        }

        return smallName;
    }

    private boolean hasSmallVocations() {
        return smallVocations != null && smallVocations.size() > 0;
    }

    /**
     * Shows tab 2, creates or refreshes page 1, and jumps to it without animation.
     */
    private void showSecondTab(String bigVocationCode) {
        tabView2.setVisibility(View.VISIBLE);
        updatePage(smallVocations, "", 1);
        viewPager.setCurrentItem(1, false);
        if (detail == null) {
            detail = new VocationDetailModel();
        }
        detail.setBigvocationcode(bigVocationCode);
    }

    @Override
    public void onItemClick(View view, Vocation vocation, int index, int pageIndex) {
        // Any user click cancels the preselection codes, so loadSmallVocations below flags
        // nothing.
        bigCode = null;
        smallCode = null;
        if (detail == null) {
            detail = new VocationDetailModel();
        }
        switch (pageIndex) {
            case 0:
                tabTitle1.setText(vocation.getName());
                // The clicked row index is used as the index into vocationModels. The returned
                // name is ignored because nothing can match after the codes were cleared.
                loadSmallVocations(index);
                detail.setBigvocationcode(vocation.getCode());
                if (hasSmallVocations()) {
                    // Tab 2 is reset to "请选择" and the pager scrolls to the refreshed page 1 with
                    // animation.
                    tabView2.setVisibility(View.VISIBLE);
                    tabTitle2.setText("请选择");
                    updatePage(smallVocations, "", 1);
                    viewPager.setCurrentItem(1, true);
                } else {
                    // With no second level, tab 2 is hidden and every page after page 0 is
                    // dropped. Only then is a default chosen.
                    tabView2.setVisibility(View.GONE);
                    int size = pagerAdapter.getCount();
                    if (size > 1) {
                        for (int i = pageViews.size() - 1; i >= 1; i--) {
                            pageViews.remove(i);
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }

                    // 无二级岗位，则设置默认为一级岗位下的默认二级岗位
                    if (null != selectedListener && vocationModels.size() > index &&
                            vocationModels.get(index).getSmallPostList().size() > 0) {
                        detail.setSmallvocationcode(vocationModels.get(index).getSmallPostList().get(0).getPostCode());
                        detail.setSmallvocationname(vocationModels.get(index).getSmallPostList().get(0).getPostName());
                        String smallZdPostCode = vocationModels.get(index).getSmallPostList().get(0).getZdPostCode();
                        selectedListener.onVocationSelected(detail, smallZdPostCode, tabTitle1.getText().toString());
                    }
                }
                break;

            // Second-level click. The first-level code in detail was set earlier by a page-0 click
            // or by showSecondTab, and the listener gets the item's zd code and its own name.
            case 1:
                tabTitle2.setText(vocation.getName());
                if (null != selectedListener) {
                    detail.setSmallvocationcode(vocation.getCode());
                    detail.setSmallvocationname(vocation.getName());
                    selectedListener.onVocationSelected(detail, vocation.getZdCode(), vocation.getName());
                }
                break;

            default:
                break;
        }
    }

    public void setOnSelectedListener(OnVocationSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Builds one page as a vertical list. Registering this view as the adapter's listener routes
     * its row clicks into onItemClick.
     */
    private RecyclerView createPage(List<Vocation> vocation, int index) {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        VocationAdapter adapter = new VocationAdapter(vocation);
        rv.setAdapter(adapter);
        adapter.setSelectedIndex(index);                    //设置index
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        return rv;
    }

    private void updatePage(List<Vocation> vocation, String bigTitle, int index) {
        if (null == pageViews) {
            pageViews = new ArrayList<>();
        }

        // A missing page is appended at the end of the list. With one page present and index 1,
        // the new page becomes position 1.
        if (pageViews.size() <= index) {
            pageViews.add(createPage(vocation, index));
        } else {
            RecyclerView firstView = pageViews.get(index);
            if (firstView == null) {
                firstView = createPage(vocation, index);
            }
            RecyclerView.Adapter adapter = firstView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // An existing page is kept and every page after it is dropped. For example, with three
            // pages and index 1, position 2 is removed.
            for (int i = pageViews.size() - 1; i >= index + 1; i--) {
                pageViews.remove(i);
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Pager adapter over the shared pageViews list. Each page is the stored RecyclerView itself,
     * and isViewFromObject compares by identity.
     */
    class RecyclerPagerAdapter extends PagerAdapter {
        private List<RecyclerView> pages;

        public RecyclerPagerAdapter(List<RecyclerView> pages) {
            this.pages = pages;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
            // notifyDataSetChanged, so removed or replaced RecyclerViews are never left on screen.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView recyclerView = pages.get(position);
            // The same RecyclerView instance is added again whenever the page is re-instantiated.
            // destroyItem removing it from the container first matters, because a View cannot be
            // added while it still has a parent.
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Receives the shared detail object, the zd code of the chosen second-level item, and a
     * display name.
     */
    public interface OnVocationSelectedListener {
        void onVocationSelected(VocationDetailModel vocationDetailModel, String code, String name);
    }
}
