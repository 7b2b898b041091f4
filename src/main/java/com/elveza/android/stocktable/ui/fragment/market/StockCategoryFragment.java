/*
 * Shows market categories as an expandable list whose header holds a grid of the user's followed
 * categories, and opens a quote list when any category is tapped. Both the grid and the grouped
 * rows pass taps to the same dispatcher, categoryClickListener. It finds the StockCategoryLists
 * group that contains the category, turns the display name into a quote-list URI through an open
 * helper, hands that URI to CustomURL, and records a tracking event. The followed set is refreshed
 * in two ways: from the list that EditConcernedCategoryActivity returns, or from CategoryPrefs on
 * the next onResume after a local broadcast sets needsRefresh. The list view is built once, on the
 * first onCreateView, and then reused; reSkin redraws its divider and rows for a new theme.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedCategoryActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.CategoryGridAdapter2;
import com.elveza.android.stocktable.adapter.CategoryGroupAdapter;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.CategoryPrefs;
import com.elveza.android.stocktable.category.StockCategoryLists;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.listener.CategoryClickListener;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;

import java.util.ArrayList;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockCategoryFragment extends AbsFragment implements QuoteFragment.SimpleShareProvider {
    /**
     * Request code for EditConcernedCategoryActivity. onActivityResult has a parameter with the
     * same name, which hides this field there, so that method compares against this.requestCode.
     */
    private final int requestCode = 1000;
    /**
     * Built once in setupListView and reused by every later onCreateView, so it is null only
     * before the first view exists; reSkin checks for that case.
     */
    private ExpandableListView listView;
    /**
     * Adapter for the followed-categories grid in the list header. It stays null until
     * setupListView runs; onResume and onActivityResult replace its data and notify it.
     */
    private CategoryGridAdapter2 categoryAdapter;
    /**
     * Kept in a field so that the instance unregistered in onDestroy is the same one registered in
     * onCreate.
     */
    private BroadcastReceiver categoryChangedReceiver;
    /**
     * Used as the footer text of the share screenshot built in getShareInfo.
     */
    private final String title = "分类行情";

    /**
     * 收到关注分类变更广播后，下次 onResume 时是否需要刷新关注分类
     */
    private boolean needsRefresh = false;

    /**
     * The receiver is created here so it already exists when onCreate registers it. It only sets
     * needsRefresh and does not touch the adapter, because the broadcast can arrive before the
     * view and its adapter exist; the actual reload waits for onResume.
     */
    public StockCategoryFragment() {
        super();
        categoryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                needsRefresh = true;
            }
        };
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps the receiver alive for the
     * fragment's whole lifetime, including while the edit activity covers this screen, so a change
     * made there is still seen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // IntentFilter matches on the exact action string, so the sender of the change broadcast
        // has to use this same action for needsRefresh to be set.
        intentFilter.addAction("action_stock_category_changed");
        LocalBroadcastUtil.registerReceiver(getContext(), categoryChangedReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), categoryChangedReceiver);
    }

    /**
     * Returns the same ExpandableListView on every call and builds the list and header only the
     * first time, so the adapters, the header and the expanded group survive view recreation
     * instead of being rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (listView == null) {
            setupListView();
        }
        return listView;
    }

    /**
     * Steps run in a fixed order. The header is added with addHeaderView before setAdapter, which
     * older ListView versions require. expandGroup(0) comes after setAdapter because expanding
     * needs an adapter that knows its groups. The followed grid starts from the set currently
     * stored in CategoryPrefs.
     */
    private void setupListView() {
        listView = new ExpandableListView(getContext());
        listView.setGroupIndicator(null);//去掉默认树形控件的箭头
        listView.setCacheColorHint(SkinManager.getSkin().getColor(R.color.transparent));//去掉默认背景色
        // The divider drawable comes from the current skin; reSkin calls the same helper to swap
        // it for a new theme.
        applyDivider();

        // Inflating with listView as the parent but attachToRoot false gives the header layout
        // params suited to the list without attaching it; addHeaderView attaches it further down.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_category_list_header, listView, false);
        GridView myFollow = (GridView) headerView.findViewById(R.id.gv_my_follow);
        categoryAdapter = new CategoryGridAdapter2(CategoryPrefs.loadConcernedCategories());
        categoryAdapter.setListener(new CategoryGridAdapter2.CategoryGridListener() {
            @Override
            public void onCategoryClick(View view, StockCategory category) {
                // Grid taps use the same dispatcher as the grouped rows, so a followed category
                // opens exactly as it would from its own group. The watchlist-click event is
                // tracked on top of the per-type event that the dispatcher records.
                categoryClickListener.onCategoryClick(category);
                StockTableTracker.trackWatchlistClick(view);
            }

            @Override
            public void onAddClick(View view) {
                // The edited list comes back through onActivityResult under this request code.
                startActivityForResult(new Intent(getContext(), EditConcernedCategoryActivity.class), requestCode);
                StockTableTracker.trackWatchlistSetting(view);
            }
        });
        myFollow.setAdapter(categoryAdapter);
        listView.addHeaderView(headerView);

        // The group rows get the same categoryClickListener. It is a field initializer, so it is
        // already set once the constructor finishes, well before this runs from onCreateView.
        listView.setAdapter(new CategoryGroupAdapter(StockCategoryLists.getCategoryGroups(), categoryClickListener));
        // Only the first group starts expanded; the other groups stay collapsed until the user
        // taps them.
        listView.expandGroup(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the null check. A null adapter means setupListView has not
        // run yet, and it will read the current CategoryPrefs when it does, so the pending change
        // is not lost.
        if (needsRefresh) {
            needsRefresh = false;
            if (categoryAdapter == null) {
                return;
            }
            // The data is reloaded from CategoryPrefs rather than taken from the broadcast,
            // because onReceive keeps nothing but the flag.
            categoryAdapter.setCategories(CategoryPrefs.loadConcernedCategories());
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-applies the skin's divider and makes the group adapter rebind its rows so they pick up
     * the new theme's resources. Nothing happens if the list has not been created yet.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (listView != null) {
            applyDivider();
            ExpandableListAdapter expandableListAdapter = listView.getExpandableListAdapter();
            // notifyDataSetChanged is defined on BaseExpandableListAdapter but not on the
            // ExpandableListAdapter interface, hence the instanceof check and the cast.
            if (expandableListAdapter instanceof BaseExpandableListAdapter) {
                ((BaseExpandableListAdapter) expandableListAdapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires listView to be non-null: setupListView calls it right after creating the list, and
     * reSkin calls it after its null check. setDividerHeight takes pixels, so the divider is one
     * pixel thick on every screen density.
     */
    private void applyDivider() {
        listView.setDivider(SkinManager.getSkin().getDrawable(R.drawable.category_group_divider));
        listView.setDividerHeight(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this fragment's own request changes the grid; a cancelled edit
        // leaves the shown list as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The new list is used straight from the reply's key_list extra, not reloaded from
            // CategoryPrefs.
            ArrayList<StockCategory> categories = data.getParcelableArrayListExtra("key_list");
            categoryAdapter.setCategories(categories);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the StockCategoryLists groups in a fixed order and uses the first group that contains
     * the category, so a category present in two lists takes the earlier branch. Each branch opens
     * the quote list through its helper and then passes only the category name to the matching
     * tracker. A category found in no list shows a toast saying this category cannot be opened
     * yet.
     */
    private CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(StockCategory category) {
            // Worked case: a category named CDR found in the Shanghai-Shenzhen list goes to
            // openBoardCategory and becomes quoteListUri("/cdr"). One found only in the
            // Shanghai-London list reaches openShanghaiLondonCategory and becomes
            // quoteListUri("/hltcdr"). List membership, not the name, decides the helper.
            if (StockCategoryLists.getShanghaiShenzhenCategories().contains(category)) {
                openBoardCategory(category);
                StockTableTracker.trackMarketBlock(category.getName());
            } else if (StockCategoryLists.getFundInsideCategories().contains(category)) {
                openFundCategory(category);
                StockTableTracker.trackFundType(category.getName());
            } else if (StockCategoryLists.getFundOutsideCategories().contains(category)) {
                openOpenEndFundCategory(category);
                StockTableTracker.trackFundType(category.getName());
            } else if (StockCategoryLists.getBondCategories().contains(category)) {
                openBondCategory(category);
                StockTableTracker.trackBondType(category.getName());
            } else if (StockCategoryLists.getShenzhenHkConnectCategories().contains(category)) {
                openStockConnectCategory(category);
                StockTableTracker.trackStockConnectType(category.getName());
            } else if (StockCategoryLists.getShanghaiLondonCategories().contains(category)) {
                openShanghaiLondonCategory(category);
                StockTableTracker.trackDepositReceiptType(category.getName());
            } else if (StockCategoryLists.getHongKongCategories().contains(category)) {
                openHkStockCategory(category);
                StockTableTracker.trackHkStockType(category.getName());
            } else if (StockCategoryLists.getUsCategories().contains(category)) {
                openUsStockCategory(category);
                StockTableTracker.trackUsStockType(category.getName());
            } else if (StockCategoryLists.getUkCategories().contains(category)) {
                openUkStockCategory(category);
                StockTableTracker.trackUkStockType(category.getName());
            } else if (StockCategoryLists.getNewThirdBoardCategories().contains(category)) {
                openThirdBoardCategory(category);
                StockTableTracker.trackEquityTransferType(category.getName());
            } else if (StockCategoryLists.getFinancialFuturesCategories().contains(category)) {
                openFuturesCategory(category);
                StockTableTracker.trackFuturesType(category.getName());
            } else if (StockCategoryLists.getOptionsCategories().contains(category)) {
                openOptionsCategory(category);
                StockTableTracker.trackOptionType(category.getName());
            } else if (StockCategoryLists.getGlobalIndexCategories().contains(category)) {
                openIndexCategory(category);
                StockTableTracker.trackGlobalIndexType(category.getName());
            } else if (StockCategoryLists.getDomesticFuturesCategories().contains(category)) {
                openCommodityExchangeCategory(category);
                StockTableTracker.trackFuturesExchangeType(category.getName());
            } else if (StockCategoryLists.getForeignFuturesCategories().contains(category)) {
                openCommodityExchangeCategory(category);
                StockTableTracker.trackFuturesExchangeType(category.getName());
            } else if (StockCategoryLists.getSpotCategories().contains(category)) {
                openPreciousMetalCategory(category);
                StockTableTracker.trackPreciousMetalType(category.getName());
            } else if (StockCategoryLists.getForexCategories().contains(category)) {
                openForexCategory(category);
                StockTableTracker.trackForexType(category.getName());
            } else {
                EMToast.show("暂不支持该类别跳转");
            }
        }
    };

    /**
     * Reached from the global-index list. The switch compares the full name with String.equals, so
     * a name must match a case exactly, including case and punctuation, to produce a path.
     */
    private void openIndexCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "全球指数":
                url = QuoteListActivity.quoteListUri("/quanbuzhishu");
                break;
            case "欧美指数":
                url = QuoteListActivity.quoteListUri("/oumeizhishu");
                break;
            case "亚太指数":
                url = QuoteListActivity.quoteListUri("/yataizhishu");
                break;
        }
        CustomURL.handle(url);
    }

    private void openThirdBoardCategory(StockCategory category) {
        String url = null;
        // Each case turns a display name into a quote-list path, and
        // QuoteListActivity.quoteListUri expands that path into a URL for CustomURL.
        switch (category.getName()) {
            case "新三板":
                url = QuoteListActivity.quoteListUri("/NEEQ_column");
                break;
            case "创新层":
                url = QuoteListActivity.quoteListUri("/chuangxinceng");
                break;
            case "基础层":
                url = QuoteListActivity.quoteListUri("/jichuceng");
                break;
            case "精选层":
                url = QuoteListActivity.quoteListUri("/jingxuanceng");
                break;
            case "集合竞价交易":
                url = QuoteListActivity.quoteListUri("/jihejingjiazhuanrang");
                break;
            case "连续竞价交易":
                url = QuoteListActivity.quoteListUri("/lianxujingjiazhuanrang");
                break;
            case "做市交易":
                url = QuoteListActivity.quoteListUri("/zuoshizhuanrang");
                break;
            case "三板指数":
                url = QuoteListActivity.quoteListUri("/sanbanzhishu");
                break;
            case "优先股":
                url = QuoteListActivity.quoteListUri("/xieyizhuanrang");
                break;
            case "两网及退市":
                url = QuoteListActivity.quoteListUri("/liangwanghetuishi");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Serves the Shanghai-Shenzhen list, which mixes sector boards, A- and B-share markets,
     * indices, and delisted and risk lists. Every name maps to its own path through
     * QuoteListActivity.quoteListUri before CustomURL handles it.
     */
    private void openBoardCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "行业板块":
                url = QuoteListActivity.quoteListUri("/bkindustry");
                break;
            case "概念板块":
                url = QuoteListActivity.quoteListUri("/bkconcept");
                break;
            case "风格板块":
                url = QuoteListActivity.quoteListUri("/bkstyle");
                break;
            case "地区板块":
                url = QuoteListActivity.quoteListUri("/bkregion");
                break;
            case "沪深A股":
                url = QuoteListActivity.quoteListUri("/hsa");
                break;
            case "上证A股":
                url = QuoteListActivity.quoteListUri("/hua");
                break;
            case "深证A股":
                url = QuoteListActivity.quoteListUri("/shena");
                break;
            case "中小板":
                url = QuoteListActivity.quoteListUri("/hszhongxiaoban");
                break;
            case "创业板":
                url = QuoteListActivity.quoteListUri("/hschuangyeban");
                break;
            case "科创板":
                url = QuoteListActivity.quoteListUri("/hskechuangban");
                break;
            case "CDR":
                url = QuoteListActivity.quoteListUri("/cdr");
                break;
            case "沪深指数":
                url = QuoteListActivity.quoteListUri("/hsindex");
                break;
            case "上证B股":
                url = QuoteListActivity.quoteListUri("/hub");
                break;
            case "深证B股":
                url = QuoteListActivity.quoteListUri("/shenb");
                break;
            case "上证退市":
                url = QuoteListActivity.quoteListUri("/shangzhengtuishi");
                break;
            case "深证退市":
                url = QuoteListActivity.quoteListUri("/shenzhengtuishi");
                break;
            case "上证风险":
                url = QuoteListActivity.quoteListUri("/shangzhengfengxian");
                break;
            case "深证风险":
                url = QuoteListActivity.quoteListUri("/shenzhengfengxian");
                break;
            case "创业板风险":
                url = QuoteListActivity.quoteListUri("/chuangyebanfengxian");
                break;
            case "科创风险":
                url = QuoteListActivity.quoteListUri("/kechuangfengxian");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Handles the categories from getFundInsideCategories; the funds in getFundOutsideCategories
     * go to openOpenEndFundCategory instead, and both record trackFundType.
     */
    private void openFundCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "ETF":
                url = QuoteListActivity.quoteListUri("/etfjijin");
                break;
            case "LOF":
                url = QuoteListActivity.quoteListUri("/lofjijin");
                break;
            case "分级基金":
                url = QuoteListActivity.quoteListUri("/fenjijijin");
                break;
            case "上证基金":
                url = QuoteListActivity.quoteListUri("/shangzhengjijin");
                break;
            case "深证基金":
                url = QuoteListActivity.quoteListUri("/shenzhengjijin");
                break;
            case "货币基金":
                url = QuoteListActivity.quoteListUri("/huobijijin");
                break;
            case "封闭基金":
                url = QuoteListActivity.quoteListUri("/fengbijijin");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Generic names such as 全部 have a meaning only inside this helper: onCategoryClick has already
     * picked the helper by list membership before any name is matched. Each path here shares the
     * changwaijijin ending.
     */
    private void openOpenEndFundCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "全部":
                url = QuoteListActivity.quoteListUri("/quanbuchangwaijijin");
                break;
            case "货币型":
                url = QuoteListActivity.quoteListUri("/huobichangwaijijin");
                break;
            case "股票型":
                url = QuoteListActivity.quoteListUri("/gupiaochangwaijijin");
                break;
            case "指数型":
                url = QuoteListActivity.quoteListUri("/zhishuchangwaijijin");
                break;
            case "债券型":
                url = QuoteListActivity.quoteListUri("/zhaiquanchangwaijijin");
                break;
            case "混合型":
                url = QuoteListActivity.quoteListUri("/hunhechangwaijijin");
                break;
            case "保本型":
                url = QuoteListActivity.quoteListUri("/baobenchangwaijijin");
                break;
            case "QDII型":
                url = QuoteListActivity.quoteListUri("/qdiichangwaijijin");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from the bond list; each of the bond names maps to one path, and the caller records
     * trackBondType afterwards.
     */
    private void openBondCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "国债":
                url = QuoteListActivity.quoteListUri("/guozhai");
                break;
            case "地方债":
                url = QuoteListActivity.quoteListUri("/difangzhai");
                break;
            case "企业债":
                url = QuoteListActivity.quoteListUri("/qiyezhai");
                break;
            case "可转债":
                url = QuoteListActivity.quoteListUri("/kezhuanzhai");
                break;
            case "上证债券":
                url = QuoteListActivity.quoteListUri("/shanghaizhaiquan");
                break;
            case "深证债券":
                url = QuoteListActivity.quoteListUri("/shenzhengzhaiquan");
                break;
            case "债券回购":
                url = QuoteListActivity.quoteListUri("/zhaiquanhuigou");
                break;
            case "公司债":
                url = QuoteListActivity.quoteListUri("/gongsizhai");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * The half-width parentheses in 港股通(沪) and 港股通(深) are part of the exact match, so a name
     * written with full-width parentheses would match neither case.
     */
    private void openStockConnectCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "沪深港通":
                url = QuoteListActivity.quoteListUri("/hgtzhuanti");
                break;
            case "沪股通":
                url = QuoteListActivity.quoteListUri("/hugutong");
                break;
            case "港股通(沪)":
                url = QuoteListActivity.quoteListUri("/ganggutonghu");
                break;
            case "深股通":
                url = QuoteListActivity.quoteListUri("/shengutong");
                break;
            case "港股通(深)":
                url = QuoteListActivity.quoteListUri("/ganggutongshen");
                break;
            case "AH股溢价":
                url = QuoteListActivity.quoteListUri("/hgtahyijia");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * The GDR and CDR names here give paths with the hlt prefix. The UK helper maps GDR, and the
     * board helper maps CDR, to different paths, so the list that held the category decides which
     * one opens.
     */
    private void openShanghaiLondonCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "沪伦通":
                url = QuoteListActivity.quoteListUri("/hltzhuanti");
                break;
            case "GDR":
                url = QuoteListActivity.quoteListUri("/hltgdr");
                break;
            case "CDR":
                url = QuoteListActivity.quoteListUri("/hltcdr");
                break;
            case "GDR/A溢价":
                url = QuoteListActivity.quoteListUri("/hltyijia_gdr_a");
                break;
            case "CDR/英溢价":
                url = QuoteListActivity.quoteListUri("/hltyijia_cdr_ying");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from the Hong Kong list. Each name, from the market-wide list to warrants, the
     * warrant filter, boards and ETFs, has its own path, and the caller tracks the choice with
     * trackHkStockType.
     */
    private void openHkStockCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "全部港股":
                url = QuoteListActivity.quoteListUri("/hkall");
                break;
            case "香港指数":
                url = QuoteListActivity.quoteListUri("/hkindex");
                break;
            case "香港主板":
                url = QuoteListActivity.quoteListUri("/hkzhuban");
                break;
            case "香港创业板":
                url = QuoteListActivity.quoteListUri("/hkchaungyeban");
                break;
            case "AH股":
                url = QuoteListActivity.quoteListUri("/hkah");
                break;
            case "知名港股":
                url = QuoteListActivity.quoteListUri("/hkzhiming");
                break;
            case "红筹股":
                url = QuoteListActivity.quoteListUri("/hkhongchougu");
                break;
            case "蓝筹股":
                url = QuoteListActivity.quoteListUri("/hklanchougu");
                break;
            case "国企股":
                url = QuoteListActivity.quoteListUri("/hkguoqigu");
                break;
            case "香港窝轮":
                url = QuoteListActivity.quoteListUri("/hkwolun");
                break;
            case "香港牛熊证":
                url = QuoteListActivity.quoteListUri("/hkniuxiongzheng");
                break;
            case "窝轮筛选":
                url = QuoteListActivity.quoteListUri("/hkwarrantsfilter");
                break;
            case "香港板块":
                url = QuoteListActivity.quoteListUri("/hkbankuai");
                break;
            case "香港ETF":
                url = QuoteListActivity.quoteListUri("/hketf");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from the US list; each name maps to a path with the us prefix before CustomURL
     * handles it.
     */
    private void openUsStockCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "全部美股":
                url = QuoteListActivity.quoteListUri("/usall");
                break;
            case "知名美股":
                url = QuoteListActivity.quoteListUri("/uszhiming");
                break;
            case "中概股":
                url = QuoteListActivity.quoteListUri("/uszhonggai");
                break;
            case "美国指数":
                url = QuoteListActivity.quoteListUri("/usindex");
                break;
            case "美国权证":
                url = QuoteListActivity.quoteListUri("/usquanzheng");
                break;
            case "美国ETF":
                url = QuoteListActivity.quoteListUri("/usetf");
                break;
            case "美国板块":
                url = QuoteListActivity.quoteListUri("/usbk");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Worked case: a UK-list category named GDR becomes quoteListUri("/ukgdr"), while the same
     * name reached through the Shanghai-London list becomes quoteListUri("/hltgdr").
     */
    private void openUkStockCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "全部英股":
                url = QuoteListActivity.quoteListUri("/ukall");
                break;
            case "知名英股":
                url = QuoteListActivity.quoteListUri("/ukzhiming");
                break;
            case "英国指数":
                url = QuoteListActivity.quoteListUri("/ukindex");
                break;
            case "英国ETF":
                url = QuoteListActivity.quoteListUri("/uketf");
                break;
            case "GDR":
                url = QuoteListActivity.quoteListUri("/ukgdr");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * A50期货 returns before CustomURL.handle, so tapping it opens nothing from here. The return
     * only leaves this helper, so onCategoryClick still records trackFuturesType for it
     * afterwards.
     */
    private void openFuturesCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "股指期货":
                url = QuoteListActivity.quoteListUri("/guzhiqihuo");
                break;
            case "国债期货":
                url = QuoteListActivity.quoteListUri("/guozhaiqihuo");
                break;
            case "A50期货":
                return;
        }
        CustomURL.handle(url);
    }

    /**
     * One switch covers the exchange names reached from both futures lists, for example 纽约COMEX
     * turning into quoteListUri("/nycomex"). The HKEX names get separate paths for index, stock,
     * commodity and currency futures.
     */
    private void openCommodityExchangeCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "上期能源":
                url = QuoteListActivity.quoteListUri("/shangqinengyuan");
                break;
            case "上期所":
                url = QuoteListActivity.quoteListUri("/shangqisuo");
                break;
            case "大商所":
                url = QuoteListActivity.quoteListUri("/dashangsuo");
                break;
            case "郑商所":
                url = QuoteListActivity.quoteListUri("/zhengshangsuo");
                break;
            case "郑商所商品指数":
                url = QuoteListActivity.quoteListUri("/zhengshangsuospzs");
                break;
            case "纽约COMEX":
                url = QuoteListActivity.quoteListUri("/nycomex");
                break;
            case "纽约NYMEX":
                url = QuoteListActivity.quoteListUri("/nynymex");
                break;
            case "芝加哥CBOT":
                url = QuoteListActivity.quoteListUri("/cbot");
                break;
            case "伦敦LME":
                url = QuoteListActivity.quoteListUri("/lme");
                break;
            case "纽约NYBOT":
                url = QuoteListActivity.quoteListUri("/nybot");
                break;
            case "洲际ICE":
                url = QuoteListActivity.quoteListUri("/ice");
                break;
            case "新加坡SGX":
                url = QuoteListActivity.quoteListUri("/sgx");
                break;
            case "东京TOCOM":
                url = QuoteListActivity.quoteListUri("/tocom");
                break;
            case "马来西亚BMD":
                url = QuoteListActivity.quoteListUri("/bmd");
                break;
            case "HKEX指数期货":
                url = QuoteListActivity.quoteListUri("/hkexzhishuqihuo");
                break;
            case "HKEX股票期货":
                url = QuoteListActivity.quoteListUri("/hkexgupiaoqihuo");
                break;
            case "HKEX商品期货":
                url = QuoteListActivity.quoteListUri("/hkexshangpingqihuo");
                break;
            case "HKEX外汇期货":
                url = QuoteListActivity.quoteListUri("/hkexwaihuiqihuo");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from the options list; exchange names and option types each map to their own path,
     * and the caller tracks the choice with trackOptionType.
     */
    private void openOptionsCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "沪深仿真期权":
                url = QuoteListActivity.quoteListUri("/qiquan");
                break;
            case "ETF期权":
                url = QuoteListActivity.quoteListUri("/etfqiquan");
                break;
            case "股指期权":
                url = QuoteListActivity.quoteListUri("/guzhiqiquan");
                break;
            case "上交所期权":
                url = QuoteListActivity.quoteListUri("/shangjiaosuoqiquan");
                break;
            case "深交所期权":
                url = QuoteListActivity.quoteListUri("/shenjiaosuoqiquan");
                break;
            case "中金所期权":
                url = QuoteListActivity.quoteListUri("/zhongjinsuoqiquan");
                break;
            case "上期所期权":
                url = QuoteListActivity.quoteListUri("/shangqisuoqiquan");
                break;
            case "大商所期权":
                url = QuoteListActivity.quoteListUri("/dashangsuoqiquan");
                break;
            case "郑商所期权":
                url = QuoteListActivity.quoteListUri("/zhengshangsuoqiquan");
                break;
            case "人民币期权":
                url = QuoteListActivity.quoteListUri("/rmbqiquan");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from getSpotCategories, with the result tracked as trackPreciousMetalType by the
     * caller.
     */
    private void openPreciousMetalCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "上金所":
                url = QuoteListActivity.quoteListUri("/shangjinsuo");
                break;
            case "国际现货":
                url = QuoteListActivity.quoteListUri("/guojixianhuo");
                break;
            case "香港贵金属":
                url = QuoteListActivity.quoteListUri("/hkguijinshu");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Reached from the forex list; the renminbi rate names each map to a separate path, and the
     * caller tracks the choice with trackForexType.
     */
    private void openForexCategory(StockCategory category) {
        String url = null;
        switch (category.getName()) {
            case "国际汇率":
                url = QuoteListActivity.quoteListUri("/guojihuilv");
                break;
            case "离岸人民币":
                url = QuoteListActivity.quoteListUri("/rmblian");
                break;
            case "人民币中间价":
                url = QuoteListActivity.quoteListUri("/rmbzhongjianjia");
                break;
            case "人民币竞价":
                url = QuoteListActivity.quoteListUri("/rmbjingjia");
                break;
            case "人民币外汇即期混合":
                url = QuoteListActivity.quoteListUri("/rmbxunjia");
                break;
        }
        CustomURL.handle(url);
    }

    /**
     * Tracking runs inside a catch of Throwable, so any failure in the tracking call, an Error
     * included, is only logged and never stops the view from being shown.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.fenlei");
        } catch (Throwable throwable) {
            Logger3.error("StockCategoryFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    /**
     * Supplies the screenshot-share settings that QuoteFragment.SimpleShareProvider asks for. A
     * new config is built on each call, with the title field as its footer.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        ScreenshotConfig config = new ScreenshotConfig.Builder()
                .setNote("上示例财经APP，实时追踪全球资本市场动向").setHeader("#分类行情#实时追踪全球资本动向")
                .setSubtitle("https://wap.example/quota/hq/more").setFooter(title).setTitle("hq.fl.fx").build();
        return config;
    }
}
