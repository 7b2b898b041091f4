/*
 * Base for a top-list quote tab: it inflates a list with a loading spinner, an empty hint and a
 * "more" button, and leaves fetching (loadData) and the more action (onMoreClick) to subclasses.
 * Whenever the tab turns active while attached, setActive calls loadData, and onResume repeats
 * that for a tab that is already active. A row click copies every adapter item into a
 * NearStockManager and opens the stock screen with the chosen stock and that list. A text-size
 * preference listener, registered in onCreate and unregistered in onDestroy, pushes new sizes into
 * the adapter.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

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
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.TableTextSizeUtil;

import java.io.Serializable;
import java.util.List;

public abstract class AbsTopListFragment extends QuoteTabBaseFragment {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ListView listView;
    protected View loadingView;

    protected TopStockAdapter adapter;

    protected abstract void onMoreClick(View v);
    /**
     * Called from setActive each time the tab turns active while the fragment is added, so it can
     * run many times over the fragment's life.
     */
    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TableTextSizeUtil.registerTextSizeListener(preferenceListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_stock_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_top_list);
        loadingView = rootView.findViewById(R.id.pb_loading);

        View emptyHint = rootView.findViewById(R.id.tv_empty_hint);
        // setEmptyView shows the hint at once because no adapter is attached yet, so hiding it
        // right after keeps it out of view during the first load.
        listView.setEmptyView(emptyHint);
        emptyHint.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    List<TopStockAdapter.StockItem2> items = adapter.getItems();
                    // The list is rebuilt from every adapter item in display order on each click,
                    // so the clicked position is looked up against the same ordering. The stock
                    // screen receives the whole list with the chosen stock.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (TopStockAdapter.StockItem2 item : items) {
                        nearStockManager.add(item.getCode(), item.getName());
                    }
                    Stock stock = nearStockManager.getStockAt(position);
                    // No screen opens if no stock is found at the clicked position.
                    if (null != stock) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable) stock);
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                        startActivity(intent);
                    }
                }
            }
        });
        View moreButton = rootView.findViewById(R.id.ll_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
            }
        });

        // The adapter is created here, after onCreate has already registered the text-size
        // listener, which is why that listener checks for null.
        adapter = new TopStockAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only for a tab that is already active, because setActive(true) reaches
        // loadData through the override below.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the adapter's pending delayed refresh so it cannot run after the list view is
        // gone.
        if (adapter != null) {
            adapter.release();
        }
    }

    @NonNull
    protected HsMarketManager.MarketType getListType(){
        return HsMarketManager.getCurrentHsMarketType();
    }

    protected String getUrlPath() {
        String path = "/hsa";
        // Maps the current market id to a request path, and ids without a case, such as 12, keep
        // the default "/hsa". Example: id 3 yields "/hschuangyeban".
        switch (getListType().marketId) {
            case 1:
                path = "/hszhuban";
                break;
            case 2:
                path = "/hszhongxiaoban";
                break;
            case 3:
                path = "/hschuangyeban";
                break;
            case 4:
                path = "/hskechuangban";
                break;
            case 5:
                path = "/hsprelimitup";
                break;
            case 6:
                path = "/hssubnew";
                break;
            case 7:
                path = "/hushengutong";
                break;
            case 8:
                path = "/hsrzrq";
                break;
            case 9:
                path = "/shangzheng50";
                break;
            case 10:
                path = "/husheng300";
                break;
            case 11:
                path = "/zhongzheng500";
                break;
            case 13:
                path = "/hsaexceptcybkcb";
                break;
        }
        return path;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded keeps loading from starting before attachment, and deactivating never loads.
        if (this.isAdded() && active) {
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TableTextSizeUtil.unregisterTextSizeListener(preferenceListener);
    }

    @UiThread
    protected void hideLoading() {
        // loadingView stays null until onCreateView has run.
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (adapter == null) {
                return;
            }

            // Only the table text-size key updates the adapter. The new sizes take effect on the
            // next row bind, since setTextSize does not refresh the list.
            if (key != null && key.equals("hq_table_text_size")) {
                float nameSize = TableTextSizeUtil.getTableTextSize();
                float priceSize = TableTextSizeUtil.getTableTitleTextSize();
                adapter.setTextSize(nameSize, priceSize);
            }
        }
    };
}
