/*
 * Hosts a tabbed search screen: configuration decides which tabs exist, and each tab type plus the
 * current keyword resolves to a numeric search type whose SearchPanel supplies the fragment shown
 * in the container. Text edits reach onTextChange, where non-blank input typed by the user is
 * debounced through a single delayed task on the main-thread handler; blank input and input
 * matching an injected hint run at once. Every path ends in updateKeyword, which may swap
 * fragments, and then performSearch, which calls doSearch on the cached panel. Ad items passed in
 * the intent and loaded from the ad service can turn a submitted keyword into a direct URL jump
 * instead of a search. Work that needs window focus, such as showing the custom keyboard, is
 * queued until onWindowFocusChanged runs.
 */
package com.elveza.android.module.launcher.internal.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.AdRequestType;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.EMNewSearchEditText;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.module.launcher.internal.search.ui.EMNewSearchEditTextWrapper;
import com.elveza.android.module.launcher.internal.search.ui.SmartStockKeyboard;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.SearchPanel;
import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BigStorageActivityManager;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ADConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.SearchConfig;
import com.elveza.config.TestConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.bean.AppSearchPageData;
import com.elveza.launcher.spi.ABTestSource;
import com.elveza.search.SearchProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * Acts as the text and editor listener of the search box and registers itself as the
 * SearchContainer in ContentRegistry, so panels can call back into it to replace the keyword or
 * select a tab.
 */
