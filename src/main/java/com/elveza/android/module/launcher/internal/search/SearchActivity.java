/*
 * Runs the app's search screen, which is a row of tabs above one search box, with a search page
 * under each tab. A tab maps to a type, and a type plus the current keyword resolves to one of
 * nine page numbers, 0 to 8. Each page is a SearchCallback that is built on first use, cached in
 * searchPages and shown through fragment transactions. Typing strips spaces, can switch the page
 * and searches at once, except that page 7 waits behind a debounced autoCompleteTask. The fields
 * keyword, tabType and currentPage are shared state that selectTab, setSearchKeyword and doSearch
 * must keep consistent.
 */
package com.elveza.android.module.launcher.internal.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.EMSearchEditText;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.module.launcher.internal.search.segment.SearchActivityADSegment;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.SearchConfig;
import com.elveza.d.navigation.GubaActionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * app搜索主界面
 *
 */
public class SearchActivity extends ContentBaseActivity implements TextView.OnEditorActionListener,
        EMSearchEditText.SearchTextListener, SearchBar {

    /**
     * Pairs a tab's type code, which drives page resolution and tracking, with its display label.
     */
    public static class TabEntry {

        private String label;
        private int type;

        public TabEntry(int type, String label) {
            this.type = type;
            this.label = label;
        }

    }

    /**
     * Tab view that builds its label from layout search_tab_view and recolours it when the skin
     * changes.
     */
    public class TabItemView extends TabView implements TabView.TabViewFactory, Skinnable {

        /**
         * Built from the skin colours current when the view is constructed. reSkin rebuilds it
         * from the current skin colours.
         */
        private ColorStateList textColors = DsyTabLayout.createColorStateList(
                SkinColors.getSkinColor(R.color.em_skin_color_16),
                SkinColors.getSkinColor(R.color.em_skin_color_23_2));
        /**
         * Assigned in onCreateView, so update and reSkin rely on the view having been created
         * first.
         */
        private TextView tabText;

        public TabItemView(Context context) {
            super(context);
        }

        @Override
        public TabView onCreateTabView(Context context) {
            // Factory method: the tab layout gets every new tab view from this prototype instance.
            return new TabItemView(context);
        }

        @Override
        protected void update(View view, Tab tab) {
            this.tabText.setText(tab.getText());
        }

        @Override
        protected View onCreateView(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.search_tab_view, null);
            this.tabText = (TextView) view.findViewById(R.id.tv_tab);
            // Applies the colour state list built at construction, so selected and unselected tabs
            // take their colours from the skin.
            this.tabText.setTextColor(this.textColors);
            return view;
        }

        @Override
        public void reSkin(SkinTheme skinTheme) {
            // Rebuilds the colour list from the new skin's colours and reapplies it to the
            // existing label.
            this.textColors = DsyTabLayout.createColorStateList(
                    SkinColors.getSkinColor(R.color.em_skin_color_16),
                    SkinColors.getSkinColor(R.color.em_skin_color_23_2));
            this.tabText.setTextColor(this.textColors);
        }

    }

    private EMSearchEditText searchEditText;
    private TextView rightTextView;
    private DsyTabLayout tabLayout;
    /**
     * Tab entries in display order; a tab's position is not its type, so indexOfTab and tabEntryAt
     * translate between them.
     */
    private List<TabEntry> tabs = new ArrayList<TabEntry>(5);
    /**
     * Search pages keyed by page number 0 to 8, created lazily by getSearchPage with create set to
     * true.
     */
    private Map<Integer, SearchCallback> searchPages = new HashMap<Integer, SearchCallback>(9);
    /**
     * Current keyword with spaces removed; it is stored only by setSearchKeyword.
     */
    private String keyword = "";
    /**
     * Keyword pushed in through setHint2; on the data tab, a typed keyword equal to it selects
     * page 6 once, then it is cleared.
     */
    private String lastSearchText = "";
    private int tabType = 0;
    private int currentPage = 0;
    private boolean showKeyboard = true;
    /**
     * Main-looper handler used only to debounce autoCompleteTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_em_activity_search);
        initViews();

        Intent intent = getIntent();
        // The ad segment's stub is inflated only when the intent carries a non-empty ad list.
        ArrayList adList = intent.getParcelableArrayListExtra("adDataList");
        if (!CollectionUtils.isEmpty(adList)) {
            View adContainer = ((ViewStub) findViewById(R.id.vs_ad_container)).inflate();
            SearchActivityADSegment segment = new SearchActivityADSegment(this, adContainer, adList);
            getSegmentManager().add(segment);
        }
        int anchorType = intent.getIntExtra("selectAnchor", 0);
        int sonIndex = intent.getIntExtra("sonIndex", 0);
        String searchText = getIntent().getStringExtra("searchText");
        showKeyboard = intent.getBooleanExtra("showKeyboard", true);
        // Stored before the first tab is selected, because selecting a tab is what creates the
        // first search page.
        ContentRegistry.getData(this).put(SearchTabHandler.$searchNewsSonIndex, sonIndex);
        ContentRegistry.getData(this).put(SearchTabHandler.$ISearchContainer, this);
        // An anchor type that matches no tab falls back to index 0, the stock tab; index 0 is
        // selected by calling selectTab directly rather than through the tab layout.
        int index = indexOfTab(anchorType, tabs);
        if (index != 0) {
            tabLayout.setSelectedTab(index);
        } else {
            selectTab(index);
        }
        // The initial text is applied after the tab is chosen, so the text change resolves its
        // page against the right tab type.
        if (StringUtil.isNotBlank(searchText)) {
            setSearchText(searchText);
        }
    }

    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText = (EMSearchEditText) findViewById(R.id.et_search);
        searchEditText.setOnTextChangeListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.requestFocus();
        searchEditText.setText("");
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With OCR enabled on the stock page (page 0), the right button is the
                // batch-import entry; otherwise it runs the typed search.
                if (GubaConfig.isOcrOn.get() && currentPage == 0) {
                    Tracking.newEvent("search.daoru", v).send();
                    // 批量导入自选股
                    Router.newBuilder("guba", "batchImportStock").navigate(AppContextHolder.getContext());
                } else {
                    trackSearchClick(v);
                    doSearch(true, false);
                }
            }
        });
        tabLayout = (DsyTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new TabItemView(this));
        // Fills the tab list first, so the tab layout's positions line up with list indices.
        addTabs(tabs);
        int size = tabs.size();
        for (int i = 0; i < size; ++i) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i).label));
        }
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabSelected(Tab tab) {
                // selectTab returns false for an out-of-range position; otherwise the page reruns
                // the current keyword, and a tracking event is sent for types 0, 1, 2, 4 and 5.
                if (tab != null && selectTab(tab.getPosition())) {
                    // 点击tab时，上次搜索什么内容继续搜什么内容
                    doSearch(false, true);
                    switch (tabType) {
                    case 0:
                        Tracking.trackEventWithType("search.tab.gp", "click");
                        break;
                    case 1:
                        Tracking.trackEventWithType("search.tab.zh", "click");
                        break;
                    case 2:
                        Tracking.trackEventWithType("search.tab.zr", "click");
                        break;
                    case 4:
                        Tracking.trackEventWithType("search.tab.zx", "click");
                        break;
                    case 5:
                        Tracking.trackEventWithType("search.tab.sj", "click");
                        break;
                    default:
                        break;
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Switches to the tab at a list position: it updates tabType and the box's state, resolves the
     * page for the current keyword, then swaps fragments. It returns false only when the position
     * has no entry.
     */
    private boolean selectTab(int selectPosition) {
        TabEntry entry = tabEntryAt(tabs, selectPosition);
        if (entry == null) {
            return false;
        }
        tabType = entry.type;
        searchEditText.setState(tabType);
        updateRightButtonText();
        int previousPage = currentPage;
        currentPage = resolveTabType(tabType, previousPage, keyword);
        // switchFragment returns false when the page's fragment was newly added. Only then, if the
        // intent allowed the keyboard, the keyword is blank and this is not the stock tab, does
        // the box take focus and open the keyboard.
        if (!switchFragment(previousPage, currentPage)) {
            if (showKeyboard && StringUtil.isBlank(keyword)
                    && tabType != 0) {
                searchEditText.requestFocus();
                showKeyboard();
            }
        }
        return true;
    }

    private void updateRightButtonText() {
        // The label reads 導入 ("import") only while OCR is on and the stock tab is active, matching
        // the right button's click branch.
        String text = "搜索";
        if (GubaConfig.isOcrOn.get() && tabType == 0) {
            text = "导入";
        }
        rightTextView.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the OCR flag each time the screen returns, since the label depends on it.
        updateRightButtonText();
    }

    @Override
    public EditText getInputView() {
        return searchEditText;
    }

    @Override
    public void setInputText(String s) {
        setSearchText(s);
    }

    @Override public void clearInput() {
        setSearchText("");
    }

    @Override
    public void setHint2(String keyword) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        // Remembers the hint without spaces so that setSearchKeyword can recognise it when the
        // text change arrives.
        lastSearchText = keyword.replaceAll(" ", "");
        setSearchText(keyword);
    }

    private void setSearchText(String s) {
        // 给搜索框设置文本前，先清除搜索框父布局的焦点
        ((ViewGroup) searchEditText.getParent()).clearFocus();
        searchEditText.requestFocus();
        searchEditText.setText(s);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    @Override
    public void onTextChange(String s) {
        if (s == null) {
            return;
        }
        // Spaces are stripped before resolving, so "a b c" searches as "abc".
        s = s.replaceAll(" ", "");
        setSearchKeyword(s);
        doSearch(false, false);
    }

    /**
     * Resolves the page for the keyword under the current tab and switches fragments only when the
     * page changes. The keyword is stored when either the page or the keyword changed.
     */
    public void setSearchKeyword(String keyword) {
        int previousPage = currentPage;
        // Data tab: a keyword equal to the remembered hint goes to page 6 and consumes the hint.
        // Otherwise a blank keyword goes to 8 and any other keyword to 7, the debounced page. For
        // example, typing "ab" from page 8 gives page 7.
        if (tabType == 5) {
            if (StringUtil.isNotBlank(lastSearchText) && lastSearchText.equals(keyword)) {
                lastSearchText = "";
                currentPage = 6;
            } else {
                currentPage = StringUtil.isBlank(keyword) ? 8 : 7;
            }
        } else {
            currentPage = resolveTabType(tabType, previousPage, keyword);
        }

        if (previousPage != currentPage || !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            if (previousPage != currentPage) {
                switchFragment(previousPage, currentPage);
                // Pages 5 and 8 are the blank-keyword pages of the news and data tabs, so the
                // keyboard is closed there.
                if (currentPage == 5 || currentPage == 8) {
                    hideKeyboard();
                }
            }
        }
    }

    /**
     * Used on an explicit search: on the data tab it leaves the page-7 state for page 6, or page 8
     * if the keyword is blank. It also cancels any pending page-7 search so it cannot fire
     * afterwards.
     */
    public void onSearchCleared() {
        if (tabType != 5) {
            return;
        }
        int previousPage = currentPage;
        currentPage = StringUtil.isBlank(keyword) ? 8 : 6;
        if (previousPage == currentPage) {
            return;
        }
        handler.removeCallbacks(autoCompleteTask);
        switchFragment(previousPage, currentPage);
        hideKeyboard();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter event that is not ACTION_DOWN is consumed without searching, so one key press
        // searches once.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            trackSearchClick(v);
            doSearch(true, false);
            return true;
        }
        return false;
    }

    private void trackSearchClick(View view) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Failures here, including encoding errors, are swallowed so that tracking cannot stop
            // the search.
            String searchKeyWord = new String(keyword.getBytes(), "utf-8");
            map.put("searchKeyWord", searchKeyWord);
            String eventKey = "";
            // Only the news (4) and data (5) tabs have a specific event key; other tabs send an
            // empty key.
            switch (tabType) {
            case 4:
                // 资讯
                eventKey = "search.tab.zx.ss";
                break;
            case 5:
                // 数据
                eventKey = "search.tab.sj.ss";
                break;
            default:
                break;
            }
            Tracking.trackViewSimple(view, eventKey, map, "click", false);
        } catch (Exception e1) {
        }
    }

    /**
     * Runs the keyword on the current page: page 7 is debounced, and any other page searches
     * immediately. getSearchPage is called with create set to false, so a page not yet built by
     * switchFragment is skipped.
     */
    private void doSearch(boolean userClick, boolean onTabSwitch) {
        if (userClick) {
            onSearchCleared();
        }
        if (currentPage == 7) {
            scheduleAutoComplete();
        } else {
            if (currentPage != 0) {
                searchEditText.setOnTouchListener(null);
            }
            SearchCallback searchPage = getSearchPage(currentPage, false);
            if (searchPage == null) {
                return;
            }
            searchPage.doSearch(this.keyword, userClick, onTabSwitch);
        }
    }

    /**
     * Rechecks the page when it fires, because typing may have moved away from page 7 during the
     * delay.
     */
    Runnable autoCompleteTask = new Runnable() {
        @Override
        public void run() {
            if (SearchActivity.this == null || SearchActivity.this.isFinishing() ||
                    SearchActivity.this.currentPage != 7) {
                return;
            }
            SearchCallback searchPage = getSearchPage(currentPage, false);
            if (searchPage == null) {
                return;
            }
            searchEditText.setOnTouchListener(null);
            searchPage.doSearch(SearchActivity.this.keyword, false, false);
        }
    };

    private void scheduleAutoComplete() {
        // Removing the pending task first means only the last keystroke within the delay triggers
        // a search.
        handler.removeCallbacks(autoCompleteTask);
        handler.postDelayed(autoCompleteTask, SearchConfig.autoCompleteDelayTime.get());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the current page first, and the activity handles it only if the page does
        // not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SearchCallback searchPage = getSearchPage(currentPage, false);
            if (searchPage != null) {
                if (searchPage.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the superclass's back handling throws, the screen falls back to finishing itself.
            super.onBackPressed();
        } catch (Exception e) {
            try {
                finish();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Display order is stock(0), news(4), data(5), user(2), portfolio(1); for example, anchor type
     * 5 resolves to index 2.
     */
    private void addTabs(List<TabEntry> tabs) {
        tabs.add(new TabEntry(0, StringResUtil.getString3(R.string.search_stock)));
        tabs.add(new TabEntry(4, StringResUtil.getString3(R.string.search_news)));
        tabs.add(new TabEntry(5, StringResUtil.getString3(R.string.search_data)));
        tabs.add(new TabEntry(2, StringResUtil.getString3(R.string.search_user)));
        tabs.add(new TabEntry(1, StringResUtil.getString3(R.string.search_portfolio)));
    }

    /**
     * Builds the page for a page number from module services; any number outside 0 to 8 yields
     * null.
     */
    private SearchCallback createSearchPage(int type) {
        switch (type) {
            case 0: 
                return ModuleRouter.getService(GubaActionHandler.class).getStockSearch(this);
            case 1: 
                return ModuleRouter.getService(SearchModuleApi.class).createResultView(this);
            case 2: 
                return ModuleRouter.getService(GubaActionHandler.class).getAuthorSearch(this);
            case 3: 
                return ModuleRouter.getService(GubaActionHandler.class).getStockFriendSearch(this);
            case 4: 
                return ModuleRouter.getService(NewsFragmentFactory.class).createReportSearchHelper(this);
            case 5: 
                return ModuleRouter.getService(NewsFragmentFactory.class).createSearchHelper(this);
            case 6: 
                return ModuleRouter.getService(NewsFragmentFactory.class).createGubaSearchHelper(this);
            case 7: 
                return ModuleRouter.getService(NewsFragmentFactory.class).createNoticeSearchHelper(this);
            case 8: 
                return ModuleRouter.getService(NewsFragmentFactory.class).createNewsSearchHelper(this);
            default:
                return null;
        }
    }

    /**
     * Cache lookup; creates and stores the page only when create is true.
     */
    private SearchCallback getSearchPage(int type, boolean create) {
        SearchCallback searchPage = searchPages.get(type);
        if (create && searchPage == null) {
            searchPage = createSearchPage(type);
            searchPages.put(type, searchPage);
        }
        return searchPage;
    }

    /**
     * Hides the previous page's fragment and shows or adds the current one in a single
     * transaction. It returns true when the fragment was already added (or, for the same page,
     * already visible) or when fetching fails, and false when the fragment was newly added or
     * could not be added.
     */
    private boolean switchFragment(int previousPage, int currentPage) {
        // For the same page, the previous page is created if needed and true is passed as
        // getSearchFragment's first argument; otherwise false is passed.
        boolean replace = previousPage == currentPage;
        FragmentTransaction ft;
        Fragment fragment = null;
        boolean isShow = false;
        try {
            SearchCallback searchPage = getSearchPage(previousPage, replace);
            if (searchPage != null) {
                fragment = searchPage.getSearchFragment(replace, keyword);
            }
            // Same page with its fragment already visible: there is nothing to change.
            if (replace && fragment != null && fragment.isVisible()) {
                return true;
            }
            ft = getSupportFragmentManager().beginTransaction();
            if (fragment != null && fragment.isVisible()) {
                ft.hide(fragment);
            }
            fragment = getSearchPage(currentPage, true).getSearchFragment(true, keyword);
            if (fragment.isAdded()) {
                ft.show(fragment);
                isShow = true;
            }
        } catch (Exception e) {
            return true;
        }
        if (!isShow) {
            try {
                ft.add(R.id.fl_container, fragment);
            } catch (Exception e) {
                return false;
            }
        }
        try {
            // Commits immediately and allows state loss; commit failures are ignored.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }
        return isShow;
    }

    /**
     * Maps a tab type and keyword to a page number. For example, type 2 gives page 3 when the
     * keyword is blank and page 2 otherwise. Type 5 keeps page 6 only when it was already on 6, so
     * the hint result survives retyping; any type not listed gives page 0.
     */
    private static int resolveTabType(int type, int previousPage, String keyword) {
        int currentPage = 0;
        switch (type) {
        case 0:
            currentPage = 0;
            break;
        case 1:
            currentPage = 1;
            break;
        case 2:
            currentPage = StringUtil.isBlank(keyword) ? 3 : 2;
            break;
        case 4:
            currentPage = StringUtil.isBlank(keyword) ? 5 : 4;
            break;
        case 5:
            currentPage = StringUtil.isBlank(keyword) ? 8 : previousPage == 6 ? 6: 7;
            break;
        }
        return currentPage;
    }
    
    /**
     * Returns the position of the first tab with the given type, or 0 when none matches.
     */
    private static int indexOfTab(int type, List<TabEntry> tabs) {
        int size = tabs.size();
        for (int i = 0; i < size; ++i) {
            if (tabs.get(i).type == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null for a null list or an index outside the list.
     */
    private static TabEntry tabEntryAt(List<TabEntry> tabs, int index) {
        if (tabs == null || index < 0) {
            return null;
        }
        if (index >= tabs.size()) {
            return null;
        }
        return tabs.get(index);
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only when the input method manager exists and is active; any exception is
            // ignored, and the same holds for showKeyboard.
            if ((imm != null) && (imm.isActive())) {
                imm.hideSoftInputFromWindow(searchEditText
                        .getWindowToken(), 0);
            }
        } catch (Exception localException) {
        }
    }

    public void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((imm != null) && (imm.isActive())) {
                imm.showSoftInput(searchEditText, 0);
            }
        } catch (Exception localException) {
        }
    }

}
