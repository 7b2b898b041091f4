/*
 * Stock-code search field with a dropdown of matches. Each text change that differs from the last
 * picked code restarts a 300 ms wait on a main-looper Handler. When the wait ends, a worker from
 * EMThreadFactory queries StockDataBaseHelper with the keyword captured at that moment. Its
 * callback refills the results list the adapter displays and shows the header and list only if
 * rows came back. Picking a row writes its code into the field, shows the stock name and forwards
 * the pick to the registered listener; setMaxHeight caps the measured height.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.OnItemClickListener;
import com.elveza.android.berlin.ui.home.adapter.StockSearchAdapter;
import com.elveza.android.berlin.ui.home.decoration.DividerDecoration;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import skin.lib.SkinManager;

public class RecommendSearchView extends RelativeLayout {
    private static final int SEARCH_MESSAGE = 1;
    private View rootView;
    private EditText searchEdit;
    private TextView stockNameView;
    private LinearLayout headLayout;
    private RecyclerView resultList;
    private String keyword;
    private EMThread searchThread;
    private List<StockDataBaseHelper.StockRecord> results = new ArrayList<>();
    private StockSearchAdapter adapter;
    private OnItemClickListener<StockDataBaseHelper.StockRecord> itemClickListener;
    /**
     * Code of the last picked row; text equal to it is treated as a selection, not a query.
     */
    private String selectedCode;
    /**
     * Zero or less means no cap.
     */
    private int maxHeight;

    public RecommendSearchView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's spec is replaced entirely. With maxHeight 800, a parent offering
            // exactly 1000 still measures at most 800, and a parent offering at most 500 is
            // allowed up to 800.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView(Context context) {
        // Inflated with this view as root, so the layout's views become children of this view and
        // the call returns this view.
        rootView = View.inflate(context, R.layout.recommend_setting_search, this);
        searchEdit = (EditText) findViewById(R.id.search_et);
        stockNameView = (TextView) findViewById(R.id.stock_name);
        resultList = (RecyclerView) findViewById(R.id.search_result);
        headLayout = (LinearLayout) findViewById(R.id.search_head);
        CardTextUtils.setShapeBackground(headLayout, skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_9), skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_7),
                1, 0);
        CardTextUtils.setShapeBackground(resultList, skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_9), skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_5),
                1, 0);
        CardTextUtils.setShapeBackground(searchEdit, skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_9), skin.lib.SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_5),
                1, 0);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration divider = new DividerDecoration(context, 1);
        divider.setDivider(skin.lib.SkinManager.getCurrentTheme().getDrawable(R.color.em_skin_color_9));
        resultList.addItemDecoration(divider);

        adapter = new StockSearchAdapter(getContext(), results);
        adapter.setOnItemClickListener(new OnItemClickListener<StockDataBaseHelper.StockRecord>() {
            @Override
            public void onClick(View view, StockDataBaseHelper.StockRecord data) {
                selectedCode = data.code;
                // selectedCode is set before setText, so the text change this fires matches it and
                // no new search starts; reversing the order would search for the picked code
                // again.
                searchEdit.setText(data.code);
                stockNameView.setVisibility(VISIBLE);
                stockNameView.setText(data.searchDisplayName);
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, data);
                }
                hideResults();
            }
        });
        resultList.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty text or the picked code cancels any pending and running search and hides
                // the dropdown. Example: after picking 600000 nothing is searched, but editing it
                // to 60000 starts a new search.
                if (!TextUtils.isEmpty(text) && !text.equals(selectedCode)) {
                    stockNameView.setVisibility(GONE);
                    keyword = text;
                    // Removing before re-sending restarts the 300 ms window, so fast typing yields
                    // a single search 300 ms after the last keystroke.
                    handler.removeMessages(SEARCH_MESSAGE);
                    handler.sendEmptyMessageDelayed(SEARCH_MESSAGE, 300);
                } else {
                    handler.removeMessages(SEARCH_MESSAGE);
                    // Dropping the worker reference keeps a later search from cancelling a
                    // finished thread.
                    if (searchThread != null && !searchThread.isCancelled()) {
                        searchThread.cancel(true);
                        searchThread = null;
                    }
                    hideResults();
                }
            }
        });
        hideSoftInput();
    }
    public void setOnItemClickListener(OnItemClickListener<StockDataBaseHelper.StockRecord> itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public EditText getEditText() {
        return searchEdit;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_MESSAGE:
                    // Guard in case the keyword was never set; the watcher only stores non-empty
                    // text.
                    if (!TextUtils.isEmpty(keyword)) {
                        // Only one search runs at a time: any earlier worker still running is
                        // cancelled first.
                        if (searchThread != null && !searchThread.isCancelled()) {
                            searchThread.cancel(true);
                            searchThread = null;
                        }
                        // Captured so the query and the highlight keyword stay the same even if
                        // typing changes keyword while the worker runs.
                        final String query = keyword;
                        searchThread = EMThreadFactory.newThread();
                        searchThread.start(new Callable<List<StockDataBaseHelper.StockRecord>>() {
                            @Override
                            public List<StockDataBaseHelper.StockRecord> call() throws Exception {
                                return queryStocks();
                            }

                            public List<StockDataBaseHelper.StockRecord> queryStocks() throws Exception {
                                // Uses the keyword captured on the main thread when the search
                                // was started.
                                return StockDataBaseHelper.getInstance().queryStockList(query);
                            }
                        }, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                List<StockDataBaseHelper.StockRecord> resultList = (List) msg.obj;
                                if (resultList != null) {
                                    // The list is refilled in place because the adapter was built
                                    // with this same instance; replacing it would leave the
                                    // adapter showing the old rows.
                                    results.clear();
                                    results.addAll(resultList);
                                    adapter.setKeyword(query);
                                    adapter.notifyDataSetChanged();
                                    // A failed query and an empty result both hide the dropdown.
                                    if(results.size() > 0) {
                                        showResults();
                                    } else {
                                        hideResults();
                                    }
                                } else {
                                    hideResults();
                                }
                                return false;
                            }
                        });
                    }
                    break;
            }
        }
    };

    private void hideResults() {
        headLayout.setVisibility(GONE);
        resultList.setVisibility(GONE);
    }
    private void showResults() {
        headLayout.setVisibility(VISIBLE);
        resultList.setVisibility(VISIBLE);
    }

    public void setMaxHeight(int maxHeight) {
        // No relayout is requested; the cap takes effect on the next measure pass.
        this.maxHeight = maxHeight;
    }
    private void hideSoftInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(null != inputMethodManager){
            // HIDE_NOT_ALWAYS keeps the keyboard up if it was explicitly forced open.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
