/*
 * Runs a stock-picking screen, where text in the search box is forwarded to a stock query fragment
 * from the module router. Intent extras configure that fragment's market type, hot-stock and
 * self-stock display, filter and hint, each with a default when absent. Every text change and each
 * search key press runs the same query with spaces removed.
 */
package com.elveza.android.module.launcher.internal.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.EMSearchEditText;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.StringUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.QueryFragmentHolder;
import com.elveza.stock.stockquery.StockTableSearchType;

/**
 * app搜索选择股票界面
 *
 */
public class SearchStockActivity extends BaseActivity implements TextView.OnEditorActionListener,
        EMSearchEditText.SearchTextListener {
    private EMSearchEditText searchEdit;
    private QueryFragmentHolder stockQueryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_em_activity_search_stock);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Every extra has a fallback when the intent is null, and ALL_MARKET is the default search
        // type.
        int searchTypeValue = intent != null ? intent.getIntExtra("searchTypeValue",
                StockTableSearchType.ALL_MARKET.getTypeValue())
                : StockTableSearchType.ALL_MARKET.getTypeValue();

        boolean displayHotStock = intent != null ? intent.getBooleanExtra("displayHotStock", false) : false;
        String conceptualStockCodeWithMarket = intent != null ? intent.getStringExtra("conceptualStockCodeWithMarket")
                : "";
        boolean displaySelfStock = intent != null ? intent.getBooleanExtra("displaySelfStock", false) : false;
        int filterSelfStockType = intent != null ? intent.getIntExtra("filterSelfStockType", -1) : -1;
        String inputHint;
        if (intent != null) {
            inputHint = intent.getStringExtra("searchInputHint");
        } else {
            inputHint = "";
        }

        searchEdit = (EMSearchEditText) findViewById(R.id.et_search);
        if (StringUtil.isNotBlank(inputHint)) {
            // A custom hint is also written to the static EMSearchEditText.STOCK_HINT, so the
            // value is held at class level and not only on this box.
            EMSearchEditText.STOCK_HINT = inputHint;
            searchEdit.currentHint = inputHint;
        }
        searchEdit.setOnTextChangeListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.requestFocus();
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fragment receives the search box itself together with the extras read above.
        stockQueryFragment = ModuleRouter.getService(GubaActionHandler.class).newStockQueryFragment(
                searchEdit,
                searchTypeValue, displayHotStock, conceptualStockCodeWithMarket, false, displaySelfStock,
                filterSelfStockType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces any fragment already in fl_stock.
        transaction.replace(R.id.fl_stock, stockQueryFragment.getFragment());
        transaction.commit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter event that is not ACTION_DOWN is consumed, so only the key press searches.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onTextChange(String text) {
        doSearch();
    }

    private void doSearch() {
        // Reads the text from the box rather than the listener's argument and removes spaces, so
        // "60 0" queries "600".
        String text = searchEdit.getText().toString();
        text = text.replaceAll(" ", "");
        stockQueryFragment.search(text, false, false);
    }

}
