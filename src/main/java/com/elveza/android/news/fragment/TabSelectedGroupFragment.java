/*
 * Shows the selected-news column as a list with pull-to-refresh. The column id arrives through the
 * arguments and is used both for analytics on refresh and item clicks and as the list model's
 * column when loading. The list model is built in createModel and registered on the event bus from
 * the base class, and the adapter reports read state and opens tapped items. On resume, data is
 * requested only when the model is still empty, and nothing here reloads on later visits.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.display.model.ListModel;
import com.elveza.android.display.listener.OnPullToRefreshListener;
import com.elveza.android.news.adapter.NewsSelectedAdapter;
import com.elveza.android.news.model.SelectedListModel;
import com.elveza.android.news.util.EventTracker;
import com.elveza.android.news.util.NewsClickHelper;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsListItemBean;

/**
 * 精选
 */

public class TabSelectedGroupFragment extends TabBaseFragment {

    private static final String TAG = TabSelectedGroupFragment.class.getSimpleName();
    /**
     * Stays "" without arguments and becomes null if the arguments lack "tabId"; loadList uses
     * whatever value it holds.
     */
    private String tabId = "";

    @Override
    public ListAdapter2 onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListModel onCreateAndRegisterModel(ListCallback callback) {
        return createModel(callback);
    }

    /**
     * Stores the code under "tabId", the key onCreate reads back.
     */
    public static final TabSelectedGroupFragment newInstance(String code) {
        TabSelectedGroupFragment f = new TabSelectedGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", code);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tabId = bundle.getString("tabId");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Pulling to refresh only records a tracking event, and only when the column id is not
        // empty.
        listContainer.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                if (StringUtil.isNotEmpty(tabId)) {
                    EventTracker.trackRefresh(getView(), tabId);
                }
            }
        });

    }

    /**
     * Relies on the event bus created in the base onCreate, so it must not run before onCreate.
     */
    public SelectedListModel createModel(ListCallback callback) {
        SelectedListModel model = new SelectedListModel(true, callback);
        getEventBus().register(model);
        return model;
    }

    @Override
    public String onGetNoDateHint() {
        // Returns null, the value given as the no-data hint.
        return null;
    }

    public NewsSelectedAdapter createAdapter() {
        return new NewsSelectedAdapter() {
            @Override
            protected boolean isRead(String code) {
                return NewsReadStatus.isNewsRead(code);
            }

            @Override
            protected void onItemClick(View view, NewsListItemBean itemBean, int itemPosition) {
                if (StringUtil.isNotEmpty(tabId)) {
                    // This column passes an empty info type to tracking, unlike the 7x24 column,
                    // which passes the item's type.
                    EventTracker.trackItemClick(view, tabId, "",
                            itemBean.getCode(), itemPosition);
                }
                // Every item opens through openNews with type "1", whatever its own info type.
                NewsClickHelper.openNews(view.getContext(), view,
                        itemBean.getCode(), "1", false);
            }
        };
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Requests data only while the model is empty, so tab switches keep the list already
        // loaded.
        if (listContainer.getListRequestModel().isEmpty()) {
            loadList();
        }
    }

    /**
     * Sets the column before reset and loadData; unlike the 7x24 column, it does not first check
     * that tabId is non-empty.
     */
    private void loadList() {
        listContainer.getListRequestModel().setColumnId(tabId);
        listContainer.getListRequestModel().reset();
        listContainer.loadData();
    }

}
