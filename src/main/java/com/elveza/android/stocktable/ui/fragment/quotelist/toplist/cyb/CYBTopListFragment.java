/*
 * Base class for the top-list fragments of the saved market type. It inflates the shared list
 * layout and opens the stock detail screen when a row is clicked, using a NearStockManager built
 * from the current items. Loading data and handling the "more" click are left to subclasses. Each
 * activation, whether setActive(true) while added or a resume while already active, calls
 * loadData. Subclasses fill adapter and call hideLoading from uiHandler. The text-size listener
 * lives from onCreate to onDestroy, and the adapter is released in onDestroyView.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.CybMarket;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.TableTextSizeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 创业板排行列表基类
 */
public abstract class CYBTopListFragment extends QuoteTabBaseFragment {
    /**
     * Protected so subclasses can attach the adapter and refresh it after loading.
     */
    protected ListView listView;
    protected TopStockAdapter adapter;
    /**
     * Bound to the main looper so subclasses can post view updates from job callbacks.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so it outlives each view; the adapter null
        // check inside covers the time before any view exists.
        TableTextSizeUtil.registerTextSizeListener(prefListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_stock_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.lv_top_list);
        loadingView = rootView.findViewById(R.id.pb_loading);
        //空数据视图
        View emptyView = rootView.findViewById(R.id.tv_empty_hint);
        listView.setEmptyView(emptyView);
        // The empty hint starts hidden, and the list view manages it once it is set as the empty
        // view.
        emptyView.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Rebuilds a NearStockManager from the adapter's items in display order, so
                    // the clicked position maps to the matching stock; a null stock means the
                    // click does nothing.
                    List<TopStockAdapter.StockItem2> items = adapter.getItems();
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (TopStockAdapter.StockItem2 item : items) {
                        nearStockManager.add(item.getCode(), item.getName());
                    }
                    Stock stock = nearStockManager.getStockAt(position);
                    if (stock != null) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable) stock);
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                        startActivity(intent);
                    }
                }
            }
        });

        rootView.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What "more" opens is decided by each subclass.
                onMoreClick(v);
            }
        });


        // A new adapter is made for each view and released in onDestroyView.
        adapter = new TopStockAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-runs activation on resume so an active tab reloads its data.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // isAdded keeps loadData from running before the fragment is attached.
        if (active && isAdded()) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TableTextSizeUtil.unregisterTextSizeListener(prefListener);
    }

    @UiThread
    protected void hideLoading() {
        // loadingView is null until onCreateView has run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected CybMarket.CybMarketType getTopListConfig() {
        // The saved market type is read on every call, so a change takes effect on the next load.
        return CybMarket.getSavedMarketType();
    }

    protected String getUrlPath() {
        // Id 1 gives "/hszhucezhicyb", id 2 gives "/hshezhunzhicyb", and any other id gives
        // "/hschuangyeban"; subclasses can override this.
        switch (getTopListConfig().id) {
            case 1:
                return "/hszhucezhicyb";
            case 2:
                return "/hshezhunzhicyb";
        }
        return "/hschuangyeban";
    }

    /**
     * Called on every activation; it must send the request and later fill adapter on the main
     * thread.
     */
    protected abstract void loadData();

    protected abstract void onMoreClick(View v);

    /**
     * Reacts only to the "hq_table_text_size" key and passes both the body and the title sizes to
     * the adapter.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (adapter == null) {
                return;
            }
            if (key != null && key.equals("hq_table_text_size")) {
                float textSize = TableTextSizeUtil.getTableTextSize();
                float titleSize = TableTextSizeUtil.getTableTitleTextSize();
                adapter.setTextSize(textSize, titleSize);
            }
        }
    };
}