public class NewSearchActivity extends ContentBaseActivity implements TextView.OnEditorActionListener,
        EMNewSearchEditText.NewSearchTextListener, SearchContainer {

    private static final String TAG = "NewSearchActivity";

    /**
     * Tab模式标识 true, 为综合模式  false, 非综合模式
     */
    private boolean mixTabEnabled = false;

    private EMNewSearchEditTextWrapper searchEdit;
    private TextView rightButton;
    private DsyTabLayout tabLayout;
    private SmartStockKeyboard smartKeyboard;

    /**
     * Args key of the last ad request that succeeded; requestAd skips a new request while the key
     * is unchanged, and because it is set only on success, a failed or pending request is retried
     * on the next onResume.
     */
    private String lastAdArgsKey;

    /**
     * Tabs in display order; the index in this list equals the tab position in tabLayout, since
     * initViews adds tabs in the same order.
     */
    private final List<TabEntry> tabEntries = new ArrayList<>(7);
    /**
     * Cache of panels keyed by resolved search type, filled by getSearchPage with createNew set;
     * entries are never removed while the activity lives.
     */
    private final SparseArray<SearchPanel> searchPages = new SparseArray<>(14);
    /**
     * Maps a tab type to its position in tabEntries; a duplicated page code in the config
     * overwrites the earlier position here while both tabs are still shown.
     */
    private final SparseIntArray tabIndexByType = new SparseIntArray(7);

    /**
     * Keyword with spaces removed that the current panel searches for; updateKeyword compares
     * against it to skip redundant work.
     */
    private String keyword = "";
    /**
     * Set by onKeywordChanged so that onTextChange can recognise the text it injects and search
     * immediately; it is cleared after the first match, so only that one change counts as coming
     * from the hint.
     */
    private String hintText = "";

    /**
     * Starts at tab type 6 with search type 0, which is exactly what resolveSearchType gives for
     * tab 6 and a blank keyword, so the initial state agrees with the mapping.
     */
    private int currentTabType = 6;
    private int currentSearchType = 0;

    private boolean showKeyboardOnStart = true;

    // 窗口获得焦点后执行的任务
    private final ArrayList<Runnable> pendingActions = new ArrayList<>();
    /**
     * Tracks window focus so onCreate can decide whether to show the keyboard now or queue it in
     * pendingActions.
     */
    private boolean hasWindowFocus = false;

    private AdItem hintAd = null;
    private final List<AdItem> hintAdList = new ArrayList<>(); // 头部ad
    private final List<AdItem> hiddenAdList = new ArrayList<>(); // 隐藏的搜索词

    /**
     * Main-thread handler shared by the debounced search and the queued focus actions;
     * cancelPendingSearch clears every callback on it, not only the search.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One reusable task: each new input overwrites query and reposts it, and because onTextChange
     * cancels first, at most one delayed search is pending.
     */
    private SearchTask delayedSearch = new SearchTask() {
        @Override
        public void run() {
            // The delay can expire after finish(), so the task does nothing once the activity is
            // finishing.
            if (isFinishing()) {
                return;
            }
            updateKeyword(query, false);
            performSearch(false, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BigStorageActivityManager.getInstance().addActivity(BigStorageActivityManager.Type.SearchActivity, "SearchActivity", this, 1);

        setContentView(R.layout.app_em_activity_new_search);

        // With the A/B switch off the combined tab is always enabled; otherwise the test source
        // decides, and initPageItems relies on this flag being set before it runs.
        if (SearchConfig.sSearchMixTabUseAbTest.get()) {
            this.mixTabEnabled = ModuleRouter.getService(ABTestSource.class).isEnabled("common", "new_search_label_total");
        } else {
            this.mixTabEnabled = true;
        }

        initPageItems();
        initViews();

        Intent intent = getIntent();

        // Ads passed by the caller become candidates for direct jumps in checkHintDirectSearch;
        // the one at currentAdIndex supplies the hint text. An index at or past the list size
        // falls back to the first item, for example index 5 with 3 items uses item 0.
        ArrayList<AdItem> adList = intent.getParcelableArrayListExtra("adDataList");
        int currentAdIndex = intent.getIntExtra("currentAdIndex", 0);
        if (!CollectionUtils.isEmpty(adList)) {
            hintAdList.addAll(adList);
            AdItem adItem = adList.get(currentAdIndex >= adList.size() ? 0 : currentAdIndex);
            // An ad without a title cannot serve as a hint, so hintAd stays null and a blank
            // submission then performs a normal search.
            if (StringUtil.isNotBlank(adItem.getTitle())) {
                hintAd = adItem;
                searchEdit.setAssignHint(adItem.getTitle());
            } else {
                LogUtil.e(TAG, "onCreate adItem not valid, title : " + adItem.getTitle() + "  jumpurl : " + adItem.getJumpurl());
            }

        }

        // With the combined tab enabled the caller's anchor is ignored and tab type 6 is always
        // preselected.
        int selectAnchor = !this.mixTabEnabled ? intent.getIntExtra("selectAnchor", 6) : 6;

        int sonIndex = intent.getIntExtra("sonIndex", 0);
        String content = getIntent().getStringExtra("searchText");
        showKeyboardOnStart = intent.getBooleanExtra("showKeyboard", true);

        // Panels read the news sub-index and this container from ContentRegistry, so both are
        // registered before any tab is selected and any panel created.
        ContentRegistry.getData(this).put(SearchHandler.$searchNewsSonIndex, sonIndex);
        ContentRegistry.getData(this).put(SearchHandler.$ISearchContainer, this);

        // A type that is not configured maps to index 0, so an unknown anchor lands on the first
        // tab.
        int tabIndex = tabIndexForType(selectAnchor);
        // Index 0 is switched directly here; any other index is handed to the tab layout so its
        // selection listener from initViews runs selectTab and a search.
        if (tabIndex == 0){
            // 默认tab直接切换页面
            selectTab(tabIndex);
        }else {
            tabLayout.setSelectedTab(tabIndex);
        }

        if (StringUtil.isNotBlank(content)) {
            setSearchText(content);
        }

        // onCreate usually runs before the window gains focus, so the keyboard is normally shown
        // from the pending queue drained in onWindowFocusChanged.
        if (showKeyboardOnStart) {
            searchEdit.requestFocus();
            if (hasWindowFocus) {
                showSmartKeyboard();
            } else {
                pendingActions.add(new Runnable() {
                    @Override
                    public void run() {
                        showSmartKeyboard();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label depends on a remote switch and the current tab, so it is refreshed each time
        // the screen returns to the front.
        updateRightButton();
        requestAd(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideSmartKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending debounced search and any queued focus action so nothing runs against
        // a destroyed activity.
        cancelPendingSearch();
        BigStorageActivityManager.getInstance().removeActivity(BigStorageActivityManager.Type.SearchActivity, this);
    }

    @Override
    public void onTextChange(String text) {
        if (text == null) {
            return;
        }

        // Input equal to the injected hint text bypasses the debounce and is searched with
        // fromAdHint set, which on the data tab selects search type 13 instead of 12.
        boolean fromAdHint = false;
        if (StringUtil.isNotBlank(hintText) && hintText.equals(text)) {
            fromAdHint = true;
            hintText = "";
        }
        // All spaces are removed, not only the ends, so "600 519" is searched as "600519".
        String keyword = text.replaceAll(" ", "");
        // Any earlier debounced search is dropped before deciding what to do with the new text.
        cancelPendingSearch();

        // Typing this keyword opens a confirmation dialog that routes to a testing page, but only
        // when test mode is enabled; the input is not searched.
        if (TestConfig.enableTestMode.get() && keyword.equalsIgnoreCase("pppppp")) {
            DialogUtils.showConfirmDialog(this, "测试页", "点击确定进入测试页面", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Router.newBuilder("launcher", "testingNsm").navigate(NewSearchActivity.this);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            return;
        }
        // This trigger is checked without the test-mode flag, so it opens the feedback
        // confirmation in any build and skips the search.
        if (keyword.equalsIgnoreCase("tttttt")) {
            DialogUtils.showConfirmDialog(this, "测试反馈", "点击确定进入测试问题反馈", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Router.newBuilder("launcher", "testingFeedback").navigate(NewSearchActivity.this);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            return;
        }
        // Non-blank user typing waits for the configured delay; each keystroke cancels and reposts
        // the task, so only the last text within the delay window is searched. Blank text searches
        // at once so the blank-keyword page appears immediately.
        if (!StringUtil.isBlank(keyword) && !fromAdHint) {// 需要防抖
            delayedSearch.query = keyword;
            handler.postDelayed(delayedSearch, SearchConfig.autoCompleteDelayTime.get());
        } else {
            updateKeyword(keyword, fromAdHint);
            performSearch(fromAdHint, false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter key event that is not ACTION_DOWN is consumed without searching, so one
        // physical Enter press triggers at most one search on its down event; the IME search
        // action always passes.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (searchEdit.getText() != null) {
                // The keyword is read from the box here instead of waiting for the debounced
                // update, so a submit right after typing searches the latest text.
                this.keyword = searchEdit.getText().toString().replaceAll(" ", "");
            }
            // A keyword matching an ad title with a URL, or a blank keyword with a hint ad, opens
            // the URL or fills the hint instead of searching.
            if (checkHintDirectSearch()) {
                return true;// 已由提示词处理
            }
            updateKeyword(keyword, true);
            performSearch(true, false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // The custom keyboard is closed first, then the current panel may consume Back, and
            // only then does the activity handle it; if anything throws, the activity simply
            // finishes.
            if (smartKeyboard != null && smartKeyboard.isShowing()) {
                if (smartKeyboard.hide()) {
                    return;   //已经处理，
                }
            }

            SearchPanel panel = getSearchPage(currentSearchType, false);
            if (panel != null) {
                if (panel.onBackPressed()) {
                    return; //已经处理，
                }
            }
            super.onBackPressed();
        } catch (Exception e) {
            try {
                finish();
            } catch (Exception ex) {
                Logger.e(TAG, "onBackPressed Exception", e);
            }
        }
    }

    public void showSmartKeyboard() {
        if (smartKeyboard != null && !smartKeyboard.isShowing()) {
            smartKeyboard.show();
        }
    }

    public void hideSmartKeyboard() {
        if (smartKeyboard != null && smartKeyboard.isShowing()) {
            smartKeyboard.hide();
        }
    }

    @Override
    public void onKeywordChanged(String newKeyword) {
        // The new keyword is stored as hintText before the text is set, so onTextChange can treat
        // the resulting change as a hint and search without delay.
        this.hintText = newKeyword;
        setSearchText(newKeyword);
    }

    @Override
    public void onSearchSubmitted(String newKeyword) {
        // Panel callbacks select a tab by type; a type missing from the configuration maps to
        // position 0, the first tab.
        tabLayout.setSelectedTab(tabIndexForType(0));
    }

    @Override
    public void onTabSelected2(String newKeyword) {
        tabLayout.setSelectedTab(tabIndexForType(7));
    }

    @Override
    public void onInputCleared(String newKeyword) {
        tabLayout.setSelectedTab(tabIndexForType(4));
    }

    @Override
    public void onSuggestionClicked(String suggestion) {
        tabLayout.setSelectedTab(tabIndexForType(2));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the tab strip region and the keyboard switch button region hides the
            // custom keyboard before the event is dispatched further.
            if (!isTouchInTabs(ev) && !isTouchOnKeyboardSwitch(ev)) {
                hideSmartKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        if (hasFocus) {
            // Queued actions are posted in insertion order rather than run inline, so they execute
            // after this focus callback returns; they share the handler that cancelPendingSearch
            // clears.
            while (pendingActions.size() > 0) {
                Runnable firstTask = pendingActions.remove(0);
                if (firstTask != null) {
                    handler.post(firstTask);
                }
            }
        }
    }

    private void initPageItems() {
        // Page codes come from remote configuration; with none configured, three default tabs
        // (stock, info, user) are built and the miss is logged.
        List<AppSearchPageData> items = SearchConfig.sSearchPageList.get();
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            items.add(new AppSearchPageData("stock", StringResUtil.getString(R.string.search_new_anchor_stock)));
            items.add(new AppSearchPageData("info", StringResUtil.getString(R.string.search_new_anchor_news)));
            items.add(new AppSearchPageData("user", StringResUtil.getString(R.string.search_new_anchor_user)));
            LogUtil.e(TAG, "initPageItemList no config data !!!!!!!!!!!!!!!!!!");
        }

        for (AppSearchPageData pageData : items) {
            String code = pageData.getCode();
            // Blank and unknown codes are skipped, and "all" is skipped when the combined tab is
            // disabled, so tab positions count only accepted entries.
            if (StringUtil.isBlank(code)) {
                continue;
            }
            int tabType = 0;
            String tabTitle = "";
            switch (code) {
                case "all":
                    //综合模式 ，则添加综合
                    if (this.mixTabEnabled) {
                        tabType = 6;
                        tabTitle = StringResUtil.getString(R.string.search_new_anchor_mix);
                    } else {
                        continue;
                    }
                    break;
                case "stock":
                    tabType = 0;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_stock);
                    break;
                case "info":
                    tabType = 4;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_news);
                    break;
                case "user":
                    tabType = 2;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_user);
                    break;
                case "combo":
                    tabType = 1;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_portfolio);
                    break;
                case "data":
                    tabType = 5;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_data);
                    break;
                case "finance":
                    tabType = 7;
                    tabTitle = StringResUtil.getString(R.string.search_new_anchor_finance);
                    break;
                default:
                    continue;
            }

            // A title from the configuration overrides the built-in string for that tab.
            if (StringUtil.isNotBlank(pageData.getTitle())) {
                tabTitle = pageData.getTitle();
            }
            // The position is recorded before the add, so it equals the index the new entry
            // receives in tabEntries.
            tabIndexByType.put(tabType, tabEntries.size());
            tabEntries.add(new TabEntry(tabType, tabTitle));
        }
    }

    /*
     * 这里根据Tab的类型和搜索关键词，进行修改，映射真正的SearchType
     * */
    private static int resolveSearchType(int tabType, String keyword, boolean fromAdHint) {
        int result = 0;
        boolean blankKeyword = StringUtil.isBlank(keyword);
        switch (tabType) {
            case 0://stock
                result = blankKeyword ? 2 : 3;
                break;
            case 1://combo
                result = 10;
                break;
            case 2://user
                result = blankKeyword ? 8 : 9;
                break;
            case 3:
                break;
            case 4://info
                result = blankKeyword ? 6 : 7;
                break;
            case 5://data
                result = blankKeyword ? 11 : (fromAdHint ? 13 : 12);
                break;
            case 6://all 综合
                result = blankKeyword ? 0 : 1;
                break;
            case 7://finance
                result = blankKeyword ? 4 : 5;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /*
    * 这里根据searchType进行映射，创建不同的搜索页面
    * */
    private SearchPanel createSearchPage(int searchType) {
        SearchPanel searchPage = null;
        switch (searchType) {
            case 0:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchUsa(this);
                break;
            case 1:
                searchPage = ModuleRouter.getService(SearchProvider.class).search(this);
                break;
            case 2:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchStocks(this);
                break;
            case 3:
                searchPage = ModuleRouter.getService(GubaActionHandler.class).getNewStockSearch(this);
                break;
            case 4:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchBonds(this);
                break;
            case 5:
                searchPage = ModuleRouter.getService(GubaActionHandler.class).getFinanceSearch(this);
                break;
            case 6:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchFunds(this);
                break;
            case 7:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchHk(this);
                break;
            case 8:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchGuba(this);
                break;
            case 9:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchNews(this);
                break;
            case 10:
                searchPage = ModuleRouter.getService(SearchModuleApi.class).createSearchView(this);
                break;
            case 11:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchUsers(this);
                break;
            case 12:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchF10(this);
                break;
            case 13:
                searchPage = ModuleRouter.getService(SearchProvider.class).searchTopics(this);
                break;
        }

        return searchPage;
    }

    private void initViews() {
        // The back button finishes directly, bypassing the keyboard and panel handling done in
        // onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        searchEdit = (EMNewSearchEditTextWrapper) findViewById(R.id.et_search);
        searchEdit.setOnTextChangeListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.requestFocus();
        // The box starts empty; any text from the intent is applied later by onCreate through
        // setSearchText.
        searchEdit.setText("");

        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the remote OCR switch on and the stock tab active the button starts a batch
                // import flow and records a tracking event instead of searching; updateRightButton
                // keeps its label in step with this check.
                if (GubaConfig.isOcrOn.get() && currentTabType == 0) {
                    Tracking.newEvent("ss.db.dr", v).addParam("LocModuleKey", "gupiao").send();
                    Router.newBuilder("guba", "batchImportStock").navigate(AppContextHolder.getContext());
                } else {
                    if (checkHintDirectSearch()) {
                        return;   // 已由提示词处理
                    }
                    // The keyword used here is the one last stored by updateKeyword or selectTab,
                    // so a submit within the debounce window uses the previously stored value.
                    updateKeyword(keyword, true);
                    performSearch(true, false);
                }
            }
        });

        tabLayout = (DsyTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new SearchTabViewFactory());
        int tabCount = tabEntries.size();
        for (int i = 0; i < tabCount; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabEntries.get(i).tabTitle));
        }

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null) {
                    // selectTab returns false only for an out-of-range position; otherwise the
                    // keyword is re-resolved without the hint flag and the panel is told the
                    // search comes from a tab click.
                    if (selectTab(tab.getPosition())) {
                        updateKeyword(keyword, false);
                        performSearch(false, true);
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }
        });

        smartKeyboard = (SmartStockKeyboard) findViewById(R.id.keyboard_smart);
        // The keyboard is bound to the search box so its keys edit that text.
        smartKeyboard.setEditText(searchEdit);
    }

    private void applySearchState() {
        // The search box receives the tab type so it can adapt to the active tab.
        searchEdit.setState(currentTabType);
    }

    private void updateRightButton() {
        rightButton.setText(GubaConfig.isOcrOn.get() && currentTabType == 0 ? "导入" : "搜索");
    }

    private void setSearchText(String text) {
        ((ViewGroup) searchEdit.getParent()).clearFocus();
        searchEdit.requestFocus();
        searchEdit.setText(text);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    private boolean selectTab(int index) {
        TabEntry entry = getTabEntry(tabEntries, index);
        if (entry == null) {
            return false;
        }

        // The tab type is updated before the keyword is read and the search type resolved, because
        // resolveSearchType depends on it.
        currentTabType = entry.tabId;

        // A debounced search queued for the old tab is dropped so it cannot run against the new
        // tab.
        cancelPendingSearch();

        if (searchEdit.getText() != null) {
            // Here the keyword is only trimmed, so inner spaces are kept, unlike the space removal
            // done in onTextChange and onEditorAction.
            this.keyword = searchEdit.getText().toString().trim();
        }

        applySearchState();

        updateRightButton();

        int oldSearchType = currentSearchType;
        // The previous search type is kept so switchFragment can hide the old fragment; when both
        // are equal it refreshes or re-shows the same page.
        currentSearchType = resolveSearchType(this.currentTabType, this.keyword, false);

        switchFragment(oldSearchType, currentSearchType);

        return true;
    }

    private void updateKeyword(String keyword, boolean fromAdHint) {
        int oldSearchType = currentSearchType;
        this.currentSearchType = resolveSearchType(this.currentTabType, keyword, fromAdHint);

        // Nothing happens when neither the search type nor the keyword changed. If only the
        // keyword changed it is stored without switching pages; for example on the stock tab "6"
        // to "60" stays type 3, while "" to "6" moves from 2 to 3 and swaps the fragment.
        if (oldSearchType == currentSearchType && keyword.equals(this.keyword)) {
            return;
        }

        this.keyword = keyword;

        if (oldSearchType != currentSearchType) {
            switchFragment(oldSearchType, currentSearchType);
        }
    }

    /*
     * 取消所有等待执行的搜索
     *
     * */
    private void cancelPendingSearch() {
        // Passing null removes every callback and message on this handler, including focus actions
        // posted from pendingActions, not only delayedSearch.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean checkHintDirectSearch() {
        // Returns true when the keyword was handled by an ad and no search should run.
        String keyword = this.keyword;
        // 头部ad直接搜索
        if (StringUtil.isBlank(keyword)) {
            // With a blank keyword the hint ad is used: its URL opens if present, otherwise its
            // title is put into the box, which then searches through onTextChange.
            if (hintAd != null) {
                if (StringUtil.isNotBlank(hintAd.getJumpurl())) {
                    ActivityLauncher.openUrl(this, hintAd.getJumpurl());
                } else {
                    setSearchText(hintAd.getTitle());
                }
                return true;
            }
        } else {
            // Only the first ad whose title equals the keyword is considered; hint ads are checked
            // before hidden ads. A match without a URL returns false at once, so the keyword goes
            // to a normal search and the hidden list is not consulted.
            for (AdItem adItem : hintAdList) {
                if (keyword.equals(adItem.getTitle())) {
                    if (StringUtil.isNotBlank(adItem.getJumpurl())) {
                        ActivityLauncher.openUrl(this, adItem.getJumpurl());
                        return true;
                    } else {
                        LogUtil.e(TAG, "checkHintDirectSearch mHintAdList adItem not valid, title : " + adItem.getTitle() + "  jumpurl : " + adItem.getJumpurl());
                        return false;
                    }
                }
            }
            for (AdItem adItem : hiddenAdList) {
                if (keyword.equals(adItem.getTitle())) {
                    if (StringUtil.isNotBlank(adItem.getJumpurl())) {
                        ActivityLauncher.openUrl(this, adItem.getJumpurl());
                        return true;
                    } else {
                        LogUtil.e(TAG, "checkHintDirectSearch mHiddenAdList adItem not valid title : " + adItem.getTitle() + "  jumpurl : " + adItem.getJumpurl());
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /*
     * 获取搜索页面，并调用页面的搜索接口
     *
     * */
    private void performSearch(boolean fromSearch, boolean fromTabClick) {
        // The page is looked up without creating it, so it must already exist from an earlier
        // switchFragment for this search type; if not, the search is skipped.
        SearchPanel page = getSearchPage(currentSearchType, false);
        if (page == null) {
            return;
        }

        // The explicit search supersedes any pending debounced search.
        cancelPendingSearch();

        page.doSearch(keyword, fromSearch, fromTabClick);
    }

    /*
    * 根据搜索页面的类型获取页面，需要时创建
    *
    * */
    private SearchPanel getSearchPage(int searchType, boolean createNew) {
        // With createNew false this is a pure cache lookup and returns null for a type never
        // shown.
        SearchPanel page = searchPages.get(searchType);
        if (createNew && page == null) {
            page = createSearchPage(searchType);
            searchPages.put(searchType, page);
        }
        return page;
    }

    private boolean switchFragment(int oldSearchType, int newSearchType) {
        boolean handled = true;
        try {
            SearchPanel oldSp = null;
            // Equal old and new types mean a refresh of the same page: the panel is created if
            // missing and asked for its fragment with the update flag set. If that fragment is
            // already visible the method returns without a transaction.
            final boolean forceUpdate = (oldSearchType == newSearchType);

            oldSp = getSearchPage(oldSearchType, forceUpdate);
            Fragment oldFragment = null;
            if (oldSp != null) {
                oldFragment = oldSp.getSearchFragment(forceUpdate, keyword);
            }

            if (forceUpdate && oldFragment != null && oldFragment.isVisible()) {
                return true;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Only a visible old fragment is hidden; the new panel is always created if missing,
            // and its fragment is shown if already added or added to the container otherwise.
            if (oldFragment != null && oldFragment.isVisible()) {
                transaction.hide(oldFragment);
            }
            SearchPanel sp = getSearchPage(newSearchType, true);
            Fragment fragment = sp.getSearchFragment(true, keyword);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // The result is false when the fragment had to be newly added rather than shown.
                handled = false;
                transaction.add(R.id.fl_container, fragment);
            }

            // Committing synchronously lets afterShowFragment and the following performSearch work
            // on a fragment that is already attached; state loss is allowed so a switch after
            // onSaveInstanceState does not throw.
            transaction.commitNowAllowingStateLoss();
            sp.afterShowFragment();
        } catch (Exception e) {
            Logger.e(TAG, "showFragment Exception", e);
        }

        return handled;
    }

    /**
     * Runnable carrying the query to search; delayedSearch is its only instance, reused for every
     * debounce.
     */
    abstract class SearchTask implements Runnable {
        public String query;
    }

    private int tabIndexForType(int type) {
        // Types without a tab fall back to position 0.
        return tabIndexByType.get(type, 0);
    }

    /**
     * tabId holds the tab type (0 to 7) that resolveSearchType maps to a search type.
     */
    private static class TabEntry {
        private int tabId;
        private String tabTitle;

        private TabEntry(int id, String title) {
            this.tabId = id;
            this.tabTitle = title;
        }
    }

    private class SearchTabViewFactory implements TabView.TabViewFactory {

        @Override
        public TabView onCreateTabView(Context context) {
            return new TabItemView(context);
        }
    }

    private class TabItemView extends TabView implements Skinnable {
        private TextView tabText;

        /**
         * The color list pairs two skin colors for the tab text; it is built at construction and
         * rebuilt in reSkin so a theme change recolors existing tabs.
         */
        private ColorStateList tabColors = DsyTabLayout.createColorStateList(SkinColors.getSkinColor(R.color.em_skin_color_16), SkinColors.getSkinColor(R.color.em_skin_color_23_2));

        private TabItemView(Context context) {
            super(context);
        }

        @Override
        protected void update(View view, Tab tab) {
            tabText.setText(tab.getText());
        }

        @Override
        protected View onCreateView(Context context) {
            // tabText is assigned here, so update and reSkin depend on onCreateView having run
            // first.
            View contentView = LayoutInflater.from(context).inflate(R.layout.search_tab_view, null);
            tabText = (TextView) contentView.findViewById(R.id.tv_tab);
            tabText.setTextColor(tabColors);
            return contentView;
        }

        @Override
        public void reSkin(SkinTheme skinTheme) {
            tabColors = DsyTabLayout.createColorStateList(SkinColors.getSkinColor(R.color.em_skin_color_16), SkinColors.getSkinColor(R.color.em_skin_color_23_2));
            tabText.setTextColor(tabColors);
        }
    }

    private static TabEntry getTabEntry(List<TabEntry> entries, int index) {
        // Returns null for a null list or an index outside 0 to size-1, which makes selectTab
        // return false.
        if (entries != null) {
            if (index < 0) {
                return null;
            }

            if (index >= entries.size()) {
                return null;
            }
            return entries.get(index);
        }
        return null;
    }

    private boolean isTouchInTabs(MotionEvent ev) {
        if (tabLayout != null) {
            // A hidden tab layout never counts as a hit.
            if (tabLayout.getVisibility() != View.VISIBLE) {
                return false;
            }

            //判断是否在tab里面
            int[] location = {0, 0};
            tabLayout.getLocationInWindow(location);
            // The whole band from the top of the window down to the tab layout's bottom edge
            // counts, so touches on the search box above the tabs also keep the keyboard open.
            int bottom = location[1] + tabLayout.getHeight();
            if (ev.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchOnKeyboardSwitch(MotionEvent ev) {
        // Any touch below the top of the keyboard's switch button container counts as a hit, so
        // presses on the keyboard itself do not hide it.
        if (smartKeyboard != null && smartKeyboard.getSwitchBtnContainer() != null) {
            View switchBtnConatiner = smartKeyboard.getSwitchBtnContainer();
            if (switchBtnConatiner.getVisibility() != View.VISIBLE) {
                return false;
            }

            //判断是否在键盘切换按钮之上
            int[] location = {0, 0};
            switchBtnConatiner.getLocationInWindow(location);
            int top = location[1];
            if (ev.getY() > top) {
                return true;
            }
        }
        return false;
    }

    private void requestAd(boolean onlyNetwork) {
        MarketAdRequest adRequest = MarketAdRequest.create("app_search_yc",
                Collections.singletonList("app_search_ycad"), ADConfig.adSwitchTime.get());

        // A request is sent when the args key differs from the last successful one or when a
        // network-only request is forced; the args key includes the ad switch time from
        // configuration.
        if (!adRequest.getArgsKey().equals(lastAdArgsKey) || onlyNetwork) {
            AdRequestType requestType;
            if (onlyNetwork) {
                requestType = AdRequestType.NETWORK_ONLY;
            } else {
                requestType = AdRequestType.NORMAL;
            }
            AdRequestCallBuilder.with(this)
                    .setProcessor(AdDataFilter.getInstance())
                    .setSuccessCallback(new AdRequestSuccessListener() {
                        @Override
                        public void onSuccess(AdRequest request, @Nullable AdResponse response, Object data) {
                            // The response data is cast to a map from position key to ad list;
                            // only the position requested here is read.
                            onAdLoaded(request, response, (Map) data);
                        }

                        public void onAdLoaded(AdRequest<?> request, @Nullable AdResponse response, Map<String, List<AdItem>> data) {
                            NewSearchActivity.this.lastAdArgsKey = request.getArgsKey();
                            List<AdItem> hintAds = data.get("app_search_ycad");
                            // The hidden list is replaced rather than extended, so each successful
                            // response defines the full set of hidden keywords checked in
                            // checkHintDirectSearch.
                            hiddenAdList.clear();
                            if (hintAds != null) {
                                hiddenAdList.addAll(hintAds);
                            }
                        }
                    })
                    .build().execute(adRequest, requestType);
        }
    }
}
