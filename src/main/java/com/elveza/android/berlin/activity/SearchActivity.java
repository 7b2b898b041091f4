/*
 * Runs a search screen with a tab toolbar and a search field, showing one fragment per tab index.
 * Tab 0 is stock query, 1 portfolio, 2 author and 3 post list. Indices 4 (stock friend) and 5
 * (recent) stand in for 2 and 3 while the text is empty. switchTab resolves the index through
 * resolveTab, hides the current fragment, then adds or shows the target and tracks it in
 * currentTab. performSearch sends the space-stripped text to the fragment of currentTab. Text
 * changes search live only on tab 0. The search key and button search in place on tabs 0 and 1,
 * and re-run switchTab on other tabs, so emptying or filling the text moves between each pair.
 */
package com.elveza.android.berlin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.EMSearchEditText;
import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragment;
import com.elveza.android.gubainfo.fragment.GubaSearchListFragment;
import com.elveza.android.gubainfo.fragment.GubaStockFriendFragment;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.porfolio.app.fragment.SearchPortfolioFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.util.AppContext;
import com.elveza.config.GubaConfig;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener,
        EMSearchEditText.SearchTextListener,GubaListRecent.RecentContentSearchClickListener,
        ItemLongClickListener {

    private HToolbarView toolbar;
    private EMSearchEditText searchEdit;
    private TextView searchButton;
    private TextView importButton;

    private StockQueryFragment stockQueryFragment;
    private SearchPortfolioFragment portfolioFragment;
    private GubaSearchAuthorFragment authorFragment;
    private GubaStockFriendFragment stockFriendFragment;
    private GubaSearchListFragment searchListFragment;
    private GubaListRecent recentFragment;

    /**
     * -1 means no tab has been shown, so the first switchTab hides nothing.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_em_activity_search);
        // selectIndex defaults to 0 and is handed to the toolbar once all listeners are set.
        int selectIndex = getIntent().getIntExtra("selectIndex", 0);
        initViews(selectIndex);
    }

    public void initViews(int selectIndex) {
        toolbar = (HToolbarView) findViewById(R.id.search_toolbar);
        toolbar.setDelegate(this);
        searchEdit = (EMSearchEditText) findViewById(R.id.et_search);
        searchEdit.setOnTextChangeListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.requestFocus();

        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClicked();
            }
        });

        importButton = (TextView) findViewById(R.id.tv_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "search.daoru");
                ModuleRouter.open(AppContext.getContext(), ModuleNames.GUBA, "batchImportStock",
                        null);
            }
        });
        toolbar.setSelectedIndex(selectIndex);
    }

    @Override
    public void onTextChange(String text) {
        // Only the stock query tab searches as the user types. Other tabs wait for the search key
        // or button.
        if (currentTab == 0) {
            performSearch(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Enter key events other than ACTION_DOWN are consumed without searching. One hardware
        // Enter press therefore searches once, on the down event, not again on key-up.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            onSearchClicked();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On tab 0, back first closes the stock query's own keyboard. stockQueryFragment is
            // not null here because switchTab created it when tab 0 was shown.
            if (currentTab == 0 && stockQueryFragment.isStockQueryKeyBoardShown()) {
                stockQueryFragment.hideStockQueryKeyBoard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onSearchClicked() {
        // Tabs 2–5 go back through switchTab with the current index. For example, on tab 4 with
        // text "abc", resolveTab gives 2 and the author tab is shown; on tab 2 with text it stays
        // 2 and searches again.
        if (currentTab == 0 || currentTab == 1) {
            performSearch(false);
        } else {
            switchTab(currentTab);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
    	// Choosing the tab already shown returns false and changes nothing.
    	if (currentTab == position) {
            return false;
        }
        switch (position) {
            case 1:
                EMLogEvent.w(view, "search.tab.zh");
            	break;
            case 2:
                EMLogEvent.w(view, "search.tab.zr");
                break;
            case 3:
                EMLogEvent.w(view, "search.tab.nr");
                break;
            default:
                // The default branch logs position 0 and any unlisted position.
                EMLogEvent.w(view, "search.tab.gp");
                break;
        }

        // The import button replaces the search button only on tab 0, and only while
        // GubaConfig.isOcrOn is true. The same rule is checked again on every resume.
        if (position == 0 && GubaConfig.isOcrOn.get()) {
            showOcrButton();
        } else {
            showSearchButton();
        }
        switchTab(position);
        // The field state gets the requested position, which may differ from the tab resolveTab
        // picks.
        searchEdit.setState(position);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab == 0 && GubaConfig.isOcrOn.get()) {
            showOcrButton();
        } else {
            showSearchButton();
        }
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the activity pauses.
        hideKeyboard();
        super.onPause();
    }

    private void showOcrButton() {
        importButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
    }

    private void showSearchButton() {
        importButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    private boolean switchTab(int index) {
        String text = searchEdit.getText().toString();
        // All spaces are removed, so "60 0" becomes "600" and text made only of spaces counts as
        // empty in resolveTab.
        String condition = text.replaceAll(" ", "");

        int select = resolveTab(index, condition);

        // A repeated choice searches again only on tabs 2 and 3, with refresh true, and returns
        // false without a transaction.
        if (currentTab == select) { // 重复选择,执行搜索
            if (select == 2 || select == 3) {
                performSearch(true);
            }
            return false;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            // The current tab's fragment already exists at this point, so getTabFragment returns
            // it and the condition is ignored.
            transaction.hide(getTabFragment(currentTab, condition));
        }

        currentTab = select;

        if (currentTab == 0) { // 股票查询,不显示键盘
            hideKeyboard();
        } else {
            // Posting defers showing the keyboard until after the current work on the UI thread.
            searchEdit.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            });
        }

        Fragment tabFragment = getTabFragment(select, condition);
        // A new fragment gets the query through its arguments. An existing one is shown and
        // searched again with the current text.
        if (!tabFragment.isAdded()) {
            transaction.add(R.id.search_content, tabFragment);
        } else {
            transaction.show(tabFragment);
            performSearch(true);
        }
        transaction.commit();

        return true;
    }

    /**
     * With empty text, 2 maps to 4 and 3 maps to 5. With text, 4 maps to 2 and 5 maps to 3. Any
     * other index, for example 1, comes back unchanged.
     */
    private int resolveTab(int index, String condition) {
        if (TextUtils.isEmpty(condition)) {
            if (index == 2) {
                return 4;
            } else if (index == 3) {
                return 5;
            }
        } else if (index == 4) {
            return 2;
        } else if (index == 5) {
            return 3;
        }
        return index;
    }

    private Fragment getTabFragment(int index, String condition) {
        Fragment ret;
        // The field's touch listener is cleared on every lookup, before any tab-specific setup.
        searchEdit.setOnTouchListener(null);
        switch (index) {
            case 1:
                if (portfolioFragment == null) {
                    portfolioFragment = new SearchPortfolioFragment();
                    Bundle data = new Bundle();
                    // Arguments are set only when the fragment is first created; later text
                    // reaches it through performSearch.
                    data.putString("search_text", condition);
                    portfolioFragment.setArguments(data);
                }
                ret = portfolioFragment;
                break;
            case 2:
                if (authorFragment == null) {
                    authorFragment = new GubaSearchAuthorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_text", condition);
                    authorFragment.setArguments(bundle);
                }
                ret = authorFragment;
                break;
            case 3:
                if (searchListFragment == null) {
                    searchListFragment = new GubaSearchListFragment();
                    searchListFragment.setEditText(searchEdit);

                    // Creating the post list tab also saves its first query as recent content.
                    GubaListRecent.saveRecentSearchContent(condition);
                    Bundle data = new Bundle();
                    data.putString("SEARCH_TEXT",condition);
                    searchListFragment.setArguments(data);
                }
                ret = searchListFragment;
                break;
            case 4:
                if (stockFriendFragment == null) {
                	stockFriendFragment = new GubaStockFriendFragment();
                	Bundle bundle = new Bundle();
                    bundle.putString("text", condition);
                    stockFriendFragment.setArguments(bundle);
                }
                ret = stockFriendFragment;
                break;
            case 5:
                if (recentFragment == null) {
                    recentFragment = new GubaListRecent();
                    recentFragment.setEditText(searchEdit);
                    recentFragment.setRecentContentSearchClickListener(this);
                }
                ret = recentFragment;
                break;
            case 0:
            // Index 0 and any unknown index use the stock query fragment.
            default:
                if (stockQueryFragment == null) {
                    stockQueryFragment = new StockQueryFragment();
                    Bundle data = new Bundle();
                    data.putInt("arg_from_page", 0);
                    data.putString("arg_search_text", condition);
                    stockQueryFragment.setArguments(data);
                }
                // Unlike the other tabs, the stock query fragment is attached to the field on
                // every lookup, not only on creation.
                stockQueryFragment.setEditText(searchEdit);
                ret = stockQueryFragment;
                break;
        }
        return ret;
    }

    private void performSearch(boolean refresh) {
        // Spaces are stripped the same way as in switchTab, so both paths send the same text.
        String text = searchEdit.getText().toString().replaceAll(" ", "");

        switch (currentTab) {
            case 1:
                portfolioFragment.onSearchTextChanged(text, true, false);
                break;
            case 2:
                authorFragment.search(text, true, false);
            	break;
            case 3:
                GubaListRecent.saveRecentSearchContent(text);
                searchListFragment.search(text);
                break;
            case 4:
            	// The stock friend tab does nothing here; it only receives its text when created.
            	break;
            case 5:
                recentFragment.refreshRecentList();
                break;
            default:
                // refresh only affects this branch. For example, onTextChange passes false, so the
                // third argument is true.
                stockQueryFragment.search(text, false, !refresh);
                break;
        }
    }


    @Override
    public void clickContent(String contentStr) {
    	ViewGroup vg = (ViewGroup) searchEdit.getParent();
        vg.clearFocus();
        searchEdit.requestFocus();
        searchEdit.setText(contentStr);
        searchEdit.setSelection(contentStr.length());
        // Index 3 resolves to the post list because the field was just filled. If that tab is
        // already shown, switchTab searches again; otherwise it hides the current tab and shows
        // the post list.
        int index = 3;
        switchTab(index);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method service exists and reports itself
        // active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // showKeyboard uses the same guard, and SHOW_FORCED asks for the keyboard to be shown.
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        }
    }

}
