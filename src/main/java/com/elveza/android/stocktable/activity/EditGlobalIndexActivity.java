/*
 * Edits the followed global index list: a three-column grid of followed indexes at the top, with
 * tabbed pages of AllGlobalIndexFragment below, one page per market group. Every fragment receives
 * the same followed list and SortableIndexAdapter, so changes made from a page and from the grid
 * act on shared state. The grid supports removal by tap (minimum 3) and drag reordering, and a
 * reset button restores the default codes. Saving writes the codes with their market prefix
 * through IndexConfig, sets RESULT_OK and sends a tracking event. Backing out with unsaved changes
 * asks whether to save first.
 */
package com.elveza.android.stocktable.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SortableIndexAdapter;
import com.elveza.android.stocktable.category.IndexConfig;
import com.elveza.android.stocktable.ui.fragment.market.AllGlobalIndexFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全球指数页，编辑关注的指数
 */
public class EditGlobalIndexActivity extends BaseActivity {

    private DsyTabLayout tabLayout;
    /**
     * Kept as a field because loadConcernedIndexes attaches the adapter here and
     * reportConcernedChanged uses it as the tracking view.
     */
    private RecyclerView concernedRecyclerView;
    /**
     * Followed indexes in display order; shared with the adapter and with every tab fragment.
     */
    private final List<ConfigIndex> concernedIndexes = new ArrayList<>();
    /**
     * Single adapter instance, also handed to each fragment so a page can refresh the top grid.
     */
    private final SortableIndexAdapter concernedAdapter = new SortableIndexAdapter();
    /**
     * Built during field initialization, before onCreate. createTabItems touches no other field,
     * so the order is harmless.
     */
    private final List<GlobalIndexTab> tabItems = createTabItems();
    /**
     * One fragment per entry in tabItems, kept in the same order, so a tab position indexes both
     * lists.
     */
    private final List<AllGlobalIndexFragment> fragments = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // region Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_global_index);

        // Order matters here. setupConcernedList assigns concernedRecyclerView, which
        // loadConcernedIndexes needs. setupViewPager assigns tabLayout, which the final select()
        // uses.
        setupTitleBar();
        setupResetButton();
        setupConcernedList();
        setupViewPager();

        loadConcernedIndexes();

        // Selecting the first tab runs selectFragment(0), which activates the first page, since
        // all fragments start inactive.
        tabLayout.getTabAt(0).select();
    }

    ///////////////////////////////////////////////////////////////////////////
    // region Inits
    ///////////////////////////////////////////////////////////////////////////

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("指数管理").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }).setRightText("完成").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
    }

    /**
     * Draws a transparent pill with 11dp corner radius and a 1-pixel skin-colored stroke. A tap
     * replaces the followed list with the default codes, but nothing is saved until "完成".
     */
    private void setupResetButton() {
        TextView tvReset = findViewById(R.id.tv_reset);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(11.0F));
        gradientDrawable.setStroke(1, SkinColors.getSkinColor(R.color.em_skin_color_3));
        tvReset.setBackgroundDrawable(gradientDrawable);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 恢复默认
                List<String> codes = IndexConfig.getValidCodes();
                // Codes with no locally known name are dropped, so the defaults may be fewer than
                // the configured codes.
                List<ConfigIndex> defaults = new ArrayList<>();
                for(String code:codes){
                    String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                    if(TextUtils.isEmpty(name)){         // 本地查不到名称
                        continue;
                    }
                    defaults.add(new ConfigIndex(code, name));
                }
                // If no default code resolves, the current list is left untouched.
                if(defaults.isEmpty()){
                    EMToast.show("默认指数为空");
                    return;
                }
                concernedIndexes.clear();
                concernedIndexes.addAll(defaults);
                concernedAdapter.notifyDataSetChanged();
                // 刷新列表状态
                for(Fragment fragment:fragments){
                    if(fragment instanceof AllGlobalIndexFragment){
                        ((AllGlobalIndexFragment)fragment).refreshAdapter();
                    }
                }
            }
        });
    }

    /**
     * Creates the fragments, then a pager adapter that indexes straight into the fragment list.
     * The tab layout is bound last, so tabs take their titles from each fragment's index type.
     */
    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        fragments.clear();
        fragments.addAll(createFragments());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragmentAt(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentAt(position).getIndexType();
            }

            public AllGlobalIndexFragment getFragmentAt(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Activates the page and sends a tracking event with the tab's tracking key. Both
                // use the tab position, relying on tabs, fragments and tabItems sharing the same
                // order.
                selectFragment(tab.getPosition());
                Tracking.newEvent(tabItems.get(tab.getPosition()).trackingKey, tabLayout).send();
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Each fragment gets its tab description plus the shared list and adapter. Each starts
     * inactive until its tab is selected.
     */
    private List<AllGlobalIndexFragment> createFragments() {
        List<AllGlobalIndexFragment> fragments = new ArrayList<>();
        for (GlobalIndexTab tabItem : tabItems) {
            AllGlobalIndexFragment fragment = AllGlobalIndexFragment.newInstance(tabItem, concernedIndexes, concernedAdapter);
            fragment.setActive(false);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Seven tabs, each naming a request type and the code array for that request, plus a tracking
     * key. Their order fixes the page order.
     */
    private List<GlobalIndexTab> createTabItems() {
        List<GlobalIndexTab> items = new ArrayList<>();
        items.add(new GlobalIndexTab("沪深指数", RequestType.T2_BAN_KUAI, new String[]{"MK0603"}, "qq.kstj.hszs"));
        items.add(new GlobalIndexTab("欧美指数", RequestType.T2_BAN_KUAI, new String[]{"MK0603"}, "qq.kstj.omzs"));
        items.add(new GlobalIndexTab("亚太指数", RequestType.T2_BAN_KUAI, new String[]{"MK0604"}, "qq.kstj.ytzs"));
        items.add(new GlobalIndexTab("大宗商品", RequestType.T2_BAN_KUAI, new String[]{"MK0605"}, "qq.kstj.dzsp"));
        items.add(new GlobalIndexTab("外汇市场", RequestType.T2_BAN_KUAI, new String[]{"MK0302"}, "qq.kstj.wh"));
        items.add(new GlobalIndexTab("人民币中间价", RequestType.T0_SHI_CHANG, new String[]{"120"}, "qq.kstj.rmb"));
        items.add(new GlobalIndexTab("离岸人民币", RequestType.T0_SHI_CHANG, new String[]{"133"}, "qq.kstj.la"));
        return items;
    }

    /**
     * Sets the grid layout and the tap-to-remove rule, then attaches drag handling. The adapter
     * itself is attached later, in loadConcernedIndexes.
     */
    private void setupConcernedList(){
        concernedRecyclerView = findViewById(R.id.recycler_view_concerned);
        concernedRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 3));
        concernedAdapter.setListener(new SortableIndexAdapter.IndexClickListener() {
            @Override
            public void onIndexClick(int position, @Nullable ConfigIndex index) {
                if(index==null){
                    return;
                }
                // Removal is refused at 3 or fewer, keeping at least 3 followed indexes.
                if(concernedIndexes.size()<=3){
                    EMToast.show("最少添加3个指数");
                }else{
                    concernedIndexes.remove(index);
                    // 刷新 top
                    concernedAdapter.notifyItemRemoved(position);
                    // Rebinds the items that shifted up. Example: 5 items, remove position 1 → 4
                    // remain, and positions 1 to 3 are rebound (count 4 − 1 = 3).
                    concernedAdapter.notifyItemRangeChanged(position, concernedIndexes.size() - position);
                    // 刷新列表状态
                    for(Fragment fragment:fragments){
                        if(fragment instanceof AllGlobalIndexFragment){
                            ((AllGlobalIndexFragment)fragment).refreshItem(index);
                        }
                    }
                }
            }
        });
        attachDragHelper(concernedRecyclerView, concernedAdapter);
    }

    /**
     * Drag handling in all four directions with swiping disabled. Long-press start is off, so
     * drags start only through the helper given to the adapter.
     */
    private void attachDragHelper(RecyclerView recyclerView, final SortableIndexAdapter adapter) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                List<ConfigIndex> indexes = adapter.getIndexes();
                if (indexes == null || indexes.isEmpty()) {
                    return false;
                }
                int size = indexes.size();
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // 错误的数据处理
                Logger2.log("EditGlobalIndex", "from:" + fromPosition + " to:" + toPosition);
                // Positions outside [0, size) are rejected, such as a holder no longer bound (−1).
                if (fromPosition < 0 || fromPosition >= size) {
                    return false;
                }
                if (toPosition < 0 || toPosition >= size) {
                    return false;
                }
                // A move onto its own slot does nothing and reports no move.
                if(fromPosition==toPosition){
                    return false;
                }

                // 顺序调整
                if (fromPosition < toPosition) {
                    // 后移
                    for (int i = fromPosition; i < toPosition; i++) {
                        // Shifts the dragged item one slot per swap. Example: [A,B,C,D] from 3 to
                        // 1 gives [A,D,B,C].
                        Collections.swap(indexes, i, i + 1);
                    }
                } else {
                    // 前移
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(indexes, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        adapter.setTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Resolves saved codes to names in the local stock database and skips codes that have no name.
     * It then hands the list to the adapter and attaches the adapter to the grid.
     */
    private void loadConcernedIndexes(){
        List<String> concernedCodes = IndexConfig.loadCodes();
        List<ConfigIndex> indexes = new ArrayList<>();
        for(String code:concernedCodes){
            String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
            if(TextUtils.isEmpty(name)){         // 本地查不到名称
                continue;
            }
            indexes.add(new ConfigIndex(code, name));
        }
        concernedIndexes.addAll(indexes);
        concernedAdapter.setIndexes(concernedIndexes);
        concernedRecyclerView.setAdapter(concernedAdapter);
    }

    /**
     * Out-of-range positions are ignored. A valid page is marked visible and active.
     */
    private void selectFragment(int position){
        if(position < 0 || position >= fragments.size()){
            return;
        }
        AllGlobalIndexFragment fragment = fragments.get(position);
        fragment.setUserVisibleHint(true);
        fragment.setActive(true);
    }

    /**
     * Sends the followed names joined by commas, plus the count. Nothing is sent if the grid was
     * never set up.
     */
    private void reportConcernedChanged() {
        RecyclerView recyclerView = this.concernedRecyclerView;
        if (recyclerView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ConfigIndex item : concernedIndexes) {
            builder.append(item.getName());
            builder.append(",");
        }
        // Strips the trailing comma. Example: "A,B," becomes "A,B".
        builder.deleteCharAt(builder.length() - 1);
        Tracking.newEvent("qq.cyzs.gl.cg", recyclerView)
                .put("name", builder.toString())
                .put("count", Integer.valueOf(concernedIndexes.size()))
                .send();
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only when the adapter reports changes. Otherwise back behaves
        // normally.
        if(concernedAdapter.hasChanges()){
            // No dialog is shown once the activity is already closing.
            if (isFinishing()) {
                return;
            }
            DialogUtils.showTwoButtonDialog (
                    this,
                    null,
                    "是否保存已编辑的内容？",
                    "保存",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saving may still be refused for an empty list, in which case the
                            // activity stays open.
                            saveAndFinish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        }else{
            super.onBackPressed();
        }
    }

    private void saveAndFinish() {
        // An empty list is never saved; the user stays on the page.
        if(concernedIndexes.isEmpty()){
            EMToast.show("关注指数为空");
            return;
        }
        List<String> codes = new ArrayList<>();
        for(ConfigIndex index:concernedIndexes){
            // Codes are stored with their market prefix, which is the form loadConcernedIndexes
            // reads back.
            codes.add(index.getCodeWithMarket());
        }
        IndexConfig.saveCodes(codes);
        // 通知
        setResult(RESULT_OK);
        finish();
        // Reported after finish() is requested; finish does not tear down views immediately, so
        // the grid is still available for the tracking event.
        reportConcernedChanged();
    }

    /**
     * Immutable description of one tab: display name, the request type and codes a page uses to
     * fetch its list, and a tracking key.
     */
    public static class GlobalIndexTab {
        public final String name;
        public final RequestType requestType;
        public final String[] codes;
        /**
         * Read only by the tab-selection listener in the enclosing activity.
         */
        private final String trackingKey;

        GlobalIndexTab(@NonNull String name, @NonNull RequestType requestType, @NonNull String[] codes, @NonNull String trackingKey) {
            this.name = name;
            this.requestType = requestType;
            this.codes = codes;
            this.trackingKey = trackingKey;
        }
    }
}
